/*
 * Shows a modal prompt and returns the text typed into it: GetComment builds a dialog around this
 * panel and waits until a button closes it. The panel's widgets and button wiring come from
 * CVSCommentDiagGUI.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class CVSCommentDiag extends JPanel {
	public static String GetComment()
	{
		JDialog dialog = new JDialog(EditApp.App.getMainWindow(), "CVS Commit", true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		CVSCommentDiag ccd = new CVSCommentDiag();
		dialog.getContentPane().add(ccd);
		dialog.pack();
		JWidgetsUtil.CenterWindow(dialog, dialog.getSize());
		dialog.show();
		// show() on a modal dialog blocks until the dialog is disposed, so result is read
		// afterwards; it stays null when Cancel or the window's close control ends the dialog.
		return ccd.result;
	}
	
	public CVSCommentDiag()
	{
		initGui();
	}
	
	
	public void initGui() {
		CVSCommentDiagGUI gui = new CVSCommentDiagGUI();
		gui.createGui(this);
	}
	JEditorPane txtTxt;
	JButton okBtn;
	JButton cancelBtn;
	String result;

	//###### GEN-BEGIN[VJMethods.CVSCommentDiag]
public Image getImageForBuilder(String imageName, String packageAsPath) {
		// packageAsPath is ignored; the image is looked up as "images/" plus the name, relative to
		// this class.
		return ApplicationHelper.Singleton().getImage(getClass(), new StringBuffer().append("images/").append(imageName).toString());
	}
	public void okBtn_actionPerformed(ActionEvent evt) {
		result = txtTxt.getText();
		((Window)getTopLevelAncestor()).dispose();
	}
	public void cancelBtn_actionPerformed(ActionEvent evt) {
		((Window)getTopLevelAncestor()).dispose();		
	}
	//###### GEN-END
}
