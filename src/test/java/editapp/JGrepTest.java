package editapp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JGrepTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /** A regular expression over a folder: case folded, into subfolders only with recurse. */
  @Test
  public void regexGrepOverFolder() throws Exception {
    File root = tmp.getRoot();
    write(new File(root, "A.java"), "class A {\n  int count = 42;\n}\n");
    write(new File(root, "sub/B.java"), "class B { int COUNT=7; }\n");
    write(new File(root, "notes.xyz"), "count = 1\n"); // no source file type

    Vector rows = new JGrep().doGrep(root, "count\\s*=\\s*\\d+", true, false, false,
        new Vector(), null, false, true);
    assertEquals(2, rows.size());
    Object[] a = (Object[]) rows.elementAt(0);
    if (!"A.java".equals(a[0]))
      a = (Object[]) rows.elementAt(1);
    assertEquals(new File(root, "A.java").getAbsolutePath(), a[2]);
    assertEquals(Integer.valueOf(2), a[5]); // second line

    assertEquals(1, new JGrep().doGrep(root, "count\\s*=", false, false, false,
        new Vector(), null, false, true).size());
    assertEquals(1, new JGrep().doGrep(root, "count\\s*=", true, true, false,
        new Vector(), null, false, true).size()); // case kept: only A.java
  }

  /** A pattern that can match empty ends; a hit at the end of the text gets its end position. */
  @Test(timeout = 20000)
  public void regexMatchingEmptyEnds() throws Exception {
    File f = new File(tmp.getRoot(), "A.java");
    write(f, "ab");
    Vector rows = new JGrep().doGrep(f, "b?", false, true, false, new Vector(), null, false, true);
    assertEquals(3, rows.size()); // empty at 0, "b", empty at 2
    assertEquals(Integer.valueOf(2), ((Object[]) rows.elementAt(1))[7]);
  }

  /** A plain whole-word search finds a hit at the very start of the file. */
  @Test
  public void plainGrepFindsHitAtStart() throws Exception {
    File f = new File(tmp.getRoot(), "A.java");
    write(f, "count = 1;\nint count;\n");
    Vector rows = new JGrep().doGrep(f, "count", false, true, true, new Vector(), null, false, false);
    assertEquals(2, rows.size());
    assertEquals(Integer.valueOf(1), ((Object[]) rows.elementAt(0))[5]);
  }
}
