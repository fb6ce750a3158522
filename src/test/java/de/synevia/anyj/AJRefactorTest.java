/*
 * Runs refactorings in the live application started by SearchApp and checks the exact text they
 * leave in files or documents. Rename Class and Rename Member start a search in their panel on
 * another thread. Those tests wait until the panel's thread field is null, check the hit count,
 * then replace all on the event thread. Introduce Local Var and ExtractMethod act on a selection
 * in an opened document, and their dialogs are filled and applied on the event thread. Class setup
 * switches the compile options to a source path computed from the mounted folders, so indexing
 * covers the files written into the SearchApp workspace.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SearchApp;
import editapp.SourceBase;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Refactoring in the running program: rename class, extract method, introduce local variable. */
public class AJRefactorTest {

  @BeforeClass
  public static void app() throws Exception {
    SearchApp.start();
    // Compile Options: source path computed from the mounted folders
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AJCompileAndBuild.This.plugBtn.setSelected(true);
      }
    });
    // The only mounted folder is the SearchApp workspace, so the computed path is that folder
    // followed by one path separator.
    assertEquals(SearchApp.ws.getAbsolutePath() + File.pathSeparator, AJCompileAndBuild.This.getSourcePathAndCompute());
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  static TextDocument open(File f) throws Exception {
    return SearchApp.open(f).getDocument();
  }

  @Test
  public void renameClassRenamesFileAndReferences() throws Exception {
    File foo = SearchApp.write("r1/Foo.java", "package r1;\n\npublic class Foo {\n  Foo next;\n}\n");
    File user = SearchApp.write("r1/FooUser.java", "package r1;\n\nclass FooUser {\n  Foo f = new Foo();\n}\n");
    SearchApp.index();
    // The lookup finds Foo's definition only after SearchApp.index has built the index over the
    // new files.
    IndexEntry ie = SourceBase.This().getPossibleClassDefFor("Foo", foo.getAbsolutePath());
    SearchApp.call("Rename Class", ie, null);
    final AJRenameClass rc = (AJRenameClass) SearchApp.find(AJRenameClass.class);
    Thread.sleep(300); // the panel starts its search once more after opening
    // Waits up to 200 × 50 ms, ten seconds, for the search thread field to become null, which
    // marks the end of the search.
    for (int n = 0; n < 200 && rc.thread != null; n++)
      Thread.sleep(50);
    assertEquals(4, rc.resTree.listSize()); // declaration, field type, and the two in FooUser
    rc.setReplaceText("Bar");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // replaceAll runs on the event thread; besides editing the text it renames Foo.java to
        // Bar.java, as the asserts below show.
        rc.replaceAll();
      }
    });
    File bar = SearchApp.file("r1/Bar.java");
    assertFalse(foo.exists());
    assertEquals("package r1;\n\npublic class Bar {\n  Bar next;\n}\n", read(bar));
    assertEquals("package r1;\n\nclass FooUser {\n  Bar f = new Bar();\n}\n", read(user));
    // The index knows the class under its new name once the rename is done.
    assertTrue(SourceBase.This().isClass("Bar"));
  }

  /** Runs Introduce Local Var on the selection and applies its dialog with the given name. */
  static void introduceLocal(TextDocument doc, final String name) throws Exception {
    // callLater queues the service, and waitFor blocks until its dialog exists, so the name is set
    // only on a built dialog.
    SearchApp.callLater("Introduce Local Var", doc);
    final AJIntroduceLocal il = (AJIntroduceLocal) SearchApp.waitFor(AJIntroduceLocal.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        il.nameTxt.setText(name);
        il.applyBtn_actionPerformed(null);
      }
    });
  }

  @Test
  public void introduceLocalVariable() throws Exception {
    File f = SearchApp.write("r2/Calc.java", "package r2;\n\nclass Calc {\n  int calc(int a, int b) {\n    return a * 2 + b;\n  }\n}\n");
    TextDocument doc = open(f);
    doc.setSelection(11, 4, 16, 4); // "a * 2"
    introduceLocal(doc, "twice");
    // A computed expression is declared as Object; a literal gets its own type, as
    // introduceLocalOfOneLiteral shows. Here the declaration is indented with two tabs and placed
    // before the return.
    assertEquals("package r2;\n\nclass Calc {\n  int calc(int a, int b) {\n\t\tObject twice = a * 2;\n    return twice + b;\n  }\n}\n", doc.toString());
  }

  @Test(timeout = 60000)
  public void introduceLocalGoesBeforeTheStatementThatUsesIt() throws Exception {
    File f = SearchApp.write("r5/Shapes.java", "package r5;\n\nclass Shapes {\n  int area() { return 1; }\n  int sum(Shapes s) {\n    int total = 0;\n    total = total + s.area() * 2 + 1;\n    return total;\n  }\n}\n");
    TextDocument doc = open(f);
    // "    total = total + " is 20 characters, and "s.area() * 2" is 12 more, ending at 32.
    doc.setSelection(20, 6, 32, 6); // "s.area() * 2"
    introduceLocal(doc, "twice");
    // The declaration goes directly before the assignment that uses the selection, indented with
    // one tab here.
    assertEquals("package r5;\n\nclass Shapes {\n  int area() { return 1; }\n  int sum(Shapes s) {\n    int total = 0;\n\tObject twice = s.area() * 2;\n    total = total + twice + 1;\n    return total;\n  }\n}\n", doc.toString());
  }

  @Test(timeout = 60000)
  public void introduceLocalOfOneLiteral() throws Exception {
    File f = SearchApp.write("r6/Calc.java", "package r6;\n\nclass Calc {\n  int calc(int a, int b) {\n    return a * 2 + 7;\n  }\n}\n");
    TextDocument doc = open(f);
    // "    return a * 2 + " is 19 characters, so 19 to 20 selects only the 7.
    doc.setSelection(19, 4, 20, 4); // "7"
    introduceLocal(doc, "seven");
    assertEquals("package r6;\n\nclass Calc {\n  int calc(int a, int b) {\n\t\tint seven = 7;\n    return a * 2 + seven;\n  }\n}\n", doc.toString());
  }

  @Test(timeout = 60000)
  public void introduceLocalOfTheLeftPartOfADifferenceAndSum() throws Exception {
    File f = SearchApp.write("r7/Calc.java", "package r7;\n\nclass Calc {\n  int calc(int a, int b, int c) {\n    return a - b + c;\n  }\n}\n");
    TextDocument doc = open(f);
    doc.setSelection(11, 4, 16, 4); // "a - b", grouped first as in Java
    introduceLocal(doc, "diff");
    assertEquals("package r7;\n\nclass Calc {\n  int calc(int a, int b, int c) {\n\t\tObject diff = a - b;\n    return diff + c;\n  }\n}\n", doc.toString());
  }

  @Test
  public void extractMethod() throws Exception {
    File f = SearchApp.write("r3/Calc.java", "package r3;\n\nclass Calc {\n  int calc(int a, int b) {\n    int s = a * 2;\n    System.out.println(s + b);\n    return s;\n  }\n}\n");
    TextDocument doc = open(f);
    doc.setSelection(0, 5, 0, 6); // the println line
    SearchApp.callLater("ExtractMethod", doc);
    final AJExtractMethod em = (AJExtractMethod) SearchApp.waitFor(AJExtractMethod.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        em.nameTxt.setText("print");
        em.applyBtn_actionPerformed(null);
      }
    });
    // The extracted method takes the locals it reads, b and s, as parameters. It returns void and
    // is appended at the end of the class with tab indentation.
    assertEquals("package r3;\n\nclass Calc {\n  int calc(int a, int b) {\n    int s = a * 2;\n    print( b, s );\n    return s;\n  }\n\n"
        + "\tvoid print( int b, int s )\n\t{\n\t\tSystem.out.println(s + b);\n\t}\n}\n", doc.toString());
  }

  @Test
  public void renameMemberOnlyOnItsType() throws Exception {
    File c = SearchApp.write("r4/Counter.java", "package r4;\n\npublic class Counter {\n  public int size() { return 1; }\n}\n");
    File u = SearchApp.write("r4/Use.java", "package r4;\n\nclass Use {\n  int all(Counter c, java.util.Vector v) {\n    return c.size() + v.size();\n  }\n}\n");
    SearchApp.index();
    // Keeps the last method among Counter's definitions; the file declares only size.
    DalbeRen.JArray defs = SourceBase.This().definitionsInFile(c.getAbsolutePath());
    IndexEntry size = null;
    for (int n = 0; n < defs.size(); n++)
      if (((IndexEntry) defs.at(n)).isMethod())
        size = (IndexEntry) defs.at(n);
    SearchApp.call("Rename Member", size, null);
    final AJFindUsage fu = (AJFindUsage) SearchApp.find(AJFindUsage.class);
    // The pause gives the queued search time to start before the loop polls for its end.
    Thread.sleep(500); // the search starts again from a queued job
    for (int n = 0; n < 200 && fu.thread != null; n++)
      Thread.sleep(50);
    // Two hits, the declaration and c.size(); v.size() is on a Vector, so it is not a hit and
    // replaceAll leaves it as it is.
    assertEquals(2, fu.resTree.listSize());
    fu.setReplaceText("count");
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        fu.replaceAll();
      }
    });
    assertEquals("package r4;\n\npublic class Counter {\n  public int count() { return 1; }\n}\n", read(c));
    assertEquals("package r4;\n\nclass Use {\n  int all(Counter c, java.util.Vector v) {\n    return c.count() + v.size();\n  }\n}\n", read(u));
  }
}
