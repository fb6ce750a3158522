/*
 * A PrintStream that flushes automatically. The shared instance This writes to System.out when the
 * system property "debug" is "on", and otherwise to a NullOutputStream.
 */
package de.synevia.util;

import java.io.OutputStream;
import java.io.PrintStream;

public class Tracer extends PrintStream
{

  public static Tracer This = null;

  static
  {
    if (System.getProperty("debug", "off").equals("on"))
    {
       This = new Tracer(System.out);
    }
    else
    {
       This = new Tracer(new NullOutputStream());
    }
  }

  public Tracer(OutputStream out)
  {
    super (out, true);
  }
}
