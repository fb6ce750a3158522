package de.synevia.anyj.gui;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The flat divider of LeanSplitPaneUI: no border is drawn around it.
 */
public class LeanSplitPaneDivider extends BasicSplitPaneDivider {
	public LeanSplitPaneDivider(BasicSplitPaneUI ui) {
		super(ui);
		setBorder(null);
	}
}
