/*
 * Relays every selection change of the list it listens to, unchanged, to the target's
 * conflictList_valueChanged handler, including intermediate events while a selection is still
 * being adjusted.
 */
package de.synevia.cvswrap.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ConflictListSelectionListener implements ListSelectionListener {
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
	ConflictListSelectionListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		target.conflictList_valueChanged(e);
	}
}
