/*
 * Walks the key positions of an NCHashtable array, yielding keys or, when keys is false, the
 * matching values.
 */
package synevia.collections;

import java.util.Enumeration;

class NCHashtableEnumerator implements Enumeration {
    /**
     * Starts before position 0 so that the first step of 2 lands on the first key.
     */
    int idx = -2;
    Object next = null;
    NCHashtable ht;
    boolean keys;
    int count = 0;    
    NCHashtableEnumerator(NCHashtable ht, boolean keys) {
        this.ht = ht;
        this.keys = keys;
    }   
    /**
     * Advances to the next non-null key. Once count reaches the table's size it stops scanning and
     * leaves next null, so hasMoreElements returns false.
     */
    void privateNext() {
		do {
          idx += 2;
        } while (count < ht.size && idx < ht.keyVal.length && (next = ht.keyVal[idx]) == null);
    }    
    public boolean hasMoreElements() {
        if (next == null) privateNext();
        return next != null;
    }
    public Object nextElement() {
        if (next == null) privateNext();
        if (keys) {                    
            Object tmp = next; 
            count++;
            next = null;
            return tmp;
        } else {
            if (idx < ht.keyVal.length) {
                Object tmp = ht.keyVal[idx + 1];
                count++;
                next = null;
                return tmp;
            } else return null;
        }
    }
}
