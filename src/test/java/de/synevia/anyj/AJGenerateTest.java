package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;

import editapp.EditApp;
import editapp.SearchApp;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Generating imports and accessors, and bookmarks, in the running program. */
public class AJGenerateTest {

  @BeforeClass
  public static void app() throws Exception {
    SearchApp.start();
  }

  static EditFrame open(File f) throws Exception {
    return SearchApp.open(f);
  }

  /** Generate Imports (Full Qualified) rewrites the import block with the import of an indexed class the file uses. */
  @Test(timeout = 60000)
  public void generateFullQualifiedImports() throws Exception {
    File f = SearchApp.write("g1/Polite.java", "package g1;\n\nimport p.Hello;\n\npublic class Polite {\n  Greeter g;\n  Hello h;\n}\n");
    EditFrame ef = open(f);
    SearchApp.call("Generate Imports (Full Qualified)", ef.editPanel, null);
    assertEquals("package g1;\n\nimport p.Greeter;\nimport p.Hello;\n\npublic class Polite {\n  Greeter g;\n  Hello h;\n}\n", ef.getDocument().toString());
  }

  /** Generate Accessors writes getter and setter of the field ticked in its list at the cursor. */
  @Test(timeout = 120000)
  public void generateAccessors() throws Exception {
    File f = SearchApp.write("g2/Bean.java", "package g2;\n\npublic class Bean {\n  private int size;\n\n}\n");
    SearchApp.index();
    final TextDocument doc = open(f).getDocument();
    doc.moveCursorAbs(0, 4);
    SearchApp.callLater("Generate Accessors", doc);
    final AJGenAccessors ga = (AJGenAccessors) SearchApp.waitFor(AJGenAccessors.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the user ticks the field by clicking its check box
        java.awt.Component c = ga.listPanel.listCanvas();
        c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 3, 1, false, 1));
        c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 3, 1, false, 1));
        ga.accessorBtn_actionPerformed(null);
      }
    });
    String text = doc.toString();
    assertTrue(text, text.contains("public void setSize( int size )\n\t{\n\t\tthis.size = size;\n\t}"));
    assertTrue(text, text.contains("public int getSize()\n\t{\n\t\treturn size;\n\t}"));
  }

  /** Add Bookmark at a line, then choosing it in Show Bookmarks puts the cursor back there. */
  @Test
  public void bookmarkLeadsBackToLine() throws Exception {
    File f = SearchApp.file("p/Hello.java");
    TextDocument doc = open(f).getDocument();
    doc.moveCursorAbs(2, 5);
    SearchApp.callLater("Add Bookmark", doc);
    SearchApp.answer("greeting", "Ok");
    SearchApp.call("Show Bookmarks", null, null);
    final AJBookmarks bm = (AJBookmarks) SearchApp.find(AJBookmarks.class);
    assertEquals("greeting  (Hello.java 5)", ((plugins.bookmarks.BookmarkItem) bm.lp.at(bm.lp.listSize() - 1)).getDisplayString());
    open(SearchApp.file("p/User.java"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        bm.lp.setSelectionIndex(bm.lp.listSize() - 1);
        bm.actionDClick(null, null);
      }
    });
    TextDocument now = EditFrame.Host().getCurrentEditFrame().getDocument();
    assertEquals("Hello.java", now.getFile().getName());
    assertEquals(5, now.cY());
  }
}
