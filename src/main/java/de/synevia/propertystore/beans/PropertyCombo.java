package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extended combo box supporting property store access.
 */
public class PropertyCombo extends JComboBox implements IStoreControl
{
    IStoreAccess store;
    String dataPath, collectionPath;
    boolean sortByName = false;
    boolean isValueCollection = false;

    /**
     * Each call wraps the listener in a new item listener, so adding the same listener twice makes
     * it fire twice. The ChangeEvent's source is the ItemEvent, not this combo box.
     */
    public void addChangeListener(final ChangeListener cl)
    {
        super.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                cl.stateChanged(new ChangeEvent(e));
            }
        });
    }

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        // Items are cleared first so that repeated reads do not pile up duplicates.
        removeAllItems();
        // With isValueCollection set, the items are the subnode values; otherwise they are the
        // subnode names.
        Enumeration en =
               getIsValueCollection() ? store.getSubnodeValues(collectionPath)
                                      : store.getSubnodes(collectionPath);
        while (en.hasMoreElements())
        {
            addItem(en.nextElement());
        }
        if (getSortByName())
        {
        }
        // The stored value is selected only after the items are filled in. A non-editable
        // JComboBox ignores a value that is not among its items.
        setSelectedItem(store.getValue(dataPath));
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void writeData(IStoreAccess store)
    {
        // No selection is written as the empty string, never as null.
        String s = "";
        if (getSelectedItem() != null)
        {
            s = getSelectedItem().toString();
        }
        store.setValue(dataPath, s);
    }

    /**
     * Used by an IStoreController to pass a store object at runtime.
     *
     * @param store IStoreAccess
     */
    public void setStore(IStoreAccess store)
    {
        this.store = store;
    }

    /**
     * Used by an IStoreController for validating changes.
     *
     * @return IStoreAccess
     */
    public IStoreAccess getStore()
    {
        return store;
    }

    public void setIsValueCollection(boolean valueCollection)
    {
        isValueCollection = valueCollection;
    }

    public boolean getIsValueCollection()
    {
        return isValueCollection;
    }

    public void setSortByName(boolean sortByName)
    {
        this.sortByName = sortByName;
    }

    public boolean getSortByName()
    {
        return sortByName;
    }

    /**
     *
     * @param dataPath String
     */
    public void setDataPath(String dataPath)
    {
        this.dataPath = dataPath;
    }

    public String getDataPath()
    {
        return dataPath;
    }

    /**
     * Collection containing the values to show in the combo box.
     */
    public void setCollectionPath(String collectionPath)
    {
        this.collectionPath = collectionPath;
    }

    public String getCollectionPath()
    {
        return collectionPath;
    }
}
