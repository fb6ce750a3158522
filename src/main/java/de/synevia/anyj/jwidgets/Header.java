/*
 * Holds one table header cell: its text, an optional associated object, a pressed flag and a size
 * measured lazily. paint draws it as a raised bevel, or as a sunken bevel with the text shifted
 * one pixel when pressed.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class Header {
  String s;
  boolean isPressed;
  /**
   * A zero size means it is measured from the font at the first paint. The width is the text width
   * plus 6 on each side, and the height is the max ascent plus 6.
   */
  Dimension size = new Dimension(0, 0);
  Point org = new Point(0, 0);
  Object assoc;
  int orgPos;

  public Header(String text, Object _assoc) {
    s = text;
    assoc = _assoc;
  }

  /**
   * Falls back to the header text when no associated object was given.
   */
  public Object getAssoc() {
    return assoc == null ? s : assoc;
  }

  public boolean isPressed() {
    return isPressed;
  }

  public void setPressed(boolean b) {
    isPressed = b;
  }

  public void paint(Graphics g) {
    if (size.width == 0)
      size.width = g.getFontMetrics().stringWidth(s) + 12;
    if (size.height == 0)
      size.height = g.getFontMetrics().getMaxAscent() + 6;
    g.setColor(JTableHeader.headerfore);
    g.fillRect(0, 0, size.width, size.height);
    g.setColor(JTableHeader.headertext);
    // A pressed header draws its text one pixel right and down to look pushed in.
    int off = (isPressed ? 1 : 0);
    g.drawString(s, 6 + off, g.getFontMetrics().getMaxAscent() + off);
    // d aliases size rather than copying it. The decrement here and the increment at the end must
    // stay paired, or the stored size shrinks on every paint.
    Dimension d = size;
    d.width--;
    d.height--;
    // The light and dark edges swap between the raised and the pressed look.
    if (!isPressed) {
      g.setColor(JWColor.For("background.++"));
      g.drawLine(0, 0, d.width, 0);
      g.drawLine(0, 0, 0, d.height);
      g.setColor(Color.gray);
      g.drawLine(1, d.height - 1, d.width - 1, d.height - 1);
      g.drawLine(d.width - 1, d.height - 1, d.width - 1, 1);
      g.setColor(Color.black);
      g.drawLine(0, d.height, d.width, d.height);
      g.drawLine(d.width, d.height, d.width, 0);
    } else {
      g.setColor(Color.black);
      g.drawLine(0, 0, d.width, 0);
      g.drawLine(0, 0, 0, d.height);
      g.setColor(Color.gray);
      g.drawLine(1, 1, d.width - 1, 1);
      g.drawLine(1, 1, 1, d.height - 1);
      g.setColor(JWColor.For("background.++"));
      g.drawLine(0, d.height, d.width, d.height);
      g.drawLine(d.width, d.height, d.width, 0);
    }
    d.width++;
    d.height++;
  }
}
