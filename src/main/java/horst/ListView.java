package horst;

import horst.parser.HTMLDefs;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Class for viewing lists
 */
class ListView extends BlockView
{
	/**
	 * Construct a view for a list
	 * @param parent View's parent
	 * @param e Element
	 * @param container HTMLPane container for view
	 */
	ListView(View parent,Element e,HTMLPane container)
	{
		super(parent,e,container);
	}

	/**
	 * Initialize list view
	 */
	protected void init()
	{
		// Nested lists each add their own 15 px, so indentation accumulates.
		setInsets(0,15,0,0); // tab lists in
	}

	/**
	 * Determine if view is wrappable
	 * @return true if viw is wrappable
	 */
	protected boolean isWrappable()
	{
		return true;
	}

	/**
	 * Make view's children
	 * @param factory view factory
	 */
	protected void makeChildren(ViewFactory factory)
	{
		super.makeChildren(factory);

		// if ordered list, set order numbers
		if ( m_elem.getType() == HTMLDefs.OL && m_children != null )
		{
			int 		orderNum = 1;
			String		start = (String)m_elem.getAttribute("start");
			if ( start != null )
			{
				Integer	iVal = Utilities.getInteger(start);
				if ( iVal != null && iVal.intValue() > 0 )
					orderNum = iVal.intValue();
			}

			// Set order numbers of each list item
			int	maxNumberWidth = 0;
			for ( int i = 0; i < m_children.length; i++ )
			{
				// Children that aren't ListItemView neither receive nor consume a number.
				if ( m_children[i] instanceof ListItemView )
				{
					// get width size of number
					Font f = m_children[i].getFont();
					FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
					maxNumberWidth = Math.max(fm.stringWidth(String.valueOf(orderNum)),maxNumberWidth);

					((ListItemView)(m_children[i])).setOrderNumber(orderNum++);
				}
			}

			// All list items need to have inset width matching largest number width
			maxNumberWidth += 6;
			// A second pass is needed because the width is known only after every number is
			// measured. It replaces the inset set in ListItemView.init.
			for ( int i = 0; i < m_children.length; i++ )
			{
				if ( m_children[i] instanceof ListItemView )
					((ListItemView)(m_children[i])).setLeftInset(maxNumberWidth);
			}
		}
	}
}
