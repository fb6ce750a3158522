/*
 * A tag panel where the user picks a module from a repository, types a tag name and starts a tag
 * run. The generated layout fills the widget fields, and every edit of the name keeps the Create
 * button in step. retrieveProjects and the Create button pass the work to ProjectsRetriever and
 * TagRunner threads, which read the widgets and the stored repository.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CVSTag extends NCPanel {

	JLabel reposLabel;
	JComboBox projectsCombo;
	NCButton createBtn;
	JCheckBox branchChk;
	NCTextField nameTxt;
	
	/**
	 * Set by retrieveProjects and read by TagRunner, so it holds the repository of the last
	 * retrieval.
	 */
	String repos;
	
	public CVSTag() {
		super();
		initGui();
	}
	
	public void initGui(){
		// Must run before the listener is added, because it assigns nameTxt and the other widget
		// fields.
		new CVSTagGUI().createGui(this);
		nameTxt.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e){validateBtns();}
			public void removeUpdate(DocumentEvent e){validateBtns();}
			public void changedUpdate(DocumentEvent e){validateBtns();}
		});
	}
	
	void validateBtns(){
		// reject empty tag names and names containing space, $ , . : ; or @
		String tname = nameTxt.getText().trim();
		// For example, REL_1 enables the button, while v1.0 or an all-blank entry disables it.
		if ( tname.length() == 0 || 
			 tname.indexOf(" ")>=0 ||
			 tname.indexOf("$")>=0 ||
			 tname.indexOf(",")>=0 ||
			 tname.indexOf(".")>=0 ||
			 tname.indexOf(":")>=0 ||
			 tname.indexOf(";")>=0 ||
			 tname.indexOf("@")>=0 ){
			createBtn.setEnabled(false);
		}
		else {
			createBtn.setEnabled(true);
		}
	}
	
	public void reInit(){
		branchChk.setSelected(false);
		nameTxt.setText("");
		setEnabled(true);
		createBtn.setEnabled(false);
		System.out.println( "reinit done" );
	}
	
   public java.awt.Image getImageForBuilder (String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(),"images/" + imageName );
	} 
	
	public void retrieveProjects(String repository){
		repos = repository;
		new ProjectsRetriever(this,repository,"RETRIEVE PROJECTS").start();
	}
				
	public void createBtn_actionPerformed(java.awt.event.ActionEvent e) {
		String tname = nameTxt.getText().trim();
		if ( tname.length() == 0 || tname.indexOf(" ")>=0 ) {
				Confirm.ModalMsg( "CVS Tag Error",
					new String[] { "Invalid tag name." } );
		}
		else {
			new TagRunner(this,tname,"RETRIEVE PROJECTS").start();
		}
	}
}
