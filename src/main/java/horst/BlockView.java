package horst;

import horst.parser.HTMLDefs;
import java.awt.Rectangle;

/**
 * A View object that represents a block of text, such as P.
 */
public class BlockView extends View {

	public BlockView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	protected boolean isNewlineView() { return true; }

	protected boolean isNextViewOnNewLine() { return true; }

	protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
		if (m_elem.getType() == HTMLDefs.NOFRAMES &&
			m_container.getFramesEnabled()) {
			m_bounds.setBounds(0, 0, 0, 0);
			return m_bounds;
		}
		return super.layout(x, y, width, info);
	}

}
