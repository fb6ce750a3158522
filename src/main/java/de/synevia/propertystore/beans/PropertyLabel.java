package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

/**
 * An extended label supporting property store access.
 */
public class PropertyLabel extends JLabel implements IStoreControl
{
    IStoreAccess store;
    String dataPath;

    /**
     * The listener is discarded, so a label never enables the OK and Apply buttons of
     * PropertyOKCancel.
     */
    public void addChangeListener(ChangeListener cl)
    {
    }

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        // The label shows whatever the store holds for dataPath.
        setText(store.getValue(dataPath));
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void writeData(IStoreAccess store)
    {
        // The current text is written back, so text changed after readData is stored as well.
        store.setValue(dataPath, getText());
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
