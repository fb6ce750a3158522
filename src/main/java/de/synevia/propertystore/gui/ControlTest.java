/*
 * Test panel built from a form description, from which seven property beans, from checkbox to
 * combo box, are fetched by name. No constructor calls initGui, so callers must call it before
 * using the fields, which stay null until then.
 */
package de.synevia.propertystore.gui;

import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.propertystore.beans.PropertyCheckbox;
import de.synevia.propertystore.beans.PropertyCombo;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.propertystore.beans.PropertyLabel;
import de.synevia.propertystore.beans.PropertyListBox;
import de.synevia.propertystore.beans.PropertyTextfield;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingInstantiator;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class ControlTest extends JPanel {

	PropertyCheckbox chkbox;

	PathEditorBean pathTxt;

	PropertyListBox propList;

	PropertyFileSel fileText;

	PropertyTextfield propText;

	PropertyLabel propLabel;

	PropertyCombo propCombo;

	public void initGui() {
		// Same TARGET and CONTROLLER setup as the ordered list panel, here paired with
		// ControlTestEventRedirector.
		SmallMemTable smt = new SmallMemTable(19);
		smt.put("TARGET", this);
		smt.put("CONTROLLER", this);
		SwingInstantiator ii = SwingInstantiator.New("forms/ControlTest.gml",
				smt, de.synevia.propertystore.gui.ControlTestEventRedirector.class);
		chkbox = (PropertyCheckbox) ii.getObject("chkbox");
		pathTxt = (PathEditorBean) ii.getObject("pathTxt");
		propList = (PropertyListBox) ii.getObject("propList");
		fileText = (PropertyFileSel) ii.getObject("fileText");
		propText = (PropertyTextfield) ii.getObject("propText");
		propLabel = (PropertyLabel) ii.getObject("propLabel");
		propCombo = (PropertyCombo) ii.getObject("propCombo");

	}

	/**
	 * 
	 * This is dummy.
	 * 
	 */

	public void xas_propertyChange(PropertyChangeEvent evt) {
	}

}
