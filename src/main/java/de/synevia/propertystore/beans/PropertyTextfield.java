/*
 * Text field that loads its text from a store at its data path and writes the text back; readData
 * and writeData use the store passed in, not the one kept by setStore.
 */
package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertyTextfield extends JTextField implements IStoreControl {

	IStoreAccess store;

	String dataPath;

	/**
	 * Each listener is wrapped, so it fires on any bound property change, with the
	 * PropertyChangeEvent as the ChangeEvent's source.
	 */
	public void addChangeListener(final ChangeListener cl) {
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				cl.stateChanged(new ChangeEvent(e));
			}
		});
	}

	public void readData(IStoreAccess acc) {
		setText(acc.getValue(dataPath));
	}

	public void writeData(IStoreAccess acc) {
		acc.setValue(dataPath, getText());
	}

	public void setStore(IStoreAccess acc) {
		store = acc;
	}

	public IStoreAccess getStore() {
		return store;
	}

	public void setDataPath(String path) {
		dataPath = path;
	}

	public String getDataPath() {
		return dataPath;
	}
}
