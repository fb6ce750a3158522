/*
 * Shows a modal dialog that takes an old and a new dotted package name, moves that package's
 * directory tree under every source path that has it, then starts a search-and-replace of the old
 * name in the sources. Open builds the panel, whose widgets AJRenamePackageGUI creates and stores
 * in this class's fields. The Ok handler checks both names and calls replacePack, and the dialog
 * is disposed however the handler ends. replacePack plans every copy first, then copies and
 * repoints open editors, deletes the old files and directories, and finally opens a find panel
 * whose callback refreshes the tree and source base.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class AJRenamePackage extends NCPanel {
	JCheckBox viewRep;
	JTextField newNameTxt;
	JTextField nameTxt;
	NCButton cancelBtn;
	NCButton applyBtn;
	
	/**
	 * Blocks until the dialog closes, since it is modal; pack fills the old-name field and the new
	 * name is left blank.
	 */
	public static void Open(String pack) {
		JDialog dlg = new JDialog(EditApp.App.getMainWindow(),"Rename Package",true);
		AJRenamePackage ajem;
		dlg.getContentPane().add(ajem = new AJRenamePackage());
		ajem.nameTxt.setText(pack);
		dlg.pack();
		EditFrame.Host().getCurrentEditFrame();
		dlg.pack();
		ApplicationHelper.Singleton().centerWindow(dlg);
		// Makes Enter in either text field act as Ok.
		ajem.getRootPane().setDefaultButton(ajem.applyBtn);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}
	
	public AJRenamePackage () {
		initGui();
	}
	
	public void initGui() {
		new AJRenamePackageGUI().createGui(this);
	}
	
	public Image getImageForBuilder(String imageName,String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}

	public void cancelBtn_actionPerformed( ActionEvent event )
	{
		((Window) getTopLevelAncestor()).dispose();
	}

	public void applyBtn_actionPerformed( ActionEvent event )
	{
		try {
			cursorWait();
			// Both names must be non-blank after trimming; the message runs on its own thread, so
			// the handler goes on to the finally block and the dialog is disposed while the
			// message is shown.
			if (nameTxt.getText().trim().length()==0
					|| newNameTxt.getText().trim().length()==0) {
				new Thread() {
					public void run() {
						Confirm.ModalMsg("Error","Old or New package name can not be empty");
					}
				}.start();
				return;
			}
			// The untrimmed text is passed on.
			replacePack(nameTxt.getText(),newNameTxt.getText());
		} catch (Exception x){
			Confirm.MsgException(x);
		} finally {
			cursorDefault();
			((Window)getTopLevelAncestor()).dispose();
		}
	}
	
	public void replacePack(String oldP,String newP) {
		Vector sourcePaths = NCFileUtilities.GetPathAsVector(AJCompileAndBuild.This.getSourcePathAndCompute());
		
		// Turns a dotted name into a relative directory, e.g. "a.b" becomes "a/b" where the
		// separator is '/'.
		String oldPackFile =oldP.replace('.',File.separatorChar); 
		String newPackFile =newP.replace('.',File.separatorChar);
		File sourcePathPreRename = new File(AJCompileAndBuild.This.getSourcePathAndCompute());
		
		// copy the package's files to the new location in each source path, then delete the old ones
		
		HashMap openedFiles = new HashMap();
		Vector frames = EditFrame.Host().getOpenEditFrames();
		HashSet toDelete = new HashSet();
		for (int i=0;i<frames.size();i++) {
			EditFrame ef = (EditFrame) frames.get(i);
			// Keyed by absolute path so a copied file can be matched to the editor that has it
			// open.
			openedFiles.put(ef.getDocument().getFile().getAbsolutePath(),ef);
		}
		HashMap toRename = new HashMap();
		for (int i=0;i<sourcePaths.size();i++) {
			//source path
			File f = new File(sourcePaths.get(i)+File.separator+oldPackFile);
			if (!f.exists()) continue;
			// The package directory itself is queued so it is removed once its contents are gone.
			toDelete.add(f);
			Vector v = DirIterator.DirContent(f,"",true);
			File newF = new File(sourcePaths.get(i)+File.separator+newPackFile);
			for (int ii=0;ii<v.size();ii++) {
				File fi = (File)v.get(ii);
				// The trailing separator keeps a sibling such as src/a/bc from matching the
				// package directory src/a/b.
				if (!fi.getAbsolutePath().startsWith(f.getAbsolutePath()+File.separator)) continue;
				if (fi.isDirectory()) {toDelete.add(fi);continue;}
				String fiString = fi.getAbsolutePath();
				// Keeps the part below the package directory, e.g. src/a/b/x/Y.java with new
				// package c becomes src/c/x/Y.java.
				File targetF = new File(
						newF+fiString.substring(
								f.getAbsolutePath().length()));
				// Target directories are created while planning, so they exist even if a later
				// copy fails.
				targetF.getParentFile().mkdirs();
				toRename.put(fi,targetF);
			}
		}
		Iterator renIt = toRename.keySet().iterator();
		while (renIt.hasNext()) {
			File fi = (File) renIt.next();
			File targetF = (File) toRename.get(fi);
			try {
				VFile.Copy(fi,targetF);
				// A source file is queued for deletion only after its copy succeeds.
				toDelete.add(fi);
				String fiString = fi.getAbsolutePath();
				if (openedFiles.containsKey(fiString)) {
					EditFrame editFrame = (EditFrame) openedFiles.get(fiString);
					// An open editor is pointed at the new path once its copy has succeeded.
					editFrame.getDocument().setFile(targetF);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Confirm.ModalMsg(EditApp.App.getMainWindow(),
						"Failed to copy",
						new String[] {
							"Could not rename:",
							fi.getAbsolutePath(),
							"to",
							targetF.getAbsolutePath(),
							"Please check for OS-locks on ",
							"this directory"
						});
				Confirm.MsgException(ex);
				// Stops at the first failed copy: files already copied stay, nothing is deleted
				// and no find panel opens.
				return;
			}
		}
		boolean deletedOne = true;
		// HashSet order is arbitrary and a directory can only go once it is empty, so passes
		// repeat until one removes nothing; entries that already no longer exist count as removed,
		// and any that stay undeletable are left behind.
		while (deletedOne) {
			deletedOne = false;
			Iterator it = toDelete.iterator();
			while (it.hasNext()) {
				File tmp = (File)it.next();
				if ((tmp.delete() || !tmp.exists())) {it.remove();deletedOne=true;}
			}
		}

		final AJPackReplaceResult ajfp = new AJPackReplaceResult();
		// Searches the source path taken before the move for the old dotted name, with the new
		// name as replacement text.
		EditApp.App.openNewFindPanel(ajfp,sourcePathPreRename,
				oldP,"Rename Package '"+oldP+"'");
		ajfp.replaceTxt.setText(newP);
		ajfp.setRunAfterSearch(new Runnable(){
			public void run() {
				// With the checkbox as the GUI leaves it, selected and hidden, replaceAll is
				// skipped and the replacements are left to the user.
				if (!viewRep.isSelected()) ajfp.replaceAll();
				EditApp.App.updateDirTree();
				EditApp.App.updateSourceBase();
			}
		});
		// Starts the search; the callback above runs once it finishes.
		ajfp.actionProcess(null,null);
		
	}
}
