/*
 * Shows a dialog for instantiating a project template. It lists the folders under
 * "#templates/custom/" as a two-level tree: category folders at the top and template folders
 * beneath them. Selecting a template shows its description and decides whether OK is enabled.
 * Confirming creates the target directory and asks the application's template engine to fill it
 * from the chosen template folder. It then opens whichever generated source, HTML, XML or text
 * files exist and disposes the window. Widgets are built and assigned by AJNewFromTemplateGUI
 * during construction, before any other method touches them.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import de.synevia.anyj.application.JDialog;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JTextField;

public class AJNewFromTemplate extends AJNewWorkspaceDialog {
    /**
     * Assigned by AJNewFromTemplateGUI.createGui; an empty entry lets the template engine choose
     * the object name.
     */
    JTextField objectNameTxt;

    public AJNewFromTemplate() {
        // Runs first because createGui is what assigns listPanel and the other widget fields used
        // on the next lines.
        initGui();
        listPanel.setTree(true);
        listPanel.setDrawLines(true);
    }

    public void initGui() {
        AJNewFromTemplateGUI gui = new de.synevia.anyj.AJNewFromTemplateGUI();
        gui.createGui(this);
    }

    public static AJNewFromTemplate CreateTplDialog(Frame parent, boolean modal, boolean show) {
        // The panel registers as the dialog's window listener and is initialised before pack; the
        // fixed 500x600 size then replaces the packed size, and with show false the dialog is
        // built but stays hidden.
        JDialog dialog = new JDialog(parent, modal);
        AJNewFromTemplate panel = new AJNewFromTemplate();
        dialog.getContentPane().add("Center", panel);
        dialog.addWindowListener(panel);
        panel.init();
        dialog.pack();
        dialog.setSize(500, 600);
        dialog.setVisible(show);
        return panel;
    }

    public void setInitialSel(String sel) {
        Tracer.This.println("SETTING INITIALSEL:" + sel);
        Tracer.This.println("INDEXOF:" + listPanel.indexOfByString(sel));
        // The string is passed to the binder's targets directly, so listeners react as if the user
        // had picked that entry; a null selection leaves the tree and focus unchanged.
        if (sel != null) {
            listPanel.setSelectedString(sel);
            listPanel.binder().notifyTargets(sel);
            objectNameTxt.requestFocus();
        }
    }

    public Image getImageForBuilder(String imageName, String packageAsPath) {
        // packageAsPath is ignored; images always resolve under "images/" relative to this class.
        // AJNewFromTemplateGUI.getImage locates this method by reflection through its (String,
        // String) signature.
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    public void init() {
        super.init();
        // Double-clicking any entry calls actionOk, which returns at once while OK is disabled, so
        // double-clicking a category folder does nothing.
        listPanel.binderDoubleClick().addTarget(this, "actionOk");
    }

    public boolean isOKEnabled() {
        // Only entries below the top level (depth 2 or more) are templates, so selecting a
        // category alone never enables OK.
        return super.isOKEnabled() && listPanel.getSelectedItem().getDepth() > 1;
    }

    public void fillTemplateBox() {
        File base = new VFile("#templates/custom/");
        // A missing or unreadable base makes list() return null, which the loop condition turns
        // into an empty tree.
        String[] list = base.list();
        for (int n = 0; list != null && n < list.length; n++) {
            File dir = new File(base, list[n]);
            if (dir.isDirectory()) {
                Vector v = fillTemplateBox(dir);
                // The child items are copied from the Vector into an array because the ListItem
                // constructor takes an IListItem array.
                IListItem[] cont = new IListItem[v.size()];
                for (int nn = 0; nn < cont.length; nn++)
                    cont[nn] = (IListItem) v.elementAt(nn);
                ListItem item = new ListItem(dir.getName(), NCApplication.GetImage("lbox-ws"), cont) {
                    public Image getOpenImage() {
                        return NCApplication.GetImage("lbox-ws-open");
                    }
                };
                listPanel.addItem(item);
            }
        }
        listPanel.expandAll();
    }

    public Vector fillTemplateBox(File base) {
        // Returns one item per immediate subdirectory, in whatever order File.list gives; plain
        // files are skipped.
        String[] list = base.list();
        Vector res = new Vector();
        for (int n = 0; list != null && n < list.length; n++) {
            File dir =
                new File(base, list[n]);
            if (dir.isDirectory()) {
                res.addElement(
                    createItem(dir));
            }
        }
        return res;
    }

    public IListItem createItem(File dir) {
        // Toolkit.getImage does not fail on a missing small.gif or big.gif here; a missing file
        // simply yields an image that never loads.
        Image icon =
            Toolkit
                .getDefaultToolkit()
                .getImage(
                    dir.getAbsolutePath()
                        + File.separator
                        + "small.gif");
        Image bigIcon =
            Toolkit
                .getDefaultToolkit()
                .getImage(
                    dir.getAbsolutePath()
                        + File.separator
                        + "big.gif");
        StringBuffer descr = new StringBuffer(2000);
        try {
            FileInputStream in =
                new FileInputStream(dir.getAbsolutePath() +
                    File.separator + "descr.txt");
            DataInputStream din = new DataInputStream(in);
            Vector tmp = new Vector(15);
            // Each line of descr.txt is collected and then re-joined with a trailing "\n", so
            // lines "A" and "B" give "A\nB\n". If the file is missing, the exception is printed
            // and the description stays empty.
            for (String s; (s = din.readLine()) != null; tmp.addElement(s));
            for (int n = 0; n < tmp.size(); n++) {
                descr.append(tmp.elementAt(n).toString() + "\n");
            }
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TPLDescr tpl = new TPLDescr();
        tpl.small = icon;
        tpl.big = bigIcon;
        tpl.desc = descr.toString();
        tpl.display = dir.getName();
        tpl.f = dir;
        // The item shows the folder name and the small icon; the wrapped TPLDescr keeps the folder
        // itself for actionOk.
        return new ListItem(tpl) {
            public String getDisplayString() {
                return ((TPLDescr) wrappedObject()).display;
            }

            public Image getImage() {
                return ((TPLDescr) wrappedObject()).small;
            }
        };
    }

    public Object actionSelChange(Object arg, Object sen) {
        ListItem item = (ListItem) listPanel.getSelectedItem();
        // Depth below 2 means a category or no selection, and neither has a TPLDescr to describe.
        if (item != null && item.getDepth() >= 2) {
            TPLDescr wiz = (TPLDescr) item.wrappedObject();
            description.setText(wiz.desc);
        } else
            description.setText("No Selection");
        okBtn.setEnabled(isOKEnabled());
        return null;
    }

    public Object actionOk(Object arg, Object sen) {
        if (!okBtn.isEnabled()) return null;
        String dir = locationTxt.getText().trim();
        // Trailing separators are stripped, so "/work/proj//" becomes "/work/proj" and the file
        // names built later contain no doubled separator.
        while (dir.endsWith(File.separator))
            dir = dir.substring(0, dir.length() - 1);
        String newDir = dir;
        try {
            // mkdirs returns false when the directory already exists, so the isDirectory check
            // lets an existing directory through.
            if (!new File(newDir).mkdirs() && !new File(newDir).isDirectory())
                throw new Exception("Unable to create " + newDir);
        } catch (Exception e) {
            e.printStackTrace();
            Confirm.UnModalMsg(
                EditApp.App.mainFrame,
                "Can't create",
                new String[] {
                    "Unable to create the project's " + "directory" });
            // On failure the message is shown and the dialog stays open so the user can change the
            // location.
            return null;
        }
        ListItem item = (ListItem) listPanel.getSelectedItem();
        String tplDir =
            ((TPLDescr) item.wrappedObject()).f.getAbsolutePath();
        String objName = objectNameTxt.getText().trim();
        if (objName.length() == 0)
            objName = EditApp.App.getTemplateEngine().instantiateTemplateDir(tplDir, newDir);
        else
            EditApp.App.getTemplateEngine().instantiateTemplateDir(tplDir, newDir, objName);
        // Each of the four files objName plus .java, .html, .xml and .txt is opened only if the
        // template produced it.
        String finam = newDir + File.separator + objName + ".java";
        if (new File(finam).exists()) EditApp.App.openEditorOrShow(finam);
        finam = newDir + File.separator + objName + ".html";
        if (new File(finam).exists()) EditApp.App.openEditorOrShow(finam);
        finam = newDir + File.separator + objName + ".xml";
        if (new File(finam).exists()) EditApp.App.openEditorOrShow(finam);
        finam = newDir + File.separator + objName + ".txt";
        if (new File(finam).exists()) EditApp.App.openEditorOrShow(finam);
        ((Window) getFrame()).dispose();
        return null;
    }
}
