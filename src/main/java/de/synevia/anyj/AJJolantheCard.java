/*
 * Shows a tabbed pane of cards with a popup menu that closes tabs whose component implements
 * ICloseable. initGui lets AJJolantheCardGUI create cardPanel and register its change listener,
 * then builds the popup. Each tab change and each popup request recalculates which menu items are
 * enabled. Closing goes through EditApp.App.dismissCustomPanel with the tab's title.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.swingx.NCButtonTabbedPane;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;

public class AJJolantheCard extends NCPanel {
    NCButtonTabbedPane cardPanel;
    JMenuItem closeItem;
    JMenuItem closeAllItem;

    public AJJolantheCard() {
        initGui();
    }
    
    public void initGui() {
        AJJolantheCardGUI gui = new AJJolantheCardGUI();
        gui.createGui(this);
        
        final JPopupMenu pop = new JPopupMenu();
        closeItem = pop.add("Close");
        closeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dismiss_actionPerformed(); }
        });
        closeAllItem = pop.add("Close All");
        closeAllItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for(int n = 0; n < cardPanel.getTabCount(); n++) {
                    if(cardPanel.getTab(n) instanceof ICloseable) {
                        EditApp.App.dismissCustomPanel(cardPanel.getTitleAt(n));
                        // Steps back so that, once the tab at n is gone, the tab that shifts into
                        // its place is checked too.
                        n--;
                    }
                }
            }
        });
        cardPanel.addMouseListener(new MouseAdapter() {
           public void mousePressed(MouseEvent e) {
               // An Alt-press, or a middle or right button, opens the menu. The enable states are
               // refreshed first, passing a null event that the handler does not read.
               if(e.isAltDown() || (e.getModifiers() & (InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)) != 0) {
                   cardPanel_stateChanged(null);
                   pop.show(cardPanel, e.getX() - 10, e.getY() - 10);
               }
           } 
        });
    }
    
    /**
     * Called by reflection from AJJolantheCardGUI.getImage. packageAsPath is ignored, and the name
     * is looked up under "images/" relative to this class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    public NCButtonTabbedPane getCardPanel() { return cardPanel; }

    public void cardPanel_stateChanged(ChangeEvent evt) {
        closeItem.setEnabled(cardPanel.getSelectedComponent() instanceof ICloseable);
        // Starts disabled and is enabled as soon as any tab is closeable; with no tabs it stays
        // disabled.
        closeAllItem.setEnabled(false);
        for(int n = 0; n < cardPanel.getTabCount(); n++) {
             if(cardPanel.getTab(n) instanceof ICloseable) {
                 closeAllItem.setEnabled(true);
                 break;
             }
        }
    }
    
    public void dismiss_actionPerformed() {
        if(cardPanel.getSelectedComponent() instanceof ICloseable)
            EditApp.App.dismissCustomPanel(cardPanel.getTitleAt(cardPanel.getSelectedIndex()));
    }
 }
