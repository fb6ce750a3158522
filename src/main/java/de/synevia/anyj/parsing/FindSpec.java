package de.synevia.anyj.parsing;

import Jack.InputObject;

import de.synevia.anyj.application.AJUserMsgException;

import java.util.HashSet;

/**
 * This class describes what we expect to find in SyntaxSearch
 */
public class FindSpec {

  /**
   * should we search for class references
   */
  public boolean classRef;

  /**
   * should we search for targets of field declarations
   */
  public boolean fieldDeclaration;

  /**
   * should we search for targets of arg declarations
   */
  public boolean argDeclaration;


  /**
   * should we search for constructor usages
   */
  public boolean constrCall;


  /**
   * should we search for method usages/calls
   */
  public boolean methodCall;

  /**
   * should we search for field usages (change of value is special case)
   */
  public boolean varUsage;

  /**
   * should we search for field assignments
   */
  public boolean varAsgn;

  /**
   * should we evaluate the combined types (e.g. qualified simple names)
   */
  public boolean evalType;

  /**
   * needed for semantic highlighting of method declarations
   */
  public boolean methodDecl;

  /**
   * needed for semantic highlighiting of field definitions
   */
  public boolean fieldTargetDecl;

  /**
   * Query for package declarations
   */
  public boolean packRef;

  /**
   * Name to match when cX is negative.
   */
  String toFind;

  /**
   * Null means no class filtering. It is created on the first addClazz.
   */
  HashSet classes;

  /**
   * cursor position to search at; a negative cX means search by name
   */
  int cX = -1, cY = -1;

  public FindSpec() {
  }

  public void setToFind(String toFind) {
    this.toFind = toFind;
  }

  public String getToFind() {
    return toFind;
  }

  public boolean getEvalType() {
    return evalType;
  }

  public void setCY(int cY) {
    this.cY = cY;
  }

  public int getCY() {
    return cY;
  }

  public void setCX(int cX) {
    this.cX = cX;
  }

  public int getCX() {
    return cX;
  }


  public boolean typeMatches(InputObject matchedId, Scope clazz) {
    String matchedString = matchedId.toString();
    // In cursor mode, only the element on line cY whose columns include cX matches, both ends
    // inclusive. Example: columns 4..7 match cX 7.
    if (cX >= 0) {
      int ls = matchedId.lineStartPosition();
      if (ls != cY) return false;
      int cs = matchedId.colStartPosition();
      int ce = matchedId.colEndPosition();
      if (cs <= cX && ce >= cX) {
        // this it: the undercursor element
        if (classes != null) {
          return privateClazzMatches(matchedString, clazz);
        }
        return true;
      }
    }
    else {
      if (matchedString.equals(getToFind())) {
        if (classes != null) {
          return privateClazzMatches(matchedString, clazz);
        }
        return true;
      }
    }
    return false;
  }

  public boolean clazzMatches(Scope clazz) {
    if (clazz == null) throw new AJUserMsgException("detected Type is null");
    String clzName = clazz.getClazz();
    // Names containing "$" are checked against their superclass. If there is none, the result is
    // false.
    if (clzName.indexOf("$") >= 0) {
      String superClz = clazz.getSuperClazz();
      if (superClz == null) return false;
      return clazzMatches(clazz.getScopeRegistry().getClazzRoot(superClz));
    }
    // Requires at least one addClazz, otherwise classes is null.
    return classes.contains(clzName);
  }

  boolean privateClazzMatches(String matchedString, Scope clazz) {
    String clzName = clazz.getClazz();
    if (clzName.indexOf("$") >= 0) {
      String superClz;
      // For "$" names the declaring type of the member is compared instead.
      if (methodCall) superClz = clazz.getDeclaringMethodType(matchedString);
      else superClz = clazz.getDeclaringVarType(matchedString);
      return classes.contains(superClz);
    }
    return classes.contains(clzName);
  }

  public void addClazz(String fqClazz) {
    if (classes == null) classes = new HashSet(7);
    classes.add(fqClazz);
  }

  public boolean getVarUsageOrAsgn() {
    return varUsage || varAsgn;
  }

}
