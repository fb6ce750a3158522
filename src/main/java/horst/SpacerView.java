package horst;

import java.awt.Rectangle;

/**
 * Class for viewing spaces
 */
public class SpacerView extends View
{
	/**
	 * Spacer view height
	 */
	int m_height;

	/**
	 * Spacer view width
	 */
	int m_width;

	/**
	 * Construct a spacer view
	 * @param parent View's parent
	 * @param e Element
	 * @param container HTMLPane container
	 */
	public SpacerView(View parent,Element e,HTMLPane container)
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
		// Axis 0 is height and 1 is width. Any other axis gives 0.
		switch( axis )
		{
			case 0:
				return m_height; 
			case 1:
				return m_width; 
		}

		return 0;
	}

	/**
	 * Initialize view
	 */
	protected void init()
	{
		// Both sizes are reset so a repeated init starts from zero.
		m_height = 0;
		m_width = 0;

		// Get initial values based on size attribute
		int sz = 0;
		String val = (String)m_elem.getAttribute("size");
		// A missing or unparseable size leaves sz at 0.
		if ( val != null )
		{
			Integer iVal = Utilities.getInteger(val);
			if ( iVal != null )
				sz = iVal.intValue();
		}

		// Set initial values based on type attribute
		val = (String)m_elem.getAttribute("type");
		// The type picks which axes take sz. A missing or unrecognised type leaves both at 0.
		if ( val != null )
		{
			if ( val.equalsIgnoreCase("vertical") )
				m_height = sz;
			else if ( val.equalsIgnoreCase("horizontal") )
				m_width = sz;
			else if ( val.equalsIgnoreCase("block") )
			{
				m_width = sz;
				m_height = sz;
			}
		}

		// Read height and width values from any height and width attributes
		m_height = Utilities.setIntegerProperty(m_height,"height",m_elem.getAttributes());
		m_width = Utilities.setIntegerProperty(m_width,"width",m_elem.getAttributes());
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
		// Adjust for margins
		int viewWidth = Math.max(0, width - info.leftMargin - info.rightMargin);

		// Width is limited to the available width between the margins
		if ( viewWidth < m_width )
			m_bounds.setBounds(x,y,viewWidth,m_height);
		else
			m_bounds.setBounds(x,y,m_width,m_height);

		return m_bounds;
	}
}
