package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Hashtable;

/**
 * Class for viewing table cells
 */
public class TableCell extends View
{
	/**
	 * cell row span
	 */
	int m_rowSpan;
	
	/**
	 * column span
	 */
	int m_colSpan;

	/**
	 * Start column index
	 */
	int m_startColumn;
	
	/**
	 * End column index
	 */
	int m_endColumn;
	
	/**
	 * Start row index
	 */
	int m_startRow;
	
	/**
	 * End row index
	 */
	int m_endRow;
	
	/**
	 * Cell display width
	 */
	int m_width;
	
	/**
	 * Cell display height
	 */
	int m_height;
	
	/**
	 * Cell background color
	 */
	Color m_bgColor;
	
	/**
	 * Border size
	 */
	int m_borderSize;
	
	/**
	 * Vertical alignment
	 */
	int m_valign;

	/**
	 * Cell's row view
	 */
	TableRow m_row;
	
	/**
	 * Cell's table view
	 */
	TableView m_tableView;
	
	/**
	 * Cell bounds
	 */
	Rectangle m_cellBounds;

	/**
	 * Construct a table cell
	 * @param rowViewParent TableRow parent
	 * @param tableView TableView parent
	 * @param e Element
	 * @param container HTMLPane container for view
	 */
	public TableCell(View rowViewParent,TableView tableView,Element e,HTMLPane container)
	{
		// Two rectangles are kept. m_bounds, via the superclass, holds the laid-out children,
		// while m_cellBounds is the whole cell including padding and border.
		super(rowViewParent,e,container);
		m_tableView = tableView;
	}
	
	/**
	 * Check any width height attributes during view's getMinimumWidth or 
	 * getPreferredWidth calculations
	 * @param axis view's axis
	 * @param span current span value for axis
	 * @return span for axis
	 */ 
	protected int checkWidthHeightAttributes(int axis,int span)
	{
		// If the width or height attribute is larger
		// than the current span, use it
		if ( axis == 1 )
		{
			// A value of -1 means the attribute is absent. The attribute can only raise the span,
			// never lower it.
			if ( m_width != -1 && m_width > span )
				span = m_width;
		}
		else
		{
			if ( m_height != -1 && m_height > span )
				span = m_height;
		}

		return span;
	}

	/** 
	 * Handle vertical alignment of cell text
	 * @return any extra height needed (for pagination) 
	 */
	protected int doCellVerticalAlignment(LayoutInfo info)
	{
		int adjustment = 0;
		
		// This calls super.getBounds because this class's getBounds returns m_cellBounds, not the
		// children.
		Rectangle childrenBounds = super.getBounds();
		if ( m_cellBounds != null && childrenBounds != null )
		{
			// Cell bounds inside cell padding and border size
			int cellPadding = m_tableView.m_cellPadding;

			// Middle alignment
			if ( m_valign == TableView.MIDDLE_VALIGN )
			{
				// If I have more cell area height then after giving the padding
				// and border size, move my children down by half the difference
				int availSpace = m_cellBounds.height - 2*cellPadding - 2*m_borderSize;
				if ( availSpace > childrenBounds.height )
					super.move(0,(availSpace - childrenBounds.height)/2,true);
			}
		
			// Bottom alignment
			else if ( m_valign == TableView.BOTTOM_VALIGN )
			{
				// If I have more cell area height then after giving the padding
				// and border size, move my children down by the difference
				int availSpace = m_cellBounds.height - 2*cellPadding - 2*m_borderSize;
				if ( availSpace > childrenBounds.height )
					super.move(0,availSpace - childrenBounds.height,true);
			}

			// The break is set at the cell top, so the whole cell moves. The result is the cell's
			// growth, and it is never negative because increaseHeight restores the original height
			// first.
			if ( info.bPaginate == true )
			{
				// Cells aren't allowed split across
				// page breaks.  Cell is always placed in
				// its entirety on next page
				info.setPageBreak(m_cellBounds.y);

				int origHeight = m_cellBounds.height;

				// Adjust my children (so they don't intersect page bottom)
				adjustment = super.pageBreakAdjust(info);

				m_cellBounds.height = 2*m_borderSize + 2*m_tableView.m_cellPadding + m_bounds.height;

				// Keep at least the original cell height
				if ( origHeight > m_cellBounds.height )
					increaseHeight(origHeight - m_cellBounds.height);

				adjustment = m_cellBounds.height - origHeight;
			}
		}

		return adjustment;
	}	

	/**
	 * get cell bounds
	 * @return bounds of cell
	 */
	public Rectangle getBounds()
	{
		return m_cellBounds;
	}

