/*
 * Opens a non-modal "Find Field" dialog centred on screen and plugs field matching into
 * AJFindType, which searches SourceBase's filtered index. Entries that are fields but not methods
 * match by their names.
 */
package de.synevia.anyj;

import DalbeRen.JOrderedCollection;

import editapp.EditApp;
import editapp.SourceBase;

import javax.swing.JDialog;

public class AJFindField extends AJFindType {
public static void Open()
{
	JDialog dlg= new JDialog( EditApp.App.getMainWindow(), "Find Field", false );
	AJFindField aft= new AJFindField();
	dlg.getContentPane().add( aft );
	dlg.pack();
	de.synevia.anyj.jwidgets.JWidgetsUtil.CenterWindow( dlg );
	dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
	aft.getRootPane().setDefaultButton( aft.openBtn );
	aft.initWinListener();

	dlg.show();
}
public void initGui() {
	super.initGui();
	titleLabel.setText( "Find Field" );
}
/**
 * Returns the entry's name for fields that are not methods and null for every other entry.
 */
protected String getStringToMatch( editapp.IndexEntry ie ) {
	if (ie.isField() && !ie.isMethod()) return ie.getName();
	return null;
}
protected JOrderedCollection getListToSearch() {
	return SourceBase.This().filteredIndex();
	}
}
