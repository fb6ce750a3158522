/*
 * Invisible bean in the modeller that redispatches mouse events from below its title area and
 * places connection anchors on its parent's box; it offers no connections or drag shapes of its
 * own.
 */
package norberia.waf;

import de.synevia.util.Tracer;
import de.synevia.util.connections.INConnection;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import norberia.access.InvisibleBean;

public class WafBean extends InvisibleBean
	{
	public WafBean(String name,Object bean)
		{
		super(name,bean);
		}
	
	public boolean consumeEvent(AWTEvent e)
		{
			Tracer.This.println("WafBean received:"+e);
			// Only mouse events below the title height are redispatched and reported as consumed;
			// clicks on the title and any other events return false.
			if (e instanceof MouseEvent && ((MouseEvent)e).getY() > getTitle().getSize().height)
				{
				dispatchEvent(e);
				return true;
				}
			else
				return false;
		}

	/**
	 * Fills result relative to the parent's bounds. Incoming connections aim at its centre.
	 * Outgoing ones leave 4 pixels inside the right edge at the middle of list cell 2 when the
	 * other component's centre lies further right, else 4 pixels inside the left edge at cell 1. A
	 * cell with no bounds leaves result unchanged.
	 */
	public void getConnectionTarget(Object otherComp,int[] result,boolean in)
	{
		Rectangle myRect = getParent().getBounds();
		if (in)
		{
			result[0]=myRect.width/2;
			result[1]=myRect.height/2;
		}
		else
		{
			Component comp = (Component)otherComp;
			Rectangle rect = comp.getBounds();
			if (rect.x+rect.width/2 > myRect.x+myRect.width/2)
			{
				Rectangle item = attrList.getCellBounds(2,2);
				if (item != null)
				{
				result[0]=myRect.width-4;
				result[1]=item.y+item.height/2;
				}
			}
			else
			{
				Rectangle item = attrList.getCellBounds(1,1);
				if (item != null)
				{
				result[0]=4;
				result[1]=item.y+item.height/2;
				}
			}
		}
	}
    
    public boolean removeConnection(Point p,InvisibleBean source)
    {
        return false;
    }
    
    public boolean addDragShape(Point p,InvisibleBean source)
    {
       return false;
    }
    
    public INConnection getDragShapeFor(Point p)
    {
       return null;
    }
	}
