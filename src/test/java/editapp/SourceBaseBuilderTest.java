package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.synevia.anyj.AJSourceIndexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceBaseBuilderTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Update Source Index over a folder: its sources and archives are read into the index and count as up to date. */
  @Test
  public void indexesFolder() throws Exception {
    JWJavaParser.ResetParser(new File("src/main/dist/java14.oos").getAbsolutePath());
    // a running program of other tests in this JVM gets its application and index back afterwards
    EditApp running = EditApp.App;
    SourceBase runningIndex = SourceBase.SoleInstance;
    AJSourceIndexer runningIndexer = AJSourceIndexer.This;
    try {
      indexesFolder(new EditApp());
    }
    finally {
      EditApp.App = running;
      SourceBase.SoleInstance = runningIndex;
      AJSourceIndexer.This = runningIndexer;
    }
  }

  void indexesFolder(EditApp app) throws Exception {
    app.indexer = new AJSourceIndexer();
    File src = new File(tmp.getRoot(), "p/Hello.java");
    src.getParentFile().mkdirs();
    FileWriter w = new FileWriter(src);
    w.write("package p;\npublic class Hello {\n  public int count;\n}\n");
    w.close();
    // an archive holding one public class
    File jar = new File(tmp.getRoot(), "lib.jar");
    JarOutputStream jo = new JarOutputStream(new FileOutputStream(jar));
    jo.putNextEntry(new ZipEntry("editapp/JGrep.class"));
    InputStream in = JGrep.class.getResourceAsStream("JGrep.class");
    for (int c = in.read(); c >= 0; c = in.read())
      jo.write(c);
    jo.close();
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
    assertFalse(sb.shouldUpdate(src));
    String entry = jar.getAbsolutePath() + "(editapp/JGrep.class)";
    assertEquals("JGrep", ((IndexEntry) sb.classDefinitionsIn(entry).at(0)).realClassName());
    assertFalse(sb.shouldUpdate(jar));
  }
}