	/**
	 * get minimum span of view on given axis
	 * @param axis view axis
	 * @return minimum span
	 */
	protected int getMinimumSpan(int axis)
	{
		int span;
		if ( axis == 1 )
		{
			// The minimum width is recomputed each call. Only the minimum height is stored.
			if ( m_minWidth != -1 )
				return m_minWidth;

			// Cell minimum width is minimum width of cell 
			// children + padding and border sizes
			span = 2*m_tableView.m_cellPadding + 2*m_borderSize;
			int minWidth = span;
			minWidth += super.getMinimumSpan(1);
			return minWidth;
		}
		else
		{
			if ( m_minHeight != -1 )
				return m_minHeight;

			span = 2*m_tableView.m_cellPadding + 2*m_borderSize;

			// If height attribute exists, use it
			if ( m_height >= 0 )
				span = m_height;
			else
				span = super.getMinimumSpan(axis);

			m_minHeight = span;
			return m_minHeight;
		}
	}

	/**
	 * get preferred span of view on given axis
	 * @param axis view axis
	 * @return preferred span
	 */
	protected int getPreferredSpan(int axis)
	{
		int span;
		if ( axis == 1 )
		{
			if ( m_prefWidth != -1 )
				return m_prefWidth;

			// Cell preferred width is preferred width of cell 
			// children + padding and border sizes
			int 	borderAndPadding = 2*m_tableView.m_cellPadding + 2*m_borderSize;
			span = borderAndPadding;
			span += super.getPreferredSpan(1);
			
			// With padding 2 and border 1 the extra is 6, so children preferring 200 give 206. A
			// width of 300 gives 300. A width of 100 with children minimum 80 gives 86 ≤ 100, so
			// 100 and the cell wraps. A width of 50 gives 86.
			if ( m_width != -1 && m_width > 0 )
			{
				// If width attribute exists that's greater
				// than our preferred width, use as my preferred value
				if ( m_width >= span )
					span = m_width;

				// If the width attribute is smaller than the components
				// preferred width, then the cell needs to be split across
				// multiple lines.
				else 
				{
					// Set me as wrappable
					if ( m_bCanWrap == false )
						setCanWrap(true);

					// Add the cells minimum width to the width border and padding
					int minSpan = super.getMinimumSpan(1) + borderAndPadding;
	
					// If minimum span still less than width, set this cells preferred
					// width to the width attribute
					if ( minSpan <= m_width )
						span = m_width;

					// Otherwise, use minimum span
					else
						span = minSpan;
				}
			}

			// The width is cached until m_prefWidth is reset to -1.
			m_prefWidth = span;

			return m_prefWidth;
		}
		else
		{
			if ( m_prefHeight != -1 )
				return m_prefHeight;

			span = 2*m_tableView.m_cellPadding + 2*m_borderSize;

			// If height attribute exists, use it
			if ( m_height >= 0 )
				span = m_height;
			else
				span += super.getPreferredSpan(axis);

			m_prefHeight = span;
			return m_prefHeight;
		}
	}

	/**
	 * add to height of cell
	 * @param yIncrease additional height
	 */
	protected void increaseHeight(int yIncrease)
	{
		if ( m_cellBounds != null )
			m_cellBounds.height += yIncrease;
	}

	/**
	 * Initialize view
	 */
	protected void init()
	{
		// The parent must be a TableRow or this cast throws ClassCastException.
		m_row = (TableRow)m_parent; 
		m_cellBounds = new Rectangle();

		// Read cell table attributes
		Hashtable atts = m_elem.getAttributes();
		
		// Set width, height, background color and spans of cell
		m_width = Utilities.setIntegerProperty(-1,"width",atts);
		m_height = Utilities.setIntegerProperty(-1,"height",atts);
		// bgcolor falls back to the row's colour, spans default to 1, and width and height use -1
		// for absent.
		m_bgColor = Utilities.setColorProperty(m_row.m_bgColor,"bgcolor",atts);
		m_colSpan = Utilities.setIntegerProperty(1,"colspan",atts);
		m_rowSpan = Utilities.setIntegerProperty(1,"rowspan",atts);

		// TH cells ignore their align attribute.
		switch( m_elem.getType() )
		{
			// This cell type is always centered
			case HTMLDefs.TH: 
				m_alignment = CENTER_ALIGN;
				break;

			default:
				// Set horizontal alignment from cell attributes, o/w from row
				m_alignment = Utilities.setAlignmentProperty(false,-1,"align",atts);
				// A -1 value means no attribute, so the row's alignment is inherited. valign below
				// works the same way.
				if ( m_alignment == -1 )
					m_alignment = m_row.m_alignment;
				break;
		}

		m_valign = Utilities.setAlignmentProperty(true,-1,"valign",atts);
		if ( m_valign == -1 )
			m_valign = m_row.m_valign;
	}

