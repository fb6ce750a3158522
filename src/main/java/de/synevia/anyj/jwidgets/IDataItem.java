package de.synevia.anyj.jwidgets;

/** represents an object which has a string-based name. for example buttons, fileclasses with names are
    used where the selection is retrieved from the object-data like the 'where' on editors. otherwise all data
    classes are valid.
*/
public interface IDataItem {
    /** object's data. for example the data as a String in a Button */
    public Object dataObject();

}
