/*
 * Collects a WebLogic home, domain, server name, user and password in a modal dialog and stores
 * them as user properties in the EditApp options. The constructor builds the widgets through
 * AJBea61SetupGUI and then fills them from stored properties. Open sets the version, shows the
 * dialog and, once the dialog closes, stores whatever the fields hold. The Ok handler checks for
 * weblogic.jar under a home subpath that depends on the version and asks whether to proceed if the
 * jar is missing.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AJBea61Setup extends JPanel {
	JTextField username;
	NCButton applyBtn;
	JTextField pwd;
	JTextField domain;
	JTextField servername;
	JLabel pathLabel;
	PropertyFileSel beahome;
	JLabel title;

	/**
	 * Selects which jar path the Ok handler checks, and stays "6.1" until setVersion replaces it.
	 */
	String beaversion = "6.1";

	public AJBea61Setup() {
		super();
		initGui();

		// Fields whose property is absent keep the defaults set by AJBea61SetupGUI, such as
		// "mydomain"; present values are turned into text by string concatenation.
		Hashtable tab = EditApp.App.getOptions().getUserProperties();
		if (tab.get("beahome") != null) {
			beahome.setText("" + tab.get("beahome"));
		}
		if (tab.get("beadomain") != null) {
			domain.setText("" + tab.get("beadomain"));
		}
		if (tab.get("beapwd") != null) {
			pwd.setText("" + tab.get("beapwd"));
		}
		if (tab.get("beauser") != null) {
			username.setText("" + tab.get("beauser"));
		}
		if (tab.get("beaservername") != null) {
			servername.setText("" + tab.get("beaservername"));
		}

	}

	public void initGui() {
		new AJBea61SetupGUI().createGui(this);
	}

	public void setVersion(String version) {
		// Only a version containing "7.0" changes the labels; any other version keeps the 6.1
		// texts but is still stored, and a version containing neither number skips the jar check.
		if (version.indexOf("7.0") >= 0) {
			title.setText("Setup BEA Weblogic 7.0");
			pathLabel.setText("Bea Weblogic 7.0 home [e.g.E:\\bea\\weblogic700]");
		}
		beaversion = version;
	}

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public static void Open(String version) {
		JDialog dlg = new JDialog(EditApp.App.getMainWindow(), "Bea Setup", true);
		AJBea61Setup ajem = new AJBea61Setup();
		dlg.getContentPane().add(ajem);
		ajem.setVersion(version);
		dlg.pack();
		ApplicationHelper.Singleton().centerWindow(dlg);
		dlg.setVisible(true);
		// setVisible on a modal dialog blocks until the dialog is hidden, so this runs after any
		// close, including the window's close control, and stores the current field values.
		ApplyVals(ajem);
	}

	static void ApplyVals(AJBea61Setup ajem) {
		EditApp.App.getOptions().putUserProp("beahome", ajem.beahome.getText());
		EditApp.App.getOptions().putUserProp("beadomain", ajem.domain.getText());
		EditApp.App.getOptions().putUserProp("beapwd", ajem.pwd.getText());
		EditApp.App.getOptions().putUserProp("beaservername", ajem.servername.getText());
		EditApp.App.getOptions().putUserProp("beauser", ajem.username.getText());
	}

	public void applyBtn_actionPerformed(ActionEvent evt) {
		String res = "Yes";
		if (beaversion.indexOf("6.1") >= 0) {
			if (!new File(beahome.getText(), "lib" + File.separator + "weblogic.jar").exists()) {
				res = Confirm.DoModal(
					EditApp.App.getMainWindow(),
					null,
					"Wrong BeaHome specified",
					new String[] {
						"no such file:",
						new File(beahome.getText(), "lib" + File.separator + "weblogic.jar").getAbsolutePath(),
						"Proceed anyway ?" },
					new String[] { "Yes", "Retry" });
			}
		}
		// This check is independent of the one above, so a version string containing both numbers
		// keeps only the second answer.
		if (beaversion.indexOf("7.0") >= 0) {
			if (!new File(beahome.getText(), "server" + File.separator + "lib" + File.separator + "weblogic.jar")
				.exists()) {
				res = Confirm.DoModal(
					EditApp.App.getMainWindow(),
					null,
					"Wrong BeaHome specified",
					new String[] {
						"no such file:",
						new File(beahome.getText(), "server" + File.separator + "lib" + File.separator + "weblogic.jar")
							.getAbsolutePath(),
						"Proceed anyway ?" },
					new String[] { "Yes", "Retry" });
			}
		}

		// Any answer other than "Yes" leaves the dialog open for another edit; on "Yes" the values
		// are stored here and again by Open after the dialog closes.
		if ("Yes".equals(res)) {
			ApplyVals(this);
			((Window) getTopLevelAncestor()).hide();
			((Window) getTopLevelAncestor()).dispose();
		}
	}

}
