/*
 * Unlocks updates, copies the selection to the clipboard, then calls insertAndMove with an empty
 * string, and returns true.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtCutCopy extends EditorExtension
{
public ExtCutCopy()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
	doc.lockUpdate( false);
	doc.clipboardCopy();
	doc.insertAndMove( "" );
	return true;
}
public String description() { return "copy the current selection to the clipboard and cut it after"; }
}
