/*
 * Orders numbers and characters by comparing them as doubles, taking a Character as its char code.
 */
package synevia.collections;

public class NCNumberComparator
    extends NCComparator
{
    public boolean isBiggerOrEqual( Object a, Object b )
    {
        double valA = Double.MIN_VALUE;
        double valB = Double.MIN_VALUE;
        try
        {
            valA = ( ( Number )a ).doubleValue();
        }
        catch( Exception e )
        {
            // Used when a is not a Number, e.g. 'A' gives 65, which is bigger than Integer 60; any
            // other type makes this cast throw ClassCastException.
            valA = ( ( Character )a ).charValue();
        }
        try
        {
            valB = ( ( Number )b ).doubleValue();
        }
        catch( Exception e )
        {
            valB = ( ( Character )b ).charValue();
        }
        return valA >= valB;
    }
}
