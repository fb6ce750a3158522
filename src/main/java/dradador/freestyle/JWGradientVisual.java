/*
 * Paints a linear gradient between two colors, rotated by an angle, one pixel row at a time.
 * preProduction fixes the start and end RGB and a matrix that maps each pixel to a value from 0 to
 * 1000 along the rotated axis; getRGB blends the two colors by that value, and with dither above 0
 * a pseudo-random offset breaks up banding. Setters call invalidate only when a value really
 * changes.
 */
package dradador.freestyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A simple gradient visual using linear interpolation between two colors
 */
public class JWGradientVisual extends JWBasicICP
{
  public static float PI  = (float)Math.PI;
  public static float PI2 = (float)(Math.PI * 2);
  protected Color startcolor, endcolor;
  protected int[] line;
  protected float rotation;
  protected int srgb, ergb;
  protected JW2DMatrix mtx = null;
  protected int dither = 1;

  public JWGradientVisual(Color startcolor, Color endcolor)
  {
    this.setColors(startcolor, endcolor);
  }

  public JWGradientVisual()
  {
    this(Color.white, Color.black);
  }

  public void setColors(Color startcolor, Color endcolor)
  {
    if (JWUtil.changed(this.startcolor, startcolor) || JWUtil.changed(this.endcolor, endcolor)) invalidate();
    this.startcolor = startcolor;
    this.endcolor   = endcolor;
  }

  public Color getStartColor()
  {
    return startcolor;
  }

  public Color getEndColor()
  {
    return endcolor;
  }

  public float getRotation()
  {
    return rotation;
  }
  public void setRotation(int degrees)
  {
    setRotation((degrees * PI2) / 360.f);
  }

  public void setRotation(float radiant)
  {
    // Wraps the angle into [0, 2π): -π/2 gives -0.25 - floor(-0.25) = 0.75 turns, or 3π/2.
    radiant = (float)(((radiant / PI2) - Math.floor(radiant / PI2)) * PI2);
    if (this.rotation != radiant) invalidate();
    this.rotation = radiant;
  }
  public int getDither()
  {
    return dither;
  }
  public void setDither(int dither)
  {
    if (this.dither != dither) invalidate();
    this.dither = dither;
  }

  protected void preProduction()
  {
    offset = 0;
    // The buffer is reused while the width stays the same, so each produceLine call overwrites the
    // array it returned before.
    if (line == null || line.length != width) line = new int[width];

    if (startcolor != null && endcolor != null)
    {
      srgb = startcolor.getRGB();
      ergb = endcolor  .getRGB();
    }
    mtx = new JW2DMatrix().rotate(rotation).getReversed();
    // max and min start at 0 for the (0,0) corner and the other three corners widen them; shifting
    // by -min and scaling by 1000/(max-min) puts every pixel in 0..1000.
    double max=0, min=0, tmp;
    if ((tmp = mtx.transformY(0, height  )) > max) max = tmp; else if (tmp < min) min = tmp;
    if ((tmp = mtx.transformY(width, 0   )) > max) max = tmp; else if (tmp < min) min = tmp;
    if ((tmp = mtx.transformY(width, height   )) > max) max = tmp; else if (tmp < min) min = tmp;
    mtx.translate(0, -min);
    mtx.scale(1000/(max-min));
  }

  protected int[] produceLine(int y)
  {
    if (dither > 0)
    {
      for (int x=0; x<width; x++) line[x] = getDitherRGB(x, y, dither);
    }
    else for (int x=0; x<width; x++) line[x] = getRGB(x, y);
    return line;
  }

  public boolean producesSeperateLines() { return true; }

  public Color getColor(int x, int y)
  {
    // Returns white whenever either dimension is not positive.
    return width > 0 && height > 0 ?
      JWUtil.fakeAlphaColor(startcolor, endcolor, mtx.transformY(x, y), 1000) : Color.white;
  }

  public int getRGB(int x, int y)
  {
    return JWUtil.fakeAlphaColor (srgb,  ergb, mtx.transformY(x, y), 1000);
  }

  static int rand = (int)System.currentTimeMillis();

  public int getDitherRGB(int x, int y, int dither)
  {
    // rand steps a shared 15-bit linear congruential sequence; its low 5 bits less 8 add an offset
    // of -8 to 23 before clamping to 0..1000.
    y = mtx.transformY(x, y) + ((rand = (rand * 7621 + 1) & 0x7fff) & 31) - 8;
    if (y<0) y=0;
    if (y>1000) y = 1000;
    return JWUtil.fakeAlphaColor (srgb,  ergb, y, 1000);
  }

  public boolean prepareImage(java.awt.Dimension size)
  {
    setDimensions(size.width, size.height);
    if (needsRepaint())
    {
      image = createImage();
      JWUtil.readImage(image);
      return true;
    }
    return false;
  }

  public void paint(Graphics g, int width, int height, int x, int y, int w, int h)
  {
    // A missing image or a size change rebuilds the image, flushing the old one first.
    if (image == null || this.width != width || this.height != height)
    {
      setDimensions(width, height);
      if (image  != null) image.flush();
      image = createImage();
    }
    super.paint(g, width, height, x, y, w, h);
  }

  public Dimension minimumSize()
  {
    return JWUtil.zeroDimension;
  }

  public boolean isOpaque()
  {
    return true;
  }

}
