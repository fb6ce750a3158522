/*
 * Growable stack of primitive ints where stackCnt is both the element count and the next free
 * slot, so live values sit in stack[0..stackCnt). Indexed reads and writes reject any index at or
 * above the count, and push doubles the array when it is full.
 */
package synevia.collections;

public class NCIntStack
{
    public int[] stack;
    public int stackCnt = 0;

    /**
     * Leaves the array null; copyDeep fills it in right after.
     */
    NCIntStack()
    {
    }


    public NCIntStack( int size )
    {
        super();
        stack = new int[size];
    }


    public NCIntStack copyDeep()
    {
        NCIntStack res = new NCIntStack();
        // Cloning the array makes the copy independent, so pushes on one do not show in the other.
        res.stack = stack.clone();
        res.stackCnt = stackCnt;
        return res;
    }


    public int top()
    {
        return stack[stackCnt-1];
    }


    /**
     * Counts down from the top: 0 is the top, 1 the one below it.
     */
    public int top( int i )
    {
        return stack[stackCnt-1-i];
    }


    public int topIndex()
    {
        return stackCnt-1;
    }


    public int at( int i )
    {
        // Only the upper bound is checked here; a negative index fails in the array access itself.
        if( i >= stackCnt )
            throw new ArrayIndexOutOfBoundsException();
        return stack[i];
    }


    public void decAt( int i )
    {
        if( i >= stackCnt )
            throw new ArrayIndexOutOfBoundsException();
        stack[i]--;
    }


    public void incAt( int i )
    {
        if( i >= stackCnt )
            throw new ArrayIndexOutOfBoundsException();
        stack[i]++;
    }


    public void setAt( int i, int value )
    {
        if( i >= stackCnt )
            throw new ArrayIndexOutOfBoundsException();
        stack[i] = value;
    }


    public int pop()
    {
        // On an empty stack the count drops to -1, is put back to 0 and -1 is returned instead of
        // a value.
        stackCnt--;
        if( stackCnt < 0 )
        {
            //*   throw something
            stackCnt = 0;
            return -1;
        }
        return stack[stackCnt];
    }


    public void push( int i )
    {
        // A full array is replaced by one twice as long, e.g. capacity 4 becomes 8 with the 4 old
        // values copied over.
        if( stack.length <= stackCnt )
        {
            // grow by doubling the capacity
            int[] old = stack;
            stack = new int[old.length *2];
            System.arraycopy( old, 0, stack, 0, old.length );
        }
        stack[stackCnt++] = i;
    }


    public boolean isEmpty()
    {
        return size() == 0;
    }


    public int size()
    {
        return stackCnt;
    }


    public void setSize( int siz )
    {
        // Sets the count directly; slots above the old count keep whatever values they last held.
        stackCnt = siz;
    }
}
