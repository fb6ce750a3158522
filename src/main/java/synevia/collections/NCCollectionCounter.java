/*
 * Counts instead of storing: add and each element drained by addAll raise count, rem lowers it
 * whatever the argument, remAll resets it, and size reports it.
 */
package synevia.collections;

import java.util.Enumeration;

public class NCCollectionCounter implements INCCollection {
   public int count = 0;
   public INCCollection add(Object o) { count++; return this;};
   public Object rem(Object o) {count--; return this;};
   public void remAll() { count = 0;};
   public void addAll(Enumeration e) { 
       while (e.hasMoreElements()) {
           count++; 
           e.nextElement();
       }        
   };
   public int size() {return count;};
}
