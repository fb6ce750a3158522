/*
 * Wraps an int with its own hashCode and equals.
 */
package synevia.collections;

class TestInt
{
    int i;


    TestInt( int ii )
    {
        i = ii;
    }


    public int hashCode()
    {
        // 5 and 10005 share a hash but are not equal; a negative i gives a negative hash.
        return i % 10000;
    }


    public boolean equals( Object o )
    {
        // The cast is unchecked, so comparing with any other type throws ClassCastException.
        return ( (TestInt)o ).i == i;
    }


    public int intValue()
    {
        return i;
    }
}
