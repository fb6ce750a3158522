package DalbeRen;

import de.synevia.util.Tracer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A growable array of objects with methods modelled on
 * <code>java.util.Vector</code>. Apart from <code>ensureCapacity</code>
 * its methods are not synchronized.
 */
public class JUnsafeVector implements Cloneable, Serializable
{
	/**
	 * Slots at elementCount and above are kept null.
	 */
	protected Object[] 	elementData;        // the actual vector of elements
	protected int 		elementCount;	    // the number of elements in the vector
	/**
	 * Example: capacity 10 and increment 0 grow to 20, while increment 5 grows to 15.
	 */
	protected int 		capacityIncrement;  // growth step, if not positive the capacity is doubled

	/**
	 * Fixed so the serialized form stays compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = -2767605614048989439L;


	/**
	 * Constructs an empty vector with the specified initial capacity and
	 * capacity increment.
	 */
	public JUnsafeVector(int initialCapacity, int capacityIncrement)
	{
		elementData = new Object[initialCapacity];
	    this.capacityIncrement = capacityIncrement;
	}

	/**
	 * Constructs an empty vector with the specified initial capacity and
	 * with its capacity increment equal to zero.
	 */
	public JUnsafeVector(int initialCapacity) { this(initialCapacity,0); }

	/**
	 * Constructs an empty vector so that its internal data array
	 * has size <tt>10</tt> and its standard capacity increment is
	 * zero.
	 */
	public JUnsafeVector()
	{
	    this(10);
	}

	/**
	 * Copies the components of this vector into the specified array.
	 * The array must be big enough to hold all the objects in this vector.
	 * @param array the array into which the components get copied
	 */
    public final void copyInto(Object array[]) {
		// Copies from the last element down, so an array that is too small throws on the first
		// write and nothing is copied.
		for (int i=elementCount; i-->0; )
		    array[i] = elementData[i];
    }

	/**
	 * Trims the capacity of this vector to be the vector's current
	 * size. If the capacity of this vector is larger than its current
	 * size, then the capacity is changed to equal the size by replacing
	 * its internal data array, kept in the field elementData, with a
	 * smaller one. An application can use this operation to minimize
	 * the storage of a vector.
	 * @see java.util.Vector#ensureCapacity
	 */
	public final void trimToSize()
	{
	    int oldCapacity = elementData.length;
	    if (elementCount < oldCapacity)
	    {
		Object oldData[] = elementData;
		// With elementCount 0 this leaves a zero-length array; the next growth then relies on the
		// minCapacity rule, since doubling 0 gives 0.
		elementData = new Object[elementCount];
		System.arraycopy(oldData, 0, elementData, 0, elementCount);
	    }
	}

