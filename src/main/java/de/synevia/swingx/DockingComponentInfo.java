/*
 * Mutable settings for one docked component: its title, the close, hide, drag and fixed-size
 * flags, whether a title bar is shown, and the handle button type. Two factories preset common
 * combinations, and getButtonType overrides the stored type whenever a title bar is shown.
 */
package de.synevia.swingx;

public class DockingComponentInfo
{
	public static final int BUTTON_TYPE_NS = 1;
	public static final int BUTTON_TYPE_SPLITBAR = 2;
	
    String title;
    boolean canClose;
    boolean canHide;
    boolean isFixedSize;
    boolean canDrag;
    boolean hideDragButton;
    boolean showTitleBar = true;
	int mButtonType = BUTTON_TYPE_NS;
    
    /**
     * Cannot close, can hide, fixed size, cannot drag, no title bar and an NS button, which
     * createCloseButton turns into a ToolBumps when vertical.
     */
    public static DockingComponentInfo CollBar(final String title) {
        DockingComponentInfo dcInfo = new DockingComponentInfo(title, false, true, true, false);
        dcInfo.setShowTitleBar(false);
		dcInfo.setButtonType(BUTTON_TYPE_NS);
        return dcInfo;
    }
    
	/**
	 * Empty title; cannot close or hide, fixed size, cannot drag, no title bar and a splitbar
	 * button.
	 */
	public static DockingComponentInfo SplitIntermediate()
	{
	    DockingComponentInfo dcInfo = new DockingComponentInfo("", false, false, true, false);
	    dcInfo.setShowTitleBar(false);
		dcInfo.setButtonType(BUTTON_TYPE_SPLITBAR);
        return dcInfo;
	}
	
    /**
     * Arguments are title, close, hide, fixed, drag in that order. showTitleBar stays true and
     * hideDragButton false until they are set.
     */
    public DockingComponentInfo(String tit, boolean close, boolean hide, boolean fixed, boolean canDrag)
    {
        this.title = tit;
        this.canClose=close;	
        this.canHide=hide;
        this.isFixedSize=fixed;
        this.canDrag = canDrag;
    }
    /**
     * Can close, hide and drag, and is not fixed size.
     */
    public DockingComponentInfo(String tit)
    {
        this(tit,true,true, false, true);
    }
    public DockingComponentInfo()
    {
        this("UnnamedComponent",true,true, false, true);
    }
    
	/**
	 * @param aButtonType - BUTTON_TYPE_NS or BUTTON_TYPE_SPLITBAR
	 */
	public void setButtonType(final int aButtonType)
	{
		mButtonType = aButtonType;
	}
	
	/**
	 * A shown title bar forces SPLITBAR whatever setButtonType stored, so the stored type only
	 * matters without a title bar.
	 */
	public int getButtonType()
	{
		if (getShowTitleBar())
			return BUTTON_TYPE_SPLITBAR;
		return mButtonType;
	}
    
    public void setShowTitleBar(boolean showTitleBar)
    {
        this.showTitleBar = showTitleBar;
    }
    
    public boolean getShowTitleBar()
    {
        return showTitleBar;
    }
    
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
    public boolean getCanDrag()
    {
        return canDrag;
    }
    public void setCanClose(boolean canClose)
    {
        this.canClose = canClose;
    }
    public boolean getCanClose()
    {
        return canClose;
    }
    public void setCanHide(boolean canHide)
    {
        this.canHide = canHide;
    }
    public boolean getCanHide()
    {
        return canHide;
    }
    public void setIsFixedSize(boolean isFixedSize)
    {
        this.isFixedSize = isFixedSize;
    }
    public boolean getIsFixedSize()
    {
        return isFixedSize;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    public String getTitle()
    {
        return title;
    }
    
    public void setHideDragButton(boolean hideDragButton)
    {
        this.hideDragButton = hideDragButton;
    }
    
    public boolean getHideDragButton()
    {
        return hideDragButton;
    }
}
