package de.synevia.anyj.jwidgets;

import javax.swing.DefaultBoundedRangeModel;

/** the range model of a ScrollerPanel; isEditor marks the bar of a text editor (see ScrollerPanel.setEditorMode) */
public class NCBoundedRangeModel extends DefaultBoundedRangeModel {
	public boolean isEditor;
}
