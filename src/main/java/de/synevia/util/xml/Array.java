package de.synevia.util.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**  A dynamic array implementation.
 */
public class Array {

	/** The data contents.  All we realy need, the rest is convenience.
	 */
	protected Object[] data;

	/** The count is the next free entry.  Never bigger than the size of
	 * the data array.
	 */
	protected int count = 0;

	/** If we have an sorted array, searches use a binary search
	 * instead of a linear one.
	 */
	protected boolean sorted = false;
	
	/** Creates an array of size initialSize.
	 */
	public Array(int initialSize) {
		data = new Object[initialSize];
	}

	/** Creates an array of size 10.
	 */
	public Array() {
		this(10);
	}

	public synchronized void copyInto(Object[] anArray) {
		System.arraycopy(data, 0, anArray, 0, count);
	}

	public synchronized void trimToSize() {
		if(data.length != count) {
			Object[] temp = new Object[count];
			System.arraycopy(data, 0, temp, 0, count);
			data = temp;
		}
	}

	/** Grows the data array to at least minCapacity, at least doubling it.
	 */
	public void ensure(int minCapacity) {
		if(minCapacity > data.length) {
			// Doubling keeps repeated appends cheap. For example, a length of 10 that needs 11
			// grows to 20.
			int size = Math.max(data.length << 1, minCapacity);
			Object[] newData = new Object[size];
			if(count > 0)
				System.arraycopy(data, 0, newData, 0, count);
			data = newData;
		}
	}

	public synchronized void ensureCapacity(int minCapacity) {
		ensure(minCapacity);
	}

	public synchronized void setSize(int newSize) {
		if(newSize < data.length) {
			// Clears the slots from newSize up to count so they drop their references. When
			// newSize is above count the length is negative and nothing is cleared.
			arrayclean(data, newSize, count - newSize);
		} else {
			ensure(newSize);
		}
		count = newSize;
	}

	public int capacity() {
		return data.length;
	}

	public int size() {
		return count;
	}

	public int count() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public synchronized XMLIterator elements() {
		// An empty array hands out the shared empty iterator and allocates nothing.
		if(count==0)
			return XMLIterator.empty;
		return new ArrayIterator();
	}

	/** Returns the data array.  Use this method with care and
	 * take a very close look to the implementation.
	 */
	public Object[] internal() {
		return data;
	}
	
	/** Tests for occurrence of obj in this array.
	 */
	public boolean contains(Object obj) {
		return indexOf(obj,0) >= 0;
	}

	public int indexOf(Object obj) {
		return indexOf(obj, 0);
	}
	
	public synchronized int indexOf(Object obj, int index) {
		if(sorted)
			return indexOfSorted(obj, index);
		for(; index < count; index++) {
			if( isEqual(obj, data[index]) )
				return index;
		}
		return -1;
	}

	/** Search binary for an object.
	 * @param obj - object to search for
	 * @return -1 if not found, the index if found.
	 */
	public int indexOfSorted(Object obj) {
		return indexOfSorted(obj, 0);
	}

	/** Do the real algorithm.  It returns an insert *position* if not found,
	 * that is inside the array for 0 <= result <= count
	 * @param obj - object to search for
	 * @param start - start index
	 * @return not found or count => count, else the index for insert.
	 */
	public synchronized int indexOfSorted0(Object obj, int start) {
		int hi = count;
		int md;
		
		// The loop keeps every entry from hi up to count at or above obj, and every entry below
		// start under it. It stops when start meets hi. For example, with count 4 and start 0, md
		// takes the values 2, then 1 or 3, and so on.
		while ((md = (start+hi) >> 1) != hi) {
			if (isGreaterOrEqual(data[md], obj))
				hi = md;
			else
				start = md + 1;
		}
		// This is the first index whose element is at or above obj, or count if there is none.
		// Inserting at this position keeps the order.
		return md;
	}
	
	/** Search binary for an object.
	 * @param obj - object to search for
	 * @param start - start index
	 * @return -1 if not found, the index if found.
	 */
	public synchronized int indexOfSorted(Object obj, int start) {
		start = indexOfSorted0(obj, start);
		// The insert position can point at a larger element, so equality is checked before the
		// index is returned.
		return ((start < count) && isEqual(obj, data[start])) ? start : -1;
	}

	public int indexOfID(Object obj) {
		return indexOfID(obj, 0);
	}
	
