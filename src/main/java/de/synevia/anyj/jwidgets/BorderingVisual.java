/*
 * A Visual that draws a colored border, sunken or raised by isPressed, in the parent's background
 * color; its preferred size is the mutable field d.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class BorderingVisual extends Visual {
  public boolean isPressed = false;
  public Dimension d = new Dimension();
  
  public BorderingVisual(Component p) {
    super(p);
  }
  public void paint (Graphics g, int w, int h) {
    g.setColor(parent.getBackground());
    JWidgetsUtil.PaintColoredBorder(g, 0, 0, w, h, isPressed, false);
  }

  public Dimension getPreferredSize () { return d; }
}
