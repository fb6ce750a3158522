/*
 * Wraps any object as an IValue; intValue and doubleValue always return -1, and stringValue calls
 * toString, so a null object throws.
 */
package de.synevia.anyj.jwidgets;

public class ObjectValue implements IValue
{

  Object myvalue;
  public ObjectValue(Object n)
  {
    myvalue = n;
  }

  public Object value()
  {
    return myvalue;
  }

  public int intValue()
  {
    return -1;
  }

  public double doubleValue()
  {
    return intValue();
  }

  public String stringValue()
  {
    return myvalue.toString();
  }

}
