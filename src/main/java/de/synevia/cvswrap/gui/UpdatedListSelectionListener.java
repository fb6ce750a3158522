/*
 * Relays every selection change, including intermediate adjusting events, unchanged to the
 * target's updatedList_valueChanged handler, which decides what to do with them.
 */
package de.synevia.cvswrap.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UpdatedListSelectionListener implements ListSelectionListener {
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
	UpdatedListSelectionListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		target.updatedList_valueChanged(e);
	}
}
