/*
 * Mirrors the standard-output reader for the process's error stream, writing into the same
 * printPanel, so error and output lines interleave in one view.
 */
package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

class DebuggerMainPanel$13 extends Thread {

  private final DebuggerMainPanel panel;

  DebuggerMainPanel$13(DebuggerMainPanel panel) {
    this.panel = panel;
  }

  public void run() {
    try {
      int readCommand = 0;

      StringBuffer buffer = new StringBuffer(200);
      while (true) {
        readCommand = panel.proc.getErrorStream().read();

        if (readCommand > 0) {
          if (readCommand == '\n') { // NEWLINE
            panel.printPanel.addLine(buffer.toString());
            // Text after the last newline stays in the buffer until a newline arrives, so a final
            // unterminated line is never shown.
            buffer.setLength(0);
          }
          else if (readCommand == '\t') { // TAB
            buffer.append("                                     "
                          .substring(0, JXEOptions.INDENT));
          }
          else if (readCommand != '\r') // ignore CR
            buffer.append( ( (char) readCommand));
        }
        else { // nothing read, wait
          // Reached on -1 at end of stream as well as on a zero byte.
          Thread.sleep(500);
        }
      }
    }
    catch (Exception e) {
      panel.processException("ErrLoop", e);
    }
  }
}
