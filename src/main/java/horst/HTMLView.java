/*
 * Block view that reports itself as a floater clearer and resets its state before delegating each
 * layout pass to BlockView.
 */
package horst;

import java.awt.Rectangle;

public class HTMLView extends BlockView {

  public HTMLView(View parent, Element e, HTMLPane container) {
    super(parent, e, container);
  }

  protected boolean isFloaterClearer() {
    return true;
  }

  protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
    reset();
    super.layout(x, y, width, info);
    return m_bounds;
  }

}
