/*
 * Panel wrapping a color wheel visual, with a hotspot marking the chosen point; the selected color
 * is whatever the wheel reports at the hotspot. Setting a color moves the hotspot to where the
 * wheel places that color, and brightness changes go to the wheel and trigger a repaint.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class JWColorWheelPanel extends NCPanel {
	
	JWColorWheelVisual cwheel;
	Point hotspot = new Point();
	
	public void init()
    {
    super.init();
    cwheel = new JWColorWheelVisual();
    cwheel.setBackground( JWColor.For( "background" ) );
    cwheel.init();
		Dimension d = getSize();
		// Centered using the size at init time, so a panel not yet laid out gets (0, 0).
		hotspot.x = d.width/2;
		hotspot.y = d.height/2;
    }
	
	public void jwPaint( Graphics g ) {
		Dimension d = getSize();
		cwheel.paint( g, d.width, d.height );
		g.setColor( Color.black );
		// Draws a 4x4 black square centered on the hotspot.
		g.drawRect( hotspot.x-2, hotspot.y-2, 4, 4 );
		}
	
  public Color getSelection()
  	{ return getColor( hotspot.x, hotspot.y ); }

	public Color getColor( int x, int y )
		{ return cwheel.getColorConstrained( x, y ); }

	public float getBrightness()
 		{ return cwheel.getBrightness(); }
  
  public void setBrightness( float brightness )
  	{
		cwheel.setBrightness( brightness );
		repaint();
		}
  
  public void setSelection( int x, int y )
  	{
		hotspot.x = x; hotspot.y = y;
		repaint();
		}
  
  public void setSelection( Color color )
  	{
  	// The wheel color is set before asking the wheel for the hotspot of that color.
  	cwheel.setColor( color );
		hotspot = cwheel.getHotspot( color );
		repaint();
		}


	public Color getSelectedColor()
		{ return getColor( hotspot.x, hotspot.y ); }
}
