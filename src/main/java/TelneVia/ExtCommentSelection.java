package TelneVia;

import Jxe.DocumentStream;
import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtCommentSelection extends EditorExtension
{
/**
 * This shared instance can be called directly by other extensions.
 */
public static ExtCommentSelection This = new ExtCommentSelection();
public boolean action( TextDocument doc, KeyboardEvent ke)
{
	if( doc.hasSelection() == false )
	{
		return ExtLineCommentSelection.This.action( doc, ke);
	}
	else if( doc.getFile().getName().endsWith( ".java")
		|| doc.getFile().getName().endsWith( ".c")
		|| doc.getFile().getName().endsWith( ".cpp")
		|| doc.getFile().getName().endsWith( ".h")
		|| doc.getFile().getName().endsWith( ".hxx"))
	{
	return this.commentJava( doc, ke );
	}
	return this.commentMarkup( doc, ke );
}
boolean commentMarkup( TextDocument doc, KeyboardEvent ke)
	{
	int sy = doc.selStartY();
	int sx = doc.selStartX();
	int ex = doc.selEndX();
	int ey = doc.selEndY();
	int cx = doc.cX();
	int cy = doc.cY();
	// Steps back from the selection end over characters with code 32 or less, then forward one, so
	// ex,ey sits just after the last visible character.
	DocumentStream ds = new DocumentStream( doc, ex, ey);
	while( ds.readBackward() <= 32 );
	ds.read();
	ex = ds.posX();
	ey = ds.posY();
	// Moves forward from the start past whitespace and then back one, so sx,sy is on the first
	// visible character.
	ds.setPosition( sx, sy);
	while( ds.read() <= 32 );
	ds.readBackward();
	sx = ds.posX();
	sy = ds.posY();
	doc.unsetSelection();
	// Removal happens only when the trimmed text both starts with <!-- and ends with -->.
	if( ex > 2 && doc.charAt( ex-3, ey) == '-' && doc.charAt( ex-2, ey) == '-'
		 && doc.charAt( ex-1, ey) =='>' && doc.charAt( sx, sy) == '<'
		  && doc.charAt( sx+1, sy) =='!' && doc.charAt( sx+2, sy) == '-'
		  && doc.charAt( sx+3, sy) == '-'  )
		{// remove old comment
		doc.moveCursorAbs( sx, sy);
		doc.deleteForward();
		doc.deleteForward();
		doc.deleteForward();
		doc.deleteForward();
		// On a single line, deleting the four opening characters shifts the end left by 4.
		if( sy == ey ) ex -= 4;
		doc.moveCursorAbs( ex, ey);
		doc.deleteBackward();
		doc.deleteBackward();
		doc.deleteBackward();
		}
	else
		{
		doc.lockUpdate( true);
		// The closing marker goes in first, so inserting at the start cannot move the end
		// position.
		doc.moveCursorAbs( ex, ey);
		doc.insertAndMove( "-->");
		doc.moveCursorAbs( sx, sy);
		doc.lockUpdate( false);
		doc.insertAndMove( "<!--");
		doc.moveCursorAbs( cx, cy);
		}
	return false;
	}
boolean commentJava( TextDocument doc, KeyboardEvent ke)
{
	int sy = doc.selStartY();
	int sx = doc.selStartX();
	int ex = doc.selEndX();
	int ey = doc.selEndY();
	int cx = doc.cX();
	int cy = doc.cY();
	DocumentStream ds = new DocumentStream( doc, ex, ey);
	while( ds.readBackward() <= 32 );
	ds.read();
	ex = ds.posX();
	ey = ds.posY();
	ds.setPosition( sx, sy);
	while( ds.read() <= 32 );
	ds.readBackward();
	sx = ds.posX();
	sy = ds.posY();
	doc.unsetSelection();
	if( ex > 1 && doc.charAt( ex-2, ey) == '*' && doc.charAt( ex-1, ey) == '/'
		  && doc.charAt( sx, sy) =='/' && doc.charAt( sx+1, sy) == '*' )
		{// remove old comment
		doc.moveCursorAbs( sx, sy);
		doc.deleteForward();
		doc.deleteForward();
		if( sy == ey ) ex -= 2;
		doc.moveCursorAbs( ex, ey);
		doc.deleteBackward();
		doc.deleteBackward();
		}
	else
		{
		doc.lockUpdate( true);
		doc.moveCursorAbs( ex, ey);
		doc.insertAndMove( "*/");
		doc.moveCursorAbs( sx, sy);
		doc.lockUpdate( false);
		doc.insertAndMove( "/*");
		doc.moveCursorAbs( cx, cy);
		}
	return false;
}
public String description() { return "make current selection a comment"; }
public boolean allowMenu() { return true; }
public String menuString() { return "toggle Comment"; }
}
