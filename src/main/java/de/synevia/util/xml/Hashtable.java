/*
 * A hash map from non-null keys to values that also serves as a DataSet of string fields. It uses
 * open addressing, with each key and its value stored side by side in one Object array. Every
 * lookup and insert goes through locateIndex, which hashes to an even cell and steps two cells at
 * a time until it meets the key or an empty slot. Puts grow the array before it gets two thirds
 * full, and removal re-places the rest of the probe cluster so that later lookups still reach it.
 * The protected index methods take pair indexes, which they double to reach the key cell.
 */
package de.synevia.util.xml;

import java.util.NoSuchElementException;

public class Hashtable implements DataSet {
/**
 * size counts stored pairs; threshold is the size at which the next insert grows the table, e.g.
 * 15 pairs give an array of 30 and threshold (30+2)/3 = 10, two thirds of the pairs.
 */
protected int size = 0, threshold = 0;
/**
 * Keys sit at even indexes with each value right after its key; a null key cell marks an empty
 * slot.
 */
protected Object[] data;
public final static int INITIAL_CAPACITY = 15;
public Hashtable() { this(INITIAL_CAPACITY); }
public Hashtable(int capacity) { resizeToCapacity(capacity); }

public String getField(String key) {
  Object val = get(key);
  return val != null ? val.toString() : null;
}
public void putField(String key, String val) { put(key, val); }

public int getFieldCount() { return size(); }
public XMLIterator getFieldNames() { return keys(); }

/**
 * Both enumerators share the array and walk it from the end; an empty table yields the shared
 * empty iterator.
 */
public XMLIterator keys() { return size == 0 ? XMLIterator.empty : new HashtableEnumerator(true); }
public XMLIterator elements() { return size == 0 ? XMLIterator.empty : new HashtableEnumerator(false); }

/**
 * Only the low 8 bits of each char count, read from last to first, mixed into two accumulators
 * shifted in opposite directions and then added; e.g. "A" gives h = 65 and gs = 65<<24, so the
 * result is 1090519105.
 */
public final static int stringHash(String key) {
  int val, h = 0, gs = 0;
  for (int idx = key.length()-1; idx >= 0; idx--) {
    val = key.charAt(idx) & 0xff;
    h = ((h << 13) | val) ^ (h >>> 19);
    gs = ((gs >>> 13) | (val << 24)) ^ (gs << 19);
  }
  return h + gs;
}
static Class stringClass;
/**
 * Keys of exactly class String use stringHash, and any other key uses its own hashCode; the String
 * class is looked up once and cached in stringClass.
 */
protected int hashCode(Object key) {
  return (key.getClass() == (stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)) ?
      stringHash((String)key) : key.hashCode();
}

/**
 * key1 must be non-null; callers pass the search key first.
 */
protected boolean isEqualKey(Object key1, Object key2) {
  return key1 == key2 || key1.equals(key2);
}
public boolean isEqualValue(Object val1, Object val2) {
  return val1 == val2 || (val1 != null && val2 != null && val1.equals(val2));
}

/**
 * Returns the key cell holding the key, or the first empty cell on its probe path. The hash is
 * scrambled, masked non-negative, reduced modulo the pair count and doubled, e.g. hash 0 with 15
 * pairs lands on cell 2. With needroom, a table at threshold grows first: asking for data.length
 * pairs turns 15 pairs into 31. Probing ends because growth always leaves empty cells.
 */
protected int locateIndex(Object key, boolean needroom) {
  if (needroom && size >= threshold) resizeToCapacity(data.length);
  int idx = ((hashCode(key)*7621+1) & 0x7fffffff) % (data.length>>1); idx <<= 1;
  while (data[idx] != null && !isEqualKey(key, data[idx])) idx = (idx+2) % data.length;
  return idx;
}
/**
 * A null result means either that the key is absent or that null was stored for it.
 */
public synchronized Object get(Object key) {
  if (key == null) return null;
  int pos = locateIndex(key, false);
  if (data[pos] != null) return data[pos+1];
  return null;
}
/**
 * Same lookup as get, but without taking the object lock.
 */
public Object getX(Object key) {
  if (key == null) return null;
  int pos = locateIndex(key, false);
  if (data[pos] != null) return data[pos+1];
  return null;
}
/**
 * Returns the value the key replaced, or null for a new key, in which case size grows.
 */
public synchronized Object put(Object key, Object value) {
  Object result = null;
  if (key == null) return null;
  int pos = locateIndex(key, true);
  if (data[pos] == null) size++; else result = data[pos+1];
  data[pos] = key; data[pos+1] = value;
  return result;
}
/**
 * Same as put, but without taking the object lock.
 */
public Object putX(Object key, Object value) {
  Object result = null;
  if (key == null) return null;
  int pos = locateIndex(key, true);
  if (data[pos] == null) size++; else result = data[pos+1];
  data[pos] = key; data[pos+1] = value;
  return result;
}
/**
 * An existing entry is left unchanged and its value is returned; null means the pair was added.
 */
public synchronized Object putIfAbsent(Object key, Object value) {
  if (key == null) return null;
  int pos = locateIndex(key, true);
  if (data[pos] == null) {
    size++;
    data[pos] = key; data[pos+1] = value;
    return null;
  }
  return data[pos+1];
}
public Object putIfAbsentX(Object key, Object value) {
  if (key == null) return null;
  int pos = locateIndex(key, true);
  if (data[pos] == null) {
    size++;
    data[pos] = key; data[pos+1] = value;
    return null;
  }
  return data[pos+1];
}
/**
 * Places a pair during rehashing without touching size; keys are compared by identity only,
 * because each key is moved at most once.
 */
private void reput(Object key, Object value) {
  int idx = ((hashCode(key)*7621+1) & 0x7fffffff) % (data.length>>1); idx <<= 1;
  while (data[idx] != null && key != data[idx]) idx = (idx+2) % data.length;
  data[idx] = key; data[idx+1] = value;
}
/**
 * For an absent key, locateIndex yields an empty slot and removeAt then returns null.
 */
public synchronized Object remove(Object key) {
  if (key == null) return null;
  return removeAt(locateIndex(key, false) >> 1);
}
public void reset() { reset(INITIAL_CAPACITY); }
public synchronized void reset(int capacity) {
  size = 0; data = null;
  resizeToCapacity(capacity);
}
public synchronized void removeAll() { clear(); }
/**
 * Keeps the current array length; only reset reallocates.
 */
public void clear() {
  if (size == 0) return;
  size = 0;
  Array.arrayclean(data, 0, data.length); // clear all - no neighbour-entries to consider
}
public boolean isEmpty() { return size == 0; }
public int size() { return size; }

/**
 * Writes at a given pair index without hashing, so the caller must pick the slot the key's probe
 * path would reach.
 */
protected Object putAt(int index, Object key, Object value) {
  Object result = null;
  if (key == null) return null;
  index <<= 1;
  if (data[index] == null) size++; else result = data[index+1];
  data[index] = key; data[index+1] = value;
  return result;
}
/**
 * Throws when the pair slot is already occupied.
 */
protected void insertAt(int index, Object key, Object value) {
  if (data[index <<= 1] != null) throw new RuntimeException("slot aready in use: "+(index>>1));
  size++;
  data[index] = key; data[index+1] = value;
}
/**
 * Empties the slot and then walks on to the end of its cluster.
 */
protected Object removeAt(int index) {
  Object result=null, curKey=null, curValue=null;
  if (data[index <<= 1] == null) return null;
  result = data[index+1];
  data[index] = data[index+1] = null; size--;
  int max = data.length;
  // re-insert the following entries of the cluster so that none gets lost behind the freed slot
  for (index = (index+2) % max; (curKey = data[index]) != null; index = (index+2) % max) {
    curValue = data[index+1];
    // An entry sitting in its home slot stays; any other is lifted out and re-placed, so it can
    // move into the freed gap.
    if (((((hashCode(curKey)*7621+1) & 0x7fffffff) % (max>>1)) << 1) != index) {
      data[index] = data[index+1] = null; // mark empty slot
      reput(curKey, curValue);
    }
  }
  return result;
}
protected void setValueAt(int index, Object value) {
  // Masking maps negative indexes past the array, e.g. -1 becomes 0x7ffffffe, so the write is
  // skipped.
  index = (index << 1) & 0x7ffffffe;
  if ((index < data.length) && (data[index] != null)) data[index+1] = value;
}
protected Object keyAt(int index) {
  return ((index = (index << 1) & 0x7ffffffe) < data.length) ? data[index] : null;
}
protected Object valueAt(int index) {
  return ((index = (index << 1) & 0x7ffffffe) < data.length) ? data[index+1] : null;
}
protected int firstIndex() {
  if (size == 0) return -1;
  int idx = 0, max = data.length;
  while (idx < max && data[idx<<1] == null) idx++;
  return idx;
}
/**
 * Returns the next occupied pair index after idx, or -1 at the end; a negative idx masks to a huge
 * value and also yields -1.
 */
protected int nextIndex(int idx) {
  int max = data.length>>1;
  if ((idx &= 0x7fffffff) < max) while (++idx < max && data[idx<<1] == null) /* nothing */;
  return ((idx & 0x7fffffff) < max) ? idx : -1;
}
/**
 * The mirror of nextIndex: scans downward and returns -1 once it passes index 0.
 */
protected int prevIndex(int idx) {
  int max = data.length>>1;
  if ((idx &= 0x7fffffff) < max) while (--idx >= 0 && data[idx<<1] == null) /* nothing */;
  return ((idx & 0x7fffffff) < max) ? idx : -1;
}
protected synchronized int indexOf(Object key) {
  if (key == null) return -1;
  int idx = locateIndex(key, false);
  return (data[idx] != null) ? idx >> 1 : -1;
}
public boolean containsKey(Object key) { return indexOf(key) >= 0; }
/**
 * Matches values with equals, while containsExactly matches by identity.
 */
public synchronized boolean contains(Object value) {
  for (int idx = 0, max = data.length; idx < max; idx += 2)
    if ((data[idx] != null) && (isEqualValue(value, data[idx+1]))) return true;
  return false;
}
public synchronized boolean containsExactly(Object value) {
  for (int idx = 0, max = data.length; idx < max; idx += 2)
    if ((data[idx] != null) && (data[idx+1] == value)) return true;
  return false;
}
/**
 * Linear scan in array order; returns the first matching key found.
 */
public synchronized Object getKey(Object value) {
  for (int idx = 0, max = data.length; idx < max; idx += 2)
    if ((data[idx] != null) && (isEqualValue(value, data[idx+1]))) return data[idx];
  return null;
}
public synchronized Object getKeyExactly(Object value) {
  for (int idx = 0, max = data.length; idx < max; idx += 2)
    if ((data[idx] != null) && (data[idx+1] == value)) return data[idx];
  return null;
}

public int capacity() { return data.length >> 1; }
/**
 * Grows only when cap reaches threshold, to four times cap rounded up, e.g. cap 10 requests 40
 * pairs and ends at 63.
 */
public void ensureCapacity(int cap) {
  if (cap >= threshold) resizeToCapacity(cap * 4);
}
/**
 * Refuses to shrink below size and rounds the pair count up to 2^k-1, e.g. 20 becomes (1 <<
 * binlog(40)) - 1 = 31, while 15 already fits the pattern and stays. Old entries are then rehashed
 * from the end of the old array.
 */
protected synchronized void resizeToCapacity(int cap) {
  Object[] old;
  if (cap < size) return; old = data;
  if (cap < 1) cap = 1;
  else if ((cap & (cap+1)) != 0) cap = (1 << binlog(cap << 1)) - 1;
  if (old != null && cap == old.length) return;
  data = new Object[cap << 1]; threshold = (data.length+2) / 3;
  if (size > 0)
    for (int i = old.length-2; i >= 0; i -= 2) if (old[i] != null) reput(old[i], old[i+1]);
}

/**
 * Floor of log2 for positive n: each mask keeps the upper half of the remaining bit group, e.g. 40
 * keeps 32 and returns 5; 0 returns 0.
 */
public static int binlog(int n) {
  int r = 0;
  if ((n & 0xFFFF0000) != 0) { n &= 0xFFFF0000; r += 16; }
  if ((n & 0xFF00FF00) != 0) { n &= 0xFF00FF00; r += 8; }
  if ((n & 0xF0F0F0F0) != 0) { n &= 0xF0F0F0F0; r += 4; }
  if ((n & 0xCCCCCCCC) != 0) { n &= 0xCCCCCCCC; r += 2; }
  if ((n & 0xAAAAAAAA) != 0) { n &= 0xAAAAAAAA; r += 1; }
  return r;
}
/**
 * Turns the checked lookup failure into an Error, so callers need no catch.
 */
static Class classForName(String cname) {
  try { return Class.forName(cname);
  } catch(ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
}
/**
 * cnt starts at the size at creation and counts down as elements are returned; offs picks the key
 * cell (0) or the value cell (1).
 */
class HashtableEnumerator implements XMLIterator { int pos, cnt, offs;
  public HashtableEnumerator(boolean keys) { offs = keys ? 0 : 1; cnt = size; pos = data.length; }
  public boolean hasMoreElements() { return cnt > 0; }
  public int available() { return cnt; }
  public XMLIterator reset() { cnt = size; pos = data.length; return this; }
  public Object nextElement() {
    while ((pos -= 2) >= 0 && data[pos] == null) /* nothing */;
    if (pos < 0) throw new NoSuchElementException("HashtableEnumerator "+cnt);
    cnt--;
    return data[pos+offs];
  }
  public String toString() { return "HashtableEnumerator ["+available()+"]"; }
}
}
