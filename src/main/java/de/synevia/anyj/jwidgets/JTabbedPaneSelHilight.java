/*
 * Recolors every tab of the given pane when the listener is notified of a change: the selected tab
 * gets the pane background passed through JWidgetsUtil.Brightness with 110, and all others get the
 * plain background. This happens only when the look-and-feel class name contains "Windows", and
 * any exception is ignored. The listener must be registered on the pane to take effect.
 */
package de.synevia.anyj.jwidgets;

import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** hilights active tab - only when the Windows look and feel is active */
public class JTabbedPaneSelHilight implements ChangeListener
{   JTabbedPane cardPanel;
    public JTabbedPaneSelHilight( JTabbedPane tb ) { cardPanel = tb; }
    public void stateChanged(ChangeEvent ev)
    {   try
        {   if (UIManager.getLookAndFeel().getClass().getName().indexOf("Windows") >= 0)
            {   int sel = cardPanel.getSelectedIndex();
                for (int i = 0; i < cardPanel.getTabCount(); i++)
                    if (i != sel)
                        cardPanel.setBackgroundAt( i, cardPanel.getBackground());
                    else
                        cardPanel.setBackgroundAt( i, JWidgetsUtil.Brightness ( cardPanel.getBackground(), 110));
            }
        } catch (Exception ex){}
    }
};
