/*
 * Turns a Font into a name-style-size string and back through Font.decode, and produces Java
 * source that rebuilds the font the same way.
 */
package de.synevia.util.stringpersistance;

import java.awt.Font;

public class FontConverter implements ITypeConverter{
	static Class fontClass;
	public String encode(Object o){
		Font font=(Font)o;
		String style=null;
		if(font.isBold()){
			style=font.isItalic()?"bolditalic":"bold";
		}
		else{
			style=font.isItalic()?"italic":"plain";
		}

		// For example, a bold italic Serif font at size 12 gives "Serif-bolditalic-12", a form
		// Font.decode parses back.
		return font.getName()+"-"+style+"-"+font.getSize();
	}
	public Object decode(String s){
		return Font.decode(s);
	}
	public String createConstructionCode(Object o){
		return "Font.decode(\""+encode(o)+"\")";
	}
	public Class getConvertedClass(){
		// Looks up the Font class once, then reuses the static cached value.
		return fontClass=(fontClass!=null)?fontClass:classForName("java.awt.Font");
	}
	static private Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}
