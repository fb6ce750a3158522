/*
 * A canvas that fills its background inside a one-pixel black frame and keeps its own background
 * color, falling back to the inherited one while none is set.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class BorderingCanvas extends JCanvas {
  Visual v;
  Color bg;
  
  public void init () {
    super.init();
    setLayout(null);
    v = new BorderingVisual(this);
  };
  public void setBackground (Color c) {bg = c;};
  public Color getBackground () {return bg == null ? super.getBackground() : bg;};
  
  /**
   * Forwards to the BorderingVisual created in init.
   */
  public void setPressed (boolean b) {
    ((BorderingVisual)v).isPressed = b;
  }

  public void jwPaint (Graphics g) {
    Dimension d = size();
    g.setColor(getBackground());
    g.fillRect(1,1,d.width-2,d.height-2);
    g.setColor(Color.black);
    g.drawRect(0,0,d.width-1,d.height-1);
  }
}
