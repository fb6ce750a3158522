package synevia.collections;

import java.util.Enumeration;

public interface INCMappingCollection extends INCHasSize,INCEnumerateable {
   /**
    * Returns the collection itself, so calls can be chained.
    */
   public INCMappingCollection put(Object key,Object data);
   public Object            rem(Object key); // returns data (null if none)
   // hmm look up could/can be done over get also with different semantics. thats
   // wrong.
   public Object			get(Object key);
   public void              remAll();
   /**
    * Enumerates the keys, whereas enumerate comes from INCEnumerateable.
    */
   public Enumeration       enumerateKeys();
}
