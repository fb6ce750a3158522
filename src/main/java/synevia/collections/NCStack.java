/*
 * LIFO stack on NCArray where the last element is the top: push appends and pop reads then removes
 * that last slot.
 */
package synevia.collections;

/**NCStack is a LIFO collection.
 */
public class NCStack
    extends NCArray
{


    public NCStack( int initialCapacity )
    {
        super( initialCapacity );
    }


    public NCStack( Object[] a )
    {
        super( a );
    }


    public Object pop()
    {
        Object res = at( size()-1 );
        remAt( size()-1 );
        return res;
    }


    public void push( Object o )
    {
        add( o );
    }


    public Object top()
    {
        // Empty stack gives null here, while pop and top(i) index the array with no such check.
        if( size()==0 )
            return null;
        else
            return at( size()-1 );
    }


    public Object top( int i )
    {
        // i counts down from the top, 0 meaning the top itself.
        return at( size()-1 -i );
    }


    public boolean isEmpty()
    {
        return size()==0;
    }
}
