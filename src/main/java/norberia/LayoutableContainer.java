/*
 * Extends the component contract with child handling under a LayoutController: adding at a
 * position, either normally or toward the back, removing, checking drops, indexed child access,
 * drag-rectangle feedback and drawing selections.
 */
package norberia;

import java.awt.Component;
import java.awt.Graphics;

public interface LayoutableContainer extends LayoutableComponent
{
        public void setControllerBop(LayoutController controller); 
 	public LayoutController getControllerBop();
	public void addLayComponentBop(int x, int y, LayoutableComponent who);

	public void addLayComponentBopZBack(int x, int y, LayoutableComponent who);
	public void remLayComponentBop(LayoutableComponent who);
	public boolean canDropBop(LayoutableComponent who);
	public LayoutableComponent at(int index);
	public int componentCountBop();
	/**
	 * A second indexed view with its own count, separate from at.
	 */
	public LayoutableComponent serialAt(int index);
	public int serialCountBop();
	public void updateSelectionBop(LayoutableComponent who);
	
	public void hideDragRectBop();
	public void moveDragRectBop(int dx, int dy, int w, int h);
	public boolean isTopBop();
       

        public LayoutableComponent getBopComponentFor(Object ob);

        public void drawSelections(Component _root, Graphics _g);
}
