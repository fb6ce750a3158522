/*
 * Handles primitive boolean, emitting the bare literal true or false as construction code.
 */
package de.synevia.util.stringpersistance;

public class IntegralBoolConverter extends BooleanConverter {

	public String createConstructionCode(Object obj) {
		return ""+ ((Boolean) obj).booleanValue();
	}

	public Class getConvertedClass() {
		return boolean.class;
	}
}
