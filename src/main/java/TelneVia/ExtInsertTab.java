/*
 * Passes straight to the document's insertTab and returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtInsertTab extends EditorExtension
{
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.insertTab();
return false;
}
public String description() { return "insert a tab at cursorpos, or blockindent when multi-line selection"; }
}
