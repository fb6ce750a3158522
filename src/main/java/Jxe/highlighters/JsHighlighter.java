/*
 * Adds no behaviour of its own, so every highlighting step comes from JavaHighlighter.
 */
package Jxe.highlighters;

public class JsHighlighter extends JavaHighlighter
{

	public JsHighlighter()
	{
		super();
	}

}
