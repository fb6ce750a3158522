/*
 * Reads ahead: hasMoreElements pulls base elements until filter accepts one and keeps it in
 * nextBuffer, and nextElement hands it out and clears the buffer.
 */
package synevia.collections;

import java.util.Enumeration;

/**
An Enumerator showing only the elements accepted by filter.
 */
public abstract class NCEnumerationFilter implements Enumeration {    
    public Enumeration base;
    /**
     * null means nothing is buffered, so an accepted null element is dropped and never returned.
     */
    Object nextBuffer;   
    public NCEnumerationFilter(Enumeration base) {
       this.base = base;
    }
    public boolean hasMoreElements() {  
        Object o;        
        while (base.hasMoreElements() && (nextBuffer == null)) {
           o = base.nextElement();
           if (filter(o)) nextBuffer = o;
        }  
        if (nextBuffer != null) return true;
        return false;
     }
   
    /**
     * Without a preceding hasMoreElements call this returns null instead of fetching.
     */
    public Object nextElement() {
        Object tmp = nextBuffer;
        nextBuffer = null;
        return tmp;
    }
    public abstract boolean filter(Object element);
}
