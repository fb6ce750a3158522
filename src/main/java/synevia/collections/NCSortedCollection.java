/*
 * Keeps a dynamic array in comparator order by binary-searching the insertion point on each add,
 * and uses the same search for lookup and removal. Methods that would write elements in place or
 * reorder them throw, so the order cannot be broken from outside. By default the order compares
 * the elements' toString text.
 */
package synevia.collections;

import java.util.Enumeration;

/**sorting an array
 */
public class NCSortedCollection
    extends NCIndexedCollection
    implements INCCollection, INCIndexed, Cloneable
{
    public INCDynArray base;


    public NCSortedCollection( INCDynArray b )
    {
        this( b, NCCollectionUtil.ToStringComparator );
    }


    public NCSortedCollection( INCDynArray b, NCComparator comp )
    {
        base = b;
        comparator = comp;
    }


    public INCCollection add( Object o )
    {
        // Binary search for the slot; e.g. with base [1,3,5] adding 4 ends at index 2, giving
        // [1,3,4,5].
        int i = locateInsertionIndexWhenSorted( o, 0, base.size(), comparator );
        base.insAt( i, o );
        return this;
    }


    /**Returns the number of elements in the collection.*/
    public int size()
    {
        return base.size();
    }


    public Object at( int i )
    {
        return base.at( i );
    }


    public void remAll()
    {
        base.remAll();
    }


    /**Adds all elements of the enumerator, using add( Object ).*/
    public void addAll( Enumeration e )
    {
        while( e.hasMoreElements() )
            add( e.nextElement() );
    }


    /**
     * Needs coll sorted by the same comparator. e.g. base [1,4], coll [2,3]: i moves past 1, 2
     * goes in at 1 giving [1,2,4], then i moves past 2 and 3 goes in at 2 giving [1,2,3,4].
     */
    public void mergeSorted( INCIndexed coll )
    {
        int i=0, j=0;
        while( j < coll.size() )
        {
            // Skip base elements that belong before coll[j].
            while( i < size() && comparator.isSmallerOrEqual( base.at(i), coll.at(j) ) )
                i++;
            // After an insert base.at(i) is the element just added, which is not bigger than the
            // next coll element, so this loop stops and the outer loop moves i past it.
            while( j < coll.size() && ( i >= size() || !comparator.isSmallerOrEqual( base.at(i), coll.at(j) ) ) )
                base.insAt( i, coll.at(j++) );
        }
    }


    /**always throws an Exception. Its illegal to change the element,
     * as it may alter the sort-order. Use rem and add instead.
     */
    public void setAt( int i, Object o )
    {
        // Inherited replaceAll and reverseSetAt go through setAt, so they throw too.
        throw new NotSupportedException( "Can't change Elements in Sorted Collections" );
    }


    public Object rem( Object o )
    {
        int i = locateInsertionIndexWhenSorted( o, 0, base.size(), comparator );
        // The search can return size() when o is bigger than every element, so that case is caught
        // before base.at.
        if( i < 0  ||  i >= base.size() )
            return null;

        Object tmp = base.at( i );
        // The search gives only the slot o would take; e.g. removing 4 from [1,3,5] lands on 5,
        // which is not equal, so null is returned.
        if( comparator.isEqual( tmp, o ) )
            base.remAt( i );
        else
            tmp = null;

        return tmp;
    }


    //////////////////////////////////////////////////
    //*    INCEnumerateable
    //////////////////////////////////////////////////

    public Enumeration enumerate()
    {
        return new NCIndexedEnumerator( base );
    }


    public int countElements()
    {
        return size();
    }


    public int lastIndexOf( Object what )
    {
        // Walks right from the binary-search hit over neighbours the comparator finds equal.
        int i = indexOf( what );
        if( i >= 0 )        // was elements found ?
            while( i < size() - 1  &&
                   comparator.isEqual( what, base.at(i+1) ) )
                i++;
        return i;
    }


    public int firstIndexOf( Object what )
    {
        int i = indexOf( what );
        // Steps left over equal neighbours; when nothing was found i is -1 and the loop does not
        // run.
        while( i > 0  &&  comparator.isEqual( what, base.at(i-1) ) )
            i--;
        return i;
    }


    public int indexOf( Object what, int startIndex )
    {
        // From index 0 the binary search plus the left walk is used; any other start falls back to
        // the linear scan.
        if( startIndex == 0 )
            return firstIndexOf( what );
        else
            return super.indexOf( what, startIndex );     // takes time, but ok
    }


    public int indexOf( Object what )
    {
        int i = locateInsertionIndexWhenSorted( what, 0, base.size(), comparator );
        if( i < base.size() && comparator.isEqual( base.at(i), what ) )
            return i;
        else
            return -1;
    }


    public Object find( Object what )
    {
        int i = indexOf( what );
        if( i >= 0 )
            return base.at( i );
        return null;
    }


    public void reverse()
    {
        throw new NotSupportedException( "Can't change Elements in Sorted Collections" );
    }


    public void sort()
    {
        throw new NotSupportedException( "Can't change Elements in Sorted Collections" );
    }


    public void sortBy( NCComparator comp )
    {
        throw new NotSupportedException( "Can't change Elements in Sorted Collections" );
    }


    public void swap( int i, int j )
    {
        throw new NotSupportedException( "Can't change Elements in Sorted Collections" );
    }


    public INCEnumerateable copyDeep()
    {
        NCSortedCollection result = (NCSortedCollection)copyShallow();
        try
        {
            // A base that is not an NCBasicCollection fails this cast, and the fallback builds a
            // fresh sorted collection from a plain array.
            result.base = (INCDynArray)((NCBasicCollection)base).copyDeep();
        }
        catch( ClassCastException e )
        {
            // The fallback passes this comparator to the new collection.
            return new NCSortedCollection( toNCArray(), comparator );
        }
        return result;
    }
}
