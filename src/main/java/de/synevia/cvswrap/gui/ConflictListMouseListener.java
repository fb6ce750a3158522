/*
 * Forwards each mouse click on its component to the target's conflictList_mouseClicked handler;
 * MouseAdapter's empty defaults absorb presses, releases and other mouse events.
 */
package de.synevia.cvswrap.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConflictListMouseListener extends MouseAdapter {
	ConflictListMouseListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		target.conflictList_mouseClicked(e);
	}
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
}
