/*
 * Adapts two parallel vectors, keys and values, to a two-column Swing table in which row n shows
 * keys[n] and values[n]. Edits write back into those vectors. Every change notifies the listeners
 * with one whole-table event. setHash reloads both vectors from a Dictionary, and getHash copies
 * the pairs out into one. The JTable is kept so that editability can follow its selection and so
 * that setHash can drop a running edit first.
 */
package de.synevia.ib;

import de.synevia.util.NCCollectionUtilities;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class IBPropTableModel implements TableModel {

    /**
     * Registered TableModelListeners, called in the order they were added.
     */
    protected Vector listeners;

    /**
     * The vectors are the caller's own, not copies, and must stay the same length: the row count
     * comes from keys alone, but getValueAt reads values at the same row.
     */
    Vector keys, values;
    JTable table;

    public IBPropTableModel(Vector keys, Vector values, JTable table) {
        this.keys = keys;
        this.values = values;
        this.table = table;

        listeners = new Vector(5);
    }

    /**
     * Column 0 rejects a key held by another row. Example: with keys [a, b], setting row 1 to "a"
     * finds it at index 0, which is not 1, so a dialog appears and "b" stays. Setting row 0 to "a"
     * finds index 0 and writes it. The dialog's answer is not read, and listeners are notified in
     * both cases.
     */
    public void setValueAt(Object value, int row, int column) {

        if (column == 0) {
            int i = keys.indexOf(value);
            if ((i >= 0) && (i != row)) {
                JOptionPane.showConfirmDialog(null, "Key already assigned");
            }
            else {
                keys.setElementAt(value, row);
            }
        }
        else {
            values.setElementAt(value, row);
        }

        fireChangeEvent();
    }

    /**
     * A TableModelEvent built from the source alone marks all rows as changed, so each listener
     * refreshes the whole table.
     */
    public void fireChangeEvent() {
        TableModelEvent evt = new TableModelEvent(this);

        for (int idx = 0; idx < listeners.size(); idx++) {
            ((TableModelListener) listeners.elementAt(idx)).tableChanged(evt);
        }
    }

    public void addTableModelListener(TableModelListener l) {
        listeners.addElement(l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listeners.removeElement(l);
    }

    /**
     * Only the value column of the selected row can be edited; with no selection, getSelectedRow
     * is -1 and no cell qualifies.
     */
    public boolean isCellEditable(int row, int column) {
        return (table.getSelectedRow() == row && column == 1);
    }

    /**
     * Any column other than 0 reads from values.
     */
    public Object getValueAt(int row, int column) {
        return column == 0 ? keys.elementAt(row) :
               values.elementAt(row);
    }

    public int getRowCount() {
        return keys.size();
    }

    public String getColumnName(int column) {
        return column == 0 ? "Key" : "Value";
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Every column reports String; the Class object is looked up once and cached in stringClass.
     */
    public Class getColumnClass(int column) {
        return stringClass == null ? (stringClass = classForName("java.lang.String")) :
               stringClass;
    }

    /**
     * Writes into the given dictionary and returns that same object; an existing entry with an
     * equal key is replaced.
     */
    public Dictionary getHash(Dictionary dic) {
        for (int n = 0; n < keys.size(); n++) {
            dic.put(keys.elementAt(n), values.elementAt(n));
        }
        return dic;
    }

    /**
     * Fills the table with the entries of dic, sorted by key.
     */
    public void setHash(Dictionary dic) {
        // Stops any cell edit and drops the selection before the rows are replaced, so no editor
        // or selected row points at old data.
        table.removeEditor();
        table.clearSelection();

        // Clears the vectors in place so the references passed to the constructor stay valid.
        keys.setSize(0);
        values.setSize(0);
        Object key;
        for (Enumeration en = dic.keys(); en.hasMoreElements(); ) {
            key = en.nextElement();
            keys.addElement(key.toString());
        }
        NCCollectionUtilities.SortByString(keys);
        // Values are fetched only after sorting, so each value lines up with its sorted key.
        for (int n = 0; n < keys.size(); n++) {
            values.addElement(dic.get(keys.elementAt(n)));
        }

        // One event after the whole reload rather than one per row.
        fireChangeEvent();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class classForName(String param) {
        try {
            return Class.forName(param);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static Class stringClass;
}
