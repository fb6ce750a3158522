/*
 * Chooses a type converter for a class or object and hands string encoding, decoding and source
 * generation to it. Converters sit in a list in registration order, and each lookup returns the
 * result of the first one whose converted class passes NCReflectionUtilities.IsInstanceOf, or null
 * when none does. A shared instance comes from This(), built on first call with the standard
 * converters.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCReflectionUtilities;

import java.util.Vector;

public class NCStringMapper {

	Vector typeMapper = new Vector(13);

	protected static NCStringMapper This;
	public static NCStringMapper This() {
		if (This == null)
			This = new NCStringMapper();
		return This;
	}

	public NCStringMapper() {
		// The first match wins, so the primitive converters are registered ahead of CharConverter,
		// IntConverter and BooleanConverter, which they extend; converters added later are tried
		// after all of these.
		registerTypeMapper(new IntegralBoolConverter());
		registerTypeMapper(new IntegralIntConverter());
		registerTypeMapper(new IntegralCharConverter());

		registerTypeMapper(new CharConverter());
		registerTypeMapper(new IntConverter());
		registerTypeMapper(new FontConverter());
		registerTypeMapper(new RectangleConverter());
		registerTypeMapper(new ColorConverter());
		registerTypeMapper(new StringConverter());
		registerTypeMapper(new InsetsConverter());
		registerTypeMapper(new BooleanConverter());
		registerTypeMapper(new BorderConverter());
	}

	public void registerTypeMapper(ITypeConverter conv) {
		typeMapper.addElement(conv);
	}

	/**
	 * decode matches on the target class the caller names, since a string carries no type; encode
	 * and createConstructionCode use the object's runtime class, so a null object throws
	 * NullPointerException.
	 */
	public Object decode(Class clazz, String s) {
		for (int n = 0; n < typeMapper.size(); n++) {
			ITypeConverter conv = (ITypeConverter) typeMapper.elementAt(n);
			if (NCReflectionUtilities.IsInstanceOf(clazz, conv.getConvertedClass()))
				return conv.decode(s);
		}
		return null;
	}
	public String encode(Object s) {
		for (int n = 0; n < typeMapper.size(); n++) {
			ITypeConverter conv = (ITypeConverter) typeMapper.elementAt(n);
			if (NCReflectionUtilities.IsInstanceOf(s.getClass(), conv.getConvertedClass()))
				return conv.encode(s);
		}
		return null;
	}

	public String createConstructionCode(Object s) {
		for (int n = 0; n < typeMapper.size(); n++) {
			ITypeConverter conv = (ITypeConverter) typeMapper.elementAt(n);
			if (NCReflectionUtilities.IsInstanceOf(s.getClass(), conv.getConvertedClass()))
				return conv.createConstructionCode(s);
		}
		return null;
	}

}
