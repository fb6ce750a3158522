/*
 * Forwards each action event from the component it is registered on, unchanged, to the target's
 * remBtn_actionPerformed handler.
 */
package de.synevia.cvswrap.gui;

class RemBtnActionListener implements java.awt.event.ActionListener {
	RemBtnActionListener(CVSCommitGUI adaptee, CVSCommit target) {
		this.target = target;
		this.adaptee = adaptee;
	}
	public void actionPerformed(java.awt.event.ActionEvent e) {
		target.remBtn_actionPerformed(e);
	}
	private final CVSCommit target;
	private final CVSCommitGUI adaptee;
}
