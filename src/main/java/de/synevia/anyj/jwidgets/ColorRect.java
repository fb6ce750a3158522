/*
 * Fills the whole box it is given with one colour. Its preferred size is only a hint, 0x0 unless
 * it is set through the width/height constructor.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * a rectangle filled with a single color
 */
public class ColorRect extends Visual {
    protected Color color;

    public ColorRect(Component par,Color col) {
	super(par);
	color = col;
    }
    public ColorRect(Component par,Color col,int w,int h) {
	this(par,col);
	dim = new Dimension(w,h);
    }
    public void paint(Graphics g,int w,int h) {
	g.setColor(color);
	g.fillRect(0,0,w,h);
    }
    Dimension dim = new Dimension(0,0);
    public Dimension preferredSize() {
	return dim;
    }
}
