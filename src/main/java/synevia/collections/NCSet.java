package synevia.collections;

import java.util.Enumeration;
import java.util.Vector;

public class NCSet
    extends NCBasicCollection
    implements INCCollection, Cloneable
{
    /**
     * Each element is stored as both key and value. Membership follows the mapping's key equality.
     */
    public INCMappingCollection ht;


    public NCSet( INCMappingCollection ht )
    {
        this.ht = ht;
    }


    public NCSet( int initialSize )
    {
        this( new NCHashtable( initialSize ) );
    }


    public NCSet( int initialSize, NCComparator comp )
    {
        ht = new NCHashtable( initialSize, comp );
    }


    /**Returns the number of elements in the set.*/
    public int size()
    {
        return ht.size();
    }


    /**Adds the element to the set and returns the set itself, so that the same receiver
     * can be used for repeated adding.
     * If the element is already in the set, nothing happens.*/
    public INCCollection add( Object o )
    {
        // Storing o as its own value lets get and rem return the stored instance.
        ht.put( o, o );

        return this;
    }


    /**Adds all elements of the enumerator, using add( Object ).*/
    public void addAll( Enumeration e )
    {
        while( e.hasMoreElements() )
            add( e.nextElement() );
    }


    /**Adds all the elements of vector v to the receiver.*/
    public void addAll( Vector v )
    {
        addAll( v.elements() );
    }


    /**Removes the element from the set and returns the previous content
     * or nil, if the element was not found.*/
    public Object rem( Object o )
    {
        // Read before removing. It may be a different but equal instance than o.
        Object tmp = ht.get( o );
        ht.rem( o );
        return tmp == null ? null : tmp;
    }


    /**Removes all elements.*/
    public void remAll()
    {
        ht.remAll();
    }


    /**Enumerates over all the elements contained in the set.*/
    public Enumeration enumerate()
    {
        return ht.enumerateKeys();
    }


    /**Returns true if every element of the given enumeration or collection
     * is contained in this set.
     * @return true/ false
     * @param o a collection to compare this collection with
     */
    public boolean equals( Object o )
    {
        Enumeration e;
        // An Enumeration argument is consumed by this check.
        if( o instanceof Enumeration )
            e = (Enumeration)o;
        else if( o instanceof INCEnumerateable )
            e = ( (INCEnumerateable)o ).enumerate();
        else
            return false;

        // One-directional: only checks that every element of o is in this set. A superset
        // therefore equals its subset, and an empty o always gives true.
        boolean result = true;
        while( e.hasMoreElements() )
            if( !contains( e.nextElement() ) )
            {
                result = false;
                break;
            }

        return result;
    }


    public Object find( Object what )
    {
        // Returns the argument, not the stored instance.
        Object tmp = ht.get( what );
        if( tmp != null )
            return what;
        return null;
    }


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


    public INCEnumerateable copyDeep()
    {
        NCSet result = (NCSet)copyShallow();
        // The shallow clone shares ht, so it is replaced here. ht must be an NCBasicCollection, or
        // the cast throws.
        result.ht = (INCMappingCollection)((NCBasicCollection)ht).copyDeep();
        return result;
    }


    public NCComparator getComparator()
    {
        // The comparator lives on the mapping, not on the set.
        if( ht instanceof NCBasicCollection )
            return ( (NCBasicCollection)ht ).getComparator();
        else
            throw new NotSupportedException( "Can't use a Comparator in NCSet" );
    }


    public void setComparator( NCComparator comparator )
    {
        if( ht instanceof NCBasicCollection )
            ( (NCBasicCollection)ht ).setComparator( comparator );
        else
            throw new NotSupportedException( "Can't use a Comparator in NCSet" );
    }
}
