/*
 * Offers no suggestions while typing and, on an explicit request, collects distinct tokens from
 * the document as candidates.
 */
package Jxe.completers;

import DalbeRen.JUnsafeTable;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import alvatix.ICompletionProvider;

public class DefaultCompletionProvider implements ICompletionProvider {
  public Vector keyTyped(StringBuffer typedContext,KeyEvent e,TextDocument doc) {
    return null;
  }
  public Vector explicitCompletionRequest(TextDocument doc) {
    // Scanning starts 400 below doc.cY(), clamped at 0, and stops after 500 ms, which bounds the
    // work on large documents; tokens shorter than two characters or equal to the current
    // completion word are dropped, and the table removes duplicates.
    DocumentStream ds = new DocumentStream(doc,0,Math.max(0,doc.cY()-400));
    long time = System.currentTimeMillis();
    JUnsafeTable tab = new JUnsafeTable(1001);
    StringBuffer token = new StringBuffer(60);
    String word = doc.completionWordAsString();
    while(ds.readToken(token) && System.currentTimeMillis()-time < 500) {
      String s = token.toString();
      if (!s.equals(word) && s.length() > 1) tab.put(s,Boolean.TRUE);
      token.setLength(0);      
    }
    Vector v = new Vector(tab.size()+4);
    Enumeration en = tab.keys();
    while(en.hasMoreElements()) v.addElement(en.nextElement());
    return v;
  }

  public void clientCompleted(String match) {
  }
}
