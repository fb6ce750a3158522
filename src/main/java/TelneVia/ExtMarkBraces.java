/*
 * Selects the innermost bracket pair around the cursor or selection. It first scans backward,
 * weighing openers against closers, until it finds an unmatched opener. It then scans forward from
 * the end until it finds an unmatched closer, and selects between the two. Only characters whose
 * style is 0 are counted.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtMarkBraces extends EditorExtension
{
public static ExtMarkBraces This = new ExtMarkBraces();
public boolean action( TextDocument doc, KeyboardEvent ke)
	{
	int x, y, rCnt = 0;
	if( doc.hasSelection() )
		{
		x = doc.selStartX();
		y = doc.selStartY();
		}
	else
		{
		x = doc.cX();
		y = doc.cY();
		}
	// rCnt goes negative at the first unmatched opener. For "f(a(b)|": ')' makes it 1, '(' makes
	// it 0, and the next '(' makes it -1, which stops the scan on that character.
	while( y >= 0 && rCnt >= 0 )
		{
		if( --x < 0 )
			{
			if(--y >= 0 )
				{
				x = doc.lineAt(y).size();
				}
			else
				{
				x = 0;
				}
			}
		if( y >= 0 && doc.styleAt( x,y) == 0 )
		    {
			switch( doc.charAt( x, y) )
				{
				case '[':
				case '(':
				case '{': rCnt--; break;
				case '}':
				case ')':
				case ']': rCnt++; break;
				}
			}
		}
	final int xl = x, yu = Math.max( 0, y);

	if( doc.hasSelection() )
		{
		x = doc.selEndX();
		y = doc.selEndY();
		}
	else
		{
		x = doc.cX();
		y = doc.cY();
		}
	rCnt = 0;
	// x advances after counting, so the scan stops just past the unmatched closer and the
	// selection includes it.
	while( y < doc.size() && rCnt >= 0 )
		{
		if( doc.styleAt( x,y) == 0 )
		    {
			switch( doc.charAt( x, y) )
				{
				case '[':
				case '(':
				case '{': rCnt++; break;
				case '}':
				case ')':
				case ']': rCnt--; break;
				}
			}
		x++;
		if( x >= doc.lineAt(y).size() )
			{
			y++;
			x = 0;
			}
		}
	y = Math.min( doc.size()-1, y);

	doc.moveCursorAbs( xl, yu);
	doc.setSelection( xl, yu, x, y);
	return false;
	}
}
