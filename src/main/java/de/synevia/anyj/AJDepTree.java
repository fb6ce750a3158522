/*
 * Panel for a class dependency tree. Its constructor builds the widgets through AJDepTreeGUI,
 * which fills the fields and wires the four buttons, and then seeds the tree with one class node.
 * CalcReverseDependence does not use the panel: it scans compiled classes and records which class
 * files reference each class.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;
import DalbeRen.JUnsafeTable;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import util.ClassFile;

public class AJDepTree extends NCPanel
{
    /**
     * All widget fields stay null until AJDepTreeGUI.createGui assigns them during initGui.
     */
    NCButton unusedBtn;
    NCButton exportBtn;
    NCTextField classField;
    NCButton addBtn;
    NCButton remBtn;
    PropertyFileSel cpField;
    NCTreeBean tree;
    /**
     * Fills result so that each name found among a class file's imports maps to a JUnsafeTable
     * keyed by the paths of the referencing .class files, relative to classesDir. Example:
     * classesDir /c and file /c/a/B.class give baselen 2, so the key is "a/B.class", and an import
     * "x.Y$Z" is filed under "x.Y". When one file refers to the same name twice, the same key is
     * put again, so each file appears once per name.
     */
    public static void CalcReverseDependence(String classesDir, Hashtable result)
    {
        int baselen = new File(classesDir).getAbsolutePath().length();
        Vector files = DirIterator.DirContent(new File(classesDir), ".class");
        for (int n = 0; n < files.size(); n++)
        {
            ClassFile cf = new ClassFile();
            FileInputStream in = null;
            try
            {
                cf.read(new BufferedInputStream(in = new FileInputStream((File)files.elementAt(n)), 10000));
                in.close();
            }
            catch (Exception ex)
            {
                 ex.printStackTrace();
                 if (in != null)
                     try { in.close(); } catch (Exception ex2) { }
            }            
            Vector v = cf.getImports();
            for (int n2 = 0; n2 < v.size(); n2++)
            {
                String s = ((String)v.elementAt(n2));
                int i = s.indexOf("$");
                if(i >= 0)
                    s = s.substring(0, i);
            
                JUnsafeTable toAdd = (JUnsafeTable)result.get(s);
                if(toAdd == null)
                {
                    toAdd = new JUnsafeTable(20);
                    result.put(s, toAdd);
                }
                String finam = ((File)files.elementAt(n)).getAbsolutePath().substring(baselen+1);
                toAdd.put(finam, Boolean.TRUE);
            }            
        }
    }

    public AJDepTree() 
    {
        initGui();
    }

    
    /**
     * createGui must run first, because tree is null until it is assigned there.
     */
    public void initGui()
    {
        new AJDepTreeGUI().createGui(this);
        tree.addItem(new ClassFileNode("editapp.EditApp", "d:\\work\\anyj\\winproject\\classes", JWidgetsUtil.ClasspathLookUp("editapp.EditApp", "d:\\work\\anyj\\winproject\\classes").getAbsolutePath()));
        tree.listCanvas().setTree(true);
        tree.expandNodeAt(0);
    }

    /**
     * Called reflectively by AJDepTreeGUI.getImage; packageAsPath is ignored and the image is
     * loaded from images/ relative to this class.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath)
    {
        return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
    }

    public void addBtn_actionPerformed(ActionEvent evt)
    {
    }

    public void exportBtn_actionPerformed(ActionEvent evt)
    {
    }

    public void remBtn_actionPerformed(ActionEvent evt)
    {
    }

    public void unusedBtn_actionPerformed(ActionEvent evt)
    {
    }


}
