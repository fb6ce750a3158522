/*
 * Enumerates the keys or the values of a JUnsafeTable whose keyVal array holds a key at each even
 * index and its value in the next slot. privateNext starts from -2 and moves two slots at a time
 * to the next non-null key. It stops once count reaches the table's size.
 */
package DalbeRen;

import java.util.Enumeration;

class JHashtableEnumerator implements Enumeration {
   int idx;
   Object next;
   JUnsafeTable ht;
   boolean keys;
   int count;

   JHashtableEnumerator(JUnsafeTable ht, boolean keys) {
        idx = -2;
        count = 0;
        this.next = null;
        this.ht = ht;
        this.keys = keys;
        }

    void privateNext() {
      do {
        idx+=2;
        } while (( count<ht.size )&& idx<ht.keyVal.length
          && (next = ht.keyVal[idx]) == null);
     }

    public boolean hasMoreElements() {
       if (next == null) privateNext();
       return next != null;
       }

   public Object nextElement() {
        if (next == null) privateNext();
        Object tmp;
        if (keys) {
          tmp=next; count ++; next = null; return tmp;
          } else { 
          if (idx < ht.keyVal.length) {
            tmp=ht.keyVal[idx+1]; count ++;
            next=null;
            return tmp;
            } 
          }
        return null;
       }
  
 }
