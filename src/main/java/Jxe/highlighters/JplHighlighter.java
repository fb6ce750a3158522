package Jxe.highlighters;

import Jxe.AttributedTextLine;
import Jxe.IHighlighter;
import Jxe.TextDocument;

/**
 * Lines get style 7 outside <% %> and 0 inside. histate holds the style in effect at the start of
 * each line.
 */
public class JplHighlighter implements IHighlighter {

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#highlightAll(Jxe.TextDocument)
	 */
	public void highlightAll(TextDocument doc) {
		for (int n = 0; n < doc.size(); n+=10) {
			setLineStyle(doc, n, n+10, true);
		}
	}

	/* (non-Javadoc)
	 * @see Jxe.IHighlighter#processChange(Jxe.TextDocument, int, int, int, boolean, boolean)
	 */
	public void processChange(TextDocument doc, int y, int yend,
			int length, boolean insert, boolean update) {
		// Restarts one line earlier, moving up past lines whose last character sits at column 0.
		y = Math.max(y-1, 0);
		while (y > 0 && doc.getLastCharX(y) == 0) y--;
		setLineStyle(doc, y, yend+1, update);

	}
	
	
	void setLineStyle(TextDocument doc, int li, int yend, boolean update) {
		try {
			for (;;) {
			AttributedTextLine line = doc.lineAt(li);
			char c = 0;
			char prev = 0;
			char pprev = 0;
			int style = line.histate;
			if (li == 0)
				style = 7;
			for (int n = 0; n < line.size(); n++) {
				pprev = prev;
				prev = c;
				c = line.charAt(n);
				if (prev == '<' && c == '%')
					style = 0;
				if ((prev == '>' && pprev == '%') || (c == '>' && prev == '%'))
					style = 7;
				line.setStyle(style, n, n+1);
			}
			if (update)
				doc.repaintLines(li, li+1);
			// Continues to the next line while it is below yend or its stored start state differs.
			// Each line is handled by one pass of the loop.
			if (li < doc.size()-1 && 
					(doc.lineAt(li+1).histate != style || li < yend)) {
				doc.lineAt(li+1).histate = (short)style;
				li++;
			} else {
				break;
			}
			}
		} catch (Exception ex) {
			
		}
	}
}
