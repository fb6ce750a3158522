/*
 * Panel showing evaluation results in a tree with clear and remove buttons. DBGEvalPanelGUI builds
 * and wires its components, and both button handlers pass the event on to the shared
 * DebuggerMainPanel instance.
 */
package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DBGEvalPanel extends JPanel {
    /**
     * Set by DBGEvalPanelGUI.createGui; stays null if building fails before the assignment.
     */
    NCTreeBean evalTree;
    
    JButton clearEvalBtn;
    JButton remEvalButton;

    public DBGEvalPanel(){
        super();
        initGui();
    }

    public void initGui(){
         new DBGEvalPanelGUI().createGui(this);
    }
    
	public Image getImageForBuilder(String name, String dir) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+name);
	}
    
    public void clearEvalBtn_actionPerformed(ActionEvent e){
        DebuggerMainPanel.This().clearEvalBtn_actionPerformed(e);
    }
	public void remEvalButton_actionPerformed(ActionEvent e){
		DebuggerMainPanel.This().remEvalButton_actionPerformed(e);
	}
}
