package de.synevia.anyj.jwidgets;

/** context passed through events in the system coming from a selection. allows access to all
    items with at(i).
*/
public interface ISelectedContext {
    /**
     * Valid indices for at run from 0 to size() minus one.
     */
    public int size() ;
    public Object at(int i);
}
