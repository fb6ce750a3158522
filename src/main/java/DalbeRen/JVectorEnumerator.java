/*
 * Enumerates a JUnsafeVector by reading its elementData and elementCount fields directly, using
 * idx as a cursor that only nextElement advances.
 */
package DalbeRen;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of a JUnsafeVector in index order.
 */
class JVectorEnumerator implements Enumeration {
   JUnsafeVector v;
   int idx;

   JVectorEnumerator(JUnsafeVector v) {
        this.v = v;
        }

   public boolean hasMoreElements() {
       // elementCount is read on every call rather than captured at construction.
       return idx < v.elementCount;
       }

   public Object nextElement() {
        if (idx >= v.elementCount) throw new NoSuchElementException("JVectorEnumerator");
        return v.elementData[idx++];
        }
}
