/*
 * A block view for quoted text, indented on all sides by the fixed insets (10, 20, 10, 20) and
 * marked wrappable.
 */
package horst;

public class BlockQuoteView extends BlockView {

	public BlockQuoteView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	protected void init() {
		// add indentation
		setInsets(10, 20, 10, 20);
	}

	protected boolean isWrappable() { return true; }

}
