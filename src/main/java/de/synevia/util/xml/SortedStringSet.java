/*
 * Keeps distinct strings in ascending String.compareTo order in a growable array and finds
 * positions by binary search. It is also its own iterator: pos walks the elements in sorted order
 * and reset rewinds it, so a set handed out as an XMLIterator can be read again.
 */
package de.synevia.util.xml;

public class SortedStringSet implements XMLIterator
{
    protected String[] data;
    protected int count = 0;
    protected int pos = 0;

    public SortedStringSet()
    {
        data = new String[10];
    }
    public SortedStringSet(XMLIterator iter)
    {
		this(null, iter);
	}
    public SortedStringSet(String prefix, XMLIterator iter)
    {
        this();
        putAll(prefix, iter);
    }
    public int size()
    {
        return count;
    }
    public String get(int idx)
    {
		if (idx >= count)
			throw new ArrayIndexOutOfBoundsException(idx + " >= " + count);
        return data[idx];
    }
    public void put(String str)
    {
        int idx = indexOf(str);
        // indexOf returns the first position whose element is not smaller, so an equal string
        // there is a duplicate and nothing is inserted.
        if (idx >= count || !str.equals(data[idx]))
            insert(str, idx);
    }
    public void putAll(String prefix, XMLIterator iter)
    {
		if (prefix != null)
			while (iter.hasMoreElements())
        	{
                put(prefix + ((String)iter.nextElement()));
        	}
		else
			while (iter.hasMoreElements())
        	{
                put(((String)iter.nextElement()));
        	}
    }
    public int indexOf(String str)
    {
        int pivot;
        int lower = 0;
        int upper = count;

        // Lower-bound search: for [a, c, e] and "d" the result is 2, and a string larger than all
        // elements gives count.
        while ((pivot = (lower + upper) >> 1) != upper)
            if (isGreaterOrEqual(data[pivot], str))
                upper = pivot;
            else
                lower = pivot + 1;
        return lower;
    }
	public int indexOfTest(String str)
	{
        for (int i = 0; i < count; i++)
		{
            if (data[i].equals(str))
				return i;
		}
		return -1;
	}
    /**
     * insert does not check order, so callers other than put must pass the position indexOf would
     * return.
     */
    public void insert(String str, int idx)
    {
		if (idx > count)
			throw new ArrayIndexOutOfBoundsException(idx + " > " + count);
        if ((count + 1) > data.length)
        {
            // Growing copies the parts before and after idx into the new array, leaving a gap at
            // idx for the new string.
            int newSize = Math.max(data.length << 1, count + 1);
            String tmp[] = new String[newSize];
            if (idx < count)
                System.arraycopy(data, idx, tmp, idx + 1, count - idx);
            if (idx > 0)
                System.arraycopy(data, 0, tmp, 0, idx);
            data = tmp;
        }
        else if (idx < count)
            System.arraycopy(data, idx, data, idx + 1, count - idx);
        data[idx] = str;
        count++;
    }
    public boolean isGreaterOrEqual(String elem1, String elem2)
    {
        return elem1.compareTo(elem2) >= 0;
    }
    public boolean hasMoreElements()
    {
        return pos < count;
    }
    public Object nextElement()
    {
        return get(pos++);
    }
    public int available()
    {
        return (count - pos);
    }
    public XMLIterator reset()
    {
        pos = 0;
        return this;
    }
}
