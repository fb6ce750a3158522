/*
 * Adapts any INCIndexed into an NCIndexedCollection by passing reads, writes and size to the
 * wrapped object, so the inherited search and compare methods work on it. Sorting and enumeration
 * also act on the wrapped object directly, so every change shows up in it.
 */
package synevia.collections;

import java.util.Enumeration;

import synevia.collections.adaptors.NCArrayAdaptor;

/*
 *  wraps an INCIndexed and converts it into an NCCollection.
 *  It will have direct access as well as an Enumeration
 */
public class NCIndexedSupport
    extends NCIndexedCollection
    implements INCIndexed, Cloneable
{
    /**
     * Shared, not copied: reassigning it sends all later calls to the new target.
     */
    public INCIndexed base;


    public NCIndexedSupport( INCIndexed b )
    {
        base = b;
    }


    public Enumeration enumerate()
    {
        return new NCIndexedEnumerator( base );
    }


    public Object at( int i )
    {
        return base.at( i );
    }


    public void setAt( int i, Object o )
    {
        base.setAt( i, o );
    }


    public void sortBy( NCComparator comp )
    {
        // Sorts the wrapped object in place with the static quicksort, so the adapter's own
        // at/setAt are skipped.
        NCIndexedCollection.QuickSort( base, comp );
    }


    public void sort()
    {
        sortBy( comparator );
    }


    public int size()
    {
        return base.size();
    }


    public INCEnumerateable copyDeep()
    {
        // The deep copy is a fresh array adaptor built from toArray(), so later writes to it no
        // longer reach the original base.
        NCArrayAdaptor result = new NCArrayAdaptor( toArray() );
        return new NCIndexedSupport( result );
    }
}
