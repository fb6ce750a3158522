package synevia.collections.adaptors;

import java.io.Serializable;
import java.util.Enumeration;

import synevia.collections.INCMappingCollection;

/**
 * A simple wrapper around NCUnsafeTable's
 * that implements the INCMappingCollection interface.
 * <p>
 * <em>Implementation issues:</em> <br>
 * This is a simple pass-through class with very little
 * overhead.
 * @see 	NCUnsafeTable
 * @see		INCMappingCollection
 * @see		NCHashtableAdaptor
 */
public class NCUnsafeTableAdaptor implements INCMappingCollection,
		Serializable {
	/**
	 * Public and shared with the caller. As a non-transient field it is serialized with this
	 * adaptor, so the table must be serializable too.
	 */
	public NCUnsafeTable ht;

	/**
	 * Creates a NCUnsafeTableAdaptor with a
	 * NCUnsafeTable as the underlying collection.
	 * @param	ht	the NCUnsafeTable to adapt
	 * @see NCUnsafeTable
	 * @see INCMappingCollection
	 */
	public NCUnsafeTableAdaptor(NCUnsafeTable ht) {
		this.ht = ht;
	}

	/**
	 * Creates a NCUnsafeTableAdaptor with a
	 * fresh NCUnsafeTable as the underlying collection.
	 * The initialCap initializes the size of the
	 * internal storage.
	 * @param	initialCap	the initial size of the collection
	 * @see NCUnsafeTable
	 * @see INCMappingCollection
	 */
	public NCUnsafeTableAdaptor(int initialCap) {
		ht = new NCUnsafeTable(initialCap);
	}

	/**
	 * Returns an Enumeration of all the keys.
	 * @return the Enumeration
	 * @see Enumeration
	 */
	public Enumeration enumerateKeys() {
		return ht.keys();
	}

	/**
	 * Returns an Enumeration of all the values.
	 * @return the Enumeration
	 * @see Enumeration
	 */
	public Enumeration enumerate() {
		return ht.elements();
	}

	/**
	 * Returns the value associated with the key.
	 * @param	key	the key to look up
	 * @return the object or null
	 * @see NCUnsafeTable
	 * @see INCMappingCollection
	 */
	public Object get(Object key) {
		return ht.get(key);
	}

	/**
	 * Stores a value in the underlying collection.
	 * This is a shortcut for storing key and value
	 * as a tuple.
	 * @return	this, to allow chaining of operations
	 * @param	key	the key to store
	 * @param	value	the object to put in the collection, if null it is
	 *                removed
	 */
	public INCMappingCollection put(Object key, Object value) {
		// A null value removes the key instead of being stored, so through this adaptor get never
		// finds a stored null.
		if (value == null) {
			ht.remove(key);
		} else {
			ht.put(key, value);
		}
		return this;
	}

	/**
	 * Remove an Object from the Collection
	 * @return	the value found and removed
	 * @param	o	the key of the object to remove
	 */
	public Object rem(Object o) {
		// Returns null when the key is absent, and the remove after it then has no entry to drop.
		Object tmp = ht.get(o);
		ht.remove(o);
		return tmp;
	}

	/**
	 * Removes all objects from the Collection
	 */
	public void remAll() {
		ht.clear();
	}

	/**
	 * Returns the number of elements.
	 * @return	the number of elements
	 */
	public int size() {
		return ht.size();
	}

}
