/*
 * Counts code metrics by parsing Java files with the inherited SyntaxAnalyzer and walking each
 * syntax tree, adding one to a ProgStats counter for each node of a matched type. buildModuleStats
 * keeps one ProgStats per directory, buildStats(String) one for all files found, and both pass
 * each file to buildStats(File).
 */
package de.synevia.anyj.parsing;

import DalbeRen.DirIterator;

import Jack.InputObject;

import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class StatBuilder extends SyntaxAnalyzer
{
  /**
   * Keyed by absolute directory path in a TreeMap, so entries come out in path order; directories
   * with no .java files get no entry.
   */
  public TreeMap buildModuleStats(String pathOfDirs)
  {
    TreeMap result = new TreeMap();

    HashSet hSet = DirIterator.DirContent(pathOfDirs, "none");
    Iterator it = hSet.iterator();
    while (it.hasNext())
    {
      File f = (File )it.next();
      ProgStats pStats = new ProgStats();
      Vector files = DirIterator.DirContent(f, ".java", false);
      if (files.size() > 0)
      {
        for (int i=0; i<files.size(); i++) 
          buildStats((File) files.get(i), pStats);
        result.put(f.getAbsolutePath(), pStats);
      }
    }
    return result;
  }
  
  public ProgStats buildStats(String pathOfDirs)
  {
    ProgStats pStats = new ProgStats();
    HashSet hSet = DirIterator.DirContent(pathOfDirs, ".java");
    Iterator it = hSet.iterator();
    while (it.hasNext())
    {
      File f = (File )it.next();
      buildStats(f, pStats);
    }
    return pStats;
  }
  
  /**
   * Any Throwable is caught, so a failing file only adds to parseErrors and the other files still
   * count. Counts from a partly walked tree are kept. A file the parser reports errors for only
   * adds to parseErrors.
   */
  protected void buildStats(File file, ProgStats pStats)
  {
    Vector v = null;
    try 
    {
      v = pureParse(EditApp.App.getStreamFor(file), false, true);
      // The clone's error handler is read right after pureParse, so it reflects this file; only
      // error-free trees are walked, starting from the element at index 0.
      if (((MyErrorHandler) clone.getErrorHandler()).hadErrors)
        pStats.parseErrors++;
      else
        treeWalk((InputObject) v.get(0), null, -1, pStats);
    } catch(Throwable ex) 
    {
      ex.printStackTrace(Tracer.This);
      // An OutOfMemoryError also triggers the application's warning before the file is counted as
      // failed.
      if(ex instanceof OutOfMemoryError) EditApp.App.outOfMemWarning();
      v = null;
      pStats.parseErrors++;
    }
  }

  // counts syntax tree nodes by their parser node type
  private void treeWalk(InputObject act, InputObject parent, int parentIndex, ProgStats pStats)
  {
    switch(act.getIntVal())
    {
      
      case 65632:      
        pStats.statements++;
        break;
      case 65570:      
        pStats.newCall++;
        break;
        
      case 65617:      
        pStats.methCall++;
        break;
        
      case 65607:      
        pStats.classDefs++;
        break;

      case 40000:      
        pStats.anonymClassDefs++;
        break;

      case 65628:      
        pStats.constrDef++;
        break;
          
      case 65629:      
        pStats.methDef++;
        break;
        
      case 65539:
        pStats.instanceOf++;
        break;
        
      case 65576:
        pStats.ifStat++;
        break;
      
      case 65569:
        pStats.forLoop++;
        break;

      case 65565:
        pStats.whileLoop++;
        break;
        
      case 65575:
        pStats.doLoop++;
        break;
        
      // Other node types add nothing, but their children are still visited.
      default:
    }
    
    InputObject[] obj = act.getContent();

    // A node's content array may be null, which ends the descent there; recursion depth follows
    // tree depth.
    for(int n=0; obj != null && n<obj.length;n++)
    {
      treeWalk(obj[n], act, n, pStats);
    }
  }  
}
