/*
 * Dims the frame with a half-transparent grey fill and consumes the input events it receives,
 * keeping the given panel centred on the main frame's content pane.
 */
package editapp;

import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;

import javax.swing.JPanel;

class DisabledGUIGlass extends NCPanel {
	private final JPanel panel;
	private final EditApp app;

	DisabledGUIGlass(EditApp app, JPanel panel) {
		this.app = app;
		this.panel = panel;
	}

	public void paint(Graphics g) {
		g.setColor(new Color(0x80808080, true));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paint(g);
	}

	public void doLayout() {
		super.doLayout();
		Dimension dim = app.mainFrame.getContentPane().getSize();
		Dimension fd = panel.getPreferredSize();
		// Half the spare space goes on each side: content 800x600 and panel 300x100 give origin
		// (250, 250).
		panel.setBounds((dim.width - fd.width) / 2, (dim.height - fd.height) / 2, fd.width, fd.height);
	}

	protected void processEvent(AWTEvent e) {
		// No event is passed on to super.processEvent, so registered listeners receive none.
		if (e instanceof InputEvent) {
			((InputEvent) e).consume();
		}
	}
}
