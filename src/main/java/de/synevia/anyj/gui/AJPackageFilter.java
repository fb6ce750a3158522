/*
 * A button that, on click, shows the filter's packages sorted in a multi-select dialog and
 * replaces the filter's contents with the chosen ones.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.AJChooseMulti;

import editapp.EditApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;

public class AJPackageFilter extends JButton implements ActionListener {
	Vector filter;

	public AJPackageFilter() {
		super();
		this.addActionListener(this);
	}
	
	public void setFilter(Vector at) {
		filter = at;
	}
	
	public Vector getFilter() {
		if (filter == null)
			filter = EditApp.App.getKnownPackages();
		return filter;	
	}
	
	public void actionPerformed(ActionEvent e) {
		Vector v = getFilter();
		Collections.sort(v);
		List res = AJChooseMulti.ChooseFromList(EditApp.App.getMainWindow(), "Package Filter", "Select Packages", v, v, 200, 300);
		// Refilling the same Vector keeps it the object passed to setFilter, so its holder sees
		// the choice.
		v.clear();
		v.addAll(res);
	}

}
