/*
 * Grey glass pane that blocks the GUI: it paints a translucent grey fill beneath its children,
 * consumes input events instead of dispatching them, and on each layout re-centres the given panel
 * at its preferred size within the main frame's content pane.
 */
package editapp;

import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.InputEvent;

import javax.swing.JPanel;

class EditApp$22 extends NCPanel {
	private final JPanel panel;
	private final EditApp app;

	EditApp$22(EditApp app, JPanel panel) {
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
		panel.setBounds((dim.width - fd.width) / 2, (dim.height - fd.height) / 2, fd.width, fd.height);
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof InputEvent) {
			((InputEvent) e).consume();
		}
	}
}
