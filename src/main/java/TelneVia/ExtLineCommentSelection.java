/*
 * Toggles a // comment on each selected line, or on the cursor's line when nothing is selected.
 * Updates stay locked during the loop, and the affected lines are unlocked and repainted in
 * finally.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtLineCommentSelection extends EditorExtension
{
public static ExtLineCommentSelection This = new ExtLineCommentSelection();
public boolean action( TextDocument doc, KeyboardEvent ke)
	{
	int sy = doc.selStartY();
	int ey = doc.selEndY();
	try
		{
		doc.lockUpdate( true);
		if( doc.hasSelection() == false )
			{
			sy = ey = doc.cY();
			}
		// A selection that ends at column 0 does not include that last line, and ey is kept at
		// least sy.
		if( doc.selEndX() == 0 ) ey--;
		if( ey < sy ) ey = sy;
		for( int n=sy; n<=ey; n++)
			{
			commentLine( doc, n);
			doc.highLightLine( n);
			}
		return false;
		}
	finally
		{
		doc.lockUpdate( false);
		doc.repaintLines( sy, ey+1);
		}
	}
	void commentLine( TextDocument doc, int line)
		{
		int x = doc.lineAt( line).getFirstChar();
		// The // test needs room for two characters from x. A shorter or empty line always gets //
		// inserted.
		if( x < doc.lineAt(line).size()-1 )
		{
			if( doc.charAt( x, line) == '/' && doc.charAt( x+1, line) == '/')
			{
			doc.delete( line, x, x+2);
			}
			else
			{
			// The marker goes in at the first non-blank column, so the line's indentation is kept.
			doc.insert( "//", 0, line, x);
			}
		}
		else
		{
		doc.insert( "//", 0, line, x);
		}
		}
public String description() { return "make current line commented"; }
public boolean allowMenu() { return false; }
public String menuString() { return "Line Comment"; }
}
