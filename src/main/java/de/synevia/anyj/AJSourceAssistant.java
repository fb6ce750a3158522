/*
 * Lists the members of the class named in the class field, filtered by checkboxes, and generates
 * accessor or override code for the selected rows into a text document. initGui builds the widgets
 * and then runs init, which binds checkboxes, the Enter key, the buttons and row selection to the
 * action methods by name. Filter changes rebuild the table model in fillTable, and each refill or
 * selection change recomputes which buttons are enabled. The setModel methods first set the
 * document, preset the filters and class name, refill the table and pick a tab.
 */
package de.synevia.anyj;

import DalbeRen.JOrderedCollection;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWArrayTableModel;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTable;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ApplicationHelper;

import editapp.ClassTableModel;
import editapp.CodeGenerator;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTabbedPane;

public class AJSourceAssistant extends NCPanel implements ICloseable
{
	NCTable tableView;
	NCButton showBtn;
	NCTextField classTxt;
	NCCheckBox fieldsChk;
	NCCheckBox methodsChk;
	NCCheckBox privateChk;
	JTabbedPane cardPanel;
	NCTextField txtFld;
	NCCheckBox superChk;
	NCButton overrideBtn;
	NCCheckBox remFirstChk;
	NCCheckBox gettersChk;
	NCCheckBox settersChk;
	NCButton accessorBtn;
	TextDocument document;
	/**
	 * Stays null until fillTable finds a class, and setEnableState treats null as no class loaded.
	 */
	ClassTableModel tableModel;

public AJSourceAssistant()
{
	super();
}
public void initGui()
{
	AJSourceAssistantGUI g = new AJSourceAssistantGUI();
	// Must run before init, because init uses the widget fields without checking them for null.
	g.createGui(this);
	init();
}
public Image getImageForBuilder(String imageName, String packageAsPath)
{
	// Looks images up in an images folder relative to this class; the package path argument is not
	// used.
	return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
}
/**
 * Returns the document to work on, defaulting to the one of the current edit frame.
 * @return Jxe.TextDocument
 */
TextDocument getDocument()
{
	// The current edit frame's document is cached on first use and kept until a setModel method
	// replaces it.
	if (document == null) document = EditFrame.Host().getCurrentEditFrame().getDocument();

	return document;
}
public void init()
{
	privateChk.addTarget(this, "actionFilterChanged");
	methodsChk.addTarget(this, "actionFilterChanged");
	fieldsChk.addTarget(this, "actionFilterChanged");
	classTxt.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionFilterChanged"));
	showBtn.addTarget(this, "actionFilterChanged");

	freeMem();
	
	classTxt.addKeyListener(new KeyAdapter()
	{
		// Recomputes enablement on each key release so the buttons follow the typed class name.
		public void keyReleased(KeyEvent k)
		{
			setEnableState();
		}
	});
	setEnableState();
	
	tableView.binderRowSelection().addTarget(this, "actionRowSelChanged");

	overrideBtn.addTarget(this, "actionOveride");
	accessorBtn.addTarget(this, "actionGenAccessor");
	remFirstChk.setSelected(false);
}
public Object actionRowSelChanged(Object arg, Object sen)
{
	setEnableState();
	return null;
}
void setEnableState()
{
	String clazz = classTxt.getText();
	if (SourceBase.This().isClass(clazz) && tableModel != null)
	{
		boolean b = fieldsChk.isPressed() && !methodsChk.isPressed();
		boolean sel = tableView.getRowSelection() >= 0;
		
		int[] sr = tableView.getRowSelections();
		if (sr == null) sr = new int[0];
		// Both flags start true only when a row is selected; a method entry clears the fields flag
		// and a field entry clears the methods flag, so selecting one field and one method
		// disables both generators.
		boolean onlyFieldsSelected = sel;
		boolean onlyMethodsSelected = sel;
		JOrderedCollection sels = tableModel.getSelectedIndexEntries(sr);
		for (int n = 0; n < sels.size(); n++)
		{
			if (((IndexEntry)sels.at(n)).isMethod())
				onlyFieldsSelected = false;
			if (((IndexEntry)sels.at(n)).isField())
				onlyMethodsSelected = false;
		}

		accessorBtn.setEnabled(onlyFieldsSelected);
		overrideBtn.setEnabled(onlyMethodsSelected);
		superChk.setEnabled(onlyMethodsSelected);
		txtFld.setEnabled(onlyMethodsSelected);
		showBtn.setEnabled(true);
	}
	else
	{
		accessorBtn.setEnabled(false);
		overrideBtn.setEnabled(false);
		superChk.setEnabled(false);
		txtFld.setEnabled(false);
		showBtn.setEnabled(SourceBase.This().isClass(clazz));
	}
}
public Object actionFilterChanged(Object a, Object s)
{
	fillTable();
	setEnableState();
	return null;
}
public Object actionGenAccessor(Object arg, Object sen)
{
	int[] sel = tableView.getRowSelections();
	if (sel.length > 0)
	{
		CodeGenerator.GenerateAccessors(tableModel.getSelectedIndexEntries(sel), getDocument(), settersChk.isSelected(), gettersChk.isSelected(), remFirstChk.isSelected());
	}
	return null;
}
public Object actionOveride(Object arg, Object sen)
{
	int[] sel = tableView.getRowSelections();
	if (sel.length > 0)
	{
		// The text field is passed only when the super checkbox is pressed; otherwise null is
		// passed.
		CodeGenerator.GenerateFunctions(tableModel.getSelectedIndexEntries(sel), getDocument(), superChk.isPressed() ? txtFld.getText() : null);
	}
	return null;
}
int getFilter()
{
	// Each unpressed checkbox sets its own bit and 0x80 is always set; with only the methods box
	// pressed the mask is 2|2048|0x80 = 0x882.
	return (privateChk.isPressed() ? 0 : 2)
		  |	(methodsChk.isPressed() ? 0 : 1024)
		  | (fieldsChk.isPressed() ? 0 : 2048)
		  | 0x80;
}
void fillTable()
{
	SourceBase sb = SourceBase.This();
	IndexEntry ieMain = null;
	// Looks the class up in the context of the document's file first, then without a file context,
	// and gives up silently when neither finds it.
	if (getDocument() != null) ieMain = sb.getPossibleClassDefFor(classTxt.getText(), getDocument().getFile().getAbsolutePath());
	if (ieMain == null) ieMain = sb.getPossibleClassDefFor(classTxt.getText(), null);
	if (ieMain == null) return;

	IndexEntry[] line = sb.deriveLineFor(ieMain);

	tableView.clearRowSelections();

	try
	{
		cursorWait();
		boolean mustUpdate = false;
		// If any file in the derived line needs updating, every file in the line is updated, not
		// only the stale ones.
		for (int n = 0; n < line.length; n++)
		if(SourceBase.This().shouldUpdate(new File(line[n].fileString())))
		{
			mustUpdate = true;
			break;
		}
		
		if (mustUpdate)
		{
		  for (int n = 0; n < line.length; n++)
			  SourceBase.This().update(line[n].fileString());
		}
		
		int filter = getFilter();
		if (getDocument() != null)
			tableModel = new ClassTableModel(getDocument().getFile().getAbsolutePath(), classTxt.getText(), getFilter());
			else
			tableModel = new ClassTableModel(null, classTxt.getText(), getFilter());
		tableView.setModel(tableModel);
		tableView.fitColumnsToView(300);		// packs the columns
		tableView.setHeaderMinWidth(150);
		tableView.repaintImmediate();
		setEnableState();
		cursorDefault();
	}
	catch (Exception e)
	{
		e.printStackTrace();
		cursorDefault();
		Confirm.MsgException(e);
	}
	cursorDefault();
}
public void setModelOveride(TextDocument _doc)
{
	document = _doc;
	
	privateChk.setPressed(false);
	methodsChk.setPressed(true);
	fieldsChk.setPressed(false);

	// The class name is the document's file name without its extension.
	String clazz = VFile.NameWithoutExtension(getDocument().getFile().getName());
	classTxt.setText(clazz);

	fillTable();
	cardPanel.setSelectedIndex(0);
}
public void setModelAccessor(TextDocument _doc)
{
	document = _doc;
	
	privateChk.setPressed(true);
	methodsChk.setPressed(false);
	fieldsChk.setPressed(true);

	String clazz = VFile.NameWithoutExtension(getDocument().getFile().getName());
	classTxt.setText(clazz);

	fillTable();
	// The accessor tab has index 1; the override and interface setups select tab 0.
	cardPanel.setSelectedIndex(1);
}
/**
 * Equality against another FileItem compares full paths; against any other object it compares that
 * object's toString with the full path, while toString itself returns only the name with its
 * extension.
 */
static class FileItem
{
	String fullPath;
	FileItem(String fi) { fullPath = fi; }
	public boolean equals(Object o)
	{
		if (o == null) return false;
		if (o instanceof FileItem) return ((FileItem)o).fullPath.equals(fullPath);

		return o.toString().equals(fullPath);
	}
	public String toString()
	{
		return VFile.NameWithExtension(fullPath);
	}
}

public void setModelInterface(TextDocument _doc, IndexEntry ie)
{
	document = _doc;
	
	privateChk.setPressed(true);
	methodsChk.setPressed(true);
	fieldsChk.setPressed(false);

	// With no entry the class is taken from the document's file name, with an entry the
	// package-qualified name is used, and Object is the default when neither is available.
	String clazz = "Object";
	if (getDocument() != null && ie == null) 
		clazz = VFile.NameWithoutExtension(getDocument().getFile().getName());
	else if (ie != null)
		clazz = ie.realPackage() + "." + ie.realClassName();
	
	classTxt.setText(clazz);
	// The table is cleared first and refilled only when an entry is given, so a document alone
	// leaves it empty.
	tableView.setModel(new JWArrayTableModel());
	if (ie != null)
		fillTable();
	cardPanel.setSelectedIndex(0);
}
}
