/*
 * Holds an image as a flat array of default-RGB ints and moves it both ways through the AWT
 * producer/consumer protocol. As a consumer, grabPixels starts the source, setPixels converts each
 * delivered block into the array, and imageComplete sets the completion flags and wakes the
 * waiting grab. As a producer, startProduction regrabs from the source when one is set, then sends
 * the model, size, hints and pixels to a snapshot of the registered consumers. The pixels go out
 * as one block, or row by row through the preProduction, produceLine and postProduction hooks.
 * paint builds a cached Image from this producer, and a size change clears it.
 */
package dradador.freestyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The JWBasicICP provides basic image creation and functions
 *  for ImageConsumer, ImageProducer and ImageObserver.
 *  It works on int-array pixels and knows nothing about the pixel
 *  contents.
 */
public class JWBasicICP implements ImageProducer, ImageConsumer, ImageObserver, JWCropVisual
{
	
	/**
	 * Row-major ARGB buffer indexed x + y*width; setPixels replaces it whenever its length differs
	 * from length.
	 */
	protected   int[]   pixels      =   null;
	protected   int     width;
	protected   int     height;
	/**
	 * width*height as kept by setDimensions; a buffer of any other length counts as stale.
	 */
	protected   int     length;
	protected   int     hints;
	protected   int     offset;
	protected   ImageProducer   source;

	protected   Vector  consumers   =   new Vector();
	protected   Image           image;
	/**
	 * complete is set by imageComplete for any status, while finished is set only when the status
	 * was neither error nor abort; invalidatePixels or a new grab clears finished.
	 */
	protected   boolean         finished    =   false;
	protected   boolean         complete    =   false;
	/**
	 * True for the span of startProduction; while it is set, startProduction(ImageConsumer)
	 * ignores new requests.
	 */
	protected   boolean         producing   =   false;
	protected   ColorModel      model       =   ColorModel.getRGBdefault();
	/**
	 * When set, consumers are told this size instead of the buffer's, and minimumSize reports it.
	 */
	protected   Dimension       destsize    =   null;

/******* constructors **********/
	public JWBasicICP()
	{
		init();
	}
	
	public JWBasicICP(ImageProducer pro)
	{
		this();
		setSource(pro);
	}
	
	public JWBasicICP(Image img)
	{
		this();
		setSource(img);
	}
	
	public void init()
	{
	}
	
	
/****** src/dst methods **********/
	public void setSource(Image img)
	{
		if (img != null)
		{
			// With this as observer, getWidth and getHeight return -1 while the size is still
			// unknown; imageUpdate later applies the real size.
			setDimensions(img.getWidth(this),img.getHeight(this));
			setSource(img.getSource());
		}
		else
			setSource((ImageProducer)null);
	}

	public void setSource(ImageProducer pro)
		{	source  =   pro;	}
	
	public void setDestinationSize(int w, int h)
	{
		destsize = new Dimension(w,h);
	}
	
	public Dimension getDestinationSize()
		{	return destsize;		}

	public ImageProducer getSource()
		{	return source;	}
	

	public int[] getPixels()
	{
		return pixels;
	}
	
	public void setPixels(int[] p_pixels)
	{
		pixels = p_pixels;
	}
	

/****** info methods ************/
	public Dimension getDimensions()
		{	return new Dimension(width,height);	}

	public int width()
		{	return width;   }

	public int height()
		{	return height;  }

	
/****** grabbing methods ********/
	public boolean grabPixels()
		{   
			return grabPixels(0,false);
		}
		
