/*
 * Shows a hand cursor over a tab button only when the editor host is a DockingEditorHost, and
 * restores the default cursor when the mouse leaves.
 */
package de.synevia.swingx;

import de.synevia.anyj.application.DockingEditorHost;
import de.synevia.anyj.application.EditFrame;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabEntryMouseListener extends MouseAdapter {
	private final NCButtonTabbedPane.TabEntry tabEntry;

	TabEntryMouseListener(NCButtonTabbedPane.TabEntry tabEntry) {
		this.tabEntry = tabEntry;
	}

	public void mouseEntered(MouseEvent e) {
		if (EditFrame.Host() instanceof DockingEditorHost) {
			tabEntry.button.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}
	public void mouseExited(MouseEvent e) {
		tabEntry.button.setCursor(Cursor.getDefaultCursor());
	}
}
