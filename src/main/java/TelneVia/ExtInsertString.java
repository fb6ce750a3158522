/*
 * Unlocks updates, inserts the configured text at the cursor and moves past it, then returns
 * false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtInsertString extends EditorExtension
{
/**
 * Set through the constructor or setArg, and otherwise keeps this placeholder text.
 */
String insertText = "no String defined";
public ExtInsertString()
	{}
public ExtInsertString( String insertWhat)
	{
	insertText = insertWhat;
	}
public boolean action( TextDocument doc, KeyboardEvent ke)
{
doc.lockUpdate( false);
doc.insertAndMove( insertText);
return false;
}
public String getArg() { return insertText; }
public void setArg( String value) { insertText = value; }
public String description() { return "insert the given string at cursorposition"; }
}
