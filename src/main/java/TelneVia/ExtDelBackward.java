/*
 * Deletes one step backward at the cursor through the document's deleteBackward, then returns
 * false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtDelBackward extends EditorExtension
{
public ExtDelBackward()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.deleteBackward();
return false;
}
public String description() { return "delete the character to the left of cursor"; }
}
