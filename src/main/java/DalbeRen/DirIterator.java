/*
 * Walks directory trees and collects File objects. DirContent passes a collecting callback to
 * Iterate and gathers either every directory (ending "none") or every entry whose absolute path
 * ends with the suffix. The path variant merges the results of several roots. Iterate hands each
 * plain file, and optionally each directory, to a JIterationFunc, and ends the whole walk as soon
 * as the callback returns true for a file.
 */
package DalbeRen;

import de.synevia.util.NCFileUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Vector;

public class DirIterator {

public static Vector DirContent(File dir,final String ending) { 
   return DirContent(dir,ending, true);
   }


/** pathOfDirs is a Java Path e.g: C:\home;C:\temp */
public static HashSet DirContent(String pathOfDirs,String ending)  {
  // The set keeps an entry only once when roots overlap.
  HashSet result = new HashSet(1000); 
  Vector v = NCFileUtilities.GetPathAsVector(pathOfDirs);
  for (int i=0; i<v.size(); i++) 
    result.addAll(DirIterator.DirContent(new File(v.get(i).toString()),ending, true));
  return result;
  }


public static Vector DirContent(File dir, final String ending, boolean recursive) { 
  final Vector result = new Vector(50);
  DirIterator.Iterate(dir, 
    new JIterationFunc() {
      public boolean func(Object o) { 
        if ("none".equals(ending)) {
          if (((File)o).isDirectory()) result.addElement(o); 
          } else {
          if (((File)o).getAbsolutePath().endsWith(ending)) result.addElement(o);
          }
          // Returning false keeps the walk going, so every entry is visited.
          return false;
        } }, recursive, 
            new FilenameFilter() { 
              public boolean accept(File dir, String name) { 
                return true;
                }
            }, true);
 return result; 
 }

public static boolean Iterate(File f, JIterationFunc jf, boolean recurse, FilenameFilter filter)  {
  return Iterate(f, jf, recurse, filter, false);
  }


public static boolean Iterate(File f, JIterationFunc jf, boolean recurse, FilenameFilter filter, boolean callOnDirs)  {
  boolean result = false;
  if (f == null) return result;
  File files[];
  boolean descent = true;
  if (f.isDirectory())  { 
    // Runs on the starting directory as well, so "none" mode also reports the root. The result is
    // ignored here, so only a file can end the walk. Without recursion, child directories never
    // reach this line.
    if (callOnDirs) jf.func(f); 
    String sfil[] = f.list(filter);
    // list returns null when the directory cannot be read; the empty array then yields no entries.
    if (sfil == null) sfil = new String[0];
    files = new File[sfil.length];
    for (int fn=0; fn < sfil.length; fn++) files[fn] = new File(f,sfil[fn]);
    } else {
    files = new File[1];
    files[0] = f;
    }
  for (int fn=0; fn < files.length && (!result); fn++) { 
    if ((files[fn] != null) && files[fn].isDirectory()) {
    if (recurse) {
      if (!result) 
            if (Iterate(files[fn],jf,recurse,filter,callOnDirs)) { result = true; return result; }      
            }
          } else { 
            if (jf.func(files[fn])) { result = true; return result; }
          result = false;
          }
    }
  return result;
  }

}
