package synevia.collections;

import java.util.Enumeration;

/**
 * superclass for collection classes with direct access
 */
public abstract class NCIndexedCollection
    extends NCBasicCollection
    implements INCIndexed, Cloneable
{
    /**
     * Number of elements; every index argument below is expected to lie in 0..size()-1.
     */
    abstract public int size();

    abstract public Object at( int i );

    abstract public void setAt( int i, Object o );

    /**
     * Sorts the whole collection in place, ascending by comp. An empty collection passes hi0 = -1,
     * so nothing is done.
     */
    public static void QuickSort( INCIndexed array,
                                  NCComparator comp )
    {
        QuickSort( array, 0, array.size() - 1, comp );
    }


    /**
     * Sorts the inclusive range lo0..hi0. The sort is not stable: equal elements may change their
     * relative order.
     */
    public static void QuickSort( INCIndexed array, int lo0, int hi0, NCComparator comp )
    {
        int lo = lo0;
        int hi = hi0;
        Object mid;

        // Ranges of fewer than two elements are already sorted.
        if (hi0 > lo0)
        {
            // Arbitrarily establishing partition element as the midpoint of
            // the array.
            mid = array.at((lo0 + hi0) / 2);

            // loop through the array until indices cross
            while (lo <= hi)
            {
                // find the first element that is greater than or equal to
                // the partition element starting from the left Index.
                while ((lo < hi0) && !comp.isBiggerOrEqual( array.at(lo), mid ))
                    ++lo;

                // find an element that is smaller than or equal to
                // the partition element starting from the right Index.
                while ((hi > lo0) && !comp.isBiggerOrEqual( mid, array.at(hi) ))
                    --hi;

                // if the indexes have not crossed, swap
                if (lo <= hi)
                {
                    // Both indexes step past the swapped pair. This keeps the loop moving even
                    // when both scans stopped on elements equal to the partition element.
                    Swap(array, lo++, hi--);
                }
            }

            // If the right index has not reached the left side of array
            // must now sort the left partition.
            if (lo0 < hi)
            {
                QuickSort(array, lo0, hi, comp);
            }

            // If the left index has not reached the right side of array
            // must now sort the right partition.
            if (lo < hi0)
            {
                QuickSort(array, lo, hi0, comp);
            }

        }
    }


    /**
     * Works on any INCIndexed, so the static sort can be used on storage that does not extend this
     * class.
     */
    public static void Swap( INCIndexed array, int i, int j )
    {
        Object tmp = array.at(i);
        array.setAt(i, array.at(j));
        array.setAt(j, tmp);
    }


    public void sortBy( NCComparator comp )
    {
        QuickSort( this, comp );
    }


    public void sort()
    {
        sortBy( comparator );
    }


    /**
     * indexOf gives -1 when nothing matches. Any exception thrown by at( n ) is turned into a null
     * result.
     */
    public Object find( Object what )
    {
        int n = indexOf( what );
        try
        {
            return at( n );
        }
        catch( Exception e )
        {
            return null;
        }
    }


    /**
     * Scans from the end. Null elements are skipped and never match. Gives -1 when nothing
     * matches.
     */
    public int lastIndexOf( Object what )
    {
        int n = size() - 1;
        while( n >= 0 && ( at(n) ==null || !comparator.isEqual( at(n), what ) ) )
            n--;
        return n;
    }


    /**
     * Uses indexOf( what ), so subclasses that override indexOf change what counts as contained.
     */
    public boolean contains( Object what )
    {
        return indexOf( what ) >= 0;
    }


    //////////////////////////////////////////////////
    //*    for INCIndexed
    //////////////////////////////////////////////////

    public int firstIndexOf( Object what )
    {
        return indexOf( what, 0 );
    }


    /**  says -1 if not found.
     *  O(n) in worst case.
     */
    public int indexOf( Object what, int startIndex )
    {
        // Null elements are skipped. size() is read again on each step.
        int n = startIndex;
        while( n < size() && ( at(n) ==null || !comparator.isEqual( at(n), what ) ) )
            n++;
        return n>=size()? -1 : n;
    }


    /**
     * Delegates to lastIndexOf, so with duplicates the highest matching index is returned.
     */
    public int indexOf( Object what )
    {
        return lastIndexOf( what );
    }


    public int countElements()           // Enumeration
    {
        return size();
    }


    //////////////////////////////////////////////////
    //*    for INCIndexed
    //////////////////////////////////////////////////

    /**returns true if the specified collection occurs as a prefix of this collection.
     */
    public boolean startsWith( INCIndexed arr )
    {
        // An empty arr is a prefix of any collection.
        if( arr.size() > size() )
            return false;

        int maxCnt = arr.size();
        int n = 0;
        while( n < maxCnt && comparator.isEqual( arr.at(n), at(n) ) )
            n++;
        return n == maxCnt;
    }


    /**returns true if the specified collection occurs as a suffix of this collection.
     */
    public boolean endsWith( INCIndexed arr )
    {
        // Example: size() 5 and arr.size() 2 give offset 3. arr.at(1) is compared with at(4), then
        // arr.at(0) with at(3). The loop ends at n = 2 < 3, which means a match.
        if( arr.size() > size() )
            return false;

        int offset = size() - arr.size();
        int n = size()-1;
        while( n >= offset && comparator.isEqual( arr.at(n-offset), at(n) ) )
            n--;
        return n < offset;
    }


    //////////////////////////////////////////////////
    //*    for INCIndexed
    //////////////////////////////////////////////////

    public boolean equals( Object o )
    {
        INCIndexed arr;

        try
        {
            arr = (INCIndexed)o;
        }
        catch( ClassCastException e )
        {
            return false;
        }

        if( arr.size() != size() )
            return false;

        // Compares back to front using this collection's comparator, not the other collection's.
        int n = size()-1;
        while( n >= 0 && comparator.isEqual( arr.at(n), at(n) ) )
            n--;
        return n < 0;
    }


    public int locateInsertionIndexWhenSorted( Object o )
    {
        return locateInsertionIndexWhenSorted( o, 0, size(), comparator );
    }


    /**
     * Binary search over a range already sorted by comp. It returns the first index whose element
     * is >= o, or size() if there is none. For [1,3,5], o=3 gives 1 (before the equal element),
     * o=4 gives 2, and o=6 gives 3.
     */
    public int locateInsertionIndexWhenSorted( Object o, int start, int end, NCComparator comp )
    {
        if( end <= start )
        {
            if( start >= size() )
                return start;
            else if( !comp.isBiggerOrEqual( at(start), o ) )
                return start+1;
            else
                return start;
        }

        int mid = start + (end-start)/2;
        if( comp.isBiggerOrEqual( at(mid), o ) )
            return locateInsertionIndexWhenSorted( o, start, mid-1, comp );
        else
            return locateInsertionIndexWhenSorted( o, mid+1, end, comp );
    }


    public void swap( int i, int j )
    {
        Object tmp = at( i );
        setAt( i, at( j ) );
        setAt( j, tmp );
    }


    public void reverse()
    {
        // Stops at the middle. With an odd length, the centre element stays in place.
        for( int i = 0, j=size()-1; i < j; i++, j-- )
            swap( i, j );
    }


    public Object reverseAt( int i )
    {
        // reverseAt(0) is the last element.
        return at( size() -i -1 );
    }


    public void reverseSetAt( int i, Object o )
    {
        setAt( size() -i -1, o );
    }


    public boolean isEmpty()
    {
        return size() <= 0;
    }


    public void replaceAll( Object toSearch, Object toReplace )
    {
        // Unlike the searches, null elements are not skipped here; they are passed to the
        // comparator.
        for( int n = 0; n < size(); n++ )
            if( comparator.isEqual( at(n), toSearch ) )
                setAt( n, toReplace );
    }


    public Object last()
    {
        // null means empty, but a stored null element gives the same result.
        if( size()==0 )
            return null;
        return at( size()-1 );
    }


    public Object first()
    {
        if( size()==0 )
            return null;
        return at( 0 );
    }


    //////////////////////////////////////////////////
    //*    for INCEnumerateable
    //////////////////////////////////////////////////

    public Enumeration enumerate()
    {
        return new NCIndexedEnumerator( this );
    }


    /**
     * Any exception from clone() is printed and null is returned.
     */
    public INCEnumerateable copyShallow()
    {
        try
        {
            return (INCEnumerateable)clone();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return null;
        }
    }
}
