/*
 * Builds parser tables with Parserbuilder and then uses them. Tables from the shipped Java grammar
 * must drive the editor's Java parser. Tables from a small two-letter grammar must parse text with
 * ignored blanks. A parser fed by a token stream that is not a Scanner must hand that stream to
 * its error handler.
 */
package Jack.build;

import static org.junit.Assert.*;

import Jack.ErrorHandler;
import Jack.InputObject;
import Jack.JackInputStream;
import Jack.JackParser;
import Jack.PInputStack;
import Jack.ParserApplicationStub;
import Jack.Scanner;
import Jack.StringInputStream;

import DalbeRen.JUnsafeTable;

import editapp.JWJavaParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ParserbuilderTest {

	/** Tables built from the shipped grammar parse Java as the editor's parser does. */
	@Test(timeout = 120000)
	public void tablesFromTheShippedGrammarParseJava() throws Exception {
		// The tables go to a temporary file, which must be non-empty before the editor's parser is
		// reset to load it.
		File out = File.createTempFile("java14", ".oos");
		try {
			Parserbuilder.main(new String[] {"src/main/dist/java14.jack", out.getPath()});
			assertTrue(out.length() > 0);
			JWJavaParser.ResetParser(out.getPath());
			JUnsafeTable ht = new JUnsafeTable();
			// Parsing a function must give a PROGRAM node first and record the local s with its
			// declared type String in the table.
			java.util.Vector v = JWJavaParser.parseFunction("void f(int a) { String s = null; }", ht, true);
			assertEquals(JWJavaParser.PROGRAM, ((InputObject)v.elementAt(0)).getIntVal());
			assertEquals("String", ht.get("s"));
		} finally {
			// Resets back to the shipped tables, so later tests parse with them and not with the
			// deleted temporary file.
			JWJavaParser.ResetParser("src/main/dist/java14.oos");
			out.delete();
		}
	}

	/** A grammar with a one-symbol ignore and no lambda list: blanks are skipped and the last rule is kept. */
	@Test(timeout = 120000)
	public void singleIgnoreAndLastRuleOfAGrammarWithoutLambdaList() throws Exception {
		File gram = File.createTempFile("abgram", ".jack");
		File out = File.createTempFile("abgram", ".oos");
		try {
			FileWriter w = new FileWriter(gram);
			// In "a b" the blank matches WS and is ignored; the two letters need both X rules and
			// the last rule, PROGRAM ::= PROGRAM PROGRAM, to join them.
			w.write("scanner\npublic\n A ::= 'a' ;\n B ::= 'b' ;\n WS ::= ' ' ;\nignore WS ;\nend scanner\n"
				+ "parser\n ^PROGRAM ::= X ;\n ^PROGRAM ::= PROGRAM PROGRAM ;\n X ::= A ;\n X ::= B ;\nend parser\n");
			w.close();
			Parserbuilder.main(new String[] {gram.getPath(), out.getPath()});
			ParserApplicationStub p = ParserApplicationStub.LoadFrom(out);
			p.setErrorHandler(new ErrorHandler());
			p.setInput(StringInputStream.StreamFromStream(new ByteArrayInputStream("a b".getBytes())));
			assertNotNull(p.parse());
		} finally {
			gram.delete();
			out.delete();
		}
	}

	/** A parser set up on a token stream that is not a Scanner reports a parse error to its handler. */
	@Test(timeout = 120000)
	public void parseErrorOnAStreamThatIsNoScannerIsReported() throws Exception {
		File gram = File.createTempFile("abgram", ".jack");
		try {
			FileWriter w = new FileWriter(gram);
			w.write("scanner\npublic\n A ::= 'a' ;\n B ::= 'b' ;\n WS ::= ' ' ;\nignore WS ;\nend scanner\n"
				+ "parser\n ^PROGRAM ::= A B ;\nend parser\n");
			w.close();
			JackParser.Init();
			// This first parser reads characters only to supply a Scanner, whose methods the
			// wrapper below forwards.
			ParserApplicationStub chars = JackParser.ConstructParserFrom(gram.getPath(), new ErrorHandler(), null);
			chars.setInput(StringInputStream.StreamFromStream(new ByteArrayInputStream("b a".getBytes())));
			final Scanner sc = (Scanner)chars.getScanner();
			// The anonymous class forwards each call to the scanner, so tokens behave like it but
			// are not a Scanner.
			JackInputStream tokens = new JackInputStream() {
				public String symbolFor(int symId) { return sc.symbolFor(symId); }
				public int idFor(String symbol) { return sc.idFor(symbol); }
				public int idBase() { return sc.idBase(); }
				public int primitiveRead() { return sc.primitiveRead(); }
				public InputObject read() { return sc.read(); }
				public void pushBack(int cnt) { sc.pushBack(cnt); }
				public int position() { return sc.position(); }
				public int filePosition() { return sc.filePosition(); }
				public int linePosition() { return sc.linePosition(); }
				public int colPosition() { return sc.colPosition(); }
			};
			ParserApplicationStub p = JackParser.ConstructParserFrom(gram.getPath(), new ErrorHandler(), tokens);
			final JackInputStream[] reported = new JackInputStream[1];
			// The grammar asks for A then B, so "b a" fails; the handler keeps the stream it gets,
			// which must be the wrapper itself.
			p.setErrorHandler(new ErrorHandler() {
				public void parserError(ParserApplicationStub parser, PInputStack stack, Scanner scan, JackInputStream input) {
					reported[0] = input;
				}
			});
			assertNull(p.parse());
			assertSame(tokens, reported[0]);
		} finally {
			gram.delete();
		}
	}
}
