/*
 * Lays out docked Swing components in a row or a column and lets the user resize, insert and drop
 * them by dragging. Each docked component sits in a DockingComponentWrapper created by the
 * CollapsedPanelBar passed to the constructor, and these wrappers are children of the center
 * panel, which has no layout manager. Layout is done by layoutCenter, which center calls from its
 * doLayout; each run stores the resulting sizes in a static cache shared by every instance, keyed
 * by the visible titles. Mouse events from each wrapper's drag button resize the neighbouring
 * wrapper. dragEnter, then dragOver, then componentDropped or dragExit move a preview label to
 * mark where a dragged wrapper would land.
 */
package de.synevia.swingx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DockingContainer extends JPanel implements IDockingContainer, MouseMotionListener, MouseListener {
	/**
	 * Creates every wrapper through addDockedComponent and is told of each child that center
	 * removes.
	 */
	CollapsedPanelBar stack;

	JPanel center; // All Docked components are in CenterPane
	

	
	/**
	 * Walks up the parent chain from comp itself and returns the first DockingComponentWrapper
	 * found, or null when there is none; comp may itself be the wrapper.
	 */
	public static DockingComponentWrapper findDockingWrapper(JComponent comp) {
		Component act=comp;
		while ( ((act!=null) && (!(act instanceof DockingComponentWrapper)))) {
				act=act.getParent();
		}
		return (DockingComponentWrapper) act;		
	}
	public static DockingComponentWrapper findWindowedDockingWrapper(JComponent comp) {
		Component act=comp;
		while ( (act!=null) && (!(act instanceof DockingComponentWrapper)) && (!(act instanceof DockingComponentWrapper) || ((DockingComponentWrapper)act).getTitleBar()!=null) ) {
				act=act.getParent();
		}
		return (DockingComponentWrapper) act;		
	}
	/**
	 * Same walk as findDockingWrapper, looking for a DockingContainer; a container passed in finds
	 * itself.
	 */
	public static DockingContainer findDockingContainer(JComponent comp) {
		Component act=comp;
		while ( ((act!=null) && (!(act instanceof DockingContainer)))) {
				act=act.getParent();
		}
		return (DockingContainer) act;		
	}
	public static DockingDesktop findDockingDesktop(JComponent comp) {
		Component act=comp;
		while ( ((act!=null) && (!(act instanceof DockingDesktop)))) {
				act=act.getParent();
		}
		return (DockingDesktop) act;		
	}

    

	/**
	 * true if the docked components are laid out side by side, false if stacked vertically
	 */
	boolean isHorizontal=true;
	
	/**
	 * Caps how many children center may hold before dragging the first drag button stops adding
	 * empty components.
	 */
	int maxComponents=100;

	/**
	 * Holds DockingContainerListener objects; addDockingContainerListener skips ones already
	 * present, so each is notified once per event.
	 */
	Vector listeners=new Vector(3);
	public DockingContainer(CollapsedPanelBar aStack) {
		this(aStack,true);
	}
	/**
	 * horizontal selects side by side placement; the wrappers themselves get the opposite
	 * orientation in insertComponent and in the two-argument addComponent.
	 */
	public DockingContainer(CollapsedPanelBar aStack,boolean horizontal) {
		super();
		stack=aStack;
		isHorizontal=horizontal;
		setLayout(new BorderLayout());
			
		// doLayout hands all placement to layoutCenter, and remove also tells stack, so every
		// removal from center, including the preview label, reaches the CollapsedPanelBar.
		center=new JPanel() {
			public void doLayout() {
				layoutCenter();
			}
			public void remove(Component comp) {
				stack.remove(comp);
				super.remove(comp);
			}
		};
		add("Center",center);
		center.setLayout(null);
	}
	/**
	 * Method getIsHorizontal.
	 * @return boolean
	 */
	public boolean getIsHorizontal() {
		return isHorizontal;
	}

	public int getDockedComponentCount() {
		return center.getComponentCount();
	}
	public DockingComponentWrapper getDockedComponent(int i) {
		// The cast needs a wrapper at index i; a bare component added by addComponent with a
		// hidden drag button makes it throw ClassCastException.
		return (DockingComponentWrapper)center.getComponent(i);
	}
	/**
	 * Hook for extending classes so they get notified if a component is added either from 
	 * static configuration or inserted by user
	 */
	protected void wrapperAdded(DockingComponentWrapper dcWrapper) {
	}
	public void addDockingContainerListener(DockingContainerListener li) {
		if (!listeners.contains(li))
			listeners.add(li);
	}
	public void removeDockingContainerListener(DockingContainerListener li) {
		listeners.remove(li);
	}
	/**
	 * Listeners are called in the order they were added; nothing here stops a listener's exception
	 * from skipping the rest.
	 */
	public void fireComponentRemovedToOtherContainer(IDockingContainer oldCont,DockingComponentWrapper dragged) {
		for (int i=0;i<listeners.size();i++) {
			((DockingContainerListener)listeners.get(i)).componentRemovedToOtherContainer(oldCont,dragged);
		}		
	}

	public void fireComponentDroppedFromOtherContainer(DockingComponentWrapper dragged) {
		for (int i=0;i<listeners.size();i++) {
			((DockingContainerListener)listeners.get(i)).componentDroppedFromOtherContainer(dragged);
		}		
	}

	/**
	 * Method setComponent.
	 * @param comp
	 * @param title
	 * @param index
	 */
	public DockingComponentWrapper setComponent(JComponent comp, DockingComponentInfo title, int index) {
		// Replaces the child at index when one exists, otherwise places the new wrapper at index,
		// which then must not exceed the child count. Unlike insertComponent, no drag listeners
		// are attached here.
		if (index<center.getComponentCount())
			center.remove(center.getComponent(index));
		
		DockingComponentWrapper sp=stack.addDockedComponent(comp,title);	
		center.add(sp,index);
		((JComponent)comp.getParent()).setOpaque(true);
        wrapperAdded(sp);
        return sp;
	}
	
	/**
	 * Method insertComponent.
	 * @param comp
	 * @param title
	 * @param index
	 */
	public DockingComponentWrapper insertComponent(JComponent comp, DockingComponentInfo title, int index) {
		// Registers this container on the drag button so dragging it resizes the previous
		// neighbour, then lays out the wrapper and center at once, so the new wrapper is placed
		// before this returns.
		DockingComponentWrapper sp=stack.addDockedComponent( comp, title, !isHorizontal);		
		sp.getDragButton().addMouseListener(this);
		sp.getDragButton().addMouseMotionListener(this);
		center.add(sp,index);
		sp.setSize(comp.getSize());
		sp.setOpaque(true);
		comp.setVisible(true);
        sp.doLayout();	
        center.doLayout();		
		
        wrapperAdded(sp);
		return sp;
		
	}

	/**
	 * Method addComponent.
	 * @param comp
	 * @param title
	 */
	public DockingComponentWrapper addComponent(JComponent comp, DockingComponentInfo title) {
		// Wrappers run across the container's direction: a horizontal container gets vertical
		// wrappers.
		return addComponent(comp,title, !isHorizontal);
	}

	/**
	 * Method addComponent.
	 * @param comp
	 * @param title
	 * @param horiz specifies if wrapper is horizontal or vertical
	 */
	public DockingComponentWrapper addComponent(JComponent comp, DockingComponentInfo title, boolean horiz) {
		// A title bar always forces a non-horizontal wrapper, whatever the caller asked for.
		if (title.getShowTitleBar())
			horiz=false;
		// A component with a hidden drag button goes into center without a wrapper; the method
		// returns null and wrapperAdded is not called, so callers must handle null.
		if (title.getHideDragButton()) {
			// just add comp
			center.add(comp);
			return null;
		} 
			
		DockingComponentWrapper sp=stack.addDockedComponent(comp, title, horiz);
		center.add(sp);
		sp.getDragButton().addMouseListener(this);
		sp.getDragButton().addMouseMotionListener(this);
		((JComponent)comp.getParent()).setOpaque(true);
		((JComponent)comp.getParent()).setSize(comp.getMinimumSize());
        // Before this call the wrapper is sized to comp's minimum size, so layoutCenter starts it
        // at that width or height.
        wrapperAdded(sp);
        return sp;
	}

	/**
	 * Method removeDockingComponent.
	 * @param contentComponent
	 */
	public void removeDockingComponent(JComponent contentComponent) {
		// Resolves the enclosing wrapper first so the whole wrapper leaves center; a component
		// with no wrapper ancestor is removed directly.
		DockingComponentWrapper dcWrapper=findDockingWrapper(contentComponent);
		if (dcWrapper!=null)
			center.remove(dcWrapper);
		else
			center.remove(contentComponent);

	}
	public void removeDockingComponent(DockingComponentWrapper dc) {
		center.remove(dc);
		stack.remove(dc);
	}

	/**
	 * Method indexOfWrapper.
	 * @param dcWrap
	 * @return int
	 */
	public int indexOfWrapper(DockingComponentWrapper dcWrap) {
		// Compares by identity and looks only at direct children of center; -1 means the wrapper
		// is not docked here.
		for (int i=0;i<center.getComponentCount();i++) {
			if (center.getComponent(i)==dcWrap)
				return i;
		}
		return -1;
	}

	/**
	 * Method freeSpace.
	 * @param insertionIndex
	 * @param d
	 */
	public void freeSpace(int insertionIndex,Dimension d) {
		
		// strategy: free space from last visible Component, cause we can undo this again
		// quite easily. (otherwise it is more difficult to reserve space later
		int i=findLastVisibleIndex();
		// Takes the space only from the last visible child, shrinking its width (or height) by d's
		// matching dimension; an empty center leaves nothing to shrink.
		if (i<0||i>=center.getComponentCount())
			return;
		if (isHorizontal) {
			int toFree=d.width;
			JComponent comp=(JComponent)center.getComponent(i);
			comp.setSize(comp.getWidth()-toFree,comp.getHeight());		
		} else {			
			int toFree=d.height;
			JComponent comp=(JComponent)center.getComponent(i);
			comp.setSize(comp.getWidth(),comp.getHeight()-toFree);			
		}
	}

	/**
	 * Scans backwards past invisible children but stops at index 0 without testing it, so it
	 * returns 0 when no later child is visible and -1 only when center is empty.
	 */
	public int findLastVisibleIndex() {
		int lastVisible=center.getComponentCount()-1;
		if (lastVisible<0) {
			return -1;
		}
		JComponent act=(JComponent)center.getComponent(lastVisible);
		while (lastVisible>0 && !act.isVisible()) {
			lastVisible--;		
			act=(JComponent)center.getComponent(lastVisible);
		}

		return lastVisible;
	}
	/**
	 * Method layout.
	 */
	public void layoutCenter() {
		// Places visible children from position 0 onward along the main axis, giving each the full
		// cross size of center, and clamps so the children after each one still get their minimum
		// size.
		if (isHorizontal) {
			center.getComponents();
			int xpos=0;
			
			int lastVisibleIndex=findLastVisibleIndex();
			for (int i=0;i<center.getComponentCount();i++) {
				JComponent comp=(JComponent)center.getComponent(i);
				if (!comp.isVisible())
					continue;
				// Sum of the minimum widths of this and every later visible child, the room that
				// must stay free from xpos to the right edge.
				int sumMin=0;
				for (int ii=i;ii>=0 && ii<center.getComponentCount();ii++) {
					if (center.getComponent(ii).isVisible())
						sumMin+=center.getComponent(ii).getMinimumSize().width;
				}
				// Example: center width 300, three children each 50 wide at minimum, widths 200
				// and 200; at child 2 xpos is 400 and the limit is 250, so child 1 shrinks by 150
				// to 50 and child 2 gets x 250, width 50.
				if (i!=0 && xpos>center.getWidth()-sumMin) {
					int newxpos=center.getWidth()-sumMin;
					int correction=xpos-newxpos;
					xpos=newxpos;
					int lastVisible=i-1;
					JComponent act=(JComponent)center.getComponent(lastVisible);
					while (lastVisible>0 && !act.isVisible()) {
						lastVisible--;		
						act=(JComponent)center.getComponent(lastVisible);
					}
					if (lastVisible>=0) {
						center.getComponent(lastVisible).setSize(center.getComponent(lastVisible).getWidth()-correction,center.getHeight());
						comp.setBounds(xpos,0,comp.getMinimumSize().width,center.getHeight());	
					}		
				} else if (i==lastVisibleIndex) 
					comp.setBounds(xpos,0,getWidth()-xpos,center.getHeight());	
				else {
					// A middle child keeps its current width but never goes below its minimum; the
					// last visible child instead stretches to this container's right edge.
					comp.setBounds(xpos,0,Math.max(comp.getWidth(),comp.getMinimumSize().width),center.getHeight());
				}
				// Reads the width just set, so the next child starts where this one ends.
				xpos+=comp.getWidth();
			}
			// Every layout pass records the sizes it produced in layoutCache under the current
			// title key.
			putCurrentLayout();
		} else {
			// Mirror of the horizontal branch with heights and y positions.
			center.getComponents();
			int ypos=0;
			int lastVisibleIndex=findLastVisibleIndex();			
			for (int i=0;i<center.getComponentCount();i++) {
				JComponent comp=(JComponent)center.getComponent(i);
				if (!comp.isVisible())
					continue;
				int sumMin=0;
				for (int ii=i;ii>=0 && ii<center.getComponentCount();ii++) {
					if (center.getComponent(ii).isVisible())
						sumMin+=center.getComponent(ii).getMinimumSize().height;
				}
				if (i!=0&&ypos>center.getHeight()-sumMin) {
					int newypos=center.getHeight()-sumMin;
					int correction=ypos-newypos;
					ypos=newypos;
					int lastVisible=i-1;
					JComponent act=(JComponent)center.getComponent(lastVisible);
					while (lastVisible>0 && !act.isVisible()) {
						lastVisible--;		
						act=(JComponent)center.getComponent(lastVisible);
					}
					if (lastVisible>=0) {
						center.getComponent(lastVisible).setSize(center.getWidth(),center.getComponent(lastVisible).getHeight()-correction);
						comp.setBounds(0,ypos,center.getWidth(),comp.getMinimumSize().height);	
					}		
				} else if (i==lastVisibleIndex) 
					comp.setBounds(0,ypos,center.getWidth(),getHeight()-ypos);	
				else {
					comp.setBounds(0,ypos,center.getWidth(),Math.max(comp.getHeight(),comp.getMinimumSize().height));	
				}
				ypos+=comp.getHeight();
			}
			putCurrentLayout();	
		}
	}
	/**
	 * @return boolean
	 */
	public boolean isEmpty() {
		return center.getComponentCount()==0;
	}
	/**
	 * @see IDockingContainer#getDockingParent()
	 */
	public IDockingContainer getDockingParent() {
		return findDockingContainer((JComponent)getParent());
	}
	/**
	 * Reports the minimum as the preferred size, so a parent layout gives this container only the
	 * minimum it asks for.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	public boolean isAnyComponentVisible() {
		for (int ii=0;ii<center.getComponentCount();ii++) {
			if (center.getComponent(ii).isVisible())
				return true;
		}
		return false;
	}
	/**
	 * With no visible child the container asks for no space at all. Otherwise the main axis asks
	 * for 10 pixels and the cross axis for the largest minimum among visible children.
	 */
	public Dimension getMinimumSize() {
		if (!isAnyComponentVisible())
			return new Dimension(0,0);
		if (isHorizontal) {
			int minHeight=0;
			for (int ii=0;ii<center.getComponentCount();ii++) {
				if (center.getComponent(ii).isVisible())
					minHeight=Math.max(minHeight,center.getComponent(ii).getMinimumSize().height);
			}
			return new Dimension(10,minHeight);
		}
		else {
			int minWidth=0;
			for (int ii=0;ii<center.getComponentCount();ii++) {
				// should be max because total sum is blocking the hole view
				if (center.getComponent(ii).isVisible())
					minWidth=Math.max(minWidth,center.getComponent(ii).getMinimumSize().width);
			}
			return new Dimension(minWidth,10);
		}
	}

	public JComponent createNewComponent(DockingComponentInfo[] resTitle) {
		resTitle[0]=new DockingComponentInfo("New Component");
		return new JButton("NEW");
	}
	/**
	 * Maps each current child to its size; loadLayout uses the same component keys, so children
	 * added later keep their sizes on restore.
	 */
	public HashMap saveLayout() {
		HashMap res=new HashMap();
		for (int i=0;i<center.getComponentCount();i++) {
			res.put(center.getComponent(i),center.getComponent(i).size());
		}
		return res;	
	}
	/**
	 * Only children found in the map are resized; positions are left for the next layout pass.
	 */
	public void loadLayout(HashMap map) {
		for (int i=0;i<center.getComponentCount();i++) {		
			Dimension d=(Dimension)map.get(center.getComponent(i));
			if (d!=null)
				center.getComponent(i).setSize(d);
		}
	}
	/**
	 * stores the cache as LayoutKey -> ArrayList of Dimensions,
	 * every ArrayList of Dimensions contains only visible components
	 */
	public static HashMap layoutCache=new HashMap(7);
	/**
	 * When true, layouts are neither stored nor recalled, and recallCurrentLayout returns without
	 * laying out.
	 */
	public static boolean disableLayoutRecalling=false;
	/**
	 * returns an ArrayList of Dimensions of all Components of this Container (only the visible ones)
	 */
	public ArrayList getLayoutAsList() {
		
		// Sizes are added in child order, skipping invisible ones, which is the order
		// recallCurrentLayout reads them back in.
		ArrayList res=new ArrayList(7);
		for (int i=0;i<center.getComponentCount();i++) {		
			if (center.getComponent(i).isVisible()) {
				Dimension dimension=center.getComponent(i).getSize();
				res.add(dimension);
			}
		}
		return res;	
		
	}
	
	/**
	 * compute the config key by concatenating the titles of the visible docking wrappers, each followed by #
	 */
	public String computeLayoutKey() {
		// Only visible wrappers with a title bar count; for titles A and B the key is "A#B#", so
		// the same visible set shares one cache entry across all containers.
		String key="";
		for (int i=0;i<center.getComponentCount();i++) {
			// if we have a wrapper test for static or dockwindow
			if (center.getComponent(i) instanceof DockingComponentWrapper) {
				DockingComponentWrapper dcWrapper=(DockingComponentWrapper)center.getComponent(i);
				if (dcWrapper.isVisible() && dcWrapper.getTitleBar()!=null) {
					// valid wrapper => add it
					key=key+dcWrapper.getTitleBar().getTitle()+"#";
				}
			}
		}	
		return key;		
	}
	public void putCurrentLayout() {
		// Overwrites any earlier list stored under the same key.
		if (disableLayoutRecalling==false) {
			String s=computeLayoutKey();
			layoutCache.put(s,getLayoutAsList());
		}		
	}
	
	public void recallCurrentLayout() {
		// Works only for horizontal containers; vertical ones return without relaying out.
		if (disableLayoutRecalling==true || !isHorizontal)
			return;
		String s=computeLayoutKey();
		System.out.println("RETRIEVE LAYOUT:"+s);
		ArrayList al=(ArrayList)layoutCache.get(s);
		if (al!=null) {
			// Advances for every visible child, wrapper or not, so list entries stay matched with
			// getLayoutAsList; a shorter list leaves the remaining children unchanged.
			int alCount=0;
			for (int i=0;i<center.getComponentCount();i++) {
				if (!center.getComponent(i).isVisible())
					continue;
				if (alCount>=al.size())
					break;
				Dimension dim=(Dimension)al.get(alCount++);
				if (center.getComponent(i) instanceof DockingComponentWrapper) {
					DockingComponentWrapper dcWrapper=(DockingComponentWrapper)center.getComponent(i);
					if (dcWrapper.isVisible() && dcWrapper.getTitleBar()!=null) {
						// valid wrapper 
						// Only the width comes from the cache; the current height is kept.
						dim.height=center.getComponent(i).getHeight();
						// The Dimension taken from the cache is itself given the current height
						// before being applied, so that cached entry now holds this height.
						center.getComponent(i).setSize(dim);
					}
				}
			}			
		}
		// Runs layoutCenter even on a cache miss, which also stores the resulting layout again.
		layoutCenter();		
	}
	
	/**
	 * Offset of the mouse press inside the drag button along the main axis, kept so the edge being
	 * dragged does not jump to the pointer.
	 */
	int xCorrection=0;
	JComponent previewPanel;
	/**
	 * Index one past where the preview label was last placed, or -1 when no drag is in progress.
	 */
	int lastInsertionIndex;
	/**
	 * Sizes saved by dragEnter so dragExit can undo preview-induced resizes.
	 */
	HashMap savedLayout;
	/**
	 * Turns a drag of a wrapper's drag button into a new size for the nearest visible child before
	 * that wrapper; Ctrl-drags are ignored.
	 */
	public void mouseDragged(MouseEvent e) {
		if (isHorizontal) {
			Point p=((JComponent)e.getSource()).getLocationOnScreen();
			int x=e.getX()+p.x;
			JComponent comp=(JComponent)e.getSource(); 
			if (!e.isControlDown()) {
				int index=-1;
				for (int i=0;i<center.getComponentCount();i++) {
					// The drag button's parent is the wrapper whose index is wanted; the search
					// compares identity only.
					if (center.getComponent(i)==comp.getParent()) {
						index=i;
						break;
					}
				}
				int currentPos=center.getLocationOnScreen().x;
				// Example: center at screen x 100, pointer at screen x 350, press offset 5, so
				// newPos is 245 and a previous child at x 0 becomes 245 wide.
				int newPos=x-currentPos-xCorrection;
				int xpos=newPos;
				// Dragging the first wrapper more than 10 pixels in adds an empty component at
				// index 0, as long as center holds fewer than maxComponents children.
				if (index>0) {
					int lastVisible=index-1;
					JComponent act=(JComponent)center.getComponent(lastVisible);
					while (lastVisible>0 && !act.isVisible()) {
						lastVisible--;		
						act=(JComponent)center.getComponent(lastVisible);
					}
					if (lastVisible>=0) {
						act.setSize(newPos-act.getX(),act.getHeight());
					}
				} else {
					if (newPos>10 && center.getComponentCount()<maxComponents)
						addEmptyComponent();
				}
				// Revalidating makes center call layoutCenter, which clamps the new size against
				// the minimum sizes of the following children.
				center.invalidate();
				center.validate();
				
			}
		} else {
			// Same as the horizontal branch using y coordinates and heights; the press offset is
			// still held in xCorrection.
			Point p=((JComponent)e.getSource()).getLocationOnScreen();
			int y=e.getY()+p.y;
			JComponent comp=(JComponent)e.getSource(); 
			if (!e.isControlDown()) {
				int index=-1;
				for (int i=0;i<center.getComponentCount();i++) {
					if (center.getComponent(i)==comp.getParent()) {
						index=i;
						break;
					}
				}
				int currentPos=center.getLocationOnScreen().y;
				int newPos=y-currentPos-xCorrection;
				int ypos=newPos;
				if (index>0) {
					int lastVisible=index-1;
					JComponent act=(JComponent)center.getComponent(lastVisible);
					while (lastVisible>0 && !act.isVisible()) {
						lastVisible--;		
						act=(JComponent)center.getComponent(lastVisible);
					}
					if (lastVisible>=0) {
						act.setSize(act.getWidth(),newPos-act.getY());
					}
				} else {
					if (newPos>10 && center.getComponentCount()<maxComponents)
						addEmptyComponent();
				}
				center.invalidate();
				center.validate();
				
			}
			
		}		
	}
	
	/**
	 * Inserts at index 0, where the first wrapper's drag opened space.
	 */
	public void addEmptyComponent() {
		addEmptyComponent(0);
	}
	public void addEmptyComponent(int index) {
		// One-element array used as an out-parameter so createNewComponent can return the info
		// along with the component.
		DockingComponentInfo[] title={null};
		JComponent newComp=createNewComponent(title);
		insertComponent(newComp,title[0],index);
	}
	public void setMaxComponents(int maxComponents) {
		this.maxComponents=maxComponents;
	}
	public int getMaxComponents() {
		return maxComponents;
	}
	

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Stores the press offset that mouseDragged subtracts.
		if (isHorizontal)
			xCorrection=e.getX();
		else
			xCorrection=e.getY();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// Cleared on release so a later drag begins without a stale offset.
		xCorrection=0;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		if (!isHorizontal)
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));	
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// Restores the cursor that mouseEntered replaced.
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Method canDrop.
	 * @param x
	 * @param y
	 * @param sp
	 * @return boolean
	 */
	public boolean canDrop(int x, int y, JComponent sp) {
		// Accepts every drop at every position.
		return true;
	}
	/**
	 * Plain button with a fixed background color, used by main as demo content.
	 */
	static class ColButton extends JButton {
		public ColButton(Color c,String tit) {
			super(tit);
			setBackground(c);
		}
	}

	/**
	 * Method dragOver.
	 * @param x
	 * @param y
	 * @param sp
	 */
	public void dragOver(int x, int y, DockingComponentWrapper sp) {
		// Moves the preview label to the first child whose midpoint lies past the pointer; the
		// preview gets the dragged content's minimum size so layoutCenter reserves that much room.
		JComponent comp=sp.getContentPanel();
		if (isHorizontal) {
			for (int i=0;i<center.getComponentCount();i++) {
			JComponent c=(JComponent)center.getComponent(i);
			// Example: a child at x 100 with width 80 has its midpoint at 140, so x 130 places the
			// preview before it.
			if (x<c.getX()+c.getWidth()/2) {
				if (lastInsertionIndex==i)
					// we did insert this one before.=> cool
					return;
				System.out.println("LI:"+lastInsertionIndex+" I:"+i);
				System.out.println("x:"+x+" c.getX()-c.getWidth()/2:"+(c.getX()-c.getWidth()/2));
				center.remove(previewPanel);
				previewPanel.setMinimumSize(comp.getMinimumSize());
				center.add(previewPanel,i);
				// Stored as i+1, one past the slot just used.
				lastInsertionIndex=i+1;
				center.invalidate();
				center.validate();
				return;
			}
			}
		} else {
			for (int i=0;i<center.getComponentCount();i++) {
				JComponent c=(JComponent)center.getComponent(i);
				if (y<c.getY()+c.getHeight()/2) {
					if (lastInsertionIndex==i)
						// we did insert this one before.=> cool
						return;
					System.out.println("LI:"+lastInsertionIndex+" I:"+i);
					System.out.println("y:"+y+" c.getY()-c.getHeight()/2:"+(c.getY()-c.getHeight()/2));
					center.remove(previewPanel);
					previewPanel.setMinimumSize(comp.getMinimumSize());
					center.add(previewPanel,i);
					lastInsertionIndex=i+1;
					center.invalidate();
					center.validate();
					return;
				}
			}
		}
	}
	/**
	 * Method dragEnter.
	 * @param x
	 * @param y
	 * @param sp
	 */
	public void dragEnter(int x, int y, DockingComponentWrapper sp) {
		// Starts a drag over this container and must come before dragOver, componentDropped or
		// dragExit, since those rely on savedLayout and previewPanel.
		JComponent comp=sp.getContentPanel();
		// Saved before the preview goes in, so dragExit can put back any sizes the preview forced.
		savedLayout=saveLayout();
		if (isHorizontal) {
			// The preview is created once per container and reused until componentDropped clears
			// it.
			if (previewPanel==null) {
				previewPanel=new JLabel("");
				previewPanel.setOpaque(true);
				previewPanel.setBackground(getBackground().darker());
				previewPanel.setMinimumSize(new Dimension(40,40));
			}
			// Main-axis length comes from the dragged content's minimum; the cross length fills
			// center.
			previewPanel.setSize(comp.getMinimumSize().width,center.getHeight());
			for (int i=0;i<center.getComponentCount();i++) {
			JComponent c=(JComponent)center.getComponent(i);
			// Inserted only when x lies within half a child's width of that child's left edge;
			// with no match the preview is not added until dragOver places it.
			if (x>c.getX()-c.getWidth()/2 && x<c.getX()+c.getWidth()/2) {
				center.add(previewPanel,i);
				previewPanel.setMinimumSize(comp.getMinimumSize());
				lastInsertionIndex=i+1;
				center.invalidate();	
				center.validate();
				return;
			}
			}
		} else {
			if (previewPanel==null) {
				previewPanel=new JLabel("");
				previewPanel.setOpaque(true);
				previewPanel.setBackground(getBackground().darker());
				previewPanel.setMinimumSize(new Dimension(40,40));
			}
			previewPanel.setSize(center.getWidth(),comp.getMinimumSize().height);		
			for (int i=0;i<center.getComponentCount();i++) {
			JComponent c=(JComponent)center.getComponent(i);
	
			if (y>c.getY()-c.getHeight()/2 && y<c.getY()+c.getHeight()/2) {
				center.add(previewPanel,i);
				previewPanel.setMinimumSize(comp.getMinimumSize());
				lastInsertionIndex=i+1;
				center.invalidate();	
				center.validate();
				break;
			}
			}			
		}
	}
	/**
	 * Method dragExit.
	 */
	public void dragExit() {
		// Restores saved sizes, removes the preview and resets the insertion index; calling it
		// without a prior dragEnter only resets the index.
		if (savedLayout!=null)
			loadLayout(savedLayout);			
		savedLayout=null;		
		if (previewPanel!=null) {
			center.remove(previewPanel);
			center.invalidate();
			center.validate();
		}
		// -1 marks that no preview position is active.
		lastInsertionIndex=-1;
		
	}
	/**
	 * Method componentDropped.
	 * @param x
	 * @param y
	 * @param oldDock
	 * @param sp
	 */
	public void componentDropped(int x, int y,DockingContainer oldDock, DockingComponentWrapper sp) {
		
        // A non-null container from createAutoWrapDockingContainer wraps the dropped content
        // before docking; here that method returns null, so the content is docked directly.
        DockingContainer cont=createAutoWrapDockingContainer(sp);
        if (cont==null) {
        	// Without a preview in center the content is appended at the end; otherwise it takes
        	// the preview's slot.
        	JComponent comp=sp.getContentPanel();
        	if (previewPanel==null || previewPanel.getParent()!=center)
        		insertComponent(comp,sp.getInfo(),center.getComponentCount());
        	// no need to pack into its own container
        	// just insert it
        	for (int i=0;i<center.getComponentCount();i++) {
        		// The preview's index is where the user aimed, so the content is inserted there
        		// after the preview leaves.
        		JComponent c=(JComponent)center.getComponent(i);
        		if (c==previewPanel) {
        			center.remove(previewPanel);
        			comp.setVisible(true);
					insertComponent(comp,sp.getInfo(),i);
        			break;
        		}
        	} 
        	
        } else {
	        // The content goes into the wrapping container, which is then docked here at the
	        // preview's slot or at index 0.
	        DockingComponentWrapper wr=cont.addComponent(sp.getContentPanel(),sp.getInfo());
	        boolean found=false;
			for (int i=0;i<center.getComponentCount();i++) {
				JComponent c=(JComponent)center.getComponent(i);
				if (c==previewPanel) {
					center.remove(previewPanel);
					cont.setVisible(true);
					insertComponent(cont,createAutoWrapDockingInfo(sp),i);
					found=true;
					break;
				}
			} 
			// Without a preview slot the wrapping container lands first.
			if (!found) {
				insertComponent(cont,createAutoWrapDockingInfo(sp),0);
			}
	        wrapperAdded(wr);		
        }
		lastInsertionIndex=-1;
		// Cleared before dragExit so dragExit does not try to remove a preview that is already
		// gone; dragExit still restores sizes saved at dragEnter.
		previewPanel=null;
		dragExit();
	    center.invalidate();
		invalidate();
		validate();
		// notify listeners about the dropped component
		fireComponentRemovedToOtherContainer(oldDock,sp);
		// Runs after componentRemovedToOtherContainer, so listeners see the removal from oldDock
		// before the drop here.
		fireComponentDroppedFromOtherContainer(sp);
		
	}
	/**
	 * Method createAutoWrapDockingContainer.
	 * @param sp
	 * @return DockingContainer
	 */
	public DockingContainer createAutoWrapDockingContainer(DockingComponentWrapper sp) {
		// Returning null keeps dropped content unwrapped; an overriding container would receive
		// the content through addComponent.
		return null;
	}
	/**
	 * creates infos to be wrapped around undockable Components
	 * @param sp
	 * @return DockingComponentInfo
	 */
	public DockingComponentInfo createAutoWrapDockingInfo(DockingComponentWrapper sp) {
		// Info for a wrapping container: empty title, no title bar, cannot be hidden and shown
		// with the split bar button type.
		DockingComponentInfo result=new DockingComponentInfo("");
		result.setShowTitleBar(false);
		result.setCanHide(false);
		result.setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
		return result;
	}

	
	
	
	/**
	 * Demo frame: the CollapsedPanelBar sits at the bottom and the container, inside a vertical
	 * box, docks four colored buttons side by side.
	 */
	public static void main(String[] args) {
		JFrame f=new JFrame();
		CollapsedPanelBar stack=new CollapsedPanelBar(null,"Eurex",null);
		DockingContainer dc=new DockingContainer(stack);
		
		f.getContentPane().setLayout(new BorderLayout());		
		f.getContentPane().add("South",stack);
		
		JPanel center=new JPanel();
		f.getContentPane().add("Center",center);
		center.setLayout(new BoxLayout(center,BoxLayout.Y_AXIS));
		center.add(dc);
		dc.addComponent(new ColButton(Color.red,"Button 0"),new DockingComponentInfo("0"));
		dc.addComponent(new ColButton(Color.green,"Button 2"),new DockingComponentInfo("0"));
		dc.addComponent(new ColButton(Color.yellow,"Button 3"),new DockingComponentInfo("0"));
		dc.addComponent(new ColButton(Color.blue,"Button 4"),new DockingComponentInfo("0"));
		f.pack();
		f.setBounds(0,0,640,400);
		f.show();
		
	}
}
