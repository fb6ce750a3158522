/*
 * A label that fills its bounds with a diagonal gradient, from col1 at the top-left to col2 at the
 * bottom-right, behind white text.
 */
package de.synevia.swingx;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class NCGradientLabel extends JLabel {
public NCGradientLabel() {
  setForeground(Color.white);
}
public static Color col2 = new Color(104, 148,184);
public static Color col1 = new Color(0x406788);

public void paint(Graphics g) {
   Graphics2D g2D = (Graphics2D)g;
   GradientPaint gradient = new GradientPaint(
       0, 0, col1, 
       getWidth(), getHeight(), col2);
   Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
   g2D.setPaint(gradient);
   g2D.fill(bounds);
   // Opaque is off during super.paint so the label does not fill its background over the gradient,
   // then restored.
   setOpaque(false);
   super.paint(g);
   setOpaque(true);
  
}
  
}
