/*
 * Draws a one-line label centred in a box over an optional ColorRect background. Flags choose
 * grayed, highlighted and focus-frame variants, and clone(kind) sets these flags on a copy.
 */
package de.synevia.anyj.jwidgets;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * text on a single color background
 */
public class ColoredTextRect extends ColorRect {
    boolean isGrayed = false;
    boolean isHigh = false;
    String label;
    public boolean drawBack = true;
    public boolean drawFocus = false;

    public ColoredTextRect(Component par,String text,Color col) {
	super(par,col);
	color = col;
	label = text;
    }
    public ColoredTextRect(Component par,String text,Color col,boolean drawBG) {
	this(par,text,col);
	drawBack = drawBG;
    }
    public ColoredTextRect(Component par,String text,Color col,int w,int h) {
	this(par,text,col);
	dim = new Dimension(w,h);
    }
    public void paint(Graphics g,int boxW,int boxH) {
	if (drawBack) super.paint(g,boxW,boxH);
	int w = g.getFontMetrics(parent.getFont()).stringWidth(label);
	int asc = g.getFontMetrics(parent.getFont()).getAscent();
	int h = g.getFontMetrics(parent.getFont()).getHeight();
	// Text narrower than the box is centred; otherwise it starts 3 pixels in. For example,
	// boxW=100 and a 40-pixel label give x=30. The baseline centres the line: boxH=20, height 16
	// and ascent 12 give y=2+12-1=13.
	int x = boxW>w ? (boxW -w)/2:3;
	int y = (boxH-h)/2+asc-1;
	// isHigh wins over isGrayed when picking the first colour.
	if (isHigh) {
	    g.setColor(JWColor.For("selection.fg"));
	} else if (isGrayed) {
	    g.setColor(JWColor.For("background.++"));
	} else {
	    g.setColor(JWColor.For("label.text"));
	}
	// Grayed text is drawn twice: a light copy offset by one pixel, then the dark text over it,
	// which gives an engraved look.
	if (isGrayed) {
	    g.drawString(label,x+1,y+1);
	    g.setColor(JWColor.For("background.--"));
	    g.drawString(label,x,y);
	} else {
	    g.drawString(label,x,y);
	}
	if (drawFocus) {
	    g.setColor(Color.gray);
	    // The focus frame reaches 3 pixels past the text on each side and spans one line height
	    // from the top of the ascent.
	    g.drawRect(x-3,y-asc,w+6,h);
	}
    }
    /**
     * This is this class's own dim, separate from ColorRect's. The width/height constructor sets
     * this one, and preferredSize returns a copy of it.
     */
    Dimension dim = new Dimension(0,0);
    public Dimension preferredSize() {
	return new Dimension(dim.width,dim.height);
    }
    /** clone me and set clone state to kind */
    public IVisual clone(String kind) {
	ColoredTextRect v = null;
 	try {
	    v = (ColoredTextRect)clone();
	} catch (CloneNotSupportedException e) {e.printStackTrace(Tracer.This);}
	if (kind.equals("grayed")) {
	    v.isGrayed=true;
	} else if (kind.equals("highlighted")) {
	    // "highlighted" turns on the focus frame, not isHigh.
	    v.drawFocus=true;
	}
	v.label = label;
	return v;
    }
}
