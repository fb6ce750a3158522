package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

import java.io.ByteArrayOutputStream;

/**
 * Same reader as for standard output, but for the error stream. Its lines go to the same
 * printPanel.
 */
class DebuggerMainPanel$13 extends Thread {

  private final DebuggerMainPanel panel;

  DebuggerMainPanel$13(DebuggerMainPanel debuggerMainPanel2) {
    panel = debuggerMainPanel2;
  }

  public void run() {
    try {
      int readCommand = 0;

      ByteArrayOutputStream buffer = new ByteArrayOutputStream(200);
      while (true) {
        readCommand = panel.proc.getErrorStream().read();

        // A NUL byte and end of stream both land in the sleep branch.
        if (readCommand > 0) {
          if (readCommand == '\n') { // NEWLINE
            panel.printPanel.addLine(buffer.toString());
            buffer.reset();
          }
          else if (readCommand == '\t') { // TAB
            // INDENT larger than this literal throws, which ends the loop under "ErrLoop".
            buffer.write("                                     "
                          .substring(0, JXEOptions.INDENT).getBytes());
          }
          else if (readCommand != '\r') // ignore CR
            buffer.write(readCommand);
        }
        else { // nothing read, wait
          Thread.sleep(500);
        }
      }
    }
    catch (Exception e) {
      panel.processException("ErrLoop", e);
    }
  }
}
