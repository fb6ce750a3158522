package synevia.collections;

import java.util.Enumeration;

public interface INCCollection extends INCHasSize {
   /** // a basic collection and set accepts only elements
   * */
   public INCCollection add(Object o);
   /**
    * Removes a matching element and returns it, or null if none matched.
    */
   public Object rem(Object o);
   public void remAll();
   public void addAll(Enumeration en);
}
