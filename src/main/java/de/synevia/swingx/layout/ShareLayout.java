package de.synevia.swingx.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

// Stacking layout which allows
// nesting of horizontal and vertical groups
// and sharing of the available space using "Share"-numbers.
//
// Works with "Share" engines inside.
// Construction of the layout is done outside
// the layout manager as the layout manager has
// to be constructed later when all instances
// exist. As layout components cannot be added
// later it is necessary to add them to the root
// share upfront.
public class ShareLayout implements LayoutManager2{
	
	Share rootShare;
	
	/**
	 * All components must already be in the share tree; they are added to cont here, and
	 * components added to cont later are never laid out.
	 */
	public ShareLayout(Container cont, Share share) {
		this.rootShare = share;
		addToContainer(cont);
		}
	
	public void addLayoutComponent(String name, Component comp) {
		}
		
	public void addToContainer(Container cont) {
		rootShare.addToContainer(cont);
		}
		
	public void removeLayoutComponent(Component comp) {
		rootShare.removeComponent(comp);
		}
		
	/**
	 * Preferred size equals the minimum size of the share tree, and minimumLayoutSize reuses it.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(rootShare.getMinWidth(), rootShare.getMinHeight());
		}
		
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
		}
		
	public void layoutContainer(Container parent) {
		// Uses the whole parent size from (0,0); the container's insets are not subtracted.
		rootShare.setSize(parent, 0, 0, parent.getWidth(), parent.getHeight());
		}
		
	public void addLayoutComponent(Component comp, Object constraints) {
		}

   public Dimension maximumLayoutSize(Container target){
   	return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
   }

   public float getLayoutAlignmentX(Container target){
   	return 0;
   }

   public float getLayoutAlignmentY(Container target){
   	return 0;
   }

   public void invalidateLayout(Container target){
   }

	}
