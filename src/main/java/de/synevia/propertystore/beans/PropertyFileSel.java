package de.synevia.propertystore.beans;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.propertystore.IStoreAccess;
import de.synevia.propertystore.IStoreControl;
import de.synevia.util.NCStringUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class shows the name of a file or directory.
 */
public class PropertyFileSel extends JPanel implements IStoreControl
{
    /**
     * dirTxt and chooseDirBtn are set by PropertyFileSelGUI.createGui during construction. Most
     * methods below dereference them.
     */
    JTextField dirTxt;
    JButton chooseDirBtn;
    String acceptedExtensions = "";
    String fileToSearch = null;
    String label;
    IStoreAccess store;
    String dataPath;

    // contains all items if this is set
    JListPanel mirror;

    // the document listener that keeps the mirror up to date
    DocumentListener mirrorListener;

    // maps each added ChangeListener to the PropertyChangeListener registered for it
    HashMap changeListeners = new HashMap();

    /**
     * sets a javax.swing.event.DocumentListener
     *
     * @param cl DocumentListener
     */
    public void addDocumentListener(DocumentListener cl)
    {
        dirTxt.getDocument().addDocumentListener(cl);
    }

    /**
     *
     * @param cl DocumentListener
     */
    public void removeDocumentListener(DocumentListener cl)
    {
        dirTxt.getDocument().removeDocumentListener(cl);
    }

    /**
     *
     * @param cl ChangeListener
     */
    public void addChangeListener(final ChangeListener cl)
    {
        // The listener fires on bound property changes of the text field, and the
        // PropertyChangeEvent is the ChangeEvent's source. Text edits are reported through
        // addDocumentListener instead.
        PropertyChangeListener pcl;
        dirTxt.addPropertyChangeListener
                ( pcl = new PropertyChangeListener()
                  {
                      public void propertyChange(PropertyChangeEvent e)
                      {
                          cl.stateChanged(new ChangeEvent(e));
                      }
                  }
        );
        changeListeners.put(cl, pcl);
    }

    /**
     *
     * @param cl ChangeListener
     */
    public void removeChangeListener(final ChangeListener cl)
    {
        PropertyChangeListener pcl = (PropertyChangeListener) changeListeners.remove(cl);
        if (pcl != null)
            dirTxt.removePropertyChangeListener(pcl);
    }

    /**
     * Each call replaces the previously added mirror document listener. The listener reads the
     * final parameter, not the field.
     */
    public void setMirror(final JListPanel mirror)
    {
        this.mirror = mirror;
        if (mirrorListener != null)
            removeDocumentListener(mirrorListener);
        addDocumentListener
                (mirrorListener = new DocumentListener()
                 {
                     // Insertions and removals both go to changedUpdate, so every text change
                     // rebuilds the mirror list.
                     public void removeUpdate(DocumentEvent e)
                     {
                         changedUpdate(e);
                     }

                     public void insertUpdate(DocumentEvent e)
                     {
                         changedUpdate(e);
                     }

                     public void changedUpdate(DocumentEvent e)
                     {
                         if (mirror != null)
                         {
                             // The text is split on the platform path separator. For example,
                             // "a.jar:lib" on Unix gives the two entries "a.jar" and "lib", and
                             // each one is replaced in place by a ListItem.
                             Vector v =
                                NCStringUtilities.SplitSeparatedString(File.
                                    pathSeparator, dirTxt.getText());

                             // Entry into List as String, or make new ListItem class?
                             for (int n = 0; n < v.size(); n++)
                             {
                                 v.setElementAt(new ListItem(v.elementAt(n)), n);
                             }
                             mirror.setList(v, 0, -1);
                             mirror.repaint();
                         }
                     }
                 }
        );
    }

    public JListPanel getMirror()
    {
        return mirror;
    }

    /**
     * Sets tooltips for this and all child components.
     *
     * @param s String
     */
    public void setToolTipText(String s)
    {
        super.setToolTipText(s);
        // Only JComponent children can take a tooltip, so other children are skipped.
        for (int n = 0; n < countComponents(); n++)
        {
            if (getComponent(n) instanceof JComponent)
                ((JComponent) getComponent(n)).setToolTipText(s);
        }
    }

