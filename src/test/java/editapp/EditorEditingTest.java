/*
 * Opens small files in editors of the running program through EditorApp and checks editing done by
 * the services its menus call. The tests cover cut, paste and undo, a line over 1024 characters,
 * syntax colouring by file type, region formatting, folding and the split editor, an abbreviation
 * typed as key events, and an inline template. The program is started once before the tests, and
 * afterwards the editors are closed without saving.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Jxe.AttributedTextLine;
import Jxe.TextDocument;
import de.synevia.anyj.application.EditFrame;

/** Editing jobs on files opened in the running program, through the services its menus call. */
public class EditorEditingTest {

    static final String HELLO = "package demo;\n\npublic class Hello {\nint count;\n// say it\npublic void greet() {\n"
        + "System.out.println(\"hi\");\n}\n}\n";

    @BeforeClass
    public static void startApp() throws Exception {
        EditorApp.start();
    }

    @AfterClass
    public static void closeEditors() throws Exception {
        EditorApp.closeEditors();
    }

    @Test
    public void cutPasteAndUndoThroughTheEditServices() throws Exception {
        TextDocument doc = EditorApp.open("Cut.java", "int a;\nint b;\n").getDocument();
        doc.setSelection(5, 0, 4, 0);
        // Each markUndoDiff records an undo point, so Undo below reverts only the paste and leaves
        // the cut in place.
        doc.markUndoDiff();
        assertTrue(EditorApp.run(" Cut", doc));
        assertEquals("int ;", doc.lineAt(0).toString());
        doc.moveCursorAbs(4, 1);
        assertTrue(EditorApp.run(" Paste", doc));
        assertEquals("int ab;", doc.lineAt(1).toString());
        doc.markUndoDiff();
        assertTrue(EditorApp.run("Undo/Redo Undo", doc));
        assertEquals("int ;\nint b;\n", doc.toString());
        // The document stays modified because the cut is not undone.
        assertTrue(doc.isModified());
    }

    @Test
    public void lineLongerThan1024IsCutAndPastedWhole() throws Exception {
        // The first line is 1101 characters long: x followed by 1100 y.
        String text = "x" + "y".repeat(1100) + "\nend\n";
        TextDocument doc = EditorApp.open("Long.txt", text).getDocument();
        doc.setSelection(0, 1, 1, 0);
        assertTrue(EditorApp.run(" Cut", doc));
        assertEquals("xend", doc.lineAt(0).toString());
        doc.moveCursorAbs(1, 0);
        assertTrue(EditorApp.run(" Paste", doc));
        assertEquals(text, doc.toString());
        // The second cut takes the whole restored first line, from column 1101 back to column 0
        // without its line break, and pastes it at the start again.
        doc.setSelection(1101, 0, 0, 0);
        assertTrue(EditorApp.run(" Cut", doc));
        doc.moveCursorAbs(0, 0);
        assertTrue(EditorApp.run(" Paste", doc));
        assertEquals(text, doc.toString());
    }

    @Test
    public void javaFileIsColouredByKindOfText() throws Exception {
        TextDocument doc = EditorApp.open("Colour.java", HELLO).getDocument();
        AttributedTextLine decl = doc.lineAt(2), comment = doc.lineAt(4), call = doc.lineAt(6);
        assertNotEquals(decl.styleAt(0), decl.styleAt(13));          // "public" vs "Hello"
        assertNotEquals(comment.styleAt(3), decl.styleAt(13));       // comment
        assertNotEquals(call.styleAt(20), call.styleAt(0));          // string vs name
        TextDocument sql = EditorApp.open("Colour.sql", "select a from t;\n").getDocument();
        // A .sql file gets a highlighter of a different class than a .java file.
        assertNotEquals(sql.getHighlighter().getClass(), doc.getHighlighter().getClass());
    }

    @Test
    public void formatRegionIndentsBlocks() throws Exception {
        TextDocument doc = EditorApp.open("Format.java", HELLO).getDocument();
        assertTrue(EditorApp.run("Edit Format Region", doc));
        // With no selection set, Format Region indents the whole file: one tab inside the class
        // and two inside the method.
        assertEquals("\tint count;", doc.lineAt(3).toString());
        assertEquals("\t\tSystem.out.println(\"hi\");", doc.lineAt(6).toString());
    }

    @Test
    public void foldingCollapsesMethodBodiesAndSplitShowsTheFile() throws Exception {
        EditFrame ef = EditorApp.open("Fold.java", HELLO);
        TextDocument doc = ef.getDocument();
        assertTrue(EditorApp.run("Folding Collapse All", doc));
        // Collapsed method bodies drop out of toString, so the println text shows whether the body
        // is folded.
        assertFalse(doc.toString().contains("println"));
        assertTrue(EditorApp.run("Folding Expand All", doc));
        assertTrue(doc.toString().contains("println"));
        File f = doc.getFile();
        javax.swing.SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Split Window Show in Splitted Editor").doProcess(f, f));
        assertEquals(HELLO, EditApp.App.jol.secondEditor.getDocument().toString());
        javax.swing.SwingUtilities.invokeAndWait(() -> EditApp.App.getServiceNamed("Split Window Hide Splitted Editor").doProcess(null, null));
    }

    @Test
    public void abbreviationTypedInTheEditorRunsItsService() throws Exception {
        EditFrame ef = EditorApp.open("Abbrev.java", "class A {\n\n}\n");
        // Giving the template service the abbreviation psvm and rebuilding the abbreviation map
        // lets the typed text reach that service.
        EditApp.App.getServiceNamed("Insert Template main").setAbbrev("psvm");
        EditApp.ServReg.updateAbbrevMap();
        ef.getDocument().moveCursorAbs(0, 1);
        java.awt.Component canvas = ef.editPanel.getEditCanvas();
        for (char c : "psvm ".toCharArray())
            javax.swing.SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(
                new java.awt.event.KeyEvent(canvas, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c)));
        assertEquals("public static void main(String[] args) {", ef.getDocument().lineAt(1).toString());
    }

    @Test
    public void inlineTemplateIsInsertedAtTheCursor() throws Exception {
        TextDocument doc = EditorApp.open("Tpl.java", "class T {\n\n}\n").getDocument();
        doc.moveCursorAbs(0, 1);
        assertTrue(EditorApp.run("Insert Template main", doc));
        assertEquals("class T {\npublic static void main(String[] args) {\n    \n}\n\n}\n", doc.toString());
        assertEquals(4, doc.cX());
        assertEquals(2, doc.cY());
    }
}
