/*
 * A plain text field paired with a combo box of placeholders; picking an entry inserts its
 * "($name)" text at the field's selection. AJEnvTextFieldGUI builds the children and routes only
 * the combo's item events here. fillCombo runs at construction and again from most public methods.
 * It builds the entries once while the combo is empty, and otherwise only resets the selection to
 * the prompt entry.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.templates.TemplateEngine;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.event.DocumentListener;

public class AJEnvTextField extends NCPanel {
	
	JComboBox comboBox;
	NCTextField txtField;
	/** Usual constructor.
	 */
	public AJEnvTextField() {
		initGui();
	}
	/** Initializes all GUI components and variables.
	 */
	
	public void initGui() {
		new AJEnvTextFieldGUI().createGui(this);
		// With no EditApp.App at this point the combo stays empty, and later fillCombo calls
		// retry.
		fillCombo();
	}
	public void setEnabled(boolean b) {
		fillCombo();
		txtField.setEnabled(b);
		comboBox.setEnabled(b);
	}
	public void addDocumentListener(DocumentListener tl) {
		fillCombo();
		txtField.getDocument().addDocumentListener(tl);
	}
	void fillCombo() {
		ignoreNext=true;
		if(comboBox.getItemCount()<=0) {
			comboBox.removeAllItems();
			if(EditApp.App!=null) {
				try {
					comboBox.addItem("Select to insert ..");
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
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	public void setText(String text) {
		fillCombo();
		txtField.setText(text);
	}
	public String getText() {
		// Reading the text also resets the combo to its prompt entry through fillCombo.
		fillCombo();
		return txtField.getText();
	}
	
	
	boolean ignoreNext=false;
	
	long lastEvent=0;
	public void comboBox_itemStateChanged(ItemEvent evt) {
		if(ignoreNext) return;
		
		// Example: an event at 1000 ms after one at 700 ms inserts nothing but still sets
		// lastEvent to 1000, so a third event at 1400 ms is also skipped.
		if(System.currentTimeMillis()-lastEvent>500) {
			txtField.replaceSelection(""+comboBox.getSelectedItem());
		}
		lastEvent=System.currentTimeMillis();
		fillCombo();
	}
	
	
}
