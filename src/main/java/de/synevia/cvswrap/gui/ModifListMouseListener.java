/*
 * Forwards each mouse click to the target's modifList_mouseClicked handler; all other mouse events
 * fall to MouseAdapter's empty defaults.
 */
package de.synevia.cvswrap.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ModifListMouseListener extends MouseAdapter {
	ModifListMouseListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		target.modifList_mouseClicked(e);
	}
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
}
