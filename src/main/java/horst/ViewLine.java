/*
 * Holds one horizontal line of views and lays them out: layout() places views left to right from
 * (x, y), pushes non-wrappable views to the left margin, lines them up on a shared baseline, and
 * when paginating moves views that cross the page break below it. alignmentAdjust() and move()
 * shift views that are already placed, and they rely on the bounds and target width that layout()
 * stored, so they must follow a layout() call. pageBreakAdjust() runs the page break pass again,
 * recursing into container views, and reports how much the line grew.
 */
package horst;

import java.awt.Rectangle;
import java.util.Vector;

import horst.parser.HTMLDefs;

public class ViewLine {

	/**
	 * Views in left-to-right order; index 0 is the leftmost.
	 */
	Vector vector = new Vector();
	/**
	 * Top-left corner of the line; layout() may raise x to the margin edge when a non-wrappable
	 * view would start left of it.
	 */
	int x;
	int y;
	int alignment;
	int descent = 0;
	int lineWidth;
	int height;

	Rectangle bounds;

	int xOffset;
	int renderedWidth;

	/**
	 * Target width saved by layout() and read by alignmentAdjust().
	 */
	int savedTargetWidth;

	View parent;

	ViewLine () {
		alignment = View.LEFT_ALIGN;
	}

	void addView (View v) {
		vector.addElement(v);
	}

	// 1 = centered, 2 = right aligned
	void alignmentAdjust () {
		if (alignment == View.CENTER_ALIGN) {
			int availSpace = savedTargetWidth - renderedWidth;
			if (availSpace > 0) {
				move (availSpace/2, 0, true);
			}
			bounds.width = savedTargetWidth;
		}
		else if (alignment == View.RIGHT_ALIGN) {
			int availSpace = savedTargetWidth - renderedWidth;
			if (availSpace > 0) {
				move (availSpace, 0, true);
			}
			bounds.width = savedTargetWidth;
		}
	}

	/**
	 * Walks back to the last NOBREAKSPACE view and returns the index two before it if that view is
	 * not a NOBREAKSPACE; otherwise it keeps searching further left. E.g. [text, text, nbsp, text]
	 * gives 0. Returns -1 when that index would be negative or when nothing matches.
	 */
	int findNBSPBreak () {
		int sz = vector.size();
		for (int i = sz - 1; i >= 0; i--) {
			View v = (View)vector.elementAt(i);
			if (v.getElementType() == HTMLDefs.NOBREAKSPACE) {
				int idx = i - 2;
				if (idx < 0) {
					return -1;
				}
				View potentialView = (View)vector.elementAt(idx);
				if (potentialView.getElementType() != HTMLDefs.NOBREAKSPACE) {
					return idx;
				}
			}
		}
		return -1;
	}

	View getLastView () {
		int sz = vector.size();
		if (sz > 0) {
			return (View)vector.elementAt(sz - 1);
		}
		return null;
	}

