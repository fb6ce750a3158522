/*
 * Reader that turns each byte of the wrapped InputStream into one char with no charset decoding;
 * close closes the stream too.
 */
package BriteZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class JWInputStreamReader extends Reader
{
  InputStream in;
  public JWInputStreamReader (InputStream _in)
  { super ();
    in = _in;
  }

  public final int read() throws IOException
  { return in.read (); }
  public final int read(char cbuf[], int off, int len) throws IOException
  { int i = 0; int n;
    for (n=off; n < off+len && i != -1; n++)
    { i = in.read (); cbuf [n] = (char) i; }
    // Returns len when no -1 was read, otherwise the chars read before it, or -1 if the stream
    // ended on the first read.
    if (i == -1) return (n - 1 - off) > 0 ? n - 1 - off : -1; else return len;
  }
  public boolean ready() throws IOException
  { return true; }
  public void close() throws IOException
  { in.close (); }
}
