/*
 * Menu item whose icon is a 16 by 16 swatch of a given colour; the nested icon fills the square
 * with that colour and outlines it in black.
 */
package de.synevia.swingx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class JColorMenuItem extends JMenuItem
{
  public JColorMenuItem(Color col, String name)
  {
    super(name,new ColorIcon(col));
  }
  
  static class ColorIcon implements Icon
  {
    Color color;
    public ColorIcon(Color col)
    {
      this.color = col;
    }
    public void paintIcon(Component c, Graphics g, int x, int y) 
    { 
      g.setColor(color);
      g.fillRect(x,y,16,16);
      g.setColor(Color.black);
      // A drawRect of width 15 covers 16 pixels, so the outline sits on the swatch's edge.
      g.drawRect(x,y,15,15);
    }
    
    public int getIconWidth() 
    { 
      return 16; 
    }
    
    public int getIconHeight() 
    { 
      return 16; 
    }
  }
}
