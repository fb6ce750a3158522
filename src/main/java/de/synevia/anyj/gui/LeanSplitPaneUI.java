/*
 * A split-pane UI delegate that keeps the basic behaviour but supplies a LeanSplitPaneDivider;
 * createUI returns a fresh instance per component.
 */
package de.synevia.anyj.gui;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class LeanSplitPaneUI extends BasicSplitPaneUI {
	public static ComponentUI createUI(JComponent x) {
		return new LeanSplitPaneUI();
	}
	
	public BasicSplitPaneDivider createDefaultDivider() {
		return new LeanSplitPaneDivider(this);
	}
}
