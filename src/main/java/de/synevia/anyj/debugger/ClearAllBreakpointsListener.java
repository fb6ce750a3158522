/*
 * Action listener that passes each event unchanged to
 * DebuggerMainPanel.clearAllBPBtn_actionPerformed; it holds the GUI builder and the target panel
 * given to its constructor.
 */
package de.synevia.anyj.debugger;

/**
 * ClearAllBreakpointsListener.
 */

class ClearAllBreakpointsListener implements java.awt.event.ActionListener {
  
  private final DebuggerMainPanel target;
  private final DebuggerMainPanelGUI gui;
  
  
  /**
   * ClearAllBreakpointsListener
   */
  ClearAllBreakpointsListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
    this.gui = gui;
    this.target = target;
  }
  
  
  public void actionPerformed(java.awt.event.ActionEvent arg1) {
    target.clearAllBPBtn_actionPerformed(arg1);
  }
  
}
