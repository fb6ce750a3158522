/*
 * Unlocks updates and inserts the pressed key's character at the cursor, then returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtInsertEvt extends EditorExtension
{
public boolean action( TextDocument doc, KeyboardEvent ke)
{
	doc.lockUpdate( false);
// Control characters below space and Character.MAX_VALUE insert nothing.
if( ke.keyChar >= ' ' && ke.keyChar != '\t' && ke.keyChar < Character.MAX_VALUE)
{
doc.insertAndMove( ""+ke.keyChar);
}
return false;
}
public String description() { return "insert the default character for the pressed key"; }
}