	/**
	 * Increases the capacity of this vector, if necessary, to ensure
	 * that it can hold at least the number of components specified by
	 * the minimum capacity argument.
	 * <p>
	 * If the current capacity of this vector is less than
	 * <tt>minCapacity</tt>, then its capacity is increased by replacing its
	 * internal data array, kept in the field <tt>elementData</tt>, with a
	 * larger one.  The size of the new data array will be the old size plus
	 * <tt>capacityIncrement</tt>, unless the value of
	 * <tt>capacityIncrement</tt> is nonpositive, in which case the new
	 * capacity will be twice the old capacity; but if this new size is still
	 * smaller than <tt>minCapacity</tt>, then the new capacity will be
	 * <tt>minCapacity</tt>.
	 *
	 * @param minCapacity the desired minimum capacity
	 */
	public final synchronized void ensureCapacity(int minCapacity)
	{
	    int oldCapacity = elementData.length;
		if (minCapacity>oldCapacity)
		{
			Object oldData[] = elementData;
			int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement) : (oldCapacity * 2);
			// Example: capacity 10, increment 0 and minCapacity 50 give 50, not 20.
			if (newCapacity < minCapacity) newCapacity = minCapacity;
			elementData = new Object[newCapacity];
		    // Large growth is written to the trace output together with the identity hash.
		    if (newCapacity>2000) { Tracer.This.println("MMMMMM JUnsafeVector:"+hashCode()+" "+newCapacity+" MMMMMM");}
			// Only the live elements are copied; the new tail stays null.
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
	    }
	}

	/**
	 * Sets the size of this vector. If the new size is greater than the
	 * current size, new <code>null</code> items are added to the end of
	 * the vector. If the new size is less than the current size, all
	 * components at index <code>newSize</code> and greater are discarded.
	 *
	 * @param newSize   the new size of this vector
	 * @exception ArrayIndexOutOfBoundsException if new size is negative
	 */
	public final void setSize(int newSize)
	{
		// A negative newSize starts this loop at a negative index, which throws before
		// elementCount changes.
		if (newSize<=elementCount)
			for (int i=newSize; i<elementCount; i++) elementData[i] = null; // remove
		else
			ensureCapacity(newSize); // add
		elementCount = newSize;
	}

	/**
	 * Returns the current capacity of this vector.
	 *
	 * @return  the current capacity (the length of its internal
	 *          data array, kept in the field <tt>elementData</tt>
	 *          of this vector)
	 */
    public final int capacity()
    {
		return elementData.length;
    }

	/**
	 * Returns the number of components in this vector.
	 *
	 * @return  the number of components in this vector
	 */
	public final int size()
	{
	    return elementCount;
	}

	/**
	 * Tests if this vector has no components.
	 *
	 * @return  <code>true</code> if and only if this vector has
	 *          no components, that is, its size is zero;
	 *          <code>false</code> otherwise.
	 */
	public final boolean isEmpty() { return elementCount == 0; }

	/**
	 * Returns an enumeration of the components of this vector. The
	 * returned <tt>Enumeration</tt> object will generate all items in
	 * this vector. The first item generated is the item at index <tt>0</tt>,
	 * then the item at index <tt>1</tt>, and so on.
	 *
	 * @return  an enumeration of the components of this vector
	 */
	public final Enumeration elements ()
	{
	    return new JVectorEnumerator(this);
	}

	/**
	 * Tests if the specified object is a component in this vector.
	 *
	 * @param  elem   an object
	 * @return  <code>true</code> if and only if the specified object
	 *          is the same as a component in this vector, as determined
	 *          by the <tt>equals</tt> method; <code>false</code> otherwise.
	 */
	public final boolean contains(Object elem) 
	{ 	
		return indexOf(elem, 0) >= 0; 
	}

	/**
	 * Searches for the first occurance of the given argument, testing 
	 * for equality using the <tt>equals</tt> method. 
	 *
	 * @param   elem   an object.
	 * @return  the index of the first occurrence of the argument in this
	 *          vector, that is, the smallest value <tt>k</tt> such that
	 *          <tt>elem.equals(elementData[k])</tt> is <tt>true</tt>;
	 *          returns <tt>-1</tt> if the object is not found.
	 */
	public final int indexOf(Object elem) { return indexOf(elem, 0); }

	/**
	 * Searches for the first occurance of the given argument, beginning
	 * the search at <code>index</code>, and testing for equality using
	 * the <tt>equals</tt> method. 
	 *
	 * @param   elem   an object.
	 * @param   index  the non-negative index to start searching from.
	 * @return  the index of the first occurrence of the object argument 
	 *          in this vector at position <tt>index</tt> or later in the
	 *          vector, that is, the smallest value <tt>k</tt> such that
	 *          <tt>elem.equals(elementData[k]) && (k >= index)</tt> is
	 *          <tt>true</tt>; returns <tt>-1</tt> if the object is not
	 *          found.
	 */
    public final int indexOf(Object elem, int index)
	{
		// elem must not be null when the range is non-empty, because equals is called on it.
		for (int i = index; i<elementCount; i++)
		    if (elem.equals(elementData[i]))return i;
		return -1;
	}

	/**
	 * Returns the index of the last occurrence of the specified object in
	 * this vector.
	 *
	 * @param   elem   the desired component.
	 * @return  the index of the last occurrence of the specified object in 
	 *          this vector, that is, the highest value <tt>k</tt> such that
	 *          <tt>elem.equals(elementData[k])</tt> is <tt>true</tt>; returns
	 *          <tt>-1</tt> if the object is not found.
	 */
	public final int lastIndexOf(Object elem) { return lastIndexOf(elem, elementCount-1); }

	/**
	 * Searches backwards for the specified object, starting from the
	 * specified index, and returns an index to it.
	 *
	 * @param  elem  the desired component.
	 * @param  start the index to start searching from.
	 * @return the index of the last occurrence of the specified object in this
	 *          vector at position less than or equal to <tt>start</tt> in
	 *          the vector, that is, the largest value <tt>k</tt> such that
	 *          <tt>elem.equals(elementData[k]) && (k <= start)</tt> is
	 *          <tt>true</tt>; returns <tt>-1</tt> if the object is not
	 *          found.
	 */
	public final int lastIndexOf(Object elem, int start)
	{
		// start is not checked against elementCount; the slots above the count are null, so they
		// never match.
		for (int i = start; i>=0; i--)
		    if (elem.equals(elementData[i]))return i;
		return -1;
	}

	/**
	 * Returns the component at the specified index.
	 *
	 * @param      index   an index into this vector.
	 * @return     the component at the specified index.
	 * @exception  ArrayIndexOutOfBoundsException  if the <tt>index</tt>
	 *             is negative or not less than the current size of this 
	 *	       vector.
	 * @see	       java.util.Vector#size
	 */
	public final Object elementAt(int index)
	{
		// A negative index passes this check and is caught below through the array's own bounds
		// check.
		if (index>=elementCount)
		    throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		try { return elementData[index]; } catch (ArrayIndexOutOfBoundsException e) {
		    throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
	}

	/**
	 * Returns the first component (the item at index <tt>0</tt>) of
	 * this vector.
	 *
	 * @return     the first component of this vector.
	 * @exception  NoSuchElementException  if this vector has no components.
	 */
	public final Object firstElement()
	{
	    if (elementCount == 0)	throw new NoSuchElementException();
	    return elementData[0];
	}

	/**
	 * Returns the last component of the vector.
	 *
	 * @return  the last component of the vector, i.e., the component at index
	 *          <code>size()&nbsp;-&nbsp;1</code>.
	 * @exception  NoSuchElementException  if this vector is empty.
	 */
	public final Object lastElement()
	{
	    if (elementCount == 0)	throw new NoSuchElementException();
	    return elementData[elementCount - 1];
	}

	/**
	 * Sets the component at the specified <code>index</code> of this
	 * vector to be the specified object. The previous component at that
	 * position is discarded.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than the current size of the vector.
	 *
	 * @param      repl    what the component is to be set to.
	 * @param      index   the specified index.
	 * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
	 * @see        java.util.Vector#size
	 */
	public final void setElementAt(Object repl, int index)
	{
	    if (index>=elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
	    elementData[index] = repl;
	}

	/**
	 * Deletes the component at the specified index. Each component in
	 * this vector with an index greater or equal to the specified
	 * <code>index</code> is shifted downward to have an index one
	 * smaller than the value it had previously. The size of this vector
	 * is decreased by <code>1</code>.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than the current size of the vector.
	 *
	 * @param      index   the index of the object to remove.
	 * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
	 * @see        java.util.Vector#size
	 */
	public final void removeElementAt(int index)
	{
	    if (index>=elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
	    else if (index<0) throw new ArrayIndexOutOfBoundsException(index);
	    // j is the number of elements that move down: with count 5 and index 1, 3 elements shift.
	    int j = elementCount - index - 1;
	    if (j > 0) System.arraycopy(elementData, index + 1, elementData, index, j);
	    elementCount--;
	    // Clears the slot that became free, so it holds no stale reference.
	    elementData[elementCount] = null; /* to let gc do its work */
	}

	/**
	 * Inserts the specified object as a component in this vector at the
	 * specified <code>index</code>. Each component in this vector with
	 * an index greater or equal to the specified <code>index</code> is
	 * shifted upward to have an index one greater than the value it had
	 * previously.
	 * <p>
	 * The index must be a value greater than or equal to <code>0</code>
	 * and less than or equal to the current size of the vector. (If the
	 * index is equal to the current size of the vector, the new element
	 * is appended to the Vector.)
	 *
	 * @param      repl   the component to insert.
	 * @param      index   where to insert the new component.
	 * @exception  ArrayIndexOutOfBoundsException  if the index was invalid.
	 * @see        java.util.Vector#size
	 */
	public final void insertElementAt(Object repl, int index)
	{
	    if (index>=elementCount+1)
			throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
	    // Room for one more element has to exist before the shift into index+1.
	    ensureCapacity(elementCount + 1);
	    // When index equals elementCount, nothing moves and the element is appended.
	    System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
	    elementData[index] = repl;
	    elementCount++;
	}

	/**
	 * Adds the specified component to the end of this vector,
	 * increasing its size by one. The capacity of this vector is
	 * increased if its size becomes greater than its capacity.
	 *
	 * @param   repl   the component to be added.
	 */
	public final void addElement(Object repl)
	{
	    ensureCapacity(elementCount + 1);
	    elementData[elementCount++] = repl;
	}

	/**
	 * Removes the first occurrence of the argument from this vector.
	 * If the object is found in this vector, each component in the vector
	 * with an index greater or equal to the object's index is shifted
	 * downward to have an index one smaller than the value it had
	 * previously.
	 *
	 * @param   repl   the component to be removed.
	 * @return  <code>true</code> if the argument was a component of this
	 * 			vector; <code>false</code> otherwise.
	 */
	public final boolean removeElement(Object repl)
	{
	    // Matching uses equals on repl, so a null repl throws unless the vector is empty.
	    int i = indexOf(repl);
	    if (i >= 0)
	    { removeElementAt(i); return true; }
	    return false;
	}

	/**
	 * Removes all components from this vector and sets its size to
	 * zero.
	 */
    	public final void removeAllElements()
    	{
		// Only the live slots are cleared; the capacity stays the same.
		for (int i = 0; i<elementCount; i++) elementData[i] = null;  // Let gc do its work
		elementCount = 0;
    	}

	/**
	 * Returns a shallow copy of this vector. The copy will contain the
	 * same elements as the original.
	 *
	 * @return  a shallow copy of this vector
	 */
    public Object clone()
    {
		try
		{
	    	// super.clone copies elementCount and capacityIncrement; the array is then replaced so
	    	// the two vectors do not share storage.
	    	JUnsafeVector v = (JUnsafeVector) super.clone();
	    	// The copy has capacity exactly equal to size, zero for an empty vector.
	    	v.elementData = new Object[elementCount];
	    	System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
	    	return v;
		}
		catch (CloneNotSupportedException e) { throw new InternalError(); }
    }
    
	/**
	 * Converts the vector into readable string.
	 */
    public final String toString()
    {
    	// For an empty vector max is -1, the loop does not run, and the result is "[]".
    	int max = size() - 1;
    	StringBuffer buf = new StringBuffer();
    	Enumeration e = elements();
    
    	buf.append("[");
    
    	for (int i = 0; i <= max; i++)
    	{
    	    // The enumeration and the index advance together, so the loop ends exactly when the
    	    // elements run out.
    	    String s = String.valueOf(e.nextElement());
    	    buf.append(s);
    	    if (i < max) {buf.append(", ");}
    	}
    	buf.append("]");
    
    	return buf.toString();
    }	
    
}
