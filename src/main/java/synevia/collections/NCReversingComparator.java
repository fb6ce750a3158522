/*
 * Wraps another NCComparator so that sorting runs in the opposite direction. Each ordering test is
 * handed to the wrapped comparator, which keeps its own state.
 */
package synevia.collections;

public class NCReversingComparator
    extends NCComparator
{
    NCComparator toReverse;


    public NCReversingComparator( NCComparator toReverse )
    {
        super();
        this.toReverse = toReverse;
    }


    /**
     * Swapping the arguments inverts the order of toReverse.
     */
    public boolean isBiggerOrEqual( Object a, Object b )
    {
        // For example, if toReverse rates 3 against 5 as not bigger-or-equal, isBiggerOrEqual(3,
        // 5) asks whether 5 >= 3 and gets true.
        return toReverse.isBiggerOrEqual( b, a );
    }


    public boolean isSmallerOrEqual( Object a, Object b )
    {
        return toReverse.isSmallerOrEqual( b, a );
    }


    public boolean isBigger( Object a, Object b )
    {
        return toReverse.isBigger( b, a );
    }


    public boolean isSmaller( Object a, Object b )
    {
        return toReverse.isSmaller( b, a );
    }


    /**
     * Unwraps rather than stacking a second reversal.
     */
    public NCComparator inverse()
    {
        return toReverse;
    }
}
