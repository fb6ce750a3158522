package horst;

public class CenterView extends BlockView {

	public CenterView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
		m_alignment = 1;
	}

	protected boolean isWrappable() { return true; }

}
