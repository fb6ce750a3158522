/*
 * Declares no members, so it inherits all behavior from HtmlHighlighter unchanged.
 */
package Jxe.highlighters;

public class AjprHighlighter extends HtmlHighlighter
{

}
