/*
 * Loads user script packages, each a subfolder of "#userdata/scripts" holding a description.xml,
 * and registers their classes as menu handlers through AnyJAPI. initScripts clears menus, the
 * script class loader and the scripting services, then reads each description: Script nodes are
 * made into AJExternalService objects and AddMenu nodes add menu structure. Errors are reported
 * per file and per node, so one bad entry does not stop the rest. InitServices adds fixed
 * "Scripting Support" commands that call back into the singleton to compile, reload, enable or
 * disable scripts, dump the environment or list the selected objects.
 */
package de.synevia.anyj.application;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import de.synevia.anyj.AJChooseMulti;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.scripting.AJExternalService;
import de.synevia.anyj.scripting.AJSOutput;
import de.synevia.anyj.scripting.AnyJAPI;
import de.synevia.application.services.INCService;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlReader;
import de.synevia.util.xml.XmlWriter;

import editapp.EditApp;
import editapp.ServiceRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.beans.NCClassloader;
import synevia.tools.Executor;
import synevia.tools.INCPrintOut;

public class AJScriptRegistry {
   static AJScriptRegistry This;
   public static AJScriptRegistry This() {
      if (This==null) This = new AJScriptRegistry();
      return This;
   }

   /**
    * Each service below accepts any selection (canProcess returns true) and, when run, either
    * forwards to the singleton or prints to the "Scripting" output panel.
    */
   public static void InitServices() {
      INCService ser = null;
      ser = new JEBasicService("Scripting Support","Compile Scripts",1) {
         public boolean canProcess(Object selection, Object selector) {return true;}
         public void doProcess(Object selection, Object selector) {
            // Compiling is handed to AddLongRunningJob, so the wait for javac does not happen
            // inside doProcess itself.
            JWidgetsUtil.AddLongRunningJob(new Runnable() {
                  public void run() {
                     AJScriptRegistry.This().compileScripts();
                  }
                  });
         }
      };
      EditApp.ServReg.addService(ser);
      ser = new JEBasicService("Scripting Support","Enable/Disable Scripts",1) {
         public boolean canProcess(Object selection, Object selector) {return true;}
         public void doProcess(Object selection, Object selector) {
            AJScriptRegistry.This().showScriptOptions();
         }
      };
      EditApp.ServReg.addService(ser);
      ser = new JEBasicService("Scripting Support","Dump Environment",1) {
         public boolean canProcess(Object selection, Object selector) {return true;}
         public void doProcess(Object selection, Object selector) {
            AJSOutput out = AnyJAPI.This().getOrCreateOutputPanel("Scripting");
            out.printLine("==================== ENVIRONMENT =========================");
            Hashtable env = AnyJAPI.This().getEnvironment();
				for (Enumeration en = env.keys(); en.hasMoreElements();) {
					Object key = en.nextElement();
               out.printLine(key+" => '"+env.get(key)+"'");
				}
         }
      };
      EditApp.ServReg.addService(ser);
      ser = new JEBasicService("Scripting Support","Show Selected Objects [internal]",1) {
            ArrayList selectedClasses = new ArrayList();
            long lastAccess = 0;
            // canProcess is called for each selected object, and calls less than 500 ms apart
            // collect into one list that doProcess prints. Example: objects checked at 0, 10 and
            // 20 ms are all kept, while a check at 700 ms clears them first.
            public boolean canProcess(Object selection, Object selector) {
               //test if distance to last access > 500 -> then new round
               if (System.currentTimeMillis() - lastAccess > 500) selectedClasses.clear();
               lastAccess = System.currentTimeMillis();
               selectedClasses.add(selection);
               return true;
            }
            public void doProcess(Object selection, Object selector) {
               AJSOutput out = AnyJAPI.This().getOrCreateOutputPanel("Scripting");
               out.printLine("==================== SELECTED OBJECTS =========================");
               for (Iterator it = selectedClasses.iterator();it.hasNext();) {
                  Object next = it.next();
                  out.printLine(next.getClass().getName());
                  out.printLine(" = "+next);
               }
            }
      };
      EditApp.ServReg.addService(ser);
      // The same selection listing is also offered as an AJExternalService menu handler.
      AnyJAPI.This().registerMenuHandler(new SHOWSEL());
      ser = new JEBasicService("Scripting Support","Reload Scripts",1) {
         public boolean canProcess(Object selection, Object selector) {return true;}
         public void doProcess(Object selection, Object selector) {
            AJScriptRegistry.This().initScripts();
         }
      };
      EditApp.ServReg.addService(ser);
      ser = new JEBasicService("Scripting Support","New Scripting Package",1) {
         public boolean canProcess(Object selection, Object selector) {return true;}
         public void doProcess(Object selection, Object selector) {
            AJScriptRegistry.This().newScriptPackage();
         }
      };
      EditApp.ServReg.addService(ser);
   }

