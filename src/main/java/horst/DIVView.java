package horst;

/** 
 * A view for an HTML division element; its alignment is taken from the
 * "align" attribute.
 */
public class DIVView extends BlockView {
	
	public DIVView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	protected void init() {
		m_alignment = Utilities.setAlignmentProperty(false, LEFT_ALIGN, "align", m_elem.getAttributes());
	}

}
