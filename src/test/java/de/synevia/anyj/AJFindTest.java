package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.SearchResultItem;

import editapp.EditApp;
import editapp.SearchApp;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Searching in the running program: text, file-name, syntax and member-reference search. */
public class AJFindTest {

  @BeforeClass
  public static void app() throws Exception {
    SearchApp.start();
  }

  /** Opens a workspace file with the cursor at (col, line). */
  static TextDocument open(String rel, int col, int line) throws Exception {
    TextDocument doc = SearchApp.open(SearchApp.file(rel)).getDocument();
    doc.moveCursorAbs(col, line);
    return doc;
  }

  /** Calls the service, presses Find in the panel it opens and returns the rows once the search ended. */
  static Vector search(String service, Object sel, Class panel) throws Exception {
    SearchApp.call(service, sel, null);
    return search((AJFindPanel) SearchApp.find(panel));
  }

  /** Runs the panel's search (as its Find button) and returns its rows when it ended. */
  static Vector search(final AJFindPanel p) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p.actionProcess(null, null);
      }
    });
    return waitFor(p);
  }

  static Vector waitFor(AJFindPanel p) throws Exception {
    for (int n = 0; n < 200 && p.thread != null; n++)
      Thread.sleep(50);
    Thread.sleep(100);
    return p.resTree.getList();
  }

  static String rows(Vector v) {
    String s = "";
    for (int n = 0; n < v.size(); n++)
      s += ((SearchResultItem) v.elementAt(n)).getFile() + ":" + ((SearchResultItem) v.elementAt(n)).getLineStart() + ":" + ((SearchResultItem) v.elementAt(n)).getColStart() + " " + ((SearchResultItem) v.elementAt(n)).getDisplayString() + "\n";
    return s;
  }

  /** Find in Directory on the word under the cursor lists each line; choosing a hit opens it. */
  @Test
  public void findInDirectoryListsHitsAndOpensLine() throws Exception {
    open("p/Hello.java", 17, 14); // on "println"
    Vector hits = search("Find in Directory", SearchApp.file("p"), AJFindPanel.class);
    assertEquals(rows(hits), 2, hits.size()); // the comment and the call
    assertTrue(rows(hits).contains("Hello.java:15:16"));
    open("p/User.java", 0, 0);
    final AJFindPanel p = (AJFindPanel) SearchApp.find(AJFindPanel.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p.resTree.setSelectionIndex(1);
        p.listSelection(null, null);
      }
    });
    TextDocument doc = EditFrame.Host().getCurrentEditFrame().getDocument();
    assertEquals("Hello.java", doc.getFile().getName());
    assertEquals(14, doc.cY());
  }

  /** Find Files matches the wildcard against file names. */
  @Test
  public void findFilesByName() throws Exception {
    search("Find Files in Directory", SearchApp.ws, AJFindInFiles.class);
    AJFindInFiles p = (AJFindInFiles) SearchApp.find(AJFindInFiles.class);
    p.searchField.setText("Us*r.java");
    Vector hits = search(p);
    assertEquals(1, hits.size());
    assertTrue(rows(hits), rows(hits).startsWith(SearchApp.file("p/User.java").getAbsolutePath()));

    // a '$' as in the names of nested classes is a plain character
    File dir = java.nio.file.Files.createTempDirectory("names").toFile();
    new File(dir, "Outer.class").createNewFile();
    new File(dir, "Outer$Inner.class").createNewFile();
    search("Find Files in Directory", dir, AJFindInFiles.class);
    p = (AJFindInFiles) SearchApp.find(AJFindInFiles.class);
    p.searchField.setText("Outer$*");
    hits = search(p);
    assertEquals(rows(hits), 1, hits.size());
    assertTrue(rows(hits), rows(hits).startsWith(new File(dir, "Outer$Inner.class").getAbsolutePath()));
  }

  /** Find in File with a selection in that file marks the hits inside it, on middle lines at any column. */
  @Test(timeout = 60000)
  public void findInFileMarksTheHitsInsideTheSelection() throws Exception {
    TextDocument doc = open("p/Hello.java", 0, 0);
    doc.setSelection(20, 12, 10, 17); // from "public void run() {" to "count = count + 1;"
    SearchApp.call("Find in File", SearchApp.file("p/Hello.java"), null);
    AJFindPanel p = (AJFindPanel) SearchApp.find(AJFindPanel.class);
    p.searchField.setText("name");
    Vector hits = search(p);
    String marked = "";
    for (int n = 0; n < hits.size(); n++)
      if (((SearchResultItem) hits.elementAt(n)).getIsSel())
        marked += ((SearchResultItem) hits.elementAt(n)).getLineStart() + " ";
    assertEquals(rows(hits), "15 17 ", marked);
  }

  /** Stop during a search ends its thread before the search is through and sets Find and Stop back. */
  @Test(timeout = 60000)
  public void stopEndsARunningSearch() throws Exception {
    // 3000 files of 200 lines, which take the search most of a second
    File dir = java.nio.file.Files.createTempDirectory(SearchApp.ws.getParentFile().toPath(), "many").toFile();
    for (int n = 0; n < 3000; n++) {
      File f = new File(dir, "d" + n / 100 + "/F" + n + ".java");
      f.getParentFile().mkdirs();
      java.nio.file.Files.write(f.toPath(), ("class F" + n + " { int stopHere; }\n" + "// a line of text\n".repeat(200)).getBytes());
    }
    SearchApp.call("Find in Directory", dir, null);
    final AJFindPanel p = (AJFindPanel) SearchApp.find(AJFindPanel.class);
    p.searchField.setText("stopHere");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p.actionProcess(null, null);
      }
    });
    Thread search = p.thread;
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p.actionStop(null, null); // as the Stop button
      }
    });
    search.join(5000);
    assertTrue(!search.isAlive() && p.thread == null);
    Vector hits = waitFor(p);
    assertTrue(hits.size() + " hits", hits.size() < 3000);
    assertTrue(p.findBtn.isEnabled() && !p.stopBtn.isEnabled());
  }

  /** A syntax search for calls of a method finds the calls, not the comment. */
  @Test
  public void syntaxSearchFindsCallsOnly() throws Exception {
    open("p/User.java", 15, 5); // on "getSize"
    Vector hits = search("Find Syntax Pattern in Dir", SearchApp.file("p"), AJSemanticFind.class);
    assertEquals(rows(hits), 2, hits.size());
    assertTrue(rows(hits).contains("User.java:6:"));
    assertTrue(rows(hits).contains("User.java:7:"));
  }

  /** Member references are type-aware: getSize on Hello, not on Dimension. */
  @Test
  public void memberReferencesOfTheRightType() throws Exception {
    TextDocument doc = open("p/User.java", 15, 5);
    Vector hits = search("Find Member References in Dir", doc, AJFindUsage.class);
    assertEquals(rows(hits), 1, hits.size());
    assertTrue(rows(hits).contains("User.java:6:15"));
  }

  /** On a call the method is looked for, not a field whose name starts alike. */
  @Test(timeout = 60000)
  public void memberReferencesOfACallBesideALikeNamedField() throws Exception {
    SearchApp.write("fu/Box.java", "package fu;\n\npublic class Box {\n  public int sizeLimit;\n  public int size() { return 1; }\n}\n");
    SearchApp.write("fu/Use.java", "package fu;\n\nclass Use {\n  int all(Box b) {\n    return b.size ();\n  }\n}\n");
    SearchApp.index();
    TextDocument doc = open("fu/Use.java", 14, 4); // on "size"
    Vector hits = search("Find Member References in Dir", doc, AJFindUsage.class);
    assertEquals(rows(hits), 1, hits.size());
    assertTrue(rows(hits), rows(hits).contains("Use.java:5:"));
  }

  /** Find with "ignore Comments" lists the call, not the comment. */
  @Test(timeout = 60000)
  public void findIgnoringComments() throws Exception {
    open("p/Hello.java", 17, 14); // on "println"
    SearchApp.call("Find in Directory", SearchApp.file("p"), null);
    AJFindPanel p = (AJFindPanel) SearchApp.find(AJFindPanel.class);
    p.ignoreCommentsChk.setPressed(true);
    Vector hits = search(p);
    assertEquals(rows(hits), 1, hits.size());
    assertTrue(rows(hits), rows(hits).contains("Hello.java:15:"));
  }

  /** A regular expression hit shows its own line and number; choosing it goes to that line. */
  @Test(timeout = 60000)
  public void regexHitShowsItsOwnLine() throws Exception {
    open("p/Hello.java", 17, 14);
    SearchApp.call("Find in Directory", SearchApp.file("p"), null);
    final AJFindPanel p = (AJFindPanel) SearchApp.find(AJFindPanel.class);
    p.regexpChk.setPressed(true);
    p.searchField.setText("println\\(");
    SearchResultItem hit = (SearchResultItem) search(p).elementAt(0);
    assertTrue(hit.getDisplayString(), hit.getDisplayString().endsWith("(15)"));
    assertEquals("System.out.println(\"hello \" + name);", ((de.synevia.anyj.jwidgets.ListItem) hit.contents()[0]).getDisplayString());
    open("p/User.java", 0, 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        p.resTree.setSelectionIndex(0);
        p.listSelection(null, null);
      }
    });
    TextDocument doc = EditFrame.Host().getCurrentEditFrame().getDocument();
    assertEquals("Hello.java", doc.getFile().getName());
    assertEquals(14, doc.cY());
  }
}
