/*
 * Expands templates by replacing "($name)" markers with values drawn from a per-call table, user,
 * workspace and system properties. Whole template directories are copied through MyCopier, which
 * renames files containing "__name__" and fills in markers in text-like files. Each filled file is
 * collected in newFiles so the application can refresh its source base and directory tree
 * afterwards. buildEnvironment turns a selection of files, documents or index entries into
 * "current..." variables. insertEnvVars then replaces the first marker, rescans the result, and
 * repeats until no marker is left or a depth limit is reached.
 */
package editapp.templates;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.application.PropertyDispatcher;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import synevia.file.RecursiveFileCopier;

import plugins.DebuggerPlugin;
import plugins.JavacPlugin;

public class TemplateEngine implements ITemplateEngine {

  /**
   * Wraps one object as a selection of size one; at returns that object for every index.
   */
  public static ISelectedContext CreateContext(final Object item)
  {
    return new ISelectedContext() {
      public int size()
      {
        return 1;
      }

      public Object at(int index)
      {
        return item;
      }

    };


  }


  /**
   * Wraps two objects as a selection; index 0 gives the first object and any other index gives the
   * second.
   */
  public static ISelectedContext CreateContext(final Object item, final Object second)
  {
    return new ISelectedContext() {
      public int size()
      {
        return 2;
      }

      public Object at(int index)
      {
        return (index==0) ? item : second;
      }

    };
  }


  /**
   * Files filled in by MyCopier.replace during one directory instantiation; reset at the start of
   * each run and then passed to the source base update.
   */
  Vector newFiles = new Vector(10);

  /**
   * copies and instantiates a file
   */
  class MyCopier extends RecursiveFileCopier {
    /**
     * Name the user chose for the instance; it replaces the placeholder in file names and becomes
     * the objectname value.
     */
    String instantiationName;
    String toReplaceName;

    public MyCopier(String instantiationName, String toReplaceName)
    {
      super (null, null);
      this.instantiationName = instantiationName;
      this.toReplaceName = toReplaceName;
    }

    /**
     * replace
     *
     * @param  f
     * @param  keys
     * @param  values
     */
    public void replace(File f, String[] keys, String[] values)
    {
      // Starts from the default values with an empty source name and the copied file as
      // destination, then adds instance and package keys on top.
      Hashtable ht = getDefaultTemplateValues("", f.getAbsolutePath());
      ht.put("objectname", instantiationName);
      String pack = EditApp.App.getPossiblePackageFor(new File(VFile.ExtractDir(f.getAbsolutePath())), f);
      // Packages named "source" or "src" count as no package, so files directly under such a root
      // get empty package values.
      if (pack != null && pack.trim().length() > 0 && !pack.equals("source") && !pack.equals("src")) {
        ht.put("packageStatement", "package " + pack + ";");
        ht.put("package", pack);
        ht.put("packageurl", pack.replace('.', '/') + "/");
        // calculate a package-based version of the source-path
        // due to the package 'package1.package2.package3', we have to remove three dirs from the absolute path
        String packagebase = VFile.ExtractDir(f.getAbsolutePath());
        // Counts the dots in the package; the loop then drops one more directory than that. For
        // example, package "a.b.c" in /p/src/a/b/c has 2 dots, so 3 levels are removed and
        // packagebase becomes /p/src.
        int maxN = 0;
        int tmp = -1;
        while ((tmp = pack.indexOf('.', tmp + 1)) >= 0) {
          maxN++;
        }
        for (int level = 0; level < maxN + 1; level++) {
          packagebase = VFile.RemoveLast(packagebase);
        }
        ht.put("packagebase", packagebase);
        ht.put("fullqualifiedobjectname", pack + "." + instantiationName);
      } else {
        ht.put("packageStatement", "");
        ht.put("package", "");
        ht.put("packageurl", "");
        ht.put("packagebase", VFile.ExtractDir(f.getAbsolutePath()));
        ht.put("fullqualifiedobjectname", instantiationName);
      }
      // Substitution rewrites the file in place; the file is then recorded so the caller can
      // register it.
      instantiateTemplateFile(f, ht);
      newFiles.addElement(f);
    }

    /**
     * shouldCopy
     *
     * @param  name
     * @return
     */
    public boolean shouldCopy(String name)
    {
      // Matching ignores case, so "Big.GIF" is skipped as well.
      name = name.toLowerCase();
      Tracer.This.println("SHOULD COPY:----------------------------" + name);
      return !(name.equals("descr.txt") || name.equals("big.gif") || name.equals("small.gif") || name.equals("delme"));
    }

