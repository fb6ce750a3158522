/*
 * Action listener that hands each event unchanged to DebuggerMainPanel.clearBtn_actionPerformed,
 * holding the GUI builder and target panel from its constructor.
 */
package de.synevia.anyj.debugger;

/**
 * ClearButtonListener.
 */

class ClearButtonListener implements java.awt.event.ActionListener { 
  
  private final DebuggerMainPanel target; 
  private final DebuggerMainPanelGUI gui; 
  
  /** ClearButtonListener */
  ClearButtonListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
    this.gui = gui; 
    this.target = target; 
  } 
  
  public void actionPerformed(java.awt.event.ActionEvent arg1) {
    target.clearBtn_actionPerformed(arg1);
  } 
  
}
