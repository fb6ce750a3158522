/*
 * A Swing panel compares two directory trees and lets the user inspect, open or copy the files
 * that differ. The compare button trims the two root paths, checks them and calls compare, which
 * fills a tree view and a flat list grouped into three sorted sections. Every selection handler
 * goes through getSelectedFiles, which turns the selected node into a two-slot array of the A file
 * and the B file, with null for a side that lacks the file. actionListSelect enables the buttons
 * from that pair, and the copy, open and inspect handlers act on the same pair and on the two root
 * text fields.
 */
package de.synevia.anyj;

import DalbeRen.JArray;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.DiffDirNode;
import de.synevia.anyj.jwidgets.DirDiffResult;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

public class AJDirDiff extends NCPanel implements java.io.FilenameFilter, ICloseable {
	JCheckBox ignoreComments;
	PropertyFileSel dirBTxt;
	NCButton compareBtn;
	NCButton copyAtoBBtn;
	NCButton copyBtoABtn;
	NCButton inspectBtn;
	NCTextField endTxt;
	PropertyFileSel dirATxt;
	JButton openBtn;
	JButton openBBtn;
	JButton openABtn;
	JTabbedPane tabbedPane;
	NCTreeBean aTree;
	NCTreeBean listPanel;

public AJDirDiff() {
	initGui();
}

public void initGui() {
	(new AJDirDiffGUI()).createGui(this);
	dirATxt.setText("");
	dirBTxt.setText("");
	// The default suffix for the filter; accept matches it without regard to case.
	endTxt.setText(".java");
	listPanel.clear();
	listPanel.addTarget(this, "actionListSelect");
	aTree.addTarget(this, "actionListSelect");
	aTree.doubleClickBinder().addTarget(this, "actionListDoubleSelect");
	listPanel.doubleClickBinder().addTarget(this, "actionListDoubleSelect");
	// Enter in any of the three text fields runs the same path as the compare button.
	dirATxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionCompare"));
	dirBTxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionCompare"));
	endTxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionCompare"));
	setName("hidDirDiff");
	init();
	// Nothing is selected yet, so this call disables every action button.
	actionListSelect(null, null);
}

public Image getImageForBuilder(String imageName, String packageAsPath) {
	return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
}

/**
 * Tab index 0 prefers the tree's selection, but only when it is a DiffDirNode. Otherwise the
 * list's selection is used. Slot 0 is the file under the A root and slot 1 the file under the B
 * root.
 */
File[] getSelectedFiles() {
	DiffDirNode sel = null;
	if (tabbedPane.getSelectedIndex() == 0 && (aTree.getSelectedItem() instanceof DiffDirNode)) {
		sel = (DiffDirNode)aTree.getSelectedItem();
	} else if (listPanel.getSelectedItem() instanceof DiffDirNode) {
		sel = (DiffDirNode)listPanel.getSelectedItem();
	}
	if (sel != null) {
		DirDiffResult desc = sel.getDesc();
		switch (sel.getDiffType()) {
		case 32:
			// Both paths join a root, a separator and the node's relative path, so root /a with
			// x/F.java gives /a/x/F.java.
			return new File[]{new File(desc.getDiffRoot() + File.separator + sel.getFile().getPath()), new File(desc.getDiffBRoot() + File.separator + sel.getFile().getPath())};
		case 43:
			return new File[]{new File(desc.getDiffRoot() + File.separator + sel.getFile().getPath()), null};
		case 45:
			return new File[]{null, new File(desc.getDiffBRoot() + File.separator + sel.getFile().getPath())};
		case 68:
			return new File[]{new File(desc.getDiffRoot() + File.separator + sel.getFile().getPath()), new File(desc.getDiffBRoot() + File.separator + sel.getFile().getPath())};
		}
	}
	// Header lines, no selection and any diff type not listed all end here, and callers then treat
	// nothing as selected.
	return null;
}

public void setFiles(String pathA, String pathB) {
	// Makes Enter anywhere in the root pane press the compare button.
	if(getRootPane() != null)
		getRootPane().setDefaultButton(compareBtn);
	dirATxt.setText(pathA);
	dirBTxt.setText(pathB);
	listPanel.clear();
}

public void compare(File dirA, File dirB) {
	listPanel.clear();
	aTree.clear();
	try {
		// The panel itself is passed as the filename filter, so only names accepted by accept are
		// compared.
		DirDiffResult res = NCFileUtilities.compare(dirA, dirB, this, ignoreComments.isSelected(), true);
		// The tree gets a single root node for the separator path.
		aTree.addItemRepainting(new DiffDirNode(new File(File.separator), res));
		JArray adds = new JArray();
		adds.addAll(res.getAdded().enumerate());
		adds.sort();
		JArray rems = new JArray();
		rems.addAll(res.getRemoved().enumerate());
		rems.sort();
		JArray diffs = new JArray();
		diffs.addAll(res.getDiffs().enumerate());
		diffs.sort();
		// Section headings and blank lines are plain lines, not DiffDirNode, so selecting one
		// disables the buttons.
		listPanel.addLine("New in " + dirA.getAbsolutePath());
		listPanel.addLine("");
		for (int i = 0; i < adds.size(); ++i) {
			String act = (String)adds.at(i);
			listPanel.addItem(new DiffDirNode(new File(act), res));
		}
		listPanel.addLine("");
		listPanel.addLine("New in " + dirB.getAbsolutePath());
		listPanel.addLine("");
		for (int i = 0; i < rems.size(); ++i) {
			String act = (String)rems.at(i);
			listPanel.addItem(new DiffDirNode(new File(act), res));
		}
		listPanel.addLine("");
		listPanel.addLine("Changed Files");
		listPanel.addLine("");
		for (int i = 0; i < diffs.size(); ++i) {
			String act = (String)diffs.at(i);
			listPanel.addItem(new DiffDirNode(new File(act), res));
		}
		// Clearing the views dropped the selection, so the buttons are reset to disabled.
		actionListSelect(null, null);
	} catch (Exception ex) {
		ex.printStackTrace(Tracer.This);
		Confirm.MsgException(ex);
	}
}

public void frameClosing() {
	EditApp.App.dropFrame((Window)getFrame());
}

public void openSimpleFileDiff(String title, String titleA, String titleB, TextDocument docA, TextDocument docB) {
	EditApp.App.openSimpleFileDiff(title, titleA, titleB, docA, docB);
}

public boolean accept(File dir, String name) {
	String upperName = name.toUpperCase();
	// Directories always pass so the comparison can descend into them. With ".java", "Foo.JAVA"
	// passes and "a.txt" does not.
	return (upperName.endsWith(endTxt.getText().toUpperCase()) || new File(dir, name).isDirectory());
}

public void openBBtn_actionPerformed(java.awt.event.ActionEvent e) {
	if(getSelectedFiles() != null) {
		EditApp.App.openEditorOrShow(getSelectedFiles()[1].getAbsolutePath());
	}
}

public void openABtn_actionPerformed(java.awt.event.ActionEvent e) {
	if(getSelectedFiles()!=null) {
		EditApp.App.openEditorOrShow(getSelectedFiles()[0].getAbsolutePath());
	}
}

/**
 * This static counter is shared by all panels and is incremented before use, so the first dump is
 * outtmp1001.txt and each later one gets a new name.
 */
static int cnt=1000;
public void openBtn_actionPerformed(java.awt.event.ActionEvent e) {
	try {
		cnt++;
		// Writes the display string of every list line, headings included, to a temporary file and
		// then opens that file in an editor.
		java.io.PrintStream out=new java.io.PrintStream(new FileOutputStream(new VFile("#process/outtmp"+cnt+".txt")));
		java.util.Vector v=listPanel.getList();
		for(int n=0; n<v.size(); n++)
			out.println(((BasicListItem)v.elementAt(n)).getDisplayString());
		out.close();
		EditApp.App.openEditorOrShow(new VFile("#process/outtmp"+cnt+".txt").getAbsolutePath());
	} catch(Exception ex) {
		ex.printStackTrace();
		Confirm.MsgException(ex);
	}
}

/**
 * When both sides exist, a double click opens the side-by-side diff. When only one side exists, it
 * opens that file in an editor.
 */
public Object actionListDoubleSelect(Object arg, Object sen) {
	File[] sel = getSelectedFiles();
	if(sel == null) return null;
	if(sel[1] != null && sel[0] != null)
		inspectBtn_actionPerformed(null);
	else if(sel[1] != null || sel[0] != null) {
		if(sel[1] == null)
			EditApp.App.openEditorOrShow(sel[0].getAbsolutePath());
		else
			EditApp.App.openEditorOrShow(sel[1].getAbsolutePath());
	}
	return null;
}

public Object actionListSelect(Object arg, Object sen) {
	File[] sel = getSelectedFiles();
	if(sel == null) {
		inspectBtn.setEnabled(false);
		copyAtoBBtn.setEnabled(false);
		copyBtoABtn.setEnabled(false);
		openABtn.setEnabled(false);
		openBBtn.setEnabled(false);
	} else {
		// Inspecting needs both sides and a non-directory A. Each copy or open button needs its
		// source side present and not a directory.
		inspectBtn.setEnabled(sel[1] != null && sel[0] != null && !sel[0].isDirectory());
		copyAtoBBtn.setEnabled(sel[0] != null && !sel[0].isDirectory());
		copyBtoABtn.setEnabled(sel[1] != null && !sel[1].isDirectory());
		openABtn.setEnabled(sel[0] != null && !sel[0].isDirectory());
		openBBtn.setEnabled(sel[1] != null && !sel[1].isDirectory());
	}
	return null;
}

public void inspectBtn_actionPerformed(java.awt.event.ActionEvent ev) {
	File[] sel;
	if((sel = getSelectedFiles()) == null)
		return;
	TextDocument docA = new TextDocument();
	TextDocument docB = new TextDocument();
	// Both documents are initialised before loading, and they are then handed to the editor's diff
	// view.
	docA.init(null);docB.init(null);
	docA.coreLoad(sel[0]);
	docB.coreLoad(sel[1]);
	openSimpleFileDiff("FileDiff", sel[0].getAbsolutePath(), sel[1].getAbsolutePath(), docA, docB);
}

public void copyAtoBBtn_actionPerformed(java.awt.event.ActionEvent ev) {
	File[] sel;
	if((sel = getSelectedFiles()) == null)
		return;
	try {
		if(sel[1] == null)	// copy to new file
			sel[1] = new File(dirBTxt.getText() + sel[0].getAbsolutePath().substring(dirATxt.getText().length()));
		(new File(sel[1].getParent())).mkdirs();
		VFile.Copy(sel[0], sel[1]);
	} catch(Exception e) {
		// Every failure shows the same generic message without the exception's details.
		ConfirmDiag.Msg(null, "File Copy failed");
	}
}

public void copyBtoABtn_actionPerformed(java.awt.event.ActionEvent ev) {
	File[] sel;
	if((sel = getSelectedFiles()) == null)
		return;
	try {
		if(sel[0] == null)	// copy to new file
			sel[0] = new File(dirATxt.getText() + sel[1].getAbsolutePath().substring(dirBTxt.getText().length()));
		(new File(sel[0].getParent())).mkdirs();
		VFile.Copy(sel[1], sel[0]);
	} catch(Exception e) {
		ConfirmDiag.Msg(null, "File Copy failed");
	}
}

/**
 * Has the (arg, sender) signature that KeyFilter targets are invoked with.
 */
public Object actionCompare(Object arg, Object sen) {
	compareBtn_actionPerformed(null);
	return null;
}

public void compareBtn_actionPerformed(java.awt.event.ActionEvent ev) {
	// Strips trailing separators so "/x/a/" becomes "/x/a", keeping the prefix length used by the
	// copy handlers consistent.
	while(dirATxt.getText().endsWith(File.separator))
		dirATxt.setText(dirATxt.getText().substring(0, dirATxt.getText().length() - 1));
	while(dirBTxt.getText().endsWith(File.separator))
		dirBTxt.setText(dirBTxt.getText().substring(0, dirBTxt.getText().length() - 1));
	File dirA = new File(dirATxt.getText());
	File dirB = new File(dirBTxt.getText());
	NCApplication.Pln(dirA + " " + dirB);
	// Both paths must exist and be directories. Otherwise a modal error appears and the views keep
	// their old content.
	if(!dirA.isDirectory() || ! dirA.exists() || !dirB.isDirectory() || !dirB.exists()) {
		Confirm.ModalMsg((java.awt.Window)getFrame(), "Error", new String[]{"The specified paths are not existent", "or not directories."});
	} else {
		compare(dirA, dirB);
	}
}
}
