/*
 * Keeps the toString ordering but decides equality with equals().
 */
package synevia.collections;

public class NCToStringButEqualsEqualsComparator
    extends NCToStringComparator
{
    public boolean isEqual( Object a, Object b )
    {
        return a.equals( b );
    }
}
