/*
 * Deletes the cursor's line from the cursor column to the line's size, removing everything right
 * of the cursor, and returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtDelToLineEnd extends EditorExtension
{
public ExtDelToLineEnd()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.delete( doc.cY(), doc.cX(), doc.lineAt(doc.cY()).size());
return false;
}
public String description() { return "delete the character to the left of cursor"; }
}
