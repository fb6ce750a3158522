package editapp;

import static org.junit.Assert.assertEquals;

import DalbeRen.JUnsafeTable;

import Jack.InputObject;
import Jack.ParserApplicationStub;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class JWJavaParserTest
{
  @BeforeClass
  public static void tables()
  {
    // The tables ship in the install tree; the tests run from the repository root.
    JWJavaParser.ResetParser("src/main/dist/java14.oos");
  }

  /** The tree walkers test node kinds by these numbers, so the tables must hand out the same ids. */
  @Test
  public void tablesGiveTheIdsTheWalkersUse() throws Exception
  {
    ParserApplicationStub p = JWJavaParser.getParser();
    Field[] f = JWJavaParser.class.getFields();
    for (int n = 0; n < f.length; n++)
    {
      if (f[n].getType() == int.class && f[n].getInt(null) != JWJavaParser.NOP)
        assertEquals(f[n].getName(), f[n].getInt(null), p.idFor(f[n].getName()));
    }
  }

  /** The local type map behind completion: arguments, a qualified declaration and a declaration list. */
  @Test
  public void parseFunctionMapsLocalTypes()
  {
    JUnsafeTable ht = new JUnsafeTable();
    Vector v = JWJavaParser.parseFunction(
      "void f(final int a, String[] b) { java.util.Vector v = new java.util.Vector(); int x = 1, y; }", ht, true);
    assertEquals(JWJavaParser.PROGRAM, ((InputObject)v.elementAt(0)).getIntVal());
    assertEquals("int", ht.get("a"));
    assertEquals("String[]", ht.get("b"));
    assertEquals("Vector", ht.get("v"));
    assertEquals("int", ht.get("x"));
    assertEquals("int", ht.get("y"));
  }
}
