/*
 * Represents a line break as a zero-size view that pushes the following view onto a new line.
 * getBreakHeight gives the font's line height, or 0 when no metrics are available.
 */
package horst;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;

/** 
 * A view for a <BR> HTML element.
 */
public class BRView extends View {

	public BRView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	public int getBreakHeight() {
		int breakHeight = 0;

		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		if (fm != null)
			breakHeight = fm.getHeight();
		return breakHeight;
	}

	protected int getPreferredSpan(int axis) {
		return 0;
	}

	/**
	 * The break works through isNextViewOnNewLine, not by starting a line itself.
	 */
	public boolean isNewlineView() {
		return false;
	}

	public boolean isNextViewOnNewLine() {
		return true;
	}

	protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
		m_bounds = new Rectangle(x, y, 0, 0);
		return m_bounds;
	}

}
