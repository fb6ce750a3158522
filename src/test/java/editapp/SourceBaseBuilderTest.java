package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.synevia.anyj.AJSourceIndexer;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceBaseBuilderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Update Source Index over a folder: the classes and members of its sources land in the index. */
  @Test
  public void indexesFolder() throws Exception {
    JWJavaParser.ResetParser(new File("001_de/src/main/dist/java14.oos").getAbsolutePath());
    EditApp app = new EditApp();
    app.indexer = new AJSourceIndexer();
    File src = new File(tmp.getRoot(), "p/Hello.java");
    src.getParentFile().mkdirs();
    FileWriter w = new FileWriter(src);
    w.write("package p;\npublic class Hello implements Runnable {\n  public int count;\n"
        + "  public void run() { }\n  public static String greet(String who) { return who; }\n}\n");
    w.close();
    SourceBase.SoleInstance = null; // a fresh index bound to this application
    SourceBase sb = SourceBase.This();
    sb.rebuildIndex();
    assertTrue(sb.shouldUpdate(src));

    Vector dirs = new Vector();
    dirs.addElement(tmp.getRoot().getAbsolutePath());
    app.indexer.buildSynchronous(dirs, app.indexer);

    String path = src.getAbsolutePath();
    assertEquals("Hello", ((IndexEntry) sb.classDefinitionsIn(path).at(0)).realClassName());
    assertEquals("p", ((IndexEntry) sb.classDefinitionsIn(path).at(0)).realPackage());
    assertEquals(4, sb.definitionsInFile(path).size()); // class, field and two methods
    assertFalse(sb.shouldUpdate(src));
  }
}
