/*
 * Shows a list of values in a dialog and returns the one the user picks. Each static entry point
 * builds a panel through ListSelectorGUI, copies the values into a new list model, selects the
 * initial index, opens the dialog and shows it; the key and mouse handlers set res and dispose the
 * window, and the entry point then returns res, which stays null if the window is closed any other
 * way.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.Confirm;

import java.awt.Window;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class ListSelector extends JPanel {
	Object res;
	JLabel title;
	JList list;

	public static Object SelectFromList(String title, Window parent, Object[] list, int initial) {
		ListSelector sel = new ListSelector();
		sel.initGui();
		sel.fillList(list);
		// This overrides the index 0 that fillList selects.
		sel.list.setSelectedIndex(initial);
		JDialog dlg = de.synevia.runtime.ApplicationHelper.
		    Singleton().createDialogOn(parent, sel, true);
		// Unlike the Vector overload, this one lets pack() choose the dialog size.
		dlg.pack();
		de.synevia.runtime.ApplicationHelper.Singleton().centerWindow(dlg);
		sel.title.setText(title);
		sel.list.requestFocus();
		dlg.setVisible(true);
		return sel.res;
	}

	public static Object SelectFromList(Window parent, Vector list, int initial) {
		return SelectFromList("", parent, list, initial);
	}
	
	public static Object SelectFromList(String title, Window parent, Vector list, int initial) {
		ListSelector sel = new ListSelector();
		sel.initGui();
		sel.fillList(list);
		sel.list.setSelectedIndex(initial);
		JDialog dlg = de.synevia.runtime.ApplicationHelper.
		    Singleton().createDialogOn(parent, sel, true);
		java.awt.Dimension d = sel.list.getPreferredScrollableViewportSize();
		// Width is the list's preferred width plus 30, capped at 800; min(height, 400) never
		// exceeds 400, so the height always comes out as 400. A preferred size of 250x160 gives a
		// 280x400 dialog, and 900x1000 gives 800x400.
		dlg.setSize(Math.min(d.width + 30, 800), Math.max(400, Math.min(d.height, 400)));
		de.synevia.runtime.ApplicationHelper.Singleton().centerWindow(dlg);
		sel.title.setText(title);
		sel.list.requestFocus();
		dlg.setVisible(true);
		return sel.res;
	}
	
	public static int SelectIntFromList(String title, Window parent, Object[] list, int initial) {
		ListSelector sel = new ListSelector();
		sel.initGui();
		sel.fillList(list);
		sel.list.setSelectedIndex(initial);
		JDialog dlg = de.synevia.runtime.ApplicationHelper.
		    Singleton().createDialogOn(parent, sel, true);
		// Records this dialog in Confirm's static lastDialog field.
		Confirm.lastDialog = dlg;
		java.awt.Dimension d = sel.list.getPreferredScrollableViewportSize();
		dlg.setSize(Math.min(d.width + 30, 800), Math.max(400, Math.min(d.height, 400)));
		de.synevia.runtime.ApplicationHelper.Singleton().centerWindow(dlg);
		sel.title.setText(title);
		sel.list.requestFocus();
		dlg.setVisible(true);
		// -1 means no value was chosen, including when Enter was pressed with nothing selected.
		if (sel.res == null)
			return -1;
		return sel.list.getSelectedIndex();
	}
	
	public void initGui() {
		new de.synevia.anyj.gui.ListSelectorGUI().createGui(this);
		list.requestDefaultFocus();
	}

	void fillList(Vector v) {
		DefaultListModel model = new DefaultListModel();
		for (int n = 0; n < v.size(); n++)
			model.addElement(v.elementAt(n));
		list.setModel(model);
		list.setSelectedIndex(0);
	}
	
	void fillList(Object[] v) {
		DefaultListModel model = new DefaultListModel();
		for (int n = 0; n < v.length; n++)
			model.addElement(v[n]);
		list.setModel(model);
		list.setSelectedIndex(0);
	}

	public void list_keyPressed(java.awt.event.KeyEvent evt) {
		Object obj = list.getSelectedValue();
		// Enter accepts the current selection, which may be null, and Escape returns null; both
		// close the enclosing window.
		if (evt.getKeyCode() == evt.VK_ENTER) {
			res = obj;
			((Window) getTopLevelAncestor()).dispose();
		}
		if (evt.getKeyCode() == evt.VK_ESCAPE) {
			res = null;
			((Window) getTopLevelAncestor()).dispose();
		}
	}
	public void list_mouseClicked(java.awt.event.MouseEvent evt) {
		Object obj = list.getSelectedValue();
		// Only a double click accepts; a single click just changes the selection.
		if (evt.getClickCount() > 1) {
			res = obj;
			((Window) getTopLevelAncestor()).dispose();
		}
	}
}
