/*
 * Static AWT helpers that build unit shapes, render a rotated caption with an icon into an image,
 * clamp popup rectangles to the screen and test focus ancestry. Each method stands alone, and none
 * of them keeps shared state.
 */
package de.synevia.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import dradador.freestyle.JWUtil;

/**
 * This Class contains static functions to give access to various graphic operations commonly needed.
 *
 */
public class NCGraphicUtilities {


	/**
	 * Spans x 0 to 100 and y -h to h, so h=10 gives a 100×20 box centred on the x axis.
	 */
	public static Polygon rectangle(int h){
			int margin = 0;
			int x_coord[] = { margin, 100-margin, 100-margin, margin};
			int y_coord[] = {  -h, -h, h, h};
			return new Polygon(x_coord,y_coord,4);
	}
	/**
	 * Tip at (0,0) and base on x=100 from y=50 to y=-50; the fourth point repeats the first.
	 */
	public static Polygon arrowLeft(){
			int margin = 0;
			int x_coord[] = { margin, 100-margin, 100-margin, margin};
			int y_coord[] = {  0, 50, -50,  0};
			return new Polygon(x_coord,y_coord,4);
	}
	/**
	 * Mirror of arrowLeft, with the base on x=0 and the tip at (100,0).
	 */
	public static Polygon arrowRight(){
			int margin = 0;
			int x_coord[] = { margin, margin, 100-margin,  margin};
			int y_coord[] = {  50, -50, 0,  50};
			return new Polygon(x_coord,y_coord,4);
	}

	/**
	* Adjusts the rectangle for placement on the screen.
	*/
	public static void adjustScreenPos(Rectangle rect,java.awt.Component comp)
	{
		Point p = comp.getLocationOnScreen();

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Shifts left only by the right-hand overflow: screen width 1024, p.x=900, rect.x=0, width
		// 200 gives 76 over, so rect.x becomes -76.
		if (p.x + rect.x + rect.width>d.width)
			rect.x -= (p.x + rect.x + rect.width)-d.width;
		if (p.y + rect.y + rect.height > d.height)
			rect.y -= (p.y + rect.y + rect.height)-d.height;
	}

	public static Image computeKippedItem(Icon img, String s,Font f,Color bg,Component c)
	{
        	// Rotating -90 degrees makes the text run bottom-to-top.
        	AffineTransform trans = AffineTransform.getRotateInstance(-Math.PI/2.0); // -90 degrees
        	Font kippF = f.deriveFont(trans);
        	
        	// Metrics come from the unrotated font, so the string width becomes the image height
        	// and the line height the width.
        	FontMetrics fm = c.getFontMetrics(f);
        	int sw = fm.stringWidth(s);
        	int h = fm.getHeight();
        	int asc = fm.getMaxAscent();
        	int spacer = 2;
        	int marg = 2;

		Image target = JWUtil.createImage(marg+Math.max(img.getIconWidth(), h)+marg, 
                                 marg+img.getIconHeight()+spacer+sw+marg);

        	Graphics g = target.getGraphics();
        	g.setColor(bg);
        	g.fillRect(0,0,4000,4000);
        	g.setColor(c.getForeground());

        	g.setFont(kippF);
        	// The icon sits at the bottom, and the rotated text starts just above it, shifted
        	// right by the ascent.
        	img.paintIcon(c,g,marg,target.getHeight(c)-marg-img.getIconHeight());
        	g.drawString(s,marg+asc, target.getHeight(c)-marg-img.getIconHeight());
        	g.dispose();
		return target;
	}
	/**
	* Checks, if the given component is is in the focus path of the 
	* surrounding window.
	**/
	public static boolean IsInFocusPath(javax.swing.JComponent comp)
	{
		// True when comp is the window's focus owner or one of its parents.
		java.awt.Window w = (java.awt.Window)comp.getTopLevelAncestor();
		java.awt.Component c = w.getFocusOwner();
		while (c != null) 
		{
			if (c == comp)
				return true;
			c = c.getParent();	
		}
		return false;
	}

	public static void main(String[] args)
	{
		JFrame f = new JFrame();
		JLabel lab = new JLabel();
		f.getContentPane().add(lab);
		f.show();
		lab.setIcon(new javax.swing.ImageIcon(computeKippedItem(javax.swing.plaf.basic.BasicIconFactory.getMenuArrowIcon(),"Hallo trulli",new Font("SansSerif",Font.PLAIN,14),java.awt.Color.gray,lab)));
		f.pack();
	}
}
