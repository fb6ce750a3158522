package de.synevia.util.xml;

/**
 * Provides easy use of object arrays, using reflection to create
 * typed arrays at runtime.
 */
public class ArrayUtil {

	/** Typed array content.
	 */
	protected Object[] array = null;

	/** Array of objects added lately.
	 */
	protected Object[] added = null;
	
	/** Array of objects removed lately.
	 */
	protected Object[] removed = null;
	
	/** Current array content, which can be null.
	 */ 
	protected Object[] result = null;

	/** The base type of the elements inside the array.
	 */
	public Class clazz;

	/** Create a typed array wrapper.  A null type is not allowed.
	 */
	public ArrayUtil(Class type, Object[] content) {
		if(type == null) 
			throw new IllegalArgumentException("null");
		this.clazz = type;
		result = content;
		array = content;
	}


	/** Create an array wrapper typed by the component type of array,
	 * which must not be null.
	 */
	public ArrayUtil(Object[] array) {
		// The array must not be null, since its runtime component type becomes clazz.
		this(array.getClass().getComponentType(), array);
	}

	public final Object[] getArray() { return array; }
	public final Object[] getResult() { return result; }
	public final Object[] getAdded() { return added; }
	public final Object[] getRemoved() { return removed; }

	/** Never returns null.
	 */
	public final Object[] getValidResult() {
		// The empty array is created with type clazz, so callers can cast it to the typed array.
		return result == null ? newArray(0) : result;
	}
		
	/** Test for containment of an object in the array.
	 */
	public boolean contains(Object obj) {
		return indexOf(obj) >= 0;
	}

	/** Find index of object in array, compared by identity.
	 */
	public int indexOf(Object obj) {
		// Comparison is by identity, and null is never found.
		if(result == null || obj == null) return -1;
		for(int i=0; i<result.length; i++) {
			if(result[i] == obj)
				return i;
		}
		return -1;
	}
	
	public ArrayUtil add(Object[] objs) {
		if(objs == null) return this;
		for(int i=0; i<objs.length; i++) {
			add(objs[i]);
		}
		return this;
	}

	public ArrayUtil add(Object obj) {
		if(obj == null) return this;
		// The first element creates a single array that serves as both result and added.
		if(result == null || result.length == 0) {
			result = added = newArray(1);
			result[0] = obj;
			return this;
		} 
		// Objects already present by identity are skipped, so result holds no duplicates.
		if(!contains(obj)) {
			Object[] app = append(result, obj);
			// While result and added are the same array, both move to the new copy. Otherwise
			// added grows on its own.
			if(result == added) {
				result = app;
				added = app;
			} else {
				result = app; 
				added = append(added, obj);
			}
		}
		return this;
	}

	public ArrayUtil insertAt(Object obj, int index) {
		if(obj == null) return this;
		if(result == null || result.length == 0) {
			result = added = newArray(1);
			// The new array has length 1, so only index 0 works here; any other index throws
			// ArrayIndexOutOfBoundsException.
			result[index] = obj;
			return this;
		} 
		Object[] app = insertAt(result, obj, index);
		if(result == added) {
			result = app;
			added = app;
		} else {
			result = app;
			added = append(added, obj);
		}
		return this;
	}

	public ArrayUtil remove(Object[] objs) {
		if(objs == null) return this;
		for(int i=0; i<objs.length; i++)
			remove(objs[i]);
		return this;
	}

	public ArrayUtil remove(Object obj) {
		if(obj == null || result == null) return this;
		int i = indexOf(obj);
		if(i >= 0) {
			result = removeAt(result, i);
			removed = append(removed, obj);
		}
		return this;
	}

	public ArrayUtil removeAt(int i) {
		if(result == null) return this;
		// A negative i is ignored; an i past the end throws from the array access.
		if(i >= 0) {
			Object obj = result[i];
			result = removeAt(result, i);
			removed = append(removed, obj);
		}
		return this;
	}

	public ArrayUtil set(Object[] objs) {
		if(objs == null || objs.length == 0) {
			// If removed is empty, append returns result itself, so removed then refers to the old
			// array.
			removed = append(removed, result);
			result = null;
			return this;
		}
		if(result == null) {
			// If added is empty, added and result end up as the same objs array.
			added = append(added, objs);
			result = objs;
			return this;
		}
		// added
		for(int i=0; i<objs.length; i++)
			if(!contains(objs[i]))
				added = append(added, objs[i]);
		Object[] old = result;
		result = objs;
		// remove
		for(int i=0; i<old.length; i++)
			if(!contains(old[i]))
				removed = append(removed, old[i]);
		return this; 
	}

	/** Append an object to an array.  The object must be assignable to
	 * the clazz member.  Returns always a new array.
	 */
	public Object[] append(Object[] array, Object obj) {
		Object[] res = null;
		if(array == null || array.length == 0) {
			res = newArray(1);
			res[0] = obj;
			return res;
		}
		res = newArray(array.length + 1);
		System.arraycopy(array, 0, res, 0, array.length);
		res[array.length] = obj;
		return res;
	}

	/** Append array objects to array.  If one of both is null or empty,
	 * the other one is returned, otherwise a new array.
	 */
	public Object[] append(Object[] array, Object[] array2) {
		if(array == null || array.length == 0) {
			return array2;
		}
		if(array2 == null || array2.length == 0) {
			return array;
		}
		Object[] res = newArray(array.length + array2.length);
		System.arraycopy(array, 0, res, 0, array.length);
		System.arraycopy(array2, 0, res, array.length, array2.length);
		return res;
	}

	/** Inserts an object into an array.  The object must be assignable to
	 * the clazz member.  Returns always a new array.
	 */
	public Object[] insertAt(Object[] array, Object obj, int index) {
		Object[] res = newArray(array.length + 1);
		if(index > 0) System.arraycopy(array, 0, res, 0, index);
		res[index] = obj;
		if(index < array.length)
			System.arraycopy(array, index, res, index+1, array.length - index);
		return res;
	}

	/** Remove an entry from an array.  Returns always a new array.
	 */
	public Object[] removeAt(Object[] array, int index) {
		// The array must not be empty. The result is one element shorter, with the elements after
		// index shifted down by one.
		Object[] res = newArray(array.length - 1);
		if(index > 0) System.arraycopy(array, 0, res, 0, index);
		if(index < res.length)
			System.arraycopy(array, index + 1, res, index, res.length - index);
		return res;
	}

	/** Construct an array of the clazz member type.
	 */
	public Object[] newArray(int size) {
		return newArray(clazz, size);
	}

	/** Construct an array.
	 */
	public static Object[] newArray(Class clazz, int size) {
		// The array's runtime type is clazz, so storing an element of another type throws
		// ArrayStoreException.
		return (Object[])java.lang.reflect.Array.newInstance(clazz, size);	
	}
}
