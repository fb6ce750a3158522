/*
 * Supplies SQL completion: typing alone never offers suggestions, and an explicit request offers
 * words already in the document followed by the SQL keyword collection.
 */
package Jxe.completers;

import DalbeRen.JUnsafeTable;

import Jxe.DocumentStream;
import Jxe.TextDocument;
import Jxe.highlighters.SqlHighlighter;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

public class SqlCompleter extends DefaultCompletionProvider {

  public Vector keyTyped(StringBuffer typedContext, KeyEvent e, TextDocument doc) {
    return null;
  }

  public Vector explicitCompletionRequest(TextDocument doc) {
    // Scanning starts at column 0 up to 400 rows above the cursor and stops after 300 ms, so a
    // large document yields a partial word list.
    DocumentStream ds = new DocumentStream(doc, 0, Math.max(0, doc.cY() - 400));
    long time = System.currentTimeMillis();
    JUnsafeTable tab = new JUnsafeTable(1001);
    StringBuffer token = new StringBuffer(60);
    String word = doc.completionWordAsString();
    while (ds.readToken(token)) {
      if (System.currentTimeMillis() - time < 300) {
        String s = token.toString();
        // The word being completed and tokens of two characters or fewer are skipped, and the
        // table keeps each word once.
        if (!s.equals(word) && s.length() > 2)
          tab.put(s, Boolean.TRUE);
        token.setLength(0);
      } else {
        break;
      }
    }
    Vector v = new Vector(tab.size() + 4);
    for (Enumeration en = tab.keys(); en.hasMoreElements(); ) {
      v.addElement(en.nextElement());
    }
    v.addAll(SqlHighlighter.kwMap);
    return v;
  }

  public void clientCompleted(String match) {
    JWidgetsUtil.HelpEvent("sql/" + match);
  }

}
