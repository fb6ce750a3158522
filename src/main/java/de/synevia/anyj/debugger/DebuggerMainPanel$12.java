/*
 * Copies the debuggee process's standard output into the panel's print panel one line at a time,
 * reading single bytes, expanding tabs to JXEOptions.INDENT spaces and dropping carriage returns.
 */
package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

class DebuggerMainPanel$12 extends Thread {

  private final DebuggerMainPanel panel;

  DebuggerMainPanel$12(DebuggerMainPanel panel) {
    this.panel = panel;
  }

  public void run() {

    try {
      int readCommand = 0;
      StringBuffer buffer = new StringBuffer(200);
      while (true) {
        readCommand = panel.proc.getInputStream().read();

        // A -1 (end of stream) or zero byte falls to the 500 ms pause, so the loop keeps polling
        // until an exception ends it.
        if (readCommand > 0) {
          if (readCommand == '\n') { // NEWLINE
            panel.printPanel.addLine(buffer.toString());
            buffer.setLength(0);
          }
          else if (readCommand == '\t') {
            buffer.append("                                     "
                .substring(0, JXEOptions.INDENT));
          }
          else if (readCommand != '\r') {
            // Each byte is cast to one char, with no character decoding.
            buffer.append( ( (char) readCommand));
          }
        }
        else {
          Thread.sleep(500);
        }
      }

    }
    catch (Exception e) {
      panel.processException("OutputLoop", e);
    }
  }
}
