/*
 * Edits and persists the CVS repository root and the command words held in CVSCommand's static
 * fields. The text fields show the words trimmed. Applying through ok copies them back with a
 * trailing blank, saves a snapshot to the temporary "cvsopt_tmp" stream and disables Apply/Cancel;
 * any edit re-enables those buttons, and cancel reloads the snapshot. The "CVSOptions" stream
 * holds the root followed by eleven UTF strings, so storeProperty and loadProperty must keep the
 * same order. The constructor publishes the newest instance through the static This.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.cvswrap.commands.CVSCommand;
import de.synevia.cvswrap.commands.CreateWrapper;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

public class CVSConfig extends NCPanel {
	/**
	 * Set by the constructor to the most recently built panel; it stays null until one exists.
	 */
	static CVSConfig This;
	
	public static CVSConfig This() {
		return This;
	}
	
/*UI Elements*/
	NCTextField cvsRoot;
	NCTextField logTxt;
	NCTextField commitTxt;
	NCTextField addTxt;
	NCTextField checkoutTxt;
	NCTextField updateTxt;
	NCTextField removeTxt;
	NCTextField statusTxt;
	NCTextField diffTxt;
	NCTextField cvsTxt;
	NCTextField importTxt;
	NCTextField historyTxt;
	
	NCButton defaultBtn;
	NCButton cancelBtn;
	NCButton applyBtn;

//#user		
	JTextField txt[];

