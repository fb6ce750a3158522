package de.synevia.swingx;

/**
 * Basic information of a StackPanel (see {@link de.synevia.swingx.StackPanel StackPanel}).
 */
public class StackPanelInfo
{
	/**
	 * The title to show when the StackPanel is in a vertiacl align mode.
	 * or if closed.
	 */
	String title;
	/**
	 * True, if the user is allowed to close the StackPanel.
	 */
	boolean canClose;
	/**
	 * True, if the user is allowed to open/close the Panel with a simple action
	 */
	boolean canHide;
	/**
	 * True, if the panel is of fixed size.
	 */
	boolean isFixedSize;

	/**
	 * Creates a StackPanelInfo for the given title.
	 * Close and hide will default to true, fixed size to false.
	 * @param tit the title to use
	 */
	public StackPanelInfo( String tit )
	{
		// Delegates so that all defaults are set in the four-argument constructor.
		this( tit, true, true, false );
	}

	/**
	 * Creates a StackPanelInfo with all values set to its defaults.
	 */
	public StackPanelInfo()
	{
		// Uses the same flags as the title-only constructor, with a placeholder title.
		this( "UnnamedComponent", true, true, false );
	}

	/**
	 * Sets if the StackPanel can be closed by the user.
	 *
	 * @param canClose true, if the user may close the StackPanel
	 */
	public void setCanClose( boolean canClose )
	{
		this.canClose = canClose;
	}

	/**
	 * @return if the StackPanel can be closed by the user
	 */
	public boolean getCanClose()
	{
		return canClose;
	}

	/**
	 * Sets if the StackPanel can be hidden by the user.
	 *
	 * @param canHide true, if the user may hide the StackPanel
	 */
	public void setCanHide( boolean canHide )
	{
		this.canHide = canHide;
	}

	/**
	 * @return if the StackPanel can be hidden by the user
	 */
	public boolean getCanHide()
	{
		return canHide;
	}

	/**
	 * Changes if the StackPanel can change it size by the user
	 *
	 * @param isFixedSize true, if the StackPanel is locked against changing its size
	 */
	public void setIsFixedSize( boolean isFixedSize )
	{
		this.isFixedSize = isFixedSize;
	}

	/**
	 * @return if the StackPanel is locked against resizing by the user
	 */
	public boolean getIsFixedSize()
	{
		return isFixedSize;
	}

	/**
	 * Sets the title of this StackPanel.
	 *
	 * @param title the new title to use.
	 */
	public void setTitle( String title )
	{
		this.title = title;
	}

	/**
	 * @return the title shown in the StackPanel
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Creates a new StackPanelInfo with the given data.
	 *
	 * @param tit the title to show
	 * @param close true, if the StackPanel can be closed
	 * @param hide true, if the StackPanel can be hidden
	 * @param fixed true, if the StackPanel is a fixed size panel
	 */
	public StackPanelInfo( String tit, boolean close, boolean hide, boolean fixed )
	{
		// Values are stored unchecked. A null title is kept as is; SubPanelStack passes the title
		// to setToolTipText, where null shows no tooltip.
		title = tit;
		canClose = close;
		canHide = hide;
		isFixedSize = fixed;
	}
}
