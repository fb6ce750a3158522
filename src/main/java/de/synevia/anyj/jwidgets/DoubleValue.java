/*
 * An IValue holding a double; intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
 */
package de.synevia.anyj.jwidgets;

public class DoubleValue implements IValue {

    double myvalue;

    public DoubleValue(double value) {
	myvalue = value;
    }

    public Object value() {
	return new Double(myvalue);
    }

    public int intValue() {
	return (int)(myvalue);
    }

    public double doubleValue() {
	return myvalue;
    }

    public String stringValue() {
	return (new Double(myvalue)).toString();
    }
}