   /**
    * Menu-handler twin of the service above, with the same 500 ms gathering rule in
    * canProcessSelection.
    */
   public static class SHOWSEL extends AJExternalService {
      public SHOWSEL() {
         super("Show Selected Objects");
         category = "Scripting Support";
      }
      ArrayList selectedClasses = new ArrayList();
      long lastAccess = 0;
      public boolean canProcessSelection(Object selection) {
         if (System.currentTimeMillis() - lastAccess > 500) selectedClasses.clear();
         lastAccess = System.currentTimeMillis();
         selectedClasses.add(selection);
         return true;
      }
      public void doProcess(Object selection) {
         AJSOutput out = AnyJAPI.This().getOrCreateOutputPanel("Scripting");
         out.printLine("==================== SELECTED OBJECTS =========================");
         for (Iterator it = selectedClasses.iterator();it.hasNext();) {
            Object next = it.next();
            out.printLine(next.getClass().getName());
            out.printLine(" = "+next);
         }
      }
   };

   NCClassloader loader;
   /**
    * The order matters: menus and the loader are reset and the old scripting services removed
    * before descriptions are read, so classes load through a fresh loader and register into an
    * empty set.
    */
   public void initScripts() {
      EditApp.App.ResetMenus();
      AJScriptClassLoader.Reset();
      ((ServiceRegistry)EditApp.App.getServReg()).removeScriptingServices();
      List l = findDescriptions();
      for (int n=0;n<l.size();n++) {
         try {
            processDescription((File)l.get(n));
         } catch (Throwable ex) {
            INCPrintOut out = JEBatchHostFrame.This().createOutput("Script Init");
            out.printLine("Exception during Script init:");
            out.printLine("       File:"+((File)l.get(n)).getAbsolutePath());
            out.printLine("  Exception:"+ex.getClass().getName());
            out.printLine("        Msg:"+ex.getMessage());
            ex.printStackTrace(Tracer.This);
         }
      }
      // Menus are rebuilt only after every package has been tried, failed ones included.
      AnyJAPI.This().updateMenus();
   }

