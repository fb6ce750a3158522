/*
 * Exposes a Vector through NCIndexWrapper by index; it wraps the given vector itself, so reads and
 * writes go straight through to it.
 */
package de.synevia.util;

import java.util.Vector;

class VectorAdapter implements NCIndexWrapper
{
  Vector v;

  public VectorAdapter(Vector v)
  {
    this.v = v;
  }
  public Object at(int index)
  {
    return v.elementAt(index);
  }

  public void set(int index, Object o)
  {
    v.setElementAt(o, index);
  }

  public int size()
  {
    return v.size();
  }

}
