/*
 * Toggle button delegate that shares one instance and can turn on antialiasing. After the Metal
 * painting it overlays a faint diagonal darkening, on opaque buttons only.
 */
package com.incors.plaf.kunststoff;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalToggleButtonUI;

public class KunststoffToggleButtonUI extends MetalToggleButtonUI
{
  private Color col1 = new Color(0,0,0,16);
  private Color col2 = new Color(0,0,0,0);

  private final static KunststoffToggleButtonUI buttonUI = new KunststoffToggleButtonUI();
  
  public static ComponentUI createUI( JComponent c)
  {                  	
      return buttonUI;
  }

  
  public void paint( Graphics g ,  javax.swing.JComponent c )
  {
     if (KunststoffLookAndFeel.ANTIALIASE) {
       ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON);
     }
    super.paint(g,c);
    // Non-opaque toggle buttons get no overlay, unlike KunststoffButtonUI, which fills it every
    // time.
    if( c.isOpaque() )
    {
		  
	    Graphics2D g2D = (Graphics2D)g;
	
	    // Black at alpha 16 at the top-left fades to transparent at the bottom-right, filled over
	    // the whole component.
	    GradientPaint gradient2 = new GradientPaint(0,0,col1,
	                                               c.getWidth(),c.getHeight(),col2);
	
	    Rectangle rec2 = new Rectangle(0,0,c.getWidth(), c.getHeight());
	
	    g2D.setPaint(gradient2);
	    g2D.fill(rec2);
    }
  }
}
