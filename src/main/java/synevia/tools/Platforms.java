/*
 * Detects at startup the operating system, the JVM vendor and the Java version, and stores them as
 * bit flags in the static fields OS, VM and JDK. The Is* queries read those fields. CheckPlatform
 * must run before the queries give meaningful answers, and the optional file #staticdata/os.conf
 * can override what the system properties report. The remaining helpers use these flags, or the
 * layout of a JDK directory, to locate classes archives, to pick UI colours, to bring windows to
 * the front and to flush Swing painting.
 */
package synevia.tools;

import BriteZo.VFile;

import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
* Static Class for Detecting information about the running
* platform and vm.
*/
public class Platforms{
  public static boolean
  USE_NATIVE=false;
  static boolean isInit=false;
  /**
   * OS values are single bits combined with |, so one platform can set several of them: OS X sets
   * LINUX|OSX (34), and OS/2 sets WINDOWS|OS2 (17).
   */
  public         static int WINDOWS = 1;
  public         static int LINUX = 2;
  public         static int SOLARIS = 4;
  public         static int REALLYLINUX = 8;
  public         static int OS2 = 16;
  public         static int OSX = 32;


  /**
   * These VM values reuse numbers that also appear among the OS and JDK constants; they are only
   * ever compared against the separate VM field.
   */
  public         static int SUNVM = 4;
  public         static int JVIEW = 8;

  public         static int JDK12 = 1;
  public         static int JDK13 = 2;
  public         static int JDK14 = 32;
  public         static int IBMVM = 16;


  /**
   * Defaults used before CheckPlatform runs: OS is WINDOWS, VM is 1, which matches none of the VM
   * constants, and JDK has no bits set.
   */
  public         static int  VM = 1;
  public         static int  OS = WINDOWS;
  public         static int  JDK = 0;

  public static boolean IsJDK12(){
      return (JDK&JDK12)!=0;
  }

  public static boolean IsJDK13(){
      return (JDK&JDK13)!=0;
  }

  public static boolean IsJDK14(){
      return (JDK&JDK14)!=0;
  }

  public static boolean IsMSVM(){
      // Compared by equality, whereas the other VM queries test bits; after CheckPlatform only the
      // Microsoft branch sets VM to exactly JVIEW.
      return VM==JVIEW;
  }
  public static boolean IsOSX(){
    return (OS&OSX)!=0;
  }

  public static boolean IsLinux(){
      return (OS&LINUX)!=0;
  }

  public static boolean IsBeta(){
    return System.getProperty("beta","").equals("on");
  }

  public static void WinToFront(Window w){
      try{
         if(IsMSVM()){
           Tracer.This.println("ShowWindowNoActivate");
           MissingApi.ShowWindowNoActivate(w);

         }else if(IsWindows() && ! IsOS2()){
           // On Windows other than OS/2, only Frames are handled; the frame title is passed to an
           // external "missingapi" command. Other window types are left as they are.
           if(w instanceof Frame){
             Runtime.getRuntime().exec("missingapi N"+((Frame)w).getTitle());
           }

         }else{
           w.toFront();
         }
      }catch(Exception ex){ex.printStackTrace();}
  }

  public static boolean IsReallyLinux(){
      return (OS&REALLYLINUX)!=0;
  }

  public static boolean IsWindows(){
      return (OS&WINDOWS)!=0;
  }

  public static boolean IsIBMVM(){
      return (VM&IBMVM)!=0;
  }

  public static boolean IsSolaris(){
      return (OS&SOLARIS)!=0;
  }

  public static boolean IsOS2(){
      return (OS&OS2)!=0;
  }
  public static boolean IsSunVM(){
      return (VM&SUNVM)!=0;
  }

  /**
   * True whenever tools.jar (up to JDK 8) or lib/modules (JDK 9 and later) exists, whatever the
   * actual version.
   */
  public static boolean IsJDK12(String jdkHome){
    File f =new File(jdkHome+File.separator+"lib"+File.separator+"tools.jar");
    if(f.exists() || new File(jdkHome+File.separator+"lib"+File.separator+"modules").exists())
      return true;
    return false;
  }
  public static String GetToolsPath(String jdkHome){
    File f =new File(jdkHome+File.separator+"lib"+File.separator+"tools.jar");
    // When tools.jar exists, it is appended to the classes path with the platform path separator,
    // giving a two-entry classpath.
    if(f.exists())
      return GetClassesZip(jdkHome)+File.pathSeparator+jdkHome+File.separator+"lib"+File.separator+"tools.jar";
    else
      return GetClassesZip(jdkHome);
  }

  public static String GetToolsJar(String jdkHome){
    File f =new File(jdkHome+File.separator+"lib"+File.separator+"tools.jar");
    if(f.exists())
      return f.getAbsolutePath();
    else
      return GetClassesZip(jdkHome);
  }

