/*
 * Relays every selection change, including intermediate adjusting events, unchanged to the
 * target's modifList_valueChanged handler, which decides what to do with them.
 */
package de.synevia.cvswrap.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModifListSelectionListener implements ListSelectionListener {
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
	ModifListSelectionListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		target.modifList_valueChanged(e);
	}
}
