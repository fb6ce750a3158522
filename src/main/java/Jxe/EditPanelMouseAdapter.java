/*
 * Mouse listener that repaints the panel's ec component on each press and on each release.
 */
package Jxe;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditPanelMouseAdapter extends MouseAdapter {
	private final EditPanel editPanel;
	EditPanelMouseAdapter(final EditPanel _this) {
		editPanel = _this;
	}
	public void mousePressed(MouseEvent me) {
		// A press also sets the drawLineNos flag before the repaint.
		editPanel.ec.drawLineNos = true;
		editPanel.ec.repaint();
	}
	public void mouseReleased(MouseEvent me) {
		editPanel.ec.repaint();
	}
};
