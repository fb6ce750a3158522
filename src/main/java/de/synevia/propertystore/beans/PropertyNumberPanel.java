package de.synevia.propertystore.beans;

import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertyNumberPanel extends NumberPanel implements IStoreControl
{
    IStoreAccess store;
    String       dataPath;

    /**
     * Listens to bound property changes of the inherited textField, with the PropertyChangeEvent
     * as the ChangeEvent's source.
     */
    public void addChangeListener(final ChangeListener cl)
    {
        textField.addPropertyChangeListener(
                new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent e)
                    {
                        cl.stateChanged(new ChangeEvent(e));
                    }
                }
        );
    }

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        try
        {
            // Null, empty, non-numeric or out-of-range text such as "3000000000" throws
            // NumberFormatException.
            setValue(Integer.parseInt(store.getValue(dataPath)));
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // A value that cannot be parsed shows as 0, and a later writeData stores "0".
            setValue(0);
        }
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void writeData(IStoreAccess store)
    {
        // The value is stored as its decimal string.
        store.setValue(dataPath, ""+getValue());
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
