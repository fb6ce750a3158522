/*
 * Serializable base for editor extensions, whose defaults handle no key event and offer no
 * arguments or description.
 */
package Jxe;

import java.io.Serializable;

public class EditorExtension implements Serializable
{
	public String menuString = null;
	public boolean action(TextDocument doc, KeyboardEvent ke)
	{
		return false;
	}
	public String description()
	{
		return "no description";
	}
	public String[] possibleArgs()
	{
		return null;	
	}
	public String getArg()
	{
		return null;	
	}
	public void setArg(String arg){}
}