	/**
	 * Determine if checking for floaters is needed
	 * @return true if floater clearer
	 */
	protected boolean isFloaterClearer()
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
		// Subtract padding and border size from cell bounds
		int xPos = x + m_tableView.m_cellPadding + m_borderSize;
		int yPos = y + m_tableView.m_cellPadding + m_borderSize;
		int space = width - 2*m_tableView.m_cellPadding - 2*m_borderSize;
		space = Math.max(0,space);

		// Cell contents are always formed on one page
		boolean bPaginate = info.bPaginate;
		// Pagination is off while contents are laid out so they are never split. The page break is
		// restored from this copy.
		Rectangle startPageBreak = new Rectangle(info.pageBreak);
		info.bPaginate = false;

		// First position the cell's contents (to determine height
		// for vertical alignment)
		super.layout(xPos,yPos,space,info);

		info.bPaginate = bPaginate;
		info.pageBreak = startPageBreak;

		// save cell bounds (needed for painting table cell)
		m_cellBounds = new Rectangle(x,y,width,0);

		// set cell height
		if ( m_height != -1 && m_height - 2*m_tableView.m_cellPadding > m_bounds.height )
			m_cellBounds.height = m_height + 2*m_borderSize;
		else
			m_cellBounds.height = 2*m_borderSize + 2*m_tableView.m_cellPadding + m_bounds.height;

		return m_cellBounds;
	}

	/**
	 * Make view's children
	 * @param factory view factory
	 */
	protected void makeChildren(ViewFactory factory)
	{
		super.makeChildren(factory);

		// if no wrap, set cell view to not wrappable.  
		// This makes the table cell preferred and minimum widths
		// the same.
		if ( m_elem.isAttributeDefined("nowrap") )
			super.setCanWrap(false);
	}

	/**
	 * Move cell view.  The cell rectangle is moved
	 * in addition to any children adjustment.
	 */
	protected void move(int x,int y,boolean bMoveFloaters)
	{
		// This does nothing until init has created m_cellBounds.
		if ( m_cellBounds != null )
		{
			super.move(x,y,bMoveFloaters);
			m_cellBounds.x += x;
			m_cellBounds.y += y;
		}
	}

	/**
	 * Does cell occupy specified cell
	 * @param row row looking for
	 * @param col column looking for
	 * @return true if cell occupies cell at specified location
	 */
	protected boolean occupies(int row,int col)
	{
		// Both ranges are inclusive and valid only after setTableRows and setTableColumns.
		return row >= m_startRow && row <= m_endRow &&
		     col >= m_startColumn && col <= m_endColumn;
	}

	/**
	 * Adjust view for pagination
	 */
	protected int pageBreakAdjust(LayoutInfo info)
	{
		// Normal pageBreakAdjust call will take care of pagination
		// but now cell height needs to be recomputed.
		int adjustment = super.pageBreakAdjust(info);
		// The height comes from the content plus padding and border. The height attribute isn't
		// consulted here.
		m_cellBounds.height = 2*m_borderSize + 2*m_tableView.m_cellPadding + m_bounds.height;
		return adjustment;
	}

	/**
	 * Paint table cell background and contents.
	 */
	public void paint(Graphics g,Shape alloc)
	{
		// Cell bounds
		Rectangle clip = alloc.getBounds();
		// Painting is skipped when the cell lies outside the clip. The background covers padding
		// and border too.
		if ( m_cellBounds.intersects(clip) )
		{
			// fill in background color if one exists
			if ( m_bgColor != null )
			{
				Color oldColor = g.getColor();
				g.setColor(m_bgColor);
				g.fillRect(m_cellBounds.x,m_cellBounds.y,m_cellBounds.width,m_cellBounds.height);
				g.setColor(oldColor);
			}

			// paint cell contents
			super.paint(g,alloc);
		}
	}

	/**
	 * Ensure that focus box drawing is restricted to me
	 * @param g graphics context
	 * @param alloc allocated view bounds
	 */
	protected void paintFocusBox(Graphics g,Shape alloc)
	{
		Rectangle clip = alloc.getBounds();
		if ( m_cellBounds.intersects(clip) )
			super.paintFocusBox(g,alloc);
	}

	/**
	 * Set table columns that cell occupies
	 * @param start column start
	 */
	protected void setTableColumns(int start)
	{
		m_startColumn = start;
		// The end is inclusive, so start 2 with colspan 3 ends at 4. A colspan of 0 gives end <
		// start, and occupies then matches nothing.
		m_endColumn = m_startColumn + m_colSpan - 1;
	}

	/**
	 * Set table rows that cell occupies
	 * @param start row start
	 */
	protected void setTableRows(int start)
	{
		m_startRow = start;
		m_endRow = m_startRow + m_rowSpan - 1;
	}
}
