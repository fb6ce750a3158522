/*
 * A block view whose contents are centre-aligned and wrappable.
 */
package horst;

public class CenterView extends BlockView {

	public CenterView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
		m_alignment = CENTER_ALIGN;
	}

	protected boolean isWrappable() { return true; }

}
