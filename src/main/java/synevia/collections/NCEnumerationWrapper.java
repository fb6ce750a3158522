package synevia.collections;

import java.util.Enumeration;

/**
An Enumerator that passes every element of a base Enumeration through wrap.
Elements for which wrap returns null are skipped.
 */
abstract public class NCEnumerationWrapper implements Enumeration {    
    public Enumeration base;
    /**
     * Holds one wrapped element read ahead. Null means nothing is buffered.
     */
    Object nextBuffer;   
    public NCEnumerationWrapper(Enumeration base) {
       this.base = base;
    }
    public boolean hasMoreElements() {  
        Object o;        
        while (base.hasMoreElements() && (nextBuffer == null)) {
           o = base.nextElement();
           // A null result from wrap keeps the loop reading, so that element is dropped.
           nextBuffer = wrap(o);
        }  
        if (nextBuffer != null) return true;
        return false;
     }
   
    /**
     * Returns null unless hasMoreElements returned true before.
     */
    public Object nextElement() {
        Object tmp = nextBuffer;
        nextBuffer = null;
        return tmp;
    }
    public abstract Object wrap(Object element);

}
