/*
 * Highlighter contract: one pass over a whole TextDocument, plus per-change processing.
 */
package Jxe;

public interface IHighlighter {
	public void highlightAll(TextDocument doc);
	public void processChange(TextDocument doc, int anx, int any, int aheight, boolean where, boolean column);
}
