package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

/** Implements the GenericButton visuals for an arrow button.
    The arrow is drawn with blended colors, so it needs
    the GenericButton background and foreground color to draw
*/
public class JWArrowVisual implements IVisual, Serializable {
/**
 * paint tests direction bitwise. Bit 1 clear means a vertical arrow (UP, DOWN). Bit 0 set means
 * the tip points toward larger coordinates (DOWN, RIGHT). The values must keep these bits.
 */
public static final int UP		= 0 ;
public static final int DOWN	= 1 ;
public static final int LEFT	= 2 ;
public static final int RIGHT	= 3 ;
	protected Color fgcolor ;
	protected Color bgcolor ;
	protected int direction ;
	/**
	 * Stays 0 by 0 unless a sizing constructor sets it.
	 */
	Dimension dim = new Dimension(0, 0) ;
	int hackXOff, hackYOff ;
	boolean border = false ;
	
	/** Create JWArrowVisual with foreground and background color and a 
	 	direction (JWArrowVisual.UP etc.)
	 */
	
	public JWArrowVisual(int direction, Color fgcolor, Color bgcolor){
		this.bgcolor = bgcolor ;
		this.fgcolor = fgcolor ;
		this.direction = direction ;
	}

	/** Create JWArrowVisual with foreground and background color and a 
	 	direction (JWArrowVisual.UP etc.),
	 	also set dimensions of output
	 */
	
	public JWArrowVisual(int direction, Color fgcolor, Color bgcolor, int w, int h){
		this(direction, fgcolor, bgcolor) ;
		dim.width = w ;
		dim.height = h ;
	}

	/** Create JWArrowVisual with foreground and background color and a 
	 	direction (JWArrowVisual.UP etc.),
	 	also set dimensions of output AND pixel offset for drawing output of the arrow
	 	(ugly)
	 */
	
	public JWArrowVisual(int direction, Color fgcolor, Color bgcolor, int w, int h, int hackXOff, int hackYOff) {
		this(direction, fgcolor, bgcolor) ;
		dim.width = w ;
		dim.height = h ;
		this.hackXOff = hackXOff ;
		this.hackYOff = hackYOff ;
	}

	/** paint the arrow onto the screen facing the given direction */
	
	public void paint(Graphics g, int boxWidth, int boxHeight) {
	int width = boxWidth ;
	int height = boxHeight ;
	int crgb, brgb ;

		// Insets the arrow by 2 pixels for the frame. The matching translate(-2, -2) below must
		// stay paired with it.
		if(border) {
			g.translate(2, 2) ;
		}

		width -= hackXOff ;
		height -= hackYOff ;
		
		brgb = fgcolor.getRGB() ;
		crgb = bgcolor.getRGB() ;		
		g.setColor(bgcolor) ;
		g.fillRect(0, 0, width, height) ;
				
		width-- ;
		height-- ;

		if(direction == LEFT || direction == RIGHT) {
			width -= 3 ;
		}
		if(direction == UP || direction == DOWN) {
			height -= 3 ;
		}
		// Nudges the arrow toward its tip side. The reverse translations after drawing must stay
		// in step with these two.
		g.translate(direction == LEFT ? 2 : 0, direction == UP ? 2 : 0) ;
		g.translate(direction == RIGHT ? 1 : 0, direction == DOWN ? 1 : 0) ;
		if((direction & 2) == 0) {
		int dist = height / 2 ;
		// Example for a 16x16 UP box: width 15, height 12, dist 6, foot 4. Rows start 8 wide at
		// offs 3, then run 8, 8, 6, 4, 4, 2 wide, ending in one tip pixel. If dist is zero or
		// negative, len is too, so the loop is skipped and run %= dist never runs.
		int foot = Math.min((width + 2) / 4, dist) ;
		int len = foot + foot ;
		int offs = width / 2 - foot ;
		int run = 0 ;
		// The arrow starts at its wide base and steps toward the tip.
		int pos = ((direction & 1) != 0) ? 1 + dist / 2 : height - 2 - dist / 2 ;
			while(len > 0) {
				g.setColor(new Color(JWidgetsUtil.FakeAlphaColor(crgb, brgb, run, dist))) ;
				g.drawLine(offs, pos, offs + len, pos) ;
				g.setColor(fgcolor) ;
				g.drawLine(offs + 1, pos, offs + len - 1, pos) ;		
				pos += ((direction & 1) != 0) ? 1 : -1 ;
				// run accumulates foot per row and narrows the row once it reaches dist. The end
				// pixels are first drawn in a color blended from run and dist, then the inner span
				// is painted over in the foreground.
				if((run += foot) >= dist) {
					run %= dist ;
					offs++ ;
					len -= 2 ;
				}
			}
			g.drawLine(offs, pos, offs + len, pos) ;		
		}
		else {
		int dist = width / 2 ;
		int foot = Math.min((height + 2) / 4, dist) ;
		int len = foot + foot ;
		int offs = height / 2 - foot ;
		int run = 0 ;
		int pos = ((direction & 1) != 0) ? 1 + dist / 2 : width - 2 - dist / 2 ;
			while(len > 0) {
				g.setColor(new Color(JWidgetsUtil.FakeAlphaColor(crgb, brgb, run, dist))) ;
				g.drawLine(pos, offs, pos, offs + len) ;
				g.setColor(fgcolor) ;
				g.drawLine(pos, offs + 1, pos, offs + len - 1) ;		
				pos += ((direction & 1) != 0) ? 1 : -1 ;
				if((run += foot) >= dist) {
					run %= dist ;
					offs++ ;
					len -= 2 ;
				}
			}
			g.drawLine(pos, offs, pos, offs + len) ;		
		}
		
		g.setColor(bgcolor) ;
		g.translate(direction == LEFT ? -2 : 0, direction == UP ? -2 : 0) ;
		g.translate(direction == RIGHT ? -1 : 0, direction == DOWN ? -1 : 0) ;		
		// The frame uses the unreduced box size: a lighter top and left edge, a black bottom and
		// right edge.
		if(border) {
			g.translate(-2, -2) ;
			g.setColor(JWColor.For("background.+")) ;
			g.drawLine(2, 1, boxWidth, 1) ;
			g.drawLine(2, 1, 2, boxHeight) ;
			g.setColor(Color.black) ;
			g.drawLine(2, boxHeight - 1, boxWidth, boxHeight - 1) ;
			g.drawLine(boxWidth - 1, boxHeight, boxWidth - 1, 1) ;
		} 
	}
	/** ugly */
	public void setHackYOff(int hackYOff) {
		this.hackYOff = hackYOff ;
	}
	/** ugly */
	public void setHackXOff(int hackXOff) {
		this.hackXOff = hackXOff ;
	}
	/** return size of this icon */
	public Dimension preferredSize() {
		// Returns the field itself, so a caller that changes it resizes this visual.
		return dim ;
	}
	/** is not cloned, but returns itself */
	public IVisual clone(String kind) {
		// All users share one instance, so the offset setters shift the arrow for all of them.
		return this ;
	}
}
