/*
 * Builds a browser tree node for a class or interface index entry, with an icon chosen by whether
 * the entry is an interface and the entry's own string as its label. For class and interface
 * entries, constructContent fills cont with a fields node first and then one ClassNode per known
 * subclass. The subclasses are sorted by class name and limited by the browser's package prefix
 * filter. A type with no subclasses shows the fields node's own children directly instead.
 */
package editapp;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;

import java.util.Enumeration;

/**
 * Node displaying a Class.<br>
 * Classes are displayed with their derived Classes.
 * 
 */
public class ClassNode extends BasicBrowserNode {

    public ClassNode(IndexEntry entry){
        object = this;
        ie = entry;
        if (ie.isInterface())
            im = NCApplication.GetImage("lbox-interface");
        else
            im = NCApplication.GetImage("lbox-class");
    }

    void constructContent(){
        // derived classes
        if (ie.isClass() || ie.isInterface()){
            JArray v = SourceBase.This().subclassesOf(ie.realClassName(), ie.realPackage(), true);
            // Orders subclasses by className, then by fieldName, both ascending, so children
            // appear alphabetically.
            JArray.QuickSort(v, new ISortFunc() {
                public boolean isGreaterOrEqual(Object first, Object second){
                    int tmp = ((IndexEntry) first).className().compareTo(((IndexEntry) second).className());
                    if (tmp != 0)
                        return tmp > 0;
                    return ((IndexEntry) first).fieldName().compareTo(((IndexEntry) second).fieldName()) >= 0;
                }
            });
            JSet filter = new JSet(10);
            filter.addAll(EditApp.App.jol.getBrowserPackageFilter().elements());
            try{
                FieldsNode fn = new FieldsNode("", ie);
                if (v.size() > 0){
                    // The fields node takes slot 0, so the filter loop below starts at 1 and never
                    // removes it.
                    v.addAt(0, fn);
                    if (filter.size() > 0){
                        for (int n = 1; n < v.size(); n++){
                            String pack = ((IndexEntry) v.at(n)).getPackageName();
                            Enumeration en = filter.enumerate();
                            boolean meets = false;
                            while (en.hasMoreElements()){
                                // Matching is by prefix: a filter entry java keeps both java.util
                                // and javax.swing subclasses.
                                if (pack.startsWith((String) en.nextElement())){
                                    meets = true;
                                    break;
                                }
                            }
                            if (!meets){
                                // Decrementing n after removal makes the next pass check the
                                // element that slid into this slot.
                                v.remAt(n--);
                            }
                        }
                    }
                    // If the filter removed every subclass, cont holds only the fields node itself
                    // rather than its contents.
                    cont = new IListItem[v.size()];
                    cont[0] = (IListItem) v.at(0);
                    for (int n = 1; n < cont.length; n++)
                        cont[n] = new ClassNode((IndexEntry) v.at(n));
                } else{
                    cont = fn.contents();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reports content for every class node, even one with no fields or subclasses.
     */
    public boolean hasContent(){ return true; }

    public String getDisplayString(){
        return ie.toString();
    }

    public static void main(String[] arg){
        try{
            Thread.sleep(10000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
