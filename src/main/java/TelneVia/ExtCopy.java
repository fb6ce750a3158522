/*
 * Copies the current selection to the clipboard through clipboardCopy and returns false. It is
 * offered in the menu as "copy".
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtCopy extends EditorExtension
{
public ExtCopy()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.clipboardCopy();
return false;
}
public String description() { return "copy the current selection to the clipboard"; }
public boolean allowMenu() { return true; }
public String menuString() { return "copy"; }
}
