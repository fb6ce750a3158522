package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

import java.io.ByteArrayOutputStream;

/**
 * Same as OutputReaderThread, but reads stderr. Both write to the same printPanel.
 */
class ErrorReaderThread extends Thread {
  private final DebuggerMainPanel panel;
  ErrorReaderThread(DebuggerMainPanel panel) {
    this.panel = panel;
  }
  public void run() {
    try {
      final ByteArrayOutputStream actLine = new ByteArrayOutputStream(200);
      int c;
      while (true) {
        c = panel.proc.getErrorStream().read();
        if (c >= 0) {
          switch (c) {
            case '\n':
              panel.printPanel.addLine(actLine.toString());
              actLine.reset();
              break;
            case '\t':
              // INDENT must not exceed the literal's length, or substring throws and the loop
              // ends.
              actLine.write("                                     ".substring(0, JXEOptions.INDENT).getBytes());
              break;
            case '\r':
              break;
            default:
              actLine.write(c);
          }
        } else {
          Thread.sleep(50);
        }
      }
    } catch (Exception ex) {
      // Failures are reported as "ErrLoop" to tell them apart from stdout failures.
      panel.processException("ErrLoop", ex);
    }
  }
}
