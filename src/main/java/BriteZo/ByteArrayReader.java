/*
 * Reader over a byte array: each byte becomes one char from 0 to 255 with no charset decoding, and
 * count is the read position.
 */
package BriteZo;

import java.io.IOException;
import java.io.Reader;

public class ByteArrayReader extends Reader
{
  byte [] in;
  int count;
  public ByteArrayReader (byte [] _in)
  { super ();
    in = _in;
    count = 0;
  }

  public final int read() throws IOException
  { return count < in.length ? (in [count++] & 0xff) : -1; }
  public final int read(char cbuf[], int off, int len) throws IOException
  { int i = 0; int n;
    for (n=off; n < off+len && i != -1; n++)
    { i = read (); cbuf [n] = (char) i; }
    // If the array ends after k chars, n is off+k+1, so k is returned; when k is 0 the result is
    // -1.
    if (i == -1) return (n - 1 - off) > 0 ? n - 1 - off : -1; else return len;
  }
  public boolean ready() throws IOException
  { return true; }
  public void close() throws IOException
  {}
}
