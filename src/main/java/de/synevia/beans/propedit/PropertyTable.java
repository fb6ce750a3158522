/*
 * Panel that edits a Dictionary as a two-column key/value table with Add and Remove buttons.
 * PropertyTableGUI builds the widgets and assigns them to the fields here, after which initGui
 * attaches a PropTableModel. setHash loads entries into that model's vectors, the buttons edit
 * them, and getHash writes the rows back into a dictionary.
 */
package de.synevia.beans.propedit;

import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyTable extends JPanel{
	/////////////////////////////////////////////////
	// GUI components, assigned by PropertyTableGUI

	JButton	remBtn;
	JButton	addBtn;
	JTable	table;
	/////////////////////////////////////////////////

	public PropertyTable(){
		initGui();
	}

	PropTableModel model;

	public void addTableModelListener(TableModelListener l){
		model.addTableModelListener(l);
	}
	public Image getImageForBuilder(String imageName, String packageAsPath){
		return ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
	}
	public void removeTableModelListener(TableModelListener l){
		model.removeTableModelListener(l);
	}
	public void initGui(){
		////////////////////////////////////////////
		// GUI setup
		PropertyTableGUI gui=new PropertyTableGUI();
		// Fills remBtn, addBtn and table; every step below assumes table is set.
		gui.createGui(this);
		////////////////////////////////////////////
		model=new PropTableModel(new Vector(13),new Vector(13));
		table.setModel(model);
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					rowSelChanged(e);
				}
			});
		DefaultTableCellRenderer renderer=new DefaultTableCellRenderer();
		renderer.setBackground(JWColor.For("background"));
		// Columns are found by the names PropTableModel reports, so renaming them there breaks
		// these lookups.
		table.getColumn("Key").setCellRenderer(renderer);
		table.getColumn("Value").setCellRenderer(renderer);
	}
	void rowSelChanged(ListSelectionEvent e){
	}

	/**
	 * Clears both vectors, then adds each key's string form together with the value looked up by
	 * that string.
	 */
	public void setHash(Dictionary dic){
		model.keys.setSize(0);
		model.values.setSize(0);
		Enumeration en=dic.keys();
		while (en.hasMoreElements()){
			String key=(en.nextElement()).toString();
			model.keys.addElement(key);
			model.values.addElement(dic.get(key));
		}
		table.setModel(model);
		model.fireChangeEvent();
	}

	/**
	 * Returns the model's live key vector itself, so changes to it show in the table after
	 * fireChangeEvent.
	 */
	public Vector getLeft(){
		return model.keys;
	}
	public Vector getRight(){
		return model.values;
	}
	public Dictionary getHash(Dictionary dic){
		// Ends any edit in progress so typed text reaches the model before rows are copied out.
		// Selecting row 0 throws on an empty table, which is only traced.
		CellEditor ce=table.getCellEditor();
		if (ce!=null)
			ce.stopCellEditing();
		try{ table.setRowSelectionInterval(0,0);}
		catch(Exception ex){
			ex.printStackTrace(Tracer.This);
		}
		// Rows are put into the caller's dictionary and that same object is returned; matching
		// keys are overwritten and other entries stay.
		for (int n=0;n<model.keys.size();n++)
 			dic.put(model.keys.elementAt(n),model.values.elementAt(n));
		return dic;
	}

	public void setTable(JTable table){
		this.table=table;
	}
	public JTable getTable(){
		return table;
	}

	/////////////////////////////////////////////////
	// button handlers

	public void addBtn_actionPerformed(ActionEvent evt){
		// Picks the lowest free name: with new0 and new1 present the new row is new2, holding the
		// string null.
		int n=0;
		while (model.keys.contains("new"+n))
			n++;
		model.keys.addElement("new"+n);
		model.values.addElement("null");
		model.fireChangeEvent();
	}
	public void remBtn_actionPerformed(ActionEvent evt){
    	int i=table.getSelectedRow();
    	if (i>=0){
    		model.keys.removeElementAt(i);
    		model.values.removeElementAt(i);
    		model.fireChangeEvent();
    	}
	}
	/////////////////////////////////////////////////
	// main method
	public static void main(String[] args){
		JFrame f=ApplicationHelper.Singleton().createFrameOn(new PropertyTable());
		f.show();
	}

}
