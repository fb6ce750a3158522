/*
 * Immutable IValue wrapping an int; value and stringValue create a new Integer on each call.
 */
package de.synevia.anyj.jwidgets;

/**
 * an integer
 */
public class IntValue implements IValue
{
  int myvalue; // value of this value
  public IntValue(int n) { myvalue=n; } // constructor
  public Object value() { return new Integer(myvalue); }
  public int intValue() { return myvalue; }
  public double doubleValue() { return (double)myvalue; }
  public String stringValue () { return new Integer(myvalue).toString(); }
}
