package horst;

/**
 * Receives the href of the link under the mouse on move and on press.
 */
public interface LinkListener
{
	/**
	 * Called when the mouse is moved over a link
	 */
	public  void mouseOverLink(String href);

	/**
	 * Called when the mouse is clicked over a link
	 */
	public boolean mousePressedOverLink(String href);

	
}
