/*
 * Keeps a searchable index of class, method and field declarations from Java and JSP sources and
 * answers the editor's questions about them: completions, the likely type of a name, class
 * hierarchies and member lists. The index is held per file in a registry and in one sorted array
 * of all entries, plus a lazily built filtered view that most lookups read. add inserts each
 * declaration into its file's registry entry, the full index and, once built, the filtered view.
 * rebuildIndex refreshes the derived classDefs and classHash from the filtered view and must run
 * before add or the class lists are used. Scanning and updating go through the builder, save,
 * load, reset and compact manage the on-disk files, and This() hands out one shared instance.
 */
package editapp;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JSortedArray;
import DalbeRen.JSortedSetArray;
import DalbeRen.JUnsafeArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.ISyntaxHighlighter;
import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.INCStatus;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import editapp.stringstore.StringStore;

import java.awt.Point;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import synevia.tools.INCExtendedPrintout;

public class SourceBase implements Serializable, ISyntaxHighlighter {

  /**
   * Number of trailing lines of the text modified since the last save that the first fuzzy pass of
   * buildLocalTypeMap scans.
   */
  static int MAXLINESEARCH = 150;
  /**
   * Shared instance, created by the first call to This().
   */
  static SourceBase SoleInstance;

  /**
   * When true, load leaves the index untouched even if the file exists.
   */
  static boolean DONTLOAD = false;

  static boolean ScanFixed = false;

  /**
   * A leading "#" marks a name still to be resolved by VFile.resolveName. The getters below
   * replace the field with the resolved path the first time they run.
   */
  static String fixedZFileName = "#sourcebase/fixedbase40.jdb";
  static String fixedZIndexName = "#sourcebase/decidx40.idx";

  static String zFileName = "#sourcebase/decbase40.jdb";
  static String zIndexName = "#sourcebase/decidx40.idx";

  static String zFileCopy = "#staticdata/decbase40.jdb";
  static String zIndexFileCopy = "#staticdata/fixedbase40.jdb";

  static String zIndexCopy = "#staticdata/decidx40.idx";

  /**
   * Per-file registry of entries, imports and package; the filtered view is computed from it and
   * removals go through it.
   */
  FileRegistry fileReg = new FileRegistry();
  /**
   * Every entry, sorted by upper-cased display string.
   */
  public JSortedArray index;
  /**
   * Lazily built view returned by filteredIndex(). It is null until first use and again after
   * reset.
   */
  public JSortedArray filteredIndex;
  /**
   * Class and interface entries of the filtered view, refilled by rebuildIndex and extended by
   * add; null until rebuildIndex first runs.
   */
  JArray classDefs;

  /**
   * Set by add and compact, cleared by save.
   */
  boolean isChanged = false;

  NCApplication app;

  /**
   * Package prefixes whose files are dropped (toExclude) or whose private members are skipped
   * (toNoPrivate); updateExcludes refreshes both.
   */
  Vector toExclude = new Vector(10);
  Vector toNoPrivate = new Vector(10);

  static JSet nativeTypes = new JSet(10);

  int recurseCount = 0;

  /**
   * Restores the unresolved "#" forms, so the next getter call resolves each name afresh.
   */
  public static void ResetDBNames() {

    fixedZFileName = "#sourcebase/fixedbase40.jdb";
    fixedZIndexName = "#sourcebase/decidx40.idx";

    zFileName = "#sourcebase/decbase40.jdb";
    zIndexName = "#sourcebase/decidx40.idx";

    zFileCopy = "#staticdata/decbase40.jdb";
    zIndexFileCopy = "#staticdata/fixedbase40.jdb";

    zIndexCopy = "#staticdata/decidx40.idx";
  }

  /**
   * Drops everything up to and including the last dot, so "java.util.List" gives "List"; a name
   * without a dot is returned as is.
   */
  public static String RemovePack(String clazz) {

    int i = clazz.lastIndexOf('.');
    if (i >= 0) {
      clazz = clazz.substring(i + 1, clazz.length());
    }

    return clazz;

  }

  /**
   * Creates the instance on the first call; later calls, and InstanceFor, return the same object.
   */
  public static SourceBase This() {

    if (SoleInstance == null) {

      SoleInstance = new SourceBase();

    }
    return SoleInstance;
  }

  /**
   * The same sole instance as This(); the argument only names the caller.
   */
  public static SourceBase InstanceFor(Object caller) {
    return This();
  }

  /**
   * Prints every index entry with its file, one a line.
   */
  void dump() {
    for (int n = 0; n < index.size(); n++) {
      IndexEntry ie = (IndexEntry) index.at(n);
      System.out.println(ie + "  " + ie.fileString());
    }
  }

  static {

    // Primitive type names. The fuzzy pass of buildLocalTypeMap accepts these, like known class
    // names, as the type word before a variable.
    nativeTypes.add("boolean");
    nativeTypes.add("int");
    nativeTypes.add("long");
    nativeTypes.add("float");
    nativeTypes.add("short");
    nativeTypes.add("byte");
    nativeTypes.add("char");
    nativeTypes.add("double");

  }

  /**
   * Fills slot 0 with the simple name and slot 1 with the package: "java.util.List" gives {"List",
   * "java.util"}, and "List" gives {"List", ""}. The array must have at least two slots.
   */
  static void splitClass(String s, String[] clazz_pack) {

    if (s.lastIndexOf('.') != -1) {

      clazz_pack[1] = s.substring(0, s.lastIndexOf('.'));
      clazz_pack[0] = s.substring(s.lastIndexOf('.') + 1, s.length());

    }

    else {

      clazz_pack[0] = s;
      clazz_pack[1] = "";

    }

  }

  void testFunc(String[] arr, Object[] tucke) {

  }

  /**
   * Simple names of indexed classes and interfaces, used by typeOf, isClass and the fuzzy type
   * scan. For "Outer$Inner" only "Inner" is stored.
   */
  JSet classHash = new JSet(1000);

  /**
   * keyWords maps each keyword to the token kind typeOf returns for it. keyWordsWithoutTypes holds
   * the same words minus the primitive types, and the fuzzy scan uses it to reject keywords as
   * variable names.
   */
  static JUnsafeTable keyWords;
  static JUnsafeTable keyWordsWithoutTypes;

  /**
   * Does the scanning behind build, update, shouldUpdate and hardTerminate; add synchronizes on
   * it.
   */
  SourceBaseBuilder builder = new SourceBaseBuilder();

  /**
   * classDefs is not assigned here. add and the class-list methods need rebuildIndex to have run
   * first.
   */
  public SourceBase() {

    index = new JSortedSetArray(new JArray(20000),
        JArray.UpperCaseStringSortFunc());

    app = EditApp.App;

    resetIndex();

  }

  /**
   * The resolved path is written back into the static field, so all instances and later calls see
   * it.
   */
  String getDBFile() {

    if (zFileName.startsWith("#")) {
      zFileName = VFile.resolveName(zFileName);
    }

    return zFileName;
  }
  String getFixedDBFile() {

    if (fixedZFileName.startsWith("#")) {
      fixedZFileName = VFile.resolveName(fixedZFileName);
    }

    return fixedZFileName;
  }

  /**
   * Extends li in place with its subtypes. Interfaces add every implementor from
   * allImplementorsOfInterface; classes add their direct subclasses. The loop rereads li.size(),
   * so newly added types are expanded as well, giving the transitive closure, and contains keeps
   * each type once.
   */
  public void addSubTypes(ArrayList li) {

    for (int i = 0; i < li.size(); i++) {
      IndexEntry ie = (IndexEntry) li.get(i);

      if (ie.isInterface()) {
        JSortedSetArray arr1 = this.allImplementorsOfInterface(ie);

        for (int ii = 0; ii < arr1.size(); ii++) {
          if (!li.contains(arr1.at(ii))) {

            li.add(arr1.at(ii));

          }
        }

      }
      else if (!"Object".equals(ie.realClassName()) || !"java.lang".equals(ie.realPackage())) {

        // Reached for every class except java.lang.Object. Subclasses are taken from all class
        // definitions, not only the filtered ones.
        JArray arr = subclassesOf(ie.realClassName(), ie.realPackage(), false);

        for (int ii = 0; ii < arr.size(); ii++) {
          if (!li.contains(arr.at(ii))) {

            li.add(arr.at(ii));

          }
        }

      }

    }

  }

  String getFixedIndexFile() {

    if (fixedZIndexName.startsWith("#")) {
      fixedZIndexName = VFile.resolveName(fixedZIndexName);
    }
    return fixedZIndexName;
  }

  public String getIndexFile() {

    if (zIndexName.startsWith("#")) {
      zIndexName = VFile.resolveName(zIndexName);
    }
    return zIndexName;
  }

  /**
   * Stops the builder before writing, so no build changes the index during the save.
   */
  void save(String fileName) {

    hardTerminate();

    fileReg.save(fileName, index.getBase());

    isChanged = false;

  }

  /**
   * Entries are read straight into the base of the full index, bypassing add, so classDefs and
   * classHash are left as they were; reset calls rebuildIndex afterwards for that. A missing file,
   * or DONTLOAD set, leaves the index unchanged.
   */
  public void load(String fileName) {

    ObjectInputStream o = null;

    if ( (new File(fileName)).exists() && !DONTLOAD) {

      fileReg.load(fileName, index.getBase());

      Tracer.This.println("[SB LOADED]");
    }

    else {

      return;

    }

  }

