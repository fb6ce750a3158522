/*
 * Keeps one FileEntry per file path in a table, creating entries on first lookup, and answers
 * queries over them such as suffix search, the classes of a package and the cached set of known
 * packages. It also persists the registry with the index entries in a binary file, while the
 * strings go to a companion StringStore file named with a "string" suffix. On load, each file's
 * string id is mapped back to its FileEntry so that index entries can be attached to their file.
 * The table is shared by every method, and the last constructed instance is published in the
 * static This.
 */
package editapp;

import DalbeRen.IntTable;
import DalbeRen.JCollection;
import DalbeRen.JOrderedCollection;
import DalbeRen.JSet;
import DalbeRen.JSortedSetArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import editapp.stringstore.StringStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import alvatix.FileSetupEntry;

public class FileRegistry
{
/**
 * Keyed by full path, with FileEntry values, and read by every lookup, query, load and save below.
 */
JUnsafeTable files = new JUnsafeTable (1000);

public static FileRegistry This;
/**
 * Shared entry returned for a null name, so callers of get never receive null.
 */
static FileEntry Dummy =  new FileEntry("DUMMY",0);
/**
 * Cache built by getKnownPackages and cleared only by resetKnownPack, which has to be called after
 * the set of packages changes.
 */
JSortedSetArray knownPack;
FileRegistry()
{
  This = this;
}

/**
 * Returns the first key in table enumeration order that ends with the given text, or null if no
 * key does.
 */
public String findFileEndingWith(String name)
{
  String s;
  for (Enumeration keys = files.keys(); keys.hasMoreElements();)
  {
    s = (String)keys.nextElement();
    if (s.endsWith(name)) 
      return s;
  }
  return null;
}  

public FileEntry get(String fileName) {return get(fileName,0);}
/**
 * The entry is created lazily, with initialSiz passed to its constructor only on first lookup; a
 * later call with another size returns the existing entry unchanged.
 */
public FileEntry get(String fileName,int initialSiz)
{
  if (fileName == null) return Dummy;
  String path = fileName;
  if (files.get(path)==null)
    files.put(path,new FileEntry(path,initialSiz));
  return (FileEntry)files.get(path);
}

boolean isKnown(String path)
{
  return files.get(path)!=null;
}

void remove(String fileName) 
{
  files.remove(fileName);
}

void resetKnownPack()
{
  knownPack = null;
}

public void getClassesInPackage(String pack, JCollection result)
{
  for (Enumeration e = files.elements();e.hasMoreElements(); )
  {
    FileEntry fe = (FileEntry) e.nextElement();
    if (fe.packageName!=null && fe.packageName.equals(pack))
      result.add(VFile.NameWithoutExtension(fe.fullPath));
  }
}

JSortedSetArray getKnownPackages()
{
  if (knownPack==null)
  {
    JSortedSetArray result = new JSortedSetArray(30);
    for (Enumeration e = files.elements();e.hasMoreElements(); )
    {
      FileEntry fe = (FileEntry) e.nextElement();
      // Package names that begin with the separator, such as those derived for files without a
      // package in save, are left out, as are names matched by the exclusion setting.
      if (fe.packageName!=null && !fe.packageName.startsWith(File.separator))
      if (!SourceBase.SoleInstance.matches(EditApp.App.getToExclude(),fe.packageName))
        result.add(fe.packageName);
    }
    knownPack = result;
  }
  return knownPack;
}

Enumeration enumerateFiles() {return files.keys();}

Enumeration enumerate() {return files.elements();}

/**
 * Adds to result, in index order, the index entries whose file has scanning turned on in its setup
 * options.
 */
void computeFilteredIndex(JOrderedCollection result)
{
  System.currentTimeMillis();
  	Enumeration e=enumerate();
  JUnsafeTable tab = new  JUnsafeTable(1000);
  while (e.hasMoreElements())
  {
    FileEntry fe=(FileEntry)e.nextElement();
    FileSetupEntry fse = EditApp.App.getOptionsFor(fe.fullPath);
    if (fse!=null && fse.doScan())
      tab.put(fe.fullPath, Boolean.TRUE);
  }
  Vector entries = SourceBase.This().indexAsVector();
  for (int n=0; n<entries.size();n++)
  {
     IndexEntry ie = (IndexEntry)entries.elementAt(n);
     // A name ending in ")" has its text from the last "(" on removed before lookup, so for
     // example "lib.zip(X.java)" is checked as "lib.zip".
     if (ie.fileString().endsWith(")"))
     {
       String base = ie.fileString();
       int parenIndex = base.lastIndexOf('(');
       if (parenIndex >=0 )
         base = base.substring(0,parenIndex);
       if (tab.get(base)!=null)  
         result.add(ie);
     }
     else  
       if (tab.get(ie.fileString())!=null)  
         result.add(ie);
  }
}

public boolean load(String fileName,JOrderedCollection index)
{
try
  {
    long start = System.currentTimeMillis();
    // The string store is loaded first because every name, package and import in the main file is
    // stored as a string id that is resolved through it.
    StringStore.loadFrom(fileName+"string");
    NCApplication.Pln("-------------filereg.load (only Stringstore)"+(System.currentTimeMillis()-start));

    ObjectInputStream in = null;
    if (!new File(fileName).exists())
    {
      NCApplication.Pln("FileRegistry: could not load from:"+fileName);
      return false;
    }
    byte [] buf = de.synevia.util.NCFileUtilities.GetFileBytes(new File(fileName));

    ByteArrayInputStream byteIn = new ByteArrayInputStream(buf);

    in = new ObjectInputStream(byteIn);
    NCApplication.Pln("-------------filereg.load (only unifier)"+(System.currentTimeMillis()-start));

    // Record layout per file: path id, package id, last parse time as a long, import count, then
    // that many import ids, which is the order written by save.
    int len = in.readInt();
    IntTable id2File = new IntTable(500);
    // Id 0 maps to the text "null", so a zero file id never finds a FileEntry.
    id2File.put(0,"null");
    JSet tmpImports =  new JSet(30);
    for (int fileN=0; fileN<len;fileN++)
    {
      int fileId = in.readInt();
      String name = StringStore.getString(fileId);
      if (name!=null)
      {
      String tmpPack= StringStore.getString(in.readInt()).intern();
      long tmpLastParsed = in.readLong();
      int siz = in.readInt();
        FileEntry fe = get(name);
        fe.setPackage(tmpPack);
        fe.lastParsed = tmpLastParsed;
        for (int n=0;n<siz;n++)
        {
          int i = in.readInt();
          String ss = StringStore.getString(i);
          if (ss == null) 
            Tracer.This.println("FATAL, PACK == null id:"+i);
          else
          {
          ss=ss.intern();
          tmpImports.add(ss);
          }
        }
        // One set is reused for every file and cleared after each setImports call.
        fe.setImports(tmpImports);
        tmpImports.clear();
        id2File.put(fileId,fe);
      }
      else
      {
        name = "null";
        Tracer.This.println("FATAL NAME=NULL:"+name + " fileId:"+fileId);
        // An unresolved name still has its package, time and imports read and dropped, so the
        // stream stays aligned on the next record.
        in.readInt();
        in.readLong();
        int skip = in.readInt();
        for (int n=0;n<skip;n++) in.readInt();
      }
    }
    NCApplication.Pln("-------------filereg.load (only filreg)"+(System.currentTimeMillis()-start));

    try
    {
      int indexSize = in.readInt();
      for (int n=0;n<indexSize;n++)
      {
        IndexEntry ie = new IndexEntry();
        ie.readExternal(in,null);
        index.add(ie);
        FileEntry fe;
        // the low 24 bits of fileId hold the string id of the file
        if ( ((ie.fileId & 0xffffff)!=0) && (fe = (FileEntry)id2File.get(ie.fileId & 0xffffff))!=null )
        {	
          fe.add(ie);
          ie.fileName = fe.fullPath;
        }
      }
     }catch (Throwable ex)
      {
        // Failures while reading the index are caught here, so the entries read so far are kept
        // and load still returns true.
        if (ex instanceof OutOfMemoryError)
          EditApp.App.outOfMemExit();
        ex.printStackTrace();
      }
    in.close();
    NCApplication.Pln("-------------filereg.load finished");

    return true;
  } catch (Exception e)
    {

      e.printStackTrace();
      return false;
    }
}

public boolean save(String fileName,JOrderedCollection index)
{
  ObjectOutputStream out = null;
  try
  {
    out = new ObjectOutputStream(new FileOutputStream(fileName));
    Enumeration keys = files.keys();
    FileEntry fe;
    while (keys.hasMoreElements())
    {
      fe=get((String)keys.nextElement());
      if (fe.packageName == null)
      {
        // Example: "/src/app/Foo.java" first gives "/src/app", then "/app", keeping the leading
        // separator that getKnownPackages skips.
        if (fe.fullPath.lastIndexOf(File.separator)>=0)
        {
          fe.packageName = fe.fullPath.substring(0,fe.fullPath.lastIndexOf(File.separator));
          fe.packageName = fe.packageName.substring(fe.packageName.lastIndexOf(File.separator),fe.packageName.length());
        }        
        else
          fe.packageName = "unknown.package";
      }  
    }  
    keys = files.keys();
    out.writeInt(files.size());
    while (keys.hasMoreElements())
    {
      fe=get((String)keys.nextElement());
      out.writeInt(StringStore.addString(fe.fullPath));
      out.writeInt(StringStore.addString(fe.packageName));
      out.writeLong(fe.lastParsed);
      String[] imp = fe.imports();
      out.writeInt(imp.length);
      for (int n=0;n<imp.length;n++)
      {
        int i = StringStore.addString(imp[n]);
        if (i==0) Tracer.This.println("FATAL SAVING FE: addString returned Null "+imp[n]);
        out.writeInt(i);
      }
      Enumeration entryEnum = fe.enumerate();
      while (entryEnum.hasMoreElements())
      {
        IndexEntry ie = (IndexEntry)entryEnum.nextElement();
        // Only the low 24 bits are replaced with the string id of the entry's file, which is the
        // key load uses to find the FileEntry again; this must run before the index is written
        // below.
        ie.fileId = (ie.fileId & ~0xffffff)|StringStore.addString(ie.getFileString());
      }  
    }
    IndexEntry ie;
    out.writeInt(index.size());
    for (int n=0;n<index.size();n++)
    {
      ie = (IndexEntry)index.at(n);
      ie.writeExternal(out,null);
    }
    // The string store is saved after all addString calls so that it holds every id written to the
    // main file.
    StringStore.saveTo(fileName+"string");
    out.close();
    return true;
  } catch (Exception e)
    {
      e.printStackTrace(Tracer.This);
      if (out != null) try { out.close(); } catch (Exception ce) {}
      // The string store is saved even on failure, so the strings added so far are kept.
      StringStore.saveTo(fileName+"string");
      return false;
    }
}

}
