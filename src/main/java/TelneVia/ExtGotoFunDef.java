/*
 * Searches from the cursor with a DocumentStream for the nearest method header. If one is found,
 * it moves there with the folding-aware move. A null result leaves the cursor where it was.
 * Returns false.
 */
package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

import java.awt.Point;

public class ExtGotoFunDef extends EditorExtension
{
public ExtGotoFunDef()
	{}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
DocumentStream ds = new DocumentStream( doc, doc.cX(), doc.cY() );
Point pos = ds.searchFunctionHeader();
if( pos != null )
    {
    doc.moveCursorAbsWithFolding( pos.x, pos.y);
    }
return false;
}
public String description() { return "Moves the cursor up to the closest Method definition"; }
}
