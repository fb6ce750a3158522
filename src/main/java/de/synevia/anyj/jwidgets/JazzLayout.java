/*
 * Places each child of a container by linear mapping between two bounds rectangles registered for
 * it, one for the first frame size and one for the second passed to the constructor. putProps
 * stores eight values per component in the table ht, and getProps reads them back as two
 * rectangles. layoutContainer maps the current parent size through calcSize for x, y, width and
 * height. Static font factors set by CalcFontCorrection convert sizes to design units before
 * mapping and back afterwards, and also scale the minimum size.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JUnsafeTable;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class JazzLayout implements LayoutManager 
{
	public JUnsafeTable ht = new JUnsafeTable(10);
	public Dimension originalFrameSize;
	public Dimension originalFrameSize1;
    static public int FontOffset=0;
    static public int DesignFontHeight=11;
    static public int DesignFontWidth=282;    
    static public double fontFakX=1.0;
    static public double fontFakY =1.0;
    
	/**
	 * Sets the static factors from this font's max ascent and sample-string width relative to the
	 * design values, with 5% and 15% margins; while FontOffset is 0 the factors keep their current
	 * values.
	 */
	static public void CalcFontCorrection(Font f) 	{
        int h=Toolkit.getDefaultToolkit().getFontMetrics(f).getMaxAscent();
        int w= Toolkit.getDefaultToolkit().getFontMetrics(f).stringWidth("ABCDEFGHIJKLMNOPQRSTUVWabcdefghijklmnopqrstuvw");
        if (FontOffset!=0) {
            fontFakX = 1.15*w/DesignFontWidth;
            fontFakY = 1.05*h/DesignFontHeight;            
        }
    }
    
	public JazzLayout(
		int orix, int oriy, int finx, int finy) 
    {
		originalFrameSize = new Dimension(orix, oriy);
		originalFrameSize1 = new Dimension(finx, finy);
	}

	/**
	 * Straight line through (fix0, vo0) and (fix1, vo1), evaluated at current: with fix0=100,
	 * fix1=200, vo0=10 and vo1=30, size is 20, and current 150 gives 30-10=20.
	 */
	static double calcSize(
		double fix0, double fix1, double vo0, double vo1, double current) 
	{
		double size = (vo1 - vo0) / (fix1 / fix0 - 1);
		double c = (current / fix0) * size + (vo0 - size);
		return c;
	}

	public void putProps(
		Component anObject, 
		double x, double y, 
		double w, double h) 
	{
		// The second rectangle defaults to ten times the first.
		putProps(anObject, x, y, w, h, 10 * x, 10 * y, 10 * w, 10 * h);
	}

	public void putProps(Component anObject, Object[] props) 
    {
		Rectangle a = (Rectangle) props[0];
		Rectangle b = (Rectangle) props[1];
		putProps(
			anObject,
			a.x, a.y, a.width, a.height,
			b.x, b.y, b.width, b.height);
	}

	public void putProps(
		Component anObject, 
		double x, double y, double w, double h,
		double x1, double y1, double w1, double h1) 
	{
		double[] all = new double[8];
		all[0] = x;
		all[1] = y;
		all[2] = w;
		all[3] = h;
		all[4] = x1;
		all[5] = y1;
		all[6] = w1;
		all[7] = h1;

		ht.put(anObject, all);
	}

	public Object[] getProps(Component anObject) 
    {
		double[] all = (double[]) ht.get(anObject);
		Object[] a = new Object[2];

		a[0] = new Rectangle((int) all[0], (int) all[1], (int) all[2], (int) all[3]);
		a[1] = new Rectangle((int) all[4], (int) all[5], (int) all[6], (int) all[7]);
		return a;
	}

	public void addLayoutComponent(String arg0, Component arg1) 
    {
	}

	public void layoutContainer(Container parent) 
    {
		int count = parent.countComponents();

		double ofx = (double) originalFrameSize.width;
		double ofy = (double) originalFrameSize.height;
		double ofx1 = (double) originalFrameSize1.width;
		double ofy1 = (double) originalFrameSize1.height;
		// The parent size is raised to at least the first frame size and divided into design units
		// before interpolation; the results are multiplied back below.
		double ncfx = (double)Math.max(parent.size().width, originalFrameSize.width)/fontFakX + 0.5;
		double ncfy = (double)Math.max(parent.size().height, originalFrameSize.height)/fontFakY + 0.5;

		double[] all;

		for (int i = 0; i < count; i++) 
        {
			Component a = parent.getComponent(i);
			all = (double[]) ht.get(a);
			// Unregistered components are only traced and keep their current bounds.
			if (all == null) 
            {
				Tracer.This.println("JazzLayout: no Layout found for "+a);
            }
			else 
            {
				a.reshape(
					(int) ((calcSize(ofx, ofx1, all[0], all[4], ncfx))*fontFakX),
					(int) ((calcSize(ofy, ofy1, all[1], all[5], ncfy))*fontFakY),
					(int) ((calcSize(ofx, ofx1, all[2], all[6], ncfx))*fontFakX),
					(int) ((calcSize(ofy, ofy1, all[3], all[7], ncfy))*fontFakY));
				// Revalidates the child so its own layout follows the new bounds.
				if (!a.isValid()) a.validate();
			}
		}
	}
	public Dimension minimumLayoutSize(Container parent) 
    {
    	// The first frame size scaled by the font factors, also returned as the preferred size.
    	return new Dimension((int)(originalFrameSize.width*fontFakX),(int)(originalFrameSize.height*fontFakY));
	}

	public Dimension preferredLayoutSize(Container parent) 
    {
		return minimumLayoutSize(parent);
	}

	public void removeLayoutComponent(Component theObject) 
    {
		ht.remove(theObject);
	}
}
