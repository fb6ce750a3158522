/*
 * Horizontal scroller whose track is a black-to-colour gradient; it reports its position as a
 * fraction of the usable range and maps colours to and from that fraction.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Graphics;

public class JWGradientScroller extends FreeStyleVisualScroller
{
	int rgb = -1;

@Override
public void init()
{
	super.init();
	this.isHorizontal = true;
	backVisual = new JWGradientVisual(Color.black, Color.white);
	((JWGradientVisual) backVisual).setRotation(270);
}

public void paintButton(final Graphics g, final int width, final int height, final boolean pressed)
{
	JWidgetsUtil.PaintBorder(g, width, height, false);
	g.translate(1, 1);
	JWidgetsUtil.PaintBorder(g, width - 3, height - 3, true);
	g.translate(-1, -1);
}

@Override
public double getSelection()
{
	// Divides the raw position by max minus min minus the visible range: with 0..110 and 10
	// visible, raw 50 reads 0.5; setSelection(double) multiplies back.
	return super.getSelection() / (getMaxValue() - getMinValue() - getVisibleRange(0));
}

@Override
public void setSelection(final double sel)
{
	super.setSelection(sel * (getMaxValue() - getMinValue() - getVisibleRange(0)));
}

public Color getSelectedColor()
{
	return ((JWGradientVisual) backVisual).getColor(getSelection(), .5);
}

public void setSelection(final Color c) {
	int r = c.getRed();
	int g = c.getGreen();
	int b = c.getBlue();
	// Splits a colour into hue and brightness: for (128, 64, 0) max is 128, the end colour becomes
	// 0xFF7F00 (255.1 keeps the top channel at 255 after truncation) and the selection is 128/255.
	int max = (g > r || b > r) ? (g > b ? g : b) : r;
	int rgb = (int) ((255.1 * r) / max) << 16
			| (int) ((255.1 * g) / max) << 8
			| (int) ((255.1 * b) / max);
	if (this.rgb != rgb) {
		this.rgb = rgb;
		setColors(Color.black, new JWColor(0xff000000 | rgb));
	}
	setSelection(max / 255.0);
}

public void setColors(final Color startcolor, final Color endcolor) {
	((JWGradientVisual) backVisual).setColors(startcolor, endcolor);
}
} // JWGradientScroller
