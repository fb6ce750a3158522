package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;

/**
 * Class for Viewing list items
 */
public class ListItemView extends View
{
	/**
	 * Bullet radius for list items
	 */
	int m_bulletRadius = 6;

	/**
	 * Bullet x position
	 */
	int m_bulletXPos;

	/**
	 * Bullet image
	 */
	static Image m_bulletImg;

	/**
	 * Have bullet pixels
	 */
	static boolean m_bHavePixels = false;

	/**
	 * Image load failed
	 */
	static boolean m_bImageLoadFailed = false;

	/**
	 * Ordered list number
	 */
	int m_orderNum = -1;

	/**
	 * Construct a view for list items
	 * @param parent View's parent
	 * @param e Element
	 * @param container HTMLPane container
	 */
	public ListItemView(View parent,Element e,HTMLPane container)
	{
		super(parent,e,container);
	}

	/**
	 * get preferred span of view on given axis
	 * @param axis view axis
	 * @return span
	 */
	protected int getPreferredSpan(int axis)
	{
		// Only axis 1 defers to the superclass. Every other axis reports 0.
		if ( axis == 1 )
			return super.getPreferredSpan(1);
		return 0;
	}

	/**
	 * Initalize the view
	 */
	protected void init()
	{
		// Set left inset to provide space for bullet
		if ( m_elem.getType() != HTMLDefs.DT )
			setInsets(0,m_bulletRadius + 20,0,0);

		// The image is loaded once for all list items because both flags are static. A failed load
		// is never retried, and every later item draws a filled oval instead.
		if ( m_bImageLoadFailed == false && m_bHavePixels == false )
		{
			m_bulletImg = Utilities.loadImage(m_container,"horst\\icons\\bullet.gif");
			if ( m_bulletImg == null ) m_bImageLoadFailed = true;
			else m_bHavePixels = true;
		}
	}

	/**
	 * Determine if view is a line break
	 * @return true if line breaking view
	 */
	protected boolean isNewlineView()
	{
		return true;
	}

	/**
	 * Determine if view is wrappable
	 * @return true if wrappable
	 */
	protected boolean isWrappable()
	{
		return true;
	}

	/**
	 * Layout view
	 * @param x left x location for layout
	 * @param y top y location for layout
	 * @param width total width for layout
	 * @param info layout information
	 * @return view's rectangle bounds after layout has occurred
	 */
	protected Rectangle layout(int x,int y,int width,LayoutInfo info)
	{
		// The bullet defaults to the left edge of the laid-out bounds.
		Rectangle b = super.layout(x,y,width,info);

		// set bullet location
		m_bulletXPos = b.x;

		// If first child view is for list item text,
		// the left most point for the bullet is the
		// childs left x bound minus insets
		if ( m_children.length > 0 && m_children[0].m_bounds.x > x + m_insets.left )
			m_bulletXPos = m_children[0].m_bounds.x - m_insets.left;

		return b;
	}

	/**
	 * Move view
	 */
	protected void move(int x,int y,boolean bMoveFloaters)
	{
		super.move(x,y,bMoveFloaters);
		// The offset is relative, so the bullet must shift with the children or it is drawn at the
		// old spot.
		m_bulletXPos += x;
	}

	/**
	 * Paint list item
	 * @param g graphics context
	 * @param alloc allocated view area
	 */
	public void paint(Graphics g,Shape alloc)
	{
		super.paint(g,alloc);
		paintInset(g);

		drawDebugBox(g,Color.blue);
	}

	/**
	 * Paint bullet in inset area
	 * @param g graphics context
	 */
	protected void paintInset(Graphics g)
	{
		// Only LI elements paint a marker. Other items keep their inset but draw nothing
		// in it.
		if ( m_elem.getType() != HTMLDefs.LI )
			return;
		// m_orderNum stays -1 unless ListView assigns a number. Any value above 0 draws "n."
		// instead of a bullet.
		if ( m_orderNum > 0 )
		{
			// Ordered list number
			Font f = getFont();
			FontMetrics fmetrics = Toolkit.getDefaultToolkit().getFontMetrics(f);
			Font oldFont = g.getFont();
			g.setFont(f);
			g.setColor(Color.black);
			// The baseline is the top plus height minus descent. With height 15 and descent 3,
			// text sits 12 px below the top.
			g.drawString(m_orderNum + ".",m_bulletXPos,m_bounds.y + fmetrics.getHeight() - fmetrics.getDescent());
			g.setFont(oldFont);
		}
		else
		{
			// Bullet image
			if ( m_bHavePixels == true )
			{
				int imgHeight = m_bulletImg.getHeight(null);
				int h = Toolkit.getDefaultToolkit().getFontMetrics(getFont()).getHeight();
				// This centres the image on the first text line, and the offset clamps to 0 when
				// the image is taller. A 16 px line with an 8 px image gives 4 px down.
				int y = Math.max(0,h - imgHeight)/2 + m_bounds.y;
				// The x position is the middle of the inset, less half the radius. Inset 26 and
				// radius 6 give bulletX + 13 - 3.
				g.drawImage(m_bulletImg,m_bulletXPos + m_insets.left/2 - m_bulletRadius/2,y,null);
			}
			else
			{
				// Filled oval bullet image
				int h = Toolkit.getDefaultToolkit().getFontMetrics(getFont()).getHeight();
				int y = Math.max(0,h - m_bulletRadius)/2 + m_bounds.y;
				g.setColor(Color.black);
				// The oval is m_bulletRadius wide and high, centred the same way as the image.
				g.fillOval(m_bulletXPos + m_insets.left/2 - m_bulletRadius/2,y,m_bulletRadius,m_bulletRadius);
			}
		}
	}

	/**
	 * Set left inset
	 * @param val new left inset value
	 */
	protected void setLeftInset(int val)
	{
		m_insets.left = val;
	}

	/**
	 * Set order number of list item
	 * @param orderNum list item order
	 */
	protected void setOrderNumber(int orderNum)
	{
		m_orderNum = orderNum;
	}
}
