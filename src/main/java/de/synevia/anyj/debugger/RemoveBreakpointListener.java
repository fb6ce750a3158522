/*
 * Action listener that passes each event unchanged to
 * DebuggerMainPanel.removeBPBtn_actionPerformed, built with the GUI builder and the panel it
 * serves.
 */
package de.synevia.anyj.debugger;

/**
 * RemoveBreakpointListener.
 */

class RemoveBreakpointListener implements java.awt.event.ActionListener { 
  
  private final DebuggerMainPanel target; 
  private final DebuggerMainPanelGUI gui; 
  
  /** RemoveBreakpointListener */
  RemoveBreakpointListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
    this.gui = gui; 
    this.target = target; 
  } 
  
  public void actionPerformed(java.awt.event.ActionEvent arg1) {
    target.removeBPBtn_actionPerformed(arg1);
  } 
  
}
