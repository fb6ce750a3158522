/*
 * Yields the elements of several enumerations one after another; enums enumerates the
 * enumerations, and act is the one being read. hasMoreElements skips exhausted or empty
 * enumerations until one has elements. nextElement reads from act only, so hasMoreElements must be
 * called before each nextElement.
 */
package synevia.collections;

import java.util.Enumeration;

import synevia.collections.adaptors.NCArrayAdaptor;

public class NCEnumConcatenator implements Enumeration {
    Enumeration enums;
    Enumeration act = null;
    public NCEnumConcatenator(Enumeration enums) {
        this.enums = enums;
    }
    public NCEnumConcatenator(Enumeration e1, Enumeration e2) {
        Object[] o = {e1, e2};
        enums = new NCIndexedEnumerator(new NCArrayAdaptor(o));
    }
    public NCEnumConcatenator(INCEnumerateable e1, INCEnumerateable e2) {
        Object[] o = {e1.enumerate(), e2.enumerate()};
        enums = new NCIndexedEnumerator(new NCArrayAdaptor(o));
    }
    public NCEnumConcatenator(INCEnumerateable e1, INCEnumerateable e2, INCEnumerateable e3) {
        // The enumerate calls happen here at construction, not when iteration reaches each source.
        Object[] o = {e1.enumerate(), e2.enumerate(), e3.enumerate()};
        enums = new NCIndexedEnumerator(new NCArrayAdaptor(o));
    }
    public boolean hasMoreElements() {
       while ((act == null || ! act.hasMoreElements()) && enums.hasMoreElements()) {
            act = (Enumeration) enums.nextElement();
       } 
       return act != null && act.hasMoreElements();
    }    
    public Object nextElement() {
        return act.nextElement();
    }
}
