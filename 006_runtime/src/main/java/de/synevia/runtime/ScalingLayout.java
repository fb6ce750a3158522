/*
 * Places each child of a container by linear interpolation between two rectangles stored for it,
 * one for each of two reference frame sizes. Callers register the rectangles with a putProps
 * variant before layout; layoutContainer then reads them from the shared table and computes bounds
 * for the container's current size. Static font factors rescale the size used for interpolation
 * and then the resulting bounds.
 */
package de.synevia.runtime;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Layout manager that scales its components with the size of the container
 */

public class ScalingLayout implements LayoutManager {

	/**
	 * Maps each component to eight doubles: x, y, width and height at the first frame size, then
	 * the same at the second.
	 */
	public Hashtable	ht = new Hashtable(20);
	public Dimension	originalFrameSize;
	public Dimension	originalFrameSize1;

	public static double fontFakX = 1.0;
	public static double fontFakY = 1.0;

	public ScalingLayout( int sX, int sY, int sXs, int sYs ) {
		originalFrameSize = new Dimension( sX, sY );
		// Keeping the second size at least one larger in each axis keeps aktSizeIn0 - 1 in
		// calcSize from being zero.
		originalFrameSize1 = new Dimension( Math.max( sXs, sX + 1 ), Math.max( sYs, sY + 1 ));
	}

	/**
	 * Returns p1 when gesSize equals p0 and p1b when it equals p0b, on a straight line through
	 * both; e.g. p0=100, p0b=200, p1=10, p1b=30, gesSize=150 gives p0mitAb=20 and size
	 * 20*1.5-10=20.
	 */
	protected double calcSize( double p0, double p0b, double p1, double p1b, double gesSize ) {
		double aktSizeIn0 = p0b/p0;
		double p0mitAb = (( p1b - p1 ) / ( aktSizeIn0 - 1 ));
		double size = p0mitAb * ( gesSize / p0 ) + ( p1 - p0mitAb );
		return size;
	}

	public void putProps( Component c, double lo, double ro, double lu, double ru ) {
		// The second rectangle is the first scaled as the frame is from the first size to the second.
		double aktSizeX = (double)originalFrameSize1.width / originalFrameSize.width;
		double aktSizeY = (double)originalFrameSize1.height / originalFrameSize.height;
		putProps( c, lo, ro, lu, ru, lo * aktSizeX, ro * aktSizeY, lu * aktSizeX, ru * aktSizeY );
	}

	public void putProps( Component c, Object props[] ) {
		Rectangle r0 = (Rectangle)props[ 0 ];
		Rectangle r1 = (Rectangle)props[ 1 ];
		putProps( c, r0.x, r0.y, r0.width, r0.height, r1.x, r1.y, r1.width, r1.height );
	}


	public void putProps( Component c, double x0, double y0, double bx0, double by0, double x1, double y1, double bx1, double by1 ) {
		double arr [] = new double[ 8 ];
		
		arr[ 0 ] = x0;
		arr[ 1 ] = y0;
		arr[ 2 ] = bx0;
		arr[ 3 ] = by0;
		arr[ 4 ] = x1;
		arr[ 5 ] = y1;
		arr[ 6 ] = bx1;
		arr[ 7 ] = by1;
		ht.put( c, arr );
	}

	/**
	 * Values are cast to int, so fractional positions are truncated when read back.
	 */
	public Object[] getProps( Component c ) {
		double []arr = (double[])ht.get( c );
		return new Object[] {
				new Rectangle( (int)arr[ 0 ], (int)arr[ 1 ], (int)arr[ 2 ], (int)arr[ 3 ] ),
				new Rectangle( (int)arr[ 4 ], (int)arr[ 5 ], (int)arr[ 6 ], (int)arr[ 7 ] )
		};
	}

	public void addLayoutComponent(String name, Component comp) {
	}


	public void layoutContainer( Container target) {

		int cnt = target.countComponents();

		double xOrig  = originalFrameSize.width;
		double yOrig  = originalFrameSize.height;
		double xOrig1 = originalFrameSize1.width;
		double yOrig1 = originalFrameSize1.height;

		// The container is never treated as smaller than the first size, so components do not
		// shrink below their first rectangles.
		double xIst = Math.max( target.size().width,  (int)originalFrameSize.width );
		xIst = (double) (int) (xIst / fontFakX + 0.5);
		double yIst = Math.max( target.size().height, (int)originalFrameSize.height );
		yIst = (double) (int) (yIst / fontFakY + 0.5);

		for (int k=0; k<cnt; k++) {
			Component curr = target.getComponent(k);
			double [] arr = (double [])ht.get( curr );

			// Components without registered rectangles are reported and left where they are.
			if (arr == null) {
				System.out.println("ScalingLayout: no Layout found for " + curr);
			} else {
				// Multiplying by fontFakX undoes the earlier division of xIst, so positions scale
				// with the font factor.
				int x0 = (int)( fontFakX * calcSize( xOrig, xOrig1, arr[ 0 ], arr[ 4 ], xIst ));
				int y0 = (int)( fontFakY * calcSize( yOrig, yOrig1, arr[ 1 ], arr[ 5 ], yIst ));
				int bx = (int)( fontFakX * calcSize( xOrig, xOrig1, arr[ 2 ], arr[ 6 ], xIst ));
				int by = (int)( fontFakY * calcSize( yOrig, yOrig1, arr[ 3 ], arr[ 7 ], yIst ));

				curr.reshape( x0, y0, bx, by );

				if (!curr.isValid()) {
					curr.validate();
				}
			}
		}
	}


	/**
	* Calculate the minimum size dimensions for the specified
	* container, given the components it contains.
	*/
	public Dimension minimumLayoutSize(Container target) {
		// Both minimum and preferred sizes are the first reference size, whatever the children.
		return new Dimension( originalFrameSize.width, originalFrameSize.height );
	}

	/**
	* Calculate the preferred size dimensions for the specified
	* container, given the components it contains.
	*/
	public Dimension preferredLayoutSize(Container target) {
		return minimumLayoutSize( target );
	}


	/**
	* Remove the specified component from the layout.
	*/
	public void removeLayoutComponent(Component comp) {
		ht.remove( comp );
	}

}
