/*
 * Bundles the font and the foreground and background colors of one style index; equals compares
 * all three.
 */
package Jxe;

import java.awt.Color;
import java.awt.Font;

public class CharAttr {

  public Font font;
  public Color fg, bg;

  public CharAttr(Font f, Color ff, Color b) {
    font = f;
    fg = ff;
    bg = b;
  }

  public boolean equals(Object o) {
    CharAttr c = (CharAttr) o;
    return c.font.equals(font) && c.fg.equals(fg) && c.bg.equals(bg);

  }


}
