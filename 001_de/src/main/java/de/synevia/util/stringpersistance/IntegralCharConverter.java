package de.synevia.util.stringpersistance;

public class IntegralCharConverter extends CharConverter {

	/**
	 * Primitive char; the construction code is the raw character itself.
	 */
	public String createConstructionCode(Object obj) {
		return ""+ ((Character) obj).charValue();
	}

	public Class getConvertedClass() {
		return char.class;
	}
}
