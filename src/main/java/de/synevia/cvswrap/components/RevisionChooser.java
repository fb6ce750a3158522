/*
 * Shows a status wrapper's log entries as a read-only revision table and reports the selected
 * revisions. RevisionChooserGUI creates the table during construction. setStatusWrapper stores the
 * wrapper and refills the rows, so it must come before updateUIContent or getStatusWrapper are
 * relied on.
 */
package de.synevia.cvswrap.components;

import de.synevia.cvswrap.commands.LogEntry;
import de.synevia.cvswrap.commands.StatusWrapper;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class RevisionChooser extends JPanel {
	JTable table;
	StatusWrapper statusWrapper;
	DefaultTableModel model;

	public RevisionChooser() {
		initGui();
	}

	public void initGui() {
		new RevisionChooserGUI().createGui(this);		
	}
	
	public void setSingleSel() {
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void setStatusWrapper(StatusWrapper statusWrapper) {
		this.statusWrapper = statusWrapper;
		updateUIContent();
	}
		
	public StatusWrapper getStatusWrapper() {
		return statusWrapper;
	}
	
	
	/**
	 * Returns null with no selection, one revision for a single row, and otherwise only the first
	 * and last selected rows' revisions: rows 2, 4 and 7 give rows 2 and 7. Values come from
	 * column 0 as strings.
	 */
	public String[] getSelectedRevisions() {
		int[] selectedRows = table.getSelectedRows();
		if(selectedRows!=null && selectedRows.length!=0) {
			if(selectedRows.length==1)
				return new String[] { model.getValueAt(selectedRows[0], 0) +"", };				
			else 
				return new String[] { 
					model.getValueAt(selectedRows[0], 0) +"",
					model.getValueAt(selectedRows[selectedRows.length-1], 0) +"",
				};				
		} else return null;
	}	
	
	public void updateUIContent() {
		
		// Throws NullPointerException if no status wrapper has been set.
		Vector entries = getStatusWrapper().getLogEntries();
		Object[] title = new Object[] { "Rev", "Comment", "Date", "by", "Affected", "Tag", };
		Object[][] content = new Object[entries.size()][];
		
		for(int n = 0; n< content.length; n++) {
			LogEntry lg = (LogEntry) entries.elementAt(n);
			
			content[n] = new Object[] {
				lg.getRevision(),
				lg.getDescr(),
				lg.getDate(),
				lg.getAuthor(),
				lg.getLines(),
				lg.getTag(),
			};		
		}
		
		// Later calls empty and refill the existing model so the column widths set on the first
		// call stay. The title array is used only when the model is first built.
		if (model != null) {
			while(model.getRowCount() > 0)
				model.removeRow(0);
			for(int n = 0; n< content.length; n++)
				model.addRow(content[n]);
				
			if(model.getRowCount() > 0) 
				table.getSelectionModel().setSelectionInterval(0, 0);
			
		} else {
			// Overriding isCellEditable keeps every cell read-only.
			model = new DefaultTableModel(content, title) { 
				public boolean isCellEditable(int row, int column) { return false; }
			};
			
			table.setModel(model);
			// getColumn finds columns by header text, so these names must match the title entries.
			table.getColumn("Comment").setMinWidth(200);
			table.getColumn("Rev").setMinWidth(30);
			if(model.getRowCount() > 0) 
				table.getSelectionModel().setSelectionInterval(0, 0);
		}
	}	
	public JTable getTable() {
		return table;
	}
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + imageName);
	}
}