  /**
   * Prefers jre/lib/rt.jar, then the jmods folder of a JDK 9 or later (its .jmod files are zip
   * files holding the classes under classes/). Otherwise it returns the lib/classes.zip path
   * without checking that it exists.
   */
  public  static String GetClassesZip(String jdkHome){
    File f =new File(""+jdkHome+File.separator+"jre"+File.separator+"lib"+File.separator+"rt.jar");
    File jmods =new File(""+jdkHome+File.separator+"jmods");
    if(f.exists())
      return VFile.GetOSCapitalization(f.getAbsolutePath());
    else if(jmods.isDirectory())
      return VFile.GetOSCapitalization(jmods.getAbsolutePath());
    else
      return ""+jdkHome+File.separator+"lib"+File.separator+"classes.zip";
  }


  public static java.awt.Color ChoiceColor(){
    // Exact equality, so only a plain unix OS value of 2 matches: Linux sets 2|8 = 10 and OS X
    // sets 34, so both of them get white.
    if(OS==LINUX)
      return java.awt.SystemColor.control;
    else
      return java.awt.Color.white;
  }

  public static void ensureRepaintFinished(JComponent j){
     try{
       // Forces the dirty regions to be painted synchronously. This is skipped on OS X, when no
       // EditApp exists, and while it is still initializing; any exception is ignored.
       if(!IsOSX()&&EditApp.App!=null &&!EditApp.App.isInitalizing){

         RepaintManager rp= RepaintManager.currentManager(j);
         rp.paintDirtyRegions();
       }
     }catch(Exception ex){}
  }


  public static void CheckPlatform(){
      // Both properties are lowercased so that the substring checks below can use lowercase
      // patterns. Values taken from os.conf are used as they are written, so they only match when
      // written in lower case.
      String os =System.getProperty("os.name").toLowerCase();
      String vm =System.getProperty("java.vendor").toLowerCase();

      // optional override of the detected os and vendor
      File f =new VFile("#staticdata/os.conf");
      if(f.exists()&&f.canRead()){
	  try{
	      Properties p =new Properties();
	      FileInputStream in =new FileInputStream(f);
	      try{
	          p.load(in);
	      }finally{
	          in.close();
	      }
	      os=p.getProperty("os",os);
	      vm=p.getProperty("vendor",vm);
	  }catch(Exception e){
	      e.printStackTrace();
	  }
      }
      // The checks run in order: "os/2" and "os x" are tested before "windows", and anything that
      // matches none of the three is treated as unix.
      if(os.indexOf("os/2")>=0){
        Tracer.This.println("DETECTED OS/2 PLATFORM");
        OS= WINDOWS;
        OS|=OS2;
      }else if(os.indexOf("os x")>=0){
        Tracer.This.println("DETECTED MAC OS X PLATFORM");
        OS= LINUX;
        OS|=OSX;
      }else if(os.indexOf("windows")>=0){
        Tracer.This.println("DETECTED WINDOWS PLATFORM");
        OS= WINDOWS;
      }else{
        Tracer.This.println("DETECTED UNIX PLATFORM");
        OS= LINUX;
        if(os.indexOf("linux")>=0){
            Tracer.This.println("DETECTED LINUX PLATFORM");
            OS|=REALLYLINUX;
        }else if(os.indexOf("solaris")>=0){
            Tracer.This.println("DETECTED SOLARIS PLATFORM");
            OS|=SOLARIS;
        }
      }


      // The vendor check searches for "icrosoft" in the lowercased string.
      if(vm.indexOf("icrosoft")>=0){
        Tracer.This.println("DETECTED MSVM");
      	VM=JVIEW;
      }else if(vm.indexOf("ibm")>=0){
        Tracer.This.println("DETECTED IBMVM");
        // An IBM VM also carries the SUNVM bit, so IsSunVM is true for it as well.
        VM=SUNVM|IBMVM;
      }else{
        Tracer.This.println("DETECTED SUNVM");
        VM=SUNVM;
      }
      String vers=System.getProperty("java.version");
      // The flags accumulate, and + acts like | here because the bits differ. For example, "1.4.2"
      // sets 1+2+32 = 35, so IsJDK12, IsJDK13 and IsJDK14 are all true. A version such as "1.8" or
      // "11" sets no bit, and |= keeps any bits from an earlier call.
      if(vers!=null&&vers.startsWith("1.2")){
          Tracer.This.println("DETECTED RUN IN 1.2 VM");
          JDK|=JDK12;
      }
       if(vers!=null&&vers.startsWith("1.3")){
          Tracer.This.println("DETECTED RUN IN 1.3 VM");
          JDK|=JDK13+JDK12;
      }
       if(vers!=null&&vers.startsWith("1.4")){
          Tracer.This.println("DETECTED RUN IN 1.4 VM");
          JDK|=JDK13+JDK12+JDK14;
      }


  }

}
