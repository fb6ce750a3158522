/*
 * Shows one line of text in a small outlined window sized to that text; each tooltip makes its own
 * owner frame and disposes of it along with itself.
 */
package horst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

class ToolTip extends Window {

	String text;

	public Dimension getPreferredSize() {
		// getGraphics returns null until the window is displayable, so this relies on show calling
		// pack first.
		Graphics g = getGraphics();
		FontMetrics fm = g.getFontMetrics();
		g.dispose();
		return(new Dimension(fm.stringWidth(text)+4,fm.getHeight()+4));
	}


	public void paint(Graphics g) {
		Dimension d = getSize();
		FontMetrics fm = g.getFontMetrics();
		g.drawRect(0,0,d.width-1,d.height-1);
		if(text.length()>0) {
			g.drawString(text,2,fm.getAscent()+2);
		}
	}

	public void show() {
		pack();
		super.show();
	}

	public void dispose() {
		super.dispose();
		// Releases the frame created in the constructor.
		getOwner().dispose();
	}

	ToolTip( String s )
	{
		super( new Frame() );
		text = s;
		setForeground( SystemColor.textText );
		setBackground( Color.yellow );
	}

}
