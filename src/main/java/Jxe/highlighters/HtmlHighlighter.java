/*
 * Colors HTML-like text one character at a time with a small state machine. Each line's histate
 * field carries the state from one line to the next. Full passes and change notices both go
 * through setLineStyle, which starts at the given line. It then keeps going past the end of the
 * change until a line ends in the state it already had stored.
 */
package Jxe.highlighters;

import Jxe.AttributedTextLine;
import Jxe.IHighlighter;
import Jxe.TextDocument;

public class HtmlHighlighter implements IHighlighter {
	public void highlightAll(TextDocument doc) {
		// Each line is passed as its own range; setLineStyle still runs into following lines while
		// their stored states differ.
		for (int n = 0; n < doc.size(); ++n) setLineStyle(doc, n, n, true);
	}
	public void processChange(TextDocument doc, int li, int yend, int length, boolean insert, 
		boolean update) {
		setLineStyle(doc, li, yend, update);
	}
	void setLineStyle(TextDocument doc, int li, int yend, boolean update) {
		try { 
		// 0:normal, 1:tag, 2:tag parameter, 3:special char, 4:entity, 5:comment
		// 6:parameter, 7:parameter value, 8:script, 
		int inc, style = 0; while (true) { AttributedTextLine line = doc.lineAt(li);
			// Each line starts in the state stored at the end of the line above, so the first line
			// starts at 0.
			if (li > 0) style = doc.lineAt(li-1).histate; 
			char pprev, prev='\0', c='\0';
			for (inc = 0; inc < line.size(); ++inc) {
				pprev=prev; prev=c; c = line.charAt(inc);
				// Script and comment states are tested first, so tags, quotes and '>' inside them
				// change nothing until "%>" or "-->".
				if (style == 8) {
					if (prev == '%' && c == '>') { line.setStyle(style, inc, inc+1);
						style = 0; continue; }
					line.setStyle(style, inc, inc+1);
				} else if (style == 5) {
					if (pprev == '-' && prev == '-' && c == '>') style = 0;
					line.setStyle(style, inc, inc+1);
				} else if (c == '\"' || c == '\'') {
					if (style == 7) { line.setStyle(style, inc, inc+1); style = 6; }
					else { if (style == 6) style = 7; line.setStyle(style, inc, inc+1); }
				} else if (style == 1 && c <= ' ') {
					line.setStyle(style = 6, inc, inc+1);
				} else if (c == '<') { line.setStyle(1, inc, inc+1); style = 1; 
				} else if (prev == '<' && c == '%') {
					// The '<' was already styled as a tag, so it is restyled as script together
					// with the '%'.
					if (inc-1 >= 0) line.setStyle(8, inc-1, inc);
					line.setStyle(style = 8, inc, inc+1);
				} else if (pprev == '<' && prev == '!' && c == '-') {
					if (inc-2 >= 0) line.setStyle(5, inc-2, inc);
					line.setStyle(style = 5, inc, inc+1);
				} else if (c == '>') { line.setStyle(1, inc, inc+1); style = 0; 
				} else { 
					if (prev == '=' && style == 6) style = 2; 
					else if (style == 2 && c <= ' ') style = 6;

					line.setStyle(style, inc, inc+1);
				} 
			}
			if (update) doc.repaintLines(li, li+1);
			// Stopping needs both a matching stored state and li beyond yend, so at least one line
			// after the change is always redone; any exception ends the pass silently.
			if (doc.lineAt(li).histate == style && li > yend) return;
			doc.lineAt(li).histate = (short)style; ++li; 
			if (li >= doc.size()) return;
		}
		} catch (Exception e) {}
	}
}
