/*
 * Subclasses HtmlHighlighter without overrides, so it highlights exactly as HtmlHighlighter does.
 */
package Jxe.highlighters;

public class JspHighlighter extends HtmlHighlighter
{

	public JspHighlighter()
	{
		super();
	}
}
