/*
 * Keeps a bar of buttons for docked components so each one can be collapsed into a button on the
 * bar and restored from it. addDockedComponent wraps a component in a DockingComponentWrapper with
 * a handle button and records a PanelEntry for it. Releasing the mouse on that handle, or on the
 * title bar's minimize button, calls closeComponent, which hides the wrapper, adds an open button
 * and fires componentMinimized. Clicking the open button calls openComponent, which reverses this
 * and fires componentDeMinimized. Entries are matched by identity of the content component, so
 * wrappers passed in are first unwrapped to their content panel. An optional start toggle button
 * opens a popup menu above itself.
 */
package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CollapsedPanelBar extends JPanel
{
	/**
	 * One PanelEntry per component added through addDockedComponent, in insertion order; indexOf
	 * finds an entry by identity of its content component.
	 */
	ArrayList components = new ArrayList();
	/**
	 * Read on each mouse release in MyMouseListener; when false, releases on the buttons never
	 * collapse anything.
	 */
	boolean allowCollapse = true;
	/**
	 * When true the bar gets a small empty border, open buttons show the title as text and no
	 * tooltips are set; when false, tooltips carry the title and open buttons are ToolBumps.
	 */
	boolean lookLikeWindoze = true;
    
    Vector listeners = new Vector(7);
    
    JToggleButton startBtn;
    JPopupMenu startMenu;
    
	public CollapsedPanelBar()
	{
		this(false);
	}

	public CollapsedPanelBar(boolean windozeAlike)
	{
		lookLikeWindoze = windozeAlike;
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		if (lookLikeWindoze)
			setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
	}
	
	/**
	 * Always uses the windoze style. The start button is added before any open button so it stays
	 * leftmost, and clear adds it back. Selecting the toggle opens the menu, and the menu's
	 * listener deselects it again when the menu hides.
	 */
	public CollapsedPanelBar(JPopupMenu menu, String startButtonTitle, Icon icon)
	{
		this(true);
		setStartMenu(menu);
		
		startBtn = createStartButton(startButtonTitle, icon);
		add(startBtn);
		startBtn.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(final ItemEvent ev)
			{
				if (ev.getStateChange() == ItemEvent.SELECTED)
					openStartMenu();
			}
		});
	}
    
    /**
     * Counts as collapsed only while the entry has an open button that is still a child of this
     * bar; a component that was never added gives false.
     */
    public boolean isCollapsed(JComponent comp)
    {
        if (comp instanceof DockingComponentWrapper)
            comp = ((DockingComponentWrapper)comp).getContentPanel();
        
        PanelEntry pEntry = panelFor(comp);
        if ((pEntry != null) && (pEntry.openButton != null) && (pEntry.openButton.getParent() == this)) {
            return true;
        }
        
        return false;
    }
       
    /**
     * A null menu is ignored and leaves any earlier menu in place. Each call adds one more
     * listener to the given menu.
     */
    public void setStartMenu(JPopupMenu aStartMenu)
    {
        if (aStartMenu == null)
            return;
        
        startMenu = aStartMenu;
        startMenu.addPopupMenuListener(new PopupMenuListener() 
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                ;
            }
            
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
            {
                // Deselection runs through invokeLater, after the event that hid the menu has been
                // processed rather than during it.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (startBtn.isSelected())
                            startBtn.setSelected(false);
                    }
                });
            }
            
            public void popupMenuCanceled(PopupMenuEvent e) { }
        });
    }
    
    public JPopupMenu getStartMenu()
    {
        return startMenu;
    }
    
    /**
     * Puts the menu's bottom edge on the button's top edge so it opens upward: a button at y=2 and
     * a menu 120 pixels high give y = -118 in bar coordinates.
     */
    public void openStartMenu()
    {
        if (startMenu == null)
            return;
            
        int x = startBtn.getX();
        int y = -startMenu.getPreferredSize().height+startBtn.getY();
        startMenu.show(this, x, y);
    }
	
    
    /**
     * A listener that is already registered is not added again, so each one is called once per
     * event.
     */
    public void addCollapedPanelBarListener(CollapsedPanelBarListener li)
    {
        if (!listeners.contains(li))
            listeners.add(li);
    }
    public void removeCollapedPanelBarListener(CollapsedPanelBarListener li)
    {
        listeners.remove(li);
    }
    
    void fireCollaped(DockingComponentWrapper wrapper)
    {
        for(int i=0;i<listeners.size();i++)
            ((CollapsedPanelBarListener)listeners.get(i)).componentMinimized(wrapper);
    }
    
    void fireUnCollaped(DockingComponentWrapper wrapper)
    {
        for(int i=0;i<listeners.size();i++)
            ((CollapsedPanelBarListener)listeners.get(i)).componentDeMinimized(wrapper);    
    }
    
    /**
     * Rejects wrappers and always asks for the vertical layout, so the handle sits West of the
     * content.
     */
    public DockingComponentWrapper addDockedComponent(JComponent comp, DockingComponentInfo info)
    {
        if (comp instanceof DockingComponentWrapper)
            throw new RuntimeException("Can't add this");
        
        return addDockedComponent(comp, info, false);
    }  
    
    /**
     * Only registers the entry; the caller has to place the returned wrapper in a container
     * itself. The entry is keyed by comp, not by the wrapper.
     */
    DockingComponentWrapper addDockedComponent(JComponent comp, DockingComponentInfo info, boolean horizontal) 
    {
    	if (comp instanceof DockingComponentWrapper)
    		throw new RuntimeException("Can't add this");
    	
        JButton closeBtn = createCloseButton(comp.getMinimumSize().width, horizontal, info);
        DockingComponentWrapper intermediate = new DockingComponentWrapper(closeBtn, comp, info, horizontal);
        
        PanelEntry pe = new PanelEntry(comp, closeBtn);
        MyMouseListener myml = new MyMouseListener(pe, info);
        // With a title bar, the release that collapses comes from the title bar's minimize button;
        // without one, it comes from the handle itself. Motion events are always taken from the
        // handle.
        if (info.getShowTitleBar())
        	intermediate.getTitleBar().getMinimizeBtn().addMouseListener(myml);
        else
        	closeBtn.addMouseListener(myml);
        closeBtn.addMouseMotionListener(myml);
        if (!lookLikeWindoze)
            closeBtn.setToolTipText(info.getTitle());
        components.add(pe);
        return intermediate;
    }
	
	public void setAllowCollapse(boolean allowCollapse)
	{
		this.allowCollapse = allowCollapse;
	}

	public boolean getAllowCollapse()
	{
		return allowCollapse;
	}

	/**
	 * Tells a click from a drag on the same button: mouseDragged sets dragging and the release
	 * that follows clears it.
	 */
	class MyMouseListener implements MouseListener,MouseMotionListener
	{
		DockingComponentInfo info;
		PanelEntry pe;
		public MyMouseListener(PanelEntry c, DockingComponentInfo spInfo)
		{
			pe = c;
			info = spInfo;
		}
	
		boolean dragging = false;
		public void mouseDragged(MouseEvent e)
		{
			dragging = true;
		}
		public void mouseMoved(MouseEvent e) { }
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseReleased(MouseEvent ev) 
		{ 
			// A release that ends a drag collapses nothing unless a title bar is shown, because
			// then the release came from the minimize button and the drag flag was set on the
			// handle.
			if (allowCollapse && info.getCanHide() && (!dragging || info.getShowTitleBar()))
			{
				closeComponent(pe.comp, info); 
			}
			dragging = false;
		}
	}
    
	/**
	 * Hides the wrapper and its handle, adds an open button wired to openComponent, lays out again
	 * and then notifies listeners. An unknown component returns quietly. The caller must check
	 * isCollapsed first, as collapseComponent does; otherwise a second open button is added.
	 */
	protected void closeComponent(JComponent comp, DockingComponentInfo info)
	{
        if (comp instanceof DockingComponentWrapper)
            comp = ((DockingComponentWrapper)comp).getContentPanel();
        
		PanelEntry en = panelFor(comp);
		if (en == null)
			return;
		
        en.getDockingWrapper().setVisible(false);
		en.closeButton.setVisible(false);
        DockingContainer.findDockingWrapper(en.getDockingWrapper());
		
		// open button
		JButton opnBtn = createOpenButton(en.closeButton.getHeight(), info);
        en.openButton = opnBtn;
		add(opnBtn);
        if (!lookLikeWindoze)
            opnBtn.setToolTipText(en.getDockingWrapper().getInfo().getTitle());
        
        opnBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent ev)
            {
                openComponent(en.comp);
            }
        });

		// The wrapper's container is invalidated so the remaining components can take the space it
		// left.
		en.getDockingWrapper().getParent().invalidate();
		invalidate();
		// A frame that is not resizable is unlocked, packed to its new preferred size and locked
		// again; otherwise a repaint is enough.
		Frame w = (Frame)getTopLevelAncestor();
		if ((w != null) && (!w.isResizable()))
		{
			w.setResizable(true);
			w.pack();
			w.setResizable(false);
		}
		else
		{
			repaint();
			en.getDockingWrapper().getParent().repaint();
		}
        
        // Fired after layout, so listeners already see the wrapper hidden.
        fireCollaped(en.getDockingWrapper());
	}
    
    /* If component was not already collapsed, do it now.
     */
    public void collapseComponent(JComponent comp)
    {
        if (comp instanceof DockingComponentWrapper)
            comp = ((DockingComponentWrapper)comp).getContentPanel();
        // Returning here keeps a second open button from being added.
        if (isCollapsed(comp))
            return;
        PanelEntry pEntry = panelFor(comp);
        // Uses the wrapper's own info, and canHide is not checked on this path, unlike the mouse
        // path.
        if (pEntry != null)
            closeComponent(comp, pEntry.getDockingWrapper().getInfo());
    }
    /**
     * After setContentPanel swaps the content, this re-keys the entry to the new content so later
     * lookups find it, and refreshes the open button's text.
     */
    public void updateInfo(JComponent oldcomp, DockingComponentWrapper dcWrapper)
    {
        PanelEntry pEntry = panelFor(oldcomp);
        if (pEntry != null) {
            pEntry.comp = dcWrapper.getContentPanel();
            if (pEntry.openButton != null)
                pEntry.openButton.setText(dcWrapper.getInfo().getTitle());
        }
    }
    /**
     * Takes the content component; unlike the other entry points it does not unwrap a wrapper. For
     * an unknown component it returns without doing anything.
     */
    public void openComponent(JComponent comp)
    {
		PanelEntry en = panelFor(comp);
		if (en == null)
			return;
        
        en.getDockingWrapper().setVisible(true);
		en.closeButton.setVisible(true);
		// Goes through the overridden remove: no entry's content is a button, so it falls through
		// to super.remove. When the component is not collapsed the button is null and remove
		// returns early.
		remove(en.openButton);
        en.openButton = null;
        
		en.getDockingWrapper().getParent().invalidate();
        en.getDockingWrapper().getParent().repaint();
    	invalidate();
    	Frame w = (Frame)getTopLevelAncestor();
    	if ((w != null) && (!w.isResizable())) {
            w.setResizable(true);
            w.pack();
            w.setResizable(false);
        } 
    	else
    		repaint();
        
        fireUnCollaped(en.getDockingWrapper());
    }
	/**
	 * Forgets every entry and drops all buttons, then adds the start button back. Wrappers placed
	 * elsewhere stay where they are.
	 */
	public void clear()
	{
		removeAll();
		components.clear();
		if (startBtn != null)
		    add(startBtn);
		repaint();
	}
    /**
     * Removing a wrapper or its content also drops its entry and its open button. The search runs
     * from the end and stops at the first match. Container.remove has no effect on a component
     * that is not a child of this bar.
     */
    public void remove(Component comp)
    {
        if (comp instanceof DockingComponentWrapper)
            comp = ((DockingComponentWrapper)comp).getContentPanel();
        if (comp == null)
            return;
        int i;
        for (i=components.size()-1; i>=0; i--)
        {
            PanelEntry pe = (PanelEntry)components.get(i);
            if (pe.comp == comp) {
                if (pe.openButton != null)
                    super.remove(pe.openButton);
                components.remove(i);
                break;
            }
        }
        super.remove(comp);
    }
	PanelEntry panelFor(JComponent comp)
	{
		int i = indexOf(comp);
		if (i>=0)
      		return (PanelEntry)components.get(i);
		else
			return null;
	}
	/**
	 * Linear scan by reference equality; returns -1 when there is no match.
	 */
	int indexOf(JComponent comp)
	{
		int i;
	    for(i=0;i<components.size();i++) {
            PanelEntry en = (PanelEntry)components.get(i);
            if(en.comp==comp) 
            	return i;
	    }
		return -1;
	}
	/**
	 * The button class depends on orientation and type. Horizontal: SPLITBAR gives a SplitButton
	 * and anything else gives a ToolBumps. Vertical: NS gives a ToolBumps and anything else gives
	 * a SplitButton. Since getButtonType reports SPLITBAR whenever a title bar is shown, a titled
	 * component gets a SplitButton when vertical.
	 */
	public JButton createCloseButton(int widthWhenCollapsed, boolean horizontal, DockingComponentInfo info)
	{
		if (horizontal)
		{
			JButton btn = null;
			switch(info.getButtonType())
			{
				case DockingComponentInfo.BUTTON_TYPE_SPLITBAR: 	btn = new SplitButton(horizontal);  
																	btn.setMargin(new Insets(0, 0, 0, 0));
																	break;
				default:											btn = new ToolBumps(false, true, 0);
																	btn.setMargin(new Insets(0, 0, 0, 0));
			}
			
			btn.setBorderPainted(false);
			btn.setFocusPainted(false);
			return btn;
		}
		else
		{
			JButton btn = null;
			switch(info.getButtonType())
			{
				case DockingComponentInfo.BUTTON_TYPE_NS: 			btn = new ToolBumps(false, horizontal, 0);
																	btn.setMargin(new Insets(1, 1, 1, 1));
																	break;
				default: 											btn = new SplitButton(horizontal);  
																	btn.setMargin(new Insets(0, 0, 0, 0));
			}
			
			btn.setBorderPainted(false);
			btn.setFocusPainted(false);
			btn.setOpaque(false);
			return btn;
		}
	}
	
	
	protected JToggleButton createStartButton(String title, Icon icon)
	{
		JToggleButton btn = new JToggleButton(title);
		btn.setFocusPainted(false);
		btn.setMargin(new Insets(1, 1, 2, 4));
		
		if (icon != null)
			btn.setIcon(icon);
		return btn;
	}
	
	/**
	 * In the windoze style this is a text button with the title; otherwise a borderless ToolBumps
	 * whose width is clamped as traced in closeComponent.
	 */
	protected JButton createOpenButton(int width, DockingComponentInfo info)
	{			
		if (lookLikeWindoze)
        {
		    JButton btn = new JButton(info.getTitle());
		    btn.setFocusPainted(false);
	        btn.setMargin(new Insets(0, 2, 0, 2));
		    return btn;
        }
		else
        {
            JButton btn = new ToolBumps(true, true, Math.max(35, Math.min(width, getWidth()/components.size())));
            btn.setBorderPainted(false);
            btn.setFocusPainted(false);
	        btn.setMargin(new Insets(0, 0, 0, 0));
            return btn;
        }
	}
	/**
	 * Demo: a bar at the bottom of a frame and four buttons, each wrapped and put in a
	 * BorderLayout region. The start menu is null, so the start button opens nothing. The
	 * one-argument info shows a title bar, so each wrapper collapses through its minimize button.
	 */
	public static void main(String[] args)
	{	
		JFrame jf = new JFrame();
		jf.getContentPane().setLayout(new BorderLayout(0, 0));
		
		CollapsedPanelBar sbs = new CollapsedPanelBar(null, "Start", null);
		jf.getContentPane().add("South", sbs);
		
		JButton south = new JButton("South");
		JButton center = new JButton("Center");
		JButton west = new JButton("West");
		JButton east = new JButton("East");
		
		DockingComponentInfo sp = new DockingComponentInfo("ALICE");
		sp.setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
		jf.getContentPane().add("North", sbs.addDockedComponent(south, sp));
		
		sp = new DockingComponentInfo("SMITH");
		sp.setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
		jf.getContentPane().add("Center", sbs.addDockedComponent(center, sp));
		
		sp = new DockingComponentInfo("ECILA");
		sp.setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
		jf.getContentPane().add("West", sbs.addDockedComponent(west, sp));
		
		sp = new DockingComponentInfo("HTIMS");
		sp.setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
		jf.getContentPane().add("East", sbs.addDockedComponent(east, sp));
		
		jf.pack();
		jf.show();
	}
}
