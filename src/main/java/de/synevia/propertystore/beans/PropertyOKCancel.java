/*
 * Builds a button panel from a GML form and ties it to a transactional store. initContainer finds
 * every IStoreControl inside a given container, hands each one the current store, and listens for
 * its changes. Any change enables OK and Apply. OK commits the store and Cancel rolls it back, and
 * both then disable OK and Apply again. setStore has to come before initContainer, because
 * controls receive the store only while initContainer runs.
 */
package de.synevia.propertystore.beans;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;
import de.synevia.propertystore.ITransactionalStoreAccess;
import de.synevia.runtime.SmallMemTable;
import de.synevia.runtime.SwingInstantiator;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with OK, Apply and Cancel Buttons intended to fill the bottom of a Dialog.
 * When the OK button is pressed, then commit is called on the store; when the
 * Cancel button is pressed, the store is rolled back.
 */
public class PropertyOKCancel extends JPanel
{
    ITransactionalStoreAccess store;
    String basePath;

    JButton applyBtn;
    JButton cancelBtn;
    JButton okBtn;

    /**
     * Holds the IStoreControl components found by the latest initContainer call.
     * readDataFromStore, writeDataToStore and the Apply handler iterate over it.
     */
    Vector storeControls;

    /**
     * Constructs the PropertyOkCancel.
     */
    public PropertyOKCancel()
    {
        initGui();
    }

    public void initGui()
    { // begin initGui
        // This panel is registered under both the TARGET and CONTROLLER keys, so the form's
        // objects and events are bound to this instance.
        SmallMemTable table = new SmallMemTable(19);

        table.put("TARGET", this);
        table.put("CONTROLLER", this);

        SwingInstantiator instantiator=SwingInstantiator.New
            ("forms/PropertyOKCancel.gml",
             table,
             de.synevia.propertystore.beans.PropertyOKCancelEventRedirector.class);

        applyBtn     = (JButton) instantiator.getObject("applyBtn");
        cancelBtn   = (JButton) instantiator.getObject("cancelBtn");
        okBtn        = (JButton) instantiator.getObject("okBtn");

        storeControls = new Vector(5);

        // Buttons start disabled until a control reports a change. Cancel is never touched by
        // setButtonState, so it stays enabled throughout.
        setButtonState(false);
    } // end initGui

    public void setButtonState(boolean b)
    {
        okBtn.setEnabled(b);
        applyBtn.setEnabled(b);
    }

    /**
     * Takes the current container that contains IStoreControl components,
     * passes them the store and enables the buttons when one of them changes.
     */
    public void initContainer(Container cont)
    {
        // JWidgetsUtil.AllComponents fills v with the components found in cont. Only the
        // IStoreControl ones among them are kept.
        Vector v = new Vector(15);
        JWidgetsUtil.AllComponents(v, cont);

        // Clears controls left over from an earlier call. Listeners already added to those
        // controls stay registered, so calling this twice on the same container gives each control
        // two listeners.
        storeControls.setSize(0);

        Vector changeListeners = new Vector(v.size());

        for (int n=0; n<v.size(); n++)
        {
            if (v.elementAt(n) instanceof IStoreControl)
            {
                IStoreControl control = (IStoreControl) v.elementAt(n);

                // getStore() is read now. A store set later does not reach these controls.
                control.setStore(getStore());
                control.addChangeListener(
                        new ChangeListener()
                        {
                            public void stateChanged(ChangeEvent e)
                            {
                                setButtonState(true);
                            }
                        }
                );

                storeControls.addElement(control);
            }
        }
    }

    public void setStore(ITransactionalStoreAccess store)
    {
        this.store = store;
    }

    public ITransactionalStoreAccess getStore()
    {
        return store;
    }

    /**
     *
     * @param basePath String
     */
    public void setBasePath(String basePath)
    {
        this.basePath = basePath;
    }

    public String getBasePath()
    {
        return basePath;
    }

    void commit()
    {
        // Controls are written before commit so that their values fall inside the committed
        // transaction. A null store throws NullPointerException here.
        writeDataToStore(store);

        store.commit();

        setButtonState(false);
    }

    void rollBack()
    {
        // The rollback runs before controls are re-read, so they would see the restored values.
        store.rollback();
        readDataFromStore(store);

        setButtonState(false);
    }

    void readDataFromStore(IStoreAccess st)
    {
        for (int n = 0; n < storeControls.size(); n++)
        {
            IStoreControl control = (IStoreControl) storeControls.elementAt(n);
        }
    }

    void writeDataToStore(IStoreAccess st)
    {
        for (int n = 0; n < storeControls.size(); n++)
        {
            IStoreControl control = (IStoreControl) storeControls.elementAt(n);
        }
    }

    //----------- PropertyOkCancel Interface

    public void okBtn_actionPerformed(ActionEvent event)
    {
        commit();
    }

    public void cancelBtn_actionPerformed(ActionEvent event)
    {
        rollBack();
    }

    public void applyBtn_actionPerformed(ActionEvent event)
    { // begin applyBtn.actionPerformed
        for (int n = 0; n < storeControls.size(); n++)
        {
            IStoreControl control = (IStoreControl) storeControls.elementAt(n);
        }
    } // end applyBtn.actionPerformed
}
