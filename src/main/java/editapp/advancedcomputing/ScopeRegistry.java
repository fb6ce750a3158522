/*
 * Finds class source files on the source path and parses them on demand into cached entries, each
 * holding a root scope, parse tree, scope map and symbol translator. It also maps class names to
 * their registered class scopes. fullWalk turns every .java file under the scan path into a class
 * name and hands the set to walkSet, which walks each tree with a WalkHandler and then frees it.
 * Super classes loaded along the way that still await their own walk are queued in preferParsing
 * and walked next. File lookups and package checks are cached, with a marker string for misses.
 */
package editapp.advancedcomputing;

import DalbeRen.DirIterator;

import Jack.ISymbolTranslator;
import Jack.InputObject;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.NCStringUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class ScopeRegistry {
  HashMap clazzNameToRegEntry = new HashMap(1000);
  HashMap clazzNameToRealScope = new HashMap(1000);
  HashSet/*<String>*/ preferParsing;
  Vector sourcePath;
  String sourcePathString;
  Vector scanPath;
  String scanPathString;

  public ScopeRegistry(String scanpath, String sourcepath){
    setSourcePath(sourcepath);
    setScanPath(scanpath);
	sourcePathString=sourcepath;
	scanPathString=scanpath;
  }

  public void putClazzScope (String clazz, Scope clazzScope){
    clazzNameToRealScope.put(clazz, clazzScope);
  }

  public Scope getRoot(String clazz){
    RegEntry re = getEntry(clazz);
    if (re != null) return re.root;
    return null;
  }

  /**
   * Parses the class first if needed; the second lookup relies on the parse registering the scope,
   * as Scope.setClazz does. With doNotFree false, a freshly loaded class that is still unwalked
   * and on the scan path is queued to reuse its tree; any other is freed at once. This branch
   * needs canFree, which only fullWalk allocates.
   */
  public Scope getClazzRoot(String clazz, boolean doNotFree){
    if (clazz == null) return null;
    Scope s = (Scope) clazzNameToRealScope.get(clazz);
    if (s == null){
      getRoot(clazz);
      s = (Scope) clazzNameToRealScope.get(clazz);
      if (!doNotFree){
        if (!canFree.contains(clazz) && scanpathLookUp(clazz) != null){
          preferParsing.add(clazz);
        } else {
          freeTree(clazz);
        }
      }
    }
    return s;
  }

	public int getNumParsedFiles(){
		return clazzNameToRealScope.size();
	}

  /**
   * The tree is null after freeTree or when the class does not resolve through getEntry.
   */
  public Vector getTree(String clazz){
    RegEntry re = getEntry(clazz);
    return re == null ? null : re.parseTree;
  }

  /**
   * Drops the memory-heavy parse data but keeps the entry and its root scope, so getTree,
   * getScopeMap and getSymbolTranslator then give null.
   */
  public void freeTree(String clazz){
    RegEntry re = getEntry(clazz);
    if (re != null){
      re.parseTree = null;
      re.scopMap = null;
      re.symbolTranslator = null;
    }
  }

  public HashMap getScopeMap(String clazz){
    return getEntry(clazz).scopMap;
  }

  public ISymbolTranslator getSymbolTranslator(String clazz){
    return getEntry(clazz).symbolTranslator;
  }

  /**
   * Parses on the first request for a class found on the source path and caches the result by
   * class name; an unknown class returns null, and sourcepathLookUp remembers that miss.
   */
  RegEntry getEntry(String clazz){
    RegEntry re = (RegEntry) clazzNameToRegEntry.get(clazz);
    if (re == null) {
      File f = sourcepathLookUp(clazz);
      if (f == null) return null;
      re = buildRoot(f);
      clazzNameToRegEntry.put(clazz, re);
    }
    return re;
  }

  HashSet/*<String>*/ parsed = new HashSet();
  /**
   * Each file gets a fresh root scope tied to this registry, so scopes created while parsing reach
   * it through getScopeRegistry. A repeat parse of the same absolute path is reported but still
   * done.
   */
  RegEntry buildRoot(File f){
    if (parsed.contains(f.getAbsolutePath())) {
      System.out.println("############## REPARSE:" + f);
      JWidgetsUtil.StackTrace();
    } else {
      parsed.add(f.getAbsolutePath());
    }
    SemanticAnalyzer p = new SemanticAnalyzer();

    long ct = System.currentTimeMillis();

    Scope s = new Scope("root", null);
    s.setScopeRegistry(this);

    Vector tree = p.parseFile(f.getAbsolutePath(), s);

    RegEntry re = new RegEntry();
    re.root = p.rootScope;
    re.parseTree = tree;
    re.symbolTranslator = p.clone;
    re.scopMap = p.getScopeMap();



    if (tree.size() > 1) return null;
    return re;

  }

  /**
   * Misses are stored as the string marker "**NULL**", so a cached miss is told apart from an
   * absent key and not searched again.
   */
  public File sourcepathLookUp(String name){
    Object preres = spCache.get(name);
    if (preres != null){
      return (preres instanceof String) ? null : (File) preres;
    }
    File f = sourcepathLookUp(sourcePath, name);
	if (f==null){
		spCache.put(name,"**NULL**");
	} else {
		spCache.put(name, f);
	}
    return f;
  }
  public File scanpathLookUp(String name){
    Object preres = scanCache.get(name);
    if (preres != null){
      return (preres instanceof String) ? null : (File) preres;
    }
    File f = sourcepathLookUp(scanPath, name);
	if (f==null){
		scanCache.put(name,"**NULL**");
	} else {
		scanCache.put(name, f);
	}
    return f;
  }
  /**
   * Dots and slashes become the platform separator and ".java" is appended, so on Unix "a.b.C" is
   * tried as root/a/b/C.java under each root in order; the first existing file wins.
   */
  public File sourcepathLookUp(Vector spv, String name){
    try{
      if (name == null) return null;
      name = name.replace('.',File.separatorChar);
	  name=name.replace('/',File.separatorChar);

      for (int i= 0; i< spv.size();i++){
        String sp = spv.elementAt(i).toString();
        File f = new File(sp + File.separator + name +".java");
        if (f.exists() && f.getAbsolutePath().equals(f.getAbsolutePath())){
          return f;
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    return null;
  }


  public void setSourcePath(String p){
    sourcePath = NCStringUtilities.SplitSeparatedString(File.pathSeparator, p);
    clearCaches();
  }
  public void setScanPath(String p){
    scanPath = NCStringUtilities.SplitSeparatedString(File.pathSeparator, p);
    scanCache.clear();
    clearCaches();
  }


  HashMap spCache = new HashMap();
  HashMap scanCache = new HashMap();

  public void clearCaches(){
    packCache.clear();
    spCache.clear();
  }

  HashMap packCache = new HashMap(500);
  HashSet/*<String>*/ canFree;
  /**
   * Returns the name itself when it is a directory under a source-path root or a class on the
   * source path, else null, and caches either answer.
   */
  public String checkForPackageType(String packageLike){
    String preRes = (String) packCache.get(packageLike);
    if (preRes != null){
      return preRes.equals("**NULL**") ? null : preRes;
    }
    String name = packageLike;

    if (name == null) return null;
    try{
      name = name.replace('.',File.separatorChar);
	  name = name.replace('/',File.separatorChar);
      for (int i= 0; i< sourcePath.size();i++){
        String sp = sourcePath.elementAt(i).toString();
        File f = new File(sp + File.separator + name);
        if (f.exists() && f.getAbsolutePath().equals(f.getAbsolutePath())){
          packCache.put(packageLike, packageLike);
          return packageLike;
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    if (sourcepathLookUp(packageLike) != null){
      packCache.put(packageLike, packageLike);
      return packageLike;
    }

    packCache.put(packageLike,"**NULL**");
    return null;
  }

  /**
   * Depth-first walk in which the handler's return value decides whether children are visited. sc
   * is not reset between children, so once a child switches the scope, its later siblings are
   * walked in that scope too.
   */
  void walkRecursive(WalkHandler handler, Scope parentScope, InputObject io, InputObject parent, HashMap scopMap, int index){
    Scope sc;
    if (handler.parseTreeCallback(parentScope, parent, io, index)){
      sc = parentScope;
      InputObject subs[] = io.content();
      for (int i=0; subs != null && i<subs.length; i++){
        switch (subs[i].intValue()) {
          case 65597: // node kind that opens a new scope
            sc = (Scope) scopMap.get(subs[i]);
            break;
        }
        walkRecursive(handler, sc, subs[i], io, scopMap, i);
      }
    }
  }

  /**
   * Caches are dropped past 1000 entries to bound memory. The class root is fetched with doNotFree
   * true so the tree about to be walked is kept.
   */
  public boolean walk(String clazz, WalkHandler handler) {
    if (packCache.size() > 1000 || spCache.size() > 1000){
      clearCaches();
    }
    preferParsing = new HashSet(50);
    Vector tree = getTree(clazz);
    if (tree == null) return false;
    walkRecursive(handler, getClazzRoot(clazz, true), (InputObject) tree.elementAt(0), null, getScopeMap(clazz), -1);
    return true;
  }

  /**
   * Turns a path under the first matching root into a class name: root "/src" and
   * "/src/a/b/C.java" give "a.b.C" on Unix. Returns null when no root is a prefix.
   */
  public static String guessName(Vector roots, String name){
    for (int i=0; i<roots.size(); i++){
      if (name.startsWith((String) roots.elementAt(i))){
        String clazz = name.substring(((String) roots.elementAt(i)).length());
        if (clazz.endsWith(".java")){
          clazz = clazz.substring(0, clazz.length() - 5);
        }
        while (clazz.startsWith(File.separator)) clazz = clazz.substring(1);
        while (clazz.endsWith(File.separator)) clazz = clazz.substring(0, clazz.length()-1);
        clazz = clazz.replace(File.separatorChar, '.');
        return clazz;
      }
    }
    return null;
  }
  /**
   * Removes and walks one class at a time until files is empty, then frees its tree and marks it
   * in canFree so that later lookups free it instead of queueing it. The handler must be an
   * ExpressionEvaluator.
   */
  void walkSet(HashSet files, WalkHandler handler, int recLevel){
    while (files.size() > 0){
      String file = (String) files.iterator().next();

      files.remove(file);
      if (recLevel == 0){
        preferParsing = new HashSet(100);
      }
      System.out.println("PROCESSING:"+file);
      if (((ExpressionEvaluator) handler).symTrans == null){
        ((ExpressionEvaluator) handler).setSymTrans(getSymbolTranslator(file));
      }
      if (!walk(file, handler)){
        System.out.println("SKIPPED !");
      }
      canFree.add(file);
      freeTree(file);
      // walk replaces preferParsing on each call, so the set passed to the nested walkSet is
      // separate. The top level repeats with whatever the last nested walk queued until a round
      // queues nothing, and queued classes leave files so they are not walked twice.
      while (preferParsing.size() > 0 && recLevel == 0){
        files.removeAll(preferParsing);
        System.out.println("---------------------------------------------------------------");
        walkSet(preferParsing, handler, recLevel + 1);
      }
    }

  }
  public void fullWalk(WalkHandler handler){

    canFree = new HashSet(1000);

    long time = System.currentTimeMillis();
    Vector scanpathF = scanPath;
    Vector files = new Vector(1000);

    for (int i=0; i<scanpathF.size(); i++){
      files.addAll(DirIterator.DirContent(new File((String) scanpathF.elementAt(i)), ".java"));
    }

    HashSet set = new HashSet(files.size());
    for (int i=0; i<files.size(); i++){
      File f = (File) files.get(i);
      String clazz = guessName(sourcePath, f.getAbsolutePath());
      if (clazz != null){
        set.add(clazz);
      } else {
        System.out.println("COULD NOT RESSOLVE PACKAGE:"+f);
      }
    }

    walkSet(set, handler, 0);

    System.out.println("========= Parsed:"+parsed.size());
    System.out.println("========= TIME  :" + (System.currentTimeMillis() - time));
    canFree = null;
    preferParsing = null;
  }
}
