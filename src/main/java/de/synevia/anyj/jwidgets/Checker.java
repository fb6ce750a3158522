/*
 * Paints a round checkbox mark as concentric filled circles and adds a dark centre dot when
 * pressed. clone(kind) returns a copy switched to the pressed or unpressed state, so each look is
 * a separate instance.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * a round button for checkboxes
 */
public class Checker extends Visual implements Cloneable {
    boolean isPressed = false;
    boolean flat = false;
    Dimension size;


    public Checker(Component par,Dimension siz) {
	super(par);
	size = siz;
    }
    public boolean pressed() {
	return isPressed;
    }
    /**
     * Draws within preferredSize: an outer disc in "background.-", a lighter disc inset by 2
     * pixels, and, when pressed, a dot inset by 5. For example, a 12x12 size paints discs 14, 10
     * and 4 pixels wide.
     */
    public void paint(Graphics g) {
	Dimension d = preferredSize();
	g.setColor(JWColor.For("background.-"));
	g.fillArc(0,0,d.width,d.height,0,360);
	g.setColor(JWColor.For("background.+"));
	g.fillArc(2,2,d.width-4,d.height-4,0,360);
	if (isPressed) {
	    g.setColor(JWColor.For("background.--"));
	    g.fillArc(5,5,d.width-10,d.height-10,0,360);
	}
    }
    public Dimension preferredSize() {
	// Works on a copy, so the size field is never changed. A 12x12 size yields 14x14. A 0x0 size
	// means "fill the parent": the -2 and then +2 cancel out, which returns the parent's size.
	Dimension d = size;
	d = new Dimension(d.width,d.height);
	if (d.width==0 && d.height==0) {
	    d = parent.size();
	    d.width -= 2;
	    d.height -= 2;
	}
	d.width += 2;
	d.height += 2;
	return d;
    }
    /** clone me and set clone state to kind */
    public IVisual clone(String kind) {
	Checker v = null;
 	try {
	    v = (Checker)clone();
	} catch (CloneNotSupportedException e) {e.printStackTrace(Tracer.This);}
	// Any other kind leaves the state as copied from this instance.
	if (kind.equals("pressed")) {
	    v.isPressed=true;
	}
	if (kind.equals("unpressed")) {
	    v.isPressed=false;
	}
	return v;
    }
}
