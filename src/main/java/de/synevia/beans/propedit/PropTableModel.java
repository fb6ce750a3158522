/*
 * Swing table model over two parallel vectors: row i shows element i of keys in column 0 and
 * element i of values in column 1. The vectors are held by reference, so code that changes them
 * directly must call fireChangeEvent to refresh the tables listening here.
 */
package de.synevia.beans.propedit;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class PropTableModel implements TableModel{
	////////////////////////////////////////////////////
	// Implementation of TableModel
	protected Vector listeners;

	/**
	 * Row count comes from keys alone, so keys and values must always be kept the same length.
	 */
	Vector keys;
	Vector values;

	public PropTableModel(Vector keys,Vector values){
		this.keys=keys;
		this.values=values;
		listeners=new Vector(5);
	}
	/**
	 * A key already used on another row is refused with a dialog and left unchanged; entering the
	 * row's own key again is allowed. Listeners are notified in every case.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex){
		if (columnIndex==0){
			int i=keys.indexOf(aValue);
			if ((i>=0)&&(i!=rowIndex)){
				JOptionPane.showConfirmDialog(null,"Key already assigned");
			}
			else
				keys.setElementAt(aValue,rowIndex);
		}
		else
			values.setElementAt(aValue,rowIndex);
		fireChangeEvent();
	}
	public void fireChangeEvent(){
		TableModelEvent evt=new TableModelEvent(this);
		for(int i=0;i<listeners.size();i++){
			((TableModelListener)listeners.elementAt(i)).tableChanged(evt);
		}
	}
	public void addTableModelListener(TableModelListener l){
		listeners.addElement(l);
	}
	public void removeTableModelListener(TableModelListener l){
		listeners.removeElement(l);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex){
		return true;
	}
	public Object getValueAt(int rowIndex, int columnIndex){
		return (columnIndex==0)?keys.elementAt(rowIndex):values.elementAt(rowIndex);
	}
	public int getRowCount(){
		return keys.size();
	}
	public String getColumnName(int columnIndex){
		return (columnIndex==0)?"Key":"Value";
	}
	public int getColumnCount(){
		return 2;
	}
	static Class stringClass;
	/**
	 * Every column reports String; the class is loaded once and cached in stringClass.
	 */
	public Class getColumnClass(int columnIndex){
		return (stringClass==null)? (stringClass=loadClass("java.lang.String")) : stringClass;
	}

	 static Class loadClass(String className) {
		  try {
		   return Class.forName(className);
		  } catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
		  }
		 }
	/////////////////////////////////////////////////////
}
