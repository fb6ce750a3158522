/*
 * Maps fully qualified class names to Scope trees and builds them on demand. clazzNameToRegEntry
 * holds per class the root scope plus, for parsed files, the symbol translator and scope map;
 * clazzNameToRealScope holds the class-level scope registered by Scope.setClazz or by getEntry.
 * getEntry first asks the SourceBase index, which yields scopes for every class of the defining
 * file, and otherwise parses the file found on the source path. Source-path lookups and package
 * checks are cached until setSourcePath calls clearCaches.
 */
package de.synevia.anyj.parsing;

import DalbeRen.JArray;
import DalbeRen.JSet;

import Jack.ISymbolTranslator;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;

import editapp.ClassDescription;
import editapp.FileRegistry;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class ScopeRegistry
{
  /**
   * When true, getEntry tries the SourceBase index before the source path.
   */
  static boolean useSourceBase = true;
  HashMap clazzNameToRegEntry;
  HashMap clazzNameToRealScope;
  
  Vector sourcePath;
  String sourcePathString;
  
  static HashMap regHash = new HashMap();
  
  static public ScopeRegistry New(String sp)
  {
    return new ScopeRegistry(sp);
  }
  
  @SuppressWarnings("unchecked")
  public ScopeRegistry(String sp)
  {
    clazzNameToRegEntry = new HashMap(1000);
    clazzNameToRealScope = new HashMap(1000);
    setSourcePath(sp);
    sourcePathString = sp;
  }
  
  public void putClazzScope(String fullQualiClazz, Scope s)
  {
    clazzNameToRealScope.put(fullQualiClazz, s);
    if(UsageSearch.DEBUG) System.out.println("PUT TO CLAZZ REGISTRY BY SCOPE:"+fullQualiClazz);
  }
  
  public Scope getRoot(String fullQualiClazz)
  {      
    RegEntry en = getEntry(fullQualiClazz);
    if(en != null)  return en.root;
    return null;
  }
  
  public boolean canFree(String fullQualiClazz)
  {
    return true;
  }
  
  
  public Scope getClazzRoot(String fullQualiClazz)
  {
    if(fullQualiClazz == null) return null;
    // getRoot is called only for its side effect: building the entry registers the class scope
    // here, so the map is read again afterwards.
    Scope res = (Scope)clazzNameToRealScope.get(fullQualiClazz);
    if(res == null) 
    {      
      getRoot(fullQualiClazz);
      res = (Scope)clazzNameToRealScope.get(fullQualiClazz);
    }
    return res;
  }
  
  /**
   * Counts registered class scopes, which may include several classes from one file.
   */
  public int getNumParsedFiles()
  {
    return clazzNameToRealScope.size();
  }
  
  /**
   * Entries built from the SourceBase carry no scope map or symbol translator, so this and
   * getSymbolTranslator return null for them.
   */
  public HashMap getScopeMap(String fullQualiClazz)
  {
    return getEntry(fullQualiClazz).scopMap;
  }
  
  public ISymbolTranslator getSymbolTranslator(String fullQualiClazz)
  {
    return getEntry(fullQualiClazz).symbolTranslator;
  }
  
  @SuppressWarnings("unchecked")
  RegEntry getEntry(String fullQualiClazz)
  {
    RegEntry result = (RegEntry)clazzNameToRegEntry.get(fullQualiClazz);
    if (result == null)
    {
      if(useSourceBase) // get information from SourceBase before file assuming.
      {
        ArrayList scopes = createScopeFromSourceBase(fullQualiClazz);
        // When the index knows nothing of the class, null is returned without trying the source
        // path.
        if(scopes == null) return null;
        for(int i=0; i<scopes.size();i++)
        {
          Scope scp = (Scope)scopes.get(i);
          if(scp != null)
          {
            RegEntry regen = new RegEntry();
            regen.root = scp;
            regen.symbolTranslator = null;
            regen.scopMap = null;
            String fqc = scp.getClazz();
            if(UsageSearch.DEBUG) System.out.println("PUT TO CLAZZ REGISTRY SB:"+fqc);
            // Every class of the defining file is registered, so a later request for a sibling
            // class is answered from the map.
            clazzNameToRegEntry.put(fqc, regen);
            putClazzScope(fqc, scp);
          }
        }
        result = (RegEntry)clazzNameToRegEntry.get(fullQualiClazz);
        if(result != null) return result;
      }

      File f = sourcepathLookUp(fullQualiClazz);      
      if (f == null) {
        return null;
      }
      try
      {
        result = buildRoot(f);
          // A null from buildRoot is stored too, and since get cannot tell it from an absent key
          // the file is parsed again on the next request; an exception leaves nothing stored.
          clazzNameToRegEntry.put(fullQualiClazz, result);
          if(UsageSearch.DEBUG) System.out.println("PUT TO CLAZZ REGISTRY BY PARSE:"+fullQualiClazz);
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return result;
  }
  
  @SuppressWarnings("unchecked")
  HashSet parsed = new HashSet();
  
  RegEntry buildRoot(File f) throws Exception
  {
    // A file seen before is still parsed again; the path set only triggers the printed warning and
    // stack trace.
    if(parsed.contains(f.getAbsolutePath())) 
    {
      System.out.println("############## REPARSE:"+f);
      JWidgetsUtil.StackTrace();
    }
    parsed.add(f.getAbsolutePath());
    SyntaxAnalyzer analyzer = new SyntaxAnalyzer();
    System.currentTimeMillis();
    Scope root = new Scope("root", null);
    // Set before parsing so scopes created below root reach this registry through
    // getScopeRegistry.
    root.setScopeRegistry(this);
    
    Vector parsed = analyzer.parseBuildingScope(f.getAbsolutePath(), root);
    RegEntry result = new RegEntry();
    result.root = analyzer.rootScope;
    result.symbolTranslator = analyzer.clone;
    result.scopMap = analyzer.getScopeMap();
    // Returns null when parseBuildingScope returns more than one element, even though the entry
    // was already filled.
    if(parsed.size() > 1) return null;
    
    return result;
  }
  
  @SuppressWarnings("unchecked")
  HashMap spCache = new HashMap();
  
  public File sourcepathLookUp(String fullName)
  {
    // Misses are stored as the "**NULL**" string because get also returns null for an absent key;
    // any String value therefore means not found.
    Object o = spCache.get(fullName);
    if(o != null) 
    {
      return o instanceof String ? null : (File)o;
    }
    File res = sourcepathLookUp(sourcePath, fullName);
    if(res == null) spCache.put(fullName, "**NULL**");
    else spCache.put(fullName, res);
    return res;
  }

  public static File sourcepathLookUp(Vector sp, String fullName)
  {
    return NCFileUtilities.SourcepathLookUp(sp, fullName);
  }
  
  public void setSourcePath(String sp)
  {
    // sp is split on the platform path separator; both caches are cleared because their answers
    // depend on the path.
    sourcePath = NCStringUtilities.SplitSeparatedString(File.pathSeparator, sp);
    clearCaches();
  }
  
 public void clearCaches()
 {
    packCache.clear();
    spCache.clear();
 }
 
 @SuppressWarnings("unchecked")
 HashMap packCache = new HashMap(500);
 
 public String checkForPackageType(String fullName0) //full qualified name in attr
  {
    String s = (String)packCache.get(fullName0);
    if(s != null) return s.equals("**NULL**") ? null : s;
    String fullName = fullName0;
    if(fullName == null) return null;
    try 
    {
      // Dots and slashes both become the platform separator, so "de.synevia.util" is checked as
      // de/synevia/util on Unix under each source path directory.
      fullName = fullName.replace('.', File.separatorChar);
      fullName = fullName.replace('/', File.separatorChar);
      for(int n=0; n<sourcePath.size();n++)
      {
        String dir = sourcePath.elementAt(n).toString();
        File f = new File(dir+File.separator+fullName);
        if(f.exists()) 
        {
           // The canonical path must end with the same relative path, which rejects hits whose
           // canonical form is spelled differently from the request.
           if(f.getCanonicalPath().endsWith(fullName))
            {
              packCache.put(fullName0, fullName0);
              return fullName0;
            }
        }
      }
    } 
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    // A name with no matching directory or file still counts if sourcepathLookUp finds a file for
    // it.
    if(sourcepathLookUp(fullName0) != null)
    {
      packCache.put(fullName0, fullName0);
      return fullName0;
    }
    packCache.put(fullName0, "**NULL**");
    return null;
  }  

  ArrayList createScopeFromSourceBase(String fqClazz)
  {
    SourceBase sb = SourceBase.This();
    IndexEntry clazzIE = sb.getClassDef(fqClazz);
    
    if(clazzIE == null) return null;
    
    // Brings the index for that file up to date before its class definitions are read.
    sb.update(clazzIE.fileString()); 
    
    ArrayList result = new ArrayList(4);
    JArray arr = sb.classDefinitionsIn(clazzIE.fileString());
    for(int i=0 ;i<arr.size();i++)
    {
      IndexEntry clsIE = (IndexEntry)arr.at(i);
      ClassDescription clsdesc = (ClassDescription)clsIE.decl();
      Scope res = createScopeFromIE(sb, clsdesc.packageName()+"."+ clsdesc.getClassName(), clsIE);    
      result.add(res);
    }
    
    if(result.size() > 0) return result;
    return null;
  }
  
  @SuppressWarnings("unchecked")
  Scope createScopeFromIE(SourceBase sb, String fqClazz, IndexEntry clazzIE)
  {
    // Marks the package part: "a.b.C" gives "a.b", so fqClazz must contain a dot.
    int pointIndex = fqClazz.lastIndexOf(".");

    Scope scp = new Scope(fqClazz, null);
    String[] imports = FileRegistry.This.get(clazzIE.fileString()).imports();
    HashSet imps = new HashSet(imports.length);
    for(int i=0; i < imports.length; i++)
    {
      imps.add(imports[i]);
    }
    // Imports are set first because setClazz, addSuperClazz, putMethod and putVar resolve names
    // through them.
    scp.setImports(imps);
    scp.setFile(clazzIE.fileString());
    scp.setIsClazzScope(true);
    scp.setClazz(fqClazz);
    scp.setPack(fqClazz.substring(0, pointIndex));
    scp.setScopeRegistry(this);
    // The declared superclass goes in before the interfaces so getSuperClazz returns it.
    scp.addSuperClazz(clazzIE.getSuperClass());    

    JSet interf = ((ClassDescription)clazzIE.decl()).interfaceSet();        
    Enumeration en = interf.enumerate();
    while(en.hasMoreElements())
    {
      scp.addSuperClazz((String)en.nextElement());
    }
    
    ArrayList res = sb.getMethodsAndFieldsOf(clazzIE);
    
    for(int i=0;i<res.size();i++)
    {
      IndexEntry field = (IndexEntry)res.get(i);
      if(field.isMethod())
      {
        String name = field.getName();
        int ii = name.indexOf('(');
        // Strips the parameter list, e.g. "get(int)" becomes "get", since methodTab is keyed by
        // bare names.
        if(ii >= 0) name = name.substring(0,ii);

        scp.putMethod(name, field.getType());
      }
      else if(field.isField())
      {
        scp.putVar(field.getName(), field.getType());
      }
    }

    return scp;
  }

  /**
   * Turns a path under a source path entry into a dotted class name: with entry "/src",
   * "/src/a/b/C.java" gives "a.b.C". The first entry that is a string prefix is used; null if none
   * is.
   */
  public static String guessName(Vector sp, String absPath)
  {
    for(int n=0; n<sp.size(); n++)
    {
      if(absPath.startsWith((String)sp.elementAt(n)))
      {
        absPath = absPath.substring(((String)sp.elementAt(n)).length());
        if(absPath.endsWith(".java")) absPath = absPath.substring(0, absPath.length()-5);
        while(absPath.startsWith(File.separator))
        {
          absPath = absPath.substring(1);
        }
        while(absPath.endsWith(File.separator))
        {
          absPath = absPath.substring(0, absPath.length()-1);
        }
        absPath = absPath.replace(File.separatorChar,'.');
        return absPath;
      }
    }
    return null;
  }
  
}
