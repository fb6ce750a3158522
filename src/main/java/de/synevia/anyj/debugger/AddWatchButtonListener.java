/*
 * Relays a button's action event to the debugger main panel, which handles adding a watch.
 */
package de.synevia.anyj.debugger;

class AddWatchButtonListener implements java.awt.event.ActionListener {
	private final DebuggerMainPanel target;
	private final DebuggerMainPanelGUI gui;
	AddWatchButtonListener(DebuggerMainPanelGUI gui, DebuggerMainPanel target) {
		this.gui = gui;
		this.target = target;
	}

	/**
	 * Passes the event object through unchanged to the panel's handler.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		target.addWatchButton_actionPerformed(event);
	}
}
