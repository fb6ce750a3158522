package de.synevia.propertystore.beans;

import de.synevia.propertystore.IStoreAccess;

import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import synevia.collections.Algorithms;
import synevia.collections.INCIndexed;

/**
 * Extended list box supporting property store access.
 */
public class PropertyListBox extends JScrollPane
{
    /**
     * This class does not implement IStoreControl, so PropertyOKCancel.initContainer neither hands
     * it a store nor registers it.
     */
    JList list;
    DefaultListModel model;
    IStoreAccess store;
    String dataPath, collectionPath;
    boolean sortByName = false;
    boolean isValueCollection = false;
    boolean isOrdered = false;

    public PropertyListBox()
    {
        super();
        list = new JList();

        getViewport().setView(list);
        // The field and the list's model are the same object. sortByString casts list.getModel()
        // back to DefaultListModel, so the model must stay a DefaultListModel.
        list.setModel(model = new DefaultListModel());
    }

    public JList getList()
    {
        return list;
    }

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        model.removeAllElements();

        if (!getIsOrdered())
        {
            Enumeration en =
                   getIsValueCollection() ?
                   store.getSubnodeValues(collectionPath) :
                   store.getSubnodes(collectionPath);
            while (en.hasMoreElements())
            {
                model.addElement(en.nextElement());
            }
        }
        else
        {
            //idea: put index of current element in an internal node calles internal_i, so that we can reorder the list

            // retrieve maximal index from sequence size
            int size = store.getSubnodesSize(getCollectionPath());
            // expand list model to be at least of that size
            model.setSize(size);
            // now put each element into the position stored in its internal_i,
            // skipping the internal nodes themselves

            Enumeration en = store.getSubnodes(collectionPath);
            int pos = 0;
            while (en.hasMoreElements())
            {
                Object next = en.nextElement();
                // Names starting with "internal_" are bookkeeping nodes, not entries.
                if (!next.toString().startsWith("internal_"))
                {
                    // The position comes from "<collection>.<name>.internal_i". For example,
                    // "colors.red.internal_i" = "2" puts red in row 2. Entries without it take
                    // their position in enumeration order, and unclaimed rows stay null. An index of
                    // getSubnodesSize or more throws ArrayIndexOutOfBoundsException.
                    int index = store.getIntValue(getCollectionPath()+"."+next+".internal_i", pos);
                    pos++;
                    model.setElementAt(next, index);
                }
            }
        }
        // true scrolls the selected value into view.
        list.setSelectedValue(store.getValue(dataPath), true);
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param acc IStoreAccess
     */
    public void writeData(IStoreAccess acc)
    {
        // No selection is written as the empty string.
        String s = "";
        if (list.getSelectedValue() != null)
        {
            s = list.getSelectedValue().toString();
        }
        acc.setValue(dataPath, s);

        // In ordered mode every row's current index is stored as its internal_i, so an order
        // changed by sortByString survives the next readData. For example, the element in row 3
        // gets "3".
        if (getIsOrdered())
        {
            for (int n=0; n<model.getSize(); n++)
            {
                // store the position of each element
                writeNode(acc, getCollectionPath(), model.elementAt(n), n);
            }
        }
    }

    public void writeNode(IStoreAccess acc, String collectionPath, Object element, int index)
    {
        // The element's toString becomes a path segment, so a name containing "." addresses a
        // deeper node.
        acc.setValue(collectionPath+"."+element+".internal_i", ""+index);
    }

    public void setIsOrdered(boolean isOrdered)
    {
        this.isOrdered = isOrdered;
    }

    public boolean getIsOrdered()
    {
        return isOrdered;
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
     * Performs a QuickSort on the list to sort out the list.
     */
    public void sortByString(final boolean up)
    {
        final DefaultListModel model = (DefaultListModel) list.getModel();

        // For a descending sort, positions are mirrored (pos maps to size-1-pos). For example,
        // with 3 rows, pos 0 is row 2. Sorting the mirrored view ascending leaves the model
        // descending.
        Algorithms.QuickSortByString(new INCIndexed()
        {
            public Object at(int pos)
            {
                return model.get(up ? pos : (size()-pos-1));
            }
            public void setAt(int pos, Object obj)
            {
                model.set(up ? pos : (size()-pos-1), obj);
            }
            public int size()
            {
                return model.getSize();
            }
        });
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
     * Set the content with one of the following:
     * If isValueCollection is set, then a collection of simple values.
     * Otherwise, a collection of property store nodes.
     *
     * @param collectionPath String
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