	public int indexOfID(Object obj, int index) {
		for(; index < count; index++) {
			if(obj == data[index])
				return index;
		}
		return -1;
	}

	public int lastIndexOf(Object obj) {
		return lastIndexOf(obj, count - 1);
	}

	public synchronized int lastIndexOf(Object obj, int index) {
		if(sorted) {
			// Starts at the first equal element and moves right while the next element is still
			// equal, stopping at index.
			int low = indexOfSorted(obj, 0);
			while(low < index) {
				if(isEqual(obj, data[low + 1]))
					low++;
				else
					break;
			}
			return low;
		}
		for(; index >= 0; index--) {
			if(isEqual(obj, data[index]))
				return index;
		}
		return -1;
	}

	public int lastIndexOfID(Object obj) {
		return lastIndexOfID(obj, count - 1);
	}

	public int lastIndexOfID(Object obj, int index) {
		for(; index >= 0; index--) {
			if(obj == data[index])
				return index;
		}
		return -1;
	}

	public Object at(int index) {
		if(index >= count)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		return data[index];
	}

	public Object get(int index) {
		return at(index);
	}

	public synchronized Object elementAt(int index) {
		return at(index);
	}

	public synchronized Object firstElement() {
		return first();
	}

	public Object first() {
		if(count == 0)
			throw new NoSuchElementException();
		return data[0];
	}

	public synchronized Object lastElement() {
		return last();
	}
	
	public Object last() {
		if(count == 0)
			throw new NoSuchElementException();
		return data[count - 1];
	}

	public synchronized void setElementAt(Object obj, int index) {
		set(obj, index);
	}