	public synchronized boolean grabPixels(long timeout, boolean force)
	{
		// Without force, a completed grab with a buffer of the current size is reused. The source
		// delivers through setPixels and ends with imageComplete, which sets complete, finished on success, and wakes
		// this wait. A source that produces synchronously is already complete here. A timeout of 0
		// waits without limit. An interrupt returns whatever state has been reached.
		if (!force && finished && pixels != null && pixels.length == length)
			return true;
		if (source == null)
			return false;

		long end = timeout + System.currentTimeMillis();
		// Both flags are cleared first so that a completion left over from an earlier grab cannot
		// end this wait.
		finished = complete = false;
		source.startProduction(this);
		if (!complete)
		{
			try
			{
				if (timeout != 0)
					while (!complete && (timeout = end-System.currentTimeMillis()) > 0)
						wait(timeout);
				else
					wait();
			}
			catch (InterruptedException ie)
				{   ie.printStackTrace();   }
		}
		return finished;
	}

	
/**** color functions **********/
	public Color getColor(double x, double y)
	{
		// x and y are fractions of the size, e.g. (0.5, 0.25) on a 100x80 buffer reads pixel (50,
		// 20).
		return getColor((int)(x * width),(int)(y * height));
	}
	
	public Color getColor(int x, int y)
	{
		return new Color(getRGB(x,y));
	}

	public int getRGB(int x, int y)
	{
		// Only the flat index is range-checked; an empty or missing buffer yields 0.
		int pos = x+y*width;
		if (width > 0 && height > 0 && pixels != null && pos >= 0 && pos < pixels.length)
			return pixels[pos];
		else
			return 0;
	}
	
	public Image createImage()
		{	return Toolkit.getDefaultToolkit().createImage(this);   }

	
/**** image producer *****************/	
	protected void preProduction()
	{
		offset = 0;
	}
	
	protected int[] produceLine(int row)
	{
		// Per-row hook: the caller reads width entries of the returned array starting at offset,
		// so the default hands out the whole buffer with offset at the row's start.
		offset = row*width;
		return pixels;
	}
	
	protected void producePixels(ImageConsumer dest[])
	{
		for (int idx = 0; idx < dest.length; idx++)
			dest[idx].setPixels(0,0,width,height,model,pixels,0,width);
	}
	
	protected void postProduction()
	{
	}
	
	public boolean producesSeperateLines()
	{
		return false;
	}
	
	public void addConsumer(ImageConsumer ic)
	{
		if (ic != null && !consumers.contains(ic))
			consumers.addElement(ic);
	}

	public boolean isConsumer(ImageConsumer ic)
	{
		return consumers.contains(ic);
	}

