/*
 * Inherits all behavior from XmlHighlighter and declares no members of its own.
 */
package Jxe.highlighters;

public class DbmHighlighter extends XmlHighlighter {
}