	public void set(Object obj, int index) {
		if(index >= count)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);
		data[index] = obj;
	}


	public synchronized void removeElementAt(int index) {
		remove(index);
	}

	public void remove(int index) {
		// masking the sign bit also rejects negative indices
		if((index & 0x7fffffff) >= count) 
			throw new ArrayIndexOutOfBoundsException(index + " >= " + count);  
		// j is the number of elements after index. For example, count 5 and index 1 gives 3
		// elements to shift left.
		int j = count - index - 1;

		if(j > 0)
			System.arraycopy(data, index + 1, data, index, j);
		data[--count] = null; // for gc
	}

	/** Inserts obj at 0 <= index <= count; index == count appends.
	 * The data array grows if it is full.
	 */
	public synchronized void insertElementAt(Object obj, int index) {
		insert(obj, index);
	}

	public void insert(Object obj, int index) {
		if(index > count)
			throw new ArrayIndexOutOfBoundsException(index + " > " + count);
		// When the array is full, the elements on each side of index are copied straight into the
		// larger array with the gap already open, so each element moves only once.
		if(count + 1 > data.length) {
			int size = Math.max(data.length << 1, count + 1);
			Object[] newData = new Object[size];
			if(index < count)
				System.arraycopy(data, index, newData, index + 1, count - index);
			if(index > 0)
				System.arraycopy(data, 0, newData, 0, index);
			data = newData;
		} else {
			if(index < count)
				System.arraycopy(data, index, data, index + 1, count - index);
		}
		data[index] = obj;
		count++;
	}

	public void add(Object obj) {
		// A sorted array inserts at the lower-bound position, so a new element goes in front of
		// any equal ones.
		if(sorted)
			insert(obj, indexOfSorted0(obj, 0));
		else {
			if(count >= data.length)
				ensure(count + 1);
			data[count++] = obj;
		}
	}

	public synchronized void addElement(Object obj) {
		add(obj);
	}
	
	public void addAll(Enumeration enumeration) {
		while ( enumeration.hasMoreElements() )
			add( enumeration.nextElement() );
	}

	public void addAll(Object[] array) {
		for(int n=0; n<array.length; n++)
			add( array[n] );
	}
		
	public synchronized boolean removeElement(Object obj) {
		return remove(obj);
	}
	
	public boolean remove(Object obj) {
		int n = indexOf(obj);
		if(n >= 0) {
			removeElementAt(n);
			return true;
		}
		return false;
	}

	/** Replace an object by another.
	 *  Search is done with indexOf.
	 */
	public boolean replace(Object obj, Object replacement) {
		int n = indexOf(obj);
		if(n >= 0) {
			data[n] = replacement;
			return true;
		}
		return false;
	}
	
	public void removeAll(Enumeration enumeration) {
		while ( enumeration.hasMoreElements() )
			remove( enumeration.nextElement() );
	}

	public synchronized void removeAllElements() {
		removeAll();
	}

	public void removeAll() {
		arrayclean(data, 0, count);
		count = 0;
	}

	public Object push(Object obj) {
		add(obj);
		return obj;
	}

	public Object pop() {
		if(count == 0)
			throw new NoSuchElementException();
		Object res = data[--count];
		data[count] = null; 
		return res;
	}
	
	public Object peek() {
		return count > 0 ? data[count-1] : null;
	}

	/** 
	 * @param depth zero is top.
	 */
	public Object peek(int depth) {
		return count > depth ? data[count-1 - depth] : null;
	}
		
	public void sort() {
		// Only the first count entries are sorted; the unused tail stays null.
		quickSort(data, 0, count);
		sorted = true;
	}

	public void ensureSorted() {
		if(!sorted)
			sort();
	}

	public void setUnsorted() {
		sorted = false;
	}
	

	
	protected boolean isEqual(Object obj1, Object obj2) {
		if(obj1==obj2) return true;
		if(obj1==null || obj2==null) return false;
		return obj1.equals(obj2);
	}

	/** Compares by toString(); null sorts first.
	 */
	protected boolean isGreaterOrEqual(Object o1, Object o2) {
		// Ordering uses the toString text. Two different objects that print the same count as
		// equal for sorting and binary search.
		if(o1==o2)	
			return true;
		if(o1==null)	
			return true;
		if(o2==null)	
			return false; // && o1 != null
		return o1.toString().compareTo(o2.toString()) >=0;
	}

	/* --- internal classes --- */

	class ArrayIterator implements XMLIterator {
		int idx = 0;
		
		public boolean hasMoreElements() { 
			return idx < count;
		}
		
		public Object nextElement() { 
			// at() checks against the current count, so reading past an element removed during
			// iteration throws.
			return at(idx++);
		}
	
		public int available() {
			return count - idx;
		}

		public XMLIterator reset() {
			idx = 0;
			return this;
		}
		
	}
	
	/* --- quick sort --- */

	/** Sorts a[lo0 .. hi0-1] in place.
	 */
	public void quickSort(Object a[], int lo0, int hi0) {
		int lo = lo0;
		// From here on hi0 is an inclusive upper bound.
		int hi = --hi0;

		// Ranges of zero or one element are already sorted.
		if(hi0 <= lo0) return;

		// The pivot is held by value because swaps move the element that sits at the middle index.
		Object mid = a[(lo0 + hi0) >> 1];

		while(lo<=hi) {
			// find a element...
			for(;lo<hi0;lo++) {
				if(isGreaterOrEqual(a[lo], mid))
					break;
			}
			// find b element...
			for(;hi>lo0;hi--) {
				if(isGreaterOrEqual(mid, a[hi]))
					break;
			}
			if (lo <= hi) {
				Object t = a[lo];
				a[lo++] = a[hi];
				a[hi--] = t;
			}
		}
		// The recursive calls take exclusive upper bounds, hence the +1.
		if(lo0<hi) quickSort(a, lo0, hi+1);
		if(lo<hi0) quickSort(a, lo, hi0+1);
	}

	/* --- static conveniece --- */
	/** Clean the array space.
	 */
	public static void arrayclean(Object[] ptr, int base, int len) {
		arrayfill(ptr, null, base, len);
	}

	/** Fill the array with object.
	 */
	public static void arrayfill(Object[] ptr, Object o, int base, int len) {
		// Short fills use a plain loop.
		if(len < 10) {
			while(len-->0) {ptr[base+len] = o;}
			return;
		}
		// Fills 8 slots, then doubles the filled block with arraycopy, and a last copy covers the
		// rest. For example, len 20 copies 8 slots to reach 16 and then copies 4 more.
		ptr[base++] = o; ptr[base++] = o; ptr[base++] = o; 
		ptr[base++] = o; ptr[base++] = o; ptr[base++] = o; 
		ptr[base++] = o; ptr[base++] = o;
		int mark = 8;
		base -= mark; 
		// double the filled block by copying it onto itself
		while((mark << 1) < len) {
			System.arraycopy(ptr, base, ptr, base + mark, mark);
			mark <<= 1;
		}
		System.arraycopy(ptr, base, ptr, base + mark, len - mark );
	}
}