  JSortedSetArray getKnownPackages() {

    return fileReg.getKnownPackages();
  }
  /**
   * Interfaces get the suffix " (interface)" so callers can tell them apart.
   */
  JArray knownClassesAsArray() {

    JArray v = new JArray(classDefs.size());

    for (int n = 0; n < classDefs.size(); n++) {
      IndexEntry ie = (IndexEntry) classDefs.at(n);
      if (!ie.isInterface()) {
        v.add(ie.realClassName());
      }
      else {
        v.add(ie.realClassName() + " (interface)");
      }
    }
    return v;
  }

  /**
   * Unlike knownClassesAsArray, this adds no suffix and skips entries that are neither class nor
   * interface.
   */
  public JArray knownClassAndInterfacesAsArray() {
    JArray v = new JArray(classDefs.size());
    for (int n = 0; n < classDefs.size(); n++) {
      IndexEntry ie = (IndexEntry) classDefs.at(n);
      if (ie.isInterface() || ie.isClass()) {
        v.add(ie.realClassName());
      }
    }
    return v;
  }

  public JArray getClassDefs() {
    return classDefs;
  }

  /**
   * Starts at the insertion point of "main(String " in the filtered view and walks on while an
   * entry's text, lower-cased, still starts with "main(string ". It keeps only declarations that
   * begin "public static void main(String " and take an array, in any of three spacings, each as
   * "package.Class".
   */
  public Vector allMainClasses() {

    Vector result = new Vector(30);

    JSortedArray index = filteredIndex();

    for (int idx = index.indexOf("main(String "); index.at(idx).toString().
         toLowerCase().startsWith("main(string "); idx++) {

      IndexEntry ie = (IndexEntry) index.at(idx);

      String decl = ie.declString();

      if (decl.startsWith("public static void main(String ")) {

        if (decl.startsWith("public static void main(String [ ] ")
            || decl.indexOf("[ ])") >= 0 || decl.indexOf("[])") >= 0) {

          result.addElement(ie.realPackage() + "." + ie.realClassName());
        }
      }
    }

    return result;
  }

  JArray knownInterfacesAsArray() {

    JArray v = new JArray(classDefs.size());

    for (int n = 0; n < classDefs.size(); n++) {
      IndexEntry ie = (IndexEntry) classDefs.at(n);
      if (ie.isInterface()) {
        v.add(ie.realClassName());
      }
    }
    return v;
  }

  Vector knownClasses() {

    Vector v = new Vector(classDefs.size());

    for (int n = 0; n < classDefs.size(); n++) {
      IndexEntry ie = (IndexEntry) classDefs.at(n);
      if (!ie.isInterface()) {
        v.addElement(ie.realClassName());
      }
      else {
        v.addElement(ie.realClassName() + " (interface)");
      }
    }
    return v;
  }
  Vector knownInterfaces() {
    Vector v = new Vector(classDefs.size());
    for (int n = 0; n < classDefs.size(); n++) {
      IndexEntry ie = (IndexEntry) classDefs.at(n);
      if (ie.isInterface()) {
        v.addElement(ie.realClassName());
      }
    }
    return v;
  }
  /**
   * Ignores both arguments; it only posts an update event to the application and returns null.
   */
  public Object actionSleep(Object arg, Object sender) {

    EditApp.UpdateEvent(null);

    return null;
  }

  public boolean isMethodOrFieldIdentifier(String s) {
    return (isMethodIdentifier(s) || isInstanceVarIdentifier(s));
  }

  /**
   * Only the entry at the insertion point of s + "(" is examined, which is the first entry of that
   * name in case-insensitive order; "getName" is found through an entry "getName(String )". A
   * constructor or a non-method at that point gives false.
   */
  public boolean isMethodIdentifier(String s) {

    if (s == null) {
      return false;
    }

    int i = filteredIndex().indexOf(s + "(");

    if (i >= 0) {
      if (i < filteredIndex().size()) {

        IndexEntry ie = (IndexEntry) filteredIndex().at(i);
        if (ie != null) {

          if (ie.isMethod() && !ie.isConstructor()) {
            String dispString = ie.getDisplayString();

            if (dispString.toLowerCase().startsWith(s.toLowerCase() + "(")) {
              if (ie.isConstructor()) {
                return false;
              }

              return true;
            }
          }
        }

        return false;

      }

    }
    return false;
  }

  /**
   * Same scheme as isMethodIdentifier, for field entries whose text starts with s + ",", compared
   * without regard to case.
   */
  public boolean isInstanceVarIdentifier(String s) {

    if (s == null) {
      return false;
    }

    int i = filteredIndex().indexOf(s + ",");

    if (i >= 0) {
      if (i < filteredIndex().size()) {

        IndexEntry ie = (IndexEntry) filteredIndex().at(i);

        if (ie != null) {
          if (ie.isField()) {
            String dispString = ie.getDisplayString();

            if (dispString.toLowerCase().startsWith(s.toLowerCase() + ",")) {
              return true;
            }
          }
        }

        return false;
      }
    }

    return false;
  }

  /**
   * For a .java file the imports are rescanned and replace the old set, and the package is set
   * only when the scan finds one. For a .jsp file, matched without case, four servlet and runtime
   * packages join the existing imports and the package becomes "org.apache.jsp". Unregistered
   * files and other extensions are left alone.
   */
  void scanImports(TextDocument doc, String file) {

    FileEntry fe = fileReg.get(file);
    if (fe == null) {
      return;
    }

    if (file.endsWith(".java")) {

      JSet imps = new JSet(20);

      String s = DocumentStream.ScanImports(doc, imps);
      if (s != null) {
        fe.setPackage(s);
      }

      fe.setImports(imps);

    }
    else if (file.toLowerCase().endsWith(".jsp")) {

      JSet imps = fe.importsAsSet();

      imps.add("javax.servlet");
      imps.add("javax.servlet.http");
      imps.add("javax.servlet.jsp");
      imps.add("org.apache.jasper.runtime");

      fe.setPackage("org.apache.jsp");

      fe.setImports(imps);

    }
  }

  void registerImport(String file, String pack) {

    FileEntry fe = fileReg.get(file);

    if (fe != null) {

      fe.addImport(pack);

    }
  }

  public boolean shouldUpdate(java.io.File f) {

    return builder.shouldUpdate(f);

  }

