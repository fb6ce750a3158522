/*
 * Loads classes and resources from a list of directories and zip or jar archives held in
 * classPath, after first asking the system class loader. A shared instance lives in the static
 * field This, and Reset swaps it for a new loader that keeps the same path list. Class loading and
 * resource lookup both call classpathLookUpFile to pick the first path entry that holds the name,
 * then classpathLookUp to read its bytes. Resources found this way are handed out as
 * simpleresource URLs, whose protocol handler package is registered by the static initializer.
 */
package synevia.beans;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NCClassloader extends ClassLoader {
   static NCClassloader This;
   public static NCClassloader This() {
      return This;
   }
   /**
    * The old path Vector is handed over as the same object, not a copy, so later changes to it
    * reach the new loader too.
    */
   public static void Reset() {
      Vector old=This.classPath;
      This=new NCClassloader();
      This.setClassPath(old);
   }
   /**
    * Fixed first path segment of every URL built by getResource.
    */
   public static final String urlPrefix="SIMPLE";
   static {
      // register a new protocol
      Properties newP=new Properties(System.getProperties());
      // Appends this package to the protocol handler packages, so a "simpleresource" URL is served
      // by synevia.beans.simpleresource.Handler. This must run before any such URL is built.
      newP.put("java.protocol.handler.pkgs",newP.getProperty(NCClassloader.protPathProp)+
               "|synevia.beans");
      System.setProperties(newP);
      This=new NCClassloader();
   }
   /**
    * Entries are read through toString, so Strings or Files both work; their order decides which
    * one wins when a name exists in several.
    */
   Vector classPath=new Vector(1);
   public void setClassPath(Vector classPath) {
      this.classPath=classPath;
   }
   
   /**
    * Public entry point; it always asks for the returned class to be resolved.
    */
   public Class findOrLoad(String name) throws ClassNotFoundException {
      return loadClass(name,true);
   }
   
   protected Class loadClass(String name, boolean resolve)
      throws ClassNotFoundException
   {
      // Slash and dot forms are both accepted, e.g. "a/b/C" becomes "a.b.C"; the path lookup below
      // turns it back into "a/b/C.class".
      name=name.replace('/','.');
      Class cl=findLoadedClass(name);
      
      // First: Try the system classloader, maybe this is a system class
      
      if(cl==null) {
         // A system class is returned at once and skips the resolve step below.
         try { cl=findSystemClass(name); return cl; }
         catch(ClassNotFoundException ex) { }
      }
      
      // Second: Try own list
      
      if(cl==null) {
          byte[] b=classpathLookUp(name.replace('.','/')+".class");
          if(b==null) throw new ClassNotFoundException(name);
          // No name is passed, so the class name comes from the class bytes themselves.
          cl=defineClass(b,0,b.length);
      }
      
      if(cl==null)
      throw new ClassNotFoundException(name);
      if(resolve) resolveClass(cl);
      return cl;
   }
   /**
   * @param name the name of the resource
   * @return an input stream for that resource or null if not found
   */
   public InputStream getResourceAsStream(String name) {
      InputStream back;
      // System resources shadow entries of this loader's own path list.
      back=ClassLoader.getSystemResourceAsStream(name);
      if(back!=null) return back;
      Object o=classpathLookUp(name);
      if(o!=null) {
         if(o instanceof String) {
            throw new SecurityException("No access through getResource() "+
                                  "to .class in 1.1");
         }
         byte[] buf=(byte[])o;
         // The whole resource is already in memory, so the stream reads that byte array.
         return new ByteArrayInputStream(buf);
      }
      return null;
   }
   /** @return an url for that element (in the form simpleresource:/SIMPLE/+/resourcename) or
   * null if not found
   */
   public URL getResource(String name) {
      URL back;
      back=ClassLoader.getSystemResource(name);
      if(back!=null) return back;
      Object o=classpathLookUp(name);
      if(o!=null) {
         try {
            // For name "img/a.gif" the path is "/SIMPLE/+/img/a.gif"; opening it relies on the
            // handler package registered in the static initializer.
            return new URL("simpleresource","","/"+urlPrefix+"/"+"+"+"/"+name);
         }
         catch(Exception ex) { return null; }
      }
      return null;
   }
   protected byte[] classpathLookUp(String fullName) {
      // Archive path or absolute file path that holds the name, or null.
      String path=classpathLookUpFile(fullName);
      File f=null;
      if(path!=null) {
         if(path.endsWith(".jar")||path.endsWith(".JAR")||
         path.endsWith(".zip")||path.endsWith(".ZIP")) {
            try {
               ZipFile fi=new ZipFile(path);
               // Entry names use forward slashes, so backslashes are swapped before the lookup.
               ZipEntry ze=fi.getEntry(fullName.replace('\\','/'));
               // The length comes from a first full read of the entry; a second stream then fills
               // the buffer byte by byte.
               int len=getZipEntrySize(fi,ze);
               InputStream zis=fi.getInputStream(ze);
               byte[] buf=new byte[len];
               for(int nn=0;nn<buf.length;nn++) {
                  buf[nn]=(byte)zis.read();
               }
               zis.close();
               fi.close();
               return buf;
            }
            catch(Exception ex) {
            }
         }
         else {
            try {
               // Plain files are read whole into a buffer of the file length.
               f=new File(path);
               return de.synevia.util.NCFileUtilities.GetFileBytes(f);
            }
            catch(Exception ex) {
            }
         }
      }
      // Reached when the name is not found or when reading fails, since those errors are swallowed
      // above.
      return null;
   }
   /**
    * Counts bytes by reading the entry to its end, since ZipEntry.getSize reports -1 when the size
    * is unknown. The header size is used only if opening or closing the stream throws.
    */
   int getZipEntrySize(ZipFile zf, ZipEntry ze) {
      try {
         InputStream in=zf.getInputStream(ze);
         int cnt=0;
         try {
            while(in.read()>=0) cnt++;
         }
         catch(Exception ex) {
            ex.printStackTrace();
         }
         in.close();
         return cnt;
            
      }
      catch(Exception ex) {
         ex.printStackTrace();
         return (int)ze.getSize();
      }
   }
   /**
    * Tries each path entry in order and returns the first match: the archive path itself for a zip
    * or jar containing the entry, or the absolute file path for a directory. An error on one entry
    * is printed, and the search goes on to the next.
    */
   String classpathLookUpFile(String fullName) {
      for(int n=0;n<classPath.size();n++) {
         try {
            String dir=classPath.elementAt(n).toString();
            if(dir.endsWith(".jar")||dir.endsWith(".JAR")||
            dir.endsWith(".ZIP")||dir.endsWith(".zip")) {
               try {
                  ZipFile fi=new ZipFile(dir);
                  ZipEntry te=fi.getEntry(fullName.replace('\\','/'));
                  if(te!=null) {
                     fi.close();
                     return dir;
                  }
                  else
                  fi.close();
               }
               catch(Exception ex) {
                  ex.printStackTrace();
               }
            }
            else {
               // For dir "lib" and name "a/b/C.class" on Windows, this looks for
               // "lib\a\b\C.class".
               File f=new File(dir+File.separator+
               fullName.replace('/',File.separatorChar));
               if(f.exists()) {
                  return (f.getAbsolutePath());
               }
            }
         }
         catch(Exception ex) {
            ex.printStackTrace();
         }
      }
      return null;
   }
   /**
    * Referenced by class name in the static initializer; as a compile-time constant it is already
    * set when that block runs.
    */
   private static final String protPathProp="java.protocol.handler.pkgs";
}
