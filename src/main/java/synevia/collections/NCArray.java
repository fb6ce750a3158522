package synevia.collections;

import java.util.Enumeration;
import java.util.Vector;

/*
 * This class is an UNSAFE ARRAY.
 * length is not public (for the user), but could be public!
 * if you change length it isn't sure that will do what you thought.
 */

/**
* a dynamically sized array.
* can be used for stacks where you push and pop on the end of the array.
*
* advantage over JWStack is that you could look into other items or remove
* them in the middle and not only on the top.
*/

public class NCArray extends NCIndexedCollection implements
				INCEnumerateable, INCDynArray {
	public Object[]    array;
	public int         size; // next empty in array
	/**
	 * Starts empty; the capacity only sets the size of the first backing array.
	 */
	public NCArray(final int initialCapacity) { // e.g. 80
		array=new Object[initialCapacity];
		size=0;
	}
	public NCArray(final Object[] arr) {
		// The backing array is sized exactly to the source array.
		this(arr.length);addAll(arr);
	}
	public void setCapacity(int newSize) {
		Object[] newArray=new Object[newSize];
		// Shrinking below size drops the trailing elements.
		size=size > newSize ? newSize : size;
		System.arraycopy(array,0,newArray,0,size);
		array=newArray;
	}
	/** make pool larger, keep all already in pool, size = size !!
	*
	*/
	public void ensureCapacity(int minCap) {
		if(array.length<minCap) {
			setCapacity(minCap);
		}
	}
	public void setSize(int newSize) {
		// Cleared slots are nulled so that the dropped elements are no longer referenced.
		if(newSize<=size)
			for(int n=newSize;n<size;n++) array[n]=null;
		else
			ensureCapacity(newSize);
		size=newSize;
	}
	/**	returns an enumeration over the elements from index 0 to size-1.
	 */
	public Enumeration enumerate() {
		return new ArrayEnumerator(this);
	}
	
	
	// Implement INCCollection operations
	public INCCollection add(Object o) {
		// Grows to about 1.5 times the needed size, e.g. size 10 in a full array of 10 grows it to
		// 16.
		ensureCapacity((size+1)*3/2);
		array[size++]=o;
		return this;
	}
	public Object rem(Object o) {
		int i=indexOf(o);
		if(i>=0) {
			Object tmp=at(i);
			remAt(i);
			return tmp;
		}
		else return null;
	}
	public void remAll() {
		setSize(0);
	}
	// for NCArray .size() is better
	public int size() {
		return size;
	}
	public int length() {
		return size;
	}
	
	
	// now specific methods for indexed collection/Array/List
	public void remAt(int index) {
		if(index>=size)
			throw new ArrayIndexOutOfBoundsException("index "+index+" size "+size);
		int l = size - index - 1;
		// Shifts the tail left by one, then nulls the vacated last slot.
		System.arraycopy(array, index+1,
			array, index,
			size - index - 1);
		size--;
		array[size]=null;
	}
	public void setAt(int index, Object o) {
		if(index>=size)
			throw new ArrayIndexOutOfBoundsException("index "+index+" size "+size);
		array[index]=o;
	}
	/** this can be packed in the other insAt if you pass -1
	* -1 ist not handled in that method to speed up this case
	*/
	public void insAfter(int index, Object o) {
		index++;
		insAt(index,o);
	}
	public INCDynArray insAt(int index, Object o) {
		// Inserting at size appends; any larger index throws.
		if(index==size)
			add(o);
		else {
			if(index>=size) throw new ArrayIndexOutOfBoundsException("index "+index+" size "+size);
			// Grows by just one slot, unlike add.
			ensureCapacity(size+1);
			System.arraycopy(array,index,array,index+1,size-index);
			array[index]=o;
			size++;
		}
		return this;
	}
	public void push(Object o) {
		add(o);
	}
	public Object pop() {
		Object res=last();
		// When last() gives null, nothing is removed.
		if(res!=null)
			remAt(size()-1);
		return res;
	}
	public Object at(int index) {
		if(index>=size)
			throw new ArrayIndexOutOfBoundsException("index "+index+" size "+size);
		return array[index];
	}
	public void addAll(Enumeration e) {
		while(e.hasMoreElements())
			add(e.nextElement());
	}
	public void addAll(Vector v) {
		addAll(v.elements());
	}
	public void addAll(final Object[] arr) {
		addAll(new NCArrayEnumerator(arr));
	}

	
	public INCEnumerateable copyDeep() {
		NCArray result=(NCArray)copyShallow();
		// The clone gets its own backing array, but the elements themselves are still shared.
		result.array=array.clone();	
		return result;
	}
	
}
