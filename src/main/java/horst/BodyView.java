/*
 * Acts as the document's root block: it paints a background colour and a tiled background image
 * under its children. init reads the "background" and "bgcolor" attributes and the container's
 * margins. The image loads in the background with this view as its observer, and imageUpdate drops
 * the image on failure or asks for a repaint as frames arrive. When the first child is a frameset,
 * the margins are removed.
 */
package horst;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

/** 
 * The root View for a document.
 */
public class BodyView extends BlockView implements ImageObserver {

	/** The background image. */
	Image m_bkgImage;
	
	/** The background color. */
	Color m_bkgColor;

	public BodyView(View parent, Element e, HTMLPane container) {
		super(parent, e, container);
	}

	/**
	 * Returning false ends further image updates. After an error or abort the image is cleared, so
	 * paint skips it.
	 */
	public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
		if (m_bkgImage == null)
			return false;
		if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
			m_bkgImage = null;
			return false;
		}
		else if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
			m_container.repaint(m_bounds.x);
		}
		return true;
	}

	protected void init() {
		// The "background" attribute is resolved against the document base; prepareImage then
		// starts loading with this view notified.
		URL u = Utilities.setURLProperty(m_elem.getDocument().getBaseURL(), "background", m_elem.getAttributes());
		if (u != null) {
			m_bkgImage = Toolkit.getDefaultToolkit().getImage(u);
			if (m_bkgImage != null)
				Toolkit.getDefaultToolkit().prepareImage(m_bkgImage, -1, -1, this);
		}
		m_bkgColor = Utilities.setColorProperty(null, "bgcolor", m_elem.getAttributes());
		// The body margins come from the container's properties, as height for top and bottom and
		// width for left and right.
		setInsets(m_container.m_props.marginHeight, m_container.m_props.marginWidth, 
			 m_container.m_props.marginHeight, m_container.m_props.marginWidth);
	}

	protected boolean isFloaterClearer () {
		return true;
	}

	protected boolean isWrappable() { return true; }

	protected void makeChildren(ViewFactory factory) {
		super.makeChildren(factory);

		// remove insets if we've got a FRAMESET element
		if (m_children.length > 0 && m_children[0] instanceof FrameSetView) {
			setInsets(0, 0, 0, 0);
		}
	}

	public void paint(Graphics g, Shape alloc) {
		if (!m_bounds.intersects(alloc.getBounds()))
			return;

		// the alloc'ed area for the body content should be at least as big
		// as the extent of the containing scrollpane
		Rectangle allocation = alloc.getBounds();
		// The painted area covers at least the visible allocation, even when the content is
		// smaller.
		int screenWidth = Math.max(allocation.width, m_bounds.width + m_insets.left + m_insets.right);
		int screenHeight = Math.max(allocation.height, m_bounds.height + m_insets.top + m_insets.bottom);

		if (m_bkgColor != null) {
			g.setColor(m_bkgColor);
			g.fillRect(m_bounds.x, m_bounds.y, 
				screenWidth, screenHeight);
		}
		if (m_bkgImage != null && m_container.m_props.bDisplayBackgroundImage) {
			int w = m_bkgImage.getWidth(null);
			int h = m_bkgImage.getHeight(null);
			int nCols = 1; int nRows = 1;
			// Rounds up, so a 500-wide area with 64-wide tiles gives 7 plus a remainder, making 8
			// columns that cover 512.
			if (screenWidth > w) {
				nCols = screenWidth/w;
				double rem = ((double)screenWidth/w) - nCols;
				if (rem > 0)
					nCols++;
			}
			if (screenHeight > h) {
				nRows = screenHeight/h;
				double rem = ((double)screenHeight/h) - nRows;
				if (rem > 0)
					nRows++;
			}
			for (int row = 0; row < nRows; row++) {
				for (int col = 0; col < nCols; col++) {
					// Tiles are placed from the origin of the graphics context.
					g.drawImage(m_bkgImage, col*w, row*h, w, h, null);
				}
			}

		}
		// Children paint last, so content appears over the background.
		super.paint(g, alloc);

	}

}
