/*
 * Editor extension that, when triggered, finds the function header before the cursor, copies the
 * text from there to the cursor, traces it, and parses it with JWJavaParser. It then opens the
 * resulting vector in a debug tree view. If no header is found, it copies from the document origin
 * instead. It always returns false.
 */
package TelneVia;

import DalbeRen.JUnsafeTable;

import Jack.gui.DebugTreeView;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

import de.synevia.util.Tracer;

import editapp.JWJavaParser;

import java.awt.Point;
import java.util.HashMap;
import java.util.Vector;

public class Test extends EditorExtension {
  public boolean action(TextDocument doc, KeyboardEvent ev) {
    DocumentStream ds = new DocumentStream(doc, doc.cX(), doc.cY());
    Point p = ds.searchFunctionHeader();
    boolean searchedfunction = true;
    // Without a header, the copy starts at row 0 and column 0, and the parser is told through
    // searchedfunction that no header was searched.
    if (p == null) {
      p = new Point(0,0);
      searchedfunction = false;
    }
      if (p != null) {
        String s = doc.createCopy(p.y, doc.cY(), p.x, doc.cX()).toString()+
                  "                                     ";
        Tracer.This.println(s);
        Vector v = JWJavaParser.parseFunction(s, new JUnsafeTable(17),
                         searchedfunction);
        DebugTreeView.Open(v, JWJavaParser.getParser(), new HashMap());
      }
    return false;
  }
}