    /**
     * shouldReplace
     *
     * @param  name
     * @return
     */
    public boolean shouldReplace(String name)
    {
      // Unlike shouldCopy, this suffix test is case-sensitive, so "Foo.JAVA" is copied without
      // substitution.
      return
        name.endsWith(".java") || name.endsWith(".ajpr") || name.endsWith(".prp") ||
        name.endsWith(".gml") || name.endsWith("conf.txt") ||
      	name.endsWith(".xml") || name.endsWith(".html") || name.endsWith(".htm");
    }

    /**
     * mapFileName
     *
     * @param  name
     * @return
     */
    public String mapFileName(String name)
    {
      // Replaces every placeholder occurrence, e.g. "__name__Test.java" with name "MyMain" becomes
      // "MyMainTest.java".
      name = NCStringUtilities.Replace(name, toReplaceName, instantiationName);
      return name;
    }

  }

  /**
   * getAvailableEnvVars
   *
   * @return
   */
  public String[] getAvailableEnvVars()
  {
    return null;
  }

  /**
   * instantiateTemplateDir
   *
   * @param  tplDir
   * @param  newDir
   */
  public String instantiateTemplateDir(String tplDir, String newDir)
  {
    return instantiateTemplateDir(tplDir, newDir, null);
  }

  /**
   * instantiateTemplateDir
   *
   * @param  tplDir
   * @param  newDir
   */
  public String instantiateTemplateDir(String tplDir, String newDir, String objectName)
  {
    // Reset here so the list only holds files from this run.
    newFiles = new Vector(11);
    // A null objectName means the user is asked; if that also gives null, nothing is copied and
    // null is returned.
    String name = objectName == null
      ? Confirm.GetText(EditApp.App.getMainWindow(), null, "Please enter a Name for the Template instance", new String[]{"The name determines the name of the generated files.", "E.g. 'MyMain' may result in 'MyMain.java' to be created."})
      : objectName;
    if (name != null) {
      RecursiveFileCopier copier = new MyCopier(name, "__name__");
      try {
        copier.copyRecursive(tplDir, newDir);
      } catch (Exception ex) {
        ex.printStackTrace(Tracer.This);
        // A failed copy ends the run with null, and the conf files and tree refresh are skipped.
        Confirm.ModalMsg(EditApp.App.getMainWindow(), "Failed to create File", new String[]{"could not instantiate Template", ex.getMessage()});
        return null;
      }
      // A conf.txt in the new directory is filled in first, so the properties it sets hold
      // concrete values. It is then applied and deleted; on error it is only logged and may stay
      // behind.
      File cfg = new File(newDir + File.separator + "conf.txt");
      if (cfg.exists()) {
        try {
          copier.replace(cfg, null, null);
          PropertyDispatcher.This().processConf(cfg.getAbsolutePath());
          cfg.delete();
        } catch (Exception ex) {
          ex.printStackTrace(Tracer.This);
        }
      }
      // conf.ajpr follows the same fill, import and delete order as conf.txt, but its content goes
      // to the XML import.
      cfg = new File(newDir + File.separator + "conf.ajpr");
      if (cfg.exists()) {
        try {
          copier.replace(cfg, null, null);
          EditApp.App.jol.xmlImport(cfg);
          cfg.delete();
        } catch (Exception ex) {
          ex.printStackTrace(Tracer.This);
        }
      }
      EditApp.App.updateSourceBase(newFiles);
      EditApp.App.updateDirTree();
    }

    return name;
  }

  /**
   * getDefaultTemplateValues
   *
   * @param  templateSourceName
   * @param  templateDestName
   * @return                     environment variable values as a Hashtable: a Hashtable that
                              maps name (String) to value (String)
   */
  public Hashtable getDefaultTemplateValues(String templateSourceName, String templateDestName)
  {
    Hashtable values = new Hashtable();

    // Names without extension go under sourcename and tplname, and full paths under sourcefullname
    // and tplfullname.
    values.put("sourcename", VFile.NameWithoutExtension(templateSourceName));
    values.put("sourcefullname", templateSourceName);
    values.put("tplname", VFile.NameWithoutExtension(templateDestName));
    values.put("tplfullname", templateDestName);

    // put system properties in
    Enumeration en = System.getProperties().keys();
    while (en.hasMoreElements()) {
      Object key;
      // Every system property is copied under its own key, so a property with one of the names
      // above would replace that entry.
      values.put(key = en.nextElement(), System.getProperty(key + ""));
    }
    // Put last, so "date" always holds the current local time even if a system property has that
    // name.
    values.put("date", new java.util.Date().toLocaleString());

    return values;
  }