	public void removeConsumer(ImageConsumer ic)
	{
		consumers.removeElement(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic)
	{
		startProduction(ic);
	}

	public void startProduction(ImageConsumer ic)
	{
		// A request that arrives while production runs is dropped together with its consumer; the
		// running pass serves only the snapshot it already took.
		if (!producing)
		{
			addConsumer(ic);
			startProduction();
		}
	}
	
	public synchronized void startProduction()
	{
		producing = true;
		if (source != null)
			grabPixels();

		ImageConsumer[] dest;

		// The consumers are copied under their own lock so that the send loops below call out
		// without holding it; with none registered the pass ends at once.
		synchronized (consumers)
		{
			if (consumers.size() < 1)
			{
				producing = false;
				return;
			}
			dest = new ImageConsumer[consumers.size()];
			consumers.copyInto(dest);
		}

		// These are the dimensions announced to consumers, and also the row count and row length
		// of the per-line loop.
		int width = this.width;
		int height = this.height;
		if (destsize != null)
		{
			width = destsize.width;
			height = destsize.height;;
		}

		int idx;
		for (idx = 0; idx < dest.length; idx++)
		{
			dest[idx].setColorModel(model);
			dest[idx].setDimensions(width,height);
			dest[idx].setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
		}

		preProduction();
		// In row mode each row goes out as a block one pixel high, using the array and offset that
		// produceLine set.
		if (producesSeperateLines())
		{
			for (int idy = 0; idy < height; idy++)
			{
				int[] pix = produceLine(idy);
				for (idx = 0; idx < dest.length; idx++)
					dest[idx].setPixels(0,idy,width,1,model,pix,offset,width);
			}
		}
		else
			producePixels(dest);
			
		postProduction();

		// Consumers are not removed here and stay registered for later passes.
		for (idx = 0; idx < dest.length; idx++)
			dest[idx].imageComplete(ImageConsumer.STATICIMAGEDONE);
			
		producing = false;
	}
	

/**** image observer *****************/
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
	{
		// Whichever of width or height was not reported keeps its current value before the pair is
		// applied.
		if ((infoflags & ImageObserver.HEIGHT) != 0 || (infoflags & ImageObserver.WIDTH) != 0)
		{
			if ((infoflags & ImageObserver.WIDTH) == 0)
				w = width;
			if ((infoflags & ImageObserver.HEIGHT) == 0)
				h = height;
			setDimensions(w,h);
		}
		
		// Returning false stops further updates once the image is done or has failed.
		if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
			return false;

		return true;
	}
	

/**** image consumer *****************/
	public void imageComplete(int sts)
	{
		finished = sts != ImageConsumer.IMAGEERROR && sts != ImageConsumer.IMAGEABORTED;
		complete = true;
		source.removeConsumer(this);
		synchronized (this)
			{   notifyAll();    }
	}
	
	public void setColorModel(ColorModel m)
	{
	}

	public void setDimensions(int w, int h)
	{
		// A size change drops the painted image but keeps the buffer; setPixels reallocates it on
		// the next delivery because length changed.
		if (width != w || height != h)
			invalidate();
			
		width = w;
		height = h;
		length = w*h;
	}
	
	public void setHints(int h)
	{
		hints = h;
	}
	
	public void setProperties(Hashtable Props)
	{
	}
	
	public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] pix, int offs, int scan)
	{
		// A fresh buffer is made after a finished grab or on a size mismatch, and finished is
		// cleared so that later blocks of the same delivery write into that buffer.
		if (finished || pixels == null || pixels.length != length)
		{
			pixels = new int[length];
			finished = false;
		}
		// y becomes a row offset, e.g. x=2, y=3, width=10 puts the first pixel at index 32. The
		// loop runs for h rows, skipping scan-w entries between
		// source rows.
		y *= width;
		int rowEnd = y + h*width;
		for (int idx = 0; y < rowEnd; )
		{
			pixels[idx + x + y] = m.getRGB(pix[offs++]&0xFF);
			if (++idx >= w)
			{
				offs += scan - w;
				y += width;
				idx = 0;
			}
		}
	}
	
	public void setPixels(int x, int y, int w, int h, ColorModel m, int[] pix, int offs, int scan)
	{
		if (finished || pixels == null || pixels.length != length)
		{
			pixels = new int[length];
			finished = false;
		}
		y *= width;
		int rowEnd = y + h*width;
		for (int idx = 0; y < rowEnd; )
		{
			// Same walk as the byte variant; each int is converted through the given model to
			// default RGB.
			pixels[idx + x + y] = m.getRGB(pix[offs++]);
			if (++idx >= w)
			{
				offs += scan - w;
				y += width;
				idx = 0;
			}
		}
	}

/*************** drawing ****************************/
	public void invalidatePixels()
		{   finished = false;   }

	public void invalidate()
		{   image = null;   }
	
	public boolean needsRepaint()
		{   return image == null;   }

	public Dimension minimumSize()
		{   return (destsize != null) ? destsize : new Dimension(width,height); }
	
	public void paint(Graphics g, int w, int h)
		{   paint(g,w,h,0,0,w,h);   }
	
	/**
	 * Without a region the whole image is drawn at the origin. Otherwise a clipped child context
	 * at (x,y), cw by ch in size, is drawn into at (-x,-y), so image coordinates stay aligned with
	 * the parent and only that part shows.
	 */
	public void paint(Graphics g, int w, int h, int x, int y, int cw, int ch)
	{
		// The Image is built once from this producer and reused until invalidate clears it.
		if (image == null)
			image = createImage();
		if (image == null)
			return;

		if (x == 0 && y == 0 && cw == w && ch == h)
			g.drawImage(image,0,0,JWUtil.dummyObserver);
		else
		{
			g = g.create(x,y,cw,ch);
			g.drawImage(image,-x,-y,JWUtil.dummyObserver);
			g.dispose();
		}
	}
	
	public boolean isOpaque()
		{   return false;   }
}
