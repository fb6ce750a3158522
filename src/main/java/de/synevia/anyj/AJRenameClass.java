/*
 * Renames a Java class in the workspace. After the inherited replace step runs, it renames the
 * source file named after the class and keeps any open editor and the source index in step. The
 * class to rename may be preset through setClazzIE or is looked up by its old name.
 */
package de.synevia.anyj;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Renames a class: replaces its references and renames its source file.
 */
public class AJRenameClass extends AJSemanticFind {

    IndexEntry clazzIE = null;

    /**
     * The GUI must exist before super.init(), and the class-reference box is ticked before the
     * first search. That search is queued with invokeLater, so it runs after initGui returns and
     * pending events are handled.
     */
    public void initGui() {
        AJRenameClassGUI gui = new AJRenameClassGUI();
        gui.createGui(this);
        super.init();
        classRefChk.setSelected(true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                actionProcess(null, null);
            }
        });
    }

    /**
     * Matches the getImageForBuilder(String, String) signature that AJProjectWizardGUI.getImage
     * looks up by reflection. pack is ignored, and the file is loaded from images/ relative to
     * this class.
     */
    public Image getImageForBuilder(String name, String pack) {
        return  ApplicationHelper.Singleton().getImage(this.getClass(), "images/"+name);
    }

    public void setClazzIE(IndexEntry ie) {
        clazzIE = ie;
    }

    public IndexEntry getClazzIE() {
        return clazzIE;
    }

    protected void replaceAll() {
        super.replaceAll();
        String oldName = toSearch;
        String newName = getReplaceText();
        // A preset clazzIE is used as is; otherwise the lookup result is stored and reused by
        // later calls.
        if (clazzIE == null) {
            clazzIE = SourceBase.This().getPossibleClassDefFor(oldName, null);
        }
        if (clazzIE == null) {
            Confirm.ModalMsg("No File renamed", "No File "+oldName+".java found.");
        } else {
            File f = new File(clazzIE.fileString());
            if(!f.getName().equals(oldName+".java")) {
                return;// only rename a source file named after the class
            }

            EditFrame fr = EditApp.App.getEditFrameIfPresent(f);
            // Saving first writes the editor's unsaved edits to the file before the file is moved.
            if (fr != null) {
                fr.save();
            }
            File newF = new File(f.getParent(), newName+".java");
            if (!f.renameTo(newF)) {
                Confirm.ModalMsg("File renaming failed", "Check for OS locks:" + f.getAbsolutePath());
            } else {
                // The index is updated for both the old and the new path, and an open editor is
                // then pointed at the renamed file.
                SourceBase.This().update(f.getAbsolutePath());
                SourceBase.This().update(newF.getAbsolutePath());
                if (fr != null) {
                    fr.load(newF);
                    fr.getDocument().repaint();
                }
            }
        }
    }
}
