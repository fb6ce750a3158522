package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;

import javax.swing.JCheckBox;

/**
 * Extended checkbox supporting property store access.
 */
public class PropertyCheckbox extends JCheckBox implements IStoreControl
{
    IStoreAccess store;
    String dataPath;

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        // Only the exact string "true" selects the box; a missing value, "TRUE" or any other text
        // leaves it unselected.
        setSelected("true".equals(store.getValue(dataPath)));
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void writeData(IStoreAccess store)
    {
        // Always writes one of the two lowercase literals, so a value written here reads back to
        // the same state.
        store.setValue(dataPath, isSelected() ? "true" : "false");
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
}
