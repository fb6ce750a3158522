/*
 * Adds reading, replacing, inserting and removing by position to a collection.
 */
package DalbeRen;

public interface JOrderedCollection extends JCollection {
   public void setAt(int index, Object obj);
   public void addAt(int index, Object obj);
   public void remAt(int index);
   public Object at(int index);
   public Object get(int index);
   public int size();
   }
