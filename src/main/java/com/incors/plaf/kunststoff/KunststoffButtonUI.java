/*
 * Button delegate that shares one UI instance across all buttons. It gives each button a hover
 * highlight through its own mouse listener and overlays a faint diagonal shading after the Metal
 * painting.
 */
package com.incors.plaf.kunststoff;

import de.synevia.anyj.jwidgets.JWColor;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class KunststoffButtonUI extends MetalButtonUI
{
  /**
   * Black at alpha 16 fading to fully transparent black: the overlay darkens the top-left slightly
   * and leaves the bottom-right unchanged.
   */
  private Color col1 = new Color(0,0,0,16);
  private Color col2 = new Color(0,0,0,0);

  /**
   * One instance serves every button, so painting depends only on the component passed in.
   */
  private final static KunststoffButtonUI buttonUI = new KunststoffButtonUI();

  private final static String HOVER_KEY = "KunststoffButtonUI.hoverListener";

  /**
   * Background restored when the mouse leaves, read once when the class loads.
   */
  static Color oldBG = KSXPTheme.secondary3;
  
  public static ComponentUI createUI( JComponent c)
  {
     // The client property marks buttons that already have the listener, so repeated createUI
     // calls for the same button add it only once.
     if (c instanceof JButton && c.getClientProperty(HOVER_KEY) == null) {
         c.putClientProperty(HOVER_KEY, Boolean.TRUE);
         final JComponent c2 = c;
         ( (JButton) c).addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent ev) {            	
               // Disabled buttons get no hover colour, but leaving the button resets the
               // background in any case.
               if (c2.isEnabled()) {
                  c2.setBackground(JWColor.BBARBG);
               }
            }
            
            public void mouseExited(MouseEvent ev) {
               c2.setBackground(oldBG);
            }
         });
      }
      return buttonUI;
  }

  public void paint( Graphics g ,  javax.swing.JComponent c )
  {
     if (KunststoffLookAndFeel.ANTIALIASE) {
       ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON);
     }
    super.paint(g,c);
    Graphics2D g2D = (Graphics2D)g;

    // The gradient runs diagonally from the top-left to the bottom-right corner and is filled over
    // the whole component after super.paint, so it also tints the text and icon.
    GradientPaint gradient2 = new GradientPaint(0,0,col1,
                                               c.getWidth(),c.getHeight(),col2);

    Rectangle rec2 = new Rectangle(0,0,c.getWidth(), c.getHeight());

    g2D.setPaint(gradient2);
    g2D.fill(rec2);

  }
}
