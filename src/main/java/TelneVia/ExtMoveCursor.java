/*
 * Moves the cursor in the direction set by the constructor or setArg. It moves one step, one page,
 * or to the start or end of the line. A direction name that matches none of these does nothing,
 * and action returns true either way.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

/**
 * Class that handles Cursor Functions
 */
public class ExtMoveCursor extends EditorExtension
{
String direction = "left";
public ExtMoveCursor()
	{}
public ExtMoveCursor( String arg)
	{
	direction = arg;
	}
public boolean action( TextDocument doc, KeyboardEvent ke)
	{
boolean sel = doc.hasSelection();

// When a selection existed, the cursor moves once, the selection is cleared, and it moves once
// more the same way.
if( "left".equals( direction) )
	{
	doc.moveCursor( -1, 0);
	if( sel )
		{
		doc.unsetSelection();
		doc.moveCursor( -1, 0);
		}
	}
else if( "right".equals( direction) )
	{
	doc.moveCursor( 1, 0);
	if( sel )
		{
		doc.unsetSelection();
		doc.moveCursor( 1, 0);
		}
	}
else if( "up".equals( direction) )
	{
	doc.moveCursor( 0, -1);
	if( sel )
		{
		doc.unsetSelection();
		doc.moveCursor( 0, -1);
		}
	}
else if( "down".equals( direction) )
	{
	doc.moveCursor( 0, 1);
	if( sel )
		{
		doc.unsetSelection();
		doc.moveCursor( 0, 1);
		}
	}
else if( "pgup".equals( direction) )
	{
	doc.pageUp();
	}
else if( "pgdown".equals( direction) )
	{
	doc.pageDown();
	}
else if( "home".equals( direction) )
	{
	// Home toggles. With first = 4, a cursor at column 10 goes to 4, and pressing again from 4
	// goes to 0.
	final int first = doc.lineAt(doc.cY()).getFirstChar();
	doc.moveCursorAbs( doc.cX() <= first ? 0 : first, doc.cY());
	}
else if( "end".equals( direction) )
	{
	final int last = doc.lineAt(doc.cY()).getLastChar();
	// End goes just past the last non-blank character. If the cursor is already past that point,
	// it goes to the line size, which takes in any trailing whitespace.
	doc.moveCursorAbs( doc.cX() > last ? doc.lineAt(doc.cY()).size() : last + 1, doc.cY());
	}
return true;
}
public String[] possibleArgs()
	{
	String args[] = { "up", "down", "left", "right", "home", "end", "pgup", "pgdown"};
	return args;
	}
public String getArg() { return direction; }
public void setArg( String value) { direction = value; }
public String description() { return "move the cursor up down left or right"; }
}
