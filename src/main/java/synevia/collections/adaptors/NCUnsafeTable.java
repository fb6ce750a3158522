package synevia.collections.adaptors;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;

/**
 * A hashtable in the manner of java.util.Hashtable, without synchronization.
 * @see NCUnsafeTableEntry
 */
public class NCUnsafeTable extends Dictionary implements Cloneable, Serializable {

	/**
	 * Each slot heads a singly linked chain. table and count are transient, and writeObject writes
	 * them by hand.
	 */
	private transient NCUnsafeTableEntry table[];   
	private transient int count;      
	/**
	 * threshold is (int)(capacity * loadFactor); with the defaults 101 and 0.75 it is 75.
	 */
	private int threshold;      
	private float loadFactor;    

	static final long serialVersionUID = 7162625831330845168L;	

public NCUnsafeTable(int initialCapacity, float loadFactor) {
	super();
	if ((initialCapacity <= 0) || (loadFactor <= 0.0))
	throw new IllegalArgumentException();
	this.loadFactor = loadFactor;
	table = new NCUnsafeTableEntry[initialCapacity];
	threshold = (int)(initialCapacity * loadFactor);
}



public NCUnsafeTable(int initialCapacity) {
	this(initialCapacity, 0.75f);
}



public NCUnsafeTable() {
	this(101, 0.75f);
}



public int size() {
    return count;
}



public boolean isEmpty() {
    return count == 0;
}



public Enumeration keys() {
    return new NCUnsafeTableEnumerator(table, true);
}



public Enumeration elements() {
    return new NCUnsafeTableEnumerator(table, false);
}



public boolean contains(Object value) {
    // Null values are rejected, as in java.util.Hashtable. The scan visits every bucket, so its
    // cost grows with capacity, not just count.
    if (value == null) {
        throw new NullPointerException();
    }

    NCUnsafeTableEntry tab[] = table;
    for (int i = tab.length ; i-- > 0 ;) {
        for (NCUnsafeTableEntry e = tab[i] ; e != null ; e = e.next) {
            if (e.value.equals(value)) {
		        return true;
            }
        }
    }
    return false;
}



public boolean containsKey(Object key) {
    NCUnsafeTableEntry tab[] = table;
	int hash = key.hashCode();
    // Masking the sign bit keeps the index non-negative, because % keeps the sign. A hash of -5
    // becomes 2147483643, which lands at 29 with 101 buckets. A null key throws on hashCode.
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (NCUnsafeTableEntry e = tab[index] ; e != null ; e = e.next) {
		if (e.hash == hash && e.key.equals(key)) {
	    	return true;
		}
    }
    return false;
}



public Object get(Object key) {
    NCUnsafeTableEntry tab[] = table;
	int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;
    for (NCUnsafeTableEntry e = tab[index] ; e != null ; e = e.next) {
		if (e.hash == hash && e.key.equals(key)) {
	    	return e.value;
		}
    }
    return null;
}



protected void rehash() {
    int oldCapacity = table.length;
    NCUnsafeTableEntry oldTable[] = table;

    // Capacity 2n+1 stays odd: 101 grows to 203, giving a threshold of 152.
    int newCapacity = oldCapacity * 2 + 1;
    NCUnsafeTableEntry newTable[] = new NCUnsafeTableEntry[newCapacity];

    threshold = (int)(newCapacity * loadFactor);
    table = newTable;

    // Entries are relinked, not copied. Each is pushed onto the head of its new chain, so chain
    // order can reverse.
    for (int i = oldCapacity ; i-- > 0 ;) {
		for (NCUnsafeTableEntry old = oldTable[i] ; old != null ; ) {
	    	NCUnsafeTableEntry e = old;
	    	old = old.next;

	    	int index = (e.hash & 0x7FFFFFFF) % newCapacity;
	    	e.next = newTable[index];
	    	newTable[index] = e;
		}
    }
}



public Object put(Object key, Object value) {
	// Make sure the value is not null
	if (value == null) {
	    throw new NullPointerException();
	}

	// Makes sure the key is not already in the hashtable.
	NCUnsafeTableEntry tab[] = table;
	int hash = key.hashCode();
	int index = (hash & 0x7FFFFFFF) % tab.length;
	// An existing key only has its value replaced, so replacing never triggers a rehash.
	for (NCUnsafeTableEntry e = tab[index] ; e != null ; e = e.next) {
	    if (e.hash == hash && e.key.equals(key)) {
			Object old = e.value;
			e.value = value;
			return old;
	    }
	}

	if (count >= threshold) {
	    // Rehash the table if the threshold is exceeded
	    rehash();
	    // tab and index were computed for the old array, so the put restarts to recompute both.
	    return put(key, value);
	}

	// Creates the new entry.
	NCUnsafeTableEntry e = new NCUnsafeTableEntry();
	e.hash = hash;
	e.key = key;
	e.value = value;
	e.next = tab[index];
	tab[index] = e;
	count++;
	return null;
}



public Object remove(Object key) {
    NCUnsafeTableEntry tab[] = table;
	int hash = key.hashCode();
	int index = (hash & 0x7FFFFFFF) % tab.length;
	NCUnsafeTableEntry e = tab[index];
	// prev tracks the predecessor so a match inside a chain can be unlinked; a match at the head
	// updates the bucket instead.
	for(NCUnsafeTableEntry prev = null ; e != null ; prev = e, e = e.next) {
		if (e.hash == hash && e.key.equals(key)) {
			if (prev != null) {
		    	prev.next = e.next;
			} else {
		    	tab[index] = e.next;
			}
		    count--;
		    return e.value;
		}
    }
    return null;
}



public void clear() {
    NCUnsafeTableEntry tab[] = table;
    for (int index = tab.length; --index >= 0; )
		tab[index] = null;
    count = 0;
}



public Object clone() {
    try { 
		NCUnsafeTable t = (NCUnsafeTable)super.clone();
		// A new bucket array, so slot changes in the clone do not reach this table. Each chain
		// head goes through NCUnsafeTableEntry.clone.
		t.table = new NCUnsafeTableEntry[table.length];
		for (int i = table.length ; i-- > 0 ; ) {
	    	t.table[i] = (table[i] != null)
				? (NCUnsafeTableEntry)table[i].clone() : null;
		}
		return t;
    } catch (CloneNotSupportedException e) {
		// This will never happen, since we are Cloneable
		throw new InternalError();
    }
} 



public String toString() {
	int max = size() - 1;
	StringBuffer buf = new StringBuffer();
	// Relies on keys() and elements() walking the same array in the same order, so the i-th key
	// pairs with the i-th value.
	Enumeration k = keys();
	Enumeration e = elements();
	buf.append("{");

 	for (int i = 0; i <= max; i++) {
		String s1 = k.nextElement().toString();
		String s2 = e.nextElement().toString();
		buf.append(s1 + "=" + s2);
		if (i < max)
	    	buf.append(", ");
    }
    buf.append("}");
    return buf.toString();
}



private void writeObject(ObjectOutputStream s)
throws IOException {
    // Write out the threshold and loadfactor
    s.defaultWriteObject();

    // Write out length, count of elements and then the key/value objects
    s.writeInt(table.length);
    // This order must match readObject: table length, then count, then a key and a value per
    // entry.
    s.writeInt(count);
    for (int index = table.length-1; index >= 0; index--) {
        NCUnsafeTableEntry entry = table[index];
        while (entry != null) {
	    	s.writeObject(entry.key);
	    	s.writeObject(entry.value);
	    	entry = entry.next;
        }
    }
}



private void readObject(ObjectInputStream s)
throws IOException, ClassNotFoundException
{
    // Read in the threshold and loadfactor
    s.defaultReadObject();

    // Read the original length of the array and number of elements
    int origlength = s.readInt();
    int elements = s.readInt();

    // Compute new size with a bit of room 5% to grow but
    // no larger than the original size.  Make the length
    // odd if it's large enough, this helps distribute the entries.
    // Guard against the length ending up zero, that's not valid.
    int length = (int)(elements * loadFactor) + (elements / 20) + 3;
    if (length > elements && (length & 1) == 0)
	length--;
    if (origlength > 0 && length > origlength)
	length = origlength;

    table = new NCUnsafeTableEntry[length];
    // count restarts at 0 because put increments it for each entry read back.
    count = 0;

    // Read the number of elements and then all the key/value objects
    for (; elements > 0; elements--) {
	Object key = s.readObject();
	Object value = s.readObject();
        put(key, value);
    }
}

}
