/*
 * Places each child of a container by interpolating its bounds between two recorded geometries:
 * one for the original frame size and one for a larger reference size. putProps stores each
 * component's geometry in a table, and layoutContainer reads it. Children with no entry are
 * skipped. Static font factors, shared by every instance, scale the target size and the resulting
 * bounds.
 */
package de.synevia.runtime;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
ScalingLayout.
*/
public class ScalingLayout implements java.awt.LayoutManager {

	/**
	 * Maps each component to eight doubles: x, y, w and h at the original size, then the same four
	 * at the maximum size.
	 */
	public Hashtable ht = new Hashtable(20);
	public Dimension originalFrameSize;
	public Dimension originalFrameSize1;
	/**
	 * These are static, so one setting applies to every ScalingLayout. Layout divides the
	 * container size by them and multiplies the results back.
	 */
	public static double fontFakX = 1.0d;
	public static double fontFakY = 1.0d;

	public ScalingLayout(int w, int h, int maxW, int maxH) {
	  originalFrameSize = new Dimension(w,h);
	  // Forcing the maximum above the original keeps mORG/org - 1 in calcSize above zero for
	  // positive sizes.
	  maxW = Math.max(maxW, w+1);
	  maxH = Math.max(maxH, h+1);
	  originalFrameSize1 = new Dimension(maxW, maxH);
	}

	/**
	 * Draws a straight line through (org, size) and (mORG, mSize). With org 100, mORG 200, size 10
	 * and mSize 30, d is 20, so akt 150 yields 20.
	 */
	protected double calcSize(double org,double mORG, double size, double mSize, double akt) {
		double d = (mSize - size) / ((mORG / org) - 1d);
		double e = (akt / org) * d;
		e = e + (size -d);
		return e;
	}

	public void putProps(java.awt.Component cmp, double x, double y, double w, double h) {

	  // Without explicit values, the geometry at the maximum frame size is the given one scaled as
	  // the frame is, so the component keeps its share of the container.
	  double fX = (double)originalFrameSize1.width / originalFrameSize.width;
	  double fY = (double)originalFrameSize1.height / originalFrameSize.height;
	  this.putProps(cmp, x, y, w, h, x*fX, y*fY, w*fX, h*fY);
	}

	/**
	 * recs[0] holds the original-size rectangle and recs[1] the maximum-size one, matching what
	 * getProps returns.
	 */
	public void putProps(java.awt.Component cmp, Object[] recs) {
	  Rectangle r = (Rectangle)recs[0];
	  Rectangle r2 = (Rectangle)recs[1];
	  this.putProps(cmp, r.x,r.y,r.width,r.height, r2.x,r2.y,r2.width,r2.height);
	}

	public void putProps(java.awt.Component cmp, double x, double y, double w, double h,
					                             double mX,double mY,double mW,double mH) {
	  double[] dbls = new double[8];
	  dbls[0] = x;
	  dbls[1] = y;
	  dbls[2] = w;
	  dbls[3] = h;
	  dbls[4] = mX;
	  dbls[5] = mY;
	  dbls[6] = mW;
	  dbls[7] = mH;
	  ht.put(cmp, dbls);
	}

	/**
	 * Expects cmp to be registered. The stored doubles are truncated to ints.
	 */
	public Object[] getProps(java.awt.Component cmp) {
	  double[] dbls = (double[])ht.get(cmp);
	  return new Object[] { new Rectangle((int)dbls[0],(int)dbls[1],(int)dbls[2],(int)dbls[3]),
	                        new Rectangle((int)dbls[4],(int)dbls[5],(int)dbls[6],(int)dbls[7]) };
	}

	public void addLayoutComponent(String name, java.awt.Component c) {
	}

	public void layoutContainer(java.awt.Container d) {
		int cnt = d.countComponents();
		double oW = originalFrameSize.width;
		double oH = originalFrameSize.height;
		double oW2 = originalFrameSize1.width;
		double oH2 = originalFrameSize1.height;

		// A container smaller than the original size is laid out as if it were the original size.
		double dstW   = (int)(((double)Math.max(d.size().width, originalFrameSize.width)           / fontFakX) + .5d);
		double dstH   = (int)(((double)Math.max(d.size().height,     originalFrameSize.height)    / fontFakY) + .5d);
		for(int i = 0; i < cnt; i++) {
			java.awt.Component o = d.getComponent(i);
			double[] sz = (double[])ht.get(o);
			if (sz == null) {
				Tracer.This.println("ScalingLayout: no Layout found for " + o);
				continue;
			}
			o.reshape((int)(calcSize(oW,oW2, sz[0],sz[4], dstW) * fontFakX),
					  (int)(calcSize(oH,oH2, sz[1],sz[5], dstH) * fontFakY),
					  (int)(calcSize(oW,oW2, sz[2],sz[6], dstW) * fontFakX),
					  (int)(calcSize(oH,oH2, sz[3],sz[7], dstH) * fontFakY));

			if(!o.isValid())
				o.validate();
		}
	}

   public java.awt.Dimension minimumLayoutSize(java.awt.Container parent) {
	 return new Dimension((int)(originalFrameSize.width*fontFakX),
						  (int)(originalFrameSize.height*fontFakY));
   }

   public java.awt.Dimension preferredLayoutSize(java.awt.Container parent) {
      return minimumLayoutSize(parent);
   }

	public void removeLayoutComponent(Component comp) {
		ht.remove(comp);
	}
}
