/*
 * Registered on the log list by createGui, it forwards each click on a list cell to the target's
 * updateLogList_mouseClicked handler and ignores all other mouse events.
 */
package de.synevia.cvswrap.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UpdateLogListMouseListener extends MouseAdapter {
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
	UpdateLogListMouseListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void mouseClicked(MouseEvent e) {
		target.updateLogList_mouseClicked(e);
	}

}
