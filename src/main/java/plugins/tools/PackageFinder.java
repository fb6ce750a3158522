/*
 * Collects the distinct import names declared across all .java files under a directory and prints
 * them sorted. FindImportsIn walks the tree with DirIterator.Iterate, using this class's accept as
 * the file filter and an anonymous callback that feeds each file's imports into one shared JSet,
 * so repeated imports collapse to one entry.
 */
package plugins.tools;

import DalbeRen.DirIterator;
import DalbeRen.JArray;
import DalbeRen.JIterationFunc;
import DalbeRen.JSet;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;

public class PackageFinder
   implements FilenameFilter
   {
       public static JSet FindImportsIn(String dir)
          {
             // Final so the anonymous callback can reach it; every scanned file adds to this one
             // set.
             final JSet imports = new JSet(20);
             DirIterator.Iterate
                (new File(dir),
                 new JIterationFunc()
                    {
                      public boolean func(Object o)
                         {
                           TextDocument doc = new TextDocument((File)o);
                           DocumentStream.ScanImports(doc,imports);
                           return false;
                         }
                    },
                 true,
                 new PackageFinder(),
                 false);
             return imports;
          }

       public static void main(String[] arg)
          {
             // Needs exactly one argument, the directory to scan; otherwise prints usage and
             // returns.
             if(arg.length != 1)
                {
                  Tracer.This.println("usage: java plugins.tools.PackageFinder directory");
                  return;
                }
             String dir = arg[0];
             JArray res = FindImportsIn(dir).asJArray();
             JArray.QuickSort(res);
             for(Enumeration en = res.enumerate(); en.hasMoreElements();)
                {
                  Tracer.This.println(en.nextElement());
                }
             System.exit(0);
          }

       /**
        * Restricts the scan to Java source files and the directories that hold them.
        */
       public boolean accept(File dir, String name)
          {
            return name.endsWith(".java") || new File(dir, name).isDirectory();
          }
   }
