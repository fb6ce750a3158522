/*
 * An image filter that changes each pixel's brightness. It adds toAdd to each of the three color
 * bytes, scales the result by a percent, and keeps alpha as it is.
 */
package de.synevia.anyj.jwidgets;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Adjusts the brightness of an image by scaling each color channel by a percentage
 * (after adding an optional offset).
 */
public class BrightnessFilter extends RGBImageFilter {
  int percent[] = new int[3], toAdd = 0;
  {
    // With index color models left unfiltered, pixels reach filterRGBPixels rather than the
    // palette path that calls filterRGB.
    canFilterIndexColorModel = false;
  }

  public BrightnessFilter(int perc) {
    percent[0] = perc;
    percent[1] = perc;
    percent[2] = perc;
  }

  public BrightnessFilter(int percRed, int percGreen, int percBlue) {
    percent[0] = percRed;
    percent[1] = percGreen;
    percent[2] = percBlue;
  }

  public BrightnessFilter(int percRed, int percGreen, int percBlue, int toAdd) {
    percent[0] = percRed;
    percent[1] = percGreen;
    percent[2] = percBlue;
    this.toAdd = toAdd;
  }

  public synchronized void filterRGBPixels(int x, int y, int w, int h, int pixels[], int off,
                                           int scansize) {
    int index = off;
    for (int cy = 0; cy < h; cy++) {
      for (int cx = 0; cx < w; cx++) {
        int
          mask = 0xFF0000,
          res = 0;
        for (int n = 2; n >= 0; n--) {
          int c = ((pixels[index] & mask) >>> (8*n)) + toAdd;
          // Clamped to 0..255. For example, a byte of 200 with toAdd 10 at 50 percent gives
          // 210*50/100 = 105; at 150 percent it gives 315, which clamps to 255.
          c = Math.max(Math.min(c * percent[n] / 100, 255), 0);
          res |= (c << (8*n));
          mask >>>= 8;
        }
        pixels[index] = res | (pixels[index] & 0xff000000);
        index++;
      }
      // Skips the row padding so that index starts the next scanline.
      index += scansize - w;
    }
    consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), pixels, off, scansize);
  }
  public int filterRGB(int x, int y, int rgb) {
    return 0;
  }
}
