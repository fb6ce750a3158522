/*
 * Applies no colouring: highlightAll sets all lines to style 0, and processChange only repaints
 * lines y to yend when update is set and the view differs from the document.
 */
package Jxe;

public class NoHighlighter implements IHighlighter {
	public NoHighlighter() {
	}

	public void highlightAll(TextDocument doc) {
		for (int n = 0; n < doc.size(); n++) {
			AttributedTextLine line = doc.lineAt(n);
			line.setStyle(0,0,line.size());
		}
	}

	public void processChange(TextDocument doc, int y, int yend, int length,boolean insert, boolean update) {
		if ((update) && (doc.getView() != doc)) {
			doc.repaintLines(y, yend+1);
		}
	}
}
