/*
 * Declares no members; through CHighlighter it inherits JavaHighlighter's behavior unchanged.
 */
package Jxe.highlighters;

public class CppHighlighter extends CHighlighter

{

}
