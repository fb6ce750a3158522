/*
 * Editor service that evaluates the selected text in the debugged VM while it is stopped at a
 * breakpoint. canProcess gates it. doProcess prepares the shared RemoteInterpreter for the panel's
 * machine, disables the GUI and shows a yellow wait status. It then hands the work to an
 * EvalThread along with the old status text, so that the thread can restore it.
 */
package de.synevia.anyj.debugger;

import Jxe.TextDocument;

import java.awt.Color;

import alvatix.JEBasicService;

class EvalSelectionService extends JEBasicService {

  final DebuggerMainPanel panel;

  EvalSelectionService(final DebuggerMainPanel panel, final String name, final String description, final int type) {
    super(name, description, type);
    this.panel = panel;
  }

  public boolean canProcess(final Object selection, final Object selector) {
    // Offered only at a breakpoint, on a TextDocument with selected text.
    return panel.state == DebuggerMainPanel.ATBREAKPOINT && selection instanceof TextDocument && ((TextDocument) selection).hasSelection();
  }

  public void doProcess(final Object selection, final Object selector) {
    final TextDocument doc = (TextDocument) selection;
    final RemoteInterpreter ri = RemoteInterpreter.interpreter;
    ri.initRemoteInterpreter(panel.machine);
    panel.enableGui(false);
    final String old = panel.statusLabel.getText();
    panel.statusLabel.setBackground(Color.yellow);
    panel.statusLabel.setText("Wait for evaluation ..");
    new EvalThread(this, ri, doc, old).start();
  }

}
