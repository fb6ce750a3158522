/*
 * Converts Boolean values to and from strings and Java source that rebuilds them.
 */
package de.synevia.util.stringpersistance;

public class BooleanConverter implements ITypeConverter {
	public String encode(Object obj) {
		return ""+obj;
	}
	public Object decode(String s) {
		// Any case of "true" gives true; anything else, false.
		return new Boolean("true".equals(s.toLowerCase()));
	}
	public String createConstructionCode(Object obj) {
		return "new Boolean("+obj+")";
	}
	public Class getConvertedClass() {
		return Boolean.class;
	}
}