    /**
     * Distribute focus listener to both components.
     *
     * @param li FocusListener
     */
    public void addFocusListener(FocusListener li)
    {
        // While dirTxt is still null the panel itself gets the listener. Afterwards both children
        // get it and the panel gets none.
        if (dirTxt != null)
        {
            dirTxt.addFocusListener(li);
            chooseDirBtn.addFocusListener(li);
        }
        else
            super.addFocusListener(li);
    }

    public void replaceSelection(String s)
    {
        dirTxt.replaceSelection(s);
    }


    /**
     * Constructs the text field and the select button.
     */
    public PropertyFileSel()
    {
        // This must run in the constructor, because nearly every method relies on the fields that
        // createGui sets.
        initGui();
    }

    public void initGui()
    { // begin initGui
        PropertyFileSelGUI gui = new PropertyFileSelGUI();

        gui.createGui(this);
    } // end initGui

    /**
     * Reads its data from the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void readData(IStoreAccess store)
    {
        // The text field shows whatever the store returns for dataPath.
        dirTxt.setText(store.getValue(dataPath));
    }

    /**
     * Writes its data back to the store (using the passed store and its dataPath).
     *
     * @param store IStoreAccess
     */
    public void writeData(IStoreAccess store)
    {
        store.setValue(dataPath, dirTxt.getText());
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

    /**
     * Name of the file to search.
     *
     * @param fileToSearch String
     */
    public void setFileToSearch(String fileToSearch)
    {
        this.fileToSearch = fileToSearch;
    }

    public String getFileToSearch()
    {
        return fileToSearch;
    }

    /**
     * Names of accepted file extensions, passed on to the select dialog.
     *
     * @param acceptedExtensions String
     */
    public void setAcceptedExtensions(String acceptedExtensions)
    {
        this.acceptedExtensions = acceptedExtensions;
    }

    public String getAcceptedExtensions()
    {
        return acceptedExtensions;
    }

    /**
     * This is used as label in the dialog.
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * getText/setText can be used to access the text component directly.
     */
    public String getText()
    {
        return dirTxt.getText();
    }

    /**
     * getText/setText can be used to access the text component directly.
     */
    public void setText(String s)
    {
        dirTxt.setText(s);
    }

    /**
     * Set the enabled state of all internal components.
     *
     * @param b boolean
     */
    public void setEnabled(boolean b)
    {
        // Only the children are switched; the panel's own enabled flag stays as it is. isEnabled
        // reports the text field's state.
        dirTxt.setEnabled(b);
        chooseDirBtn.setEnabled(b);
    }

    public boolean isEnabled()
    {
        return dirTxt.isEnabled();
    }

    /**
     * Define here what to do when a file or directory has been
     * choosen with the dialog and has to be set in the text field.
     *
     * @param s String
     */
    public void setTextAfterChoosing(String s)
    {
        // Subclasses override this to change how a chosen path is written into the field.
        dirTxt.setText(s);
    }

    /**
     * Define here what to do if the file or directory select dialog
     * pops up to initialize it properly.
     *
     * @return String
     */
    public String getTextBeforeChoosing()
    {
        // Subclasses override this to change the value the dialog starts from.
        return dirTxt.getText();
    }

    /**
     * This implements the action on the directory select button of this component.
     * The current value of the directory name field is used as default.
     * If the dialog is confirmed, then the resulting directory name is set via setTextAfterChoosing.
     *
     * @param event ActionEvent
     */
    public void chooseDirBtn_actionPerformed(ActionEvent event)
    {
        // Inside a Dialog, the dialog's owners are followed up to the first non-dialog, because
        // SelectDirModal takes a Frame. The cast needs that owner to be a Frame or null.
        Component frame = getTopLevelAncestor();
        while (frame instanceof Dialog)
            frame = frame.getParent();
        File f = AJDirSelector.SelectDirModal((Frame) frame, (String) null, label, "",
                                              getTextBeforeChoosing(), getAcceptedExtensions());
        // A null result means the dialog was cancelled, and the text stays unchanged.
        if (f != null)
            setTextAfterChoosing(f.getAbsolutePath());
    }
}
