/*
 * View for elements that take no space and draw nothing: it has zero spans, a zero-size bounds at
 * the layout point, reports itself as not displayable, and has empty paint and focus-box methods.
 */
package horst;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class InvisibleView extends View {

  public InvisibleView(View parent, Element e, HTMLPane container) {
    super(parent, e, container);
  }

  protected int getMinimumSpan(int axis) {
    return 0;
  }

  protected int getPreferredSpan(int axis) {
    return 0;
  }

  protected boolean isDisplayableView() {
    return false;
  }

  protected Rectangle layout(int x, int y, int width, LayoutInfo info) {
    m_bounds.setBounds(x, y, 0, 0);
    return m_bounds;
  }

  public void paint(Graphics g, Shape shape) {

  }

  protected void paintFocusBox(Graphics g, Shape alloc) {

  }

}
