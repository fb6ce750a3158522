/*
 * Converts Integer values to decimal strings and back, parsing through the multi-number reader.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCStringUtilities;

public class IntConverter implements ITypeConverter {
	public String encode(Object obj) {
		return ""+obj;
	}
	public Object decode(String s) {
		// Only the last number in s counts: "-42" gives -42, "1.5" gives 5.
		return new Integer(NCStringUtilities.GetMultiInt(s, 1)[0]);
	}
	public String createConstructionCode(Object obj) {
		return "new Integer("+obj+")";
	}
	public Class getConvertedClass() {
		return Integer.class;
	}
}
