/*
 * Declares no members and extends JavaHighlighter directly rather than CHighlighter.
 */
package Jxe.highlighters;

public class HHighlighter extends JavaHighlighter
{

}
