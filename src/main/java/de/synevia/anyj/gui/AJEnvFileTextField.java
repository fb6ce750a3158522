/*
 * Pairs a file selector text field with a combo box of placeholders. Choosing a combo entry
 * inserts its "($name)" text at the field's selection. AJEnvFileTextFieldGUI builds both children
 * and replaces the plain selector through instantiationHook. It also routes the combo's item
 * events and both children's componentShown events here. fillCombo fills the combo only while it
 * is empty and then resets the selection to the prompt entry. The ignoreNext flag keeps that reset
 * from counting as a user choice.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.templates.TemplateEngine;

import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.event.DocumentListener;

public class AJEnvFileTextField extends NCPanel {
	
	PropertyFileSel txtField;
	JComboBox comboBox;
	
	/** Usual constructor.
	 */
	public AJEnvFileTextField() {
		initGui();
	}
	/** Initializes all GUI components and variables.
	 */
	
	public void initGui() {
		new AJEnvFileTextFieldGUI().createGui(this);
	}
	public String getAcceptedExtensions() {
		return txtField.getAcceptedExtensions();
	}
	public void setLabel(String label) {
		txtField.setLabel(label);
	}
	public void setAcceptedExtensions(String acceptedExtensions) {
		txtField.setAcceptedExtensions(acceptedExtensions);
	}
	public String getLabel() {
		return txtField.getLabel();
	}
	/**
	 * Called reflectively by AJEnvFileTextFieldGUI for each child it creates. Any object other
	 * than a PropertyFileSel is returned unchanged.
	 */
	public Object instantiationHook(Object obj) {
		if(obj instanceof PropertyFileSel) {
			// file selector that keeps the environment variable prefix of the current text
			return new PropertyFileSel() {
					public void setTextAfterChoosing(String text) {
						// Keeps the placeholder prefix of the old text: if insertEnvVars turns
						// "($Root)/lib" into "/opt/lib", a chosen "/opt/lib/a.jar" is stored as
						// "($Root)/lib/a.jar".
						String prev=getText().trim();
						String val=EditApp.App.getTemplateEngine().insertEnvVars(prev,null);
						if(text.startsWith(val)) {
							text=prev+text.substring(val.length());
						}
						super.setTextAfterChoosing(text);
					}
					// The chooser starts from the text with its placeholders resolved, since it
					// cannot browse a path that still contains them.
					public String getTextBeforeChoosing() {
						return EditApp.App.getTemplateEngine().insertEnvVars(getText(),null);
					}
				};
		}
		return obj;
	}
	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	public void setEnabled(boolean b) {
		fillCombo();
		txtField.setEnabled(b);
		comboBox.setEnabled(b);
	}
	public void addDocumentListener(DocumentListener tl) {
		txtField.addDocumentListener(tl);
	}
	public void fillCombo() {
		ignoreNext=true;
		// Entries are gathered only once, while the combo is empty. Later calls just reset the
		// selection. If EditApp.App is null the combo stays empty, and the next call tries again.
		if(comboBox.getItemCount()<=0) {
			comboBox.removeAllItems();
			if(EditApp.App!=null) {
				try {
					comboBox.addItem("Select to insert ..");
					// Order is the environment's Hashtable keys, then the merged user property
					// keys, then four fixed names, all unsorted.
					Hashtable hash=EditApp.App.getTemplateEngine().buildEnvironment(TemplateEngine.CreateContext(new Object()));
					Enumeration en=hash.keys();
					while(en.hasMoreElements()) {
						comboBox.addItem("($"+en.nextElement()+")");
					}
					en=EditApp.App.getMergedUserProperties().keys();
					while(en.hasMoreElements()) {
						comboBox.addItem("($"+en.nextElement()+")");
					}
					comboBox.addItem("($Swing)");
					comboBox.addItem("($ServletSDK)");
					comboBox.addItem("($Tools)");
					comboBox.addItem("($SystemClasses)");
				} catch(Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
			}
		}
		if(comboBox.getItemCount()>0) comboBox.setSelectedIndex(0);
		ignoreNext=false;
	}
	public void setText(String text) {
		fillCombo();
		txtField.setText(text);
	}
	public String getText() {
		return txtField.getText();
	}
	public void comboBox_componentShown(ComponentEvent evt) {
		fillCombo();
	}
	public void txtField_componentShown(ComponentEvent evt) {
		fillCombo();
	}
	
	
	/**
	 * True while fillCombo runs, so the selection changes it makes insert no text.
	 */
	boolean ignoreNext=false;
	
	/**
	 * Time in milliseconds of the last item event. It starts at 0, so the first choice is always
	 * inserted.
	 */
	long lastEvent=0;
	
	public void comboBox_itemStateChanged(ItemEvent evt) {
		if(ignoreNext) return;
		
		// A change within 500 ms of the previous one inserts nothing, so one choice that raises
		// several item events inserts its text once. lastEvent still moves forward in either case.
		if(System.currentTimeMillis()-lastEvent>500) {
			txtField.replaceSelection(""+comboBox.getSelectedItem());
		}
		lastEvent=System.currentTimeMillis();
		fillCombo();
	}
	
	
}
