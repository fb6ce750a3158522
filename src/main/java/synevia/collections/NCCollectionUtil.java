/*
 * Shared helpers: an iteration function that accepts everything, a filter that passes every
 * element of an enumeration, and single shared NCToStringComparator and NCNumberComparator
 * instances.
 */
package synevia.collections;

import java.util.Enumeration;

public class NCCollectionUtil {
    public static INCIterationFunc AlwaysTrue = new INCIterationFunc() {
       public boolean func(Object o) {
           return true;
       }
    };
    public static NCEnumerationFilter CreateNullFilter(Enumeration e) {
        return new NCEnumerationFilter(e) {
         public boolean filter(Object o) {return true;}
       };
    }
    public static NCToStringComparator ToStringComparator = new NCToStringComparator(); 
    public static NCNumberComparator NumberComparator = new NCNumberComparator(); 
  
}
