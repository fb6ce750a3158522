/*
 * Loads the Win32Util native library once, when the class loads, so setCurrentDir can be called.
 */
package de.synevia.util;

import BriteZo.VFile;

import java.io.File;

public class Win32Util
{

  static
  {
    try
    {
      // Copies the DLL from the nc.dllbase directory into nc.currdir (both default to ".") only
      // when the copy there is missing. Failures are printed to Tracer.This and swallowed, so a
      // later native call can raise UnsatisfiedLinkError.
      String lib = System.getProperty("nc.dllbase", ".")+File.separator+"Win32Util.dll";
      File target = new File(System.getProperty("nc.currdir", ".")+File.separator+"Win32Util.dll");
      if (!target.exists())
        VFile.Copy(new File(lib), target);
      System.loadLibrary("Win32Util");
    }
    catch (Throwable ex)
    {
      ex.printStackTrace(Tracer.This);
    }
  }
  public static native void setCurrentDir(String newDir);

  /**
   * Changes the current directory, then prints whether a file exists there and where "." now
   * resolves.
   */
  public static void main(String[] args) throws Exception
  {
      setCurrentDir("c:\\temp");
      System.out.println(new File("sysinfo.tmp").exists());
      System.out.println(new File(".\\").getCanonicalFile());
  }
}
