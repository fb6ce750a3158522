/*
 * Walks a bucket array from its last index down to zero, following each bucket's chain, and yields
 * keys or values depending on the flag set at construction.
 */
package synevia.collections.adaptors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class represents an NCUnsafeTable.Enumerator.
 */
class NCUnsafeTableEnumerator implements Enumeration {
    boolean keys;
    int index;
    NCUnsafeTableEntry t[];
    NCUnsafeTableEntry entry;

    NCUnsafeTableEnumerator(NCUnsafeTableEntry t[], boolean keys) {
	this.t = t;
	this.keys = keys;
	this.index = t.length;
    }

    public boolean hasMoreElements() {
	if (entry != null) {
	    return true;
	}
	// Decrements before reading, so the scan covers indexes length-1 down to 0; the found chain
	// head is kept for nextElement.
	while (index-- > 0) {
	    if ((entry = t[index]) != null) {
		return true;
	    }
	}
	return false;
    }

    public Object nextElement() {
	if (entry == null) {
	    while ((index-- > 0) && ((entry = t[index]) == null));
	}
	if (entry != null) {
	    NCUnsafeTableEntry e = entry;
	    // When the chain ends, entry becomes null and the next call scans lower buckets.
	    entry = e.next;
	    return keys ? e.key : e.value;
	}
	throw new NoSuchElementException("NCUnsafeTableEnumerator");
    }
}
