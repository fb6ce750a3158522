package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtHome extends EditorExtension
{
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.unsetSelection();
// Jumps to the start of the document and drops any selection.
doc.moveCursorAbs( 0, 0);
return true;
}
public String description() { return "move cursor to 0,0"; }
}
