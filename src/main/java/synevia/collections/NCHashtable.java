/*
 * Stores keys and values interleaved in one array, each key at an even index and its value at the
 * next odd index. locateIndex is overridden to probe that array in steps of two. ensureCapacity
 * grows the table by rehashing every entry through put, and NCHashtableEnumerator reads the array
 * directly.
 */
package synevia.collections;

import de.synevia.util.Tracer;

import java.util.Enumeration;
import java.util.Hashtable;

import synevia.collections.adaptors.NCHashtableAdaptor;

public class NCHashtable extends NCBasicHash {
    Object keyVal[];
    /**
     * Leaves keyVal null; only copyDeep uses this constructor, and it sets the array itself.
     */
    NCHashtable() {
    }
    public NCHashtable(int initialSize) {
         // Capacity is at least 3 slots: NCHashtable(2) gives capacity 3 and a six-element array.
         initialSize = Math.max(3, initialSize);
         keyVal = new Object[initialSize * 2];
    }
    public NCHashtable(int initialSize, NCComparator comp) {
         initialSize = Math.max(3, initialSize);
         keyVal = new Object[initialSize * 2];
         setComparator(comp);
    }   
   /**
    * Counts the probe steps of every lookup across all tables and is never reset; main prints it.
    */
   static int coll = 0; 
   public int locateIndex(Object key, boolean doGrow) {
        // Grows when size reaches two thirds of capacity, to three times the capacity. With
        // capacity 3, the check 2*3 >= 6 fires before the third insert, and ensureCapacity(9)
        // makes an 18-element array.
        if (doGrow && size * 3 >= keyVal.length) {        
            try {
                ensureCapacity((keyVal.length * 3) / 2);
            } catch (NotSupportedException e) {
                if (size + 1 == getCapacity()) {
                    throw new RuntimeException("unable to enlarge underlying collection " + size);
                }
            }
        }
        int cnt = 0;
        // Doubling the home slot index gives its key position; the hash formula matches the one
        // rem uses to test whether an entry is at home.
        int hpos = 2 * (((key.hashCode() * 7621) & 0x7fffffff) % (keyVal.length >> 1 ));                      
        int pos = hpos;            
        while (keyVal[pos] != null && !comparator.isEqual(key, keyVal[pos])) {
            cnt++; coll++;
            pos = (pos + 2) % keyVal.length;            
        }
        // Converts the array position back to a slot index.
        return pos >> 1 ;
    }    
    void setKeyValue(int i, Object key, Object value) {
        keyVal[i << 1] = key;
        keyVal[(i << 1) + 1] = value;
    }
    Object keyAt(int i) {
        return keyVal[i << 1];
    }
    Object valueAt(int i) {
        return keyVal[(i << 1) + 1];
    }
    public int getCapacity() {
        return keyVal.length >> 1;
    }
    void ensureCapacity(int newCap) {
        // Does nothing when the array is already larger. Otherwise it resets size and re-puts each
        // old entry, which recounts size and places the entries by the new capacity.
        if (keyVal.length > newCap << 1) return;        
            Object[] old = keyVal;
            keyVal = new Object[newCap << 1];            
            size = 0;
            for (int n = old.length - 2; n >= 0; n-=2) {
                 if (old[n] != null) put(old[n], old[n+1]);
            }
    }    
    public Enumeration enumerate() {
        return new NCHashtableEnumerator(this, false);
    }
    public Enumeration enumerateKeys() {
        return new NCHashtableEnumerator(this, true);
    }
    public NCHashtable inverseMap() {
        // Values become keys, so they must be non-null. When two keys share a value, the key
        // enumerated later wins.
        NCHashtable result = new NCHashtable(size() * 2);
        for (Enumeration en = enumerateKeys(); en.hasMoreElements();) {
          Object key = en.nextElement();
          Object value = get(key);
          result.put(value, key);
        }
        return result;
    }
    public INCEnumerateable copyDeep() {
        NCHashtable res = new NCHashtable();
        res.comparator = comparator;
        res.keyVal = new Object[keyVal.length];
        // Copies the array, so the copy has its own slots but shares the key, value and comparator
        // objects.
        System.arraycopy(keyVal, 0, res.keyVal, 0, keyVal.length);
        res.size = size;
        return res;
    }
    public INCEnumerateable copyShallow() {
        try {
            return (INCEnumerateable)clone();
        } catch (Exception e) {e.printStackTrace(); return null;}
    }
    public static void main(String args[]) {               
        // Runs five rounds timing put, get and rem of 15000 entries on an NCHashtableAdaptor, an
        // NCHashtable and a java.util.Hashtable, logging any value mismatch.
        int si = 15000;
        for (int xx = 0; xx < 5; xx++) {
            INCMappingCollection ht = new NCHashtableAdaptor(si / 2);
            long tim = System.currentTimeMillis();
            for (int n = 0; n < si; n++) {
                 ht.put(new TestInt(n), new TestInt(n));
            }      
            for (int n = 0; n < si; n++) {
                 if (((TestInt)ht.get(new TestInt(n))).intValue() != n) {
                     Tracer.This.println("error at index " + n);
                 }
            }
            for (int n = 0; n < si; n++) {
                 ht.rem(new TestInt(n));
            }
            Tracer.This.println("util.Hashtable mit Wrapper tim=" + (System.currentTimeMillis() - tim) );     
                   
            ht = new NCHashtable(si / 2);
            tim = System.currentTimeMillis();
            for (int n = 0; n < si; n++) {
                 ht.put(new TestInt(n), new TestInt(n));
            }      
            for (int n = 0; n < si; n++) {
                 if (((TestInt)ht.get(new TestInt(n))).intValue() != n) {
                     Tracer.This.println("error at index " + n);
                 }
            }
            for (int n = 0; n < si; n++) {
                 ht.rem(new TestInt(n));
            }
            Tracer.This.println("NCHashtable tim=" + (System.currentTimeMillis() - tim) + " " + coll) ;
            Hashtable<Object,Object> uht = new Hashtable<>(si/2);
            tim = System.currentTimeMillis();
            for (int n = 0; n < si; n++) {
                 uht.put(new TestInt(n), new TestInt(n));
            }      
            for (int n = 0; n < si; n++) {
                 if (((TestInt)uht.get(new TestInt(n))).intValue() != n) {
                     Tracer.This.println("error at index " + n);
                 }
            }
            for (int n = 0; n < si; n++) {
                 uht.remove(new TestInt(n));
            }
            Tracer.This.println("util.Hashtable tim=" +(System.currentTimeMillis() - tim));
        }     
    }
}
