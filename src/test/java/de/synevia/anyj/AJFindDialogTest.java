package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import Jxe.TextDocument;
import editapp.EditApp;
import editapp.EditorApp;

/** The editor's own find dialog (Find Local in File) on a document open in the running program. */
public class AJFindDialogTest {

    @Test
    public void findSelectsTheNextMatchHonouringMatchCase() throws Exception {
        EditorApp.start();
        TextDocument doc = EditorApp.open("Find.java", "a foo\nFoo foo\n").getDocument();
        AJFindDialog find = AJFindDialog.CreateDialog(EditApp.App.getMainWindow(), false, false);
        find.initSearch(doc, "Foo");
        find.findAndSelectForward("Foo");
        assertEquals("foo", doc.getSelectionAsString());
        assertEquals(0, doc.cY());
        // Moves back to the start so the case-sensitive search begins before the earlier hit.
        doc.moveCursorAbs(0, 0);
        find.matchCaseBox.setSelected(true);
        find.findAndSelectForward("Foo");
        assertEquals(1, doc.cY());
        find.findAndSelectForward("Foo");
        assertFalse(doc.hasSelection());
        EditorApp.closeEditors();
    }
}
