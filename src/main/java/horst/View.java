package horst;

import horst.parser.HTMLDefs;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class View {
	static URLClassLoader m_classLoader = new URLClassLoader();
	/**
	 * A Y-AXIS orientation
	 */
	public static final int Y_AXIS = 0;

	/**
	 * An X-AXIS orientation
	 */
	public static final int X_AXIS = 1;

	/**
	 * A LEFT_ALIGN Horizontal alignment.
	 */
	public static final int LEFT_ALIGN = 0;

	/**
	 * A CENTER_ALIGN Horizontal alignment.
	 */
	public static final int CENTER_ALIGN = 1;

	/**
	 * A RIGHT_ALIGN Horizontal alignment.
	 */
	public static final int RIGHT_ALIGN = 2;

	protected View[] m_children;	
	protected Rectangle m_bounds;	
	protected Insets m_insets;
	protected Element m_elem;	
	protected View m_parent;
	protected HTMLPane m_container;
	protected int m_alignment;
	protected ViewLine[] m_rows;

	protected View[] m_floaters;
	protected boolean m_bCanWrap;
	protected int m_prefWidth;
	protected int m_prefHeight;
	protected int m_minWidth;
	protected int m_minHeight;
	/**
	 * The fields below hold working state for layout(); each pass resets them before use.
	 */
	private Vector m_floats = new Vector();
	private int m_totalSpan;
	private int m_yPos;
	private int m_leftRenderingArea;
	private int m_targetWidth;
	private ViewLine m_line;
	private Vector m_layoutRows = new Vector();
	private View m_view;	
	private Stack m_stack = new Stack();	
	
	/**
	 * Constructs a view for the specified element.
	 */
	public View(View parent, Element e, HTMLPane container) {
		m_container = container;
		m_parent = parent;
		m_elem = e;
		m_bCanWrap = true;
		m_insets = new Insets(0, 0, 0, 0);
		m_bounds = new Rectangle();
		m_children = new View[0];
		m_rows = new ViewLine[0];
		m_floaters = new View[0];
		m_alignment = LEFT_ALIGN;
		// -1 marks a cached span as not computed. The span getters fill these values and
		// invalidate() clears them.
		m_prefWidth = -1;
		m_prefHeight = -1;
		m_minWidth = -1;
		m_minHeight = -1;
		// Runs before a subclass's own field initializers, so a subclass field set here that also
		// has an initializer ends up with the initializer's value.
		init();
	}
	
	/**
	 * Specifies whether a centered or right aligned view keeps its own laid out width
	 * instead of being widened to the full available width.
	 */
	protected boolean alignInBounds() {
		return false;
	}
	
	/**
	 * Tries to move the trailing views of the current line back onto the stack so
	 * that the line can be broken at an earlier point. Returns true if views were
	 * moved back, false if the line cannot be broken earlier.
	 */
	private boolean canBackTrack() {
		// Only applies when the current view has type NOBREAKSPACE, the line holds at least two views, and
		// the one before the last is of another type. The last view and the current view go back
		// on the stack and the line breaks before them.
		if (m_view.getElementType() == HTMLDefs.NOBREAKSPACE) {
			int sz = m_line.vector.size();
			// With one view or none on the line there is no earlier break point.
			if (sz <= 1)
				return false;
			View v = (View) m_line.vector.elementAt(sz - 2);
			// Only backtrack if the previous view is of a different type
			if (v.getElementType() != HTMLDefs.NOBREAKSPACE) {
				v = m_line.removeView(sz - 1);
				// Keeps m_totalSpan equal to the width of the views still on the line.
				m_totalSpan -= v.getPreferredSpan(X_AXIS);
				m_stack.push(v);
				m_stack.push(m_view);
				return true;
			}
		}	
		// Backtrack past non breaking space
		int idx = m_line.findNBSPBreak();
		if (idx != -1) {
			int sz = m_line.vector.size();
			View v = (View) m_line.vector.elementAt(sz - 2);
			// Only backtrack if the previous view is of a different type
			if (v.getElementType() != HTMLDefs.NOBREAKSPACE) {
				// Walking from the end down to idx leaves view idx highest among the removed
				// views, so they pop off in their line order. m_view is pushed on top afterwards
				// and pops first.
				for (int i=sz-1; i>=idx; i--) {
					v = m_line.removeView(i);
					m_totalSpan -= v.getPreferredSpan(X_AXIS);
					m_stack.push(v);
				}
				m_stack.push(m_view);
				return true;
			}
		}
		return false;
	}	
	
	
	/**
	 * Specifies whether this view can be split into fragments. used in layout calculations.
	 */
	protected boolean canSplit(int width) {
		return false;
	}

	/**
	 * Checks whether x and y are contained in the view's bounding box.
	 */
	protected boolean contains(int x, int y) {
		// Goes through getBounds(), so a subclass that overrides it also changes hit testing.
		return getBounds().contains(x, y);
	}
	
	/**
	 * Creates an empty line at the given position with the given width
	 */
	protected ViewLine createALine(int x, int y, int width) {
		ViewLine row = new ViewLine();
		row.x = x;
		row.y = y;
		row.alignment = m_alignment;
		row.parent = this;
		row.lineWidth = width;
		return row;
	}	
	
	/**
	 * Draws view bounding boxes and other debugging info
	 */
	protected void drawDebugBox(Graphics g, Color c) {
		if (Utilities.m_bDebugging) {
			g.setColor(c);
			g.drawRect(m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
		}
	}
	
	/**
	 * Draws a dotted focus box around a view
	 */
	protected void drawFocusBox(Graphics g) {
		g.setColor(Color.black);
		Utilities.drawDottedRectangle(g, m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
	}

	/**
	 * Finds the view that represents the given element.
	 * If no such view exists, return null
	 */
	protected View elementToView(Element e) {
		// Only laid-out rows are searched, so views that have not been laid out are not found.
		if (m_elem == e)
			return this;
		for (int row=0; row<m_rows.length; row++) {
			View[] views = m_rows[row].getViews();
			for (int j=0; j<views.length; j++) {
				View v = views[j].elementToView(e);
				if (v != null)
					return v;
			}
		}
		return null;
	}

	/**
	 * Flushes view graphic resources such as images.
	 */
	protected void flushResources() {
		for (int i=0; i<m_children.length; i++)
			m_children[i].flushResources();
	}

	/**
	 * Asks the container to lay out again
	 */
	protected void forceLayout() {
		if (m_container != null)
			m_container.forceLayout();
	}
	
	/**
	 * Fetches the attribute to use when rendering.  The Views will 
	 * receive the attributes from the associated element.  By default 
	 * this will just pull the attributes from the element, and leave 
	 * them unmodified.
	 */
	protected Object getAttribute(Object key) {
		return m_elem.getAttributes().get(key);
	}

	/**
	 * Gets a rectangle representing the view's bounding box.
	 */	
	public Rectangle getBounds() {
		return m_bounds;
	}
	
	/**
	 * Gets the view descent level.
	 * Defaults to zero, subclasses should override
	 */
	protected int getDescent() {
		return 0;
	}
	
	protected String getDescription() {
		return m_elem.getName();
	}

	/**
	 * Gets a reference to the container's document model
	 */
	protected HTMLDocument getDocument() {
		return m_container.getDocument();
	}
	
	/**
	 * Gets the view's element type
	 */
	protected int getElementType() {
		return m_elem.getType(); 
	}
	
	/**
	 * Gets the view font
	 */
	protected Font getFont() {
		Font f = m_elem.getFont();
		// Used when the element supplies no font.
		if (f == null) {
			f = new Font("SansSerif", Font.PLAIN, 12);
		}
		return f;
	}

	/**
	 * Gets the view font metrics
	 */	
	protected FontMetrics getFontMetrics() {
		return Toolkit.getDefaultToolkit().getFontMetrics(getFont());
	}

	/**
	 * Gets the view's minimum span along the given axis.
	 */
	protected int getMinimumSpan(int axis) {
		if (axis == X_AXIS) {
			// Minimum width
			if (m_minWidth != -1)
				return m_minWidth;
			boolean bLastNoBreakSpace = false;
			int maxRowSpan = 0;
			int  span = 0;
			boolean bNewline = false;
			int nChildren = m_children.length;
			for (int i=0; i<nChildren; i++) {
				View v = m_children[i];
				// A new run starts after a view that ends its line, at a newline view, or wherever
				// wrapping may break: wrapping is on and neither this view nor the previous one is
				// a non breaking space. The widest run is the minimum width. Take text with
				// minimum span 60, then an NBSPView whose isNoBreakSpace() is true with span 5,
				// then text with minimum span 30, with wrapping on. No reset happens after the
				// first view, so the run is 95, and with insets of 4 and 4 m_minWidth is 103.
				if (bNewline || v.isNewlineView() || (!bLastNoBreakSpace && m_bCanWrap && !v.isNoBreakSpace())) {
					// Maintain the largest row span so far
					maxRowSpan = Math.max(maxRowSpan, span);
					// Reset the row functions before continuing
					span = 0;
					bNewline = false;
				}

				// Text cannot break if it's immediately followed by a non breaking space
				if (v instanceof TextView) {
					boolean bCanWrap = m_bCanWrap;
					if (bLastNoBreakSpace || (i != nChildren-1 && m_children[i+1] instanceof NBSPView)) {
						bCanWrap = false;

					}
					// Wrappable text can break between tokens, so only its longest token must fit.
					if (bCanWrap)
						span += ((TextView) v).getMaximumTokenLength();
					else
						span += v.getMinimumSpan(X_AXIS);
				}
				else {
					// Add the longest continuous span at the current line so far. Continuous span is a
					// group of views that cannot be split
					span += v.getMinimumSpan(X_AXIS);
				}
				bNewline = v.isNextViewOnNewLine();
				bLastNoBreakSpace = v.isNoBreakSpace();
			}
			maxRowSpan = Math.max(maxRowSpan, span);
			m_minWidth = maxRowSpan + m_insets.left + m_insets.right;
			return m_minWidth;
		}
			
		// The minimum height is not computed
		return 0;
	}

	/**
	 * Gets the view's prefered span along the axis.
	 */
	protected int getPreferredSpan(int axis) {
		if (axis == X_AXIS) {
			// Preferred Width
			if (m_prefWidth != -1)
				return m_prefWidth;
			
			int maxRowSpan = 0;
			int span = 0;
			boolean bNewline = false;
			for (int i=0; i<m_children.length; i++) {
				View v = m_children[i];
				// Rows break only at forced newlines. For child spans 50 and 30, then a newline
				// view of 20 and a view of 40, the rows are 80 and 60, so the width is 80 plus the
				// insets.
				if (v.isNewlineView() || bNewline) {
					// Maintain the largest row span so far
					maxRowSpan = Math.max(maxRowSpan, span);
					// Reset the row functions before continuing
					span = 0;
					bNewline = false;
				}
			   	span += v.getPreferredSpan(X_AXIS);
				bNewline = v.isNextViewOnNewLine();
			}
			maxRowSpan = Math.max(maxRowSpan, span);
			m_prefWidth = maxRowSpan + m_insets.left + m_insets.right;
			return m_prefWidth;
		}
		
		// The preferred height is not computed
		return 0;
	}
	
	/**
	 * Gets the view root element
	 */
	protected Element getRootElement() {
		return m_container.getRootElement();
	}
	
	/**
	 * Gets the tool tip text for this view
	 */
	protected String getToolTipText() {
		return "";
	}
	
	/**
	 * Called at the end of the constructor; subclasses may override
	 */
	protected void init() {
	}

	/**
	 * Forces invalidation for all the views up the view tree
	 */
	protected void invalidate() {
		m_prefWidth = -1;
		m_prefHeight = -1;
		m_minWidth = -1;
		m_minHeight = -1;
		for (View parent = m_parent; parent != null; parent = parent.m_parent)
			parent.invalidate();
	}
	
	/**
	 * Checks whether a particular attribute is defined for this view element
	 */
	protected boolean isAttributeDefined(Integer att) {
		return m_elem.getAttributes().containsKey(att); 
	}

	/**
	 * Determines if the view is a block level view. This corresponds to the   
	 * CSS notion of block-level box 
	 */
	protected boolean isBlockView() {
		return isNewlineView() && isNextViewOnNewLine();
	}
	
	/**
	 * Determines if the view is a view that contains other views.
	 * True by default, subclasses like TextViews override
	 */
	protected boolean isContainerView() {
		return true;
	}

	/**
	 * Checks if a view is displayable in the pane
	 */
	protected boolean isDisplayableView() {
		return true;
	}	
	
	/**
	 * Specifies whether this view is a text area floater view or not
	 */
	protected boolean isFloater() {
		return false;
	}
	
	/**
	 * Determines if the view is a view that forces labels on both  
	 * sides of a floating area to be cleared
	 */
	protected boolean isFloaterClearer() {
		return false;
	}
	
	/**
	 * Checks if this view's element has an href attribute
	 */
	protected boolean isLink() {
		return m_elem.getAttribute("href") != null;
	}
	
	/**
	 * Determines if the view is a view that forces a newline
	 */
	protected boolean isNewlineView() {
		return false;
	}

	/**
	 * Determines if the view following this one must begin on a new line
	 */
	protected boolean isNextViewOnNewLine() {
		return false;
	}
	
	/**
	 * Determines if the view is a non breaking space view (NBSP)
	 */
	boolean isNoBreakSpace() {
		return false;
	}

	/**
	 * Determines if the view is self contained
	 */
	protected boolean isSelfContained() {
		return false;
	}
	
	/**
	 * Determines if the view can be split when it does not fit on a line
	 */
	protected boolean isSplittable() {
		return false;
	}

	/**
	 * Determines if a view is wrappable
	 */
	protected boolean isWrappable() {
		return false;
	}
	
	/**
	 * The layout algorithm is basically as follows:
	 * 1.  Try to fit as many spans onto a line. 
	 * 2.  Break or split a span if necessary and always keep track of the span to be added if it did not fit into current line
	 * 3.  Once all children are layed out, position tokens on a line according to alignment attributes  
	 * 4.  Save the lines and floaters of this view
	 * 5.  If the current line isn't full and there are more spans then continue
	 */
	protected java.awt.Rectangle layout(int x, int y, int width, LayoutInfo info) {
		info.setPageBreak(y);
		m_bounds.setBounds(x, y, 0, 0);
		// A childless view returns zero-size bounds at (x, y) without touching info's insets.
		if (m_children.length == 0)
			return m_bounds;

		m_floats.removeAllElements();
		// Reset the views totalSpan before trying to add more
		m_totalSpan = 0;

		// Copy all children into the stack
		m_stack.removeAllElements();
		// Pushed in reverse so that the first child ends up on top of the stack and is popped
		// first.
		for (int i=m_children.length-1; i>=0; i--)
			m_stack.push(m_children[i]);

		// Pop the first element from the stack
		m_view = (View) m_stack.pop();
		
		// This is where the layout actually starts, first set the starting y-position
		// to the curent y parameter plus the top inset value. Then subtract the left and right
		// insets from the total width of this view
		m_yPos = y + m_insets.top;
		
		// Each of these increases is matched by the decrease calls at the end. Every exit from the
		// loop below is a break that reaches them.
		info.increaseInsetsRight(m_insets.right);
		info.increaseInsetsLeft(m_insets.left);

		// Decrease the layouting width by the views left and right insets
		m_leftRenderingArea = x + m_insets.left;
		width = width - (m_insets.left + m_insets.right);
		width = Math.max(0, width);

		// Create the first line
		m_line = createALine(m_leftRenderingArea, m_yPos, width);

		// Start going through the children, making sure that there is always
		// at least one child added to each row
		boolean bNewline = false;
		m_layoutRows.removeAllElements();

		// Set the desired rendering area by taking the current width minus
		// the left and right margin spans, as noted in info		
		m_targetWidth = Math.max(0, width - info.leftMargin - info.rightMargin);
		
		boolean bLastNoBreakSpace  = false;
		while (true) {
			// A floater is laid out right away if the current line is empty or a new line
			// is due; otherwise it is kept pending until the next line is started
			if (m_view.isFloater()) { 
				if (bNewline || m_line.isEmpty() || m_totalSpan == 0) {
					if (!m_line.isEmpty())
						startNewLine(width, info);
					layoutFloater(width, info, m_view);
					// Get the next view from the top of the stack
					if (!m_stack.empty()) {
						bLastNoBreakSpace = m_view.isNoBreakSpace();
						m_view = (View) m_stack.pop();
					}
					else
						break;
				}
				else {
					// A floater is kept pending only if more views follow. The last view is laid
					// out at once, because no later line would pick it up.
					if (!m_stack.empty()) {
						// Put this floater on the pending floater list. This floater will
						// later be laid out as soon the next line is created
						info.pendingFloaters.addElement(m_view);
						bLastNoBreakSpace = m_view.isNoBreakSpace();
						m_view = (View) m_stack.pop();
					}
					else {
						if (!m_line.isEmpty())
							startNewLine(width, info);
						layoutFloater(width, info, m_view);
						break;
					}
				}
			}
			else {
				// A newline view, or a view following one that ends its line,
				// starts on a new line
				if (bNewline || m_view.isNewlineView()) {
					bNewline = false;
					// The current line must end here
					if (!m_line.isEmpty())
						startNewLine(width, info);
					// A block view gets a line of its own
					if ((m_view.isBlockView())) {
						m_line.addView(m_view);
						startNewLine(width, info);
						if (!m_stack.empty()) {
							bLastNoBreakSpace = m_view.isNoBreakSpace();
							m_view = (View) m_stack.pop();
						}
						else {
							break;
						}
						continue;
					}
				}

				// If the current line is not empty and its size is not zero then
				// continue trying to add items to it. Or if it is empty then still
				// add the current item since it has not been added yet		
				if ((m_totalSpan != 0 && !m_line.isEmpty()) || m_view.setToLineStarter()) {
					int span = m_view.getPreferredSpan(X_AXIS);
					// Check to see if both this span and the current line total free rendering space fall within the margin row areas
					if (m_bCanWrap && !m_view.isNoBreakSpace() && !bLastNoBreakSpace && ((m_totalSpan + span) > m_targetWidth)) { 
						int clearAtts = m_targetWidth - m_totalSpan;
						// Try splitting the view into two parts - if splitting works then put the first part on the current line
						if (m_view.canSplit(clearAtts)) {
							View[] splits = m_view.split(clearAtts);
							// Add this part to previous line
							m_line.addView(splits[0]);
							// End line after adding the text view
							startNewLine(width, info);
							// Continue with the second part
							m_view = splits[1];	
						}
						else {
							// Can't split directly onto the next line
							if (!m_line.isEmpty()) {
								startNewLine(width, info);
							}
							else { 
								// The line is empty and the view still does not fit. A splittable
								// view is cut anyway, and a null second part means nothing is
								// left. Any other view is placed alone and overflows, so the loop
								// always makes progress.
								if (m_view.isSplittable()) {
									View[] splits = m_view.split(clearAtts);
									m_line.addView(splits[0]);
									startNewLine(width, info);
									if (splits[1] != null)
										m_view = splits[1];
									else if (!m_stack.empty())
										m_view = (View) m_stack.pop();
									else
										break;
								}
								else {
									if (m_view.isDisplayableView())
										m_line.addView(m_view);
									startNewLine(width, info);
									if (!m_stack.empty()) {
										bLastNoBreakSpace = m_view.isNoBreakSpace();
										m_view = (View) m_stack.pop();
									}
									else
										break;
								}
							}
						}
					}
					else if (m_bCanWrap && ((m_totalSpan + span) > m_targetWidth) && canBackTrack()) {
						startNewLine(width, info);		
						if (!m_stack.empty())
							m_view = (View) m_stack.pop();
						else
							break;
					}
					else {
						// Check to see if this token is an NBSP or follows after one and is splittable - paint as much as possible on the current line
						if (bLastNoBreakSpace && ((m_totalSpan + span) > m_targetWidth) && m_view.isSplittable()) {
							int availSpace = m_targetWidth - m_totalSpan;
							View[] splits = m_view.split(availSpace);
							m_line.addView(splits[0]);
							bLastNoBreakSpace = false;
							startNewLine(width, info);
							if (splits[1] != null)
								m_view = splits[1];
							else if (!m_stack.empty())
								m_view = (View) m_stack.pop();
							else
								break;
						}
						else {
							// View will fit on current line so just add it then continue
							if (m_view.isDisplayableView()) {
								m_line.addView(m_view);
								
							}
							// A view of this type with a clear attribute moves the layout
							// below the floaters on the given side
							if (m_view.getElementType() == HTMLDefs.BR)	{
								String clearAtts = (String) m_view.getAttribute("clear");
								// Start a new line
								if (clearAtts != null) {
									startNewLine(width, info);
									int yEndPosition = -1;
									if (clearAtts.equalsIgnoreCase("left"))
										yEndPosition = info.clearLeftMargin();
									else if (clearAtts.equalsIgnoreCase("right"))
										yEndPosition = info.clearRightMargin();
									else if (clearAtts.equalsIgnoreCase("all") || clearAtts.equalsIgnoreCase("both"))
										yEndPosition = info.clearMargins();
								
									// Reset the current rendering width
									m_targetWidth = Math.max(0, width - info.leftMargin - info.rightMargin);

									// The layout only moves downward. A clear value that is not
									// recognized leaves yEndPosition at -1, and so does a cleared
									// edge already above m_yPos; either way the view is then
									// treated like any other fitted view.
									if (yEndPosition != -1 && yEndPosition > m_yPos) {
										// Insert an empty line that skips down past the cleared floaters
										ViewLine emptyLine = createALine(m_leftRenderingArea, m_yPos, width);
										// The spacer line's height is the skipped gap. With m_yPos
										// 120 and a clear edge at 200, the spacer is 80 high.
										emptyLine.bounds = new Rectangle(emptyLine.x, emptyLine.y, emptyLine.lineWidth, yEndPosition-m_yPos);
										m_layoutRows.addElement(emptyLine);
										// Set new Y position
										m_yPos = yEndPosition;
										// Move the current line down to the new Y
										m_line.y = yEndPosition;
										// Fetch the next view from the stack
										if (!m_stack.empty()) {
											bLastNoBreakSpace = m_view.isNoBreakSpace();
											m_view = (View) m_stack.pop();
										}
										else {
											break;
										}
										continue;		
									}
								}
							}
							// Determine the end of this line
							bNewline = m_view.isNextViewOnNewLine();
							// Increase current span so far
							m_totalSpan += span;
							
							// Get the next view from the top of the stack
							if (!m_stack.empty()) {
								bLastNoBreakSpace = m_view.isNoBreakSpace();
								m_view = (View) m_stack.pop();
							}
							else {
								// The last view closes its line so that the line reaches
								// m_layoutRows.
								startNewLine(width, info);
								break;
							}
						}
					}
				}
				else if (!m_stack.empty()) {
					// The view cannot start a line, so skip to the next view from the stack
					m_view = (View) m_stack.pop();
				}
				else { 
					break; 
				}
			}
		}
		
		// m_bounds began as a zero-size rectangle at (x, y), so the union keeps that corner. Rows
		// start at the left and top insets, so only the right and bottom insets are added further
		// down.
		m_rows = new ViewLine[m_layoutRows.size()];
		m_layoutRows.copyInto(m_rows);

		m_floaters = new View[m_floats.size()];
		m_floats.copyInto(m_floaters);
		for (int i=0; i<m_rows.length; i++)
			m_bounds.add(m_rows[i].bounds);

		// Let each row go through another pass
		if (m_alignment == CENTER_ALIGN || m_alignment == RIGHT_ALIGN) {		
			for (int j=0; j<m_rows.length; j++)
				m_rows[j].alignmentAdjust();
			// Add this check to make sure the column does not end up smaller than its container
			if  (!alignInBounds() && m_bounds.width < width)
				m_bounds.width = width;
		}
		
		// Extends the height so that content after this view starts below every floater.
		if (isFloaterClearer()) {
			int currentYEnd = m_bounds.y + m_bounds.height;
			int yEnd = info.clearMargins();
			if (yEnd > currentYEnd) 
				m_bounds.height += (yEnd - currentYEnd);
		}

		m_bounds.width += m_insets.right;
		m_bounds.height += m_insets.bottom;
		info.decreaseInsetsRight(m_insets.right);
		info.decreaseInsetsLeft(m_insets.left);
		return m_bounds;
	}

	/**
	 * Layouts a floating view
	 */
	protected void layoutFloater(int parentWidth, LayoutInfo info, View view) {
		LayoutInfo floaterInfo = new LayoutInfo();
		// Propagate pagination
		floaterInfo.bPaginate = info.bPaginate;
		// A left floater is placed past the current left margin, beside earlier left floaters. A
		// right floater is laid out at the left edge and moved afterwards.
		int xOffset = (view.m_alignment == LEFT_ALIGN) ? info.leftMargin : 0;
		Rectangle bounds = view.layout(m_leftRenderingArea+xOffset, m_yPos, m_targetWidth, floaterInfo);
		if (view.m_alignment == RIGHT_ALIGN) {
			// With parentWidth 500, a right margin of 100 and a floater width of 150, the floater
			// moves 250 to the right.
			xOffset = Math.max(0, parentWidth  - info.rightMargin - bounds.width);
			if (xOffset > 0)
				view.move(xOffset, 0, true);
			// The margin entry keeps the floater's width and bottom y; startNewLine() pops it once
			// m_yPos reaches that y.
			FloatStackItem item = new FloatStackItem(info.insetsRight + bounds.width, bounds.y+bounds.height);
			info.pushRight(item);
		}
		else {
			FloatStackItem item = new FloatStackItem(info.insetsLeft + bounds.width, bounds.y+bounds.height);
			info.pushLeft(item);
		}
		m_targetWidth = Math.max(0, parentWidth - info.leftMargin - info.rightMargin);
		saveFloater(view);
	}

	/**
	 * Layouts all pending floaters on a line
	 */
	protected void layoutPendingFloaters(int x, int width, LayoutInfo info) {
		Vector leftFloaters = new Vector();
		Vector rightFloaters = new Vector();
		View floater;
		for (Enumeration e = info.pendingFloaters.elements(); e.hasMoreElements();) {
			floater = (View) e.nextElement();
			if (floater.m_alignment == LEFT_ALIGN)
				leftFloaters.addElement(floater);
			else
				rightFloaters.addElement(floater);
			saveFloater(floater);
		}
		
		// Layout left floaters
		int xPos = x;
		int targetWidth = Math.max(0, width - info.rightMargin - info.leftMargin);
		int renderingWidth = targetWidth;
		Rectangle bounds = null;
		for (Enumeration e = leftFloaters.elements(); e.hasMoreElements();) {
			floater = (View) e.nextElement();
			LayoutInfo floaterInfo = new LayoutInfo();
			// Each floater gets a fresh LayoutInfo, so margins from its own content do not leak
			// into this layout.
			bounds = floater.layout(xPos, m_yPos, renderingWidth, floaterInfo);
			xPos += bounds.width;
			renderingWidth -= bounds.width;
			renderingWidth = Math.max(renderingWidth, 0);
			info.pushLeft(new FloatStackItem(bounds.width, bounds.y + bounds.height));
		}
		
		// Layout right floaters
		xPos = x;
		renderingWidth = targetWidth;
		bounds = null;
		for (Enumeration e = rightFloaters.elements(); e.hasMoreElements();) {
			floater = (View) e.nextElement();
			LayoutInfo floaterInfo = new LayoutInfo();
			bounds = floater.layout(xPos, m_yPos, renderingWidth, floaterInfo);
			// Right floaters are moved against the width still free. With 400 free and a first
			// floater of width 100, it moves 300 and the next floater has 300 to work with.
			int xOffset = Math.max(0, renderingWidth  - bounds.width);
			floater.move(xOffset, 0, true);
			renderingWidth -= bounds.width;
			renderingWidth = Math.max(renderingWidth, 0);
			info.pushRight(new FloatStackItem(bounds.width, bounds.y + bounds.height));
		}
		// Cleared so that each pending floater is laid out only once.
		info.pendingFloaters.removeAllElements();
	}

	/**
	 * Loads all graphic resources such as images.
	 */
	protected void loadResources() {
		for (int i=0; i<m_children.length; i++)
			m_children[i].loadResources();
	}

	/**
	 * Creates the children for this view
	 */
	protected void makeChildren(ViewFactory factory) {
		int nCount = m_elem.getElementCount();
		m_children = new View[nCount];
		// All children are created before any of them builds its own children.
		for (int i=0; i<nCount; i++)
			m_children[i] = factory.createView(this, m_elem.getElementAt(i), m_container);
		
		// Let each child create its own children
		for (int i=0; i<nCount; i++)
			m_children[i].makeChildren(factory);
	}
	
	/**
	 * Maps position in the model to a view
	 */
	protected View modelToView(int pos) {
		// Both ends of the range are inclusive.
		if (pos >= m_elem.m_p0 && pos <= m_elem.m_p1)
			return this;
		for (int row=0; row<m_rows.length; row++) {
			View[] views = m_rows[row].getViews();
			for (int j=0; j<views.length; j++) {
				View v = views[j].modelToView(pos);
				if (v != null)
					return v;
			}
		}
		return null;
	}
	
	/**
	 * Moves this view and all enclosed views by the specified value.
	 */
	protected void move(int x, int y, boolean bMoveFloaters) {
		for (int i=0; i<m_rows.length; i++)
			m_rows[i].move(x, y, bMoveFloaters);
		
		// Adjust view's floaters
		if (bMoveFloaters) {
			Rectangle b = getBounds();
			for (int i=0; i<m_floaters.length; i++) {
				// Tested against this view's bounds before they are shifted at the end of this
				// method.
				if (m_floaters[i].getBounds().intersects(b))
					m_floaters[i].move(x, y, bMoveFloaters);
			}
		}
			
		m_bounds.x += x;
		m_bounds.y += y;
	}

	/**
	 * An algorithm for page to page alignment and adjustment. Traverses the view tree
	 * and makes sure that if a particular child row crosses the page boundary, then
	 * it is adjusted and re-aligned relative to the next page
	 */
	protected int pageBreakAdjust(LayoutInfo info) {
		info.setPageBreak(getBounds().y);
		Rectangle origBounds = new Rectangle(m_bounds);
		for (int row=0; row<m_rows.length; row++) {
			// Make adjustments to this row if necessary. Must stay within the page bounds
			int rowAdjustment = m_rows[row].pageBreakAdjust(info);
			// A row pushed onto the next page pushes every later row down by the same amount.
			if (rowAdjustment > 0 && row != m_rows.length-1) {
				for (int j=row+1; j<m_rows.length; j++) {
					m_rows[j].move(0, rowAdjustment, true);
				}
			}
		}
		for (int i=0; i<m_rows.length; i++)
			m_bounds.add(m_rows[i].bounds);
		// Returns how much this view grew, so that the caller can shift what follows.
		return (m_bounds.height - origBounds.height);
	}
	
	/**
	 * Renders using the given rendering surface and area on that surface
	 */
	public void paint(Graphics g, Shape allocation) {
		Rectangle clip = allocation.getBounds();
		if (m_bounds.intersects(clip)) {
			for (int row=0; row<m_rows.length; row++) {
				View[] views = m_rows[row].getViews();
				for (int j=0; j<views.length; j++) {
					views[j].paint(g, clip);
				}
			}
			if (m_elem.getType() == HTMLDefs.A)
				drawDebugBox(g, Color.blue);
		}
	}

	/**
	 * Paints focus boxes around views
	 */
	protected void paintFocusBox(Graphics g, Shape allocation) {
		Rectangle clip = allocation.getBounds();
		if (m_bounds.intersects(clip)) {
			if (m_elem.getDrawFocusBox()) {
				g.setColor(Color.black);
				Utilities.drawDottedRectangle(g, m_bounds.x, m_bounds.y, m_bounds.width, m_bounds.height);
			}
			for (int row=0; row<m_rows.length; row++) {
				View[] views = m_rows[row].getViews();
				for (int j=0; j<views.length; j++) {
					views[j].paintFocusBox(g, clip);
				}
			}
		}
	}
	
	/**
	 * Resets all the children
	 */
	protected void reset() {
		for (int i=0; i<m_children.length; i++) {
			m_children[i].reset();
		}
	}

	/**
	 * Registers a floater with the container and this view
	 */
	protected void saveFloater(View v) {
		m_container.addFloater(v);
		m_floats.addElement(v);
	}
	
	/**
	 * Sets whether white space breaking is enabled
	 */
	protected void setCanWrap(boolean bWrap) {
		for (int i=0; i<m_children.length; i++) {
			// Self-contained children keep their own wrapping setting.
			if (!m_children[i].isSelfContained())
				m_children[i].setCanWrap(bWrap);
		}
		m_bCanWrap = bWrap;
	}

	/**
	 * Grows the view's bounds to at least the given width and height
	 */
	protected void setDimensions(int width, int height) {
		// Only grows. With a width of 100, asking for 80 changes nothing, while asking for 130
		// adds 30.
		m_bounds.width += Math.max(0, width - m_bounds.width);
		m_bounds.height += Math.max(0, height - m_bounds.height);
	}
	
	/**
	 * Sets a view's margins
	 */
	protected void setInsets(int top, int left, int bottom, int right) {
		m_insets.top = top;
		m_insets.left = left;
		m_insets.bottom = bottom;
		m_insets.right = right;
	}

	/**
	 * Determines if view may start row. set to be true by default, subclasses may override
	 */
	protected boolean setToLineStarter() {
		return true;
	}
	
	/**
	 * Divides a view into separate parts so that the first part fits into the given span
	 */
	protected View[] split(int width) {
		return null;
	}

	/**
	 * Ends the current line and starts a new one
	 */
	protected void startNewLine(int width,  LayoutInfo info)	 {
		m_line.layout(width, m_targetWidth, info);
		// The next line starts below this line's height plus its descent.
		m_yPos += m_line.height + m_line.descent;				
		m_layoutRows.addElement(m_line);
		// Pending floaters are placed at the new y, below the line that was just finished.
		if (info.pendingFloaters.size() > 0) 
			layoutPendingFloaters(m_leftRenderingArea, width, info);
		
		// Remove the left and right margin stack items whose floaters end above the new line
		while (info.leftMargin > 0) {
			int yEnd = info.getLeftYEnd();
			if (m_yPos < yEnd) 
				break;
			// Pop the previous left margin
			info.popLeft();
		}
		while (info.rightMargin > 0) {
			int yEnd = info.getRightYEnd();
			if (m_yPos < yEnd) 
				break;
			// Pop the previous right margin
			info.popRight();
		}
		
		// Reset the row
		m_line = createALine(m_leftRenderingArea, m_yPos, width);
		// Reset the views totalSpan before trying to add more
		m_totalSpan = 0;

		// Add the new  rendering width by taking the current width and subtracting
		// the left and right margin spans if they exist
		m_targetWidth = Math.max(0, width - info.leftMargin - info.rightMargin);
	}

	/**
	 * Translates the coordinates to the element info of the view at that location.
	 * If the location is outside this view then null is returned
	 */
	protected ElementViewInfo viewToModel(int x, int y) {
		ElementViewInfo info = null;
		Rectangle bounds =  getBounds();
		if (bounds.contains(x, y)) {
			for (int row=0; row<m_rows.length; row++) {
				View[] views = m_rows[row].getViews();
				for (int j=0; j<views.length; j++) {
					if (views[j].contains(x, y)) {
						info = views[j].viewToModel(x, y);
						if (info != null)
							break;
					}
				}
			}
			// A point inside this view that no child claims maps to this view's own element.
			if (info == null)
				info = new ElementViewInfo(m_elem, this);
		}
		return info;
	}
}
