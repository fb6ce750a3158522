/*
 * Turns the selected lines of a text document into a new method and replaces them with a call to
 * it. parseAndInit must run first: it parses the whole document and walks the tree with
 * findCurrentMethod. That walk records the enclosing declaration's line range, the locals the
 * selection reads (which become arguments), the locals it declares, and declared names used after
 * it (return candidates). prepareDocument(name, modifier) then builds the method text and the
 * call's argument list, and doInsert pastes both. Both methods switch the global
 * JXEOptions.FORMATONPASTE off and restore its previous value.
 */
package de.synevia.anyj.parsing;

import Jack.InputObject;

import Jxe.DocumentStream;
import Jxe.JXEOptions;
import Jxe.TextDocument;
import Jxe.TextView;

import TelneVia.ExtBeautifyCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to generate a "extract method" refactoring.
 */
public class ExtractMethod extends SyntaxAnalyzer {
  TextDocument doc;
  /**
   * Names of referenced locals that the selection does not declare, in the key order of
   * referencedVars, which a HashMap leaves unspecified.
   */
  Vector argList = new Vector();
  String args;
  String methodName;
  String firstDefVar;
  /**
   * Stays -1 until a declaration enclosing the selection is found; prepareDocument builds nothing
   * while it is not positive.
   */
  int lastMethodLine = -1;
  int lastMethodEndLine = -1;
  /**
   * Maps a variable name to its type text; referenced types are reduced to their simple name.
   */
  HashMap referencedVars = new HashMap();
  HashMap definedVars = new HashMap();
  /**
   * Declared names used after the selection; may hold duplicates, and only the first entry is
   * used.
   */
  ArrayList returnValues = new ArrayList();

  public ExtractMethod(TextDocument doc) {
    this.doc = doc;
    firstDefVar = null;
  }

  public void doInsert(TextDocument toPaste) {
    boolean oldVal = JXEOptions.FORMATONPASTE;
    JXEOptions.FORMATONPASTE = false;
    // Cutting merges the selected lines into the single call line, so lines below move up by the
    // selection size minus one; a 3-line selection shifts lastMethodEndLine up by 2.
    int off = doc.getSelection().size() - 1;
    doc.cutSelection();
    String decl = "";
    if (firstDefVar != null) {
      // With a return candidate the call becomes "Type name = call(...);", assigning the extracted
      // method's result.
      decl = definedVars.get(firstDefVar) + " " + firstDefVar + " = ";
    }
    TextView tv = doc.getView();
    doc.setView(null);
    doc.insertAndMove(decl+methodName + args + ";");
    // The cursor position after the inserted call is saved so it is restored once the method has
    // been pasted further down.
    int x = doc.cX();
    int y = doc.cY();
    // An empty separator line goes at the adjusted past-end line, and the method is pasted on the
    // line below it.
    doc.insertLine(lastMethodEndLine - off, "");
    doc.moveCursorAbs(0, lastMethodEndLine - off + 1);
    doc.pasteDoc(toPaste);
    doc.moveCursorAbs(x, y);
    doc.setView(tv);
    doc.repaint();
    JXEOptions.FORMATONPASTE = oldVal;
  }

  public TextDocument prepareDocument(String methodName, String modifier) {
    this.methodName = methodName;
    TextDocument toPaste = null;
    boolean oldVal = JXEOptions.FORMATONPASTE;
    JXEOptions.FORMATONPASTE = false;
    // Without an enclosing declaration nothing is built and null is returned.
    if (this.lastMethodLine > 0) {
      toPaste = doc.getSelection();
      String type = "void ";
      if (firstDefVar!=null)
        type = definedVars.get(firstDefVar).toString() + " ";
      // The modifier is placed directly before the type, so a non-empty modifier must carry its
      // own trailing space.
      String header = doc.constructSpace(JXEOptions.INDENT).toString() + modifier + type + methodName + "(";
      String args = "(";
      Vector v = getArgList();
      for (int i = 0; i < v.size(); i++) {
        String name = (String) v.get(i);
        header += " " + referencedVars.get(name) + " " + name + ",";
        args += " " + name + ",";
      }
      // Example with arguments a and b: header "name( int a, String b," loses its comma and gains
      // " )", giving "name( int a, String b )" and call "( a, b )"; with none both stay "()".
      if (header.endsWith(",")) {
        header = header.substring(0, header.length() - 1);
        args = args.substring(0, args.length() - 1);
      }
      if (v.size()>0) {
        header += " ";
        args += " ";
      }
      header += ")";
      args += ")";
      this.args = args;

      // Both inserts go at index 0, so the header ends up above the opening brace.
      toPaste.insertLine(0, "{");
      toPaste.insertLine(0, header);
      if (firstDefVar!=null)
        toPaste.addLine("return "+firstDefVar+";");
      toPaste.addLine(doc.constructSpace(JXEOptions.INDENT).toString() + "}");
      toPaste.addLine("");
      ExtBeautifyCode.Format(toPaste);
      // Each line gets one further JXEOptions.INDENT after formatting, except the closing empty
      // line, which joins the line the method is pasted before.
      for (int i = 0; i < toPaste.size() - 1; i++) {
        toPaste.insertTabInternal(i, JXEOptions.INDENT);
      }
    }
    JXEOptions.FORMATONPASTE = oldVal;
    return toPaste;
  }

