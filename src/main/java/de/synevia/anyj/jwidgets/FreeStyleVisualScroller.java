/*
 * A scroller whose background and buttons can be drawn by pluggable visuals, falling back to the
 * inherited painting for any visual left null. Visuals are drawn one pixel inside the given area
 * at three pixels less width and height, leaving room for the border.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Dimension;
import java.awt.Graphics;

import dradador.freestyle.JWVisual;

public class FreeStyleVisualScroller extends CustomScroller {

    public JWVisual buttonVisual;
    public JWVisual pressedButtonVisual;
    public JWVisual backVisual;

    public FreeStyleVisualScroller() {
	super();
    }

    public void paintBackground(Graphics g) {
	if (backVisual != null) {
	    Dimension dim = getSize();
	    // The border is drawn first at full size, and the visual is then painted inside it.
	    JWidgetsUtil.PaintBorder(g, dim.width, dim.height, true);
	    g.translate(1, 1);
	    backVisual.paint(g, dim.width - 3, dim.height - 3);
	    g.translate(-1, -1);
	} else {
	    super.paintBackground(g);
	}
    }

    public void paintButton(Graphics g, int w, int h, boolean inside) {
	g.translate(1, 1);
	w = w - 3; h = h - 3;
	// When inside is true, buttonVisual is used; otherwise pressedButtonVisual is used.
	if (inside) {
	    if (buttonVisual != null) {
		buttonVisual.paint(g, w, h);
	    } else {
		// The fallback also receives the reduced size and the shifted origin.
		super.paintButton(g, w, h, inside);
	    } 
	} else {
	    if (pressedButtonVisual != null) {
		pressedButtonVisual.paint(g, w, h);
	    } else {
		super.paintButton(g, w, h, inside);
	    } 
	}
	g.translate(-1, -1);
    }

}
