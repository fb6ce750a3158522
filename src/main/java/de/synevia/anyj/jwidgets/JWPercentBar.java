/*
 * A horizontal bar filled in proportion to actVal over maxVal, drawn inside a pressed border.
 * setValues skips unchanged values and repaints only when the filled width in pixels differs from
 * lastPos, which jwPaint records.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Graphics;

public class JWPercentBar extends JCanvas
{
	
	double maxVal=100, actVal=0;
	BorderingVisual v;
	
	public void init() {
		super.init();
		v=new BorderingVisual(this);
		v.isPressed=true;
	}
	
	public void setMaxVal(int maxval)
	{
		setValues(actVal,maxval);
	}
	
	public void setVal(double val)
	{
		setValues(val,maxVal);
	}
	
	public double getVal() {
		return actVal;
	}
	
	public void setValues(double val, double maxval)
	{
		if (maxVal == maxval && actVal == val)
			return;
		maxVal=maxval;
		actVal=val;
		if (lastPos != (int)((getSize().width-4)/maxVal*actVal))
			repaintImmediate();
	}

	int lastPos=0;		
	public void jwPaint(Graphics g)
	{
		g.setColor(JWColor.For("menuselection.bg"));
		Dimension d = getSize();
		// Values above maxVal are capped; for example, width 104, max 100 and value 50 give a fill
		// 49 wide.
		int gr = (int)((d.width-4)/maxVal*Math.min(actVal,maxVal))-1;
		lastPos=gr;
		g.fillRect(2,2,gr,d.height-4);
		g.setColor(JWColor.For("background"));
		g.fillRect(2+gr,2,d.width-gr-4,d.height-4);
		v.paint(g, size().width, size().height);
	}
}
