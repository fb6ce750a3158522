package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

import java.io.ByteArrayOutputStream;

/**
 * Copies the debuggee's standard output into printPanel line by line.
 */
class DebuggerMainPanel$12 extends Thread {

  private final DebuggerMainPanel panel;

  DebuggerMainPanel$12(DebuggerMainPanel debuggerMainPanel0) {
    this.panel = debuggerMainPanel0;
  }

  public void run() {

    try {
      int readCommand = 0;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(200);
      while (true) {
        readCommand = panel.proc.getInputStream().read();

        // Both a NUL byte (0) and end of stream (-1) take the sleep branch.
        if (readCommand > 0) {
          if (readCommand == '\n') { // NEWLINE
            panel.printPanel.addLine(buffer.toString());
            buffer.reset();
          }
          else if (readCommand == '\t') {
            // INDENT must not exceed the length of this space literal. Otherwise substring throws,
            // and the loop ends through the catch.
            buffer.write("                                     "
                .substring(0, JXEOptions.INDENT).getBytes());
          }
          else if (readCommand != '\r') {
            buffer.write(readCommand);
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
