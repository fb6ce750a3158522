/*
 * Swing panel whose fields hold the controls that WCInstantiateComponentGUI creates, lays out and
 * wires to the two button handlers while this panel is being constructed.
 */
package de.synevia.anyj.webbuilder;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WCInstantiateComponent extends JPanel {
	/**
	 * These fields are set by createGui and stay null if it fails before assigning them.
	 */
	JCheckBox createPackChk;
	NCButton cancelBtn;
	NCButton applyBtn;
	JTextField templateName;
	JTextField varName;
	JTextField clName;
	JCheckBox initChk;
	JCheckBox createChk;
	NCTreeBean listPanel;

	public WCInstantiateComponent() {
		super();
		initGui();
	}
	
	public void initGui(){
		new WCInstantiateComponentGUI().createGui(this); //see WCInstantiateComponentGUI.java
	}

	//helper methods
	public Image getImageForBuilder(java.lang.String imageName, java.lang.String packageAsPath) {
      // Only imageName is used; the image is loaded from "images/" relative to this class, and
      // packageAsPath is ignored.
      return  ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
   }

    public void cancelBtn_actionPerformed(ActionEvent evt) {
    }

    public void applyBtn_actionPerformed(ActionEvent evt) {
    }

}
