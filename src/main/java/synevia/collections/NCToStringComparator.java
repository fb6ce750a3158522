/*
 * Every comparison runs String.compareTo on the two objects' toString text, so the order is
 * textual, not numeric.
 */
package synevia.collections;

public class NCToStringComparator
    extends NCComparator
{
    public boolean isBiggerOrEqual( Object a, Object b )
    {
        // e.g. Integer 10 against 9 compares "10" with "9" and gives false, since '1' sorts before
        // '9'.
        return a.toString().compareTo( b.toString() ) >= 0;
    }


    public boolean isSmallerOrEqual( Object a, Object b )
    {
        return a.toString().compareTo( b.toString() ) <= 0;
    }


    public boolean isEqual( Object a, Object b )
    {
        return a.toString().compareTo( b.toString() ) == 0;
    }


    public boolean isBigger( Object a, Object b )
    {
        return a.toString().compareTo( b.toString() ) > 0;
    }


    public boolean isSmaller( Object a, Object b )
    {
        return a.toString().compareTo( b.toString() ) < 0;
    }
}
