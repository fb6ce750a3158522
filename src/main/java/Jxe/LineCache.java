/*
 * Keeps one rendered image per line in a fixed array of hashSiz slots, choosing the slot from the
 * line object's identity hash; a put into an occupied slot flushes and replaces the old image.
 */
package Jxe;

import de.synevia.util.Tracer;

import java.awt.Image;

public class LineCache {
  static int hashSiz = 500;
  Image[] cache = new Image[hashSiz];
  Object[] key = new Object[hashSiz];
  public LineCache() {
  }

  public Image find(AttributedTextLine li){
    int i = System.identityHashCode(li);
    i %= hashSiz;
    // Lines are matched by identity, so another line that maps to the same slot misses.
    if (key[i] == li) {
      Tracer.This.println("lc hit");
      return cache[i];
    }
    return null;
  }

  public void put(AttributedTextLine li, Image im) {
    int i = System.identityHashCode(li);
    i %= hashSiz;
    if (cache[i]!=null){
      cache[i].flush();
    }
    key[i] = li;
    cache[i] = im;
  }

}
