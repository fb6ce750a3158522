package synevia.collections.adaptors;

/**
 * One node of a hash chain of NCUnsafeTable.
 */
class NCUnsafeTableEntry {
	int hash;
	Object key;
	Object value;
	NCUnsafeTableEntry next;

	/** Copies the node and the rest of its chain; keys and values are shared. */
	protected Object clone() {
		NCUnsafeTableEntry entry = new NCUnsafeTableEntry();
		entry.hash = hash;
		entry.key = key;
		entry.value = value;
		entry.next = (next != null) ? (NCUnsafeTableEntry)next.clone() : null;
		return entry;
	}
}
