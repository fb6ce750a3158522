/*
 * Labelled editor with a fixed value: setPropValue ignores its input and getPropValue returns
 * "TEST". Its widgets come from TestEditorGUI.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

public class TestEditor extends BasicPropertyEditor {

	public TestEditor(String lab) {
		initGui();
		setLabel(lab);
	}
	
	public void initGui() {
		new TestEditorGUI().createGui(this);
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
	}

	public void setPropValue(String s) {
	}
	
	public String getPropValue() {
		return "TEST";
	}
}
