package synevia.collections.adaptors;

import DalbeRen.JUnsafeVector;

import java.util.Enumeration;

import synevia.collections.INCCollection;
import synevia.collections.INCDynArray;

/**
 * A simple wrapper around NCUnsafeVector's
 * that implements the INCDynArray interface.
 * <p>
 * <em>Implementation issues:</em> <br>
 * This is a simple pass-through class with very little
 * overhead.
 * <p>Locking Behaviour: <em>unsynchronized</em>
 * @see		NCUnsafeVector
 * @see		INCDynArray
 * @see		NCVectorAdaptor
 */
public class NCUnsafeVectorAdaptor implements INCDynArray {
	/**
	 * Shared with the caller when passed in. No locking is added here, so callers must guard
	 * concurrent use themselves.
	 */
	JUnsafeVector base;
	/**
	 * Creates a NCUnsafeVectorAdaptor with
	 * a NCUnsafeVector as the underlying collection.
	 * @param	base the NCUnsafeVector to adapt
	 * @see NCUnsafeVector
	 * @see INCDynArray
	 */
	public NCUnsafeVectorAdaptor(JUnsafeVector base) {
		this.base = base;
	}

	/**
	 * Creates a NCUnsafeVectorAdaptor with a
	 * fresh NCUnsafeVector as the underlying collection.
	 * The initialCap initializes the size of the
	 * internal storage.
	 * @param	initialCap	the initial size of the collection
	 * @see NCUnsafeVector
	 * @see INCDynArray
	 */
	public NCUnsafeVectorAdaptor(int initialCap) {
		base = new JUnsafeVector(initialCap);
	}

	/**
	 * Inserts an element at the given index.
	 * @return	this, to allow chaining of operations
	 * @param	index	the index to insert at
	 * @param	o	the object to associate with that index
	 */
	public INCDynArray insAt(int index, Object o) {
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
		// Returns this for chaining, typed as INCCollection rather than INCDynArray.
		base.addElement(o);
		return this;
	}

	/**
	 * Adds all objects from an Enumeration to the collection
	 * @param	e the Enumeration to add
	 */
	public void addAll(Enumeration e) {
		// Drains e, appending in enumeration order. e is used up afterwards.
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
		// Only the element at the position found is removed, and the stored element, not o, is
		// returned.
		int i = base.indexOf(o);
		// Stays null when nothing is found, which callers cannot tell apart from a stored null.
		Object tmp = null;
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
		// Clears by setting the size to zero rather than removing elements one by one.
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
		base.setElementAt(o, index );
	}
}
