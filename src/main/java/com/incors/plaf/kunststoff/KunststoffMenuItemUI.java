package com.incors.plaf.kunststoff;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.MenuItemUI;

/**
 * Menu item delegate that creates a fresh instance per item. Its only addition is turning on
 * antialiasing before the inherited update.
 */
public class KunststoffMenuItemUI extends MenuItemUI
{
	public static ComponentUI createUI(JComponent x)
   	{
    	return new KunststoffMenuItemUI();
    }
    
    public void update( Graphics g, JComponent c )
    {
 	    if (KunststoffLookAndFeel.ANTIALIASE) {
          ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // The hint is set before super.update so that the inherited painting runs with it.
        super.update(g,c);
    }
}
