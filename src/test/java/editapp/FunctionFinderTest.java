package editapp;

import static org.junit.Assert.assertEquals;

import DalbeRen.JArray;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class FunctionFinderTest
{
  @BeforeClass
  public static void tables()
  {
    // The tables ship in the install tree; the tests run from the repository root.
    JWJavaParser.ResetParser("src/main/dist/java14.oos");
  }

  static String data(String name)
  {
    return new File(FunctionFinderTest.class.getResource(name).getFile()).getAbsolutePath();
  }

  /** Two classes of one file become index entries: classes, fields, and methods with their argument lists. */
  @Test
  public void indexesClassesFieldsAndMethods()
  {
    String f = data("Shapes.java.txt");
    // The empty class list that rebuildIndex gives a fresh index when the application loads it.
    SourceBase.This().classDefs = new JArray();
    assertEquals(0, FunctionFinder.parse(f).errCnt);
    JArray defs = SourceBase.This().definitionsInFile(f);
    HashSet got = new HashSet();
    for (int n = 0; n < defs.size(); n++)
    {
      IndexEntry ie = (IndexEntry)defs.at(n);
      got.add(ie.fieldName() + " / " + ie.className().trim());
    }
    assertEquals(new HashSet(Arrays.asList(new String[] {
      "Shape / de.test.shapes", "count / Shape", "name / Shape", "label / Shape", "SIZES / Shape",
      "area(int w , String[] h) / Shape", "run() / Shape",
      "Circle / de.test.shapes", "radius / Circle", "parts(java.io.File f) / Circle"})), got);
  }

  /** A file that does not parse is counted as a parser error. */
  @Test
  public void countsParseErrors()
  {
    assertEquals(1, FunctionFinder.parse(data("Broken.java.txt")).errCnt);
  }
}
