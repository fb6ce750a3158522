package plugins.vcontrolui;

import static org.junit.Assert.*;

import Jxe.TextDocument;
import Jxe.TextDocumentTest;

import de.synevia.anyj.jwidgets.DefaultClassCreator;

import org.junit.Test;

public class SimpleFileDiffPanelTest {

	/** Next, with the cursor in a changed block that runs to the last line, leaves the cursors where they are. */
	@Test
	public void nextFromChangedBlockAtTheEndStaysPut() {
		SimpleFileDiffPanel p = new SimpleFileDiffPanel();
		p.init(DefaultClassCreator.This);
		TextDocument a = TextDocumentTest.doc("a\nb\nc\nd"), b = TextDocumentTest.doc("a\nb\nx\ny");
		p.setDocuments(a, b, "A", "B");
		a.moveCursorAbs(0, 2);
		p.actionNext(null, null);
		assertEquals(2, a.cY());
	}
}
