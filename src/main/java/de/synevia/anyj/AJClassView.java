/*
 * Shows a class's hierarchy in an upper list and its members in a lower list that is filtered by
 * name. setClazzToShow(File) resolves a .java file to an index entry. setClazzToShow(IndexEntry,
 * boolean) fills the class list with an "All Fields" row plus the entries SourceBase derives, and
 * actionClassListSel rebuilds the member list from the selected row. The search text becomes a
 * case-insensitive pattern in updateFilter, which every edit re-runs. currClazz, filterPattern and
 * lastSelectedMethod carry state between these calls.
 */
package de.synevia.anyj;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;

import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.BasicBrowserNode;
import editapp.ClassNode;
import editapp.EditApp;
import editapp.FieldNode;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AJClassView extends NCPanel{
	JLabel classLabel;
	NCTreeBean methodsList;
	NCTreeBean classList;
	JSplitPane splitPane;
	IndexEntry currClazz;
	JCheckBox sortChk;
	File curFile;
	JTextField searchFilter;
	/**
	 * Matches every name until updateFilter replaces it.
	 */
	Pattern filterPattern=Pattern.compile(".*");
	/**
	 * The normal background of the search field, set to white on first use and restored after a
	 * pattern compiles.
	 */
	Color bg;
	/**
	 * Kept so that a rebuilt member list can reselect a member with the same prototype.
	 */
	IndexEntry lastSelectedMethod;
	
public AJClassView() {
		  super();
		  initGui();
}

public NCTreeBean getMethodsList() { return methodsList;}
public void initGui()
{	
	// The GUI builder fills classList, methodsList, splitPane and classLabel, so it must run
	// before anything below reads them. The lists it adds directly to the panel are then moved
	// into the split pane: the class list on top, and search field, sort box and member list
	// below.
	new AJClassViewGUI().createGui(this);
	this.remove(classList);
	JPanel jp=new JPanel(new BorderLayout()); 
	JPanel tmp=new JPanel(new BorderLayout(3,1));
	this.sortChk=new JCheckBox("sort");
	tmp.add("Center",this.searchFilter=new JTextField());
	tmp.add("East",this.sortChk);
	jp.add("North",tmp);
	jp.add("Center",this.methodsList);
	remove(this.methodsList);
	searchFilter.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e) { updateFilter(); }
			public void removeUpdate(DocumentEvent e) { updateFilter(); }
			public void changedUpdate(DocumentEvent e){ updateFilter(); }
	 });
	searchFilter.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent ke) {
			// Enter fires the member list's double-click binder for the current row, then clears
			// the field, and the document listener rebuilds the list unfiltered.
			if (ke.getKeyCode()==KeyEvent.VK_ENTER) { 
				methodsList.binderDoubleClick().notifyTargets(methodsList.getSelectionIndex());
				searchFilter.setText("");
			}
			if (ke.getKeyCode()==KeyEvent.VK_ESCAPE) { 
				searchFilter.setText("");
			}
			// Up and Down move the list selection while focus stays in the search field.
			if (ke.getKeyCode()==KeyEvent.VK_DOWN) {
				methodsList.actionDown(null,null);
			}
			if (ke.getKeyCode()==KeyEvent.VK_UP) {
				methodsList.actionUp(null,null);
			}
		}
	});
	EditApp.AdjustSplitPane(this.splitPane);
	this.splitPane.setTopComponent(classList);
	this.splitPane.setBottomComponent(jp);
	this.splitPane.setDividerLocation(150);
	
	// These strings match the names of actionClassListSel, actionMethodSel and actionClassDClick
	// below.
	this.classList.binder().addTarget(this,"actionClassListSel");
	this.methodsList.binder().addTarget(this,"actionMethodSel");
	this.classList.listCanvas().indent=2;
	this.methodsList.listCanvas().indent=2;
	this.classList.binderDoubleClick().addTarget(this,"actionClassDClick");
	this.classList.setPopUpGetter(EditApp.ServReg);
	this.methodsList.setPopUpGetter(EditApp.ServReg);
	this.sortChk.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ev)
				{
					updateFilter();
				}
			});
	// Sets the first tooltip and pattern for the empty field.
	updateFilter();
}
void updateFilter()
{
	if(bg==null) bg=Color.white;
	try{
	// If the prepared text does not compile, the catch turns the field red and the previous
	// filterPattern stays in use.
	String s=NCStringUtilities.PrepareRegExp(this.searchFilter.getText());
	this.filterPattern=Pattern.compile(s,Pattern.CASE_INSENSITIVE);
	this.searchFilter.setToolTipText("<html>Use * as wildcard.<br>Current regexp:"+s+
	"<br>Shortcuts [Alt-2,Up,Down,Enter,Esc]");
	this.actionClassListSel(null,null);
	// Selecting the first match lets Enter open it without moving the selection.
	if(this.methodsList.listSize()>0) 
		this.methodsList.setSelectionIndex(0);
	else
		this.methodsList.setSelectionIndex(-1);
	this.searchFilter.setBackground(bg);
	}catch(Exception ex){this.searchFilter.setBackground(Color.red);}
}
public JLabel getLabel() { return this.classLabel; }
public JListPanel getMethodList() { return this.methodsList; }
public JTextField getSearchFilter() { return this.searchFilter; }
public void setClazzToShow(File f)
{
	try {
	 this.classList.setIgnoreRepaint(true);
	 this.methodsList.setIgnoreRepaint(true);
	 // Both lists are cleared for files that are not .java and for names the SourceBase cannot
	 // resolve. The finally block turns repainting back on even after these early returns.
	 if(!f.getAbsolutePath().endsWith(".java")) {
         this.classList.clear(); 
     	 this.methodsList.clear(); 
         return;
 	 }
	 // Strips the extension from the file name: "Foo.java" gives "Foo".
	 String clazzName=f.getName().substring(0,f.getName().length()-".java".length());
	 IndexEntry ie=SourceBase.This().getPossibleClassDefFor(clazzName,f.getAbsolutePath());
	 if(ie==null)  { 
		  this.classList.clear(); 
		  this.methodsList.clear(); 
		  return; 
	 }
	 this.curFile=f;
	 setClazzToShow(ie);
	}
	catch(Exception e){e.printStackTrace(Tracer.This);}
	finally {
	  this.classList.setIgnoreRepaint(false); 
	  this.methodsList.setIgnoreRepaint(false);
	}

}
public void showAll(IndexEntry ie)
{
	// curFile is taken from the entry only when no file was shown before.
	if(this.curFile==null)
		this.curFile=new File(ie.fileString());
	setClazzToShow(ie,true);
}
public void setClazzToShow(IndexEntry ie)
{ try { setClazzToShow(ie,false); }catch (Exception ex) { ex.printStackTrace(Tracer.This); } }
public void refresh()
{ try { actionClassListSel(null,null);}catch (Exception ex) { ex.printStackTrace(Tracer.This); } }
public void setClazzToShow(IndexEntry ie,boolean allFields)
	{  
		if(ie==null) 
		{
			currClazz=null;
			this.classList.clear(); 
			this.methodsList.clear();
			return;
		}
		// An entry already listed is only selected and its members reloaded, with no rebuild, and
		// nothing happens if it is already selected. A null derivation leaves lists and currClazz
		// unchanged.
		int i=this.classList.indexOfByString(ie.getDisplayString());
		if(i>=0)
		{
			if(i==this.classList.getSelectionIndex()) return;
			this.classList.setSelectionIndex(i);
			actionClassListSel(null,null);
			return;
		}
		ArrayList arli=SourceBase.This().deriveLineAndInterfacesFor(ie);
		if(arli==null) return;
		currClazz=ie;
		this.classList.clear(); 
		this.methodsList.clear(); 
		// Row 0 is "All Fields", and the derived entries follow from row 1.
		this.classList.addLine("All Fields");
		boolean isClassSelected=false;
		for(int n=0;n<arli.size();n++)
		{
			ClassNode tmp=new ClassNode((IndexEntry) arli.get(n)); 
			// When the first derived entry is a class, any interface after it gets depth 8. When
			// the first is an interface, every row gets depth 0.
			if(n==0 && !tmp.getEntry().isInterface()) isClassSelected=true;
			this.classList.addItem(tmp);
			if(isClassSelected && tmp.getEntry().isInterface())
				tmp.setDepth(8);//nur super-interfaces
			else
				tmp.setDepth(0);
		}
		// Row 0 lists all members, and row 1 is the first derived entry.
		if(allFields)
			this.classList.setSelectionIndex(0);// show all
		else
			this.classList.setSelectionIndex(1);
		this.classList.repaint();
		actionClassListSel(null,null);
	}
