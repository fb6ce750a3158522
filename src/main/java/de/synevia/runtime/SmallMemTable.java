package de.synevia.runtime;

import java.util.Dictionary;
import java.util.Enumeration;

/**
 * Dictionary stored in one array of key/value pairs. A null key marks a free slot, so null keys
 * cannot be stored.
 */
public class SmallMemTable
extends Dictionary
implements Cloneable, java.io.Serializable
{
	Object[] keyVal;
	int size;

	public SmallMemTable( int initialSize) {
		initialSize= Math.max( 3, initialSize);
		keyVal= new Object[ initialSize * 2];
		}
	public SmallMemTable() {
		this( 3);
		}
	// open addressing: keys live at even slots, their values at the following odd slot
	int locateIndex( Object key, boolean doGrow) {
		// Grows once half the slots are taken, to four times size. For example, capacity 3 holding
		// 2 entries becomes capacity 8. This keeps a free slot for the probe loop below to stop
		// at.
		if ( doGrow && size *4 >= keyVal.length)
			try {
				ensureCapacity( size *4);
				} catch(Exception e) { e.printStackTrace(); }
		// The home slot is the non-negative hash modulo the capacity, doubled for the pair layout.
		int cnt = 0, pos, hpos = 2*(( key.hashCode()& 0x7fffffff) % ( keyVal.length >> 1));
		for( pos= hpos; keyVal[ pos] != null && !key.equals( keyVal[ pos]); pos= (pos+2)% keyVal.length) {
			cnt++;
			}
		return pos>>1;
		}
	/**
	* Returns the number of elements contained in the hashtable.
	* @return  the number of elements contained in the hashtable.
	*/
	public int size() {
		return size;
		}
	/**
	* Tests if this hashtable maps no keys to values.
	* @return  <code>true</code> if this hashtable maps no keys to values;
	*          <code>false</code> otherwise.
	*/
	public boolean isEmpty() {
		return size <= 0;
		}
	/**
	* Returns an enumeration of the keys in this hashtable.
	* @return  an enumeration of the keys in this hashtable.
	* @see     #elements()
	*/
	public Enumeration keys() {
		return new JHashtableEnumerator( this, true);
		}
	/**
	* Returns an enumeration of the keys in this cloned hashtable snapshot.
	* @return  an enumeration of the keys in this hashtable.
	* @see     #elements()
	*/
	public Enumeration clonedKeys() {
		SmallMemTable newOne = (SmallMemTable) clone();
		return new JHashtableEnumerator( newOne, true);
		}
	/**
	* Returns an enumeration of the values in this hashtable.
	* @return  an enumeration of the values in this hashtable.
	* @see     #keys()
	*/
	public Enumeration elements() {
		return new JHashtableEnumerator( this, false);
		}
	public boolean contains( Object value) {
		for ( Enumeration en = elements(); en.hasMoreElements(); ) {
			Object v = en.nextElement();
			if ( v == null ? value == null : v.equals( value))
				return true;
			}
		return false;
		}
	public boolean containsKeyByIdentity( Object value) {
		for ( Enumeration en = keys(); en.hasMoreElements(); )
			if ( en.nextElement()==value)
				return true;
		return false;
		}
	public boolean containsKey( Object key) {
		// A key stored with a null value still counts in size but is reported as absent here.
		return get( key) != null;
		}
	public Object get( Object key) {
		int n = locateIndex( key, false);
		return keyAt( n) != null ? valueAt( n) : null;
		}
	public Object put( Object key, Object value) {
		int n = locateIndex( key, true);
		if ( keyAt( n) == null)
			size++;
		Object tmp = valueAt( n);
		setKeyValue( n, key, value);
		return tmp;
		}
	public Object remove( Object keyOrg) {
		int n = locateIndex( keyOrg, false);
		if ( keyAt( n) == null)
			return null;
		Object key = keyOrg;
		Object item = null, prev = valueAt( n);
		setKeyValue( n, null, null);
		size--;
		// re-insert following entries of the probe chain that are not at their home slot
		for ( n = (n+1)% getCapacity(); ( key= keyAt( n)) != null; n= (n+1)% getCapacity()) {
			item = valueAt( n);
			// An entry away from its home slot may have probed past the slot just freed, and
			// re-putting it keeps it reachable. Size is lowered first because put raises it again.
			if ( (key.hashCode()&0x7fffffff) % getCapacity() != n) {
				size--;
				setKeyValue( n, null, null);
				put( key, item);
				}
			}

		return prev;
		}
	public void clear() {
		if ( size == 0)
			return;
		size = 0;
		for ( int n = getCapacity()-1; n >= 0; n--)
			setKeyValue( n, null, null);
		}
	public Object clone() {
		SmallMemTable res = new SmallMemTable( size);
		// Keeps the same capacity, so every pair stays at its slot. Keys and values are shared,
		// not copied.
		res.keyVal = new Object[ keyVal.length];
		System.arraycopy( keyVal, 0, res.keyVal, 0, keyVal.length);
		res.size = size;
		return res;
		}
	Object keyAt( int i) {
		return keyVal[ i<<1];
		}
	void ensureCapacity( int newCap) {
		// newCap counts slots, while the array holds twice as many elements.
		if ( keyVal.length > newCap<<1)
			return;
		Object[] old = keyVal;
		keyVal = new Object[ newCap<<1];
		// Positions depend on capacity, so every pair is re-put, and put counts size up again.
		size = 0;
		for ( int n= old.length-2; n >= 0; n -= 2)
			if ( old[ n] != null)
				put( old[ n], old[ n+1]);
		}
	Object valueAt( int i) {
		return keyVal[ (i<<1)+1];
		}
	void setKeyValue( int i, Object key, Object value) {
		keyVal[ i<<1] = key;
		keyVal[ (i<<1)+1] = value;
		}
	public int getCapacity() {
		return keyVal.length >> 1;
		}
	}
