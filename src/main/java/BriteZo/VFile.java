package BriteZo;

import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import synevia.tools.Platforms;

public class VFile extends File
{
  /**
   * Separator of the virtual syntax; resolveName turns it into the platform separator.
   */
  static char vsep = '/';

  public static void Copy (File from, File to) throws Exception
  {
    FileInputStream in = new FileInputStream (from);
    int fileLen = (int) from.length ();
    int partLen = 1000000;
    FileOutputStream out = new FileOutputStream (to);
    byte[] buf = new byte [partLen];
    // The file is copied in blocks of 1,000,000 bytes, with the remainder in the last block. For
    // example, 2,500,000 bytes take 3 blocks of 1,000,000, 1,000,000 and 500,000 bytes.
    int maxCount = 1 + fileLen / partLen;
    for (int n=0; n<maxCount; n++)
    {
      if (n == maxCount-1) partLen = fileLen % partLen;
      in.read (buf, 0, partLen);
      out.write (buf, 0, partLen);
    }
    in.close ();
    out.close ();
  }

  /**
   * Returns an URL-like namestring for the given file name. This will incorporate the
   * complete path, prepended by 'file:/'.
   * @param filePath file name.
   * @return URL string name.
   */
  public static String FileToURL (String filePath)
  {
    filePath = resolveName (filePath);
    String res = "file:/";
    // On Windows, "c:\a\b" becomes "file:/c:/a/b".
    return res + filePath.replace (File.separatorChar, '/');
  }

  /**
   * Returns the name of a file without extension and without
   * path.
   */
  public static String NameWithoutExtension (String resolvedFile)
  { resolvedFile = NameWithExtension (resolvedFile);
    // The path is stripped first, so a dot in a directory name is never taken as the extension.
    if (resolvedFile.lastIndexOf ('.') >= 0)
         return resolvedFile.substring (0, resolvedFile.lastIndexOf ('.'));
    else return resolvedFile; 
  }

  /**
   * Returns the last part of the path in a resolved name.
   */
  public static String LastDir (String resolvedFile)
  { resolvedFile = ExtractDir (resolvedFile);
    // ExtractDir checks the disk, so the result depends on which directories exist.
    while (resolvedFile.endsWith (File.separator))
          resolvedFile = resolvedFile.substring (0, resolvedFile.length () - 1);
    // The result keeps its leading separator; for example, "/a/b" gives "/b".
    if (resolvedFile.indexOf (File.separator) >= 0)
         return resolvedFile.substring (resolvedFile.lastIndexOf (File.separator));
    else return resolvedFile; 
  }

  /**
   * Removes the last directory from a resolved name.
   */
  public static String RemoveLast (String resolvedFile)
  { while (resolvedFile.endsWith (File.separator))
          resolvedFile = resolvedFile.substring (0, resolvedFile.length () - 1);
    // Trailing separators are trimmed first, so "/a/b/" gives "/a". A name without a separator is
    // returned unchanged.
    int i = resolvedFile.lastIndexOf (File.separator);
    if (i >= 0)
         return resolvedFile.substring (0, i);
    else return resolvedFile; 
  }

  /**
   * Returns the directory of a file with path. If it is already a directory, the directory is returned.
   */
  public static String ExtractDir (String resolvedFile)
  { resolvedFile = StripDoubleSeps (resolvedFile, File.separatorChar).toString ();
    // Cuts trailing components until the remainder is an existing directory. Returns "" when no
    // separator is left.
    while (!(new File (resolvedFile).isDirectory ()))
    { if (resolvedFile.indexOf (File.separator) < 0) return ""; // no separator at all, no path
      resolvedFile = resolvedFile.substring (0, resolvedFile.lastIndexOf (File.separator));
    }
    return resolvedFile;
  }

  /**
   * Returns the extension of the given file name (without point).
   * Possible also returns 'makefile' for makefile.
   */
  public static String Extension (String resolvedFile)
  { resolvedFile = NameWithExtension (resolvedFile);
    if (resolvedFile.indexOf ('.') < 0)
    { if (resolvedFile.toUpperCase ().endsWith ("MAKEFILE")) return "makefile";
      else return ""; }
    return resolvedFile.substring (resolvedFile.lastIndexOf ('.') + 1);
  }

  /**
   * Returns name and extension, without path.
   */
  public static String NameWithExtension (String resolvedFile)
  { if (resolvedFile.indexOf (File.separator) >= 0)
    return resolvedFile.substring
    (resolvedFile.lastIndexOf (File.separator)+1, resolvedFile.length ());
    else return resolvedFile;
  }

