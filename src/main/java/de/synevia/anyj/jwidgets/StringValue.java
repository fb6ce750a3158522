/*
 * Wraps a string as an IValue: value, stringValue and toString give the string, while intValue and
 * doubleValue give its length, so "abc" yields 3.
 */
package de.synevia.anyj.jwidgets;

public class StringValue implements IValue {
	String myvalue;
	public StringValue(String n){
		myvalue=n;
	}
	public Object value(){return myvalue;}
	public int intValue(){return myvalue.length();}
	public double doubleValue(){return myvalue.length();}
	public String stringValue(){return myvalue;}
	public String toString(){return myvalue;}
}
