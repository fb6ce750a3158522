/*
 * Models one level of a parsed Java source, such as a class, a method body or a nested block, and
 * answers name lookups from it. Each Scope links to its enclosing scope through supScope. Package,
 * class, file, imports and registry are inherited from the nearest enclosing scope that set them.
 * Variables and methods sit in two per-scope tables; a lookup searches this scope, then, for class
 * scopes, the supertype scopes fetched from the ScopeRegistry, then the enclosing scope. Type
 * names are resolved to qualified names against the imports when stored, so imports must be
 * reachable before putVar, putMethod, setClazz or addSuperClazz run.
 */
package de.synevia.anyj.parsing;

import de.synevia.runtime.SmallMemTable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Scope
{
  /**
   * Method entries keyed by bare method name; getEntry is handed either this table or scopTab and
   * searches the same kind of table in every scope it visits.
   */
  @SuppressWarnings("unchecked")
  public SmallMemTable methodTab;
  
  public Scope supScope;
  
  /**
   * Variable and field entries keyed by name, each a ScopeEntry holding the already resolved type.
   */
  @SuppressWarnings("unchecked")
  public SmallMemTable scopTab; 
  
  /**
   * Resolved supertype names in the order added; getSuperClazz treats the first as the superclass,
   * so the extends type must be added before any interface. Stays null until the first
   * addSuperClazz.
   */
  @SuppressWarnings("unchecked")
  public ArrayList superClasses;
  
  /**
   * One shared empty list returned by getSuperClasses for every class scope without supertypes, so
   * adding to it would change the answer for all of them.
   */
  @SuppressWarnings("unchecked")
  static ArrayList EmptyArray = new ArrayList(0);
  
  @SuppressWarnings("unchecked")
  static SmallMemTable EmptySmallMemTable = new SmallMemTable(3);
  
  /**
   * Bit flags OR-ed into type, so one scope can carry several, e.g. class plus inner class gives
   * 0x02 | 0x08 = 0x0A.
   */
  static final int ISINTERFACE = 0x01;
  static final int ISCLASS = 0x02;
  static final int ISFUNSCOPE = 0x04;
  static final int ISINNER = 0x08;
  
  int type = 0x00;
  ScopeRegistry registry;
  String name;
  String clazz;
  String pack; 
  /**
   * Null unless setImports ran on this scope; lookups then use the nearest enclosing scope's set.
   */
  HashSet imports;
  
  /**
   * Cache from simple to qualified name, created by setImports; only names resolved through the
   * imports are stored, not the package fallback.
   */
  @SuppressWarnings("unchecked")
  SmallMemTable clazz2FullQuali;
  
  String file;
  
  /**
   * Nested class names relative to this class, created on the first addInner call.
   */
  @SuppressWarnings("unchecked")
  SmallMemTable innerClasses;
  
  int startLine;
  
  @SuppressWarnings("unchecked")
  public Scope(String name, Scope su)
  {
    supScope = su;
    this.name = name;
    methodTab = new SmallMemTable(7);
    scopTab = new SmallMemTable(7);
  }
  
  @SuppressWarnings("unchecked")
  public void addInner(String fqName) 
  {
    if(innerClasses == null) innerClasses = new SmallMemTable(7);
    // Cuts the enclosing class name and the dot: with getClazz() "a.B", "a.B.C" is stored as "C",
    // the form hasInner expects.
    innerClasses.put(fqName.substring(getClazz().length()+1), Boolean.TRUE);
  }
  
  public boolean hasInner(String flatName)
  {
    if(innerClasses == null) return false;
    return innerClasses.get(flatName) != null;
  }
  
  public void setStartLine(int startLine) 
  {
    this.startLine = startLine;
  }
  
  public int getStartLine()
  {
    return startLine;
  }
  
  @SuppressWarnings("unchecked")
  public void addSuperClazz(String clazz)
  {
    // Resolved against the imports visible here at insertion time.
    clazz = ressolveFullQualifiedClazz(clazz);
    if (superClasses == null) superClasses = new ArrayList(3);
    superClasses.add(clazz);
  }
  
  public void setIsInnerClazz(boolean b) 
  {
    if (b) type |= ISINNER;
    else type &= ~ISINNER;
  }
  
  public boolean getIsInnerClazz() 
  {
    return (type & ISINNER) == ISINNER;
  }
  
  public void setIsFunScope(boolean isFunScope)
  {
    if (isFunScope) type |= ISFUNSCOPE;
    else type &= ~ISFUNSCOPE;
  }
  
  public boolean getIsFunScope()
  {
    return (type & ISFUNSCOPE) == ISFUNSCOPE;
  }
  
  public void setIsClazzScope(boolean isClazzScope)
  {
    if (isClazzScope) type |= ISCLASS;
    else type &= ~ISCLASS;
  }
  
  public boolean getIsClazzScope()
  {
    return (type & ISCLASS) == ISCLASS;
  }

  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }

  @SuppressWarnings("unchecked")
  public void putVar(String name, String type)
  {
    while (type.endsWith("[]"))
    {
      type = type.substring(0, type.length() - 2);
    }
    type = ressolveFullQualifiedClazz(type);
    scopTab.put(name, new ScopeEntry(this, type, name, false));
  }
  
  @SuppressWarnings("unchecked")
  public void putMethod(String name, String type)
  {
    while (type.endsWith("[]")) type = type.substring(0, type.length() - 2);
    type = ressolveFullQualifiedClazz(type);
    methodTab.put(name, new ScopeEntry(this, type, name, true));
  }
  
  public ArrayList getSuperClasses()
  {
    // Method and block scopes defer to the enclosing scope, so they report the supertypes of their
    // class; a class scope must exist above them.
    if(!getIsClazzScope()) return supScope.getSuperClasses();
    if (superClasses == null) return EmptyArray;
    return superClasses;
  }
  
  public void setIsInterface(boolean isInterface)
  {
    if (isInterface) type |= ISINTERFACE;
    else type &= ~ISINTERFACE;
  }

  public boolean getIsInterface()
  {
    return (type & ISINTERFACE) == ISINTERFACE;
  }
  
  /**
   * lookUpTab must be this scope's scopTab or methodTab; the identity check against scopTab picks
   * the matching table in each supertype and enclosing scope searched next.
   */
  @SuppressWarnings("unchecked")
  ScopeEntry getEntry(SmallMemTable lookUpTab, String name)
  {
    Object res = lookUpTab.get(name);
    if (res != null) return (ScopeEntry)res;
    
    if (getIsClazzScope() && superClasses != null) 
    {
      for (int n = 0; n < superClasses.size(); n++)
      {
        String s = (String)superClasses.get(n);
        // The registry may build the supertype's scope on demand, from the SourceBase index or by
        // parsing its source.
        Scope supCl = getScopeRegistry().getClazzRoot(s);
        if(supCl == null) return null;
        
        // Skips a supertype that resolves to this very scope, which would otherwise recurse into
        // itself.
        if (supCl != this)
        {
          if (lookUpTab == scopTab) res = supCl.getEntry(supCl.scopTab, name);
          else res = supCl.getEntry(supCl.methodTab, name);
        }
        if (res != null) return (ScopeEntry)res;
      }
    } 
    
    if (res == null && supScope == null) return null;
      
    // Continues in the enclosing scope, e.g. from an inner class to the class around it.
    if (lookUpTab == scopTab) return supScope.getEntry(supScope.scopTab, name);
    return supScope.getEntry(supScope.methodTab, name);
  }
  
  /**
   * True for names visible here but not declared within the current method, such as fields,
   * inherited fields or variables of scopes outside the method.
   */
  public boolean isNonLocal(String name)
  {
    if (getVarTypeFromLocals(name) != null) return false;
    return getVarType(name) != null;
  }
  
  /**
   * Never looks into supertypes: it returns null at class scopes and climbs only until it has
   * checked the nearest function scope, so it finds just names declared in the method scope and
   * the blocks inside it.
   */
  @SuppressWarnings("unchecked")
  ScopeEntry getLocalEntry(SmallMemTable lookUpTab, String name)
  {
    if (getIsClazzScope()) return null;
    
    Object res = null;
    if (lookUpTab != null) res = lookUpTab.get(name);
    if (res != null) return (ScopeEntry)res;

    if (res == null && supScope == null) return null;

    if (getIsFunScope()) return null;

    if (lookUpTab == scopTab) return supScope.getLocalEntry(supScope.scopTab, name);
    return supScope.getLocalEntry(supScope.methodTab, name);
  }
  
  public String getDeclaringVarType(String name)
  {
    // Unlike getVarType, super yields the current class here, not the superclass.
    if ("this".equals(name)) return getClazz();
    if ("super".equals(name)) return getClazz();

    ScopeEntry res = getEntry(scopTab, name);
    if(res == null) 
    {
      // For an array access like "arr[i]" the part before '[' is looked up again, here "arr".
      int i = name.indexOf('[');
      if(i >= 0)
      {
        name = name.substring(0, i);
        res = getEntry(scopTab, name);
      }
    }
    // Gives the class of the scope that held the entry, which for an inherited field is the
    // supertype.
    if (res != null && res.method == false) return res.declaringScope.getClazz();
    return null;
  }
  
  public String getVarType(String name)
  {
    if ("this".equals(name)) return getClazz();
    if ("super".equals(name)) return getSuperClazz();

    ScopeEntry res = getEntry(scopTab, name);
    if(res == null) 
    {
      int i = name.indexOf('[');
      if(i >= 0)
      {
        name = name.substring(0, i);
        res = getEntry(scopTab, name);
      }
    }
    // The type has array brackets stripped when stored, so for a field declared int[] this yields
    // "int".
    if (res != null && res.method == false) return res.type;
    return null;
  }

  @SuppressWarnings("unchecked")
  public String getSuperClazz()
  {
    ArrayList al = getSuperClasses();
    // Falls back to java.lang.Object when no supertypes were recorded.
    if (al.size() > 0) return (String)al.get(0);
    return "java.lang.Object";
  }

  public String getVarTypeFromLocals(String name)
  {
    if ("this".equals(name)) return getClazz();
    if ("super".equals(name)) return getSuperClazz();
    ScopeEntry res = getLocalEntry(scopTab, name);
    if(res == null) 
    {
      int i = name.indexOf('[');
      if(i >= 0)
      {
        name = name.substring(0, i);
        res = getLocalEntry(scopTab, name);
      }
    }
    if (res != null && res.method == false) return res.type;
    return null;
  }

  public String getMethodType(String name)
  {
    ScopeEntry res = getEntry(methodTab, name);
    if (res != null && res.method == true) return res.type;
    return null;
  }
  
  public String getDeclaringMethodType(String name)
  {
    ScopeEntry res = getEntry(methodTab, name);
    if (res != null && res.method == true) return res.declaringScope.getClazz();
    return null;
  }

  public void setPack(String cl)
  {
    pack = cl;
  }
  
  public String getPack()
  {
    // Inherited from the nearest enclosing scope that has one; null when no scope up to the root
    // set it.
    if (pack == null)
    {
      if(supScope == null) return null;
      return supScope.getPack();
    }
    return pack;
  }
  
  public void setClazz(String cl)
  {
    // Registers with the registry only if one is reachable now; createScopeFromIE sets its
    // registry afterwards, so those scopes are registered by ScopeRegistry.getEntry instead.
    clazz = ressolveFullQualifiedClazz(cl);
    ScopeRegistry scop = getScopeRegistry();
    if(scop != null)  scop.putClazzScope(clazz, this);
  }
  
  public String getClazz()
  {
    if (clazz == null)
    {
      if(supScope == null) return null;
      return supScope.getClazz();
    }
    return clazz;
  }
  
  public Scope getClazzScope()
  {
    // Returns the nearest scope, this one included, on which a class name was set.
    if (clazz == null)
    {
      if(supScope == null) return null;
      return supScope.getClazzScope();
    }
    return this;
  }
  
  public File sourcepathLookUp(String fullName)
  {
    if (getScopeRegistry() == null) return null;
    return getScopeRegistry().sourcepathLookUp(fullName);
  }
  
  public ScopeRegistry getScopeRegistry()
  {
    if(registry == null) 
    {
      if(supScope == null) return null;
      return supScope.getScopeRegistry();
    }
    return registry;
  }
  
  public void setScopeRegistry(ScopeRegistry reg)
  {
    registry = reg;
  }
  
  public void setFile(String fi)
  {
    file = fi;
  }
  
  public String getFile()
  {
    if(file == null) 
    {
      if(supScope == null) return null;
      return supScope.getFile();
    }
    return file;
  }
  
  @SuppressWarnings("unchecked")
  public void setImports(HashSet imps)
  {
    imports = imps;
    // A fresh cache per import set, since resolutions made with other imports could differ.
    clazz2FullQuali = new SmallMemTable(41);
    // Added to the caller's own set, so java.lang types resolve like imported ones.
    imports.add("java.lang");
  }
  
  public HashSet getImports()
  {
    if(imports == null) 
    {
      if(supScope == null) return null;
      return supScope.getImports();
    }
    return imports;
  }
  
  public Scope getRootScope()
  {
    if (supScope == null) return this;
    return supScope.getRootScope();    
  }
  
  /**
   * Primitive type names and void, which are returned unqualified.
   */
  @SuppressWarnings("unchecked")
  static HashSet integral = new HashSet();
  static
  {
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

  
  @SuppressWarnings("unchecked")
  public String ressolveFullQualifiedClazz(String clazz)
  {
    // cut off array symbols
    while(clazz.endsWith("[]")) clazz = clazz.substring(0, clazz.length()-2);
    // no ressolveing possible
    if (clazz.indexOf('.') >= 0) return clazz;
    if(integral.contains(clazz)) return clazz;
    // Scopes without their own imports hand the name up to the scope that set them.
    if(imports == null) return supScope.ressolveFullQualifiedClazz(clazz);
    imports.add("java.lang");
    String res = (String)clazz2FullQuali.get(clazz);
    if(res == null)
    {
      // First pass matches single-type imports: with "java.util.List" imported, "List" resolves to
      // it.
      for(Iterator it = imports.iterator(); it.hasNext();)
      {
        String s = (String)it.next();
        if(s.endsWith("."+clazz)) 
        {
          clazz2FullQuali.put(clazz, s);
          return s;
        }
      }
      // Second pass treats each import as a package and asks the source path for a file, e.g.
      // "java.io" plus "File" gives "java.io.File". HashSet order decides which package wins when
      // several match.
      for(Iterator it = imports.iterator(); it.hasNext();)
      {
        String s = (String)it.next();
        s = s + "." + clazz;
        if(sourcepathLookUp(s) != null) 
        {
          clazz2FullQuali.put(clazz, s);
          return s;
        }
      }
      // Unresolved names are assumed to be in this scope's package and are not cached, so they are
      // searched again next time.
      return getPack()+"."+clazz;
    }
    return res;
  }
}
