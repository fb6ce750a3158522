package DalbeRen;

import java.util.Enumeration;

/**
 * This class implements a sorted array of some collection type
 * 
 */
public class JSortedArray extends JCollectionImp implements JOrderedCollection
{
  /**
   * Keeps base ordered by ge at all times; the binary search in indexOf depends on that order, so
   * every write must go through add or the removal methods.
   */
  JOrderedCollection base;
  public ISortFunc ge;

  /** creates a sorted array with the default compare function and the
    given initial capacity. */
  public JSortedArray (int siz)
  {
    // Backed by a new JArray of the given capacity and ordered by JArray.StringSortFunc.
    this (new JArray (siz), JArray.StringSortFunc ());
  }

  /** creates a sorted array with the given comparison and backing 
    collection */
  public JSortedArray (JOrderedCollection _base, ISortFunc _ge)
  {
    base = _base;
    ge = _ge;
  }

  /** adds a value, maintaining the ordering. */
  public synchronized void add (Object o)
  {
    // The new value goes in at the index indexOf reports, so the order under ge is kept.
    int i = indexOf (o);
    base.addAt (i, o);
  }

  /** returns the value at the given index */
  public synchronized Object at (int i)
  {
    return base.at (i);
  }

  /** returns the value at the given index */
  public Object get (int i)
  {
    return at (i);
  }

  /** returns the index of the first element that is greater or equal to the given one. */
  public synchronized int indexOf (Object o)
  {
    // On an empty array this returns 0, since start already equals size ().
    return indexOf (o, 0, size ()); 
  }

  synchronized int indexOf (Object o, int start, int end)
  {
    // When the range has collapsed, this returns start if start is at or past the data, start + 1
    // if the element at start is below o, and otherwise start.
    if (end <= start) return 
      (start >= size ()) ? start : 
      (!ge.isGreaterOrEqual (base.at (start), o)) ? (start + 1) : start;
    // Written as start plus half the width, not (start + end) / 2, so the sum cannot overflow; for
    // example start 4 and end 9 give mid 6.
    int mid = start + ((end - start) >> 1);
    if (ge.isGreaterOrEqual (base.at (mid), o))
      return indexOf (o, start, mid - 1);
      else return indexOf (o, mid + 1, end); 
  }

  /** returns the underlying vector, in which the data is stored */
  public JOrderedCollection getBase ()
  {
    // Callers that write to the returned collection directly must keep it sorted by ge.
    return base;
  }

  /** not supported, as it would break the ordering */
  public void setAt (int index, Object o)
  {
    // Writing at a chosen index would bypass the ordering, so use add instead.
    throw new RuntimeException ("can't implement");
  }

  /** not supported, as it would break the ordering */
  public void addAt (int index, Object o)
  {
    throw new RuntimeException ("can't implement");
  }

  /** removes the given index */
  public synchronized void remAt (int n)
  {
    base.remAt (n);
  }

  /** sets the underlying vector to a different one. */
  public void setBase (JOrderedCollection newBase)
  {
    // The new base must already be sorted by ge, or the searches will return wrong indexes.
    base = newBase;
  }

  /**
   * Equivalence under the sort order: each value is greater or equal to the other. This is not
   * equals ().
   */
  boolean equal (Object a, Object b)
  {
    return ge.isGreaterOrEqual (a, b) && ge.isGreaterOrEqual (b, a);
  }

  /** finds the given value and returns it, if it is contained, otherwise returns null */
  public synchronized Object find (Object o)
  {
    int i = indexOf (o);
    if (i < 0 || i >= size ()) return null; 
    Object t;
    // Returns the stored element, which can be a different object that is only equivalent to o.
    if (equal (t = base.at (i), o)) return t;
    return null;
  }

  /** return the first index that holds val.equals (at (i)) */
  public synchronized int indexOfByEqualness (Object o)
  {
    // indexOf can land inside a run of equivalent elements, so the code first steps back to the
    // start of the run, then scans forward for an element that is equals () to o.
    int i = indexOf (o);
    if (i < 0 || i >= base.size ()) return -1;
    while (i > 0 && equal (base.at (i-1), o)) i--;
    Object o1;
    while (i < base.size () && equal (o1 = base.at (i), o))
    { if (o1.equals (o)) return i; i++; }
    return -1;
  }

  /** removes all entries that hold val.equals (at (i)) */
  public synchronized void remByEqualness (Object o)
  {
    int i = indexOf (o);
    if (i < 0 || i >= base.size ()) return;
    while (i > 0 && equal (base.at (i-1), o)) i--;
    Object o1;
    // After a removal the next element moves into slot i, so i only advances when nothing was
    // removed.
    while (i < base.size () && equal (o1 = base.at (i), o))
    { if (o1.equals (o)) base.remAt (i); else i++; }
  }

  /** removes the given value, if it is contained */
  public synchronized void rem (Object o)
  {
    int i = indexOf (o);
    if (i < 0 || i >= base.size ()) return;
    // At most one element is removed, the equivalent one at the found position.
    if (equal (base.at (i), o)) base.remAt (i);
  }

  /** returns the number of components */
  public synchronized int size ()
  {
    return base.size ();
  }

  /** creates an enumeration of the valueS in the table. */
  public Enumeration enumerate ()
  {
    return base.enumerate ();
  }
}
