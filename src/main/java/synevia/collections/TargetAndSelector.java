/*
 * Pairs an object with a selector string and treats two pairs as equal when both parts are equal
 * by equals().
 */
package synevia.collections;

import java.io.Serializable;

public class TargetAndSelector
    implements Serializable
{
    /**
     * Read by hashCode, equals and toString with no null check, so a null here makes those throw
     * NullPointerException.
     */
    public Object client;
    public String selector;


    TargetAndSelector( Object _client, String _selector )
    {
        client = _client;
        selector = _selector;
    }


    public int hashCode()
    {
        // The sum is built from the same two fields that equals compares, so equal pairs get equal
        // hashes.
        return client.hashCode() + selector.hashCode();
    }


    public String toString()
    {
        return new StringBuffer().
            append( "TargetAndSelector(" ).append( client.toString() ).
            append( " #" ).append( selector.toString() ).append( ") " ).
            toString();
    }


    public boolean equals( Object other )
    {
        if( other instanceof TargetAndSelector )
        {
            TargetAndSelector o = ( TargetAndSelector )other;
            return ( client.equals( o.client ) ) && selector.equals( o.selector );
        }
        else
            return false;
    }
}
