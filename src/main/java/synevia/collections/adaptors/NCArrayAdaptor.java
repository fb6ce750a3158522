package synevia.collections.adaptors;

import java.util.Enumeration;

import synevia.collections.INCEnumerateable;
import synevia.collections.INCIndexed;
import synevia.collections.NCIndexedEnumerator;

/**
 * A simple wrapper around plain old Java arrays.
 * @see		INCIndexed
 */
public class NCArrayAdaptor implements INCIndexed, INCEnumerateable {

	/**
	 * The caller's array itself, not a copy, so writes through setAt and through the array are
	 * seen by both.
	 */
	public Object[] base;

	/**
	 * Creates a new NCArrayAdaptor with an
	 * array as the underlying storage.
	 * @param	array	the array to wrap
	 * @see	INCIndexed
	 */
	public NCArrayAdaptor(Object[] array) {
		base = array;
	}

	/**
	 * Returns the element at the given index.
	 * @return	the element at the given index
	 * @param	index	the index to retrieve
	 */
	public Object at(int index) {
		// Indices outside 0 to length-1 throw ArrayIndexOutOfBoundsException.
		return base[index];
	}

	/**
	 * Replaces the element at the given index.
	 * @param	index	the index to replace
	 * @param	o	the object to replace with
	 */
	public void setAt(int index, Object o) {
		base[index] = o;
	}

	/**
	 * Returns an Enumeration of all the values.
	 * @return the Enumeration
	 * @see Enumeration
	 */
	public Enumeration enumerate() {
		return new NCIndexedEnumerator(this);
	}

	/**
	 * Returns the number of elements.
	 * @return	the number of elements
	 */
	public int size() {
		// Fixed by the array, so this adaptor can never grow or shrink.
		return base.length;
	}

}
