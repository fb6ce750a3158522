/*
 * Wraps a JComponent, kept both as the inner component and in toDelegate, and sends every
 * container, selection, controller and drag-rectangle call to the BopContainer that getDelegate
 * returns. getDelegate is called again on each call, so the subclass controls which container gets
 * the work. Mouse events are passed on only if they lie below the delegate's top edge. They are
 * first shifted into the delegate's coordinates.
 */
package norberia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

import norberia.LayoutController;
import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

public abstract class BopContainerDelegator extends BopComponent
  implements LayoutableContainer,MouseListener,MouseMotionListener
{

    JComponent toDelegate;
    
    public BopContainerDelegator(JComponent toDelegate)
    {
        setInnerComponent(toDelegate);
	this.toDelegate=toDelegate;
    }
    
    /**
     * Every container method and mouse handler calls this, so it must not return null once any of
     * them is used.
     */
    public abstract BopContainer getDelegate();
    
    /**
     * The decorator is the wrapped component given to the constructor.
     */
    JComponent getDecorator()
    {
	return getInner();
    }
    
    public LayoutableComponent getBopComponentFor(Object comp)
    {
	return getDelegate().getBopComponentFor(comp);
    }    
    
    public void selectBop(boolean t)
    {
	getDelegate().selectBop(t);
    }        

    public boolean isSelectedBop()
    {
	return getDelegate().isSelectedBop();
    }
    
    public void updateSelectionBop(LayoutableComponent from)
    {
	getDelegate().updateSelectionBop(from);
    }

    public void setControllerBop(LayoutController controller)
    {
	getDelegate().setControllerBop(controller);
    }

    public void remLayComponentBop(LayoutableComponent comp)
    {
	getDelegate().remLayComponentBop(comp);
    }

    public void moveDragRectBop(int x1,int y1,int x2,int y2)
    {
	getDelegate().moveDragRectBop(x1,y1,x2,y2);
    }

    public boolean isTopBop()
    {
	return getDelegate().isTopBop();
    }

    public void hideDragRectBop()
    {
	getDelegate().hideDragRectBop();
    }

    public LayoutController getControllerBop()
    {
	return getDelegate().getControllerBop();
    }

    public int componentCountBop()
    {
	return getDelegate().componentCountBop();
    }

    public void drawSelections(Component v,Graphics g)
    {
	getDelegate().drawSelections(v,g);
    }

    public boolean canDropBop(LayoutableComponent lc)
    {
	return getDelegate().canDropBop(lc);
    }

    /**
     * Goes through at and componentCountBop, which both forward, so serial order is the delegate's
     * child order.
     */
    public LayoutableComponent serialAt(int c)
    {
	return at(c);
    }

    public int serialCountBop()
    {
	return componentCountBop();
    }

    public LayoutableComponent at(int c)
    {
	return getDelegate().at(c);
    }

    public void addLayComponentBopZBack(int x,int y,LayoutableComponent lc)
    {
	getDelegate().addLayComponentBopZBack(x,y,lc);
    }

    public void addLayComponentBop(int x,int y,LayoutableComponent lc)
    {
	getDelegate().addLayComponentBop(x,y,lc);
    }

    public void mouseReleased(MouseEvent me)
    {
	// Only events below the delegate's top edge are forwarded; events at or above it are dropped.
	// The event point is shifted in place by the delegate's location. For example, a delegate at
	// (0,20) turns y=25 into y=5. The other mouse methods follow the same rule.
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseReleased(me);
	    }
    }

    public void  mousePressed(MouseEvent me)
    {
	// The event is changed in place, so the caller sees the shifted point afterwards.
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mousePressed(me);
	    }
    }

    public void  mouseExited(MouseEvent me)
    {
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseExited(me);
	    }
    }

    public void  mouseEntered(MouseEvent me)
    {
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseEntered(me);
	    }
    }

    public void mouseClicked(MouseEvent me)
    {
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseClicked(me);
	    }
    }

    public void mouseMoved(MouseEvent me)
    {
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseMoved(me);
	    }
    }
  
    public void mouseDragged(MouseEvent me)
    {
	Point p=getDelegate().getLocation();
	if (p.y<me.getY())
	    {
		me.translatePoint(-p.x,-p.y);
		getDelegate().mouseDragged(me);
	    }
    }
}
