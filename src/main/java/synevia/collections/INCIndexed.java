package synevia.collections;

// or an Array has at(int i) e.g. a Vector/NCArray cannot be enlarged/shrinked dynamically.

public interface INCIndexed extends INCHasSize {
   /**
    * Returns the element at a position 0..size()-1.
    */
   public Object     at(int index);
   
   public void       setAt(int index,Object o);
}
