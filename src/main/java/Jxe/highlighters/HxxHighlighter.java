/*
 * Inherits all behavior from HHighlighter and declares no members of its own.
 */
package Jxe.highlighters;

public class HxxHighlighter extends HHighlighter {
}
