/*
 * Exercises TextDocument built from plain text. The tests cover grouped undo and redo, marking a
 * diff of two files and reducing a diff, replacing all matches, scanning Java for class and
 * package names, word-right movement, cancelling a save dialog, folding and trimming a selection.
 */
package Jxe;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class TextDocumentTest {

	public static TextDocument doc(String text) {
		TextDocument doc = new TextDocument();
		doc.init(null);
		doc.readFromByteArrayNoReplace(text.getBytes());
		return doc;
	}

	@Test
	public void typingIsUndoneAndRedoneAsOneStep() {
		TextDocument doc = doc("int a;\nint b;");
		// Lines split at newlines, so row 1 is "int b;" and column 4 is before "b".
		doc.moveCursorAbs(4, 1);
		// Everything between two markUndoDiff calls, here an insert and a line removal, must be
		// undone and redone as one step.
		doc.markUndoDiff();
		doc.insertAndMove("xy");
		doc.remLineAt(0);
		doc.markUndoDiff();
		assertEquals("int xyb;", doc.toString());
		doc.undo();
		assertEquals("int a;\nint b;", doc.toString());
		doc.redo();
		assertEquals("int xyb;", doc.toString());
	}

	@Test
	public void diffOfTwoTextsMarksRemovedAndAddedLines() throws Exception {
		File a = File.createTempFile("diffa", ".txt"), b = File.createTempFile("diffb", ".txt");
		Files.write(a.toPath(), "1\n2\n3\n4\n".getBytes());
		Files.write(b.toPath(), "1\nX\n3\n4\n5\n".getBytes());
		Vector entries = TextDocument.DiffExternal(a, b);
		TextDocument doc = new TextDocument(a);
		// Mark 1 stands for a line only in a and mark 2 for a line only in b, so "2" stays in the
		// text beside the added "X" and "5".
		doc.applyDiffEntries(entries);
		assertEquals("1\n2\nX\n3\n4\n5\n", doc.toString());
		assertEquals("\0\1\2\0\0\2\0", marks(doc));
		a.delete(); b.delete();
	}

	@Test
	public void unchangedLinesOfAChangeAreNoDiff() {
		TextDocument doc = doc("a\nb\nc\nb\nc2");
		doc.lineAt(1).mark('\1'); doc.lineAt(2).mark('\1');
		doc.lineAt(3).mark('\2'); doc.lineAt(4).mark('\2');
		// Removed b,c against added b,c2: one b becomes an unmarked line, leaving only c removed
		// and c2 added.
		doc.optimizeDiff();
		assertEquals("a\nb\nc\nc2", doc.toString());
		assertEquals("\0\0\1\2", marks(doc));
	}

	@Test
	public void removedLineLikeTheUnchangedLastLineStaysInTheDiff() {
		TextDocument doc = doc("a\nc\nc\ny\nc");
		doc.lineAt(1).mark('\1'); doc.lineAt(2).mark('\1');
		doc.lineAt(3).mark('\2'); doc.lineAt(4).mark('\2');
		// Removed c,c against added y,c: one c stays removed, y is added and the last c is
		// unmarked.
		doc.optimizeDiff();
		assertEquals("a\nc\ny\nc", doc.toString());
		assertEquals("\0\1\2\0", marks(doc));
	}

	@Test(timeout = 10000)
	public void replaceAllReplacesEveryMatch() {
		TextDocument doc = doc("a b");
		doc.replaceAll("b", "c");
		assertEquals("a c", doc.toString());
		doc = doc("abab x");
		// Adjacent matches in "abab" must both be replaced; the timeout ends the test if
		// replaceAll does not return.
		doc.replaceAll("ab", "c");
		assertEquals("cc x", doc.toString());
	}

	@Test(timeout = 10000)
	public void javaScanSkipsLiteralsAndEndsInAnOpenComment() {
		// The escaped quote and the escaped backslash must not end their literals, so "class X"
		// inside the string is not found, only Y.
		Vector v = DocumentStream.ScanClassDefs(doc("String s = \"\\\" class X\"; char c = '\\\\'; class Y {}"));
		assertEquals(1, v.size());
		assertEquals("Y", ((Object[])v.elementAt(0))[1]);
		assertEquals("", DocumentStream.ScanPackage(doc("/* open")));
	}

	@Test
	public void wordRightReachesTheEndOfTheDocument() {
		TextDocument doc = doc("int ab");
		// From column 4 of "int ab", both word-right actions must stop at column 6, the end of the
		// text.
		doc.moveCursorAbs(4, 0);
		KeyboardEvent ctrlRight = new KeyboardEvent(false, true, false, false, java.awt.event.KeyEvent.VK_RIGHT);
		new TelneVia.ExtStandardWordRight().action(doc, ctrlRight);
		assertEquals(6, doc.cX());
		doc.moveCursorAbs(4, 0);
		new TelneVia.ExtWordRight().action(doc, ctrlRight);
		assertEquals(6, doc.cX());
	}

	@Test(timeout = 20000)
	public void cancellingTheSaveDialogKeepsTheDocumentModified() throws Exception {
		TextDocument doc = doc("int a;");
		doc.insertAndMove("x");
		final java.awt.FileDialog[] shown = new java.awt.FileDialog[1];
		// Polls every 50 ms for a showing FileDialog and disposes it, so forcedSave sees a cancel
		// and leaves the document unsaved and modified.
		Thread canceller = new Thread() {
			public void run() {
				while (shown[0] == null) {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof java.awt.FileDialog && w.isShowing()) shown[0] = (java.awt.FileDialog) w;
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
				shown[0].dispose();
			}
		};
		canceller.setDaemon(true);
		canceller.start();
		doc.forcedSave();
		assertNull(shown[0].getFile());
		assertNull(doc.getFile());
		assertTrue(doc.isModified());
	}

	/**
	 * Joins each line's mark character in order, one per line, for comparison with strings like
	 * "\0\1\2".
	 */
	static String marks(TextDocument doc) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < doc.size(); i++) sb.append(doc.lineAt(i).getMark());
		return sb.toString();
	}

	@Test
	public void foldedMethodsOpenWhereTheCursorGoes() {
		String text = "class A {\n  void f() {\n    f();\n    f();\n  }\n  void g() {\n    g();\n  }\n}";
		TextDocument doc = doc(text);
		doc.collapseToLevel(2);
		assertEquals("class A {\n  void f() {\n  }\n  void g() {\n  }\n}", doc.toString());
		// With bodies folded, unfolded row 5, "void g() {", sits on folded row 3.
		assertEquals(3, doc.computeFoldedYFromUnfoldedY(5));
		// Moving to unfolded row 6 must open g's body so the cursor lands on "g();", while f stays
		// collapsed.
		doc.moveCursorAbsWithFolding(4, 6);
		assertEquals("g();", doc.lineAt(doc.cY()).toString().trim());
		assertTrue(doc.lineAt(1) instanceof CollapsedTextLine);
		doc.expandAll();
		assertEquals(text, doc.toString());
	}

	@Test
	public void selectionIsTrimmedToItsText() {
		TextDocument doc = doc("  int a;  \n   ");
		doc.setSelection(3, 1, 0, 0);
		// The selection covers the text with blanks around it; trimming must leave exactly "int
		// a;".
		doc.trimSelection();
		assertEquals("int a;", doc.getSelectionAsString());
	}
}
