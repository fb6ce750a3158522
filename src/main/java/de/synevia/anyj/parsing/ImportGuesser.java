/*
 * Parses a Java source file and proposes fully qualified import lines for the class names it uses.
 * GetFullQualifiedImportList parses the file and returns null on parse errors or exceptions;
 * otherwise it walks the tree with walkRecursiveNoScope. That walk calls parseNode on each node
 * and descends only where it returns true. parseNode records the package name and the existing
 * import prefixes in importList, which starts with java.lang. For each identifier that names a
 * known class it adds an entry to newimportList: marked ";FQ" when an explicit import already
 * covers it, ending in ";" when it is new.
 */
package de.synevia.anyj.parsing;

import Jack.InputObject;

import de.synevia.util.Tracer;
import de.synevia.util.xml.SortedStringSet;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * This class guesses new import-statements based on used prefixes.<br>
 */
public class ImportGuesser extends SyntaxSearch {
  ArrayList importList;

  public static ImportGuesser GetFullQualifiedImportList(String file) {
    ImportGuesser analyzer = new ImportGuesser();
    try {
      // The first element of the parse result is the root of the tree.
      Vector v = analyzer.pureParse(EditApp.App.getStreamFor(new File(file)), false, true);
      if (analyzer.hadErrors())
        return null;
      else
        analyzer.walkRecursiveNoScope( (InputObject) v.elementAt(0), null, -1);
      return analyzer;
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  SortedStringSet newimportList = new SortedStringSet();
  /**
   * Simple class names already resolved, so each known class is looked up only once.
   */
  HashSet alreadyDone = new HashSet(); // do not do things twice
  String pack;  // own package
  boolean hadErrors = false;
  /**
   * Both stay -1 until an import is seen; the getters then fall back to the line after the package
   * declaration.
   */
  int firstImportLine = -1;
  int lastImportLine = -1;
  int packEndLine = 0;

  public ImportGuesser() {
    this.importList = new ArrayList();
    // java.lang is the first prefix so its classes are matched but never added as new imports.
    this.importList.add("java.lang"); // per default ...
  }

  public String[] getNewImportsAsArray() {
    String[] s = new String[getNewimportList().size()];
    for (int n = 0; n < getNewimportList().size(); n++) {
      s[n] = getNewimportList().get(n);
    }
    return s;
  }

  public int getFirstImportLine() {
    if (this.firstImportLine >= 0)
      return firstImportLine;
    return this.getPackEndLine() + 1;
  }

  public int getLastImportLine() {
    if (this.lastImportLine >= 0)
      return lastImportLine;
    return this.getPackEndLine() + 1;
  }

  public int getPackEndLine() {
    return packEndLine;
  }

  public void walkRecursiveNoScope(InputObject act, InputObject parent, int parentIndex) {
    // Every node kind parseNode handles returns false, so the children of identifiers, imports and
    // the package declaration are never visited.
    if (parseNode(parent, act, parentIndex)) {
      InputObject[] obj = act.getContent();
      for (int n = 0; obj != null && n < obj.length; n++) {
        walkRecursiveNoScope(obj[n], act, n);
      }
    }
  }

  /**
   * Handles a single node of the syntax tree.
   * @param parent InputObject
   * @param current InputObject
   * @param index int
   * @return boolean to signal that we should continue walking into the children
   */
  public boolean parseNode(InputObject parent, InputObject current, int index) {
    switch (current.getIntVal()) {
      case 65537:
        String clz = current.toString();
        // Prefixing a dot guarantees lastIndexOf finds one: "a.b.Foo" and "Foo" both reduce to
        // "Foo".
        clz = "." + clz;
        clz = clz.substring(clz.lastIndexOf('.') + 1);
        if (alreadyDone.contains(clz))
          return false;
        // Names that are not known classes are not remembered, so they are tested again at every
        // occurrence.
        if (SourceBase.This().isClass(clz))
          alreadyDone.add(clz);
        else return false;
        boolean added = false;
        // first: check own defined imports:

        for (int n = 0; n < this.importList.size(); n++) {
          if (importList.get(n).toString().endsWith("." + clz)) {
            added = true;
            newimportList.put(importList.get(n) + ";FQ");
            break;
          }
        }
        if (added)
          return false;
        // Second pass: the class must be defined under exactly this prefix and outside the own
        // package; a java.lang match ends the search without an entry.
        for (int n = 0; n < this.importList.size(); n++) {
          IndexEntry ie = SourceBase.This().getClassDef(clz, importList.get(n).toString());
          if (ie != null && (ie.isClass() || ie.isInterface()) && ie.getName().equals(clz) &&
              (ie.getPackageName().equals(importList.get(n).toString()))  && // ok, import-Pref. match, now check pack-name:
              (!ie.getPackageName().equals(this.pack))) { // no import from own package

            // classes from java.lang need no import
            if (!"java.lang".equals(ie.getPackageName())) {
              newimportList.put(ie.getPackageName() + "." + ie.getName() + ";");
            }
            added = true;
            break;
          }
        }
        if (!added) {
          // Fallback: any known definition of the name, again excluding the own package and
          // java.lang.
          IndexEntry ie = SourceBase.This().getPossibleClassDefFor(clz, null);
          if (ie != null && (ie.isClass() || ie.isInterface()) && ie.getName().equals(clz) &&
              (!ie.getPackageName().equals(this.pack)) && (!"java.lang".equals(ie.getPackageName()))) {
            newimportList.put(ie.getPackageName() + "." + ie.getName() + ";");
          }
        }
        return false;
      case 65600:
        if (firstImportLine < 0) firstImportLine = current.lineStartPosition();
        lastImportLine = current.lineStartPosition();
        String imp = current.toString();
        if (imp.endsWith(".*;")) {
          // Strips the leading keyword and the trailing ".*;" (or just ";" below) and keeps the
          // rest, in the same way the package name is derived, so comparisons with pack line up.
          String pk = imp.substring("import".length(), imp.length() - 3);
          if (!pk.equals(this.pack) && !"java.lang".equals(pk))
            this.importList.add(pk);
        }
        else {
          String pk = imp.substring("import".length(), imp.length() - 1);
          if (!pk.equals(this.pack) && !"java.lang".equals(pk))
            this.importList.add(pk);
          imp = "import " + imp.substring("import".length());
        }
        // Logs the last list entry, which is an earlier one whenever this import was filtered out.
        Tracer.This.println("IMPORT:" + importList.get(importList.size() - 1));
        return false;
      case 65601:
        this.pack = current.toString();
        this.pack = this.pack.substring("package".length(), this.pack.length() - 1);
        // The package's end line anchors the import-line fallbacks when the file has no imports.
        this.packEndLine = current.lineEndPosition();
        return false;
    }
    return true;
  }

  public SortedStringSet getNewimportList() {
    return newimportList;
  }

  public ArrayList getimportList() {
    return importList;
  }

}
