/*
 * A view for anchor content that only differs from the base View by reporting itself as wrappable.
 */
package horst;

public class AnchorView extends View {

	public AnchorView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	protected boolean isWrappable() { return true; }

}
