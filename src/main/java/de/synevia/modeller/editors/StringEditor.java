/*
 * Plain text property editor whose value is the text of a JTextField, set up by StringEditorGUI in
 * initGui. No change listener is attached.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.JTextField;

public class StringEditor extends BasicPropertyEditor {
	JTextField txtFiedl;

	public StringEditor() {
		initGui();
	}
	
	public StringEditor(String label) {
		initGui();
		setLabel(label);
	}

	public void initGui() {
		new StringEditorGUI().createGui(this);
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
	}

	public void requestFocus() {
		// Selecting all text first means typing after focus replaces the old value.
		txtFiedl.selectAll();
		txtFiedl.requestFocus();
	}
	
	public void setPropValue(String s) {
		txtFiedl.setText(s);
	}
	
	public String getPropValue() {
		return txtFiedl.getText();
	}
}
