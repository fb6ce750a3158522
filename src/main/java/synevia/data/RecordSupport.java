/*
 * Implements the typed getters and setters of IRecord by finding an IDataField and delegating to
 * it, either by column index through getFieldAt or by id through getField. Subclasses supply the
 * field lookups, the metadata and copy.
 */
package synevia.data;

import java.sql.Date;
import java.util.Enumeration;

import synevia.collections.NCArray;

/**
Most methods of IRecord are implemented here
by mapping to IDataField.<br>
*/
public abstract class RecordSupport implements IRecord {

	public abstract IDataField getField( String id );
	public abstract IDataField getFieldAt( int idx );
	public abstract Enumeration enumerate();
	public abstract int getColumnCount();
	public abstract NCArray getMetaInfo();
	public abstract IRecord copy();
	public abstract IFieldMetaInfo getMetaInfo( String id );

	/**
	 * Takes the entry at index from the NCArray returned by getMetaInfo() and casts it, so that
	 * array must hold only IFieldMetaInfo entries.
	 */
	public IFieldMetaInfo getMetaInfo( int index ) {
		return( (IFieldMetaInfo) getMetaInfo().at( index ));
	}
	/**
	 * Index-based accessors go through getFieldAt, and nothing here checks the index; if
	 * getFieldAt returns null, the call throws NullPointerException.
	 */
	public String getStringValue( int idx ) {
	    return( getFieldAt( idx ).getStringValue());
	}
	public int    getIntValue( int idx ) {
	    return( getFieldAt( idx ).getIntValue());
	}
	public double getDoubleValue( int idx ) {
	    return( getFieldAt( idx ).getDoubleValue());
	}
	public java.sql.Date getDateValue( int idx ) {
	    return( getFieldAt( idx ).getDateValue());
	}
	/**
	 * Id-based accessors go through getField; a null from getField for an unknown id likewise ends
	 * in NullPointerException.
	 */
	public String getStringValue( String id ) {
	    return( getField( id ).getStringValue());
	}
	public int    getIntValue( String id ) {
	    return( getField( id ).getIntValue());
	}
	public double getDoubleValue( String id ) {
	    return( getField( id ).getDoubleValue());
	}
	public java.sql.Date getDateValue( String id ) {
	    return( getField( id ).getDateValue());
	}
	/**
	 * Setters write into the field object returned by getFieldAt or getField, not into a copy held
	 * by this class.
	 */
	public void setStringValue( int idx, String value ) {
	    getFieldAt( idx ).setStringValue( value );
	}
	public void setIntValue( int idx, int value ) {
	    getFieldAt( idx ).setIntValue( value );
	}
	public void setDoubleValue( int idx, double value ) {
		getFieldAt( idx ).setDoubleValue( value );
	}
	public void  setDateValue( int idx, java.sql.Date value ) {
	    getFieldAt( idx ).setDateValue( value );
	}
	public void setStringValue( String id, String value ) {
	    getField( id ).setStringValue( value );
	}
	public void setIntValue( String id, int value ) {
	    getField( id ).setIntValue( value );
	}
	public void setDoubleValue( String id, double value ) {
	    getField( id ).setDoubleValue( value );
	}
	public void  setDateValue( String id, java.sql.Date value ) {
	    getField( id ).setDateValue( value );
	}
}
