/*
 * Maps a text string to an integer type code for highlighting.
 */
package Jxe;

public interface ISyntaxHighlighter {
	public int typeOf(String text);
}
