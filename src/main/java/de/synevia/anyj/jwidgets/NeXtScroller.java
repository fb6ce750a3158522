/*
 * Paints a scrollbar's track and thumb with a bevelled look, or with flat variants under the
 * Windows look and feel. init loads the colours into static fields, so every instance shares them
 * and the latest init wins. paintBackground draws the track through paintBaseFrame. paintButton
 * draws the thumb and calls paintIcon to fill it with a dotted texture.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.UIManager;

public class NeXtScroller extends CustomScroller
{
  /**
   * Resolved once, when the class is loaded.
   */
  public static Color background = JWColor.For("scrollbar.bg");
  /**
   * Static and unset until the first init; the three thumb colours come from UIManager and may be
   * null if those keys are absent.
   */
  private static Color shadowColor, highlightColor, darkShadowColor;
  private static Color thumbColor, thumbShadow, thumbHighlightColor;

  protected int scrollBarWidth;

  public void init()
  {
    super.init();
    scrollBarWidth = ScrollerPanel.BARSIZE;
    setBackground(JWColor.For("background"));
    shadowColor = JWColor.For("background.-");
    highlightColor = JWColor.For("background.+");
    darkShadowColor = JWColor.For("background.--");
    thumbColor = UIManager.getColor("ScrollBar.thumb");
    thumbShadow = UIManager.getColor("ScrollBar.thumbShadow");
    thumbHighlightColor = UIManager.getColor("ScrollBar.thumbHighlight");
  }

  /**
   * Translates by x,y without translating back; the callers here pass 0,0, so there is no net
   * shift.
   */
  static void drawDisabledBorder(Graphics g, int x, int y, int w, int h)
  {
    g.translate(x, y);
    g.setColor(JWColor.For("background.--"));
    g.drawRect(0, 0, w - 1, h - 1);
  }

  /**
   * Under the Windows look and feel, the track is a flat lighter fill with no bevel. Otherwise,
   * dark outer lines, inner shadow lines and, when vertical, a highlight on the right edge are
   * drawn.
   */
  public void paintBaseFrame(Graphics g, int width, int height)
  {
    if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
        UIManager.getLookAndFeel().getClass().getName()))
    {
      g.setColor(JWColor.For("background.+"));
      g.fillRect(0, 0, width, height);
      return;
    }
    g.setColor(getBackground());
    g.fillRect(0, 0, width, height);
    if (!isHorizontal)
    {
    	// Adding one shifts each edge line outward; for a 16-wide vertical bar the dark right line
    	// falls at x = 15 and the highlight at x = 16.
    	width++; height++;
      if (isEnabled())
      {
        g.setColor(darkShadowColor);
        g.drawLine(0, 0, 0, height - 1);
        g.drawLine(width - 2, 0, width - 2, height - 1);
        g.drawLine(2, height - 1, width - 1, height - 1);
        g.drawLine(2, 0, width - 2, 0);
        g.setColor(shadowColor);
        g.drawLine(1, 1, 1, height - 2);
        g.drawLine(1, 1, width - 3, 1);
        g.setColor(highlightColor);
        g.drawLine(width - 1, 0, width - 1, height - 1);
      }
      else
      {
        drawDisabledBorder(g, 0, 0, width, height);
      }
    }
    else
    {
 			height++; width++;
      if (isEnabled())
      {
        g.setColor(darkShadowColor);
        g.drawLine(0, 0, width - 1, 0);
        g.drawLine(0, 2, 0, height - 2);
        g.drawLine(0, height - 2, width - 1, height - 2);
        g.drawLine(width - 1, 2, width - 1, height - 1);
        g.setColor(shadowColor);
        g.drawLine(1, 1, width - 2, 1);
        g.drawLine(1, 1, 1, height - 3);
        g.drawLine(0, height - 1, width - 1, height - 1);
      }
      else
      {
        drawDisabledBorder(g, 0, 0, width, height);
      }
    }
  }

  /**
   * Draws nothing when disabled; under the Windows look and feel it overwrites the shared static
   * thumbColor and shifts the highlight by loff = 1.
   */
  public void paintButton(Graphics g, int width, int height, boolean pressed)
  {
    if (!isEnabled()) return;
    int loff = 0;
    if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
        UIManager.getLookAndFeel().getClass().getName()))
    {
      thumbColor = JWColor.For("background");
      loff = 1;
    }
    if (!isHorizontal)
    {
      // A thumb as long as the whole bar is not drawn.
      if (height >= getSize().height) return;
      width++;
      g.setColor(thumbColor);
      g.fillRect(0, 0, width - 2, height - 1);
      // The texture is inset 3 and 4 pixels, so it sits inside the thumb's bevel lines.
      paintIcon(g, 3, 4, width - 5, height - 7);
      g.setColor(thumbShadow);
      g.drawRect(0, 0, width - 2, height - 1);
      g.setColor(thumbHighlightColor);
      g.drawLine(1+loff, 1, width - 3, 1);
      g.drawLine(1+loff, 1, 1+loff, height - 2);
      g.setColor(thumbColor);
      g.drawRect(2+loff, 2, width - 5, height - 4);
      // The Windows variant adds black outer edges and a shaded inner line to give a raised button
      // look.
      if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
          UIManager.getLookAndFeel().getClass().getName()))
      {
        g.setColor(Color.black);
        g.drawLine(0, height, width, height);
        g.drawLine(width - 2, height, width - 2, 0);
        g.setColor(JWColor.For("background.-"));
        g.drawLine(2, height - 1, width - 3, height - 1);
        g.drawLine(width - 3, height - 1, width - 3, 1);
      }
    }
    else
    {
      if (width >= getSize().width) return;
      height++;
      g.setColor(thumbColor);
      g.fillRect(0, 0, width - 1, height - 2);
      paintIcon(g, 4, 3, width - 7, height - 5);
      g.setColor(thumbShadow);
      g.drawRect(0, 0, width - 1, height - 2);
      g.setColor(thumbHighlightColor);
      g.drawLine(1, 1+loff, width - 3+loff, 1+loff);
      g.drawLine(1, 1+loff, 1, height - 3);
      g.setColor(thumbColor);
      g.drawRect(2, 2+loff, width - 4, height - 5);
      if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
          UIManager.getLookAndFeel().getClass().getName()))
      {
        g.setColor(JWColor.For("background.-"));
        g.drawLine(1, height - 3, width - 2, height - 3);
        g.drawLine(width - 2, height, width - 2, 1);
        g.setColor(Color.black);
        g.drawLine(0, height - 2, width - 1, height - 2);
        g.drawLine(width - 1, height, width - 1, 0);
      }
    }
  }

  /**
   * Tiles 4 × 4 cells, with highlight dots at (0,0) and (2,2) and shadow dots at (1,1) and (3,3);
   * the translation is undone at the end. Under the Windows look and feel nothing is drawn.
   */
  public void paintIcon(Graphics g, int x0, int y0, int width, int height)
  {
    if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(
        UIManager.getLookAndFeel().getClass().getName()))
    {
      return;
    }
    g.translate(x0, y0);
    g.setColor(thumbColor);
    g.fillRect(0, 0, width, height);
    g.setColor(thumbHighlightColor);
    for (int x = 0; x < width; x += 4)
    {
      for (int y = 0; y < height; y += 4)
      {
        g.drawLine(x, y, x, y);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);
      }
    }
    g.setColor(thumbShadow);
    for (int x = 0; x < width; x += 4)
    {
      for (int y = 0; y < height; y += 4)
      {
        g.drawLine(x + 1, y + 1, x + 1, y + 1);
        g.drawLine(x + 3, y + 3, x + 3, y + 3);
      }
    }
    g.translate( -x0, -y0);
  }

  public void paintBackground(Graphics g)
  {
    // Paints the frame over the component's full current size.
    Dimension d = getSize();
    paintBaseFrame(g, d.width, d.height);
  }

}
