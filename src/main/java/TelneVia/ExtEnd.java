/*
 * Clears the selection and moves the cursor to the last line, at that line's last-character column
 * clamped to at least 0, then returns true.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtEnd extends EditorExtension
{
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.unsetSelection();
doc.moveCursorAbs( Math.max( 0, doc.getLastCharX( doc.size()-1)), doc.size()-1);
return true;
}
public String description() { return "move the cursor to the end of line"; }
}
