package synevia.collections;

/**
 helper class for a counter implementation
 */
class MyInt {
   /**
    * Mutable count stored as a map value, so NCBag can change it without storing it again.
    */
   int i;
   MyInt(int i) {
      this.i=i;
   }
}
