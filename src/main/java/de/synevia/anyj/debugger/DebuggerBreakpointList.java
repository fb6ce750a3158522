package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

/**
 * GUI for the Debuggers Breakpoint list
 */
public class DebuggerBreakpointList extends JPanel{

	NCButton clearAllBPBtn;

	NCButton removeBPBtn;

	NCTreeBean breakPointsList;

	/**
	 * All button actions are forwarded here, so it must be set before any button is clicked.
	 */
	DebuggerMainPanel dmPanel;

	/**
	 * The main panel is stored before initGui, so the forwarding target exists once the buttons
	 * do.
	 */
	public DebuggerBreakpointList (DebuggerMainPanel main) {
		dmPanel=main;
		initGui();
	}

	public void initGui() {
		new DebuggerBreakpointListGUI().createGui(this);
	}

	/** return the breakpoint tree
	 */
	public NCTreeBean getBreakPointsList() {
		return breakPointsList;
	}
	/** clear all button
	 */
	public NCButton getClearAllBPBtn() {
		return clearAllBPBtn;
	}
	/** remove breakpoint button
	 */
	public NCButton getRemoveBPBtn() {
		return removeBPBtn;
	}

	/**
	 * Found by reflection in DebuggerBreakpointListGUI.getImage, so it must stay public with
	 * (String, String). dir is ignored.
	 */
	public Image getImageForBuilder(String name, String dir) {
		return ApplicationHelper.Singleton().getImage(getClass(),
				"images/" + name);
	}

	/** Action. Remove all breakpoints */
	public void clearAllBPBtn_actionPerformed(ActionEvent e) {
		dmPanel.clearAllBPBtn_actionPerformed(e);
	}
	/** Action. remove a single breakpoint */
	public void removeBPBtn_actionPerformed(ActionEvent e) {
		dmPanel.removeBPBtn_actionPerformed(e);
	}
}
