/*
 * Opens a non-modal "Find Method" dialog based on AJFindType, whose searchable names come from
 * SourceBase's filtered index. Only index entries that are methods but not constructors yield a
 * name to match.
 */
package de.synevia.anyj;

import DalbeRen.JOrderedCollection;

import de.synevia.anyj.jwidgets.JWidgetsUtil;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class AJFindMethod extends AJFindType
{
	public static void Open()
	{
		JDialog dg = new JDialog(EditApp.App.getMainWindow(), "Find Method", false);
		AJFindType ft = new AJFindMethod();
 		dg.getContentPane().add(ft);
 		dg.pack();
 		JWidgetsUtil.CenterWindow(dg);
		dg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The root pane exists only after the panel is inside the dialog, so the default button is
		// set after add and pack.
		ft.getRootPane().setDefaultButton(ft.openBtn);
		ft.initWinListener();
		dg.show();		
	}
	
	public void initGui()
	{
		super.initGui();
		titleLabel.setText("Find Method");
	}
	/**
	 * A null return gives constructors and non-method entries no name to match.
	 */
	protected String getStringToMatch(IndexEntry ie)
	{
		if( ie.isMethod() && !ie.isConstructor())
			return ie.getName();
		else
			return null;
	}
	protected JOrderedCollection getListToSearch()
	{
		return SourceBase.This().filteredIndex();
	}
}
