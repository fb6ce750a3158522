package de.synevia.runtime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * <p>Title: AppBuilder Runtime</p>
 * <p>Description: Basic String To Object Classe Converter</p>
 */
public class BasicTypeMapper implements ITypeMapper {
	/**
	 * Types this class cannot convert are passed on to defaultMapper, which may be null.
	 */
	ITypeMapper defaultMapper = null;

	public BasicTypeMapper( ITypeMapper def ) {
		defaultMapper = def;
	}

	/**
	 * Extracts Datatype Information from the given String.
	 * @param s the string to parse
	 * @param clazz the datatype Class
	 * @return the data decoded from the string
	 */
	public Object extractFromString( String s, Class clazz ) {
		// The default mapper is asked only when DecodeString returns null, which happens only for
		// unsupported types.
		Object res = DecodeString( clazz, s );
		if( res != null ) return res;
		if( defaultMapper != null ) return defaultMapper.extractFromString( s, clazz );
		return null;
	}

	/**
	 * Convenience test routine to test, if the given class is a basic type.
	 * Basictypes are simple java types (like String, Integral types).
	 * @param clazz Class class to test
	 * @return boolean true, if clazz is a basic type, otherwise false
	 */
	public boolean isIntegralType( Class clazz ) {
		// Insets counts as basic here. long, float and byte do not.
		return ( ( clazz == String.class )
			|| ( clazz == int.class )
			|| ( clazz == char.class )
			|| ( clazz == short.class )
			|| ( clazz == double.class )
			|| ( clazz == boolean.class )
			|| ( clazz == Insets.class ) );
	}

	/**
	 * This method encodes the object (e.g. where added properties).
	 * If the object can not be converted, null is returned
	 * @param obj the object to encode
	 * @return the encoded string, or null
	 */
	public String createString( Object obj ) {
		String res = EncodeString( obj );
		if( res != null ) return res;
		if( defaultMapper != null ) return defaultMapper.createString( obj );
		return null;
	}

	/**
	 * Convenience Routine to split the given String toParse into different substrings.
	 *
	 * @param separator the string to seperate different Entries
	 * @param toParse the string to parse into a vector of fragments
	 * @return a Vector containing the elements of the delimited toParse String
	 */
	public static Vector SplitSeparatedString( String separator, String toParse ) {
		// Same logic as ApplicationHelper.splitSeparatedString, but the separator comes first.
		if( toParse == null ) return new Vector( 0 );
		Vector res = new Vector( 20 );
		String s = toParse;
		if( !s.endsWith( separator ) ) s += separator;
		while( s.indexOf( separator ) >= 0 ) {
			String p = s.substring( 0, s.indexOf( separator ) );
			s = s.substring( p.length() + separator.length() );
			p = p.trim();
			if( p.length() > 0 ) res.addElement( p );
		}
		return res;
	}

