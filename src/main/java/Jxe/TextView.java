/*
 * Describes a view of a text document that the code can ask to redraw, scroll, page, lock against
 * updates or pass named actions to.
 */
package Jxe;

import java.awt.Frame;

public interface TextView
{
	public void updateView(final int startLine, final int endLine, final int bottomY, int topLine);

	public void adjustPosition(int old, int beu);

	public int visibleLines();

	public void page(int dir);

	public void lockUpdate(boolean b);

	public void propagateAction(String name, Object from, Object event);

	public void repaintAll();

	public void setOffset(int off);

	Frame getTopFrame();
}
