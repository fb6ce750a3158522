/*
 * Draws a rounded button border sized to the parent component, with an inner IVisual on top. When
 * pressed, the inner visual is shifted 2 pixels instead of 1, so the content looks pushed in.
 * clone(kind) copies the border, sets its pressed state from the kind, and clones the inner visual
 * with the same kind.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class RoundBorder  extends Visual implements Cloneable {
IVisual iv;
boolean isPressed = false;
boolean flat = false;

	public RoundBorder (Component par, IVisual _iv) {
		super(par);
		iv = _iv;
	}
	
	public boolean pressed() { return isPressed; }

	public void paint(Graphics g)
	{
		Dimension d = preferredSize();
		JWidgetsUtil.PaintRoundBorder(g, JWColor.For("background.--"), JWColor.For("button"), d.width, d.height,isPressed);
		if (! isPressed) {
			g.translate(1,1);
			iv.paint(g,d.width-1,d.height-1);
			g.translate(-1,-1);
		} else {
			g.translate(2,2);
			iv.paint(g,d.width-1,d.height-1);
			g.translate(-2,-2);
		}
	}

	public Dimension preferredSize()
	{
		return parent.getSize();
	}

	/**
	 * Only "pressed" and "unpressed" change the state; any other kind keeps the copied state and
	 * is still passed on to the inner visual's clone.
	 */
	public IVisual clone(String kind)
	{
		RoundBorder v = null;

		try
		{
			v = (RoundBorder) this.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace(Tracer.This);
		}
		if (kind.equals("pressed")) {
			v.isPressed = true;
		}
		if (kind.equals("unpressed")) {
			v.isPressed = false;
		}
		v.iv = iv.clone(kind);
		return v;
	}
}