  /**
   * instantiateTemplateFile
   *
   * @param  target
   * @param  values
   */
  public void instantiateTemplateFile(File target, Hashtable values)
  {
    TextDocument doc = new TextDocument(target);
    doc.load(target);
    String s = doc.toString();
    // The environment is built as if the target file alone were selected, giving "current..."
    // values for that file.
    ISelectedContext sel = dummyContext(target);
    Hashtable newValues = buildEnvironment(sel);
    Enumeration en = values.keys();
    while (en.hasMoreElements()) {
      Object key = en.nextElement();
      // Caller values are copied over the built environment, so they win on equal keys.
      newValues.put(key, values.get(key));
    }

    s = insertEnvVars(s, newValues, sel);
    try {
      // Overwrites the target with the expanded text; a failure is reported to the user in a
      // dialog.
      FileOutputStream fout = new FileOutputStream(target);
      PrintStream pout = new PrintStream(fout);
      pout.print(s);
      fout.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      Confirm.ModalMsg(EditApp.App.getMainWindow(), "Failed to create File", new String[]{"could not instantiate Template", ex.getMessage()});
    }
  }

  /**
   * Empty selection, used when no file or document context applies.
   */
  ISelectedContext dummyContext()
  {
    return new ISelectedContext() {
      public int size()
      {
        return 0;
      }
      public Object at(int index)
      {
        return null;
      }
    };
  }

  ISelectedContext dummyContext(final File f)
  {
    return new ISelectedContext() {
      public int size()
      {
        return 1;
      }
      public Object at(int index)
      {
        return f;
      }
    };
  }

  /**
   * insertEnvVars
   *
   * @param  s
   * @param  values
   * @return
   */
  public String insertEnvVars(String s, Hashtable values)
  {
    // A null text returns null; a null table is only replaced by a full environment when a marker
    // is present.
    if (s == null) {
      return null;
    }
    if (values == null && s.indexOf("($") >= 0) {
      values = buildEnvironment(dummyContext());
    }
    return insertEnvVars(s, values, dummyContext());
  }

