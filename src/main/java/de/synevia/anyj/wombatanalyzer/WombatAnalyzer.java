/*
 * Scans directories for ".jar", ".java" and ".class" files and records, per package name, the set
 * of places that hold it: source roots for sources, and jar files or class roots for compiled
 * code. doMagic fills the four shared fields, which are never cleared, so results add up over
 * calls, and then writes them through Tracer. The compute and conflict methods read the same maps
 * afterward, finding all roots, or packages present in more than one root.
 */
package de.synevia.anyj.wombatanalyzer;

import DalbeRen.DirIterator;
import DalbeRen.JArray;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.util.Tracer;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JProgressBar;

import util.ClassFile;

public class WombatAnalyzer
{
 /**
  * Each value is a HashSet added through putVect.
  */
 HashMap packages = new HashMap(10); // PackageName->ZielPfad
 /**
  * A set here can mix File objects for jars with the roots that findRoot returns for class files.
  */
 HashMap classesPackages = new HashMap(10); // ClassPackageName->Pfade
 HashSet imports = new HashSet(10); // imports
 HashSet jars = new HashSet(11); // found jar Files

 /**
  * Looks only at the direct entries of dir, without recursion; the progress range is reset to this
  * directory's entry count.
  */
 void magicDir(File dir, HashMap packages, HashMap classPackages, HashSet jars, HashSet imports, JProgressBar progress)
  {
   String [] cont = dir.list();
   if (cont == null)
    return ;

   if (progress != null)
    {
     progress.setMinimum(0);
     progress.setMaximum(cont.length);
    };

   for (int n=0; n < cont.length; n++)
    {
     File act = new File(dir, cont[n]);
     if (progress != null)
      {
       progress.setValue(n);
       progress.setString(cont[n]);
      };

     // The empty "else ;" binds to the rt.jar test, so rt.jar is skipped and the outer else stays
     // tied to the ".jar" test.
     if (act.getName().toLowerCase().endsWith(".jar"))
      if (!act.getName().equals("rt.jar"))
       {
        // The jar is recorded in jars even when opening it fails.
        jars.add(act); try { ZipFile zf = new ZipFile(act);

        Enumeration en = zf.entries();
        while (en.hasMoreElements())
         {
          ZipEntry ze = (ZipEntry) en.nextElement();
          if (ze.isDirectory())
           {
            // Directory entries end in a separator, which is cut off first, so "org/xml/sax/"
            // gives "org.xml.sax"; a jar without explicit directory entries adds no packages.
            String pack = ze.getName().substring(0,ze.getName().length()-1);
            pack = pack.replace('/','.');
            pack = pack.replace('\\','.');
            putVect(classPackages, pack,act);
           };
         };

        zf.close();
        }
        catch (Exception ex) { ex.printStackTrace(); }

       }
      else
       ;
     else
     if (act.getName().toLowerCase().endsWith(".java"))
      {
       JArray pks = new JArray(10);
       // When the returned package is not null, it is mapped to the root that findRoot derives
       // from it and the file's directory; the imports collected in pks go into the shared set.
       String pack = DocumentStream.ScanImports(new TextDocument(act),pks);
       if (pack != null)
        putVect(packages,pack,
            AJCompileAndBuild.findRoot(pack, act.getParent()));

       Enumeration en = pks.enumerate();
       while (en.hasMoreElements())
        imports.add(en.nextElement());
      }
     else
     if (act.getName().toLowerCase().endsWith(".class"))
      {
       String pack = null;
       try {
            // The last dotted segment is cut off, so "a.b.C" gives "a.b", and a name without a dot
            // gives ""; if scanning throws, pack stays null and the file is skipped.
            pack = ClassFile.ScanPackage(act.getAbsolutePath());
            int i = pack.lastIndexOf('.');
            if (i >= 0)
             pack = pack.substring(0,i);
            else
             pack = "";
           }
       catch (Exception ex)
        {
         ex.printStackTrace();
        };

       if (pack != null)
        putVect(classPackages, pack,
         AJCompileAndBuild.findRoot(pack,act.getParent()));
      }; };

  };

 /**
  * Removes path from every package's set and traces whether it was there; packages left with empty
  * sets keep their keys.
  */
 void removeRoot(HashMap packageMap, Object path)
  {
   Iterator it = packageMap.values().iterator();
   while (it.hasNext())
    {
     Set s =(Set)it.next();

     if (s != null)
      { Tracer.This.println("removing:"+path+" "+ s.contains(path));
        s.remove(path); };
    };
  };

