/*
 * Evaluates one selection on its own thread, using the variables of the top frame of the panel's
 * current debug thread, and inserts the result, labelled with the selected text, at the top of the
 * evaluation tree.
 */
package de.synevia.anyj.debugger;

import Jxe.TextDocument;

import com.sun.jdi.Value;

class DebuggerMainPanel$6 extends Thread {

  private final RemoteInterpreter interpreter;

  private final TextDocument document;
  private final DebuggerMainPanel$5 outer;

  DebuggerMainPanel$6(DebuggerMainPanel$5 outer, RemoteInterpreter interpreter, TextDocument document) {
    this.outer = outer;
    this.interpreter = interpreter;
    this.document = document;
  }

  public void run() {
    try {
      // frame(0) is the topmost frame and needs a suspended thread; failures land in the catch
      // below.
      final Value val = (Value) interpreter.interpretSelection(outer.panel.getAllVars(
          outer.panel.currentDebugThread.frame(0)), this.document, outer.panel.currentDebugThread,
        outer.panel.machine);
      String name = document.getSelectedString();
      // Example: "someLongVariableName" (20 chars) becomes "someLongVari..".
      if (name.length() > 12) {
        name = name.substring(0, 12) + "..";
      }
      outer.panel.evalTree.insertItemRepaintingAt(0, new EvalResultNode(name, val));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      // Runs even after a failed evaluation so the GUI is always re-enabled; its own catch keeps
      // errors from escaping the thread.
      try {
        outer.panel.tabbedPane.setSelectedIndex(3);
        outer.panel.updateState();
        outer.panel.enableGui(true);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