  public Hashtable buildEnvironment(ISelectedContext selection)
  {
    // Cast to the compiler plugin type; used below to read the output directory.
    JavacPlugin jcpin = (JavacPlugin)EditApp.App.getPluginNamed("CompilerPlugin");
    // all (User) Properties are accessible
    Hashtable env =  EditApp.App.getMergedUserProperties();

    // add some renamed properties
    env.put("SystemClasses", EditApp.App.getLibraryRepository().getLibraryPath("classes"));
    // Library paths from the repository are exposed under short names such as Swing and Tools.
    env.put("Swing", EditApp.App.getLibraryRepository().getLibraryPath("swing"));
    env.put("ServletSDK", EditApp.App.getLibraryRepository().getLibraryPath("servlet"));
    env.put("Tools", EditApp.App.getLibraryRepository().getLibraryPath("tools"));

    env.put("AnyJUserHome", VFile.ResolveName("#userdata"));

    env.put("Source.SystemClasses", EditApp.App.getLibraryRepository().getLibrarySourcePath("classes"));
    env.put("Source.Swing", EditApp.App.getLibraryRepository().getLibrarySourcePath("swing"));
    env.put("Source.ServletSDK", EditApp.App.getLibraryRepository().getLibrarySourcePath("servlet"));
    // A missing build field shows up as a NullPointerException; SourcePath and
    // LibrariesAndSourcePath are then set to empty.
    try {
      env.put("SourcePath", AJCompileAndBuild.This.getSourcepathFld().getText());
    } catch (NullPointerException ex) {
      env.put("SourcePath", "");
      env.put("LibrariesAndSourcePath", "");
    }
    try {
      // Hashtable rejects null values, so an unset workspace property throws here and Source.Tools
      // is simply left out.
      env.put("Source.Tools", EditApp.App.getWorkspaceProperty("Library.Source.Tools"));
    } catch (Exception ex) {
      ;
    }

    // Appending "" turns a missing value into the text "null" rather than failing the put.
    env.put("jdkhome", EditApp.App.getGlobalProperty("Directory.jdkHome") + "");
    env.put("anyjbin", new File("").getAbsolutePath());
    // the AnyJ base path is the parent of the working directory
    try {
      // anyjbase is the canonical parent of the working directory, while anyjbin is the working
      // directory itself.
      env.put("anyjbase", new File(".." + File.separator).getCanonicalPath());
    } catch (Exception ex) {
      env.put("anyjbase", "");
      ex.printStackTrace();
    }
    env.put("workspaceDir", EditApp.App.getCurrentProjectDir());
    String cp = EditApp.App.getCompileClasspath();
    env.put("classpath", cp + "");
    try {
      DebuggerPlugin pin = DebuggerPlugin.This();
      String dbgcp = pin.getClasspath();
      env.put("runtimeclasspath", dbgcp + "");
    } catch (Exception ex) {
      env.put("runtimeclasspath", "");
    }

    try {
      String output = jcpin.getOutputDir();
      env.put("outputdir", output + "");
    } catch (Exception ex) {
      env.put("outputdir", "");
      ex.printStackTrace(Tracer.This);
    }

    // if we have a textdocument on the Selection, we may retrieve other Infos
    boolean hadDoc = false;

    // If any TextDocument is selected, File entries are ignored below so the document supplies the
    // file values.
    for (int index = selection.size() - 1; index >= 0; index--) {
      if (selection.at(index) instanceof TextDocument) {
        hadDoc = true;
      }
    }
    // Every "current..." key is preset to empty, so later reads and the String cast at the end
    // never see null.
    env.put("currentClass", "");
    env.put("currentName", "");
    env.put("currentParentDir", "");
    env.put("currentFile", "");
    env.put("currentDir", "");
    env.put("currentName", "");
    env.put("currentParentDir", "");
    env.put("currentLineNr", "");
    env.put("currentColNr", "");
    env.put("currentTextSel", "");

    // inspect the full set of selected items
    for (int index = selection.size() - 1; index >= 0; index--) {
      Object sel = selection.at(index);
      // class or interface entries set the current class
      if (sel instanceof IndexEntry && ((IndexEntry)sel).isClassOrInterface()) {
        // A package starting with the path separator is dropped, and leading spaces or dots are
        // stripped afterwards. For example, an empty package yields ".Foo", which becomes "Foo".
        String rpack = ((IndexEntry)sel).realPackage() + ".";
        if (rpack.startsWith(File.separator)) {
          rpack = "";
        }
        String realCName = rpack + ((IndexEntry)sel).realClassName().trim();
        // kill leading dots
        while (realCName.startsWith(" ") || realCName.startsWith(".")) {
          realCName = realCName.substring(1);
        }
        env.put("currentClass", realCName);
      } else if (sel instanceof File && !hadDoc) {
        // inspect something that comes from File
        String nam = ((File)sel).getAbsolutePath();
        String dir = VFile.ExtractDir(nam);
        String name = ((File)sel).getName();
        String parentDir = dir;
        String firstDir = name;
        // if this is a directory, remove the last name from the dir string -- 
        // e.g. /asf/fsf/default becomes /asf/fsf
        if (((File)sel).isDirectory()) {
          // For a directory, currentFile becomes empty, currentName is its last directory name and
          // currentParentDir is one level up.
          parentDir = VFile.RemoveLast(dir);
          name = "";
          firstDir = VFile.LastDir(dir);
          while (firstDir.startsWith(File.separator)) {
            firstDir = firstDir.substring(1);
          }
        }
        env.put("currentName", firstDir);
        env.put("currentParentDir", parentDir);
        // a class ?
        File fi = (File)sel;
        if (fi.getName().endsWith(".java")) {
          // Drops the 5-character ".java" suffix; the class is only set when a package declaration
          // is found in the file.
          String clname = fi.getName().substring(0, fi.getName().length() - 5);
          // scan this document
          String pack = DocumentStream.ScanPackage(fi);
          if (pack != null) {
            String realCName = pack + "." + clname;
            // kill leading dots
            while (realCName.startsWith(" ") || realCName.startsWith(".")) {
              realCName = realCName.substring(1);
            }
            env.put("currentClass", realCName);
          }
        }
        env.put("currentFile", name);
        env.put("currentDir", dir);
      } else if (sel instanceof TextDocument) {
        TextDocument doc = (TextDocument)sel;
        String fi = doc.getFile().getAbsolutePath();
        String dir = VFile.ExtractDir(fi);
        String name = doc.getFile().getName();
        if (doc.getFile().isDirectory()) {
          name = "";
        }
        env.put("currentFile", name);
        env.put("currentDir", dir);

        env.put("currentName", name);
        env.put("currentParentDir", dir);
        // Cursor line and column come from the document, and currentTextSel is the word at the
        // cursor.
        env.put("currentLineNr", doc.cY() + "");
        env.put("currentColNr", doc.cX() + "");
        env.put("currentTextSel", doc.currentWordAsString());
      }
    }

    // Fallback when nothing set a class: the last five characters of currentFile are cut off
    // whatever its extension, and the source base is asked for a class with that name and path.
    // For example, "Foo.java" gives "Foo" and "notes.txt" gives "note".
    if (((String)env.get("currentClass")).length() == 0) {
      try {
        String file = env.get("currentFile").toString();
        if (file.length() > 5) {
          String dir = env.get("currentDir").toString();
          String name = file.substring(0, file.length() - 5);
          IndexEntry ie = SourceBase.This().getPossibleClassDefFor(name, dir + File.separatorChar + file);
          if (ie != null) {
            String realCName = ie.realPackage() + "." + ie.realClassName();
            // kill leading dots
            while (realCName.startsWith(" ") || realCName.startsWith(".")) {
              realCName = realCName.substring(1);
            }
            env.put("currentClass", realCName);
            return env;
          }
        }
      } catch (Exception e) {
        // Lookup errors are only logged; currentClass then stays empty.
        e.printStackTrace(Tracer.This);
      }
    }


    return env;
  }


