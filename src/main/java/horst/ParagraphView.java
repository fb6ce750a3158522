package horst;

/**
 * Class for viewing paragraphs
 */
public class ParagraphView extends BlockView
{
	/**
	 * Construct a paragraph view
	 * @param parent View's parent
	 * @param e Element
	 * @param container HTMLPane container
	 */
	public ParagraphView(View parent,Element e,HTMLPane container)
	{
		super(parent,e,container);
	}

	/**
	 * Determine if view is aligned in bounds
	 * @return true if aligned in bounds
	 */
	protected boolean alignInBounds()
	{
		// Only LEFT_ALIGN is aligned in bounds.
		return m_alignment == LEFT_ALIGN;
	}

	/**
	 * Initialize paragraph view
	 */
	protected void init()
	{
		// Paragraphs have a 5 pixel empty space above and below
		setInsets(5,0,5,0);

		// Inside a CenterView the align attribute is ignored and alignment is forced to CENTER_ALIGN.
		if ( m_parent != null && m_parent instanceof CenterView )
			m_alignment = CENTER_ALIGN; // center paragraph aligment inside center view
		else
			m_alignment = Utilities.setAlignmentProperty(false,LEFT_ALIGN,"align",m_elem.getAttributes());
	}

	/**
	 * Determine if view is wrappable
	 * @return true if view is wrappable
	 */
	protected boolean isWrappable()
	{
		return true;
	}
}
