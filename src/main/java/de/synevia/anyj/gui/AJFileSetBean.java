/*
 * A panel holding an ordered list of files, with buttons to add, remove, clear, sort and move
 * entries. The files Vector and the displayed list are kept apart. valuesToGUI copies the Vector
 * into the list, and valuesFromGUI copies the list's wrapped objects back, so edits reach files
 * only after valuesFromGUI. addFile skips paths already listed and reports each new path to every
 * registered ActionListener. setGuiState runs after each button action and selection change,
 * enabling the remove, up and down buttons from the selected index.
 */
package de.synevia.anyj.gui;

import BriteZo.VFile;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

public class AJFileSetBean extends NCPanel {
	NCButton downBtn;
	NCButton upBtn;
	NCButton sortBtn;
	
	NCTreeBean listPanel;
	
	NCButton addBtn;
	NCButton remBtn;
	NCButton clearBtn;
	Vector files;
	
	String label="";
	String acceptedFiles="";
	public AJFileSetBean() {
		files=new Vector(13);
		initGui();
		// listPanel exists only after initGui, so the binder is connected afterwards.
		listPanel.binder().addTarget(this,"actionListSel");
		setGuiState();
	}
	/** Initializes all GUI components and variables.
	 */
	
	public void initGui() {
		new AJFileSetBeanGUI().createGui(this);
		remBtn.setMnemonic('R');
		addBtn.setMnemonic('A');
		clearBtn.setMnemonic('C');
		sortBtn.setMnemonic('S');
		upBtn.setMnemonic('U');
		downBtn.setMnemonic('D');
	}
	/** Called by the list binder when the list selection changes.
	 */
	public Object actionListSel(Object sender, Object arg) {
		setGuiState();
		return null;
	}
	
	
	public NCButton getRemBtn() {
		return remBtn;
	}
	public NCButton getClearBtn() {
		return clearBtn;
	}
	public NCButton getAddBtn() {
		return addBtn;
	}
	
	
	Vector actionListeners=new Vector(3);
	public void addActionListener(ActionListener act) {
		actionListeners.addElement(act);
	}
	public void removeActionListener(ActionListener act) {
		actionListeners.removeElement(act);
	}
	public void fireActionEvent(String s) {
		ActionEvent ae=new ActionEvent(this,0,s);
		// Listeners are called in registration order on the caller's thread, each receiving the
		// same event whose command is the file path.
		for(int n=0;n<actionListeners.size();n++) {
			((ActionListener)actionListeners.elementAt(n)).actionPerformed(ae);
		}
	}
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	public void setFiles(Vector files) {
		this.files=files;
	}
	public Vector getFiles() {
		return files;
	}
	public void valuesFromGUI() {
		// setSize(0) empties the Vector in place, so a caller holding the Vector from getFiles
		// sees the new contents.
		files.setSize(0);
		for(int n=0;n<listPanel.listSize();n++) {
			files.addElement(((ListItem)listPanel.at(n)).wrappedObject());
		}
	}
	public void valuesToGUI() {
		listPanel.clear();
		for(int n=0;n<files.size();n++) {
			listPanel.addItem(new ListItem(files.elementAt(n)));
		}
		listPanel.repaint();
	}
	public void setLabel(String label) {
		this.label=label;
	}
	public String getLabel() {
		return label;
	}
	public void setAcceptedFiles(String acceptedFiles) {
		this.acceptedFiles=acceptedFiles;
	}
	public String getAcceptedFiles() {
		return acceptedFiles;
	}
	public void addFile(File f) {
		if(listPanel.indexOfByString(f.getAbsolutePath(),0)<0) {
			listPanel.addItemRepainting(new ListItem(f));
			fireActionEvent(f.getAbsolutePath());
		}
	}
	void setGuiState() {
		// Example: with 3 entries and index 2 selected, remove and up are enabled and down is not.
		// With no selection (-1), all three are disabled.
		int i=listPanel.getSelectionIndex();
		remBtn.setEnabled(i>=0);
		upBtn.setEnabled(i>0);
		downBtn.setEnabled(i>=0&&i<listPanel.listSize()-1);
	}
	
	
	public void remBtn_actionPerformed(ActionEvent evt) {
		listPanel.remSelection();
		setGuiState();
	}
	
	
	public void addBtn_actionPerformed(ActionEvent evt) {
		String act=VFile.ResolveName("#actproject");
		// The dialog starts at the resolved "#actproject" name unless an entry is selected, in
		// which case it starts at that entry's display string.
		if(listPanel.getSelectedItem()!=null) act=((ListItem)listPanel.getSelectedItem()).getDisplayString();
		File sel=AJDirSelector.SelectDirModal((Window)getFrame(),null,getLabel(),null,act,getAcceptedFiles());
		if(sel!=null) {
			// A null result means nothing was chosen. addFile dispatches dynamically, so
			// AJClassSetBean's class-file filtering applies here.
			addFile(sel);
		}
		setGuiState();
	}
	
	
	public void clearBtn_actionPerformed(ActionEvent evt) {
		// Only the display is cleared; files keeps its contents until valuesFromGUI runs.
		listPanel.clear();
		setGuiState();
	}
	
	
	public void sortBtn_actionPerformed(ActionEvent evt) {
		listPanel.sortByString();
		setGuiState();
	}
	
	
	public void downBtn_actionPerformed(ActionEvent evt) {
		listPanel.moveSelDown();
		setGuiState();
	}
	
	
	public void upBtn_actionPerformed(ActionEvent evt) {
		listPanel.moveSelUp();
		setGuiState();
	}
	
	
	public NCTreeBean getListPanel() {
		return listPanel;
	}
}
