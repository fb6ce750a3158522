package com.incors.plaf.kunststoff;

import de.synevia.anyj.jwidgets.JWColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

/**
 * Checkbox icon that fills its square with the hover colour while the mouse is over the button,
 * paints the Metal icon on top, and overlays a white highlight across the top half.
 */
public class KunststoffCheckBoxIcon extends MetalCheckBoxIcon
{
  KunststoffCheckBoxIcon(Color bg)
  {
    this.bg = bg;
  }

  KunststoffCheckBoxIcon()
  {
  }

  private Color col1 = new Color(255,255,255,64);
  private Color col2 = new Color(255,255,255,0);
  private Color col3 = new Color(0,0,0,0);
  private Color col4 = new Color(0,0,0,64);

  Color bg = null;

  public void paintIcon( Component c, Graphics g, int x, int y )
  {		    
    // The cast assumes the icon is painted only for AbstractButton components.
    if (((AbstractButton)c).getModel().isRollover()) {
       g.setColor(JWColor.BBARBG);
       g.fillRect(x,y,getControlSize(),getControlSize());
    }
  	super.paintIcon(c,g,x,y);
    Graphics2D g2D = (Graphics2D)g;

    // White at alpha 64 fades to transparent from the top-left corner toward the right edge at
    // half height. It fills only the top half, for example 13 by 6 pixels when the control size is
    // 13.
    GradientPaint gradient1 = new GradientPaint(x,y,col1,
                                               x+getControlSize(),
                                               y+getControlSize()/2,col2);

    Rectangle rec1 = new Rectangle(x,y,getControlSize(),getControlSize()/2);

    g2D.setPaint(gradient1);
    g2D.fill(rec1);
  }
}
