/*
 * Converts Color values to hex strings and back; alpha is written, but decode yields an opaque
 * colour.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCStringUtilities;

import java.awt.Color;

public class ColorConverter implements ITypeConverter {
	public String encode(Object obj) {
		return Integer.toHexString(((Color) obj).getRGB());
	}
	public Object decode(String s) {
		return new Color(NCStringUtilities.GetHexInt(s));
	}
	public String createConstructionCode(Object obj) {
		// Masking with 0xffffff drops alpha, so opaque red gives "new Color(0xff0000)".
		return "new Color(0x"+Integer.toHexString(((Color) obj).getRGB() & 0xffffff)+")";
	}
	public Class getConvertedClass() {
		return Color.class;
	}
}
