/*
 * Interns strings in an open-addressing table inherited from Hashtable, so that equal text taken
 * from a String, byte buffer or char buffer yields one shared String instance. Each entry takes a
 * pair of slots in data: the key at an even index and the same String as value right after it.
 * locateIndex hashes the raw buffer, then probes pair by pair until it finds the matching key or
 * the first empty pair, which is where getString inserts. The byte[] and char[] overloads of
 * stringHash and isEqualKey let lookups compare buffer contents against stored String keys without
 * building a temporary String first.
 */
package de.synevia.util.xml;

/**
 * StringUnifier unifies strings by caching them and avoiding conversions.
 * used for speedup of XML parser
 **/
public class StringUnifier extends Hashtable {
  /** use shared string unifier for all **/
  public static final boolean USE_SHARED = false;
  
  public static final int SHARED_MAX_LEN = 0;

  public static final StringUnifier SHARED = null;

  public final static void clearShared(int maxsize) {
    if (SHARED.size() >= maxsize)
      SHARED.reset(maxsize);
  }

  public StringUnifier() {
  }

  public StringUnifier(int capacity) {
    super(capacity);
  }

  /**
   * Returns the stored instance for text equal to str, or stores str itself as both key and value
   * when no such entry exists, so the first caller's instance becomes the shared one.
   */
  public synchronized String getString(String str) {
    if (str == null) return null;
    int pos = locateIndex(str, true);

    // An empty key slot means the probe ended without a match, so this pair is where the new entry
    // goes; size counts pairs, not slots.
    if (data[pos] == null) {
      size++;
      data[pos + 1] = data[pos] = str;
      return str;
    }
    else return (String)data[pos + 1];
  }
  
  /**
   * Bytes are taken as unsigned 0..255 and become chars with a zero high byte, the same mapping
   * that isEqualKey(byte[]...) uses when it compares.
   */
  public synchronized String getString(byte[] str, int offs, int length) {
    if (str == null) return null;

    int pos = locateIndex(str, offs, length, true);
    if (data[pos] == null) {
      size++;
      // The four-argument String constructor with hibyte 0 turns each byte into a char from 0 to
      // 255, for example byte 0xE9 into U+00E9.
      String newstr = new String(str, 0, offs, length);
      data[pos + 1] = data[pos] = newstr;
      return newstr;
    }
    else return (String)data[pos + 1];
  }

  /**
   * Same lookup as the byte overload; a new String is copied from the buffer range only when no
   * equal key is stored yet.
   */
  public synchronized String getString(char[] str, int offs, int length) {
    if (str == null) return null;
    
    int pos = locateIndex(str, offs, length, true);
    if (data[pos] == null) {
      size++;
      String newstr = new String(str, offs, length);
      data[pos + 1] = data[pos] = newstr;
      return newstr;
    }
    else return (String)data[pos + 1];
  }

  /**
   * Walks the range backwards from offs + length - 1 down to offs, mixing each unsigned byte into
   * two rotating accumulators; an empty range (length 0) gives 0.
   */
  public final static int stringHash(byte[] str, int offs, int length) {
    int hash1 = 0;
    int hash2 = 0;
    int ch;

    for (int idx = offs + length - 1; idx >= offs; idx--) {
      // The mask makes negative bytes count as 128..255 instead of being sign-extended.
      ch = str[idx] & 0x00FF;
      hash1 = (hash1 << 13 | ch) ^ (hash1 >>> 19);
      hash2 = (hash2 >>> 13 | ch << 24) ^ (hash2 << 19);
    }
    
    return hash1 + hash2;
  }
  
  /**
   * Same mixing as the byte overload; only the low 8 bits of each char enter the hash, so a char
   * buffer and a byte buffer holding the same Latin-1 text hash alike.
   */
  public final static int stringHash(char[] str, int offs, int length) {
    int hash1 = 0;
    int hash2 = 0;
    int ch;

    for (int idx = offs + length - 1; idx >= offs; idx--) {
      ch = str[idx] & 0x00FF;
      hash1 = (hash1 << 13 | ch) ^ (hash1 >>> 19);
      hash2 = (hash2 >>> 13 | ch << 24) ^ (hash2 << 19);
    }
    
    return hash1 + hash2;
  }
  
