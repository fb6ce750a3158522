/*
 * Prints the current stack, then prints the "Class" constant-pool entries of the class file named
 * by the first argument. It then writes a dep.txt list into each directory returned by
 * DirIterator.DirContent for a fixed deploy path. Both steps parse files with ClassFile and keep
 * the pool entries named "Class"; createDep collects their arg1 values from all class files in one
 * directory and writes them one per line.
 */
package util;

import DalbeRen.DirIterator;

import de.synevia.runtime.SmallMemTable;
import de.synevia.util.Tracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class file
{
   /**
    * Thread.dumpStack prints the current thread's stack trace to standard error.
    */
   public static void test()
   {
      Thread.currentThread();
      Thread.dumpStack();
   }
   public static void main (String[] args)
   {
      test();
      try
      {
         // A missing argument or an unreadable file ends in the catch below, while a file that
         // fails to parse exits with status 1.
         FileInputStream fi = new FileInputStream(args[0]);         
         ClassFile cf = new ClassFile();
         if (!cf.read(fi))
         {
            Tracer.This.println("Unable to read class file.");
            System.exit(1);
         }
         ConstantPoolInfo[] pool = cf.constantPool;
         for (int i=0; i<pool.length; i++)
         {
            if (pool[i]!=null && "Class".equals(pool[i].name))
            {
               Tracer.This.println(pool[i]);
            }
         }
         // Only the directory entries of the listing are processed.
         Vector v = DirIterator.DirContent(new File("c:\\AnyJ13\\bin\\deploy"), "none", true);
         for (int i=0; i<v.size(); i++)
         {
            File f = (File) v.elementAt(i);
            if (f.isDirectory()) createDep(f);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Reads only the directory's own .class files, not its subdirectories. Each referenced class
    * name is stored as a key of tab; the Boolean values are not used.
    */
   static void createDep(File dir)
   {
      try
      {
         String[] list = dir.list();
         SmallMemTable tab = new SmallMemTable(101);
         // dep.txt is created before the scan, and the outer finally closes it even if reading a
         // class file throws.
         PrintStream out = new PrintStream(new FileOutputStream(dir.getAbsolutePath()+File.separator+"dep.txt"));
         try
         {
         for (int n=0; n<list.length; n++)
         {
            // A file that fails to parse only prints a message. An exception while reading aborts
            // the rest of this directory and leaves dep.txt empty.
            if (list[n].endsWith(".class"))
            {
               ClassFile cf = new ClassFile();
               FileInputStream in = new FileInputStream(dir +File.separator+ list[n]);
               try
               {
               if (cf.read(in))
               {
                  ConstantPoolInfo[] pool = cf.constantPool;
                  for (int i=0; i<pool.length; i++)
                  {
                     if (pool[i]!=null && "Class".equals(pool[i].name))
                     {
                        tab.put(pool[i].arg1.toString(),Boolean.TRUE);
                     }
                  }
               }
               else
               {
                  Tracer.This.println("Unable to read class file.");            
               }
               }
               finally
               {
                  // Each input stream is closed whether or not parsing succeeds.
                  in.close();
               }
            }
         }
         Enumeration en = tab.keys();
         while(en.hasMoreElements()) out.println(en.nextElement());
         }
         finally
         {
            out.close();
         }
      }
      catch (Exception ex)
      {
         // Failures, including a directory that can't be listed, are printed here, and main moves
         // on to the next directory.
         ex.printStackTrace();
      }
   
   }
       
}
