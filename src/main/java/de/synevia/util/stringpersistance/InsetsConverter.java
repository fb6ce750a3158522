/*
 * Converts java.awt.Insets to a comma-separated string of top, left, bottom and right, back from
 * such a string, and to source text that constructs it.
 */
package de.synevia.util.stringpersistance;

import de.synevia.util.NCStringUtilities;

import java.awt.Insets;

public class InsetsConverter implements ITypeConverter {
	
	static Class insetsClass;

	public String encode(Object obj) {
		Insets r = (Insets) obj;
		// Example: Insets(1,2,3,4) encodes as "1,2,3,4".
		return ""+r.top+","+r.left+","+r.bottom+","+r.right;
	}		
	
	public Object decode(String s) {
		int[] i = NCStringUtilities.GetMultiInt(s, 4);
		return new Insets( i[3], i[2],i[1],i[0]);
		}
	
	public String createConstructionCode(Object obj) {
		Insets r = (Insets) obj;
		// The text uses the simple name Insets, so the code it goes into must import
		// java.awt.Insets.
		return "new Insets("+
			r.top+","+
			r.left+","+
			r.bottom+","+
			r.right+")";
	}

	public Class getConvertedClass() {
		return insetsClass == null ? (insetsClass= loadClass("java.awt.Insets")): insetsClass;
	}			
	
  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
