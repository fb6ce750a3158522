/*
 * Builds a Swing panel from a form description, looks up its five buttons and a PropertyListBox by
 * name, and hands store access, data paths, reading and writing on to that list box. Button
 * handlers remove, reorder or sort entries directly in the list's DefaultListModel. Add and remove
 * are also reported to registered OrderedListListener objects. Each selection change, and each
 * readData, re-runs validateState so the buttons match the current selection.
 */
package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingInstantiator;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is orderegList UI. There are some manipulation operations.
 */
public class PropertyOrderedList extends JPanel {

	JButton remBtn;

	JButton addBtn;

	JButton moveDoBtn;

	JButton moveUpBtn;

	JButton sortBtn;

	PropertyListBox list;

	/**
	 * Registered OrderedListListener objects, notified in registration order; a listener added
	 * twice is called twice, and removeElement drops only its first entry.
	 */
	Vector listeners = new Vector(3);

	/**
	 * Flag handed to sortByString on the next sort press; it flips after each press, so presses
	 * pass true, false, true and so on.
	 */
	boolean sortOrder = true;

	public PropertyOrderedList() {
		initGui();
	}

	public void addOrderedListListener(OrderedListListener l) {
		listeners.addElement(l);
	}

	public void removeOrderedListListener(OrderedListListener l) {
		listeners.removeElement(l);
	}

	public void fireAddItem(AWTEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((OrderedListListener) listeners.elementAt(i)).addItem(e);
	}

	public void fireRemItem(AWTEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((OrderedListListener) listeners.elementAt(i)).removeItem(e);
	}

	public void fireDown(AWTEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((OrderedListListener) listeners.elementAt(i)).movedDown(e);
	}

	public void fireUp(AWTEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((OrderedListListener) listeners.elementAt(i)).movedUp(e);
	}

	// Initializes the GUI
	public void initGui() {
		SmallMemTable smt = new SmallMemTable(19);
		smt.put("TARGET", this);
		smt.put("CONTROLLER", this);
		SwingInstantiator ii = SwingInstantiator.New(
				"forms/PropertyOrderedList.gml",
				smt,
				de.synevia.propertystore.beans.PropertyOrderedListEventRedirector.class);
		// Each cast assumes the form declares a component of that type under that name.
		remBtn = (JButton) ii.getObject("remBtn");
		addBtn = (JButton) ii.getObject("addBtn");
		moveDoBtn = (JButton) ii.getObject("moveDoBtn");
		moveUpBtn = (JButton) ii.getObject("moveUpBtn");
		sortBtn = (JButton) ii.getObject("sortBtn");
		list = (PropertyListBox) ii.getObject("list");

		// Any selection change re-runs validateState through list_selChange; null is passed
		// because that handler ignores its event.
		list.getList().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						list_selChange(null);
					}
				});

	}

	public void writeData(IStoreAccess acc) {
		list.writeData(acc);
	}

	public void setStore(IStoreAccess store) {
		list.setStore(store);
	}

	public void setIsValueCollection(boolean isCollection) {
		list.setIsValueCollection(isCollection);
	}

	public void setDataPath(String path) {
		list.setDataPath(path);
	}

	public void setCollectionPath(String collPath) {
		list.setCollectionPath(collPath);
	}

	public void readData(IStoreAccess acc) {
		list.readData(acc);
		// Loading can change the list size and selection, so the buttons are re-evaluated
		// afterwards.
		validateState();
	}

	public IStoreAccess getStore() {
		return list.getStore();
	}

	public boolean getIsValueCollection() {
		return list.getIsValueCollection();
	}

	public String getDataPath() {
		return list.getDataPath();
	}

	public String getCollectionPath() {
		return list.getCollectionPath();
	}

	// Enables disables the buttons for a new selected element
	void validateState() {
		// With three entries and index 0, up is off, down is on (0 < 2) and remove is on; at index
		// 2 down turns off. With no selection the index is -1, so up and remove are off, while
		// down stays on whenever the list is not empty.
		int index = list.getList().getSelectedIndex();
		moveUpBtn.setEnabled(index > 0);
		moveDoBtn.setEnabled(index < list.getList().getModel().getSize() - 1);
		remBtn.setEnabled(index >= 0);
	}

	// Controller methods follow. Unfortunately these have to be public.

	public void list_selChange(AWTEvent e) {
		validateState();
	}

	public void remBtn_actionPerformed(ActionEvent e) {
		int index = list.getList().getSelectedIndex();
		Object value = list.getList().getSelectedValue();
		// The value is taken before removal so it can still be reported; listeners get its string
		// as the action command of a new ActionEvent whose source is this panel.
		if (index >= 0) {
			((DefaultListModel) list.getList().getModel()).remove(index);
			fireRemItem(new ActionEvent(this, 0, value.toString()));
		}
	}

	public void addBtn_actionPerformed(ActionEvent e) {
		// Adding is left entirely to listeners, which receive the button's own event unchanged.
		fireAddItem(e);
	}

	public void moveDoBtn_actionPerformed(ActionEvent e) {
		int index = list.getList().getSelectedIndex();
		// Swaps the selected entry with the one below and moves the selection with it, which
		// re-runs validateState; that check disables this button on the last entry.
		if (index >= 0) {
			DefaultListModel dlm = (DefaultListModel) list.getList().getModel();
			Object v1 = dlm.get(index);
			dlm.set(index, dlm.get(index + 1));
			dlm.set(index + 1, v1);
			list.getList().setSelectedIndex(index + 1);
		}
	}

	public void moveUpBtn_actionPerformed(ActionEvent e) {
		int index = list.getList().getSelectedIndex();
		// Mirror of the down move: index 2 trades places with index 1 and the selection moves to
		// 1; validateState keeps this button disabled at index 0.
		if (index >= 0) {
			DefaultListModel dlm = (DefaultListModel) list.getList().getModel();
			Object v1 = dlm.get(index - 1);
			dlm.set(index - 1, dlm.get(index));
			dlm.set(index, v1);
			list.getList().setSelectedIndex(index - 1);
		}
	}

	public void sortBtn_actionPerformed(ActionEvent e) {
		list.sortByString(sortOrder);
		sortOrder = !sortOrder;
	}
}
