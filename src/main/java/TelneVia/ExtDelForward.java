/*
 * Deletes one step forward at the cursor through the document's deleteForward, then returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtDelForward extends EditorExtension
{
public ExtDelForward()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.deleteForward();
return false;
}
public String description() { return "delete the rightmost character to the cursor"; }
}
