/*
 * Toggle button for a tab: when selected, it paints the BBARBG background and its border
 * regardless of settings. Its insets are the pane's shared constant.
 */
package de.synevia.swingx;

import de.synevia.anyj.jwidgets.JWColor;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JToggleButton;

class TabToggleButton extends JToggleButton {
	private final NCButtonTabbedPane.TabEntry tabEntry;

	TabToggleButton(NCButtonTabbedPane.TabEntry tabEntry) {
		this.tabEntry = tabEntry;
	}

	public Color getBackground() {
		if (!isSelected()) {
			return super.getBackground();
		} else {
			return JWColor.BBARBG;
		}
	}

	public boolean isBorderPainted() {
		if (!isSelected()) {
			return super.isBorderPainted();
		} else {
			return true;
		}
	}

	/**
	 * Both overloads return the shared instance, and the Insets passed in is ignored.
	 */
	public Insets getInsets(Insets s) {
		return NCButtonTabbedPane.ins;
	}

	public Insets getInsets() {
		return NCButtonTabbedPane.ins;
	}
}
