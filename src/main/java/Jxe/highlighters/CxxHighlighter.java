/*
 * Inherits all behavior from CppHighlighter and declares no members of its own.
 */
package Jxe.highlighters;

public class CxxHighlighter extends CppHighlighter {
}
