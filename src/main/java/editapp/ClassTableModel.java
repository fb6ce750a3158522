package editapp;

import DalbeRen.JArray;
import DalbeRen.JOrderedCollection;
import DalbeRen.JUnsafeArray;

import de.synevia.anyj.jwidgets.JWArrayTableModel;
import de.synevia.anyj.jwidgets.JWValueEditor;
import de.synevia.anyj.jwidgets.NCTableView;

/**
 * Model to display fields and methods of different classes in a table.
 * 
 */

public class ClassTableModel extends JWArrayTableModel {



    public ClassTableModel(){}

    public ClassTableModel(String file, String clazz, int filter){
        init(file, clazz, filter);
    }

    /**
     * get a List of all index entries corresponding to the selected
     * rows.<br>
     * Note that only applied to Rows, not Columns.
     * 
     * 
     */
    public JOrderedCollection getSelectedIndexEntries(int[] sel){
        JUnsafeArray res = new JUnsafeArray(sel.length);
        for (int n = 0; n < sel.length; n++){
            // Takes the first non-null cell of each selected row, giving one entry per row.
            Object[] line = ((Object[]) lines.at(sel[n]));
            for (int x = 0; x < line.length; x++){
                if (line[x] != null){
                    res.add(((IEWrapper) line[x]).ie);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * get IndexEntry corresponding to row y and column x.
     * 
     */
    public IndexEntry getIEAt(int x, int y) {
        Object[] o = (Object[]) lines.at(y);
        IEWrapper wrap = (IEWrapper) o[x];
        // Null where the class of column x has no member in row y.
        if (wrap == null)
            return null;
        return wrap.ie;
    }

    /**
     * (re-)initialize this TableModel for new file, class and flags.
     * @param file 
     *         file in that context
     * @param clazz 
     *         class for that context
     * @param filter 
     *         filter (bitwise or'ed constants from IndexEntry)
     * 
     */
    public void init(String file, String clazz, int filter){
        SourceBase sb = SourceBase.This();
        IndexEntry ieMain = sb.getPossibleClassDefFor(clazz, file);
        if (ieMain == null)
            ieMain = sb.getPossibleClassDefFor(clazz, null);
        // If no class definition is found, titles and lines keep their previous values.
        if (ieMain == null)
            return; // no option
        // One column per class in this line; the titles come from each class's realClassName.
        IndexEntry[] line = sb.deriveLineFor(ieMain);
        int sizeX = line.length;
        titles = new String[sizeX];
        for (int n = 0; n < sizeX; n++)
            titles[n] = line[n].realClassName();
        lines = new JUnsafeArray(20);
        // Columns are filled from the last to the first. A member whose prototype matches one
        // already placed in a later column goes into that row instead of a new one.
        for (int x = sizeX - 1; x >= 0; x--){
            IndexEntry ie = line[x];
            JArray ja = sb.sortedMethodsAndFieldsOf(ie.realClassName(), ie.realPackage(), filter);
            // Only rows that existed before this column are searched, so two members of the same
            // class never share a row.
            int overideSearchSize = lines.size();
            for (int y = 0; y < ja.size(); y++){
                boolean overidden = false;
                IEWrapper newIEW = new IEWrapper((IndexEntry) ja.at(y));
                for (int sy = 0; sy < overideSearchSize && !overidden; sy++){
                    for (int sx = x + 1; sx < sizeX && !overidden; sx++){
                        IEWrapper iew = (IEWrapper) ((Object[]) lines.at(sy))[sx];
                        if (iew != null && newIEW.ie.isSameProto(iew.ie)){
                            overidden = true;
                            ((Object[]) lines.at(sy))[x] = newIEW;
                            break;
                        }
                    }
                }
                if (!overidden){
                    // Every new row has exactly one non-null cell when created, so
                    // getSelectedIndexEntries always finds an entry.
                    Object[] newRow = new Object[sizeX];
                    newRow[x] = newIEW;
                    lines.add(newRow);
                }
            }
        }
        // Rows were appended starting from the last column; reversing lists the first column's new
        // rows first.
        lines.reverse();
    }
    public JWValueEditor requestEditAt(int x, int y, NCTableView tv){
        return null;
    }
}
