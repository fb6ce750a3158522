/*
 * Starts loading an image by asking for its size and records through flags whether loading
 * finished or failed. Returning false from imageUpdate once all bits arrived, or on error or
 * abort, stops further callbacks. The consumer methods ignore the pixel data. imageComplete sets
 * complete whatever its status and detaches this consumer from the image source.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

class DummyImageConsumer implements ImageObserver, ImageConsumer {
    Image img;
    public boolean complete = false;
    public boolean aborted = false;

    public DummyImageConsumer(Image img) {
	startReading(img);
    }

    public void startReading(Image img) {
	this.img = img;
	img.getHeight(this);
	img.getWidth(this);
    }

    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
	if ((infoflags & ImageObserver.ALLBITS) != 0) {
	    complete = true;
	    return false;
	} else if (((infoflags & ImageObserver.ERROR) != 0) ||
		   ((infoflags & ImageObserver.ABORT) != 0)) {
	    aborted = true;
	    return false;
	}
	return true;
    }

    public void imageComplete(int status) {
	complete = true;
	img.getSource().removeConsumer(this);
    }

    public void setColorModel(ColorModel model) {}
    public void setDimensions(int w, int h) {}
    public void setHints(int hints) {}
    public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {}
    public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {}
    public void setProperties(Hashtable props) {}
}