 public void doMagic(Vector dirs,JProgressBar progress)
  {
   for (int dirIdx=0; dirIdx < dirs.size(); dirIdx++)
   {
    // Each element that DirContent returns is cast to File and scanned as a directory.
    Vector dirCont = DirIterator.DirContent(new File(dirs.get(dirIdx).toString()),"none");
    for (int n=0; n < dirCont.size(); n++)
     magicDir((File)dirCont.get(n), packages, classesPackages, jars, imports, progress);
   };

   Tracer.This.println("=================== SOURCE PACKAGES ===========================");
   Iterator it = packages.keySet().iterator();
   Object pack;

   while (it.hasNext())
    {
     pack = it.next();
     Tracer.This.println(pack);
     // Every key has a set here, because putVect creates the set when it adds the key.
     Set s = (Set) packages.get(pack);
     Iterator is = s.iterator();
     while (is.hasNext())
      Tracer.This.println("     "+is.next());
    };

   Tracer.This.println("=================== IMPORTS ===========================");
   it = imports.iterator();
   while (it.hasNext()) Tracer.This.println(it.next());

   Tracer.This.println("=================== CLASS PACKAGES ===========================");
   it = classesPackages.keySet().iterator();
   while (it.hasNext())
    {
     pack = it.next();
     Tracer.This.println(pack);
     Set s = (Set) classesPackages.get(pack);
     if (s!= null)
      {
       Iterator is = s.iterator();
       while (is.hasNext())
        Tracer.This.println("     "+is.next());
      }
    };

   // Resets the bar and marks the scan finished.
   if (progress != null)
    {
     progress.setValue(0);
     progress.setString("finished");
    };
  };

 /**
  * Multimap put: the values of a key are collected in a HashSet.
  */
 public static void putVect(HashMap map, Object key, Object value)
  {
   HashSet s = (HashSet) map.get(key);
   if (s == null) map.put(key, s = new HashSet());
   s.add(value);
  };

 /**
  * A union of all the source-root sets; a root shared by several packages appears once.
  */
 public Set computeSourceRoots()
  {
   HashSet result = new HashSet();
   Iterator it = packages.keySet().iterator();
   while (it.hasNext())
    {
     Object pack = it.next();
     Set s = (Set)packages.get(pack);
     result.addAll(s);
    };

   return result;
  };

 public Set computeClassRoots()
  {
   HashSet result = new HashSet();
   Iterator it = classesPackages.keySet().iterator();
   while (it.hasNext())
    {
     Object pack = it.next();
     Set s = (Set)classesPackages.get(pack);
     result.addAll(s);
    };

   return result;
  };

 /**
  * Combines the conflicts found in the source map and in the class map.
  */
 public Set getConflictPackages(String rootA, String rootB)
  {
   Set res = getConflictPackages(rootA, rootB, packages);
   res.addAll(getConflictPackages(rootA, rootB, classesPackages));

   return res;
  };

 /**
  * A package counts only if its set holds both roots; for example {A, B, C} matches (A, B), while
  * {A} never matches, not even (A, A), because of the size check.
  */
 HashSet getConflictPackages(String rootA, String rootB, HashMap packMap)
  {
   HashSet result = new HashSet();
   Iterator it = packMap.keySet().iterator();
   while (it.hasNext())
    {
     Object pk = null;
     Set s = (Set)packMap.get(pk = it.next());
     if (s!= null)
      if (s.size() > 1)
       {
        if ((s.contains(rootA)) && (s.contains(rootB)))
         result.add(pk);
       }
    };

   return result;
  };

 public Set getConflictRoots(String root)
  {
   Set res = getConflictRoots(root, packages);
   res.addAll(getConflictRoots(root, classesPackages));

   return res;
  };

 /**
  * For every package whose set holds root together with at least one other entry, every other
  * entry is added; for example {A, B} with root A yields B.
  */
 HashSet getConflictRoots(String root, HashMap packMap)
  {
   HashSet result = new HashSet();

   Iterator it = packMap.keySet().iterator();
   while (it.hasNext())
    {
     Set s = (Set)packMap.get(it.next());
     if (s!= null)
      if (s.contains(root))
       if (s.size() > 1)
        {
         Iterator iit = s.iterator();
         while (iit.hasNext())
          {
           Object cur = iit.next();
           if (!cur.equals(root)) result.add(cur);
          }
        }
    };

   return result;
  };
};
