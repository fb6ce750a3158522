/*
 * Deletes the whole line at the cursor row cY, then returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtDelCurrentLine extends EditorExtension
{
public ExtDelCurrentLine()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.deleteLine( doc.cY() );
return false;
}
public String description() { return "delete current line"; }
}
