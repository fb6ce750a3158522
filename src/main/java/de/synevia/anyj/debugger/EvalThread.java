/*
 * Runs one selection evaluation on its own thread and puts the result at the top of the panel's
 * evaluation tree. It passes the variables of the current thread's top frame, the document, the
 * thread and the VM to the RemoteInterpreter. A null result or any exception inserts an
 * "Evaluation failed" item.
 */
package de.synevia.anyj.debugger;

import Jxe.TextDocument;

import com.sun.jdi.Value;

import de.synevia.anyj.jwidgets.ListItem;

import java.awt.Color;

class EvalThread extends Thread {
  private final RemoteInterpreter ri;
  private final TextDocument doc;
  private final String old;
  private final EvalSelectionService action;
  EvalThread(EvalSelectionService action, RemoteInterpreter ri, TextDocument doc, String old) {
    this.action = action;
    this.ri = ri;
    this.doc = doc;
    this.old = old;
  }
  public void run() {
    try {
      final Value res = (Value) ri.interpretSelection(
          action.panel.getAllVars(action.panel.currentDebugThread.frame(0)), doc,
          action.panel.currentDebugThread, action.panel.machine);
      String evnam = doc.getSelectedString();
      // Selections longer than 24 characters are cut to 24 plus ".." for the node title.
      if (evnam.length() > 24) {
        evnam = evnam.substring(0, 24) + "..";
      }
      if (res == null) {
        action.panel.evalTree.insertItemRepaintingAt(0, new ListItem("Evaluation failed"));
      } else {
        action.panel.evalTree.insertItemRepaintingAt(0, new EvalResultNode(
            "[evaluated '" + evnam + "']", res));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      action.panel.evalTree.insertItemRepaintingAt(0, new ListItem("Evaluation failed"));
    } finally {
      // Runs on success and on failure: the status label gets a red background and its previous
      // text back, the GUI is re-enabled, and the Watch tab is selected before the state refresh.
      action.panel.statusLabel.setBackground(Color.red);
      action.panel.statusLabel.setText(old);
      action.panel.enableGui(true);
      try {
        action.panel.tabbedPane.setSelectedTab("Watch");
        action.panel.updateState();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
