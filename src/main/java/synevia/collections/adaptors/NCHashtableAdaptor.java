package synevia.collections.adaptors;

import java.util.Enumeration;
import java.util.Hashtable;

import synevia.collections.INCMappingCollection;

/**
 * A simple wrapper around java.util.Hashtable's
 * that implements the INCMappingCollection interface.
 * <p>
 * <em>Implementation issues:</em> <br>
 * This is a simple pass-through class with very little
 * overhead.
 * @see 	Hashtable
 * @see		INCMappingCollection
 * @see		NCUnsafeTableAdaptor
 */
public class NCHashtableAdaptor implements INCMappingCollection {
	/**
	 * Public and shared with whoever passed it in, so changes made either way are visible to both.
	 */
	public Hashtable ht;

	/**
	 * Creates a NCHashtableAdaptor with a
	 * Hashtable as the underlying collection.
	 * @param	ht	the Hashtable to adapt
	 * @see Hashtable
	 * @see INCMappingCollection
	 */
	public NCHashtableAdaptor(Hashtable ht) {
		this.ht = ht;
	}

	/**
	 * Creates a NCHashtableAdaptor with a
	 * fresh Hashtable as the underlying collection.
	 * The initialCap initializes the size of the
	 * internal storage.
	 * @param	initialCap	the initial size of the collection
	 * @see Hashtable
	 * @see INCMappingCollection
	 */
	public NCHashtableAdaptor(int initialCap) {
		ht = new Hashtable(initialCap);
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
	 * @see Hashtable
	 * @see INCMappingCollection
	 */
	public Object get(Object key) {
		// Hashtable throws NullPointerException for a null key here and in put and remove.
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
		// Hashtable rejects null values, so a null value means removal, and get never finds a
		// stored null.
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
		// Returns null when the key is absent, and the remove that follows then has nothing to
		// drop.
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
