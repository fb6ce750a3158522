/*
 * Inherits all highlighting from XmlHighlighter unchanged, adding no members.
 */
package Jxe.highlighters;

public class XslHighlighter extends XmlHighlighter {

}
