/*
 * Builds and keeps one class loader for user scripts kept under "#userdata/scripts". Its class
 * path is the scripts folder itself, then every jar that DirContent finds there (each listed
 * once), then each direct subfolder as a source root. Reset drops the loader, and Init builds a
 * new one, so files changed on disk are seen afresh. The same path list can also be joined into
 * one command-line string.
 */
package de.synevia.anyj.application;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import java.io.File;
import java.util.HashSet;
import java.util.Vector;

import synevia.beans.NCClassloader;

public class AJScriptClassLoader extends NCClassloader {
   static AJScriptClassLoader This;
   /**
    * The loader is made on first use; Init runs inside this and calls This() again, which now
    * finds the field set, so the path is put on the new loader.
    */
   public static NCClassloader This() {
      if (This==null) {
         This = new AJScriptClassLoader();
         Init();
      }
      return This;
   }

   public static void Reset() {
      This = null;
      Init();
   }

   static void Init() {
      Vector v = computeScriptingClassPath();
      This().setClassPath(v);
   }

   public static Vector computeScriptingClassPath() {
      Vector v = new Vector();
      v.add(VFile.ResolveName("#userdata/scripts/"));
      Vector jars = DirIterator.DirContent(new VFile("#userdata/scripts"), "jar", true);
      HashSet jarSet = new HashSet(jars); // make sure each jar is only
																			// contained once
      jars.clear();
      // After removing duplicates, the jar order follows the HashSet's iteration, not the
      // directory listing.
      jars.addAll(jarSet);
      for (int i=0;i<jars.size();i++) {
         Tracer.This.println("ADD SCRIPTING JAR:"+jars.get(i));
         v.add(((File)jars.get(i)).toString());
      }
      computeScriptingSourcePath(v);
      return v;
   }

   public static void computeScriptingSourcePath(Vector v) {
      File[] subs = new VFile("#userdata/scripts").listFiles();
      for (int i=0;subs!=null&&i<subs.length;i++) {
         if (subs[i].isDirectory()) {
            v.add(subs[i].getAbsolutePath());
         }
      }
   }

   public static String computeScriptingClassPathAsString() {
      String res = "";
      Vector v = computeScriptingClassPath();
      for (int i=0;i<v.size();i++) {
         // Every entry, the last one too, is followed by the path separator, so the result ends
         // with one; an empty list gives "".
         res+=v.get(i)+File.pathSeparator;
      }
      return res;
   }

}
