package editapp;

import DalbeRen.JArray;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;

public class FieldsNode extends BasicBrowserNode {

    /** builds nodes for the sorted methods and fields of class cl
     *  @param cl the classname
     *  @param packageName the package of the class
     *  @return container with method and field nodes
     */
    static IListItem[] methodItemsOf(String cl, String packageName) {
        // Nodes follow the order SourceBase sorts them in, after filtering by Jolanthe.filter.
        JArray v = SourceBase.This().sortedMethodsAndFieldsOf(cl, packageName, Jolanthe.filter);
        IListItem[] cont = new IListItem[v.size()];
        for (int n = 0; n < cont.length; n++)
            cont[n] = new FieldNode((IndexEntry) v.at(n));
        return cont;
    }
    
    public FieldsNode(String s, IndexEntry parent) {
        super(s);
        ie = parent;
        im = NCApplication.GetImage("lbox-category");
    }
    
    public Declaration decl() {
    	return getEntry().decl();
    }

    /** drops the contents, they get rebuilt on the next expansion
     */
    public void itemHasCollapsed() {
        cont = null;
    }

	void constructContent() {
		// Only classes and interfaces get children. For any other entry, cont is left as it was.
		if ((ie.isClass()) || (ie.isInterface())) {
            JArray v = SourceBase.This().sortedMethodsAndFieldsOf(ie.realClassName(), ie.realPackage(), Jolanthe.filter);
            cont = new IListItem[v.size()];
            for (int n = 0; n < cont.length; n++)
                cont[n] = new FieldNode((IndexEntry) v.at(n));
            return;
        }
    }
	
	/**
	 * Always true, so the node can be expanded before its children are built.
	 */
	public boolean hasContent() {
		return true;
	}
}