  /**
   * Get canonical path of path. In Linux just return the path, in
   * Windows, return the path with right upper/lowercase letters.
   *
   * @param path path to resolve
   * @return resolved path
   */
  public static String GetOSCapitalization (String path)
  {
    // If the canonical path cannot be built, the input is returned unchanged.
    if (Platforms.IsLinux ()) return path;
    try
    { path = (new File (path)).getCanonicalPath (); }
    catch (Exception e)
    {}
    return path;
  }

  /**
   * Check, if a path (in Windows: uppercase) is included in a path var
   *
   * @param toAdd its ok, when its without PathSeparator at the end
   * @return true if the directory equals one entry contained in the path var
   */
  public static boolean ContainsPathDir (String path, String toAdd)
  {
    // On Windows the match ignores case. Trailing separators are dropped on both sides before the
    // exact comparison.
    if (Platforms.IsWindows ())
    { path = path.toUpperCase ();
      toAdd = toAdd.toUpperCase (); }
    Vector v = NCStringUtilities.SplitSeparatedString (File.pathSeparator, path);
    for (int n=0; n<v.size (); n++)
    {
      String s = (String) v.elementAt (n);
      while (s.endsWith (File.separator))
            s = s.substring (0, s.length () - 1);
      v.setElementAt (s, n);
    }
    while (toAdd.endsWith (File.separator))
          toAdd = toAdd.substring (0, toAdd.length () - 1);
    return v.indexOf (toAdd) >= 0;
  }

  /**
   * Returns all files in the directory 'path' that end with 'end'
   */
  public static String [] FilesEnding (String path, final String end)
  {
    File f = new VFile (path);
    // Returns null when path is missing or is not a directory. The suffix test is case-sensitive.
    if (!f.exists () || !f.isDirectory ()) return null;
    FilenameFilter flt = new FilenameFilter ()
                         { public boolean accept (File dir, String name)
                         { return name.endsWith (end); } };
    return f.list (flt);
  }

  /**
   * Strips enties appearing more than once in a path variable
   *
   * @param path path variable
   * @return stripped path
   */
  public static String StripDoubleEntries (String path)
  { Vector v = NCStringUtilities.SplitSeparatedString (File.pathSeparator, path);
    StringBuffer res = new StringBuffer (path.length ());
    // Keeps the first occurrence of each entry in order. The result ends with a path separator;
    // for example, "a:b:a" gives "a:b:".
    for (int n=0; n<v.size (); n++)
      if (v.indexOf (v.elementAt (n)) == n)
      { res.append (v.elementAt (n).toString ()); res.append (File.pathSeparator); }
    return res.toString ();
  }

  /**
   * Attempts to replace a file in a list of files in a path variable
   * (does not open the files, simply checks for the ending if toReplaceEnding
   * in the different entries in the non-path format. Will maybe not work with
   * all exotic file systems.
   */
  public static String ReplaceFileInPath (String path,
                                          String toReplaceEnding,
                                          String file)
  { Vector v = NCStringUtilities.SplitSeparatedString (File.pathSeparator, path);
    toReplaceEnding = toReplaceEnding.toUpperCase ();
    for (int n=0; n<v.size (); n++)
    {
      // Only the first entry whose name ends with the given ending, ignoring case, is replaced.
      // The result has no trailing separator.
      if (v.elementAt (n).toString ().toUpperCase ().endsWith (toReplaceEnding))
      { v.setElementAt (file, n); break; }
    }
    String res = "";
    for (int n=0; n<v.size (); n++)
      { res = res + v.elementAt (n).toString ();
        if (n<v.size ()-1) res += File.pathSeparator; }
    return res;
  }

  /**
   * Strip all double seps in a string.
   */
  public static StringBuffer StripDoubleSeps (String s, char separator)
  { StringBuffer result = new StringBuffer (s.length ());
    boolean prev = false;
    for (int n=0; n<s.length (); n++)
    {
      // Runs of the separator collapse to one; for example, "a//b///c" gives "a/b/c". A leading
      // double separator collapses too.
      if (s.charAt (n) == separator)
      { if (!prev) result.append (separator);
        prev = true; }
      else
      { prev = false;
        result.append (s.charAt (n)); } 
    }
    return result;
  }

  /** Create a new file, if the file name does not include volume and path
    * reference names, the new files: is the same as new File (String).<BR>
    * Takes the file name, WITHOUT path names resorted to.
    */
  public static VFile New (String name)
  { VFile vf = new VFile (name);
    return vf; }

