/*
 * Converts Swing borders to and from short names for string storage, and produces Java source that
 * rebuilds them. encode maps a border to one of five names by its class, with bevels split into
 * raised and lowered; decode and createConstructionCode map each name to a shared BorderUIResource
 * border or a zero-inset EmptyBorder. Other settings, such as a line border's color or an empty
 * border's insets, are not stored, so a round trip yields the standard variant. Unrecognised
 * borders and names give null.
 */
package de.synevia.util.stringpersistance;

import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;

public class BorderConverter implements ITypeConverter {
    static Class borderClass;


    public String encode( Object obj ) {
        // Bevels are tested first; SoftBevelBorder extends BevelBorder, so it is also encoded as a
        // bevel name.
        if ( obj instanceof BevelBorder )
            if ( ( (BevelBorder) obj ).getBevelType() == BevelBorder.RAISED )
                return "RaisedBevelBorder";
            else
                return "LoweredBevelBorder";


        if ( obj instanceof EmptyBorder )
            return "EmptyBorder";
        if ( obj instanceof LineBorder )
            return "LineBorder";
        if ( obj instanceof EtchedBorder )
            return "EtchedBorder";
        return null;
    }


    public Object decode( String s ) {
        // Comparing from the literal side lets a null string fall through to null.
        if ( "RaisedBevelBorder".equals( s ) )
            return BorderUIResource.getRaisedBevelBorderUIResource();
        if ( "LoweredBevelBorder".equals( s ) )
            return BorderUIResource.getLoweredBevelBorderUIResource();
        if ( "EmptyBorder".equals( s ) )
            return new EmptyBorder( 0, 0, 0, 0 );
        if ( "LineBorder".equals( s ) )
            return BorderUIResource.getBlackLineBorderUIResource();
        if ( "EtchedBorder".equals( s ) )
            return BorderUIResource.getEtchedBorderUIResource();
        return null;
    }


    public String createConstructionCode( Object obj ) {
        // Reusing encode keeps the names in step with decode; the returned text uses fully
        // qualified names, so it compiles without imports.
        String s = encode( obj );
        if ( "RaisedBevelBorder".equals( s ) )
            return "javax.swing.plaf.BorderUIResource.getRaisedBevelBorderUIResource()";
        if ( "LoweredBevelBorder".equals( s ) )
            return "javax.swing.plaf.BorderUIResource.getLoweredBevelBorderUIResource()";
        if ( "EmptyBorder".equals( s ) )
            return "new javax.swing.border.EmptyBorder( 0, 0, 0, 0 )";
        if ( "LineBorder".equals( s ) )
            return "javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource()";
        if ( "EtchedBorder".equals( s ) )
            return "javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource()";
        return null;
    }


    public Class getConvertedClass() {
        // Loaded on first call and cached in the static field.
        return borderClass == null ? ( borderClass = loadClass( "javax.swing.border.Border" ) ) : borderClass;
    }


  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException e ) {
      // Turns the checked exception into an error, so callers need no catch.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
