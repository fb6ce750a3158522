package synevia.collections;

/*
* define basic collection types  very rudimentary
* overkill in some cases
* you have then a convenient type conversion .
*/
public interface INCHasSize {
   /**
    * Number of elements currently held.
    */
   public int size();
}
