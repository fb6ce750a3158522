/*
 * Relays a button's action event to the debugger main panel, which handles removing a watch.
 */
package de.synevia.anyj.debugger;

class RemoveWatchButtonListener implements java.awt.event.ActionListener {
	private final DebuggerMainPanel target;
	private final DebuggerMainPanelGUI gui;
	RemoveWatchButtonListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
		this.gui = gui;
		this.target = target;
	}

	/**
	 * The panel's remove handler receives the original event, unmodified.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		target.remWatchButton_actionPerformed(event);
	}
}
