/*
 * Sorted collection that refuses duplicates, where a duplicate is any element the comparator finds
 * equal.
 */
package synevia.collections;

public class NCSortedSet
    extends NCSortedCollection
{
    public NCSortedSet( INCDynArray base )
    {
        super( base );
    }


    public NCSortedSet( INCDynArray base, NCComparator comp )
    {
        super( base, comp );
    }


    public INCCollection add( Object o )
    {
        // contains runs the binary-search indexOf, so the check costs a search before the insert.
        if( !contains( o ) )
            super.add( o );

        return this;
    }


    public INCEnumerateable copyDeep()
    {
        NCSortedSet result = (NCSortedSet)copyShallow();
        try
        {
            // On a failed cast only the base is replaced, so the result stays an NCSortedSet with
            // this set's comparator.
            result.base = (INCDynArray)((NCBasicCollection)base).copyDeep();
        }
        catch( ClassCastException e )
        {
            // Rebuilt from a fresh array; the shallow copy keeps this set's comparator.
            result.base = toNCArray();
        }
        return result;
    }
}