  String ressolveVariable(String varName, Hashtable calculated)
  {
    return ressolveVariable(varName, calculated, 0);
  }

  String ressolveVariable(String varName, Hashtable calculated, int recCount)
  {
    // An "ask:" prefix prompts the user, showing the rest of the name as the message.
    if (varName.startsWith("ask:")) {
      return Confirm.GetText(EditApp.App.mainFrame, null, "Enter Parameter:", new String[]{varName.substring(4)});
    } else {
      // Lookup order is the given table, then merged user properties, then fixed aliases to
      // workspace library properties, then system properties.
      Object res = null;
      if (calculated != null) {
        res = calculated.get(varName);
      }
      if (res == null) {
        res = EditApp.App.getMergedUserProperty(varName);
      }
      if (res == null) {
        // return a proper Property
        if ("SystemClasses".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Classes");
        } else if ("Swing".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Swing");
        } else if ("ServletSDK".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.ServletSDK");
        } else if ("Tools".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Tools");
        } else if ("Source.SystemClasses".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Source.Classes");
        } else if ("Source.Swing".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Source.Swing");
        } else if ("Source.ServletSDK".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Source.ServletSDK");
        } else if ("Source.Tools".equals(varName)) {
          res = EditApp.App.getWorkspaceProperty("Library.Source.Tools");
        }
      }
      if (res == null) {
        res = System.getProperty(varName);
      }
      if (res == null) {
        // Here's something to improve robustness: If we did not get a result, 
        // try a toUpperCase() and toLowerCase() version of the variable
        switch (recCount) {
          case 0:
            /*checking upper*/
            return ressolveVariable(varName.toUpperCase(), calculated, 1);
          case 1:
            /*checking lower*/
            return ressolveVariable(varName.toLowerCase(), calculated, 2);
          default:
            /*failed*/
            break;
        }
      }

      // An unresolved name comes back as the text "null", which is then inserted into the output.
      return res + "";
    }
  }

  /**
   * insertEnvVars
   *
   * @param  s
   * @param  values
   * @param  context
   * @return
   */
  public String insertEnvVars(String s, Hashtable values, ISelectedContext context)
  {
    return insertEnvVars(s, values, context, 0);
  }

  /**
   * insertEnvVars
   *
   * @param  s
   * @param  values
   * @param  context
   * @param  depth
   * @return
   */
  public String insertEnvVars(String s, Hashtable values, ISelectedContext context, int depth)
  {
    // stop substituting after too many nested replacements
    if (depth > 90) {
      return s;
    }
    String res = "";
    // search the next occurrence of '($'
    int startIndex = s.indexOf("($");
    if (startIndex >= 0) {
      // found
      res = s.substring(0, startIndex);
      // The variable name runs up to the first ")" after the marker. For example, "a($x)b" with
      // x=1 gives "a1b".
      int endIndex = s.indexOf(")", startIndex + 2);
      if (endIndex < 0) {
        // no closing ')' return string
        return s;
      }
      String var = s.substring(startIndex + 2, endIndex);
      // determine the variable that is inserted
      // we try in following order: given values, user properties, workspace properties, system properties
      String val = ressolveVariable(var, values);
      if (val != null) {
        res += val;
      }
      // complete the resulting string
      res += s.substring(endIndex + 1);
      depth++;
      // Rescans from the start, so markers inside inserted values are expanded too.
      return insertEnvVars(res, values, context, depth);
    }
    return s;
  }

}
