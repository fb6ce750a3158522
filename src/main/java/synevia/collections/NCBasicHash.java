/*
 * Maps keys to values by open addressing with linear probing, leaving slot storage to subclasses.
 * Each operation calls locateIndex, which returns the slot holding an equal key or the first empty
 * slot on the probe chain. A null key marks a slot as empty, and size counts the occupied slots.
 */
package synevia.collections;

import java.util.Enumeration;

/**
Hashtable implementation on top of arrays, independent of the underlying storage.
Subclasses such as NCHashtable provide the storage through setKeyValue, keyAt,
valueAt and ensureCapacity.
 */

public abstract class NCBasicHash extends NCBasicCollection implements INCMappingCollection {
    
    protected int size;
    public Object get(Object key) {
        int pos = locateIndex(key, false);
        if (keyAt(pos) != null) return valueAt(pos);
        return null;         
    }
    
    public INCMappingCollection put(Object key, Object value) {
        int pos = locateIndex(key, true);
        // Only a new key raises size; an equal key that is already present is overwritten in
        // place.
        if (keyAt(pos) == null) size++;
        setKeyValue(pos, key, value);
        return this;        
    }
    
    public Object rem(Object keyOrg) {
        int pos = locateIndex(keyOrg, false);
        if (keyAt(pos) == null) return null;
        Object key = keyOrg;
        Object prev = valueAt(pos), item = null;
        setKeyValue(pos, null, null);
        size--;
        pos = (pos + 1) % getCapacity();
        // re-insert the following entries of the probe chain that are not at their hash position
        while ((key = keyAt(pos)) != null) {
            item = valueAt(pos);  
            // The new hole would end later probes early, so entries up to the next empty slot are
            // checked. Example: A and B both have home slot 2, with A at 2 and B at 3. Removing A
            // empties slot 2; B at 3 is off its home slot, so it is taken out and put back into
            // slot 2.
            if (((key.hashCode() * 7621) & 0x7fffffff) % getCapacity() != pos) {
                // size drops first because the put below counts the entry again.
                size--;
                setKeyValue(pos, null, null);
                put(key, item);
            }            
            pos = (pos + 1) % getCapacity();
        }
        return prev;
    }    
    
    public void remAll() {
        if (size == 0) return;
        size = 0;
        for (int n = getCapacity() - 1; n >= 0; n--) {
            setKeyValue(n, null, null);
        }
    }     
    
    public int size() {
        return size;
    }
    
    protected int locateIndex(Object key, boolean doGrow) {
        // Grows at two thirds load: capacity 10 and size 7 give 10 >= 10 and ensureCapacity(14).
        // If the storage cannot grow, inserting goes on unless only one empty slot would remain,
        // which the probe loop needs in order to end.
        if (doGrow && (size * 3) / 2 >= getCapacity()) {
            try {
                ensureCapacity(size * 2);
            } catch (NotSupportedException e) {
                if (size + 1 == getCapacity()) {
                    throw new RuntimeException("unable to enlarge underlying collection " + size);
                } 
            }
        } 
        int cnt = 0;
        int hpos = (((key.hashCode() * 7621) & 0x7fffffff) % getCapacity());                      
        int pos = hpos;            
        while (keyAt(pos) != null && !comparator.isEqual(key, keyAt(pos))) {
            cnt++;
            pos = (pos + 1) % getCapacity();            
        }
        return pos;
    }    
   
    abstract void  ensureCapacity(int newCapacity);
    abstract void  setKeyValue(int index, Object key, Object value);
    abstract Object keyAt(int index);    
    abstract Object valueAt(int index);   
    public abstract int getCapacity();     
    public abstract Enumeration enumerate();
    public abstract Enumeration enumerateKeys();
}
