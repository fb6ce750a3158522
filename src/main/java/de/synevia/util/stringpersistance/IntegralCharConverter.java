package de.synevia.util.stringpersistance;

public class IntegralCharConverter extends CharConverter {

	/**
	 * Primitive char; the construction code is a cast of the character's code, e.g. (char)97.
	 */
	public String createConstructionCode(Object obj) {
		return "(char)"+ (int) ((Character) obj).charValue();
	}

	public Class getConvertedClass() {
		return char.class;
	}
}
