/*
 * Hash map using open addressing with linear probing over one flat array. locateIndex gives the
 * slot holding an equal key or the first free slot after the key's home slot; put lets it grow the
 * array first, while get and remove only probe. Removal empties the slot, then re-puts the later
 * keys of the same run so probes do not stop at the gap.
 */
package DalbeRen;

import java.io.Serializable;
import java.util.Dictionary;
import java.util.Enumeration;

public class JUnsafeTable extends Dictionary implements Cloneable, Serializable
{
  /**
   * Slot i keeps its key at index 2i and its value at 2i+1; a null key marks a free slot.
   */
  Object [] keyVal;
  int size;
  
  public JUnsafeTable (int initialSize, float loadFactor)
  { initialSize = Math.max (3, initialSize);
    keyVal = new Object [initialSize * 2]; }

  public JUnsafeTable (int initialSize)
  { initialSize = Math.max (3, initialSize);
    keyVal = new Object [initialSize * 2]; }

  public JUnsafeTable ()
  { this (3); }

  int locateIndex (Object key, boolean doGrow)
  {
    // Grows once size reaches two thirds of the slots. The request is three times the capacity:
    // with 3 slots (6 entries) the third put sees 2*3 >= 6, asks for 9, and the array becomes 18
    // entries.
    if (doGrow && size * 3 >= keyVal.length)
    {
      try
      { ensureCapacity ((keyVal.length*3)/2); }
      catch (Exception e)
      { e.printStackTrace (); }
    }
    int cnt=0;
    // Home slot is the non-negative hash modulo the slot count, doubled to get the key's array
    // index; probing then steps two entries at a time, wrapping around.
    int hpos = 2 * (
                    (key.hashCode () & 0x7fffffff) % (keyVal.length >> 1)
                   );
    int pos;

    for (pos = hpos; keyVal [pos] != null && !key.equals (keyVal [pos]); pos = ((pos + 2) % keyVal.length) )
      cnt++;
    return pos >> 1;
  }

  public int size ()
  { return size; }

  public boolean isEmpty()
  { return size == 0; }

  public Enumeration keys()
  { return new JHashtableEnumerator(this, true); }

  public Enumeration elements()
  { return new JHashtableEnumerator(this, false); }

  /** returns true, if the given object is inside the hash table */
  public boolean contains(Object value)
  {
    // Linear scan over all values, compared with equals.
    for (Enumeration en = elements (); en.hasMoreElements ();)
      if (en.nextElement ().equals (value)) return true;
    return false;
  }

  /** returns true, if value is inside the hash table */
  public boolean containsKeyByIdentity(Object value)
  {
    // Also scans the values, comparing by reference with ==.
    for (Enumeration en = elements (); en.hasMoreElements ();)
      if (en.nextElement () == value) return true;
    return false;
  }

  /**
   * A key stored with a null value counts as absent.
   */
  public boolean containsKey(Object key)
  {return get(key) != null;}

  public Object get(Object key)
  {
    int pos = locateIndex (key, false);
    return keyAt (pos) != null ? valueAt (pos) : null;
  }

  public Object put(Object key, Object value)
  {
    int pos = locateIndex (key, true);
    // Only a key not yet present raises size; an existing key keeps its slot and its old value is
    // returned.
    if (keyAt (pos) == null) size++;
    Object tmp = valueAt (pos);
    setKeyValue (pos, key, value);
    return tmp;
  }

  public Object remove(Object keyOrg)
  {
    int pos = locateIndex (keyOrg, false);
    if (keyAt (pos) == null) return null;
    Object key = keyOrg;
    Object prev = valueAt (pos);
    Object item = null;
    setKeyValue (pos, null, null);
    size--;
    // Walks the run after the emptied slot up to the next free one; each key not at its home slot
    // is taken out and put again, so it can move back into the gap.
    for (pos = (pos + 1) % getCapacity (); (key = keyAt (pos)) != null; pos = (pos + 1) % getCapacity ())
    {
      item = valueAt (pos);
      if ( ((key.hashCode () & 0x7fffffff) % getCapacity ()) != pos)
      { size--; setKeyValue (pos, null, null); put (key, item); }
    }
    return prev;
  }

  public void clear()
  {
    if (size==0) return;
    size = 0;
    for (int n = getCapacity ()-1; n >= 0; n--)
      setKeyValue (n, null, null);
  }

  public Object clone()
  {
    JUnsafeTable res = new JUnsafeTable (size);
    res.keyVal = new Object [keyVal.length];
    // Shallow copy: both tables refer to the same key and value objects.
    System.arraycopy (keyVal, 0, res.keyVal, 0, keyVal.length);
    res.size = size;
    return res;
  }

  Object keyAt (int i)
  { return keyVal [i << 1]; }

  void ensureCapacity (int newCap)
  {
    // Rehashes by putting every old pair into the new array; size is reset because put counts each
    // pair again.
    if (keyVal.length <= newCap<<1)
    {
      Object [] old = keyVal;
      keyVal = new Object [newCap<<1];
      size = 0;
      for (int n = old.length-2; n >= 0; n-=2)
        if (old [n] != null) put (old [n], old [n+1]);
    }
  }

  Object valueAt (int i)
  { return keyVal [(i << 1)+1]; }

  void setKeyValue (int i, Object key, Object value)
  {
    keyVal [i << 1] = key;
    keyVal [(i << 1)+1] = value;
  }

  public int getCapacity ()
  {
    return keyVal.length >> 1;
  }
}
