/*
 * Wraps a DocumentStream as a java.io.Reader, optionally skipping Java comments as characters are
 * read.
 */
package Jxe;

import java.io.IOException;
import java.io.Reader;

/**
* Wraps a TextDocument or better a DocumentStream with a java.io.Reader.
*/

public class DocumentReader extends Reader
{
	DocumentStream ds;
	boolean ignoreComments = false;
	public DocumentReader(DocumentStream _ds)
	{
		this(_ds, false);
	}
	public DocumentReader(DocumentStream _ds, boolean ignoreComments)
	{
		ds = _ds;
		this.ignoreComments = ignoreComments;
	}
	public int  read() throws IOException
	{
		return ignoreComments ? ds.readIgnoreComments() : ds.read();
	}
	public int  read(char[] cbuf, int off, int len) throws IOException
	{
		int n = off,i = 0;
		for( ;n <off+len && i != -1;n++)
		{
			i = ignoreComments ? ds.readIgnoreComments() : ds.read();
			cbuf[n] = (char)i;
		}
		if( i == -1)
		{
			// The loop stores the -1 and still increments n, so one is subtracted; with off=0 and
			// three chars before the end, n ends at 4 and 3 is returned.
			int count = n - 1 - off;
			return count > 0 ? count : -1;
		}
		return len;
	}
	public boolean ready() throws IOException
	{
		return ds.peekRight() < 0;
	}
	public void    close() throws IOException
	{}	
}
