/*
 * Change listener that forwards each tab change event unchanged to
 * DebuggerMainPanel.tabbedPane_stateChanged, holding the builder and target panel.
 */
package de.synevia.anyj.debugger;

class TabChangeListener implements javax.swing.event.ChangeListener { 
  
  private final DebuggerMainPanel target; 
  private final DebuggerMainPanelGUI gui; 
  
  /** TabChangeListener */
  TabChangeListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
    this.gui = gui; 
    this.target = target; 
  } 
  
  public void stateChanged(javax.swing.event.ChangeEvent arg1) { 
    target.tabbedPane_stateChanged(arg1);
  } 
  
}
