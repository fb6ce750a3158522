/*
 * Concatenates like its parent, but the outer enumeration yields INCEnumerateable objects. Each
 * one's enumerate is called only once the previous inner enumeration is exhausted.
 */
package synevia.collections;

public class NCEnumerateableConcatenator extends NCEnumConcatenator {
    public NCEnumerateableConcatenator(INCEnumerateable enumerateable) {
        super(enumerateable.enumerate());
    }
    public boolean hasMoreElements() {
       while ((act == null || ! act.hasMoreElements()) && enums.hasMoreElements()) {
            act = ((INCEnumerateable)enums.nextElement()).enumerate();
       } 
       return act != null && act.hasMoreElements();
    }    
}
