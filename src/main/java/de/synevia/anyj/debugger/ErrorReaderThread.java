/*
 * Reads the debugged process's error stream byte by byte and appends each completed line to the
 * panel's print panel. Tabs become JXEOptions.INDENT spaces and carriage returns are dropped. When
 * read returns -1 it polls again every 50 ms. Any exception ends the loop and goes to
 * processException.
 */
package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

class ErrorReaderThread extends Thread {
  private final DebuggerMainPanel panel;
  ErrorReaderThread(DebuggerMainPanel panel) {
    this.panel = panel;
  }
  public void run() {
    try {
      final StringBuffer actLine = new StringBuffer(200);
      int c;
      while (true) {
        c = panel.proc.getErrorStream().read();
        if (c >= 0) {
          switch (c) {
            case '\n':
              panel.printPanel.addLine(actLine.toString());
              actLine.setLength(0);
              break;
            case '\t':
              actLine.append("                                     ".substring(0, JXEOptions.INDENT));
              break;
            case '\r':
              break;
            default:
              actLine.append((char) c);
          }
        } else {
          Thread.sleep(50);
        }
      }
    } catch (Exception ex) {
      panel.processException("ErrLoop", ex);
    }
  }
}
