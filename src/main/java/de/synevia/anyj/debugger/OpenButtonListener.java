/*
 * Action listener that hands each event unchanged to DebuggerMainPanel.openBtn_actionPerformed,
 * holding the GUI builder and target panel from its constructor.
 */
package de.synevia.anyj.debugger;

/**
 * OpenButtonListener.
 */

class OpenButtonListener implements java.awt.event.ActionListener { 
  
  private final DebuggerMainPanel target; 
  private final DebuggerMainPanelGUI gui; 
  
  /** OpenButtonListener */
  OpenButtonListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
    this.gui = gui; 
    this.target = target; 
  } 
  
  public void actionPerformed(java.awt.event.ActionEvent arg1) {
    target.openBtn_actionPerformed(arg1);
  } 
  
}
