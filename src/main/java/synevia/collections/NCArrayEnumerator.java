package synevia.collections;

import java.util.Enumeration;

/**
 * A simple Enumerator which enumerates the elements of the array passed in
 * constructor

 */
public class NCArrayEnumerator implements Enumeration {
	Object[] arr;
	int count;
	public NCArrayEnumerator(Object[] arr) {
		this.arr=arr;
		count=0;
	}
	public boolean hasMoreElements() {
		// A null array is treated as empty.
		if(arr==null) return false;
		else return count < arr.length;
	}
	public Object nextElement() {
		// Throws ArrayIndexOutOfBoundsException once the array is exhausted.
		return arr[count++];
	}
}
