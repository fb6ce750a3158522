/*
 * Benchmark extension that times 100 page-up and page-down pairs, which are the 200 page moves
 * announced, and traces the elapsed milliseconds.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

public class Test1 extends EditorExtension {
  public boolean action(TextDocument doc, KeyboardEvent ev) {
    Tracer.This.println("Benching 200 pages");
    long tm = System.currentTimeMillis();
    for (int i=0; i<100; i++) {
      doc.pageUp();
      doc.pageDown();
    }
    Tracer.This.println("finished "+(System.currentTimeMillis()-tm));
    return false;
  }
}