	/**
	 * Returns the index of the last NOBREAKSPACE view, or -1.
	 */
	int getLastView (int type) {
		int sz = vector.size();
		for (int i = sz - 1; i >= 0; i--) {
			View v = (View)vector.elementAt(i);
			if (v.getElementType() == HTMLDefs.NOBREAKSPACE) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Snapshot array, so layout and move walk a fixed set of views.
	 */
	View[] getViews () {
		View[] data = new View[vector.size()];
		vector.copyInto (data);
		return data;
	}

	boolean isEmpty () {
		return vector.size() == 0;
	}

	Rectangle layout (int parentWidth, int targetWidth, LayoutInfo info) {

		int xPos = x;
		int yPos = y;
		int width;
		int rowHeight = 0;
		renderedWidth = 0;
		savedTargetWidth = targetWidth;
		int maxDescent = 0;
		int maxAboveBaseline = 0;

		View[] views = getViews();
		int nViews = views.length;

		// Left edge that a non-wrappable view may not start before.
		int marginEnd = x + info.leftMargin;
		xOffset = 0;
		// A line holding only a BRView takes its height from the break height and gets zero width.
		if ((views.length == 1) && (views[0] instanceof BRView)) {
			// a line holding only a line break
			width = 0;
			height = ((BRView)views[0]).getBreakHeight();
			this.bounds = new Rectangle (x, y, width, height);
			views[0].layout (x, y, width, info);
			return this.bounds;
		}

		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			Rectangle bounds = null;

			if (v.isContainerView()) {
				width = parentWidth;
			}
			else {
				width = parentWidth;
			}

			// E.g. x = 0 and leftMargin 30: a non-wrappable first view starts at 30, and the
			// line's own x becomes 30 too.
			if (!v.isWrappable() && (xPos < marginEnd)) {
				xOffset = marginEnd;
				xPos = xOffset;
				x = xPos;
			}
			bounds = v.layout (xPos, yPos, width, info);
			xPos += bounds.width;
			renderedWidth += bounds.width;
			int descent =  v.getDescent();
			maxDescent = Math.max (maxDescent, descent);
			// The whole view height counts as above the baseline; the largest descent is added
			// once, below.
			int aboveBaseline = bounds.height;
			maxAboveBaseline = Math.max (maxAboveBaseline, aboveBaseline);
		}
		rowHeight = maxAboveBaseline;

		// align all views on a common baseline
		if (views.length > 1) {
			for (int i = 0; i < views.length; i++) {
				View v = views[i];
				// Moves shorter views down so their bottoms line up: heights 20 and 14 move the
				// second view down 6.
				int yAdjustment = maxAboveBaseline - v.getBounds().height;
				if (yAdjustment > 0) {
					v.move (0, yAdjustment, true);
				}
			}
		}

		if (info.bPaginate) {
			boolean bPageAdjustmentOccurred = false;
			for (int i = 0; i < views.length; i++) {
				if (!views[i].isContainerView()) {
					if (views[i].m_bounds.intersects (info.pageBreak)) {
						// Offset to just below the break: break y 990 with height 20 and view y
						// 1000 gives 10. Views whose minimum span exceeds the page height stay
						// where they are.
						int yOffset = info.pageBreak.y + info.pageBreak.height -
							views[i].m_bounds.y;
						if ((yOffset > 0) &&
							(views[i].getMinimumSpan (0) <= info.pageHeight)) {
							views[i].move (0, yOffset, false);
							bPageAdjustmentOccurred = true;
						}
					}
				}
			}
			if (bPageAdjustmentOccurred) {
				int topX = x;
				int topY = y;
				int lineWidth = renderedWidth;
				int biggestY = y;
				for (int j = 0; j < views.length; j++) {
					biggestY = Math.max (biggestY, views[j].m_bounds.y +
						views[j].m_bounds.height);
				}
				// After a shift, the height runs from the line top to the lowest view bottom
				// instead of row height plus descent.
				height = biggestY - topY;
			}
			else {
				height = rowHeight + maxDescent;
			}
			info.setPageBreak (y + height);
		} else
			height = rowHeight + maxDescent;

		descent = 0;
		this.bounds = new Rectangle (x, y, renderedWidth, height);
		info.setPageBreak (y + height);
		return this.bounds;
	}

	void move (int x, int y, boolean bMoveFloaters) {
		View[] views = getViews();
		for (int i = 0; i < views.length; i++) {
			views[i].move (x, y, bMoveFloaters);
		}
		bounds.x += x;
		bounds.y += y;
	}

	/**
	 * Same shift as in layout(), but the break is set at this line's top and container views
	 * adjust themselves. Returns the growth, never negative: a line going from 30 to 45 high
	 * returns 15.
	 */
	int pageBreakAdjust (LayoutInfo info) {
		Rectangle origBounds = new Rectangle (bounds);
		info.setPageBreak (origBounds.y);
		View[] views = getViews();

		for (int i = 0; i < views.length; i++) {
			if (!views[i].isContainerView()) {
				if (views[i].m_bounds.intersects (info.pageBreak)) {
					int yOffset = info.pageBreak.y + info.pageBreak.height -
						views[i].m_bounds.y;
					if ((yOffset > 0) &&
						(views[i].getMinimumSpan (0) <= info.pageHeight)) {
						views[i].move (0, yOffset, false);
					}
				}
			} else {
				views[i].pageBreakAdjust (info);
			}
		}

		int biggestY = origBounds.y;
		for (int i = 0; i < views.length; i++) {
			biggestY = Math.max (biggestY, views[i].m_bounds.y +
				views[i].m_bounds.height);
		}
		height = biggestY - origBounds.y;
		bounds.setBounds (origBounds.x, origBounds.y,
			origBounds.width, height);
		return Math.max (0, bounds.height - origBounds.height);
		}

	View removeLastView () {
		// On an empty line elementAt throws ArrayIndexOutOfBoundsException.
		View v = (View)vector.elementAt (vector.size() - 1);
		vector.removeElementAt (vector.size() - 1);
		return v;
	}

	View removeView (int idx) {
		View v = (View)vector.elementAt (idx);
		vector.removeElementAt (idx);
		return v;
	}
}
