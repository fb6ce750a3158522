/*
 * Keeps the toString ordering but counts two objects as equal only if they are the same instance.
 */
package synevia.collections;

public class NCToStringButEqualsIdentityComparator
    extends NCToStringComparator
{
    public boolean isEqual( Object a, Object b )
    {
        return a == b;
    }
}
