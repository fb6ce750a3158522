package synevia.collections;

/** a collection which is indexed (an Array) has at(int i)  NCArray e.g. a Vector,
* and  can be enlarged or shrinked dynamically.
*/
public interface INCDynArray extends INCIndexedCollection {
   /**
    * Inserts before the element now at index, shifting the following ones up.
    */
   public INCDynArray insAt(int index /* index, 0 = begin ... */,
    Object o);
   
   public void        remAt(int index);
}
