/*
 * Property editor for a path held in a PathEditorBean, whose text is the value. The no-argument
 * constructor reports every document change to changeListener as a "selection" action. The
 * labelled constructor adds no listener.
 */
package de.synevia.modeller.editors;

import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathPropertyEditor extends BasicPropertyEditor {
	PathEditorBean pathFld;

	public PathPropertyEditor() {
		initGui();
		pathFld.addDocumentListener(new DocumentListener() {
			// Insert and remove events are forwarded through changedUpdate to
			// changeListener.
			public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
			public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
			public void changedUpdate(DocumentEvent e) {
				// Guards against a changeListener that has not been set yet.
				if (changeListener != null)
					changeListener.action("selection", null, this);
			} });
	}
	
	/**
	 * No document listener is added here, so edits made with this constructor are not reported.
	 */
	public PathPropertyEditor(String label) {
		initGui();
		setLabel(label);
	}

	public void initGui() {
		new PathPropertyEditorGUI().createGui(this);
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage (getClass(), "images/"+imageName);
	}

	public void setPropValue(String s) {
		pathFld.setText(s);
	}
	
	public String getPropValue() {
		return pathFld.getText();
	}
}
