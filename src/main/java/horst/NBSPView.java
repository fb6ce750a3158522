package horst;

import java.awt.Rectangle;

/**
 * Class for displaying non-breaking space
 */
public class NBSPView extends View
{
	/**
	 * Construct a NBSP view
	 * @param parent view's parent
	 * @param e Element
	 * @param container HTMLPane container
	 */
	public NBSPView(View parent,Element e,HTMLPane container)
	{
		super(parent,e,container);
	}

	/**
	 * get minimum span of view on given axis
	 * @param axis view axis
	 * @return span 
	 */
	protected int getMinimumSpan(int axis)
	{
		return getPreferredSpan(axis);
	}

	/**
	 * get preferred span of view on given axis
	 * @param axis view axis
	 * @return span 
	 */
	protected int getPreferredSpan(int axis)
	{
		// Axis 1 is the width of a space. Any other axis gets the font ascent.
		if ( axis == 1 )
			return m_prefWidth;
		else
			return m_prefHeight;
	}

	/**
	 * Initialize view
	 */
	protected void init()
	{
		// The size is fixed here, and the minimum equals the preferred size so the space never
		// shrinks.
		m_prefWidth = getFontMetrics().stringWidth(" ");
		m_prefHeight = getFontMetrics().getAscent();
		m_minWidth = m_prefWidth;
		m_minHeight = m_prefHeight;
	}

	/**
	 * Invalidate layout of all ancestor views.
	 */
	protected void invalidate()
	{
		// invalidate all ancestor views
		for ( View parent = m_parent; parent != null; parent = parent.m_parent )
			parent.invalidate();
	}

	/**
	 * Determine if view is a non-breaking space
	 * @return true if view is non-breaking space
	 */
	boolean isNoBreakSpace()
	{
		// invalidate above leaves these cached sizes alone and only walks up to the root.
		return true;
	}

	/**
	 * Layout the view
	 * @param x left x location for layout
	 * @param y top y location for layout
	 * @param width total width for layout
	 * @param info layout information
	 * @return view's rectangle bounds after layout has occurred
	 */
	protected Rectangle layout(int x,int y,int width,LayoutInfo info)
	{
		// The available width and info are ignored, so this view never wraps or clips.
		m_bounds.setBounds(x,y,getPreferredSpan(1),getPreferredSpan(0));
		return m_bounds;
	}
}
