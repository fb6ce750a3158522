/*
 * Copies an image's pixels into an int array by acting as the consumer of the image's producer.
 * readImage sizes the array from the image and starts production, which feeds rows through
 * setPixels and ends in imageComplete; that sets complete (plus aborted on error or abort) and
 * unregisters. Callers should poll isComplete and isAborted before using getPix or getSource,
 * which wraps the array in a cached MemoryImageSource.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.util.Hashtable;

/**
 * Class which reads an Image into a pixel array.
 */

public class MemImageCreator
         implements ImageConsumer, ImageObserver
{
  int[] pix;
  Dimension dim;
  ImageProducer source;
  boolean aborted;
  boolean complete;
  MemoryImageSource memSrc = null;

  public MemImageCreator()
  {
  }

  /**
   * public Constructor
   * @param path the path to the image being read
   */
  public MemImageCreator(String path)
  {
  	readImage(path);
  }

  /**
   * Reads the image at the given path into the pixel array.
   */
  synchronized void readImage(String path)
  {
    dim = new Dimension( NCApplication.GetImage(path).getWidth(this),
                         NCApplication.GetImage(path).getHeight(this) );
    int w = dim.width;
    int h = dim.height;

    // The array is only allocated when absent, so later reads reuse the array from the first read.
    if (pix == null)
    	pix = new int[w*h];

    // reset source to create a new MemoryImageSource later
    memSrc = null;

    source = NCApplication.GetImage(path).getSource();
    source.startProduction(this);
  }

  public int getWidth()
  {
    return dim.width;
  }

  public int getHeight()
  {
    return dim.height;
  }

  /**
   * Returning true keeps update notifications coming; once ABORT or ERROR is flagged the read is
   * marked aborted and false stops them.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
  {
    if ((infoflags & (ImageObserver.ABORT | ImageObserver.ERROR)) == 0)
      return true;
    aborted = true;
    return false;
  }

  public int[] getPix()
  {
    return pix;
  }

  /**
   * Built lazily over pix with dim.width as scan length; readImage clears memSrc so the next call
   * builds a new one.
   */
  public MemoryImageSource getSource()
  {
    if (memSrc == null)
      return (memSrc = new MemoryImageSource(dim.width, dim.height, pix, 0, dim.width));
    else
      return (memSrc);
  }

  public void imageComplete(int status)
  {
    // An error or abort completion marks the read aborted as well as complete.
    if (status == ImageConsumer.IMAGEERROR || status == ImageConsumer.IMAGEABORTED)
      aborted = true;
    complete = true;
    source.removeConsumer(this);
  }

  public void setDimensions(int width, int height)
  {
  }

  public void setProperties(Hashtable props)
  {
  }

  public void setColorModel(ColorModel model)
  {
  }

  public boolean isComplete()
  {
    return complete;
  }

  public boolean isAborted()
  {
    return aborted;
  }

  public int calcColor(int color, ColorModel model)
  {
    color = model.getRGB(color);
    return color;
  }

  public void setHints(int hintflags)
  {
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
  {
    // dstoff is the row-major index of (x, y) in pix; each row then advances it by the image width
    // and the source offset by scansize.
    int dstoff = y * dim.width + x;
    int idx;

    int acol, rgb;

    for (int idy = 0; idy < h; idy++)
    {
      // Masking keeps byte values 128 to 255 from turning negative. The last converted value is
      // cached, so the row 5, 5, 7 needs only two getRGB calls.
      rgb = pixels[off] & 0x000000FF;

      acol = calcColor(rgb, model);
      for (idx = 0; idx < w; idx++)
      {
        if (rgb != (pixels[off + idx] & 0x000000FF))
        {
          rgb = pixels[off + idx] & 0x000000FF;
          acol = calcColor(rgb, model);
        }
        pix[dstoff + idx] = acol;

      }
      dstoff += dim.width;
      off += scansize;
    }
  }


  public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
  {
    int dstoff = y * dim.width + x;
    int idx;

    int acol, rgb;

    for (int idy = 0; idy < h; idy++)
    {
      rgb = pixels[off];

      acol = calcColor(rgb, model);
      for (idx = 0; idx < w; idx++)
      {
        if (rgb != pixels[off + idx])
        {
          rgb = pixels[off + idx];
          acol = calcColor(rgb, model);
        }
        pix[dstoff + idx] = acol;

      }
      dstoff += dim.width;
      off += scansize;
    }
  }
}
