/*
 * Waits one second on its own thread, then repaints lines from the array's second element; an
 * interrupted sleep still leads to the repaint.
 */
package Jxe;

class DelayedRepaint extends Thread {
  private final int[] xy;
  private final TextDocument doc;
  DelayedRepaint(TextDocument doc,int[] xy) {
    this.doc = doc; this.xy = xy;
  }
  public void run() {
    try {
      Thread.sleep(1000);
    } catch(Exception ex) {
    }
    doc.repaintLines(xy[1]);
  }
}
