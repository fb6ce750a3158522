package de.synevia.util.xml;

public class ArrayIterator implements XMLIterator {
	/* field for the next index to read */
	int idx = 0;
	
	/* field the start of this array */
	int offs;
	
	/* upper bound for the enumeration */
	int max;

	/* The array or object itself */
	Object content;
	
	/** Create an Iterator for the array 
	 */
	public ArrayIterator(Object[] array) {
		this(array, 0, -1);
	}

	public ArrayIterator(Object single) {
		this.content = single;
		offs = 0;
		idx  = 0;
		max  = 1;
	}
	
	/** Create an Iterator.  If the lenght is negative, the rest
	 * of array is used.
	 * @exception IndexOutOfBoundsException if bounds are not inside the array
	 */
	public ArrayIterator(Object[] array, int start, int len) {
		content = array;
		idx = offs = start;
		// A null array gives zero length. A negative len is replaced by the rest of the array.
		len = array != null ? (len < 0 ? array.length - start : len) : 0;
		max = offs + len;
		// Bounds are checked only when there is something to iterate.
		if(len > 0 && 
		   (start<0 || max > array.length))
			throw new IndexOutOfBoundsException();
	}

	public boolean hasMoreElements() { 
		return idx < max; 
	}
		
	public Object nextElement() {
		if(idx >= max) throw new IndexOutOfBoundsException();
		// Single-object mode returns the wrapped object once, when content is not an Object array.
		if(max == 1 && !(content instanceof Object[])) {
			idx++;
			return content;
		}
		return ((Object[])content)[idx++];
	}
	
	public int available() {
		return max - idx;
	}

	public XMLIterator reset() {
		idx = offs; 
		return this;
	}
}
