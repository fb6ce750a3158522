/*
 * Builds dependency maps for a Java project in two forms. From compiled .class files it maps each
 * referenced class name to the set of class-file paths that reference it, and caches that map on
 * disk as a serialized object named depcache under the classes directory. From .java sources it
 * maps each package to the set of import names its files declare. calcCardinality walks the class
 * map transitively, expandPackDependendMap closes the package map transitively, and
 * findIslandPackage with removePack picks and strips packages. Inner tables act as sets: every
 * value is Boolean.TRUE and only keys matter.
 */
package plugins.javac;

import DalbeRen.DirIterator;
import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.ClassFile;

public class DependencyFinder
   {
     /**
      * Root of the compiled classes; the depcache file and the relative paths stored in clMap are
      * both based on it.
      */
     String classesDir;
     /**
      * Reverse-dependency map filled by initFromCache: key is a referenced class name with any $
      * part cut off, value is a table of class-file paths relative to classesDir.
      */
     JUnsafeTable clMap;
     JUnsafeTable packMap;


     public DependencyFinder(String clDir)
        {
          classesDir = clDir;
        }

     void initFromSource()
        {
        }

     /**
      * Prints each outer key, then its inner keys indented one per line; every value must be a
      * JUnsafeTable or the cast fails.
      */
     public void dumpDependMap(JUnsafeTable map)
        {
            for(Enumeration en = map.keys(); en.hasMoreElements();)
            {
                String p = (String)en.nextElement();
                Tracer.This.println(p+"====================");
                for(Enumeration e1 = ((JUnsafeTable)map.get(p)).keys(); e1.hasMoreElements();)
                    {
                      Tracer.This.println("      "+e1.nextElement());
                    }
            }
        }

     /**
      * Loads clMap from depcache if that file exists and deserializes; if it is absent or reading
      * throws, rebuilds the map by scanning classesDir and writes a fresh cache. The cache is not
      * checked against the class files, so later changes show only after updateCache.
      */
     void initFromCache()
        {
            boolean read = false;
            if(new File(classesDir+File.separator+"depcache").exists())
                {
                   // content exist, read the stuff
                   Tracer.This.println("READING DEPCACHE");
                   FileInputStream fin = null;
                   try
                   {
                      ObjectInputStream in = new ObjectInputStream
                         (new BufferedInputStream
                              (fin = new FileInputStream(classesDir+File.separator+"depcache")));
                      clMap = (JUnsafeTable)in.readObject();
                      in.close();
                      read = true;
                   }
                   catch (Exception ex)
                     {
                        ex.printStackTrace();
                        try { if(fin != null) fin.close(); } catch (Exception e2) {}
                     }

                }
            // Reached both when no cache exists and when reading failed, so a corrupt cache file
            // gets overwritten.
            if(!read)
               {
                     Tracer.This.println("WRITING DEPCACHE");
                     clMap = new JUnsafeTable(2000);
                     calcReverseDependence(classesDir,clMap);
                    // write cache here
                    try
                      {
                         ObjectOutputStream out = new ObjectOutputStream
                            (new FileOutputStream(classesDir+File.separator+"depcache"));
                         out.writeObject(clMap);
                         out.close();
                     }
                    catch (Exception ex)
                      {
                          ex.printStackTrace();
                      }
               }
        }

     /**
      * With '/' as separator, "editapp/EditApp.class" becomes "editapp.EditApp.class", and
      * dropping the last 6 characters (".class") gives "editapp.EditApp"; input must end in such a
      * 6-character suffix.
      */
     String pathToClazz(String clFile)
        {
            return clFile.replace(File.separatorChar,'.').substring(0,clFile.length()-6);
        }

     /**
      * Returns the set stored for pack itself, not a count; callers take its size().
      */
     public JUnsafeTable calcPackCardinality(String pack, JUnsafeTable packMap)
        {
           return (JUnsafeTable)packMap.get(pack);
        }

     /**
       @param fqClazz fully qualified classname
     **/
     public Hashtable calcCardinality(String fqClazz,JUnsafeTable clMap, Hashtable visited)
        {
            // Depth-first walk where visited is both the result and the cycle guard, so each class
            // is expanded once and the result holds every class reachable from fqClazz, fqClazz
            // included; null starts a new walk. Edge targets come from paths via pathToClazz with
            // any $ part dropped, so inner classes fold into their outer class. Example: if A is
            // referenced by B.class and B by C.class, calcCardinality("A",map,null) returns
            // {A,B,C}, size 3.
            if(visited == null) visited  = new Hashtable(1000);
            if(visited.containsKey(fqClazz))
               {
                 return visited;
               }
            visited.put(fqClazz,Boolean.TRUE);

            JUnsafeTable cont = (JUnsafeTable)clMap.get(fqClazz);
            if(cont == null || cont.size() <= 0)
               {
                  return visited;
               }
            for(Enumeration en = cont.keys(); en.hasMoreElements();)
                {
                    String cl = pathToClazz((String)en.nextElement());
                    int i = cl.indexOf("$");
                    if(i >= 0) cl = cl.substring(0,i);
                    calcCardinality(cl,clMap,visited);
                }
            return visited;
        }

     /**
      * Drops pack both as a key and from every other package's set, so later sizes count only the
      * packages left.
      */
     public void removePack(String pack, JUnsafeTable packMap)
        {
            Tracer.This.println("REMOVEPACK:"+pack);
            packMap.remove(pack);
            for(Enumeration en = packMap.elements(); en.hasMoreElements();)
                {
                    JUnsafeTable tab = (JUnsafeTable)en.nextElement();
                    if(tab != null) tab.remove(pack);
                }
        }

     /**
      * Returns the key with the smallest set; on ties the first met in enumeration order wins, and
      * an empty map gives null. Calling this and removePack in turn takes off, each time, the
      * package with the fewest dependencies left.
      */
     public String findIslandPackage(JUnsafeTable packMap)
        {
            int min = 99999;
            String minPk = null;
            for(Enumeration en = packMap.keys(); en.hasMoreElements();)
               {
                   String pk = (String)en.nextElement();
                   if(minPk == null) minPk = pk;
                   int card = calcPackCardinality(pk,packMap).size();
                   if(card < min)
                      {
                        min = card;
                        minPk = pk;
                      }
               }
            Tracer.This.println("MINPK:"+minPk);
            return minPk;
        }

     /**
      * With the cache file gone, initFromCache takes its rebuild-and-write path.
      */
     public void updateCache()
        {
            new File(classesDir+File.separator+"depcache").delete();
            initFromCache();
        }

     public void calcPackDependenceFromSource(String sourceDir,JUnsafeTable result)
        {
            calcPackDependenceFromSource(sourceDir,result,true);
        }

     /**
      * Turns each package's set into its transitive closure: each pass merges into every set the
      * sets of the packages it names, and passes repeat until one adds no new key. Sets only grow
      * from a finite pool of names, so the loop ends. Example: with a→{b}, b→{c}, c→{}, a gains c
      * in the first pass and the second pass adds nothing.
      */
     public void expandPackDependendMap(JUnsafeTable packMap)
        {
           boolean change = false;
           do
             {
                change = false;
                for(Enumeration en = packMap.keys(); en.hasMoreElements();)
                    {
                         String actP = (String)en.nextElement();
                         JUnsafeTable actCont = (JUnsafeTable)packMap.get(actP);

                         Tracer.This.println("EXPANDING ======================"+actP);
                         // Enumerates a snapshot because actCont gains keys inside this loop; the
                         // new keys are followed on the next pass.
                         JUnsafeTable cont = (JUnsafeTable)actCont.clone();
                         if(cont != null)
                         for(Enumeration contEn = cont.keys(); contEn.hasMoreElements();)
                            {
                                String actContPack = (String)contEn.nextElement();
                                JUnsafeTable toAdd = (JUnsafeTable)packMap.get(actContPack);
                                if(toAdd != null)
                                  {
                                    for(Enumeration enToAdd = toAdd.keys(); enToAdd.hasMoreElements();)
                                      {

                                        Object o = enToAdd.nextElement();
                                        if(!actCont.containsKey(o))
                                            change = true;
                                        actCont.put(o,Boolean.TRUE);
                                      }
                                  }
                                else
                                   Tracer.This.println("NO MAPENTRY:"+actContPack);
                            }
                         else
                            Tracer.This.println("NO MAPENTRY _1:"+actP);
                    }
             }
           while(change);
        }

     /**
      * For each .java file found (rec is handed to DirIterator.DirContent), reads its package and
      * imports and merges the imports into result's set for that package, creating it on first
      * sight. Files of one package share a set, so duplicates collapse and earlier entries in
      * result are kept.
      */
     public void calcPackDependenceFromSource(String sourceDir,JUnsafeTable result,boolean rec)
        {
            int baselen = new File(sourceDir).getAbsolutePath().length();
            Vector files = DirIterator.DirContent(new File(sourceDir),".java",rec);
            for(int n = 0; n < files.size(); n++)
               {
                  JArray v = new JArray(15);
                  TextDocument doc = new TextDocument((File)files.elementAt(n));
                  DocumentStream.ScanImports(doc,v);
                  String pack = DocumentStream.ScanPackage(doc);

                  JUnsafeTable toAdd = (JUnsafeTable)result.get(pack);
                  if(toAdd == null)
                     {
                         toAdd = new JUnsafeTable(20);
                         result.put(pack,toAdd);
                     }
                  for(int nn = 0; nn < v.size(); nn++)
                    {
                       String s1 = (String)v.at(nn);
                       toAdd.put(s1,Boolean.TRUE);
                    }
               }
        }

     /**
      * For each name a class file's getImports lists, records that file's path relative to
      * classesDir under the name, so result maps a class to the files that use it.
      */
     void calcReverseDependence(String classesDir,JUnsafeTable result)
        {
            int baselen = new File(classesDir).getAbsolutePath().length();
            Vector files = DirIterator.DirContent(new File(classesDir),".class");
            for(int n = 0; n < files.size(); n++)
               {
                  ClassFile cf = new ClassFile();
                  FileInputStream in = null;
                  try
                   {
                      cf.read(new BufferedInputStream(in = new FileInputStream((File)files.elementAt(n)),10000));
                      in.close();
                   }catch (Exception ex){ex.printStackTrace(); try { if(in != null) in.close(); } catch (Exception e2) {}}
                  Vector v = cf.getImports();
                  for(int nn = 0; nn < v.size(); nn++)
                    {
                       String s = (String)v.elementAt(nn);
                       int i = s.indexOf("$");
                       if(i >= 0) s = s.substring(0,i);

                       JUnsafeTable toAdd = (JUnsafeTable)result.get(s);
                       if(toAdd == null)
                          {
                              toAdd = new JUnsafeTable(20);
                              result.put(s,toAdd);
                          }
                       // baselen+1 strips the root and the separator after it, leaving a relative
                       // path such as editapp/EditApp.class, the form pathToClazz expects.
                       String finam = ((File)files.elementAt(n)).getAbsolutePath().substring(baselen+1);
                       toAdd.put(finam,Boolean.TRUE);
                    }
               }
        }


       /**
        * Timing demo on fixed directories: loads or builds the class cache, counts everything
        * reachable from editapp.EditApp, prints its direct referrers sorted, then builds package
        * maps from two source trees and prints each set's size. tim is not reset before the second
        * scan, so that TIME covers both scans.
        */
       public static void main(String[] args)
          {
             long tim = System.currentTimeMillis();
             Tracer.This.println("CALC:");
             DependencyFinder dpf = new DependencyFinder("d:\\work\\anyj\\winproject\\classes_fr");
             dpf.initFromCache();
             Tracer.This.println("TIME:"+(System.currentTimeMillis()-tim));
             tim = System.currentTimeMillis();
             Tracer.This.println(dpf.calcCardinality("editapp.EditApp",dpf.clMap,null).size());
             Tracer.This.println("TIME:"+(System.currentTimeMillis()-tim));

             // Direct referrers only: the keys of this one entry, unlike the transitive count
             // above.
             JUnsafeTable eapp = (JUnsafeTable)dpf.clMap.get("editapp.EditApp");
             JArray arr = new JArray(100);
             arr.addAll(eapp.keys());
             arr.sort();

             for(int n = 0; n < arr.size(); n++)
                  Tracer.This.println(arr.at(n));

             tim = System.currentTimeMillis();

             JUnsafeTable packMap = new JUnsafeTable(1000);
             dpf.calcPackDependenceFromSource("D:\\jdks\\ibm1.1.8\\src",packMap);
             Tracer.This.println("TIME:"+(System.currentTimeMillis()-tim));
             Tracer.This.println("NUM OF PACK ==============="+packMap.size());
             for(Enumeration en = packMap.keys(); en.hasMoreElements();)
                 {
                     String pk = (String)en.nextElement();
                     Tracer.This.println("card "+pk+":"+dpf.calcPackCardinality(pk,packMap).size());
                 }
             packMap = new JUnsafeTable(1000);
             dpf.calcPackDependenceFromSource("D:\\work\\anyj\\source",packMap);
             Tracer.This.println("TIME:"+(System.currentTimeMillis()-tim));
             Tracer.This.println("NUM OF PACK ==============="+packMap.size());
             for(Enumeration en = packMap.keys(); en.hasMoreElements();)
                 {
                     String pk = (String)en.nextElement();
                     Tracer.This.println("card "+pk+":"+dpf.calcPackCardinality(pk,packMap).size());
                 }


             eapp = (JUnsafeTable)packMap.get("editapp");
             arr = new JArray(100);
             arr.addAll(eapp.keys());
             arr.sort();
             for(int n = 0; n < arr.size(); n++)
                  Tracer.This.println(arr.at(n));
          }
   }
