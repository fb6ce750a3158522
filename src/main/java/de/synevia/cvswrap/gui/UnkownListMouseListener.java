/*
 * Forwards each mouse click to the target's unkownList_mouseClicked handler; presses, releases and
 * movement fall to MouseAdapter's empty defaults.
 */
package de.synevia.cvswrap.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UnkownListMouseListener extends MouseAdapter {
	UnkownListMouseListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		target.unkownList_mouseClicked(e);
	}
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
}
