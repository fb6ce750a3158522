/*
 * Paints a button's visual inset by two pixels and draws a bevel border around it, with highlight,
 * shadow and dark-shadow colors taken from the background color keys. Under the Windows look and
 * feel the border is three-toned; otherwise it is a dark outline with a highlight on the top and
 * left edges. preferredSize reserves two extra pixels each way.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.UIManager;

public class SwingScrollbuttonDecorator extends ButtonDecorator {
	Color	shadowColor		= JWColor.For("background.-");
	Color	highlightColor	= JWColor.For("background.+");
	Color	darkShadowColor	= JWColor.For("background.--");
	static Class	windowsLookAndFeelClass;

	public SwingScrollbuttonDecorator(Component par, IVisual _iv) {
		super(par, _iv);
	}
	public void paint(Graphics g) {
		// The match is by exact class name, so a subclass takes the plain branch; JDKs without the
		// Windows look and feel always take it.
		if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(UIManager.getLookAndFeel().getClass().getName())) {
			Dimension d = parent.size();
			// The clip is widened to twice the parent's size and the origin shifted by (2,2), so a
			// 20x16 button has its visual painted at 17x13 from (2,2) before the origin is
			// restored.
			g.setClip(0, 0, d.width * 2, d.height * 2);
			g.translate(2, 2);
			iv.paint(g, d.width - 3, d.height - 3);
			g.translate(-2, -2);
			g.setColor(JWColor.For("background"));
			g.drawRect(0, 0, d.width, d.height);
			g.setColor(highlightColor);
			g.drawLine(2, 1, d.width - 1, 1);
			g.drawLine(2, 1, 2, d.height - 1);
			g.setColor(shadowColor);
			g.drawLine(d.width - 1, d.height - 1, 2, d.height - 1);
			g.drawLine(d.width - 1, d.height - 1, d.width - 1, 1);
			g.setColor(darkShadowColor);
			g.drawLine(d.width, d.height, 0, d.height);
			g.drawLine(d.width, d.height, d.width, 0);
		} else {
			Dimension d = parent.size();
			g.setClip(0, 0, d.width * 2, d.height * 2);
			g.translate(2, 2);
			iv.paint(g, d.width - 3, d.height - 3);
			g.translate(-2, -2);
			g.setColor(darkShadowColor);
			g.drawRect(0, 0, d.width, d.height);
			g.setColor(highlightColor);
			g.drawLine(1, 1, d.width - 1, 1);
			g.drawLine(1, 1, 1, d.height - 1);
		}
	}
	public Dimension preferredSize() {
		Dimension d = iv.preferredSize();
		// Copied so the size changes below alter the copy, not the object the visual returned.
		d = new Dimension(d.width, d.height);
		// A visual reporting 0x0 falls back to the parent's size less one, so a 30x20 parent ends
		// at 31x21.
		if (d.width == 0 && d.height == 0) {
			d = parent.size();
			--d.width;
			--d.height;
		}
		d.width += 2;
		d.height += 2;
		return d;
	}
	static Class classForName(String name) {
		// A missing class is rethrown as NoClassDefFoundError with the same message.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
