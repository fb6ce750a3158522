/*
 * Loads a file into the document through its load method and returns false.
 */
package TelneVia;

import Jxe.EditorExtension;
import Jxe.KeyboardEvent;
import Jxe.TextDocument;

public class ExtLoad extends EditorExtension
{
public String lastFile, lastPath;
public ExtLoad()
	{
	}

public boolean action( TextDocument doc, KeyboardEvent ke)
{
	doc.load();
	return false;
}
public String description() { return "load a text-file by opening a file requester"; }
}
