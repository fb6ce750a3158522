/*
 * Menu delegate that picks one of two painting routines by JDK version. update14 turns on
 * antialiasing and, inside a menu bar, paints a menu's background only while it is selected.
 * update13 instead paints an unselected menu-bar menu over a two-part vertical gradient built from
 * four shades of KSXPTheme.secondary3, then draws the menu transparently on top.
 */
package com.incors.plaf.kunststoff;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

import synevia.tools.Platforms;

public class KunststoffMenuUI extends BasicMenuUI
{
	public static ComponentUI createUI(JComponent x)
   	{
    	return new KunststoffMenuUI();
    }
    
    /**
     * Shades of secondary3 at 110, 105, 95 and 105, computed once when the class loads. col1 and
     * col2 form the upper gradient and col3 and col4 the lower.
     */
    public static Color col2 = JWidgetsUtil.Brightness( KSXPTheme.secondary3, 110);
    public static Color col1 = JWidgetsUtil.Brightness( KSXPTheme.secondary3, 105);

    public static Color col4 = JWidgetsUtil.Brightness(KSXPTheme.secondary3 , 95 );
    public static Color col3 = JWidgetsUtil.Brightness(KSXPTheme.secondary3 , 105 );
    
       public void update14(Graphics g, JComponent c)
   {
 	    if (KunststoffLookAndFeel.ANTIALIASE)
 	    {
 	       	((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        }
        
        Container parent = menuItem.getParent();        
        if (parent != null && parent instanceof JMenuBar) 
        {
	        //we are in a menubar: the menu is only opaque while selected
	        boolean op = menuItem.isOpaque();
	        // Opacity is switched on only for the selected paint and then switched off, so the
	        // menu ends non-opaque in both branches.
	        if (menuItem.isSelected())
	        {
				menuItem.setOpaque(true);
 	        	super.update(g,c);
 	        	menuItem.setOpaque(false);
 	        }
 	        else            	
 	        {
            	menuItem.setOpaque(false);
        		super.update(g,c);
        	}  
        }
        else
        {
        	super.update(g,c);
        }
   }

    
    public void update(Graphics g, JComponent c)
    {
    	if(Platforms.IsJDK14())
    		update14(g, c);
    	else
    		update13(g, c);
    }
    
	public void update13( Graphics g, JComponent c )
    {
        Container parent = menuItem.getParent();        
        
        // Selected menus, and menus outside a menu bar, fall through to the plain inherited
        // update.
        if (parent != null && parent instanceof JMenuBar && !menuItem.isSelected()) {
            boolean isMenuItemOpaque = menuItem.isOpaque();
            menuItem.setOpaque(false);
            // paint header of menubar with color
            Graphics2D g2D = (Graphics2D)g;
            
            // Sizes come from the parent menu bar, so the gradient spans the bar's full height
            // while drawing into this menu's graphics.
            JComponent cc = (JComponent)c.getParent();
                
            // clear content
            g.clearRect(0,0,cc.getWidth(),cc.getHeight()/2);
            
            // Upper half, blending from col1 at mid-height to col2 at the top. With a 20-pixel bar
            // it covers rows 0 to 9.
            GradientPaint gradient1 = new GradientPaint(0,cc.getHeight()/2.0F, col1, 0, 0, col2);
            
            Rectangle rec1 = new Rectangle(0,0,cc.getWidth(),cc.getHeight()/2);

            g2D.setPaint(gradient1);
            g2D.fill(rec1);
            

            GradientPaint gradient2 = new GradientPaint(0,cc.getHeight()/2.0F, col3, 0,  cc.getHeight(), col4);
            // The lower half starts at mid-height and blends col3 into col4 toward the bottom. Its
            // rectangle height is the whole bar height, so it reaches past the bottom edge.
            Rectangle rec2 = new Rectangle(0,cc.getHeight()/2,cc.getWidth(),cc.getHeight());
            g2D.setPaint(gradient2);
            g2D.fill(rec2);
            super.update(g,c);            

             // Restores the opacity saved before painting, after the non-opaque super.update has
             // drawn the text over the gradient.
             menuItem.setOpaque(isMenuItemOpaque);
        } else {
            super.update(g,c);
        } 
    }
}
