/*
 * Deletes everything from column 0 up to the cursor on its line, then puts the cursor at column 0.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtDelToLineStart extends EditorExtension
{
public ExtDelToLineStart()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
// The end is clamped to the line size because the cursor column can lie past the end of the line.
doc.delete( doc.cY(), 0, Math.min( doc.cX(), doc.lineAt(doc.cY()).size()));
doc.moveCursorAbs( 0, doc.cY());
return false;
}
public String description() { return "delete the character to the left of cursor"; }
}