   /**
    * Offers every package, named by its folder, in a multi-choice dialog, writes each choice back
    * into its description.xml and then reloads.
    */
   public void showScriptOptions() {
      List l = findDescriptions();
      List items = new ArrayList();
      List nodes = new ArrayList();
      List enabledItems = new ArrayList();
      for (int n=0;n<l.size();n++) {
         File f = (File)l.get(n);
         try {
            FileInputStream in = new FileInputStream(f);
            Node node;
            try {
               node = (Node)new XmlReader().read(in);
            } finally {
               in.close();
            }
            nodes.add(node);
            // A missing "enabled" field counts as enabled.
            boolean b = node.getBooleanField("enabled", true);
            String parName = f.getParentFile().getName();
            items.add(parName);
            if (b) enabledItems.add(parName);
         } catch (Exception ex) {
            Confirm.MsgException(ex);
            Confirm.ModalMsg("Error "+f.getAbsolutePath(), "Please verify the correctness of the scripts 'description.xml' file");
            // One unreadable description ends the whole dialog, which keeps l, items and nodes
            // index-aligned for the write loop.
            return;
         }
      }
      List selected = AJChooseMulti.ChooseFromList(EditApp.App.getMainWindow(), "Script Options" , "Select active Script Extensions", items, enabledItems, 640,400);
      // Cancelling (null) leaves every file untouched.
      if (selected==null) return;
      for (int n=0;n<items.size();n++) {
         try {
            String s = (String)items.get(n);
            File descFile = (File)l.get(n);
            FileOutputStream out = new FileOutputStream(descFile);
            Node descNode = (Node)nodes.get(n);
            // The flag is stored as the text "true" or "false"; a failed write is printed, and the
            // other files are still written.
            descNode.putField("enabled",""+(selected.contains(s)));
            new XmlWriter().write(out, descNode);
            out.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
      // Reloads so the new enabled states take effect at once.
      initScripts();
   }

   /**
    * Only direct subfolders that contain a description.xml count; if the folder cannot be listed
    * (listFiles gives null), the result is empty.
    */
   List findDescriptions() {
      VFile scriptDir = new VFile("#userdata/scripts/");
      File[] cont = scriptDir.listFiles();
      List result = new ArrayList();
      for (int n=0;cont!=null&&n<cont.length;n++) {
         if (cont[n].isDirectory()) {
            File f = new File(cont[n],"description.xml");
            if (f.exists()) result.add(f);
         }
      }
      return result;
   }

   /**
    * A package whose enabled is false is skipped whole; otherwise Script and AddMenu children are
    * handled in document order, other elements are ignored, and a failing child is reported while
    * the next one still runs.
    */
   void processDescription(File f) throws Exception {
      FileInputStream in = new FileInputStream(f);
      Node node;
      try {
         node = (Node)new XmlReader().read(in);
      } finally {
         in.close();
      }
      boolean b = node.getBooleanField("enabled", true);
      if (!b) return;
      for (int i=0;i<node.getSubnodeCount();i++) {
         Node sub = (Node)node.getSubnode(i);
         try {
            if (sub.getName().equals("Script")) {
               parseScriptNode(sub);
            } else if (sub.getName().equals("AddMenu")) {
               parseMenuConf(sub);
            }
         } catch (Throwable ex) {
            INCPrintOut out = JEBatchHostFrame.This().createOutput("Script Init");
            out.printLine("Exception during Script init:");
            out.printLine("       File:"+f.getAbsolutePath());
            out.printLine("  Exception:"+ex.getClass().getName());
            out.printLine("        Msg:"+ex.getMessage());
            ex.printStackTrace(Tracer.This);
         }
      }
   }

   /**
    * Adds a two-level menu entry, using "Tools" and "=>Unknown" when Name or Category is absent.
    */
   void parseMenuConf(Node node) throws Exception {
      String[] menuConf = new String[] {
         node.getField("Name.content","Tools"),
         node.getField("Category.content","=>Unknown")
      };
      AnyJAPI.This().addMenuStructure(menuConf);
   }

   /**
    * A Script node with enabled false, or with no Class entry, registers nothing.
    */
   void parseScriptNode(Node node) throws Exception {
      boolean b = node.getBooleanField("enabled", true);
      if (!b) return;
      String clz = node.getField("Class.content");
      if (clz!=null) {
         Class script = AJScriptClassLoader.This().findOrLoad(clz);
         // The class must have a no-arg constructor and extend AJExternalService, or newInstance
         // or the cast throws, which processDescription then reports.
         AJExternalService serv = (AJExternalService)script.newInstance();
         String cat = node.getField("Category.content");
         if (cat!=null) serv.setCategory(cat);
         String nam = node.getField("Name.content");
         if (nam!=null) serv.setMenuName(nam);
         AnyJAPI.This().registerMenuHandler(serv);
         // The service is looked up as Category + " " + Name, e.g. "Tools" and "Count" give "Tools
         // Count"; if no such service exists, the visibility flags are not applied.
         String servName = node.getField("Category.content","")+" "+node.getField("Name.content","");
         JEBasicService service = (JEBasicService)EditApp.ServReg.getServiceNamed(servName);
         if (service!=null) {
            // Visibility is on only for the exact text "true"; a missing field means hidden.
            service.setShowInList(node.getField("VisibleInLists.content","").equals("true"));
            service.setShowInEditor(node.getField("VisibleInEditor.content","").equals("true"));
         }
      }
   }

   public void newScriptPackage() {
      EditApp.App.newFromTemplate(new VFile("#userdata/scripts/"), "ScriptPackage");
   }

   public void compileScripts() {
      // The command line has the form "<jdkHome>/bin/javac -classpath
      // <the program's anyj.jar or classes folder>:<scripting path> -sourcepath <subdirs> @<tmpfile>".
      String cline = EditApp.App.getGlobalProperty("Directory.jdkHome")+File.separator+"bin"+File.separator+"javac ";
      // The jar or folder that holds AnyJAPI comes first, so scripts compile against the host
      // program's classes.
      cline+= "-classpath "+new File(AnyJAPI.class.getProtectionDomain().getCodeSource().getLocation().getPath())+File.pathSeparator;
      // This string already ends in a path separator.
      cline+= AJScriptClassLoader.computeScriptingClassPathAsString();
      Vector sourcePath = new Vector();
      AJScriptClassLoader.computeScriptingSourcePath(sourcePath);
      cline+= " -sourcepath ";
      for (int i=0;i<sourcePath.size();i++) {
         cline+= sourcePath.get(i)+File.pathSeparator;
      }
      String files = "";
      // Every .java file that DirContent returns for the scripts folder goes into a single javac
      // run.
      Vector javas = DirIterator.DirContent(new VFile("#userdata/scripts/"), "java", true);
      for (int i=0;i<javas.size();i++) {
         files += ((File)javas.get(i)).getAbsolutePath()+" ";
      }
      try {
         // File names go into a temporary argument file that javac reads through its @ option,
         // rather than onto the command line.
         File f = EditApp.App.getTmpFile();
         FileOutputStream out = new FileOutputStream(f);
         out.write(files.getBytes());
         out.close();
         cline+= " @"+f.getAbsolutePath();
         // createOutput is called with the same title each time; clear empties that panel before
         // the new run.
         JEBatchHostFrame.This().createOutput("Compile Scripts").clear();
         JEBatchHostFrame.This().createOutput("Compile Scripts").printLine(cline);
         // Runs javac in the scripts folder with its output sent to the panel; waitFor blocks
         // until javac exits, so "-FINISHED-" comes after the compiler output, and it is printed
         // even if starting the compiler failed.
         Process p = Executor.Exec(cline, VFile.ResolveName("#userdata/scripts/"), JEBatchHostFrame.This().createOutput("Compile Scripts"), false);
         try {
            p.waitFor();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      JEBatchHostFrame.This().createOutput("Compile Scripts").printLine("-FINISHED-");
   }

}
