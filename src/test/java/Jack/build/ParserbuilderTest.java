package Jack.build;

import static org.junit.Assert.*;

import Jack.InputObject;

import DalbeRen.JUnsafeTable;

import editapp.JWJavaParser;

import java.io.File;

import org.junit.Test;

public class ParserbuilderTest {

	/** Tables built from the shipped grammar parse Java as the editor's parser does. */
	@Test(timeout = 120000)
	public void tablesFromTheShippedGrammarParseJava() throws Exception {
		File out = File.createTempFile("java14", ".oos");
		try {
			Parserbuilder.main(new String[] {"001_de/src/main/dist/java14.jack", out.getPath()});
			assertTrue(out.length() > 0);
			JWJavaParser.ResetParser(out.getPath());
			JUnsafeTable ht = new JUnsafeTable();
			java.util.Vector v = JWJavaParser.parseFunction("void f(int a) { String s = null; }", ht, true);
			assertEquals(JWJavaParser.PROGRAM, ((InputObject)v.elementAt(0)).getIntVal());
			assertEquals("String", ht.get("s"));
		} finally {
			JWJavaParser.ResetParser("001_de/src/main/dist/java14.oos");
			out.delete();
		}
	}
}
