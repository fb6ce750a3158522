package norberia;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;

import synevia.undo.UndoTracker;

// a LayoutableComponent is basically a mask for another component (the wrapped one)
// it can push events and take control over all the glassy things

public interface LayoutableComponent
{
    public void setAssocObject(Copyable assoc);
    public Copyable getAssocObject();

    /**
     * These getters fill the Point or Rectangle passed in rather than return a new one; for sizes,
     * x holds the width and y the height.
     */
    public void getSizeBop(Point p);
    public void setLocationBop(int x, int y);
    public void getLocationBop(Point p);
    public void setBoundsBop(int x, int y, int w, int h);
    public void getBoundsBop(Rectangle r);
    public void selectBop(boolean sel);
    public boolean isSelectedBop();
    public void startUseBop();

    public LayoutableContainer getParentBop();

    public Object getWrappedBop();
    public LayoutableComponent createCloneBop();

    // return the obj to be used for the Property editor
    public Object getPropertyTargetBop();
 
    public UndoTracker getUndoTracker();

    /**
     * True when the wrapped component handled the event itself.
     */
    public boolean canConsumeEvent(AWTEvent e);

}
