/*
 * Registered on the tabbed pane by createGui, it relays each tab selection change to the target's
 * tabbedPane_stateChanged handler without inspecting the event.
 */
package de.synevia.cvswrap.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabbedPaneChangeListener implements ChangeListener {
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
	TabbedPaneChangeListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void stateChanged(ChangeEvent e) {
		target.tabbedPane_stateChanged(e);
	}
}
