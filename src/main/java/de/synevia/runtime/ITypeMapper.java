package de.synevia.runtime;

/**
    A mapper knows how to convert various objects
    into string and transform them back using
    the type information
*/
public interface ITypeMapper {

    /** Converts the string into an object of the class.
        @param value the string that shall be converted back to an object
        @param cls the class to be used for the conversion
        @return the new object
    */
    public Object extractFromString( String value, Class cls );

    /** Create a user readable representation of the object
        @param obj the object
        @return a string representation that is user readable.
    */
    public String createString( Object obj );

    /** Are two classes compatible?
        @param testCls the class that is tested to be an instance of
        @param reference the class that should be compared with it.
        @return true if the classes are compatible
    */
    public boolean isInstanceOf( Class testCls, Class reference );

    /** Is the class a standard Java class that allows a simple mapping
        to string and vice versa.
        @param cls the class to test
        @return true if there is a mapping
    */
    public boolean isIntegralType( Class cls );
}
