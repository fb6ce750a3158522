/*
 * Panel listing watched variables in a tree with add and remove buttons. DBGWatchPanelGUI creates
 * and assigns its components, and both button handlers forward the event to the shared
 * DebuggerMainPanel instance.
 */
package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DBGWatchPanel extends JPanel {
    NCTreeBean watchList;
    JButton remWatchButton;
    JButton addWatchButton;

    public DBGWatchPanel(){
        super();
        initGui();
    }

    public void initGui(){
        new DBGWatchPanelGUI().createGui(this);
    }

    /**
     * Called reflectively by DBGWatchPanelGUI.getImage; the dir argument is ignored and the image
     * is looked up under "images/" relative to this class.
     */
    public Image getImageForBuilder(String name, String dir) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+name);
	}
    
    /** remove watch, handled by the main debugger panel
     */
    public void remWatchButton_actionPerformed(ActionEvent e){
        DebuggerMainPanel.This().remWatchButton_actionPerformed(e);
    }
    /** add watch, handled by the main debugger panel
     */
    public void addWatchButton_actionPerformed(ActionEvent e){
        DebuggerMainPanel.This().addWatchButton_actionPerformed(e);
	}

}