  /**
   * Prefix test against each element's toString, so an entry "java.a" also covers "java.awt"; an
   * empty vector never matches.
   */
  boolean matches(Vector arr, String what) {

    for (int n = 0; n < arr.size(); n++) {
      if (what.startsWith(arr.elementAt(n).toString())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Re-reads both package lists from the application; add consults them for each later
   * declaration.
   */
  void updateExcludes() {

    toExclude = EditApp.App.getToExclude();
    toNoPrivate = EditApp.App.getToScanNoPrivate();
  }

  /**
   * The file is saved and reindexed first, so the suggested name is current. That name is the
   * first public class in classDefinitionsIn's sorted order plus ".java", or else the current file
   * name. After a rename the open frame loads the new file and the new path is indexed. Any
   * failure, including a refused rename, is shown in a message box.
   */
  public void changeClassName(java.io.File f) {

    try {
      EditFrame fr = EditApp.App.getEditFrameIfPresent(f);

      if (fr != null) {
        fr.save();
      }
      update(f.getAbsolutePath());

      String def = f.getName();

      JArray arr = classDefinitionsIn(f.getAbsolutePath());

      for (int n = 0; arr != null && n < arr.size(); n++) {

        IndexEntry ie = (IndexEntry) arr.at(n);

        ClassDescription d = (ClassDescription) ie.decl();
        if ( (d.modifier & Declaration.PUBLIC) != 0) {
          def = d.className + ".java";
          break;
        }
      }

      String res = Confirm.GetText(EditApp.App.getMainWindow(), null,
                                   "Rename File",
                                   new String[] {"Please enter the new name"},
                                   def);

      if (res != null) {
        java.io.File newF = new java.io.File(f.getParent(), res);
        if (!f.renameTo(newF)) {
          throw new java.io.IOException("Could not rename " + f.getName() + " to " + res);
        }

        if (fr != null) {
          fr.load(newF);
          fr.getDocument().repaint();
        }
        update(newF.getAbsolutePath());
        EditApp.App.jol.updateAllNodesContents();
      }
    }
    catch (Exception ex) {
      Confirm.MsgException(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Runs under the builder lock and resets the registry's known packages, since the new
   * declaration may add one. The declaring file must already be in the registry.
   */
  void add(Declaration d) {

    FileRegistry.This.resetKnownPack();

    synchronized (builder) {

      isChanged = true;

      IndexEntry ie = null;

      // When neither PUBLIC nor PROTECTED is set, PRIVATE is set. The toNoPrivate check below
      // depends on it.
      if ( (d.modifier & (Declaration.PUBLIC | Declaration.PROTECTED)) == 0) {
        d.modifier |= Declaration.PRIVATE;
      }

      // A declaration in an excluded package drops its whole file from the registry, not just this
      // entry.
      if (matches(toExclude, d.pack)) {

        fileReg.remove(d.getFile());
        return;

      }

      if ( (d.modifier & Declaration.PRIVATE) != 0
          && matches(toNoPrivate, d.pack)) {
        return;
      }

      // Class entries carry " package", plus " (interface)" for interfaces, as their second part;
      // class lookups in this class search them as "Name,  package".
      if (d instanceof ClassDescription) {
        fileReg.get(d.getFile()).add(ie = new IndexEntry(d.className,
            " " + d.pack + (( (ClassDescription) d).isInterface() ?
                            " (interface)" : ""), d));

        String clzName = ie.fieldName();

        classDefs.add(ie);

        if (clzName.indexOf("$") >= 0) {

          String clz = clzName.substring(clzName.lastIndexOf('$') + 1);

          classHash.add(clz);
        }
        else {
          classHash.add(clzName);
        }

      }

      else if (d instanceof MethodDescription) {

        // Methods are keyed "name(args)" and fields by plain name, both with their class name as
        // second part.
        fileReg.get(d.getFile()).add(ie = new IndexEntry( ( (MethodDescription)
            d).name +
                                                         "(" + ( (MethodDescription) d).argString +
                                                             ")",
                                                         d.className, d));

      }

      else if (d instanceof FieldDescription) {

        fileReg.get(d.getFile()).add(ie = new IndexEntry( ( (FieldDescription)
            d).name, d.className, d));

      }

      index.add(ie);

      // A filtered view not yet built picks the entry up when it is computed from the registry.
      if (filteredIndex != null) {
        filteredIndex.add(ie);
      }

      ie.freeMem();

    }

  }

  /**
   * Runs three passes into the shared result table. The first is a fuzzy scan of the last
   * MAXLINESEARCH lines of text modified since the last save, with comments read as code. The
   * second is a fuzzy scan of doc from line y, and the third is the parsing pass around the
   * cursor. Fuzzy passes only add names not yet in result, so an earlier pass wins, and only the
   * last pass's vector is returned.
   */
  Vector buildLocalTypeMap(TextDocument doc, int x, int y, String exclude,
                           JUnsafeTable result) {
    Vector res = null;

    TextDocument tmp = new TextDocument(doc.getModifiedLinesSinceLastSave());

    if (tmp.size() > 0) {

      buildLocalTypeMap(tmp, 0, Math.max(tmp.size() - MAXLINESEARCH, 0),
                        exclude, result, true, true);
    }

    buildLocalTypeMap(doc, x, y, exclude, result, true, false);

    res = buildLocalTypeMap(doc, x, y, exclude, result, false, false);

    return res;
  }

  /**
   * In fuzzy mode, tokens are read from the start of line y; the last known type word is
   * remembered and each identifier that follows is mapped to it. Otherwise the text from the
   * enclosing function header to the cursor goes to JWJavaParser, and a fuzzy retry runs if that
   * throws. A fuzzy pass returns null.
   */
  Vector buildLocalTypeMap(TextDocument doc, int x, int y, String exclude,
                           JUnsafeTable result,
                           boolean fuzzy, boolean treatCommentsAsCode) {

    int sureCount = 0;
    int ncount = 0;

    if (fuzzy) {
      try {

        y = Math.max(y, 0);

        DocumentStream ds = new DocumentStream(doc, 0, y);

        String next = null;
        String act = null;

        String type = null;

        StringBuffer buff = new StringBuffer(100);

        boolean wasArray = false;

        // Stops once the stream has crossed as many line breaks as doc has lines, after 200
        // tokens, or at the first empty token.
        while (sureCount < doc.size() && ncount < 200) {

          ncount++;

          buff.setLength(0);

          int prevLine = ds.posY();

          ds.readJavaToken(buff, treatCommentsAsCode);
          if (ds.posY() != prevLine) {
            sureCount++;
          }

          act = next;

          next = buff.toString();

          if (act != null && act.length() == 0) {
            break;
          }

          // A ';' or '{' ends a declaration, so the remembered type is dropped.
          if (act != null && (act.charAt(0) == ';' || act.charAt(0) == '{')) {
            type = null;
          }
          // A known class or primitive name followed by an identifier becomes the current type.
          // For "String s = x", act "String" with next "s" sets the type; on the next round act
          // "s" with next "=" stores s -> String.
          if (next.length() > 0
              && Character.isJavaIdentifierStart(next.charAt(0))
              && act != null && (classHash.contains(act) || nativeTypes.contains(act))) {

            type = act;
            wasArray = false;

            int tmp = 0;
            // "[]" directly after the name marks an array; the stored type keeps only the part
            // before '['.
            if ( (tmp = type.indexOf('[')) >= 0 && type.indexOf(']') == tmp + 1) {
              act += "[]";
              type = type.substring(0, type.indexOf('['));
              wasArray = true;
            }

          }
          else if (act != null && type != null
                   && ! (act.equals(exclude))
                   && keyWordsWithoutTypes.get(act) == null
                   && result.get(act) == null
                   && Character.isJavaIdentifierStart(act.charAt(0))
                   && (next.charAt(0) == '=' || next.charAt(0) == ';'
                       || next.charAt(0) == ',' || next.charAt(0) == '('
                       || (next.charAt(0) == ')' && result.get(act) == null))) {

            // Reached for an identifier that is not a keyword, not excluded and not yet mapped,
            // and that is followed by '=', ';', ',', '(' or ')'. In "int a, b;" the type stays set
            // across the comma, so both a and b map to int.
            result.put(act, type);

          }

        }

      }

      catch (Exception e) {
        e.printStackTrace();

      }

      if (ncount > 400) {
        throw new RuntimeException("Notausgang");
      }
    }

    else {
      try {

        // This pass starts from the document's own cursor, not from x and y.
        DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());

        Point p = null;

        p = ds.searchFunctionHeader();

        boolean addClass = true;

        // Without a header, the text from the document start is parsed and addClass is false.
        if (p == null) {
          Tracer.This.println(
              "********** kein fundefstart gefunden *****************");
          p = new Point(0, 0);
          addClass = false;
        }

        Vector res = null;

        if (p != null) {

          String s = doc.createCopy(p.y, doc.cY(), p.x, doc.cX()).toString();
          res = JWJavaParser.parseFunction(s, result, addClass);

          // error finding
          int[] err = JWJavaParser.GuessErrorRange(res);

          if (err != null) {

            // The guessed range is relative to the copied text. Adding p.y - 1 to entries 1 and 3
            // moves them to document lines.
            err[1] += p.y - 1;
            err[3] += p.y - 1;
            // An error is marked only when it ends before the cursor line, or on that line more
            // than two columns left of the cursor.
            if (err[3] < doc.cY()
                || (err[3] == doc.cY() && err[2] < doc.cX() - 2)) {

              EditApp.App.markErrorInDoc(doc.getFile(), err);

            }

          }
        }

        return res;

      }
      catch (Exception e) {

        // Any exception falls back to a fuzzy scan with comments read as code, which returns null.
        e.printStackTrace(Tracer.This);

        // retry fuzzy stuff
        return buildLocalTypeMap(doc, x, y, exclude, result, true, true);

      }
    }
    return null;
  }

  /**
   * Resolves clazz in the context of definedIn and returns the class names along its line from
   * deriveLineFor, or null when the name cannot be resolved.
   */
  JSet classNamesForClass(java.io.File definedIn, String clazz) {
    JArray cls = new JArray(1);
    IndexEntry ie = getPossibleClassDefFor(clazz, definedIn.getAbsolutePath());

    if (ie != null) {
      cls.add(ie);
      return classNamesFor(cls);
    }

    return null;
  }

  /**
   * Searches "VAR, " upper-cased and walks the entries starting with it. It returns the declared
   * type of the first entry defined in f, comparing paths without case, by casting that entry's
   * declaration to FieldDescription.
   */
  public String possibleTypeOf(String var, java.io.File f) {

    String toSearch = (var + ", ").toUpperCase();
    String file = f.getAbsolutePath().toUpperCase();
    IndexEntry ie = null;
    int i = filteredIndex().indexOf(toSearch);

    while (i >= 0 && i < filteredIndex().size()
           && (ie = (IndexEntry) filteredIndex().at(i)).getDisplayString().
           toUpperCase().startsWith(toSearch)) {

      if (ie.fileString().toUpperCase().equals(file)) {
        return ( (FieldDescription) ie.decl()).typeClass;
      }
      i++;
    }

    return null;
  }

  /**
   * The two spaces after the comma are the form class lookups use, so this returns the first class
   * or interface entry of that name defined in f.
   */
  public IndexEntry getPossibleClassDefinitionOf(String var, java.io.File f) {

    String toSearch = (var + ",  ").toUpperCase();

    String file = f.getAbsolutePath().toUpperCase();

    IndexEntry ie = null;

    int i = filteredIndex().indexOf(toSearch);

    while (i >= 0 && i < filteredIndex().size()
           && (ie = (IndexEntry) filteredIndex().at(i)).getDisplayString().
           toUpperCase().startsWith(toSearch)) {

      if (ie.fileString().toUpperCase().equals(file)) {

        return ie;

      }

      i++;

    }

    return null;

  }

  /**
   * With a single space after the comma, field and class entries both match; the first one defined
   * in f is returned.
   */
  public IndexEntry getPossibleDefinitionOf(String var, java.io.File f) {

    String toSearch = (var + ", ").toUpperCase();

    String file = f.getAbsolutePath().toUpperCase();

    IndexEntry ie = null;

    int i = filteredIndex().indexOf(toSearch);

    while (i >= 0 && i < filteredIndex().size()
           && (ie = (IndexEntry) filteredIndex().at(i)).getDisplayString().
           toUpperCase().startsWith(toSearch)) {

      if (ie.fileString().toUpperCase().equals(file)) {
        return ie;
      }
      i++;
    }

    return null;

  }

  /**
   * Merges the real class names of each entry's line from deriveLineFor into one set. An empty cls
   * gives null rather than an empty set.
   */
  JSet classNamesFor(JArray cls) {

    JSet all = null;
    IndexEntry[] line;
    SourceBase sb = This();

    for (int n = 0; n < cls.size(); n++) {

      if (all == null) {
        all = new JSet(20);
      }

      IndexEntry ie = (IndexEntry) cls.at(n);

      line = sb.deriveLineFor(ie);

      if (line != null) {
        for (int nn = 0; nn < line.length; nn++) {
          all.add(line[nn].realClassName());
        }
      }

    }

    return all;

  }

  static  {

    // Primitive type names, "short" and "assert" appear only in this list. Entries with a trailing
    // "(" cover keywords written directly before a parenthesis.
    String[] kw = new String[] {"public", "private", "static", "native",
        "transient", "protected", "final",
        "abstract", "synchronized", "synchronized(",
        "class", "interface", "extends",
        "implements", "super", "this", "void", "float", "double",
        "int", "byte", "long", "char",
        "boolean", "true", "false", "null", "if(", "if", "else", "continue",
        "for(", "for",
        "while(", "while", "do", "switch(", "switch", "case", "break", "catch(",
        "catch", "try",
        "throws", "throw", "finally", "new", "return", "return(", "instanceof",
        "instanceof(", "default",
        "import", "package", "short", "assert"};

    String kwt[] = new String[] {"public", "private", "static", "native",
        "transient", "protected", "final",
        "abstract", "synchronized", "synchronized(",
        "class", "interface", "extends",
        "implements", "super", "this", "void",
        "true", "false", "null", "if(", "if", "else", "continue", "for(", "for",
        "while(", "while", "do", "switch(", "switch", "case", "break", "catch(",
        "catch", "try",
        "throws", "throw", "finally", "new", "return", "return(", "instanceof",
        "instanceof(", "default",
        "import", "package"};

    keyWords = new JUnsafeTable(kw.length * 2);
    keyWordsWithoutTypes = new JUnsafeTable(kwt.length * 2);
    int n;

    for (n = 0; n < kw.length; n++) {
      // Every keyword maps to 4, the kind typeOf returns for keywords, distinct from TYPEREF,
      // METHODREF, NUMBER and NORMALREF.
      keyWords.put(kw[n], new Integer(4));
    }

    for (n = 0; n < kwt.length; n++) {
      keyWordsWithoutTypes.put(kwt[n], Boolean.TRUE);
    }

  }

  /**
   * Returns null when nothing matches. Otherwise slot 0 holds the longest prefix all matches
   * share, ignoring case, and slots 1 onward hold the matches: for "getName" and "getNumber", slot
   * 0 is "getN". An index entry must be a class or interface, or belong to a class in definedIn
   * (any class when definedIn is null). It must also be visible through the file's own package,
   * definedIn or the file's imports.
   */
  String[] completionsFor(String _search, String fileName, JSet definedIn,
                          Enumeration additionalStrings, boolean checkKeyWords) {

    JSet result = new JSet(20);
    JSet imps = null;
    FileEntry f = fileReg.get(fileName);
    if (f != null) {
      imps = f.importsAsSet();
    }

    // Adds the name of the file's parent directory, leading separator included, as an import:
    // "/src/app/Foo.java" gives "/app".
    String dp = fileName;
    dp = dp.substring(0, dp.lastIndexOf(java.io.File.separator));
    dp = dp.substring(dp.lastIndexOf(java.io.File.separator), dp.length());
    if (f != null) {
      f.addImport(dp);
    }

    // The walk starts at the insertion point of the upper-cased prefix. It stops at 21 results,
    // after 2000 entries, or when an entry's upper-cased text no longer starts with the prefix;
    // the case-sensitive startsWith below then keeps exact-case matches only.
    int i = filteredIndex().indexOf(_search.toUpperCase());
    String toAdd = i < filteredIndex().size() ?
        ( (BasicListItem) filteredIndex().at(i)).getDisplayString().
        toUpperCase() : "";
    String search = _search.toUpperCase();

    for (int n = 0; result.size() < 21 && n + i < filteredIndex().size()
                    && n < 2000 && toAdd.startsWith(search);
        toAdd = i + n + 1 < filteredIndex().size() ?
        ( (BasicListItem) filteredIndex().at(i + n + 1)).getDisplayString().
        toUpperCase() : "", n++) {

      IndexEntry ie = (IndexEntry) this.filteredIndex().at(i + n);

      if ( (ie.isClassOrInterface() || (definedIn == null)
            || definedIn.contains(ie.className()))
          && ie.getDisplayString().startsWith(_search)) {
        if ( (f != null && ie.realPackage().equals(f.packageName())) ||
            (definedIn != null && definedIn.contains(ie.realClassName())) ||
            (imps != null && imps.find(ie.realPackage()) != null)) {

          // The text is cut at its first '(', ',' or space, and that many characters of the
          // entry's own string are kept, so "getName(String )" yields "getName".
          toAdd = (toAdd.indexOf("(") > 0 ? toAdd.substring(0, toAdd.indexOf(
              "(")) : toAdd);
          toAdd = (toAdd.indexOf(",") > 0 ? toAdd.substring(0, toAdd.indexOf(
              ",")) : toAdd);
          toAdd = (toAdd.indexOf(" ") > 0 ? toAdd.substring(0, toAdd.indexOf(
              " ")) : toAdd);
          result.add(this.filteredIndex().at(i + n).toString().substring(0,
              toAdd.length()));
        }
      }

    }

    // and now from keywords
    Enumeration en;

    // Keywords ending in "(" are skipped; each of them also appears without the parenthesis.
    if (checkKeyWords) {
      en = keyWords.keys();

      while (en.hasMoreElements()) {
        String s = (String) en.nextElement();
        if (s.startsWith(_search) && ! (s.endsWith("("))) {
          result.add(s);
        }
      }
    }

    if (additionalStrings != null) {
      while (additionalStrings.hasMoreElements()) {
        String s = (String) additionalStrings.nextElement();
        if (s.startsWith(_search) && ! (s.endsWith("("))) {
          result.add(s);
        }
      }
    }

    if (result.size() < 1) {
      return null;
    }

    String[] sr = new String[result.size() + 1];
    Enumeration e = result.enumerate();
    int n = 0;
    String unique = null;

    while (e.hasMoreElements()) {

      String s = (String) e.nextElement();
      if (unique == null) {
        unique = s;
      }

      // Shortens the running prefix until the current match starts with it, ignoring case.
      while (! (s.toUpperCase().startsWith(unique.toUpperCase()))) {
        unique = unique.substring(0, unique.length() - 1);
      }

      sr[ ++n] = s;
    }

    sr[0] = unique;

    return sr;

  }

  /**
   * Like completionsFor, but returns the matching entries themselves, at most 11, in an array with
   * one more slot than matches whose last slot stays null. When jsPossibleClasses0 is given, only
   * members of those classes, their superclasses and, for interfaces, their interface hierarchy
   * are kept.
   */
  IndexEntry[] possibleDefinitions(String _search, String fileName,
                                   JSet jsPossibleClasses0) {

    JSet result = new JSet(20);
    JSet imps = null;
    FileEntry f = fileReg.get(fileName);

    if (f != null) {

      imps = f.importsAsSet();

      if (fileName != null) {
        String dp = fileName;
        dp = dp.substring(0, dp.lastIndexOf(java.io.File.separator));
        dp = dp.substring(dp.lastIndexOf(java.io.File.separator), dp.length());

        f.addImport(dp);
      }
    }

    JSet jsPossibleClasses = null;

    if (jsPossibleClasses0 != null) {

      Enumeration predClasses = null;
      IndexEntry[] possibleClasses = null;
      predClasses = jsPossibleClasses0.enumerate();

      jsPossibleClasses = new JSet(30);

      while (predClasses.hasMoreElements()) {

        IndexEntry calledOn = null;

        String cl = predClasses.nextElement().toString().trim();

        // Each name is resolved in the file's context first, then globally, then as an inner class
        // of the file's class.
        calledOn = this.getPossibleClassDefFor(cl, fileName, false);

        if (calledOn == null) {

          calledOn = this.getPossibleClassDefFor(cl, null, false);

        }

        if (calledOn == null && fileName != null) {

          calledOn = findInnerClass(cl, fileName);

        }

        if (calledOn != null) {

          possibleClasses = deriveLineFor(calledOn);

        }

        if (possibleClasses != null) {

          for (int n = 0; n < possibleClasses.length; n++) {
            jsPossibleClasses.add(possibleClasses[n].realClassName());

          }
        }

      }

    }

    int i = filteredIndex().indexOf(_search.toUpperCase());
    String toAdd = i < filteredIndex().size() ?
        ( (BasicListItem) filteredIndex().at(i)).getDisplayString().
        toUpperCase() : "";
    String search = _search.toUpperCase();

    for (int n = 0; result.size() < 11 && i + n < filteredIndex().size()
                    && toAdd.startsWith(search);
        toAdd = i + n + 1 < filteredIndex().size() ?
        ( (BasicListItem) filteredIndex().at(i + n + 1)).getDisplayString().
        toUpperCase() : "", n++) {

      if ( ( (IndexEntry) filteredIndex().at(i + n)).getDisplayString().
          startsWith(_search)) {

        IndexEntry ie = (IndexEntry) filteredIndex().at(i + n);

        // With no registry entry for the file every package passes; otherwise the package must be
        // the file's own or one it imports.
        if ( (f == null) || ie.realPackage().equals(f.packageName())
            || imps.find(ie.realPackage()) != null) {

          if (jsPossibleClasses == null ||
              jsPossibleClasses.find(ie.realClassName()) != null) {

            toAdd = 
              (toAdd.indexOf("(") > 0 ? toAdd.substring(0, toAdd.indexOf("(")) :
               toAdd);

            toAdd =
                (toAdd.indexOf(",") > 0 ?
                 toAdd.substring(0, toAdd.indexOf(",")) : toAdd);

            toAdd =
                (toAdd.indexOf(" ") > 0 ?
                 toAdd.substring(0, toAdd.indexOf(" ")) : toAdd);

            result.add( (filteredIndex().at(i + n)));

          }
        }
      }
    }

    if (result.size() < 1) {
      return null;
    }

    IndexEntry[] sr = new IndexEntry[result.size() + 1];

    Enumeration e = result.enumerate();

    int n = 0;

    while (e.hasMoreElements()) {
      sr[n++] = (IndexEntry) e.nextElement();
    }

    return sr;

  }

  /**
   * Builds "Outer$cl" for the class named after the file and for each of its superclasses, and
   * returns the first one indexed. In Editor.java, "Node" is tried as "Editor$Node", then as
   * "Base$Node" if Editor extends Base. A cl equal to the file's own name gives null.
   */
  IndexEntry findInnerClass(String cl, String fileName) {

    IndexEntry calledOn = null, outerClazz = null;

    String outerName = VFile.NameWithoutExtension(fileName);

    if (outerName.equals(cl)) {
      return null;
    }

    // Resolved without the inner-class step, which would call back into this method.
    outerClazz = getPossibleClassDefFor(outerName, fileName, false);
    if (outerClazz != null) {
      IndexEntry[] outerLine = deriveLineFor(outerClazz);

      if (outerLine != null) {
        for (int i = 0; i < outerLine.length; i++) {
          calledOn = getPossibleClassDefFor(outerLine[i].fieldName() + "$" + cl,
                                            null, false);

          if (calledOn != null) {
            return calledOn;
          }
        }
        return calledOn;
      }
    }
    return calledOn;
  }

  /**
   * The ",  " suffix keeps "Foo" from matching "FooBar". Each following class entry of exactly
   * that name adds its package, in index order.
   */
  public ArrayList findPossiblePackages(String clazzName) {
    ArrayList res = new ArrayList(2);

    String toFind = clazzName + ",  ";

    for (int i = filteredIndex().indexOf(toFind);
         i >= 0 && i < filteredIndex().size()
         && filteredIndex().at(i).toString().startsWith(toFind); i++) {
      res.add(((IndexEntry)filteredIndex().at(i)).realPackage());
    }

    return res;
  }

  Vector indexAsVector() {
    return ( (JArray) index.getBase()).getVector();
  }

  public Vector filteredIndexAsVector() {
    return ( (JArray) filteredIndex().getBase()).getVector();
  }

  /**
   * Shows a modal box for each adjacent pair of the full index that breaks the upper-case order.
   */
  void checkIndex() {
    Tracer.This.println("checking Index");
    JSortedArray id = this.index;
    ISortFunc f = JArray.UpperCaseStringSortFunc();

    for (int n = 0; n < id.size() - 1; n++) {

      if (f.isGreaterOrEqual(id.at(n + 1).toString(), id.at(n).toString()) ==
          true) {

      }
      else {

        Confirm.ModalMsg(EditApp.App.mainFrame, "INDEX INVALID",
                         new String[] {id.at(n).toString(),
                         id.at(n + 1).toString()});
      }
    }

    Tracer.This.println("..finished checking Index");
  }

  /**
   * Built on first use from the file registry and kept until reset clears the field. Being
   * synchronized, concurrent first callers build it once.
   */
  public synchronized JSortedArray filteredIndex() {

    if (filteredIndex == null) {

      filteredIndex =
          new JSortedSetArray(new JArray(5000),
                              JArray.UpperCaseStringSortFunc());
      fileReg.computeFilteredIndex(filteredIndex.getBase());

    }

    return filteredIndex;

  }

  JSortedArray index() {
    return index;
  }

  /**
   * Keeps classDefs entries whose superclass is cl or "pack.cl", or, for cl "Object", "_" or
   * "java.lang.Object". A match by simple name alone must come from a file importing pack or
   * pack.cl, or it is skipped. When filtered is set, entries missing from the filtered view are
   * dropped; an entry that throws while tested is logged and left out.
   */
  JArray subclassesOf(String cl, String pack, boolean filtered) {

    JArray result = new JArray(), ibase = this.classDefs;
    JSet js = null;

    String packCl = pack + "." + cl;
    for (int n = 0; n < ibase.size(); n++) {
      IndexEntry ie = (IndexEntry) ibase.at(n);

      if ("APIBase".equals(ie.superClass())) {
        js = importsFor(ie.fileString());
      }

      try {
        String tmp = null;
        if ( (cl.equals("Object") &&
              ( ( (tmp = ie.superClass()).equals("_")
                  || tmp.equals("java.lang.Object")))
              ) || ie.superClass().equals(cl) || ie.superClass().equals(packCl)) {

          if (! (cl.equals("Object") || ie.superClass().indexOf('.') >= 0)) {

            if ( (js = importsFor(ie.fileString())) != null) {

              if (js.find(pack) != null || js.find(packCl) != null) {
              }
              else {
                continue;
              }
            }
            else {
              continue;
            }
          }
          if (filtered == true) {
            if (this.filteredIndex().indexOfByEqualness(ie) < 0) {
              continue;
            }
          }

          result.add(ie);

        }
      }

      catch (Exception e) {
        NCApplication.Pln("cl " + cl + "  ie " + ie + "  superClass " +
                          ie.superClass());
      }
    }

    return result;
  }

  static ISortFunc FieldsSortFunc;

  /**
   * Scores each entry by category: non-static adds 32, non-field 16 and non-constructor 8. So
   * static members rank below instance members, fields below methods, and constructors below other
   * methods of the same kind. The name bit 4 goes to whichever name is larger, so names only break
   * ties. Example: a static field "a" scores 8 against 60 for an instance method "b", so "a" is
   * not greater or equal.
   */
  static ISortFunc FieldsSortFunc() {

    if (FieldsSortFunc == null) {
      FieldsSortFunc = new ISortFunc() {
        public boolean isGreaterOrEqual(Object g, Object k) {
          IndexEntry gg = (IndexEntry) g;
          IndexEntry kk = (IndexEntry) k;

          int tmp = ( ( (gg.isField()) ? 0 : 16) +
                     ( (gg.isConstructor()) ? 0 : 8) +
                     ( ( (gg.decl().hasAllModifiers(Declaration.STATIC))) ? 0 :
                      32) +
                     ( ( (gg.fieldName().compareTo(kk.fieldName()) >= 0)) ?
                      4 : 0));

          int tmp1 = ( ( (kk.isField()) ? 0 : 16) +
                      ( (kk.isConstructor()) ? 0 : 8) +
                      ( ( (kk.decl().hasAllModifiers(Declaration.STATIC))) ? 0 :
                       32) +
                      ( ( (tmp & 4) == 0) ? 4 : 0));

          return (tmp >= tmp1);
        }
      };
    }
    return FieldsSortFunc;
  }

  static ISortFunc PlainFieldsSortFunc;

  /**
   * Compares the trimmed names only.
   */
  static ISortFunc PlainFieldsSortFunc() {

    if (PlainFieldsSortFunc == null) {
      PlainFieldsSortFunc = new ISortFunc() {
        public boolean isGreaterOrEqual(Object g, Object k) {
          IndexEntry gg = (IndexEntry) g;
          IndexEntry kk = (IndexEntry) k;

          return (gg.getName().trim().compareTo(kk.getName().trim()) >= 0);
        }
      };
    }
    return PlainFieldsSortFunc;
  }

  /**
   * Depth first, it adds ie, then each of its superinterfaces resolved in ie's file; a class or
   * null adds nothing.
   */
  void allinterf(IndexEntry ie, JArray res) {

    if (ie != null && ie.isInterface()) {
      res.add(ie);
      String[] s = ie.getInterfaces();
      String fi = ie.getFileString();

      for (int n = 0; n < s.length; n++) {
        IndexEntry iea = getPossibleClassDefFor(s[n], fi, false);

        if (iea != null) {
          allinterf(iea, res);
        }
      }
    }
  }

  public JArray allMethodsAndFieldsOf(String cl,
                                      String file, int filter) {

    return allMethodsAndFieldsOf(cl, file, filter, false);

  }

  JArray allMethodsAndFieldsOf(String cl,
                               String file, int filter, boolean plain) {

     return allMethodsAndFieldsOf(cl, file, filter, plain, true);

  }

  /**
   * For a class, collects the members of each class along its superclass line plus every interface
   * reached from them; for an interface, the members of its interface hierarchy. The set drops
   * members reached twice. Unless sort is false, the result is ordered by FieldsSortFunc, or by
   * plain name when plain is set. An unresolved class gives an empty array.
   */
  public JArray allMethodsAndFieldsOf(String cl,
                               String file, int filter, boolean plain,
                               boolean sort) {

    // first we must compute the base class
    IndexEntry ie = getPossibleClassDefFor(cl, file);

    if (ie == null) {
      return new JArray(0);
    }

    JSet result = new JSet(150);

    // second: infer interfaces if neccessary
    if (ie.isInterface()) {

      JArray alIn = new JArray(10);
      allinterf(ie, alIn);

      for (int n = 0; n < alIn.size(); n++) {

        result.addAll(methodsAndFieldsOf(
            ((IndexEntry) alIn.at(n)).realClassName(),
            ((IndexEntry) alIn.at(n)).realPackage(), filter));

      }
    }
    else {
      IndexEntry[] aie = deriveLineFor(ie);

      JSet interfSet = new JSet(10);
      JArray temp = new JArray(20);

      for (int n = 0; n < aie.length; n++) {

        String[] interf = aie[n].getInterfaces();

        for (int nn = 0; interf != null && nn < interf.length; nn++) {

          IndexEntry ieInt = this.getPossibleClassDefFor(interf[nn],
              aie[n].getFileString());

          if (ieInt != null) {
            interfSet.add(ie);
            // temp is reused for each interface, so it is emptied before allinterf appends to it.
            temp.setSize(0);

            allinterf(ieInt, temp);
            interfSet.addAll(temp);
          }
        }

        result.addAll(methodsAndFieldsOf( (aie[n].realClassName()),
                                         (aie[n].realPackage()), filter));
      }

      Enumeration en = interfSet.enumerate();
      IndexEntry act;

      while (en.hasMoreElements()) {
        act = (IndexEntry) en.nextElement();
        result.addAll(methodsAndFieldsOf(act.realClassName(), act.realPackage(),
                                         filter));
      }

    }

    JArray res = result.asJArray();
    if (sort == true) {
      ISortFunc sf = (plain) ? PlainFieldsSortFunc() : FieldsSortFunc();

      JArray.QuickSort(res, sf);
    }
    return res;
  }

  /**
   * Members of the class ordered by category and then name with FieldsSortFunc.
   */
  JArray sortedMethodsAndFieldsOf(String cl, String pack,
                                  int filter) {

    JArray v = methodsAndFieldsOf(cl, pack, filter);

    JArray.QuickSort(v, FieldsSortFunc());

    return v;
  }

  /**
   * Scans only the class's own file and keeps the method and field entries whose class name and
   * package equal the class's.
   */
  public ArrayList getMethodsAndFieldsOf(IndexEntry clazzEntry) {
    ArrayList result = new ArrayList(27);
    JArray ibase = this.definitionsInFile(clazzEntry.fileString());

    String cl = clazzEntry.realClassName();
    String pack = clazzEntry.realPackage();

    IndexEntry ie;

    for (int n = 0; n < ibase.size(); n++) {
      ie = (IndexEntry) ibase.at(n);
      if (ie.className() != null && ! (ie.isClassOrInterface())
          && ie.className().equals(cl) && ie.realPackage().equals(pack)) {
        result.add(ie);
      }
    }
    return result;
  }

  /**
   * Filter 0 keeps every member of cl. Otherwise bit 0x800 drops fields, 0x400 methods, 0x80
   * static members and 0x200 instance members, and any modifier in filter & 259 drops the entry. A
   * class found by getClassDef limits the search to its file; else the whole filtered view is
   * scanned. The package must match only while the builder reports a package name.
   */
  public JArray methodsAndFieldsOf(String cl, String pack,
                                   int filter) {

    JArray result = new JArray();

    // Strips the 12-character suffix " (interface)", so "java.util (interface)" becomes
    // "java.util".
    if (pack.endsWith("(interface)")) {
      pack = pack.substring(0, pack.length() - 12);
    }

    IndexEntry tmp;
    JArray ibase;
    if ( (tmp = getClassDef(cl, pack)) != null) {
      ibase = this.definitionsInFile(tmp.fileString());
    }
    else {
      ibase = (JArray) this.filteredIndex().getBase();
    }

    boolean useFilter = (filter == 0) ? false : true;
    int pType = 259;

    for (int n = 0; n < ibase.size(); n++) {
      IndexEntry ie = (IndexEntry) ibase.at(n);

      if (ie.className() != null && ! (ie.isClassOrInterface())
          && ie.className().equals(cl)
          && (! (useFilter) ||
              (ie.decl().getClass() == FieldDescription.class
               && ( (filter & 0x800) == 0)) ||
              (ie.decl().getClass() == MethodDescription.class
               && ( (filter & 0x400) == 0))) &&
          (builder.getPackageName() == null || ie.realPackage().equals(pack)) &&
          ( (useFilter &&
             !ie.decl().hasAnyModifiers(filter & pType) &&
             ( ( (filter & 0x80) == 0 &&
                ie.decl().hasAllModifiers(Declaration.STATIC)) ||
              ( (filter & 0x200) == 0 &&
               ! (ie.decl().hasAllModifiers(Declaration.STATIC)))))
           || ! (useFilter))
          ) {
        result.add(ie);
      }
    }
    return result;
  }

  /**
   * For a class, after each class of its line come its interfaces and their superinterfaces, each
   * added once. An interface yields its hierarchy as is, and anything else yields null.
   */
  public ArrayList deriveLineAndInterfacesFor(IndexEntry classIE) {
    ArrayList list = new ArrayList(7);
    IndexEntry[] ies = deriveLineFor(classIE);
    if (ies == null) {
      return null;
    }

    if (classIE.isInterface()) {
      for (int i = 0; i < ies.length; i++) {
        list.add(ies[i]);
      }
      return list;
    }

    for (int i = 0; i < ies.length; i++) {
      IndexEntry curIE = ies[i];
      list.add(curIE);
      addInterfaces(classIE, curIE, list);
    }
    return list;
  }

  /**
   * Recursion stops at interfaces already in list, which also ends cycles. An error, such as a
   * declaration that is not a ClassDescription, is logged and ends the walk for curIE.
   */
  void addInterfaces(IndexEntry classIE, IndexEntry curIE, ArrayList list) {
    try {
      JSet interf = ( (ClassDescription) curIE.decl()).interfaceSet();
      Enumeration en = interf.enumerate();
      String fi = curIE.fileString();

      while (en.hasMoreElements()) {
        IndexEntry ie = getPossibleClassDefFor( ( (String) en.nextElement()), fi);
        if (ie != null) {
          int idx = list.indexOf(ie);
          if (idx < 0) {
            list.add(ie);
            addInterfaces(curIE, ie, list);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
    }
  }

  /**
   * For a class, returns the class, its superclasses and java.lang.Object last; for an interface,
   * allinterf's result. Each superclass is resolved in the current class's file. The climb stops
   * when a name is unresolved, or when an unqualified name resolves to an entry whose name does
   * not start with it. Example: Foo extends Bar, and Bar's superclass is "_"; "_" resolves to
   * Object but fails that test, so Object is appended afterwards: [Foo, Bar, Object].
   */
  public IndexEntry[] deriveLineFor(IndexEntry classIE) {

    if (classIE.isClass() || classIE.isInterface()) {

      if (classIE.isInterface()) {
        JArray res = new JArray(20);

        allinterf(classIE, res);
        Tracer.This.println("deriveLine interface result for " +
                            classIE.realClassName() + " " + res.size());
        IndexEntry[] result = new IndexEntry[res.size()];

        for (int n = 0; n < result.length; n++) {
          result[n] = (IndexEntry) res.at(n);
        }

        return result;

      }

      Vector v = new Vector(10);
      v.addElement(classIE);

      IndexEntry ie = classIE, ieTmp = null;

      // Caps the climb at 20 superclasses, so a cyclic chain still ends.
      int endless = 20;
      while (endless-- > 0 && (ieTmp == null ||
                               (!ieTmp.realClassName().equals("Object") ||
                                !ieTmp.realPackage().equals("java.lang"))) &&
             (ieTmp = getPossibleClassDefFor(ie.superClass(),
                                             ie.fileString(), false)) != null &&
             (ieTmp.fieldName().startsWith(ie.superClass()) ||
              ie.superClass().indexOf(".") >= 0)) {

        ie = ieTmp;

        if (ie != null) {
          v.addElement(ie);
        }

      }

      // Object is appended only when getClassDef finds it; the very first request may only
      // register it.
      if (!((IndexEntry) v.lastElement()).realClassName().equals("Object")) {

        IndexEntry objectEntry = getClassDef("Object", "java.lang");

        if (objectEntry != null) {
          v.addElement(objectEntry);
        }
      }

      IndexEntry[] result = new IndexEntry[v.size()];

      for (int n = 0; n < v.size(); n++) {
        result[n] = (IndexEntry) v.elementAt(n);
      }

      return result;

    }

    else {
      return null;
    }
  }

  /**
   * Imports of a registered file, or null when the file is not in the registry.
   */
  JSet importsFor(String file) {

    FileEntry f = fileReg.get(file);

    if (f != null) {

      return f.importsAsSet();

    }

    return null;
  }

  /**
   * Only an exact "clazz,  pack" entry counts, so an interface entry, ending in " (interface)",
   * gives null.
   */
  JSet importsFor(String clazz, String pack) {

    String s;
    IndexEntry ie = (IndexEntry) filteredIndex().find(s = clazz + ",  " + pack);

    if (ie.getDisplayString().equals(s)) {

      return importsFor(ie.fileString());

    }

    return null;
  }

  public IndexEntry getPossibleClassDefFor(String clazz, String file) {
    return getPossibleClassDefFor(clazz, file, true);
  }

  /**
   * Tries in order: "_" as java.lang.Object; a global lookup when file is null; a dotted name
   * split into class and package; the file's own package; each class of that name whose package
   * the file imports; an inner class when checkForInner is set; and finally the global lookup. A
   * trailing " (interface)" is stripped first. Example: "List" in a file importing java.util, with
   * no List in the file's package, resolves to "List,  java.util".
   */
  private IndexEntry getPossibleClassDefFor(String clazz, String file,
                                            boolean checkForInner) {
    if (filteredIndex().size() == 0) {
      return null;
    }
    clazz = clazz.trim();

    if (clazz.equals("_")) {

      return this.getClassDef("Object", "java.lang");

    }

    if (clazz.endsWith("(interface)")) {
      clazz = clazz.substring(0, clazz.length() - 12);
    }

    if (file == null) {
      String toSearch = clazz + ",  ";
      int i = filteredIndex().indexOf(toSearch);
      // The global lookup takes the first class of that name in sort order, whatever its package;
      // a name sorting after all entries has none.
      if (i >= filteredIndex().size() || !((IndexEntry) filteredIndex().at(i)).getDisplayString().startsWith(
          toSearch)) {
        Tracer.This.println("   1");
        return null;
      }
      else {
        return (IndexEntry) filteredIndex().at(i);
      }
    }

    // If the qualified key is absent, the dotted name goes through the remaining steps.
    if (clazz.indexOf(".") >= 0) {
      String[] clp = {
          null, null};

      splitClass(clazz, clp);
      String tmp = clp[0] + ",  " +
          clp[1];

      int i = filteredIndex().indexOf(tmp);

      if (i < filteredIndex().size() && i >= 0 &&
          ( (IndexEntry) filteredIndex().at(i)).getDisplayString().startsWith(tmp)) {
        return (IndexEntry) filteredIndex().at(i);
      }
    }

    FileEntry f = fileReg.get(file);

    if (f == null) {
      return null;
    }

    IndexEntry result = null;
    String toSearch = clazz + ",  " + f.packageName();
    int i = filteredIndex().indexOf(toSearch);

    // indexOf yields the insertion point, so the entry must be an exact class or interface key to
    // count.
    if (i < filteredIndex().size()) {
      result = (IndexEntry) filteredIndex().at(i);
    }

    if (result != null && result.isClassOrInterface() &&
        result.getDisplayString().equals(toSearch)) {

      return result;
    }

    // Among classes of that name, the first in index order whose package the file imports wins.
    toSearch = clazz + ",  ";

    i = filteredIndex().indexOf(toSearch);

    while (i < filteredIndex().size() &&
           ( (IndexEntry) filteredIndex().at(i)).getDisplayString().startsWith(
               toSearch)) {
      IndexEntry candidate = (IndexEntry) filteredIndex().at(i);
      if (f.importsContain(candidate.realPackage())) {
        return candidate;
      }
      i++;
    }

    /* not yet resolved maybe its qualified inner class name? */
    if (file != null && checkForInner) {
      IndexEntry inner = findInnerClass(clazz, file);
      if (inner != null) {
        return inner;
      }
    }

    if (file != null) {
      return getPossibleClassDefFor(clazz, null, checkForInner);
    }

    return null;
  }

  /**
   * Collects into a set sorted by upper-case text; interfaces found among the implementors are
   * searched in turn for their own implementors.
   */
  public JSortedSetArray allImplementorsOfInterface(IndexEntry ie) {
    JSortedSetArray result = new JSortedSetArray(new JUnsafeArray(100), JArray.UpperCaseStringSortFunc());

    allImplementorsOfInterface(ie, result);

    return result;
  }

  /**
   * A class matches when its interface set names the interface by simple name or as
   * "package.Name", and only classes in the filtered view count. A non-interface leaves result
   * unchanged.
   */
  JSortedSetArray allImplementorsOfInterface(IndexEntry ie, JSortedSetArray result) {

    if (!ie.isInterface()) {

      return result;

    }

    String className = ie.realClassName();

    String toSearch1 = ie.realPackage() + "." + className;

    for (int n = 0; n < classDefs.size(); n++) {

      if (filteredIndex().indexOfByEqualness(classDefs.at(n)) >= 0) {

        IndexEntry at = (IndexEntry) classDefs.at(n);

        JSet set = ((ClassDescription) at.decl()).interfaceSet();

        if (set.find(className) != null || set.find(toSearch1) != null) {

          result.add(at);

          if (at.isInterface())
            allImplementorsOfInterface(at, result);

        }

      }

    }

    return result;

  }

  /**
   * Walks the entries from the insertion point of the member's name while their name equals it,
   * collecting each one's class definition. Anything but a field or method gives an empty set.
   */
  JSet allImplementorsOfMethod(IndexEntry ie) {
    if (ie == null || (!ie.isField() && !ie.isMethod())) {
      return new JSet(1);
    }

    int i = this.filteredIndex().indexOf(ie.fieldName());
    JSet res = new JSet(10);

    while (i >= 0 && i < filteredIndex().size()
           && ( (IndexEntry) filteredIndex().at(i)).fieldName().equals(ie.
        fieldName())) {
      IndexEntry found = (IndexEntry) filteredIndex().at(i);
      res.add(getClassDef(found.realClassName(), found.realPackage()));
      i++;
    }

    return res;
  }

  /**
   * Splits "pkg.Cls" and returns the document path of the entry found for "Cls,  pkg", or null.
   */
  String getPossibleClassFileFor(String clazz) {
    String s[] = new String[2];
    splitClass(clazz, s);
    String toSearch = s[0] + ",  " + s[1];

    IndexEntry ie = (IndexEntry) filteredIndex().find(s[0] + ",  " + s[1]);

    if (ie != null && ie.getDisplayString().startsWith(toSearch)) {

      return ie.docPos().path;

    }

    return null;
  }

  /**
   * "java.util.List" is looked up as class "List" in "java.util"; a name without a dot goes
   * through the global name lookup.
   */
  public IndexEntry getClassDef(String fqclazz) {
    int i = fqclazz.lastIndexOf('.');
    if (i >= 0) {
      return getClassDef(fqclazz.substring(i + 1), fqclazz.substring(0, i));
    }
    else {
      return getPossibleClassDefFor(fqclazz, null);
    }

  }

  public IndexEntry getClassDef(String clazz, String pack) {

    int i = filteredIndex().indexOf(clazz + ",  " + pack);
    IndexEntry result = i < filteredIndex().size() ? (IndexEntry) filteredIndex().at(i) : null;

    // indexOf gives the insertion point, which holds another entry when the class is not indexed;
    // an interface's entry ends in " (interface)"
    if (result != null && result.isClassOrInterface() && (result.getDisplayString() + " ").startsWith(clazz + ",  " + pack + " ")) {
      return result;
    }

    // The first request for java.lang.Object when it is not indexed registers a stub declaration
    // through add. This call still returns null, and later lookups can find the stub.
    if (clazz.equals("Object") && pack.equals("java.lang")) {

      ClassDescription obj = new ClassDescription();
      obj.className = "Object";
      obj.pack = "java.lang";
      obj.setDP("", 0, 0, 0, 0);
      obj.superClass = "java.lang.Object";

      this.add(obj);

    }

    return null;
  }

  /**
   * Token kinds returned by typeOf; keywords give 4 from the keyWords table.
   */
  static final int TYPEREF = 1;
  static final int METHODREF = 2;
  static final int NUMBER = 3;
  static final int NORMALREF = 6;

  /**
   * Checks run in this order: non-identifier start, keyword, trailing "(", leading digit, known
   * class. So "if(" gives 4, "foo(" METHODREF, "42" NUMBER, an indexed "String" TYPEREF and "+"
   * NORMALREF. word must be non-empty.
   */
  public int typeOf(String word) {
    if (!Character.isJavaIdentifierPart(word.charAt(0))) {
      return NORMALREF;
    }

    Object intg;

    if ( (intg = keyWords.get(word)) != null) {
      return ( (Integer) intg).intValue();
    }

    if (word.charAt(word.length() - 1) == '(') {
      return METHODREF;
    }

    if (Character.isDigit(word.charAt(0))) {
      return NUMBER;
    }

    if (classHash.find(word) != null) {
      return TYPEREF;
    }

    return NORMALREF;
  }

  /**
   * True when the simple name is in classHash; a nested class counts by the part after its last
   * '$'.
   */
  public boolean isClass(String s) {
    return classHash.find(s) != null ? true : false;
  }

  /**
   * The file's class and interface entries in plain string order; an unregistered file gives an
   * empty array.
   */
  public JArray classDefinitionsIn(String filePath) {

    FileEntry fe = fileReg.get(filePath);
    JArray result = new JArray();

    if (fe == null) {
      return result;
    }

    Enumeration e = fe.enumerate();

    while (e.hasMoreElements()) {
      IndexEntry ie = (IndexEntry) e.nextElement();
      if (ie.isClassOrInterface()) {
        result.add(ie);
      }
    }

    JArray.QuickSort(result, JArray.StringSortFunc());

    return result;
  }

  /**
   * Same filter as methodsAndFieldsOf, applied to ibase with no package test; useFilter false
   * keeps every member of cl.
   */
  public Vector applyMethodFilter(String cl, JArray ibase,
                                  int filter, boolean useFilter) {
    Vector result = new Vector(ibase.size());
    int pType = 259;

    IndexEntry ie;

    for (int n = 0; n < ibase.size(); n++) {
      ie = (IndexEntry) ibase.at(n);

      if (ie.className() != null && ! (ie.isClassOrInterface())
          && ie.className().equals(cl)
          && (! (useFilter) ||
              (ie.decl().getClass() == FieldDescription.class
               && ( (filter & 0x800) == 0)) ||
              (ie.decl().getClass() == MethodDescription.class
               && ( (filter & 0x400) == 0))) &&
          ( (useFilter &&
             !ie.decl().hasAnyModifiers(filter & pType) &&
             ( ( (filter & 0x80) == 0 &&
                ie.decl().hasAllModifiers(Declaration.STATIC)) ||
              ( (filter & 0x200) == 0 &&
               ! (ie.decl().hasAllModifiers(Declaration.STATIC)))))
           || ! (useFilter))) {
        result.add(ie);
      }
    }
    return result;
  }

  /**
   * Every entry of the file in registry order, or an empty array for an unregistered file.
   */
  public JArray definitionsInFile(String filePath) {
    FileEntry fe = fileReg.get(filePath);
    JArray result = new JArray();

    if (fe == null) {
      return result;
    }

    Enumeration e = fe.enumerate();

    while (e.hasMoreElements()) {
      IndexEntry ie = (IndexEntry) e.nextElement();

      result.add(ie);

    }

    return result;
  }
  void resetIndex() {

  }

  /**
   * Rebuilds classDefs and classHash from the filtered view, then notifies the application's
   * targets. It must follow any wholesale replacement of the index, as in reset. An entry that
   * throws is logged and skipped.
   */
  void rebuildIndex() {

    IndexEntry ie;

    classDefs = new JArray(500);
    classHash = new JSet(500);

    JArray ibase = (JArray) this.filteredIndex().getBase();

    for (int n = 0; n < ibase.size(); n++) {
      ie = (IndexEntry) ibase.at(n);

      try {
        if (ie.isClassOrInterface()) {

          String clzName = ie.fieldName();

          classDefs.add(ie);

          if (clzName.indexOf("$") >= 0) {
            String clz = clzName.substring(clzName.lastIndexOf('$') + 1);
            classHash.add(clz);
          }
          else {
            classHash.add(clzName);
          }
        }

      }

      catch (Exception e) {
        NCApplication.Pln("rebuildFromIndex  ie: " + ie);
        e.printStackTrace();
      }
    }

    app.binderApplication().notifyTargets("rebuildIndex");
  }

  /**
   * Same as the six-argument form with checkDeleted true.
   */
  public void build(Vector fileList, INCExtendedPrintout _errorPanel,
                    INCStatus _status, boolean _recurse, boolean _rebuild) {

    builder.build(fileList, _errorPanel, _status, _recurse, _rebuild, true);

  }

  public void build(Vector fileList, INCExtendedPrintout _errorPanel,
                    INCStatus _status, boolean _recurse, boolean _rebuild,
                    boolean checkDeleted) {

    builder.build(fileList, _errorPanel, _status, _recurse, _rebuild,
                  checkDeleted);

  }

  /**
   * checkExisting is stored on the builder and stays in effect for later builds.
   */
  public void buildSynchronous(Vector fileList, INCExtendedPrintout _errorPanel,
                               INCStatus _status, boolean _recurse,
                               boolean _rebuild, boolean checkExisting) {
    builder.checkForDeleted = checkExisting;
    buildSynchronous(fileList, _errorPanel, _status, _recurse, _rebuild);
  }

  public void buildSynchronous(Vector fileList, INCExtendedPrintout _errorPanel,
                               INCStatus _status, boolean _recurse,
                               boolean _rebuild) {

    builder.buildSynchronous(fileList, _errorPanel, _status, _recurse, _rebuild);
  }

  /**
   * Synchronized on this object; equivalent to update(file, false).
   */
  public synchronized void update(String file) {

    update(file, false);

  }

  public synchronized void update(String file, boolean force) {

    builder.update(file, force);

  }

  /**
   * The database file is closed first so its files can be deleted, and each delete has its own
   * guard so one failure does not stop the rest. Then the index, registry, string store and cache
   * are replaced and the index file is reloaded; it is normally absent after the delete. Finally
   * the derived tables are rebuilt, the database is reopened and targets are notified.
   */
  public void reset() {
    IndexEntry.ExitDBFile();
    try {
      new java.io.File(getDBFile()).delete();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
      new java.io.File(getFixedDBFile()).delete();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
      new java.io.File(getIndexFile()).delete();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    try {
      new java.io.File(getFixedIndexFile()).delete();
      new VFile("#sourcebase/decidx.idxstring").delete() ;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {

      this.resetIndex();

      // With the field cleared, the filteredIndex() call in rebuildIndex below builds the view
      // from the new registry.
      This().filteredIndex = null ;

      this.index = new JSortedSetArray(new JArray(10000),
                                       JArray.UpperCaseStringSortFunc());

      this.fileReg = new FileRegistry();

      try {
        StringStore.Reset();
      } catch( Exception th ) {
        th.printStackTrace() ;
      }

      try {
        IndexEntry.ClearExternalCache();
      } catch( Exception th ) {
        th.printStackTrace() ;
      }

      try {
        this.load(this.getIndexFile());
      } catch( Exception th ) {
        th.printStackTrace() ;
      }

      this.rebuildIndex();

    }

    catch (Exception e) {
      e.printStackTrace();
    }

    IndexEntry.InitDBFile();

    EditApp.App.binderApplication().notifyTargets("sourcebase reset") ;
  }

  /**
   * Works in two passes. The first reads every non-fixed declaration with the cache off, while the
   * old database file still exists. The file is then deleted and reopened, and the second pass
   * writes each entry back and frees its memory. All reads finish before the delete, and the index
   * is saved at the end.
   */
  void compact(INCStatus status) {
    status.setText("loading all entries");
    status.setToDo(this.index.size());
    IndexEntry.CacheTurnedOn = false;
    for (int n = 0; n < this.index.size(); n++) {
      IndexEntry ie = (IndexEntry) this.index.at(n);
      if (!ie.isFixed()) {
        ie.decl();
      }
      status.setDone(n);
    }
    status.setText("deleting old file");
    IndexEntry.ExitDBFile();
    try {
      java.io.File f = new java.io.File(getDBFile());
      f.delete();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    IndexEntry.InitDBFile();

    status.setText("rewriting entries");
    status.setToDo(this.index.size());

    for (int n = 0; n < this.index.size(); n++) {
      IndexEntry ie = (IndexEntry) this.index.at(n);
      if (!ie.isFixed()) {
        ie.writeZIP();
        ie.freeMem();
      }
      status.setDone(n);
    }
    IndexEntry.CacheTurnedOn = true;

    status.setText("saving index");
    isChanged = true;
    this.save(this.getIndexFile());
    status.setText("finished compact");

  }

  /**
   * Removes the file's entries from both the full and the filtered index, building the filtered
   * one if needed, and then drops the file from the registry.
   */
  synchronized void removeFromIndex(String file) {
    JSortedArray[] remColls = {
        this.index(), this.filteredIndex()};

    if (this.fileReg.get(file) != null) {
      this.fileReg.get(file).cleanUp(remColls);
      this.fileReg.remove(file);
    }
  }
  /**
   * Names ending in ")" are skipped. After its entries are removed, a file that still exists stays
   * registered and true is returned. A deleted or unknown file gives false.
   */
  boolean cleanUp(String file) {
    JSortedArray[] remColls = {
        this.index(), this.filteredIndex()};

    if (this.fileReg.get(file) != null && ! (file.endsWith(")"))) {

      this.fileReg.get(file).cleanUp(remColls);

      if ( (new java.io.File(file)).exists() == false) {
        this.fileReg.remove(file);
        return false;
      }
      else {
        return true;
      }
    }
    return false;
  }

  public void waitForBuilderStop() {
    builder.waitForBuilderStop();
  }
  /**
   * Exceptions from stopping the builder are logged, not thrown, so save goes on.
   */
  void hardTerminate() {
    try {
      builder.hardTerminate();
    }
    catch (Exception ex) {
      ex.printStackTrace(Tracer.This);
    }

  }

}
