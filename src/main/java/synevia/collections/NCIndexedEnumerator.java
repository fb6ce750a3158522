/*
 * Walks an INCIndexed by position from zero, returning each element until size() is reached.
 */
package synevia.collections;

import java.util.Enumeration;

public class NCIndexedEnumerator implements Enumeration {
  INCIndexed arr;
  int count;

  public NCIndexedEnumerator(INCIndexed x) {
    arr = x;
    count = 0;
  }

  public boolean hasMoreElements() {
    return count < arr.size();
  }

  public Object nextElement() {
    // Past the end this returns null rather than throwing.
    if (count < arr.size())
      return arr.at(count++);
    else
      return null;
  }
}