  /** Takes the path in virtual syntax and the file name. */
  public static VFile New (String path, String name)
  { if (name == null) name = "";
    // A null name becomes "", which leaves path followed by vsep.
    return New (path + vsep + name); }

  /** Takes the volume, the path in virtual syntax and the file name (virtual as
  * well). */
  public static VFile New (String volume, String path, String name)
  { if (name == null) name = "";
    return New (volume + vsep + path + vsep + name); }

  public VFile (String dir, String name)
  { super (resolveName (dir + vsep + name)); }

  public VFile (String name)
  { super (resolveName (name)); }

  /**
   * Only name is resolved; the absolute path of f is used as it is.
   */
  public VFile (File f, String name)
  { super (f.getAbsolutePath () + File.separator + resolveName (name)); }


  /**
   * Renames the given file and returns success, if the new one does exist
   * afterwards. Fails if the new one already exists.
   */
  public static boolean RenameFile (String oldName, String newName)
  { File old = new File (oldName);
    File newF = new File (newName);
    // An existing target is never overwritten.
    if (newF.exists ()) return false;
    old.renameTo (newF);
    if (!newF.exists ())
    { System.gc (); Runtime.getRuntime ().runFinalization ();
      old.renameTo (newF); }
    if (!newF.exists ())
    { Tracer.This.println ("RENAMING FAILED:" + oldName + " " + newName);
      return false; }
    return true;
  }


  public static void main (String [] arg) throws Exception
  { VFile.Copy (new File ("c:\\temp\\rt.jar"), new File ("c:\\temp\\xx.zip")); }

  /** resolve the name once */
  public static String ResolveName (String path)
  { return resolveName (path); }

  /**
   * This method is for resolving paths names when using a long unix/windows path
   * and the correct things that you need are fixed
   * @param dir directory
   * @param possibleDirs possible directories
   * @return the directory to use for the end of dir
   */
  public static String FindBestMatchFromBack (String dir,
                                              Enumeration possibleDirs)
  { dir = StripDoubleSeps (dir, File.separatorChar).toString ();
    while (dir.endsWith (File.separator))
          dir = dir.substring (0, dir.length () - 1);
    String bestMatch = "";
    int bestLength = 0;
    // A candidate qualifies only if the tail it shares with dir contains a separator. Returns ""
    // when no candidate qualifies.
    while (possibleDirs.hasMoreElements ())
    {
      String actdir = (String) possibleDirs.nextElement ();
      while (actdir.endsWith (File.separator))
            actdir = actdir.substring (0, actdir.length () - 1);
      int i = dir.length () - 1; int j = actdir.length () - 1;
      boolean hadSeparator = false;
      while (i >= 0 && j >= 0 && actdir.charAt (j) == dir.charAt (i))
            { if (dir.charAt (i) == File.separatorChar) hadSeparator = true; i--; j--; }
      if (hadSeparator && dir.length () - 1 - i > bestLength)
         { bestLength = dir.length () - 1 - i; bestMatch = actdir; }
    }
    return bestMatch;
  }

  public static String resolveName (String path)
  { String vol = path; int end;
    // Each leading "#name" up to the first vsep is replaced by VVolume.ResolveName (name). The
    // loop repeats while the result still starts with '#'.
    while (vol.startsWith ("#"))
    { end = vol.indexOf (vsep);
      if (end < 0) end = vol.length (); 
      vol = (new StringBuffer ()).append (VVolume.ResolveName (vol.substring (1, end))).
          append (vol.substring (end)).toString (); }
    // Virtual separators become platform separators, and doubled separators are collapsed
    // afterwards.
    String realp = vol.replace (vsep, File.separatorChar);
    realp = StripDoubleSeps (realp, File.separator.charAt (0)).toString ();
    return realp;
  }
  public FileOutputStream getFileOutputStream ()
  { return (FileOutputStream) getOutputStream (); }
  public FileInputStream getFileInputStream ()
  { return (FileInputStream) getInputStream (); }
  /**
   * FileOutputStream truncates an existing file. On failure the error goes to Tracer.This and null
   * is returned.
   */
  public OutputStream getOutputStream ()
  { try { return new FileOutputStream (this); }
    catch (Exception e) { e.printStackTrace (Tracer.This); return null; } }
  public InputStream getInputStream ()
  { try { return new FileInputStream (this); }
    catch (Exception e) { e.printStackTrace (Tracer.This); return null; } }
}
