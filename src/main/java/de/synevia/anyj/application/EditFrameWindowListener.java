/*
 * Listens to one editor frame's window events, making the host the selection provider and its most
 * recently activated frame on activation, and closing the frame when its window is closing.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.JWMenuBar;

import editapp.EditApp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditFrameWindowListener extends WindowAdapter {

	private final MultiFrameEditorHost host;
	private final EditFrame editFrame;
	/**
	 * Time in milliseconds when activation was last forwarded to the frame; zero until the first
	 * forward.
	 */
	public long lastActivate;

	EditFrameWindowListener(MultiFrameEditorHost host, EditFrame editFrame) {
		super();
		this.host = host;
		this.editFrame = editFrame;
		lastActivate = 0;
	}
	// -----------------------------------------------
	public void windowActivated(WindowEvent e) {
		EditApp.SetLastSelectionProvider(host);
		JWMenuBar.ResetMenu();
		if (editFrame != null)
			if (System.currentTimeMillis() - lastActivate > 500) {
				editFrame.windowActivated(null);
				lastActivate = System.currentTimeMillis();
			}
		host.lastActivated = editFrame;
		host.updateStatus();
	}

	public void windowClosing(WindowEvent e) {
		editFrame.close(false);
	}

}