  public void parseAndInit() throws Exception {
    this.doc.trimSelection();
    // Parsing starts at the document's origin; exactly one root object is expected back.
    Vector v = parseBuildingScope(new DocumentStream(doc,0,0), new Scope("root", null));
    if (v.size() != 1) {
      throw new RuntimeException("Parse Failure, file must not contain syntax errors");
    }
    findCurrentMethod((InputObject) v.get(0), rootScope);
    // Names declared inside the selection, and this and super, are not passed as arguments.
    for (Iterator defined = definedVars.keySet().iterator();defined.hasNext();) {
      referencedVars.remove(defined.next());
    }
    referencedVars.remove("this");
    referencedVars.remove("super");
    if (returnValues.size()>0)
      firstDefVar = (String)returnValues.iterator().next();
    for (Iterator it = this.getReferencedVars().keySet().iterator(); it.hasNext(); ) {
      argList.add(it.next());
    }
    // fix endLine:
    while (lastMethodEndLine>=0 && this.doc.lineAt(lastMethodEndLine).toString().indexOf("}")<0)
      lastMethodEndLine--;
    lastMethodEndLine++; // instead of storing "itemEndLine" store past-end Line
  }

  public void setArgList(Vector argList) {
    this.argList = argList;
  }

  public Vector getArgList() {
    return argList;
  }

  public void setReferencedVars(HashMap referencedVars) {
    this.referencedVars = referencedVars;
  }

  public HashMap getReferencedVars() {
    return referencedVars;
  }

  public void setDefinedVars(HashMap definedVars) {
    this.definedVars = definedVars;
  }

  public HashMap getDefinedVars() {
    return definedVars;
  }

  /**
   * Set, once the walk reaches the selection, to the enclosing declaration's end line; nodes
   * starting after it are skipped, so later declarations cannot overwrite the recorded range.
   */
  int stopSearchLine = 9999999;

  /**
   * Walks the syntax tree, remembers the enclosing declaration of the selection
   * and collects the variables referenced and defined inside the selection as well
   * as defined variables used after it.
   */
  void findCurrentMethod(InputObject obj, Scope currentScope) {
    if (obj.linePosition() > stopSearchLine) return;
    switch (obj.getIntVal()) {
      case 65626:
      case 65627:
        // Each matching node seen before the cut-off overwrites the range, so the last one reached
        // before the selection is kept.
        lastMethodLine = obj.linePosition();
        lastMethodEndLine = obj.lineEndPosition();
        break;
    }
    if (obj.linePosition() >= this.doc.selStartY()) {
      stopSearchLine = lastMethodEndLine;
      switch (obj.getIntVal()) {
        case 65537:
          // A null type means the name is not a local in scope and is ignored. Package prefixes
          // are stripped: "java.util.Vector" becomes "Vector".
          String type = currentScope.getVarTypeFromLocals(obj.toString());
          if (type != null) {
            int i = type.lastIndexOf('.');
            if (i >= 0)
              type = type.substring(i + 1);
            // Uses inside the selection become referenced variables; uses after it of a name
            // declared inside become return candidates.
            if (obj.linePosition() <= this.doc.selEndY())
              referencedVars.put(obj.toString(), type);
            if (obj.linePosition() > this.doc.selEndY() && definedVars.get(obj.toString()) != null)
              returnValues.add(obj.toString());
          }
          break;
        case 65602:
          type = currentScope.getVarTypeFromLocals(obj.getContent()[0].toString());
          if (type != null) {
            int i = type.lastIndexOf('.');
            if (i >= 0)
              type = type.substring(i + 1);
            if (obj.linePosition() <= this.doc.selEndY())
              referencedVars.put(obj.getContent()[0].toString(), type);
            if (obj.linePosition() > this.doc.selEndY() &&
                definedVars.get(obj.getContent()[0].toString()) != null)
              returnValues.add(obj.getContent()[0].toString());
          }
          return; // <- no recursion, we want only to get the first object
        // Inside the selection, an optional leading child of kind 65604 is skipped and the next
        // child gives the type text. Each identifier that follows, directly or one level down, is
        // declared with that type until a child of kind 65592 is reached.
        case 65610:
          if (obj.linePosition() <= this.doc.selEndY()) {
            InputObject[] cont = obj.getContent();
            type = "unknowntype";
            int startIdx = ( (cont[0].getIntVal() == 65604) ? 1 : 0);
            type = cont[startIdx].toString();
            for (int n = startIdx + 1; cont != null && n < cont.length && cont[n].getIntVal() != 65592; n++) {
              if (cont[n].getIntVal() == 65537) {
                definedVars.put(cont[n].toString(), type);
              }
              else if (cont[n].getIntVal() == 65612) {
                InputObject[] contCList = cont[n].getContent();
                for (int nn = 0; contCList != null && nn < contCList.length
                    && contCList[nn].getIntVal() != 65592; nn++) {
                  if (contCList[nn].getIntVal() == 65537) {
                    definedVars.put(contCList[nn].toString(), type);
                  }
                }
              }
            }
          }
          break;
      }
    }
    // A child of kind 65597 switches to the scope stored for it in scopeMap, and one of kind 65598
    // switches back to the caller's scope; the children after each inherit it.
    Scope scop = currentScope;
    InputObject[] cnt = obj.getContent();
    for (int n = 0; cnt != null && n < cnt.length; n++) {
      if (cnt[n].getIntVal() == 65597)
        scop = (Scope) scopeMap.get(cnt[n]);
      else if (cnt[n].getIntVal() == 65598)
        scop = currentScope;
      findCurrentMethod(cnt[n], scop);
    }
  }

}