	/**
	 * Returns the eventually multiple int values from the given string.
	 *
	 * @param s the string to split into multi integer values
	 * @param length the number of awaited values
	 * @return int[] maximum values of the string, eventually the values size exceeds length, it will
	 *         be truncated to length
	 */
	public static int[] GetMultiInt( String s, int length ) {
		// Scans from the end, so values are stored in reverse: "10,20,30,40" with length 4 gives
		// {40,30,20,10}. Extra leading values are dropped, and missing ones stay 0.
		int[] res = new int[length];
		try {
			int resIdx = 0, n, pot = 1, c;
			int sign = 1;
			for( n = s.length() - 1; ( n >= 0 ) && ( resIdx < length ); n-- ) {
				c = s.charAt( n ) - 48;
				if( ( c <= 9 ) && ( c >= 0 ) ) {
					res[resIdx] += c * pot;
					pot *= 10;
				}
				else
				if( c == ( '-' - 48 ) ) {
					sign = -1;
				}
				else {
					// Any character other than a digit or '-' closes the current value and moves
					// to the next slot.
					pot = 1;
					res[resIdx] *= sign;
					resIdx++;
					sign = 1;
				}
			}
			// The first value is not closed by a separator.
			if( resIdx < length ) res[resIdx] *= sign;
			return res;
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get Integer value from hexadecimal string.
	 * @param s the string containing a hexdecimal value
	 * @return integer representation of this value, if the
	 * string is not a valid hexadecimal number Integer.MAX_VALUE
	 * is returned
	 */
	public static int GetHexInt( String s ) {
		try {
			// As a Color, Integer.MAX_VALUE keeps only its low 24 bits, which gives white.
			if( ( s == null ) || ( s.length() == 0 ) ) return Integer.MAX_VALUE;
			s = s.trim().toUpperCase();
			int res = 0;
			int n, c, pot = 1;
			for( n = s.length() - 1; n >= 0; n-- ) {
				c = s.charAt( n ) - 48;
				// Maps 'A'..'F' to 10..15. Any character above 'F' ends the scan, and only the
				// digits to its right are kept.
				if( c > 9 ) c -= 7;
				if( c > 15 ) break;
				res += c * pot;
				// Eight digits wrap into the sign bit, so "FF000000" from EncodeString returns the
				// same int bits as getRGB.
				pot *= 16;
			}
			return res;
		}
		catch( Exception e ) {
			if( SwingInstantiator.DEBUG ) e.printStackTrace();
		}
		return Integer.MAX_VALUE;
	}

	public boolean isInstanceOf( Class clazz, Class type ) {
		return IsInstanceOf( clazz, type );
	}

	/**
	 * Checks whether the class variable clazz is instantiatable by type.
	 *
	 * @param clazz Class must be non-null
	 * @param type Class must be non-null
	 * @return boolean true, it type can be assigned to clazz
	 */
	public static boolean IsInstanceOf( Class clazz, Class type ) {
		// The identity check comes first because primitive classes have no superclass.
		if( clazz == type ) return true;
		if( ( clazz == null ) || ( type == null ) ) return false;
		Class x = clazz;
		do {
			if( x == type ) return true;
			// Interfaces are searched recursively only when type is an interface.
			if( type.isInterface() ) {
				Class interfaces[] = x.getInterfaces();
				for( int i = 0; i < interfaces.length; i++ ) {
					if( IsInstanceOf( interfaces[i], type ) ) {
						return true;
					}
				}
			}

			x = x.getSuperclass();
		} while( x != null );
		return false;
	}

	/*
	 Decodes the String to the data structure needed to pass the
	 specified argument type into the method, and return the decoded
	 value.
	 */

	public static Object DecodeString( Class clazz, String s ) {
		Object arg = null;

		if( IsInstanceOf( clazz, String.class ) ) {
			arg = s;
		}
		else
		if( IsInstanceOf( clazz, int.class ) ) {
			arg = new Integer( GetMultiInt( s, 1 )[0] );
		}
		else
		if( IsInstanceOf( clazz, char.class ) ) {
			// Appending "0" makes an empty string decode as '0'.
			arg = new Character( ( s + "0" ).charAt( 0 ) );
		}
		else
		if( IsInstanceOf( clazz, short.class ) ) {
			arg = new Short( ( short )GetMultiInt( s, 1 )[0] );
		}
		else
		if( IsInstanceOf( clazz, Font.class ) ) {
			arg = Font.decode( s );
		}
		else
		if( IsInstanceOf( clazz, Color.class ) ) {
			arg = new Color( GetHexInt( s ) );
		}
		else
		if( IsInstanceOf( clazz, Rectangle.class ) ) {
			int i[] = GetMultiInt( s, 4 );
			// Undoes GetMultiInt's reversal: "1,2,3,4" gives Rectangle(1,2,3,4), matching
			// EncodeString.
			arg = new Rectangle( i[3], i[2], i[1], i[0] );
		}
		else
		if( IsInstanceOf( clazz, Insets.class ) ) {
			int i[] = GetMultiInt( s, 4 );
			arg = new Insets( i[3], i[2], i[1], i[0] );
		}
		else
		if( IsInstanceOf( clazz, Dimension.class ) ) {
			int i[] = GetMultiInt( s, 2 );
			arg = new Dimension( i[1], i[0] );
		}
		else
		if( IsInstanceOf( clazz, boolean.class ) ) {
			// Case-insensitive. Any text other than "true" gives false.
			arg = new Boolean( "true".equals( s.toLowerCase() ) );
		}
		else {
			return null;
		}

		// other types are not supported right now

		return arg;
	}

	/**
	 * Encodes an AWT-related object (Rect, Point,...) to
	 * a String.
	 *
	 * This Encoding can then be read from the XML-Document and parsed to
	 * it's original type.
	 *
	 * @param o the object to encode. If it is a basic type the toString() encoding is used
	 * @return the String representation of this object
	 */
	public static String EncodeString( Object o ) {
		String res;
		if( o instanceof java.awt.Font ) {
			Font f = ( Font )o;
			String strStyle = null;
			if( f.isBold() ) {
				strStyle = f.isItalic() ? "bolditalic" : "bold";
			}
			else {
				strStyle = f.isItalic() ? "italic" : "plain";
			}
			// Produces the name-style-size form that Font.decode reads, e.g. "Dialog-bold-12".
			res = f.getName() + "-" + strStyle + "-" + f.getSize();
		}
		else
		if( o instanceof java.awt.Color ) {
			Color c = ( Color )o;
			res = Integer.toHexString( c.getRGB() );
		}
		else
		if( o instanceof java.awt.Rectangle ) {
			Rectangle r = ( Rectangle )o;
			res = "" + r.x + "," + r.y + "," + r.width + "," + r.height;
		}
		else
		if( o instanceof java.awt.Dimension ) {
			Dimension d = ( Dimension )o;
			res = d.width + "," + d.height;
		}
		else
		if( o instanceof java.awt.Insets ) {
			Insets i = ( Insets )o;
			res = "" + i.top + "," + i.left + "," + i.bottom + "," + i.right;
		}
		else {
			// A null object gives the string "null".
			return o + "";
		}

		return res;
	}
}
