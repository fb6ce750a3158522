/*
 * Converts pixels to gray by averaging the red, green and blue channels while keeping alpha.
 * Because canFilterIndexColorModel is false, indexed images are also handed over as default RGB
 * pixels.
 */
package de.synevia.anyj.jwidgets;

import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

public class GrayScalingFilter extends RGBImageFilter {

    public GrayScalingFilter() {
        canFilterIndexColorModel = false;
    }

    public int filterRGB(int x, int y, int rgb) {
        return 0;
    }
    
    public synchronized void filterRGBPixels(int x, int y, int w, int h, int pixels[], int off, int scansize) {
	int i = off;
	for (int row = 0; row < h; ++row) {
	    for (int col = 0; col < w; ++col) {
		int col2 = pixels[i];
		int avg = (((col2 >> 16) & 0xff) + ((col2 >> 8) & 0xff) + (col2 & 0xff)) / 3;
		// For example, 0x80FF0000 averages to 85 (0x55) and becomes 0x80555555.
		pixels[i] = (avg + (avg << 8) + (avg << 16)) | (col2 & 0xff000000);
		++i;
	    }
	    // Skips the padding at the end of each scan line so that i points to the start of the next
	    // row.
	    i += scansize - w;
	}
	
	consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), pixels, off, scansize);
    }   
}
