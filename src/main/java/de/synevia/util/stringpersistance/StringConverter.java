/*
 * Strings pass through unchanged; only the construction code quotes them.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCStringUtilities;

public class StringConverter implements ITypeConverter {
	public String encode(Object obj) {
		return (String) obj;
	}
	public Object decode(String s) {
		return s;
	}
	public String createConstructionCode(Object obj) {
		// Quotes and backslashes are escaped, so a"b becomes "a\"b".
		return "\""+NCStringUtilities.EscapeForJava((String) obj)+"\"";
	}
	public Class getConvertedClass() {
		return String.class;
	}
}
