/*
 * A panel that places a content component beside a handle button, optionally under a
 * DockingWindowTitleBar. As the DragHelper listener it moves its parts into dragPanel while
 * dragging, then either puts them back or hands itself to a target container on drop.
 * decoratedPanel is whatever sits in Center: the content itself when there is no title bar, or an
 * inner panel that holds the title bar and the content. Visibility is kept in step across the
 * wrapper, decoratedPanel and the content.
 */
package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DockingComponentWrapper extends JPanel implements DragHelperListener
{
	JButton dragHandle;
	private JComponent contentPanel;
	JComponent decoratedPanel;
	DockingComponentInfo info;
	DockingWindowTitleBar titleBar;
	boolean isHorizontal = false;
	String saveId = null;
	
	/**
	 * Shifts p from the coordinates of now to those of newC by the difference of their screen
	 * locations: now at (100,50), newC at (40,20) and p at (5,5) give (65,35). If either component
	 * is not showing, getLocationOnScreen throws and p is left unchanged.
	 */
	public static void translatePoint(Component now, Component newC, Point p) {
		try {
			Point act = now.getLocationOnScreen();
			Point n = newC.getLocationOnScreen();
			act.x -= n.x;
			act.y -= n.y;
			p.x += act.x;
			p.y += act.y;
		}
		catch(IllegalComponentStateException ee)
		{
		}

	}

	/**
	 * Without a title bar the handle goes North when horizontal, West otherwise, and dragging
	 * starts from the handle. With a title bar the handle is always West and dragging starts from
	 * the title bar. helper stays null when dragging is not allowed.
	 */
	public DockingComponentWrapper(final JButton aCloseButton, final JComponent content, DockingComponentInfo info, boolean horizontal)
	{
        isHorizontal = horizontal;
        this.info = info;
        setLayout(new BorderLayout(0, 0));
        dragHandle = aCloseButton;
        contentPanel = content;
        if (!info.getShowTitleBar())
        {
            if (isHorizontal) {
                add("North", dragHandle);
                add("Center", contentPanel);
            }
            else {
                add("West", dragHandle);
                add("Center", contentPanel);
            }
            if (info.getCanDrag())
                helper = new DragHelper(this, dragHandle);
            else
                helper = null;
            decoratedPanel = getContentPanel();
        }
        else
        {
            decoratedPanel = new JPanel();
    	    decoratedPanel.setLayout(new BorderLayout());
    	    titleBar = new DockingWindowTitleBar(0, getInfo());
    	    decoratedPanel.add("North", titleBar);
    	    decoratedPanel.add("Center", contentPanel);
            add("West", dragHandle);
            add("Center", decoratedPanel);
            if (info.getCanDrag())
                helper = new DragHelper(this, titleBar);
        	else
        	    helper = null;
            setInfo(info);
        }
	}
    
	public void setSaveId(String saveId)
	{
		this.saveId = saveId;
	}
	/**
	 * Falls back to the content's class name, so two wrappers with the same content class share an
	 * id unless one is set.
	 */
	public String getSaveId()
	{
		if (saveId == null)
			return getContentPanel().getClass().getName();
		else
			return saveId;
	}
    /**
     * Only when going from hidden to visible: if this wrapper lies after the last visible one in
     * its container, that container frees space for it at its index and current size. The children
     * are switched before super.
     */
    public void setVisible(boolean visible)
    {
        if (visible && !isVisible())
        {
            DockingContainer cont = DockingContainer.findDockingContainer(this);
            if ((cont != null) && cont.isAnyComponentVisible())
            {
                int visi = cont.findLastVisibleIndex();
                int conti = cont.indexOfWrapper(this);
                if (conti>visi)
                    cont.freeSpace(conti, getSize());
            }
        }
        decoratedPanel.setVisible(visible);
        contentPanel.setVisible(visible);
        super.setVisible(visible);
    }
	
    public DockingWindowTitleBar getTitleBar()
    {
        return titleBar;
    }
	
    public void setInfo(DockingComponentInfo info)
    {
		this.info = info;
        if (titleBar != null)
		    titleBar.setTitle(info.getTitle());
    }
    public DockingComponentInfo getInfo()
    {
        return info;
    }
	
    /**
     * Swaps the content and keeps the old content's visibility. The first branch handles a wrapper
     * without a title bar, where decoratedPanel is the content; the second replaces the content
     * inside the titled inner panel. Null throws. Passing the same component only re-adds it and
     * lays out again, with no notifications.
     */
    public void setContentPanel(final JComponent comp, final CollapsedPanelBar cpBar)
    {
        if (comp == null)
            throw new RuntimeException("COMPONENT IS NULL");
        
        JComponent oldContent = getContentPanel();
        if (decoratedPanel == contentPanel)
        {
            boolean oldVisible = true;
            if (contentPanel != null)
            {
                oldVisible = contentPanel.isVisible();
                remove(contentPanel);
            }
            contentPanel = comp;
            decoratedPanel = contentPanel;
            comp.setVisible(oldVisible);
            add("Center", contentPanel);
        }
        else
        {
            boolean oldVisible = true;
            if (contentPanel != null) {
                oldVisible=contentPanel.isVisible();
            }
            decoratedPanel.remove(contentPanel);
            contentPanel = comp;
            comp.setVisible(oldVisible);
            decoratedPanel.add("Center", contentPanel);
        }
        
        // Re-keys the bar entry so the bar goes on finding this wrapper by its new content.
        if (cpBar != null && comp != oldContent) {
            cpBar.updateInfo(oldContent, this);
        }
        
        if (comp != oldContent) {
            DockingDesktop dDesktop = DockingContainer.findDockingDesktop(this);
            if (dDesktop != null) 
            {
                IDockingContainer dContainer = DockingContainer.findDockingContainer(this);
                dDesktop.handleActivation(dContainer, this);
                dDesktop.fireComponentAdded(this);
            }
        }
        
        invalidate();
        repaint();
    }
	public JComponent getContentPanel()
	{
		return contentPanel;
	}
	public JButton getDragButton()
	{
		return dragHandle;
	}
    /**
     * True only when both the content and the wrapper are visible, so hiding just the content
     * counts as hidden; setVisible relies on this.
     */
    public boolean isVisible()
    {
        return getContentPanel().isVisible() && super.isVisible();
    }
    public void setTitle(String title)
    {
        info.setTitle(title);
        if (getTitleBar() != null)
            getTitleBar().repaint();
    }
    
    JComponent dragPanel = new JPanel(new BorderLayout(0, 0));
    DragHelper helper;
    
    /**
     * Returning null cancels the drag, both when dragging is not allowed and when it starts on a
     * SplitButton. Otherwise decoratedPanel, plus the handle when there is no title bar, move into
     * dragPanel sized like the wrapper, so the dragged shape looks like it. The wrapper stays
     * empty until notifyStopDragging.
     */
    public JComponent getShapeOnStartDragging(MouseEvent ev) 
    {
        if (!info.getCanDrag() || (ev.getSource() instanceof SplitButton))
            return null;
        
        Dimension size = getSize();
        remove(decoratedPanel);
        remove(getDragButton());

        dragPanel.add("Center", decoratedPanel);
        
        if (!info.getShowTitleBar())
        {
        	if (isHorizontal)
        		dragPanel.add("North", getDragButton());
        	else
        		dragPanel.add("West", getDragButton());
        }
        
        decoratedPanel.setSize(size.width, size.height);
        dragPanel.setSize(size.width, size.height);
        dragPanel.doLayout();
        
        return dragPanel;
    }
    
    /**
     * If the pointer left the source, the target takes the drop together with the source
     * container; the wrapper then leaves its parent and the target is told of the move. Otherwise
     * the parts go back into the wrapper.
     */
    public void notifyStopDragging(IDockingContainer dContainer, JComponent dragHandle, int screenX, int screenY, boolean componentExited)
    {
        if (componentExited)
        {
            DockingContainer cont = DockingContainer.findDockingContainer(this);
    		getRootPane();
            
            dContainer.componentDropped(screenX, screenY, cont, this);
            
            getParent().remove(this);
            remove(decoratedPanel);
            invalidate();
            validate();
    		if (getRootPane() != null)
    		    getRootPane().repaint();
            
            if (dContainer != null)
                dContainer.fireComponentRemovedToOtherContainer(cont, this);
        }
        else
        {
    	    add("Center", decoratedPanel);
			// The handle goes North only when horizontal and untitled, as in the constructor.
			if (isHorizontal && !info.getShowTitleBar())
				add("North", getDragButton());
			else
				add("West", getDragButton());
    	    invalidate();
    	    validate();
    	    if (getRootPane() != null)
    	        getRootPane().repaint();
        }
        
    }
    public void fireDragEnter(IDockingContainer target, int targetX, int targetY)
    {
        target.dragEnter(targetX, targetY, this);
    }

    public void fireDragOver(IDockingContainer target, int targetX, int targetY)
    {
        target.dragOver(targetX, targetY, this);
    }

    public void fireDragExit(IDockingContainer target)
    {
        // A null target is tolerated, so an exit with no container under the pointer does nothing.
        if (target != null)
            target.dragExit();
    }    
}
