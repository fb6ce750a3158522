/*
 * Contract for turning one class's objects into strings, back again, and into construction code.
 */
package de.synevia.util.stringpersistance;

public interface ITypeConverter{
	String encode(Object object);
	Object decode(String encodedType);
	String createConstructionCode(Object o);
	Class getConvertedClass();
}
