package de.synevia.anyj.debugger.dataview;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a map, a collection or an array as a read-only two-column table under a label holding the
 * container's string form. The constructor first lets AJHTViewGUI create the button, table and
 * label and store them in the fields, then installs a model whose cells can never be edited. Each
 * init method replaces the whole data vector.
 */
public class AJHTView extends javax.swing.JPanel
{
    JButton refreshBtn;
    JTable table;
    JLabel title;
    DefaultTableModel model;

    public AJHTView()
    {
        initGui();
        // Must come after initGui, since table is only assigned there.
        model = new DefaultTableModel()
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            } 
        };
        table.setModel(model);
        table.setCellEditor(null);
    }

    public void initMap(Map m)
    {
        title.setText("" + m);
        Object[] titles = new Object[] { "Key", "Value" };
        // Copying the keys into a TreeSet sorts the rows by key; keys that are not mutually
        // comparable make this throw a ClassCastException.
        TreeSet sset = new TreeSet(m.keySet());
        Object[][] vals = new Object[sset.size()][2];
        Iterator it = sset.iterator();
        int n = 0;
        while (it.hasNext())
        {
            Object current = it.next();
            vals[n][0] = current;
            vals[n][1] = m.get(current);
            n++;
        }
        model.setDataVector(vals, titles);
    }

    public void initCollection(Collection sset)
    {
        title.setText("" + sset);
        Object[] titles = new Object[] { "Key", "Value" };
        Object[][] vals = new Object[sset.size()][2];
        Iterator it = sset.iterator();
        int n = 0;
        while (it.hasNext())
        {
            Object current = it.next();
            // Collections have no keys, so the row's position as a string fills the key column:
            // the third element shows "2".
            vals[n][0] = "" + n;
            vals[n][1] = current;
            n++;
        }
        model.setDataVector(vals, titles);
    }

    public void initArray(Object[] arr)
    {
        // Arrays do not override toString, so the title shows the array's type and hash code
        // rather than its elements.
        title.setText("" + arr);
        Object[] titles = new Object[] { "Index", "Value" };
        Object[][] vals = new Object[arr.length][2];
        for (int i = 0; i < arr.length; i++)
        {
            vals[i][0] = i + "";
            vals[i][1] = arr[i];
        }
        model.setDataVector(vals, titles);
    }

    public void initGui()
    {
        new de.synevia.anyj.debugger.dataview.AJHTViewGUI().createGui(this);
    }

    /** public access to the images of this package, used by the GUI builder code. **/
    public java.awt.Image getImageForBuilder(java.lang.String imageName, java.lang.String packageAsPath)
    {
        return de.synevia.runtime.ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    public void refreshBtn_actionPerformed(java.awt.event.ActionEvent evt)
    {
        // Only repaints; the table keeps the rows from the last init call.
        repaint();
    }

    public static void main(String[] args)
    {
        // Opens three demo frames: system properties as a sorted map, a mixed array, and the
        // property keys as a collection.
        JFrame f = new JFrame();
        AJHTView htv = new AJHTView();
        f.getContentPane().add(htv);
        htv.initMap(System.getProperties());
        f.pack();
        f.show();
        f = new JFrame();
        htv = new AJHTView();
        f.getContentPane().add(htv);
        htv.initArray(new Object[] { f, htv, args });
        f.pack();
        f.show();
        f = new JFrame();
        htv = new AJHTView();
        f.getContentPane().add(htv);
        htv.initCollection(System.getProperties().keySet());
        f.pack();
        f.show();
    }
}
