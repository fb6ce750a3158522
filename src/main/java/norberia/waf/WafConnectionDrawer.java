/*
 * Draws arrows between consecutive modeller entities inside a container, each from the previous
 * entity's outgoing anchor to the current entity's incoming anchor. The arrow tip is clipped to
 * the edge of the target's bounds.
 */
package norberia.waf;

import de.synevia.modeller.ModellerEntity;
import de.synevia.util.connections.ArrowConnection;
import de.synevia.util.connections.INConnection;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import norberia.LayoutableComponent;
import norberia.access.IConnectionDrawer;
import norberia.swing.BopComponent;
import norberia.swing.BopContainer;

public class WafConnectionDrawer implements IConnectionDrawer 
	{
	static INConnection doubleArrow = new ArrowConnection();
	static INConnection outArrow = new ArrowConnection(1,0,true);
	static INConnection inArrow = new ArrowConnection(0,1,true);

	/**
	 * Slides point xy along a line of slope m until its x equals xa.
	 */
	void computeIntersectX(double m, int xy[],int xa)
		{
			xy[1] += (int)(m * (xa - xy[0]));
			xy[0] = xa;
		}
	/**
	 * Counterpart along y: moves xy to y equal to ya, using 1/m to shift x.
	 */
	void computeIntersectY(double m, int xy[],int ya)
		{
			xy[0] += (int)((1/m) * (ya - xy[1]));
			xy[1] = ya;
		}
	
	/**
	 * Moves the end point line[2..3] back to where the line from line[0..1] crosses the target
	 * rectangle's border, trying the side facing the start on each axis. The horizontal-side hit
	 * is used unless its x lies more than one pixel outside the rectangle. For rect
	 * (100,100,40,40) and line (0,60)-(120,120), m is 0.5; the left side gives (100,110) and the
	 * top gives x=80, which is outside, so the end becomes (100,110).
	 */
	void computeArrowTarget(Rectangle rect, int line[])
		{
		int x=line[0],y=line[1];
		int x1=line[2],y1=line[3];
		double m = (y1-y)/(double)(x1-x);
		int xy[] = new int[]{x1,y1};
		this.computeIntersectX(m,xy,x<rect.x+rect.width/2?rect.x:rect.x+rect.width);
		int xy1[] = new int[]{x1,y1};
		this.computeIntersectY(m,xy1,y<rect.y+rect.height/2?rect.y:rect.y+rect.height);
		if (xy1[0] < rect.x-1 || xy1[0] > rect.width+rect.x+1)
			{
			line[2]=xy[0];line[3]=xy[1];
			}
		else
			{
			line[2]=xy1[0];line[3]=xy1[1];
			}
		line[0]=x;line[1]=y;
	}

	
	public void clearConnection(LayoutableComponent comp)
		{
		// do nothing
		}
	public void drawConnections(LayoutableComponent comp, Component glassPane, Graphics g)
		{
		if (comp instanceof BopContainer  && BopComponent.DRAWCONN)
			{
			BopContainer cont = (BopContainer)comp;
			BopComponent lc ;
			BopComponent lastLC = null;
			for (int n=0;n <cont.componentCountBop();n++)
				{
				lc = (BopComponent)cont.at(n);
				if (lc.getInner() instanceof ModellerEntity )
					{
					if (lastLC != null)
						{
						Rectangle p = lc.getBounds();
						Rectangle p1 = lastLC.getBounds();
						int targetPos[] = new int[]{0,0};
						int sourcePos[] = new int[]{0,0};
						((ModellerEntity)lc.getWrappedBop()).getConnectionTarget(lastLC,targetPos,true);
						((ModellerEntity)lastLC.getWrappedBop()).getConnectionTarget(lc,sourcePos,false);
						// Anchors are relative to each component, so its origin is added. li1
						// reverses the pair so the line runs from the previous entity to the
						// current one, with the tip at the current one.
						int li[] = new int[]{targetPos[0]+p.x,targetPos[1]+p.y,sourcePos[0]+p1.x,sourcePos[1]+p1.y};
						int li1[] = new int[]{li[2],li[3],li[0],li[1]};
						computeArrowTarget(p,li1);
						inArrow.draw(null,g,li1[0],li1[1],li1[2],li1[3]);
						}
					// Only entities update lastLC, so other children lying between two entities do
					// not break the chain.
					lastLC = lc;
					}
				}
			}
		}
	}
