package alvatix;

import Jxe.TextDocument;

import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * interface for a completion provider
 */
public interface ICompletionProvider
{
	/**
	 * get the possible completions
	 */
	public Vector keyTyped(StringBuffer buffer, KeyEvent key, TextDocument _doc);
	/**
	 * Returns completions when asked for explicitly rather than on a typed key.
	 */
	public Vector explicitCompletionRequest(TextDocument _doc);
	public void clientCompleted(String items);
}
