/*
 * Handles primitive int, emitting a bare decimal literal such as 42 as construction code.
 */
package de.synevia.util.stringpersistance;

public class IntegralIntConverter extends IntConverter {

	public String createConstructionCode(Object obj) {
		return ""+ ((Integer) obj).intValue();
	}

	public Class getConvertedClass() {
		return int.class;
	}
}
