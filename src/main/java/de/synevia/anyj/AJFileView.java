/*
 * Panel holding a file tree and two toggle buttons. AJFileViewGUI fills in the buttons and
 * fileList, a click on either button calls EditApp.App.updateDirTree, and expandFiles and showAll
 * report the two toggle states.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class AJFileView extends JPanel {
    JToggleButton expandFilesBtn;
    JToggleButton showAllBtn;
    NCTreeBean fileList;
    
    public AJFileView() {
        initGui();
        // setSelected fires no action event, so the panel starts with the expand toggle on without
        // calling updateDirTree.
        expandFilesBtn.setSelected(true);
    }
    
    public void initGui() {
        new AJFileViewGUI().createGui(this);
    }
    
    public Image getImageForBuilder(String imageName, String packageAsPath) {
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }
    
    public NCTreeBean getFileList()
    {
        return this.fileList;
    }
    
    public void expandFilesBtn_actionPerformed(ActionEvent evt) {
        EditApp.App.updateDirTree();
    }
    
    public void showAllBtn_actionPerformed(ActionEvent evt) {
        EditApp.App.updateDirTree();
    }
    public boolean expandFiles() {
        return expandFilesBtn.isSelected();
    }
    
    /**
     * Changes only the toggle state; no refresh follows, because setSelected does not trigger
     * expandFilesBtn_actionPerformed.
     */
    public void setExpandFiles(boolean expanded) {
        expandFilesBtn.setSelected(expanded);
    }
    
    public boolean showAll() {
        return showAllBtn.isSelected();
    }
    
}
