/*
 * Shows a modal dialog that lists the fields of a class and its related entries and writes Java
 * getter and setter methods for the ticked ones into an open text document. Open builds the panel,
 * whose constructor lays out the widgets through AJGenAccessorsGUI, then calls init to load the
 * class. reinit fills the checkbox list from the entries up to the combo selection. Changing the
 * combo rebuilds the list but keeps ticks whose field names are still present. The Generate button
 * feeds each ticked field to GenerateAccessor, which types the code in at the cursor.
 */
package de.synevia.anyj;

import Jxe.JXEOptions;
import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.BooleanItem;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;
import editapp.FieldDescription;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class AJGenAccessors extends NCPanel
{
	JComboBox combo;
	NCButton cancelBtn;
	NCTreeBean listPanel;
	NCButton accessorBtn;
	NCCheckBox settersChk;
	NCCheckBox gettersChk;
	NCCheckBox remFirstChk;

	IndexEntry[] ies;
	IndexEntry lastClz;
	TextDocument doc;

/**
 * init runs after pack and centring but before setVisible, because a modal dialog's
 * setVisible(true) blocks until the dialog is disposed.
 */
public static void Open(IndexEntry clz, TextDocument doc) {
	JDialog dlg = new JDialog(EditApp.App.getMainWindow(), "Generate Accessors", true);
	AJGenAccessors ajem = new AJGenAccessors();
	dlg.getContentPane().add(ajem);
	dlg.pack();
	dlg.setSize(500,400);

	ApplicationHelper.Singleton().centerWindow(dlg);
	ajem.init(clz, doc);
	// Makes Enter press Generate.
	ajem.getRootPane().setDefaultButton(ajem.accessorBtn);
	dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	dlg.setVisible(true);
}

public AJGenAccessors() {
	super();
	initGui();
}
public void initGui()
{
	(new AJGenAccessorsGUI()).createGui(this);

	listPanel.binderIconClick().addTarget(this, "actionIconClick");
}
/**
 * Toggles the tick of the clicked row. initGui registers this method by its name string, so the
 * two must be renamed together. Indices outside the list are ignored.
 */
public Object actionIconClick(Object value, Object sender)
{
	int sel=((IntValue)value).intValue();
	if ((sel>=0) && (sel<listPanel.listSize()))
	{
		BooleanItem item = (BooleanItem) listPanel.at(sel);
		item.setIsSel(!item.getIsSel());
		listPanel.repaintStartingAt(sel, 1);
	}

	return null;
}

public void init(IndexEntry clz, TextDocument adoc)
{
	doc = adoc;
	lastClz = clz;
	// The combo offers these entries, and reinit collects fields from index 0 up to the selected
	// index.
	ies = SourceBase.This().deriveLineFor(clz);
	combo.setModel( new DefaultComboBoxModel<>(ies) );
	combo.setSelectedIndex(0);
	reinit();
}

/**
 * Ticks are remembered by field name, not by entry, so they survive the rebuild. For example, a
 * ticked "count" stays ticked after a wider combo choice adds more fields.
 */
void reinit()
{
    HashSet prevSel = new HashSet<>();
	for(int i=0; i<listPanel.listSize(); i++)
	{
		MyBoolItem it = (MyBoolItem) listPanel.at(i);
		if (it.getIsSel()) prevSel.add(it.ie.getName());
	}
	listPanel.clear();
    // A set, so an entry returned by several of the collected lookups is kept once.
    HashSet set = new HashSet<>();
	for (int i = 0; i < combo.getSelectedIndex() + 1; i++)
	{
		set.addAll(SourceBase.This().getMethodsAndFieldsOf(ies[i]));
	}

    HashSet alreadyIn = new HashSet<>();
    Iterator it = set.iterator();
    while (it.hasNext())
	{
		IndexEntry act = (IndexEntry) it.next();
		// Fields from different entries may share a name, and only the first one met is listed.
		// HashSet order is unspecified, so which one that is can vary.
		if (act.isField() && !alreadyIn.contains(act.getName()))
		{
			alreadyIn.add(act.getName());
			BooleanItem bi = new MyBoolItem(act, act.getName()+"  ["+act.getType()+"]");
			bi.setIsSel(prevSel.contains(act.getName()));
			listPanel.addItem(bi);
		}
	}
	// Sorting restores a stable order after the unordered set iteration.
	listPanel.sortByString(true);
}

static class MyBoolItem extends BooleanItem
{
	IndexEntry ie;
	public MyBoolItem(IndexEntry ie, Object text) {
		super(text);
		this.ie = ie;
	}
}
public Image getImageForBuilder( String imageName, String packageAsPath )
{
	return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
}
public void cancelBtn_actionPerformed(ActionEvent event) {
	((Window)getTopLevelAncestor()).dispose();
}
public void combo_actionPerformed(ActionEvent event) {
	// Combo events can fire before init has stored ies, and lastClz being null marks that state.
	if (lastClz!=null) reinit();
}
public void accessorBtn_actionPerformed(ActionEvent event) {
    // The cursor is recorded before any insertion, so the final selection spans all generated
    // code.
    int x = doc.cX();
    int y = doc.cY();
	((Window)getTopLevelAncestor()).dispose();

	for(int i=0; i<listPanel.listSize(); i++)
	{
		MyBoolItem it = (MyBoolItem) listPanel.at(i);
		if (it.getIsSel()) GenerateAccessor(doc, it.ie, settersChk.isSelected(), remFirstChk.isSelected(), gettersChk.isSelected());
	}
	doc.setSelection(x,y, doc.cX(),doc.cY());
	doc.repaint();
}
public static void GenerateAccessor(TextDocument doc, IndexEntry ie, boolean setters, boolean remFirst, boolean getters)
{
    String sp1 = doc.constructSpace(JXEOptions.INDENT).toString();
    String sp2 = doc.constructSpace(JXEOptions.INDENT*2).toString();
	StringBuffer funH = new StringBuffer(40);
	FieldDescription decl = (FieldDescription)ie.decl();
	String varName = decl.getName();
	// A one-character name is kept, because dropping its only character would leave an empty name.
	if (remFirst && (varName.length()>1))
	{
		varName = varName.substring(1);
	}

	if (setters)
	{
		// For a field "mCount" of type int with remFirst set, varName is "Count", giving "public
		// void setCount( int Count )" with the body "this.mCount = Count;". Without remFirst, the
		// field "count" gives setCount( int count ).
		funH.append(sp1 + "public void")
		.append(" set").append(varName.toUpperCase().charAt(0)).append(varName.substring(1))
		.append("( ").append(decl.getTypeClass() + " " + varName + " )");
		// The setter begins with a line break, so it never joins the text to the left of the
		// cursor.
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(funH.toString());
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(sp1 + "{");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(sp2 + "this."+decl.getName()+" = " + varName+";");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(sp1 + "}");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
	}
	if (getters)
	{
		// No leading line break here. After a setter the cursor already sits at column 0 of a
		// fresh line, but with getters alone the header is inserted wherever the cursor is.
		doc.insertAndMove(sp1 + "public " + decl.getTypeClass() + " get" + varName.toUpperCase().charAt(0) + varName.substring(1) + "()");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(sp1 + "{");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		// Returns the real field name, not the shortened varName.
		doc.insertAndMove(sp2 + "return " + decl.getName()+";");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
		doc.insertAndMove(sp1 + "}");
		doc.lineBreak();
		doc.moveCursorAbs(0, doc.cY());
	}
}
}