  /**
   * override hashCode() from Hashtable
   *
   */
  protected int hashCode(Object obj) {
    // Overrides the table's hashing so that byte[] and char[] keys are hashed by content through
    // stringHash instead of by identity.
    if (obj instanceof String) 
      return Hashtable.stringHash((String)obj);
    else if (obj instanceof byte[]) {
      byte[] bobj = (byte[])obj;
      return stringHash(bobj, 0, bobj.length); 
    }
    else if (obj instanceof char[]) {
      char[] cobj = (char[])obj;
      return stringHash(cobj, 0, cobj.length);
    }
    else {
      return obj.hashCode();
    }
  }

  /**
   * Unsigned byte-by-char comparison; the length check comes first, then characters are compared
   * from the end towards offs, and the first mismatch returns false.
   */
  public final static boolean isEqualKey(byte[] key, int offs, int length, 
                                         String refKey)
  {
    int idx, idy;

    if (length == (idx = refKey.length())) {
      idy = offs + length;
      while (idx > 0)
        if ((key[--idy] & 0x00FF) != refKey.charAt(--idx))
          return false;
      return true;
    }
    else {
      return false;
    }
  }

  public final static boolean isEqualKey(char[] key, int offs, int length, 
                                         String refKey)
  {
    int idx, idy;

    if (length == (idx = refKey.length())) {
      idy = offs + length;
      while (idx > 0)
        if (key[--idy] != refKey.charAt(--idx))
          return false;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * override isEqualKey() from Hashtable
   *
   */
  protected boolean isEqualKey(Object key, Object refKey) {
    // For array keys, refKey is cast to String, so stored keys in this table are expected to be
    // Strings.
    if (key == refKey) return true;

    if (key instanceof byte[]) {
      byte[] bkey = (byte[])key;
      return isEqualKey(bkey, 0, bkey.length, (String)refKey);
    }
    else if (key instanceof char[]) {
      char[] ckey = (char[])key;
      return isEqualKey(ckey, 0, ckey.length, (String)refKey);
    }
  
    return key.equals(refKey);
  }

  /**
   * Grows the table before probing once size reaches threshold, so the returned slot stays valid
   * for an immediate insert.
   */
  protected int locateIndex(byte[] key, int offs, int length, boolean doGrow) {
    if (doGrow && size >= threshold) resizeToCapacity(data.length);

    int hash = stringHash(key, offs, length);
    int cap = data.length;
    // The masked hash is reduced modulo the number of pairs and doubled, so pos is always even;
    // with cap 16 there are 8 pairs, and a masked value of 19 gives 19 % 8 = 3 and pos 6.
    int pos = ((((hash * 7621) + 1) & Integer.MAX_VALUE) % (cap >> 1)) << 1;
   
    // Linear probing steps one pair at a time and wraps modulo cap.
    while (data[pos] != null && !isEqualKey(key, offs, length, (String)data[pos]))
      pos = (pos + 2) % cap;

    return pos;
  }

  /**
   * Char-buffer twin of the byte locateIndex, using the char overloads of stringHash and
   * isEqualKey.
   */
  protected int locateIndex(char[] key, int offs, int length, boolean doGrow) {
    if (doGrow && size >= threshold) resizeToCapacity(data.length);

    int hash = stringHash(key, offs, length);
    int cap = data.length;
    int pos = ((((hash * 7621) + 1) & Integer.MAX_VALUE) % (cap >> 1)) << 1;
   
    while (data[pos] != null && !isEqualKey(key, offs, length, (String)data[pos]))
      pos = (pos + 2) % cap;

    return pos;
  }
// end-class StringUnifier
}