public Image getImageForBuilder(String imageName, String packageAsPath) {
	// packageAsPath is ignored, and the image is loaded from "images/" relative to this class.
	return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
}
 public Object actionMethodSel(Object arg, Object sen)
 {
	IndexEntry ie= ((BasicBrowserNode) this.methodsList.getSelectedObject()).getEntry();
	this.lastSelectedMethod=ie;
	return null; 
 }
 public Object actionClassDClick(Object arg,Object sen) 
 {
  BasicBrowserNode it=(BasicBrowserNode) this.classList.getSelectedItem();
  if(it==null) return null;
  IndexEntry ie=it.getEntry();
  // A member row is opened when a class row is selected and a member is chosen. Otherwise the
  // selected row's source file is opened.
  if(this.classList.getSelectionIndex()>0 && this.methodsList.getSelectedItem()!=null)
  {
   FieldNode fi=(FieldNode) this.methodsList.getSelectedItem(); 
   ie=fi.getEntry();
   EditApp.App.openOrShow(ie);
  }
  else
  {
   EditApp.App.openEditorOrShow(ie.getFileString());
  }
  return null;
 }
 public Object actionClassListSel(Object arg, Object sen)
 {
 // The list is always emptied first. A null currClazz leaves it empty, and a null result for "All
 // Fields" ends at the final return with an empty list.
 this.methodsList.clear();
 if(this.currClazz==null) return null;
 this.classLabel.setText(this.currClazz.realPackage()+"."+this.currClazz.realClassName());
 if("All Fields".equals(this.classList.getSelectedString()))
 {
	 JArray arr=SourceBase.This().allMethodsAndFieldsOf(this.currClazz.realClassName(), 
			 			this.currClazz.fileString(),EditApp.App.jol.getModifierFilter());
	 if(arr!=null)
	 {
		this.methodsList.clear();
		for(int n=0;n<arr.size();n++) {
			if (!filterPattern.matcher(((IndexEntry)arr.at(n)).getName()).matches()) continue;
			FieldNode node=new FieldNode((IndexEntry)arr.at(n));
			this.methodsList.addItem(node);
			node.setDepth(0);
		}
		this.methodsList.repaint();
		return null;
	 }
 }
 else
 {
	 BasicBrowserNode it=(BasicBrowserNode) this.classList.getSelectedItem();
	 if(it==null) return null;
	 IndexEntry ie=it.getEntry();
	 JArray arr=SourceBase.This().definitionsInFile(ie.getFileString());
	 // Unchecked, the rows keep source order by comparing document lines. Checked, the JArray's
	 // own sort is used.
	 if(!this.sortChk.isSelected())
	 arr.sortBy(new ISortFunc() {
		public boolean isGreaterOrEqual(Object a, Object b) {
			return ((IndexEntry)a).getDocumentLine()>=((IndexEntry)b).getDocumentLine(); 
			}});
	 else 
	 arr.sort();
	 Vector v=SourceBase.This().applyMethodFilter(ie.realClassName(),arr,
		 		EditApp.App.jol.getModifierFilter(),true);
	int selidx=-1;	 		
	// index within the filtered list shown in methodsList
	int shown=0;
	for(int n=0;n<v.size();n++)
	 {
		if (!filterPattern.matcher(((IndexEntry)v.get(n)).getName()).matches()) continue;
	 	// If several members share the prototype, the last one wins.
	 	if(this.lastSelectedMethod!=null && this.lastSelectedMethod.isSameProto((IndexEntry)v.elementAt(n)) )
	 	selidx=shown;
	 	FieldNode node=new FieldNode((IndexEntry)v.get(n));
	 	node.setDepth(0);
		this.methodsList.addItem(node);
		shown++;
 	 }
	// Without a match the list is left with no selection set here, and updateFilter then picks row
	// 0.
	if(selidx>=0) this.methodsList.setSelectionIndex(selidx);
	this.methodsList.repaint();
	return null;
 }
 return null;
  }
}
