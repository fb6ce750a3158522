/*
 * Waits one second on its own thread, repaints lines from the array's second element, and
 * decrements the document's threadCount under the document's lock in the finally block, even after
 * a failure.
 */
package Jxe;

class CountedDelayedRepaint extends Thread {
  private final int[] xy;
  private final TextDocument doc;
  CountedDelayedRepaint(TextDocument doc,int[] xy) {
    this.doc = doc; this.xy = xy;
  }
  public void run() {
    try {
      Thread.sleep(1000);
      doc.repaintLines(xy[1]);
    } catch(Exception ex) {
      ex.printStackTrace();
    } finally {
      synchronized(doc) {
        doc.threadCount--;
      }
    }
  }
}
