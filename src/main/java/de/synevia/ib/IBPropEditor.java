/*
 * A JComboBox cell editor that shows strings but stores values: the shared table maps each shown
 * string to its value, setValue selects the key whose value prints the same, and
 * getCellEditorValue looks the selected string up again; with a null table both pass values
 * through unchanged.
 */
package de.synevia.ib;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

// combo box cell editor mapping the shown strings to property values

public class IBPropEditor extends DefaultCellEditor {
    Hashtable stringToVal;

    public IBPropEditor(JComboBox comboBox, Hashtable stringToVal) {
	super(comboBox);
	this.stringToVal = stringToVal;
	editorComponent = comboBox;
	delegate = new ComboDelegate(this, comboBox);
	comboBox.addActionListener(delegate);
    }

    static class ComboDelegate extends EditorDelegate {
	JComboBox comboBox;
	private final IBPropEditor editor;

	public ComboDelegate(IBPropEditor editor, JComboBox combo) {
	    editor.super();
	    this.editor = editor;
	    comboBox = combo;
	}

	public void setValue(Object value) {
	    comboBox.setSelectedItem(reverseLookUp(value));
	}

	public Object getCellEditorValue() {
	    return lookUp(comboBox.getSelectedItem());
	}

	Object lookUp(Object value) {
	    if (editor.stringToVal == null) return value;
	    return editor.stringToVal.get(value);
	}

	Object reverseLookUp(Object value) {
	    if (editor.stringToVal == null) return value;
	    for (Enumeration en = editor.stringToVal.keys(); en.hasMoreElements();) {
		Object key = en.nextElement();
		// Matched by text, so a value of 3 finds a key mapped to Integer 3; with duplicate texts
		// the Hashtable's order decides, and no match selects "null".
		if (editor.stringToVal.get(key).toString().equals(value + ""))
		    return key + "";
	    }
	    return "null";
	}
    }
}
