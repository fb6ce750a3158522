package synevia.data;

import de.synevia.util.Tracer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import synevia.collections.NCEnumerationFilter;
import synevia.collections.NCEnumerationSupport;

/**
 * This is a support class for working with
 * tables - Collections of IRecords.
 */
public class TableSupport extends NCEnumerationSupport {

    /**
     * ST_ constants choose how the results for each field combine, and CMP_ constants choose the
     * string test.
     */
    public final static int ST_ANY= 0; // any field of the rec must match
    public final static int ST_ALL= 1; // all fields in rec must match

    /**
     * Select switches on the literal values 0, 1 and 2, so these numbers must not change.
     */
    public final static int CMP_EQUAL= 0;
    public final static int CMP_STARTS= 1;
    public final static int CMP_ENDS= 2;

    /**
     * select all records from an Enumeration that contain the fields with the corresponding values.
     */
    public static Enumeration SelectAll( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ALL, CMP_EQUAL );
    }

    /**
     * select all records from an Enumeration that contain any of the fields with the corresponding values.
     */
    public static Enumeration SelectAny( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ANY, CMP_EQUAL );
    }

    /**
     * select all records from an Enumeration that contain the fields with the corresponding values
     * that start with the Strings.
     */
    public static Enumeration SelectAllStartingWith( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ALL, CMP_STARTS );
    }

    /**
     * select all records from an Enumeration that contain any of the fields with the corresponding values
     * that start with the Strings.
     */
    public static Enumeration SelectAnyStartingWith( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ANY, CMP_STARTS );
    }

    /**
     * select all records from an Enumeration that contain the fields with the corresponding values
     * that end with the Strings.
     */
    public static Enumeration SelectAllEndsWith( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ALL, CMP_ENDS );
    }

    /**
     * select all records from an Enumeration that contain any of the fields with the corresponding values
     * that end with the Strings.
     */
    public static Enumeration SelectAnyEndsWith( Enumeration recordsFrom, String[] fields, String[] values ) {
	return Select( recordsFrom, fields, values, ST_ANY, CMP_ENDS );
    }

    /**
     * select all records from an Enumeration that contain the fields with the corresponding values.
     * @param selType one of ST_ANY, ST_ALL, if the selection has to satisfy any or all conditions.
     * @param compareType one of CMP_EQUAL (equals), CMP_STARTS (starts with), CMP_ENDS (ends with).
     */
    public static Enumeration Select( Enumeration recordsFrom, final String[] fields, final String[] values, final int selType, final int compareType ) {
	return new NCEnumerationFilter( recordsFrom ) {
		public boolean filter( Object o ) {
		    IRecord rec= (IRecord) o;
		    String val;
		    boolean matches;
		    // values[n] pairs with fields[n], so values must be at least as long as fields. With
		    // no fields, ST_ALL accepts every record and ST_ANY accepts none.
		    for( int n= 0; n < fields.length; n++ ) {
			val= rec.getStringValue( fields[ n ] );
			matches= false;
			// Any other compareType leaves matches false, so that field never matches.
			switch( compareType ) {
			    // equals is called on the wanted value, so a null field value simply fails to
			    // match.
			    case 0:
				if( values[ n ].equals( val ) )
				    matches= true;
				break;
			    case 1:
				// A null field value never matches the prefix or suffix tests.
				if( val != null && val.startsWith( values[ n ] ) )
				    matches= true;
				break;
			    case 2:
				if( val != null && val.endsWith( values[ n ] ) )
				    matches= true;
				break;
			}
			Tracer.This.println( "result:"+matches );
			// Stops at the first deciding field: a match for ST_ANY, a miss for ST_ALL.
			if( matches && selType == ST_ANY ) return true;
			if( ! matches && selType == ST_ALL ) return false;
		    }
		    if( selType == ST_ALL )
			return true;
		    return false;
		}
	    };
    }

    /**
     * Reads one record: fields are separated by '|', the record ends with CR LF.
     * Returns false when no complete record could be read.
     */
    public static boolean LoadRecord( IRecord rec, DataInput in, StringBuffer buff ) throws IOException {
	// Ring of the last three bytes read. Only the previous byte is consulted, to spot CR before
	// LF.
	int c[]= { 0, 0, 0 };
	int cnt= 0;
	boolean end= false;
	buff.setLength( 0 );
	int fieldIndex= 0;
	try {
	    while( ! end ) {
		// readUnsignedByte keeps bytes from 0x80 up as values 128 to 255.
		c[ cnt ]= in.readUnsignedByte();
		if( c[ cnt ] == '|' ) {
		    // Fields beyond the record's column count are still read but discarded.
		    if( fieldIndex < rec.getColumnCount() )
		 	rec.setStringValue( fieldIndex, buff.toString());
		    fieldIndex++;
		    buff.setLength( 0 );
		} else if( c[ cnt ] < 32 ) {
		    // c[(cnt+2) % 3] is the previously read byte
		    if( c[ cnt ] == 10 && c[ (cnt+2) % 3 ] == 13 ) {
			// StoreRecord ends every field with '|', so buff is normally empty here, yet text
			// after the last '|' is still stored. For example, "a|b|\r\n" sets fields 0 and 1 and
			// returns true.
			if( buff.length() > 0 && fieldIndex < rec.getColumnCount() ) {
			    rec.setStringValue( fieldIndex, buff.toString());
			}
			return true;
		    }
		} else
		    buff.append( (char) c[ cnt ] );
		// Other control bytes, including a lone CR, are never appended. The ring index advances on
		// every byte read.
		cnt= (cnt + 1) % 3;
	    }
	}catch( EOFException e ) {}
        // End of input returns false, including on empty input, but fields already read stay set
        // in rec.
        return false;
    }

    public static void StoreRecord( IRecord rec, DataOutput out ) throws IOException {
	for( int n= 0; n < rec.getColumnCount(); n++ ) {
	    // writeBytes keeps only the low byte of each char. Values must not contain '|', CR or LF
	    // if LoadRecord is to read them back.
	    out.writeBytes( rec.getStringValue( n ));
	    out.writeBytes( "|" );
	}
	// CR LF is the record end that LoadRecord looks for.
	out.writeBytes( "\r\n" );
    }

    public static void StoreToFile( Enumeration records, File file ) throws IOException {
	// Creates or truncates the file. DataOutputStream adds no buffer, so closing out alone writes
	// everything.
	FileOutputStream out= new FileOutputStream( file );
	DataOutputStream dout= new DataOutputStream( out );
	try {
	    while( records.hasMoreElements())
		StoreRecord((IRecord) records.nextElement(), dout );
	} finally {
	    out.close();
	}
    }
}
