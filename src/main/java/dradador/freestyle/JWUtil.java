/*
 * Static helpers for AWT code that share mutable static state: console messages go to out and
 * print only while msg is true, createImage(width, height) needs component set and otherwise
 * returns null, and image loading uses an instance of this class as its observer. The rest covers
 * integer math, a null-aware change test, packed-RGB blending and scaling, and a greater-or-equal
 * test over numbers or strings.
 */
package dradador.freestyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.PrintStream;

/**
 * the usefull stuff that didn't fit anywhere else
 */
public class JWUtil implements ImageObserver
{
  public static Dimension zeroDimension  = new Dimension(0, 0);
  public static Point     zeroPoint      = new Point    (0, 0);
  public static ImageObserver dummyObserver = new JWUtil();
  public static Image         dummyImage    = null;
  public static Toolkit toolkit = Toolkit.getDefaultToolkit();
  public static boolean msg = true;
  public static PrintStream out = System.out;
  public static Component component = null;
  /**
   * jdk11 is true when String reports at least one implemented interface; netscare is true when
   * the java.vendor property contains "etscape" after its first character.
   */
  public static boolean jdk11 = "".getClass().getInterfaces().length > 0;
  public static boolean netscare = System.getProperty("java.vendor", "").indexOf("etscape") > 0;

  public static void msg(String msg)
  {
    msg(out, msg);
  }

  public static void msg(PrintStream out, String msg)
  {
    if(JWUtil.msg) out.println(msg);
  }

  public static void str(String msg)
  {
    str(out, msg);
  }

  public static void str(PrintStream out, String msg)
  {
    if(JWUtil.msg) out.print(msg);
  }

  public static void mex(Exception ex)
  {
    out.println("Exception: "+ ex.getMessage());
    ex.printStackTrace(out);
  }

  public static int gcd(int a, int b)
  {
    // Euclid by alternating remainders on absolute values: gcd(12, 18) takes 18 % 12 = 6, then 12
    // % 6 = 0, and returns 0 + 6 = 6; a zero argument returns the other value.
    if ((a = Math.abs(a)) > (b = Math.abs(b))) for (;b!=0 && (a %= b)!=0; b %= a);
    else                                       for (;a!=0 && (b %= a)!=0; a %= b);
    return a + b; // one of both is zero here
  }

  public static boolean changed(Object ref, Object obj)
  {
    // True unless both are the same reference or equal; two nulls count as unchanged, one null as
    // changed.
    return (ref != obj && (ref == null || obj == null || !ref.equals(obj)));
  }

  public static int binlog(int bit)
  {
    // Binary search for the highest set bit: 80 (0x50) passes the 0xf0f0f0f0 and 0xcccccccc masks
    // for 4 + 2 = 6; zero gives 0.
    int log=0;
    if ((bit & 0xffff0000) != 0) { bit &= 0xffff0000; log += 16; }
    if ((bit & 0xff00ff00) != 0) { bit &= 0xff00ff00; log +=  8; }
    if ((bit & 0xf0f0f0f0) != 0) { bit &= 0xf0f0f0f0; log +=  4; }
    if ((bit & 0xcccccccc) != 0) { bit &= 0xcccccccc; log +=  2; }
    if ((bit & 0xaaaaaaaa) != 0) { bit &= 0xaaaaaaaa; log +=  1; }
    return log;
  }

  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
  {
    // Returning false on error, abort or a complete image stops further updates; otherwise AWT
    // keeps reporting.
    if ((infoflags & ImageObserver.ERROR) != 0) return false;
    if ((infoflags & ImageObserver.ABORT) != 0) return false;
    if ((infoflags & ImageObserver.ALLBITS) != 0) return false;
    return true;
  }

  public static Image createImage(int width, int height)
  {
    return component != null ? component.createImage(width, height) : null;
  }

  public static Image createImage(ImageProducer source)
  {
    return toolkit.createImage(source);
  }

  public static FontMetrics getFontMetrics(String name, int style, int size)
  {
    return toolkit.getFontMetrics(new Font(name, style, size));
  }

  public static Color fakeAlphaColor(Color color, Color back, int alpha, int base)
  {
    return new Color(fakeAlphaColor(color.getRGB(), back.getRGB(), alpha, base));
  }

  public static int fakeAlphaColor(int crgb, int brgb, int alpha, int base)
  {
    // Blends each channel in place as back + (color - back) * alpha / base, fully opaque: red 0xff
    // over 0 at alpha 500, base 1000 gives 0x7f.
    int res = 255 << 24;
    res |= 0xff0000 & (int)((brgb & 0xff0000) + (double)((crgb & 0xff0000) - (brgb & 0xff0000)) * alpha / base);
    res |= 0x00ff00 & (int)((brgb & 0x00ff00) + (double)((crgb & 0x00ff00) - (brgb & 0x00ff00)) * alpha / base);
    res |= 0x0000ff & (int)((brgb & 0x0000ff) + (double)((crgb & 0x0000ff) - (brgb & 0x0000ff)) * alpha / base);
    return res;
  }

  public static Color scaleColor(Color col, double factor)
  {
    int rgb = col.getRGB();
    int res = 255 << 24, tmp;
    for (int idx = 0; idx < 24; idx+=8)
    {
      // Each channel is multiplied and clamped to 255, and a result of 0 or less leaves it 0: 200
      // * 1.5 gives 255.
      if ((tmp = (int)(((rgb>>>idx)&0xff) * factor)) > 0) res |= (tmp < 255 ? tmp : 255)<<idx;
    }
    return new Color(res);
  }
  /**
   * read a image synchronously,
   * the current thread uses the observer system of AWT to wait until the image is read
   */
  public static Image readImage(Image image)
  {
    if (image == null) return dummyImage;
    // Polls every 50 ms until the toolkit reports the image prepared or flags abort or error; a
    // null image returns dummyImage.
    while (!toolkit.prepareImage(image, -1, -1, dummyObserver) &&
      (toolkit.checkImage(image, -1, -1, dummyObserver) & (ABORT | ERROR)) == 0)
    {
      try
      {
        Thread.sleep(50);
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    return image;
  }

  /**
   * read a image synchronously,
   * the current thread uses the observer system of AWT to wait until the image is read
   */
  public static Image readImage(String filename)
  {
    return (readImage(toolkit.getImage(filename)));
  }

  public static boolean IsGreaterOrEqual(Number num1, Number num2)
  {
    int i1, i2;
    // Integer parts decide unless equal, then the doubles do: 2.7 and 2.3 both have 2, so 2.7 >=
    // 2.3 gives true.
    return (i1 = num1.intValue()) == (i2 = num2.intValue()) ?
      num1.doubleValue() >= num2.doubleValue() : i1 >= i2;
  }

  public static boolean IsGreaterOrEqual(String str1, String str2)
  {
    return str1.compareTo(str2) >= 0;
  }

  public static boolean IsGreaterOrEqual(Object obj1, Object obj2)
  {
    // When obj1 is a Number, obj2 is cast to Number as well; otherwise both are compared by
    // toString.
    return obj1 instanceof Number ?
      IsGreaterOrEqual((Number)obj1, (Number)obj2) :
      IsGreaterOrEqual(obj1.toString(), obj2.toString());
  }
}
