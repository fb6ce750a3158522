/*
 * Contract for a layout document: it lists and instantiates available classes, adds wrapped
 * components, and tracks a selection that it can align, group, snap, clone, delete and restack. It
 * also exposes the root container, a persistence writer, a binder and an undo tracker.
 */
package norberia;

import de.synevia.anyj.jwidgets.Binder;

import java.awt.Image;
import java.util.Vector;

import synevia.undo.UndoTracker;

public interface ILayoutDoc
{
    public String[] availableClasses();
    public Object instantiate(String classname);
    /**
     * Pairs the object to factor with an associated Copyable and returns its layoutable wrapper.
     */
    public LayoutableComponent addNewComponent(Object classtofactor, Copyable asssocObj);
    public LayoutableComponent[]  selectedComponents();
    public String[] getPossibleValues(Class type);
    public boolean canConvertFromString(Class type);
    
    public void snapToGrid();
    public void setSelected(LayoutableComponent comp, boolean sel);
    public void deselect();
    public void group();
    public void ungroup();
    public void alignSize(int how);
    public void alignTopMost();
    public void alignBottomMost();
    public void alignLeftMost();
    public void alignRightMost();
    public void alignCenter(boolean vertical);
    public void pasteClipboard();
    public void cloneSelected();
    public void deleteSelected();
    public void selectedToFront();
    public void selectedToBack();
    
    public void addTarget(Object comp, String name);
    public Binder binder();

    /**
     * Fills the caller's vector instead of returning a new collection.
     */
    public void allComponents(Vector vec);


    public Object getImageWrapper(Image img);
    
    public IGUIPersistence getGUIPersistence();
    public LayoutableContainer getRoot();
    public UndoTracker getUndoTracker();
    
}
