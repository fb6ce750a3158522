/*
 * Tabbed pane addressed by tab title instead of by index: clients are added, selected, removed and
 * found by their title text. A listener set in the constructor reacts to every selection change.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NCCardPanel extends JTabbedPane
{
  public NCCardPanel() 
  {
    addChangeListener(new ChangeListener() 
    {
      public void stateChanged(final ChangeEvent e)
      {
        // Every selection change resets the menu bar; one that selects a tab also sends a help
        // event with its title.
        final String s = getSelectedTab();
        if (s != null)
          JWidgetsUtil.HelpEvent(s);
        JWMenuBar.ResetMenu();
      }
    });
  }
  
  public void remAll() 
  {
    removeAll();
  }

  public void remClient(final String name)
  {
    // An unknown name gives index -1 and is ignored here and in setSelectedTab, while
    // componentNamed returns null for it.
    final int i = indexOfTab(name);
    if (i >= 0)
      removeTabAt(i);
  }

  public void setGaps(final int x, final int y)
  {
  	
  }

  public void setSelectedTabIndex(final int i) 
  {
    setSelectedIndex(i);
  }
  
  public int getSelectedTabIndex() 
  {
    return getSelectedIndex();
  }

  public void setSelectedTab(final String name) 
  {
    final int i = indexOfTab(name);
    if (i >= 0)
      setSelectedIndex(i);
  }

  public String getSelectedTab() 
  {
    final int i = getSelectedIndex();
    return i >= 0 ? getTitleAt(i) : null;
  }
    
  public Component componentNamed(final String name)
  {
    final int i = indexOfTab(name);
    if (i >= 0)
      return getComponent(i);
    return null;
  }
  
  /**
   * Reads getTabCount live on each call, so tabs added or removed during iteration change what the
   * enumeration returns.
   */
  public Enumeration getTabComponents() 
  {
    return new Enumeration()
    {
      int i = 0;
      public boolean hasMoreElements() { return i < getTabCount(); }
      public Object nextElement() { return getComponent(i++); };
    };
    
  }
  
  public void addClient(final String name, final Component comp)
  {
    addTab(name, comp);
  }  
}
