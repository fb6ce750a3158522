/*
 * Reads the debugged process's standard output byte by byte and appends each completed line to the
 * print panel, in the same way as the error reader. Tabs are written as JXEOptions.INDENT spaces
 * and carriage returns are dropped. When read returns -1 it polls every 50 ms, and exceptions go
 * to processException.
 */
package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

import java.io.ByteArrayOutputStream;

class OutputReaderThread extends Thread {
  private final DebuggerMainPanel panel;
  OutputReaderThread(DebuggerMainPanel panel) {
    this.panel = panel;
  }
  public void run() {
    try {
      final ByteArrayOutputStream actLine = new ByteArrayOutputStream(200);
      int c;
      while (true) {
        c = panel.proc.getInputStream().read();
        if (c >= 0) {
          switch (c) {
            case '\n':
              panel.printPanel.addLine(actLine.toString());
              // reset empties the buffer for the next line and keeps its capacity.
              actLine.reset();
              break;
            case '\t':
              actLine.write("                                     ".substring(0, JXEOptions.INDENT).getBytes());
              break;
            case '\r':
              break;
            default:
              // Bytes are collected and decoded with the platform charset at the end of each line.
              actLine.write(c);
          }
        } else {
          Thread.sleep(50);
        }
      }
    } catch (Exception ex) {
      panel.processException("OutputLoop", ex);
    }
  }
}
