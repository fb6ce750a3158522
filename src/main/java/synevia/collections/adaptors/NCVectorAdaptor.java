package synevia.collections.adaptors;

import java.util.Enumeration;
import java.util.Vector;

import synevia.collections.INCCollection;
import synevia.collections.INCDynArray;

/**
 * A simple wrapper around java.util.Vector's
 * that implements the INCDynArray interface.
 * <p>
 * <em>Implementation issues:</em> <br>
 * This is a simple pass-through class with very little
 * overhead.
 * <p>Locking Behaviour: <em>syncronized</em>
 * @see		Vector
 * @see		INCDynArray
 * @see		NCUnsafeVectorAdaptor
 */
public class NCVectorAdaptor implements INCDynArray {

	/**
	 * Shared with the caller when passed in. Every Vector call locks on it separately.
	 */
	Vector base;

	/**
	 * Creates a NCVectorAdaptor with a
	 * Vector as the underlying collection.
	 * @param	base	the Vector to adapt
	 * @see Vector
	 * @see INCDynArray
	 */
	public NCVectorAdaptor(Vector base) {
		this.base = base;
	}

	/**
	 * Creates a NCVectorAdaptor with a
	 * fresh Vector as the underlying collection.
	 * The initialCap initializes the size of the
	 * internal storage.
	 * @param	initialCap	the initial size of the collection
	 * @see Vector
	 * @see INCDynArray
	 */
	public NCVectorAdaptor(int initialCap) {
		base = new Vector(initialCap);
	}

	/**
	 * Inserts an element at the given index.
	 * @return	this, to allow chaining of operations
	 * @param	index	the index to insert at
	 * @param	o	the object to associate with that index
	 */
	public INCDynArray insAt(int index, Object o) {
		// index must lie in 0 to size(), otherwise ArrayIndexOutOfBoundsException. Later elements
		// shift up by one.
		base.insertElementAt(o, index);
		return this;
	}

	/**
	 Removes an element at the given index
	 @param index the index of the element to remove
	 */
	public void remAt(int index) {
		base.removeElementAt(index);
	}

	/**
	 * Returns the number of elements.
	 * @return	the number of elements
	 */
	public int size() {
		return base.size();
	}

	/**
	* Add an object to the Collection
	* @param	o	the object to add
	* @return this
	*/
	public INCCollection add(Object o) {
		base.addElement(o);
		return this;
	}

	/**
	 * Adds all objects from an Enumeration to the collection
	 * @param	e the Enumeration to add
	 */
	public void addAll(Enumeration e) {
		// Each addElement locks on its own, so additions from other threads may interleave with
		// these.
		while (e.hasMoreElements()) {
			base.addElement(e.nextElement());
		}
	}

	/**
	 * Remove an Object from the Collection
	 * @return	the value found and removed
	 * @param	o	the object to remove
	 */
	public Object rem(Object o) {
		// indexOf uses equals and finds the first match. Only that element is removed, and the
		// stored element rather than o is returned.
		int i = base.indexOf(o);
		Object tmp = null;
		// Lookup and removal lock separately, so they are not atomic, and another thread may
		// change the vector between them.
		if (i >= 0) {
			tmp = base.elementAt(i);
			base.removeElementAt(i);
		}
		return tmp;
	}

	/**
	 * Removes all objects from the Collection
	 */
	public void remAll() {
		// setSize(0) drops every element but keeps the capacity.
		base.setSize(0);
	}

	/**
	* Returns the element at the given index.
	* @return	the element at the given index
	* @param	index	the index to retrieve
	*/
	public Object at(int index) {
		return base.elementAt(index);
	}

	/**
	* Sets an element at the given index and
	* will replace any element that might be already there
	* @param	index	the index of the element
	* @param	o	the object to associate with that index
	*/
	public void setAt(int index, Object o) {
		base.setElementAt(o, index);
	}

}
