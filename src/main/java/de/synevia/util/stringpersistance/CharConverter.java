/*
 * Converts Character values to and from strings and construction code.
 */
package de.synevia.util.stringpersistance;

public class CharConverter implements ITypeConverter {
	public String encode(Object obj) {
		return ""+obj;
	}
	public Object decode(String s) {
		// The appended "0" makes an empty string decode to '0'.
		return new Character((s+"0").charAt(0));
	}
	public String createConstructionCode(Object obj) {
		return "new Character((char)"+(int)((Character) obj).charValue()+")";
	}
	public Class getConvertedClass() {
		return Character.class;
	}
}
