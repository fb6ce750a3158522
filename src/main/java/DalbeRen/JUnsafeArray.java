/*
 * Ordered collection whose elements live in uv, a JUnsafeVector; adding, removing, indexed access
 * and search each forward to uv.
 */
package DalbeRen;

import java.util.Enumeration;
import java.util.Vector;

public class JUnsafeArray extends JArray implements JOrderedCollection
{
  JUnsafeVector uv;

  public JUnsafeArray ()
  {
    uv = new JUnsafeVector ();
    // The inherited v is cleared here and in the sized constructor, so the elements are held only
    // in uv.
    v = null;
  }

  public Vector getVector ()
  { return null; }

  public JUnsafeArray (int size)
  {
    uv = new JUnsafeVector (size);
    v = null;
  }

  public void add (Object o)
  { uv.addElement (o); }

  public void rem (Object o)
  { uv.removeElement (o); }

  public void remAll ()
  { uv.removeAllElements (); }

  public int size () { return uv.size (); }
  public Enumeration enumerate () { return uv.elements (); }

  public void setAt (int index, Object o)
  { uv.setElementAt (o, index); }

  public void addAt (int index, Object o)
  { uv.insertElementAt (o, index); }

  public void remAt (int index)
  { uv.removeElementAt (index); }

  public Object at (int index)
  { return uv.elementAt (index); }

  /** returns the value at the given index */
  public Object get (int i)
  { return at (i); }

  /** reverses the elements of the table */
  public void reverse ()
  { JArray.reverse (this); }

  /**
   * Returns the element stored in uv at the index found, not the argument; null when uv.indexOf
   * finds no match.
   */
  public Object find (Object o)
  { int i = uv.indexOf (o); if (i < 0) return null; return at (i); }

  public void setSize (int newSize)
  { uv.setSize (newSize); }

  public int indexOf (Object o)
  { return uv.indexOf (o); }
}
