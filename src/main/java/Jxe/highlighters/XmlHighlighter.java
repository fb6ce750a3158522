/*
 * Another HtmlHighlighter subclass with only a default constructor, so it inherits all
 * highlighting unchanged.
 */
package Jxe.highlighters;

public class XmlHighlighter extends HtmlHighlighter
{
	public XmlHighlighter()
	{
		super();
	}
}
