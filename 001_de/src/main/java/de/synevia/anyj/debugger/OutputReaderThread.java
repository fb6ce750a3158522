package de.synevia.anyj.debugger;

import Jxe.JXEOptions;

/**
 * Copies the process's stdout into printPanel, one line at a time, until a read throws.
 */
class OutputReaderThread extends Thread {
  private final DebuggerMainPanel panel;
  OutputReaderThread(DebuggerMainPanel panel) {
    this.panel = panel;
  }
  public void run() {
    try {
      final StringBuffer actLine = new StringBuffer(200);
      int c;
      while (true) {
        c = panel.proc.getInputStream().read();
        if (c >= 0) {
          switch (c) {
            case '\n':
              panel.printPanel.addLine(actLine.toString());
              actLine.setLength(0);
              break;
            case '\t':
              // A tab becomes JXEOptions.INDENT spaces. INDENT must not exceed the literal's
              // length, or substring throws and the loop ends.
              actLine.append("                                     ".substring(0, JXEOptions.INDENT));
              break;
            case '\r':
              break;
            default:
              // Each byte is cast to a char on its own, with no charset decoding.
              actLine.append((char) c);
          }
        } else {
          // At end of stream the loop keeps polling every 50 ms instead of exiting.
          Thread.sleep(50);
        }
      }
    } catch (Exception ex) {
      panel.processException("OutputLoop", ex);
    }
  }
}