/*Construction & Initialization*/

	public CVSConfig() {
		This=this;
		initGui();
	}
	
	public void initGui() {
//#builder begin			
		new CVSConfigGUI().createGui(this);
//#builder end		
		applyBtn.setMnemonic('O');cancelBtn.setMnemonic('C');
		
		// Lists the fields whose edits should enable Apply/Cancel; the loop below attaches the
		// listener to each array entry.
		txt = new JTextField[] {historyTxt,importTxt,cvsTxt,diffTxt,statusTxt,statusTxt,removeTxt,updateTxt,checkoutTxt,addTxt,commitTxt,logTxt,cvsRoot};
		
		// any edit in a text field enables apply/cancel
		DocumentListener enableButtons=new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}    
			public void insertUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}    
			public void changedUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}
		};
		for (int n=0;n<txt.length;n++)
			txt[n].getDocument().addDocumentListener(enableButtons);
	}
	
	public void initRepository() { //#user
		// A null result means the dialog was cancelled, and the method returns without changing
		// anything.
		File dirF = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(),null,"Choose the repository's directory",null,null);
		
		if (dirF==null) return;
		CreateWrapper cw=new CreateWrapper(null);

		// runInit returns null on success; otherwise it returns an error text, which is shown in a
		// dialog and stops the method.
		String res = cw.runInit(":local:"+dirF.getAbsolutePath());
		if (res!=null) {		
			Confirm.ModalMsg("Error During CVS init",res);
			return;
		}
		// The root is changed only after a successful init and is applied at once, so the Cancel
		// snapshot includes it.
		cvsRoot.setText(":local:"+dirF.getAbsolutePath());
		applyBtn_actionPerformed(null);
		if (EditApp.App!=null)
			EditApp.App.updateDirTree();
	}
	public String getCVSRoot() {
		String s=cvsRoot.getText().trim();
		// A bare path gets the prefix: "/repo" becomes ":local:/repo", and "C:\cvs" (length 6, ':'
		// at index 1, '\' at index 2) becomes ":local:C:\cvs". A value that already starts with
		// ":local:" is left unchanged, and the length check keeps charAt in range.
		if (s.startsWith(File.separator)||(s.length()>3&&s.charAt(1)==':'&&s.charAt(2)=='\\')) {
			cvsRoot.setText(":local:"+s);
			applyBtn_actionPerformed(null);
		}

		return cvsRoot.getText().trim();
	}

	void enableApplyButtons(boolean b) {
		applyBtn.setEnabled(b);		
		cancelBtn.setEnabled(b);		
	}
	public void loadProperty(PropWriter pw) throws Exception {
		try {
			loadProperty(pw.getStream("CVSOptions"));
		}catch(Exception e) {e.printStackTrace(Tracer.This);}
		// This runs even when reading failed. It copies whatever the fields show into CVSCommand,
		// takes a snapshot and disables the buttons that the load's setText calls enabled.
		ok();
	}
    /**
     * The write order must match the read order in loadProperty below: root, then CVS, ADD,
     * UPDATE, REMOVE, COMMIT, CHECKOUT, HISTORY, IMPORT, DIFF, STATUS, LOG.
     */
    void storeProperty(DataOutputStream wp) throws Exception {
	    wp.writeUTF(cvsRoot.getText());
			wp.writeUTF(CVSCommand.CVS);
			wp.writeUTF(CVSCommand.ADD);
			wp.writeUTF(CVSCommand.UPDATE);
			wp.writeUTF(CVSCommand.REMOVE);
			wp.writeUTF(CVSCommand.COMMIT);
			wp.writeUTF(CVSCommand.CHECKOUT);
			wp.writeUTF(CVSCommand.HISTORY);
			wp.writeUTF(CVSCommand.IMPORT);
			wp.writeUTF(CVSCommand.DIFF);
			wp.writeUTF(CVSCommand.STATUS);
			wp.writeUTF(CVSCommand.LOG);
	}
    
    void loadProperty(DataInputStream rp) throws Exception {
			setDefault(); // first write default values in case some are missing
			cvsRoot.setText(rp.readUTF());
			CVSCommand.CVS    =rp.readUTF();
			CVSCommand.ADD    =rp.readUTF();
			CVSCommand.UPDATE =rp.readUTF();
			CVSCommand.REMOVE =rp.readUTF();
			CVSCommand.COMMIT =rp.readUTF();
			CVSCommand.CHECKOUT=rp.readUTF();
			CVSCommand.HISTORY=rp.readUTF();
			CVSCommand.IMPORT =rp.readUTF();
			CVSCommand.DIFF   =rp.readUTF();
			CVSCommand.STATUS =rp.readUTF();
			CVSCommand.LOG    =rp.readUTF();
			// Setting the field texts fires the document listener and enables Apply/Cancel, so
			// callers disable those buttons afterwards.
			copyCVSStringsToGUI();
	}
	public void storeProperty(PropWriter pw) throws Exception {
		storeProperty(pw.createStream("CVSOptions"));
	}
	String checkBlank(String s) {
		// Adds one trailing blank when none is there: "  add" becomes "add ", "" becomes " ", and
		// "add  " is returned unchanged.
		if (!s.endsWith(" ")) return s.trim()+" "; 
		return s;
	}
	void copyCVSStringsFromGUI() {
			CVSCommand.CVS    =checkBlank(cvsTxt.getText());
			CVSCommand.ADD    =checkBlank(addTxt.getText());
			CVSCommand.UPDATE =checkBlank(updateTxt.getText());
			CVSCommand.REMOVE =checkBlank(removeTxt.getText());
			CVSCommand.COMMIT =checkBlank(commitTxt.getText());
			CVSCommand.CHECKOUT=checkBlank(checkoutTxt.getText());
			CVSCommand.HISTORY=checkBlank(historyTxt.getText());
			CVSCommand.IMPORT =checkBlank(importTxt.getText());
			CVSCommand.DIFF   =checkBlank(diffTxt.getText());
			CVSCommand.STATUS =checkBlank(statusTxt.getText());
			CVSCommand.LOG    =checkBlank(logTxt.getText());
		
	}
	void copyCVSStringsToGUI() {
			// Trims the trailing blank so the fields show bare words; checkBlank adds the blank
			// back on apply.
			cvsTxt    .setText(CVSCommand.CVS.trim());
			addTxt    .setText(CVSCommand.ADD.trim());
			updateTxt .setText(CVSCommand.UPDATE.trim());
			removeTxt .setText(CVSCommand.REMOVE.trim());
			commitTxt .setText(CVSCommand.COMMIT.trim());
			checkoutTxt.setText(CVSCommand.CHECKOUT.trim());
			historyTxt.setText(CVSCommand.HISTORY.trim());
			importTxt .setText(CVSCommand.IMPORT.trim());
			diffTxt   .setText(CVSCommand.DIFF.trim());
			statusTxt .setText(CVSCommand.STATUS.trim());
			logTxt    .setText(CVSCommand.LOG.trim());
		
	}
	/**
	 * Copies the field texts into the CVSCommand values, then writes the current root text and
	 * those applied values to a temporary stream. cancel() reads that stream back.
	 */
	void ok() {
		try {
		// now copy temporary entries
			copyCVSStringsFromGUI();
			storeProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").createStream("cvsopt_tmp"));
			enableApplyButtons(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	void setDefault() {
		if (Platforms.IsWindows()) 
			CVSCommand.CVS    ="($anyjbase)/bin/cvs ";
		else
			CVSCommand.CVS    ="cvs ";
		// Each default ends in a single blank, the same form that checkBlank produces.
		CVSCommand.ADD    ="add ";
		CVSCommand.UPDATE ="update ";
		CVSCommand.REMOVE ="remove ";
		CVSCommand.COMMIT ="commit ";
		CVSCommand.CHECKOUT="checkout ";
		CVSCommand.HISTORY="history ";
		CVSCommand.IMPORT ="import ";
		CVSCommand.DIFF   ="diff ";
		CVSCommand.STATUS ="status ";
		CVSCommand.LOG    ="log ";

		copyCVSStringsToGUI();
	}
	void cancel() {
		try {
			loadProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").getStream("cvsopt_tmp"));
			// This call must follow the load, because the load's setText calls re-enable the
			// buttons through the document listener.
			enableApplyButtons(false);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}    			
//#builder begin			
	public Image getImageForBuilder(String imageName,String packageAsPath) {
		// Resolves the builder's image names under images/ relative to this class.
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	/**
	 * Applies the defaults right away and makes them the new snapshot that Cancel returns to.
	 */
	public void defaultBtn_actionPerformed(ActionEvent e) {setDefault();ok();}
	public void cancelBtn_actionPerformed(ActionEvent e) { cancel(); }
	public void applyBtn_actionPerformed(ActionEvent e) { ok(); }
//#builder end		
}
