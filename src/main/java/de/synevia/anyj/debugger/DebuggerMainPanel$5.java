/*
 * Defines the menu service that evaluates a document's selected text inside the debuggee.
 * canProcess offers it from the panel state and the selection, and doProcess hands the work to a
 * DebuggerMainPanel$6 thread.
 */
package de.synevia.anyj.debugger;

import Jxe.TextDocument;

import alvatix.JEBasicService;

/**
 * Evaluate-selection service. It is offered only in state ATBREAKPOINT and only on a TextDocument
 * that has a selection.
 */
class DebuggerMainPanel$5 extends JEBasicService {

  DebuggerMainPanel$5(DebuggerMainPanel panel, String category, String menuName, int usage) {
    super(category, menuName, usage);
    this.panel = panel;
  }

  public boolean canProcess(final Object objdoc, final Object context) {
    if ( (panel.state == DebuggerMainPanel.ATBREAKPOINT) &&
        (objdoc instanceof TextDocument) &&
        (((TextDocument) objdoc).hasSelection())) {
      return true;
    }
    else {
      return false;
    }
  }

  public void doProcess(final Object objdoc, final Object context) {
    final TextDocument document = (TextDocument) objdoc;
    final RemoteInterpreter interpreter = RemoteInterpreter.interpreter;
    // The shared static interpreter is bound to the current machine before each evaluation.
    interpreter.initRemoteInterpreter(panel.machine);
    // The GUI stays disabled while the worker runs; the worker re-enables it in its finally block.
    panel.enableGui(false);
    Thread doer = new DebuggerMainPanel$6(this, interpreter, document);
    doer.start();
  }

  /**
   * Read by the worker thread through outer.panel.
   */
  final DebuggerMainPanel panel;
}
