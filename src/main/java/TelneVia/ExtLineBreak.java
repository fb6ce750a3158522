/*
 * Calls the document's lineBreak at the cursor and returns true.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtLineBreak extends EditorExtension
{
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.lineBreak();
return true;
}
public String description() { return "move the cursor to the end of line"; }
}
