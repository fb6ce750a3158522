/*
 * Forwards each mouse click to the target's updatedList_mouseClicked handler; MouseAdapter's empty
 * defaults absorb every other mouse event.
 */
package de.synevia.cvswrap.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UpdatedListMouseListener extends MouseAdapter {
	UpdatedListMouseListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		target.updatedList_mouseClicked(e);
	}
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
}
