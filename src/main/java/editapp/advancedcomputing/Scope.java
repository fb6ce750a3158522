/*
 * Models one nested lexical scope of parsed Java source, keeping variables and methods in separate
 * tables and linking outward through supScope. Lookups go from a scope to the super class scopes
 * of a class scope, fetched from the ScopeRegistry, and then to the enclosing scope. Type names
 * are qualified when stored, using imports, the source path and the package. Package, class, file,
 * imports and registry are inherited from the nearest enclosing scope that set them.
 */
package editapp.advancedcomputing;

import Jack.InputObject;

import de.synevia.runtime.SmallMemTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Scope {
  static HashSet integral = new HashSet();
  static {
    integral.add("int");
    integral.add("short");
    integral.add("byte");
    integral.add("long");
    integral.add("boolean");
    integral.add("float");
    integral.add("double");
    integral.add("char");
    integral.add("void");

  }
  public Scope supScope;

  /**
   * Variables and methods live in separate tables, so a field and a method may share a name.
   */
  public SmallMemTable scopTab = new SmallMemTable(7);
  public SmallMemTable methodTab = new SmallMemTable(7);
  public ArrayList superClasses = new ArrayList(3);
  boolean isInterface = false;
  boolean isClazzScope = false;
  ScopeRegistry registry;

  public Scope(String name, Scope sup){
    this.supScope = sup;
    this.name = name;
  }
  /**
   * The name is qualified when it is added, so imports or the package must already be set on this
   * scope or an enclosing one.
   */
  public void addSuperClazz(String name){
    String fullName = ressolveFullQualifiedClazz(name);
    superClasses.add(fullName);
  }

  public void setIsClazzScope(boolean b){
    isClazzScope = b;
  }
  public boolean getIsClazzScope(){
    return isClazzScope;
  }
  public void setName(String name){
    this.name = name;
  }
  public String getName(){
    return name;
  }
  public void putVar(String name, String type, InputObject io){
    String fullType = ressolveFullQualifiedClazz(type);
    scopTab.put(name, new ScopeEntry(fullType, name, io, false));
  }
  public void putMethod(String name, String type, InputObject io){
    String fullType = ressolveFullQualifiedClazz(type);
    methodTab.put(name, new ScopeEntry(fullType, name, io, true));
  }

  public ArrayList getSuperClasses(){
    return superClasses;
  }

  public void setIsInterface(boolean b){
    isInterface = b;
  }

  public boolean getIsInterface(){
    return isInterface;
  }

  /**
   * Looks in tab first. On a miss, a class scope searches each super class scope in list order.
   * Then every scope continues in the enclosing scope's table of the same kind, so the first match
   * up the chain wins.
   */
  ScopeEntry getEntry(SmallMemTable tab, String name){
    Object o = tab.get(name);
    if (o != null) return (ScopeEntry) o;
    // A scope with no enclosing scope ends the search here, so its super classes are never
    // consulted.
    if (o == null && supScope == null) return null;
    if (getIsClazzScope()){
      // go through superClasses
      for (int i=0; i<superClasses.size(); i++) {
        String superClazz = (String) superClasses.get(i);
        Scope s = getScopeRegistry().getClazzRoot(superClazz, false);
        // An unresolvable super class is skipped; the remaining super classes and enclosing
        // scopes are still searched.
        if (s == null) continue;
        // Skipping this scope itself stops endless recursion when a class lists its own name as a
        // super class.
        if (s != this){
          if (tab == scopTab){
            o = s.getEntry(s.scopTab, name);
          } else  {
            o= s.getEntry(s.methodTab, name);
          }
       }
        if (o != null) return (ScopeEntry) o;
      }
    }
    if (tab == scopTab) return supScope.getEntry(supScope.scopTab, name);
    else return supScope.getEntry(supScope.methodTab, name);
  }

  /**
   * On a miss for an indexed name such as "arr[0]", the part before the first '[' ("arr") is
   * looked up instead; method entries yield null.
   */
  public String getType(String name){
    ScopeEntry se = getEntry(scopTab, name);
    if (se == null){
    // try array name:
      int ind = name.indexOf('[');
      if (ind >= 0){
        String s2 = name.substring(0, ind);
        se = getEntry(scopTab, s2);
      }
    }
    if (se == null || se.method) return null;
    return se.type;
  }
  public String getMethodType(String name){
    ScopeEntry se = getEntry(methodTab, name);
    if (se == null || !se.method) return null;
    return se.type;
  }

  String name, clazz, pack;
  HashSet imports;
  SmallMemTable clazz2FullQuali;
  String file;


  public void setPack(String p){
    pack = p;
  }

  public String getPack(){
    if (pack == null){
      if (supScope == null) return null;
      return supScope.getPack();
    }
    return pack;
  }

  public void setClazz(String p){
    // Registers this scope under the qualified class name, which needs a registry reachable from
    // this scope or an enclosing one.
    clazz = ressolveFullQualifiedClazz(p);
    getScopeRegistry().putClazzScope(clazz, this);
  }
  public String getClazz(){
    if (clazz == null){
      if (supScope == null) return null;
      return supScope.getClazz();
    }
    return clazz;
  }

  public File sourcepathLookUp(String name){
    return getScopeRegistry().sourcepathLookUp(name);
  }


  public ScopeRegistry getScopeRegistry(){
    if (registry == null){
      if (supScope == null) return null;
      else return supScope.getScopeRegistry();
    }
    return registry;
  }

  public void setScopeRegistry(ScopeRegistry reg){
    registry = reg;
  }

  public void setFile(String f){
    file = f;
  }
  public String getFile(){
    if (file == null){
      if (supScope == null) return null;
      return supScope.getFile();
    }
    return file;
  }

  public void setImports(HashSet list){
    imports = list;
    // Replacing the imports discards the cached short-to-qualified mappings; java.lang is added to
    // the caller's set itself.
    clazz2FullQuali = new SmallMemTable(41);
    imports.add("java.lang");        
  }

  public HashSet getImports(){
    if (imports == null){
      if (supScope == null) return null;
      return supScope.getImports();
    }
    return imports;
  }

  public Scope getRootScope(){
    if (supScope == null) return this;
    else return supScope.getRootScope();
  }

  /**
   * Tries the cache, then an import ending in "." plus the name, then each import taken as a
   * package whose class exists on the source path, then the current package. With imports
   * {"java.util.List"}, "List" gives "java.util.List", while an unfound "Foo" in package "a.b"
   * gives "a.b.Foo".
   */
  public String ressolveFullQualifiedClazz(String type){
    if (type.indexOf('.') >= 0) return type;
    if (integral.contains(type)) return type;

    // A scope without imports delegates outward, so some enclosing scope must have called
    // setImports.
    if (imports == null){
      return supScope.ressolveFullQualifiedClazz(type);
    }

    imports.add("java.lang");
    String fq = (String) clazz2FullQuali.get(type);
    if (fq != null) return fq;

    String nom;
    Iterator it = imports.iterator();
    while (it.hasNext()){
      nom = (String) it.next();
      if (nom.endsWith("." + type)){
        clazz2FullQuali.put(type, nom);
        return nom;
      }
    }
    it = imports.iterator();

    while (it.hasNext()){
      nom = (String) it.next() + "." + type;      
      if ((sourcepathLookUp(nom) != null)) {
        clazz2FullQuali.put(type, nom);
        return nom;
      }
    }
    // This fallback is not cached, and when no package is known the bare name is returned.
    String p = getPack();
    nom = (p == null) ? type : p + "." + type;
    return nom;
  }

}
