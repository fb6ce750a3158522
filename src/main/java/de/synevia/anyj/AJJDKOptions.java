/*
 * An options panel edits the JDK home, compiler file, javadoc path and four library entries (class
 * jar plus source path each), all kept as workspace properties of EditApp.App. Edits stay in the
 * widgets until apply calls writeToSysProps; cancel and the wizard reload the widgets through
 * readFromSysProps. The library list holds LibraryItem objects, and the two shared file selectors
 * show whichever one is selected, with lastSel recording where to save edits back. loadProperty
 * and storeProperty move the twelve keys in toSave through the "JDKAndLibs" stream, and
 * ignoreUpdates stops reloads while a write is in progress.
 */
package de.synevia.anyj;

import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.JWJavaParser;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

import synevia.tools.PropWriter;

public class AJJDKOptions extends NCPanel implements ITabbedPaneDiag {

	NCButton cancelBtn;

	NCButton applyBtn;

	JTabbedPane mainTabbedPane;

	NCButton setJDKBtn;

	PropertyFileSel msHome;

	JCheckBox assertChk;

	NCButton wizBtn;

	NCTextField jdkHome;

	PropertyFileSel javacFile;

	PropertyFileSel libSource;

	PropertyFileSel libClass;

	JList libList;

	PathEditorBean jdocPath;

	DefaultListModel model;

	public AJJDKOptions() {
		// Holds the most recently constructed instance in the static This.
		This = this;
	}

/**
 * AJJDKOptionsGUI builds the widgets first, and everything below uses them. Apply and cancel start
 * disabled; a text change in any of the six path widgets enables both. The checkbox gets no
 * listener here.
 */
public void initGui() {
		new AJJDKOptionsGUI().createGui(this);
		enableApplyButtons(false);
		DocumentListener enableButtons = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) { enableApplyButtons(true); }
			public void insertUpdate(DocumentEvent e) { enableApplyButtons(true); }
			public void changedUpdate(DocumentEvent e) { enableApplyButtons(true); }
		};
		msHome.addDocumentListener(enableButtons);
		javacFile.addDocumentListener(enableButtons);
		jdkHome.addDocumentListener(enableButtons);
		libSource.addDocumentListener(enableButtons);
		libClass.addDocumentListener(enableButtons);
		jdocPath.addDocumentListener(enableButtons);
		applyBtn.setMnemonic('O');
		cancelBtn.setMnemonic('C');
		assertChk.setVisible(false);
	}

	/**
	 * The order of these keys is the stream layout: storeProperty writes and loadProperty reads
	 * one UTF string per key in this order, so inserting or reordering keys misaligns previously
	 * stored data. An unset key is written as "" and read back as unset.
	 */
	static String[] toSave = { "Library.Classes", "Library.Source.Classes",
		"Library.Swing", "Library.Source.Swing",
		"Library.ServletSDK", "Library.Source.ServletSDK",
		"Library.Tools", "Library.Source.Tools",
		"Directory.msdkHome", "File.javac", "Directory.jdkHome",
		"Path.javadoc"
	};

	/**
	 * An empty string read back becomes null, undoing storeProperty's mapping. A failed read is
	 * traced and the loop goes on to the next key, so a short stream logs one failure per missing
	 * key. The finally block refreshes the widgets even when getStream throws.
	 */
	public void loadProperty(PropWriter pw) throws Exception {
		/** Resete alle verwaltenen Pfade und Datein, so da noch keine Klassen geladen sind */
		DebuggerMainPanel.This().resetLoadedClasses();
		try {
			DataInputStream in = pw.getStream("JDKAndLibs");
			for (int i = 0; i < toSave.length; i++) {
				try {
					String key = toSave[i];
					String val = in.readUTF();
					EditApp.App.setWorkspaceProperty(key, val.length() == 0 ? null : val);
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
			}
		} finally {
			readFromSysProps();
		}
	}

	/**
	 * Each key is written independently; a failure on one is traced and the rest are still
	 * written.
	 */
	public void storeProperty(PropWriter pw) throws Exception {
		DataOutputStream out = pw.createStream("JDKAndLibs");
		for (int i = 0; i < toSave.length; i++) {
			try {
				String key = toSave[i];
				String val = EditApp.App.getWorkspaceProperty(key);
				out.writeUTF(val == null ? "" : val);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		}
	}

	/**
	 * packageAsPath and the builder context are ignored; the image is resolved under "images/"
	 * relative to this class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public JTabbedPane getMainTabbedPane() {
		return mainTabbedPane;
	}

	void enableApplyButtons(boolean b) {
		applyBtn.setEnabled(b);
		cancelBtn.setEnabled(b);
	}

	/**
	 * Turns a null property into "" so setText gets no null, e.g. textOf(null) gives "".
	 */
	private static String textOf(Object o) {
		return o == null ? "" : "" + o;
	}

	/**
	 * While true, readFromSysProps and libList_valueChanged return at once; writeToSysProps sets
	 * it for its whole run.
	 */
	boolean ignoreUpdates = false;

	/**
	 * readLibList sets these four to the items it adds, in list order.
	 */
	LibraryItem sys;

	LibraryItem swing;

	LibraryItem servlet;

	LibraryItem tools;

	public static AJJDKOptions This;

	/**
	 * Text typed for the selected item reaches it only on a selection change, so it is copied in
	 * first before saving. Items are then matched by name to their pair of keys; any other name is
	 * skipped.
	 */
	public void writeLibList() {
		LibraryItem it = (LibraryItem) libList.getSelectedValue();
		if (it != null) {
			it.source = libSource.getText();
			it.jar = libClass.getText();
		}
		for (int n = 0; n < model.size(); n++) {
			LibraryItem item = (LibraryItem) model.elementAt(n);
			if (item.name.equals("SystemClasses")) {
				EditApp.App.setWorkspaceProperty("Library.Classes", item.jar);
				EditApp.App.setWorkspaceProperty("Library.Source.Classes", item.source);
			} else if (item.name.equals("Swing")) {
				EditApp.App.setWorkspaceProperty("Library.Swing", item.jar);
				EditApp.App.setWorkspaceProperty("Library.Source.Swing", item.source);
			} else if (item.name.equals("ServletSDK")) {
				EditApp.App.setWorkspaceProperty("Library.ServletSDK", item.jar);
				EditApp.App.setWorkspaceProperty("Library.Source.ServletSDK", item.source);
			} else if (item.name.equals("Tools")) {
				EditApp.App.setWorkspaceProperty("Library.Tools", item.jar);
				EditApp.App.setWorkspaceProperty("Library.Source.Tools", item.source);
			}
		}
	}

	/**
	 * The four path widgets are stored, then read back so they show what the workspace holds. The
	 * library list is saved next, and the properties dialog is updated last, after ignoreUpdates
	 * is cleared.
	 */
	public void writeToSysProps() {
		ignoreUpdates = true;
		EditApp.App.setWorkspaceProperty("Directory.msdkHome", msHome.getText());
		EditApp.App.setWorkspaceProperty("File.javac", javacFile.getText());
		EditApp.App.setWorkspaceProperty("Directory.jdkHome", jdkHome.getText());
		EditApp.App.setWorkspaceProperty("Path.javadoc", jdocPath.getText());
		// Reads the values back so the fields show what the workspace actually stored. A null
		// property shows as an empty field.
		javacFile.setText(textOf(EditApp.App.getWorkspaceProperty("File.javac")));
		jdkHome.setText(textOf(EditApp.App.getWorkspaceProperty("Directory.jdkHome")));
		jdocPath.setText(textOf(EditApp.App.getWorkspaceProperty("Path.javadoc")));
		msHome.setText(textOf(EditApp.App.getWorkspaceProperty("Directory.msdkHome")));
		if (assertChk.isSelected()) {
			JWJavaParser.ResetParser("java14.oos");
		} else {
			JWJavaParser.ResetParser("java14.oos");
		}
		writeLibList();
		ignoreUpdates = false;
		EditApp.App.getOptions().updatePropertiesInPropDiag();
	}

	/**
	 * A fresh list model replaces the old one on every call, and readLibList fills it from the
	 * workspace.
	 */
	public void readFromSysProps() {
		if (ignoreUpdates)
			return;
		msHome.setText(textOf(EditApp.App.getWorkspaceProperty("Directory.msdkHome")));
		javacFile.setText(textOf(EditApp.App.getWorkspaceProperty("File.javac")));
		jdkHome.setText(textOf(EditApp.App.getWorkspaceProperty("Directory.jdkHome")));
		jdocPath.setText(textOf(EditApp.App.getWorkspaceProperty("Path.javadoc")));
		// The checkbox is selected whenever the parser's grammar file is anything other than
		// "java14.oos".
		assertChk.setSelected(!"java14.oos".equals(JWJavaParser.getJavaGrammarFile()));
		model = new DefaultListModel();
		libList.setModel(model);
		readLibList();
	}

	/**
	 * Builds the four fixed entries in the order SystemClasses, Swing, ServletSDK, Tools. A
	 * missing key shows as "".
	 */
	void readLibList() {
		model.removeAllElements();
		model.addElement(sys = new LibraryItem("SystemClasses", textOf(EditApp.App.getWorkspaceProperty("Library.Classes")), textOf(EditApp.App.getWorkspaceProperty("Library.Source.Classes"))));
		model.addElement(swing = new LibraryItem("Swing", textOf(EditApp.App.getWorkspaceProperty("Library.Swing")), textOf(EditApp.App.getWorkspaceProperty("Library.Source.Swing"))));
		model.addElement(servlet = new LibraryItem("ServletSDK", textOf(EditApp.App.getWorkspaceProperty("Library.ServletSDK")), textOf(EditApp.App.getWorkspaceProperty("Library.Source.ServletSDK"))));
		model.addElement(tools = new LibraryItem("Tools", textOf(EditApp.App.getWorkspaceProperty("Library.Tools")), textOf(EditApp.App.getWorkspaceProperty("Library.Source.Tools"))));
		libList.setSelectedIndex(0);
	}

	public void assertChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void setJDKBtn_actionPerformed(ActionEvent event) {
		wizBtn_actionPerformed(event);
	}

	int lastSel = -1;

	/**
	 * The selectors' text is saved into the previously selected item before the newly selected
	 * item is shown. For example, moving from index 0 to 2 stores the widgets into SystemClasses,
	 * then shows ServletSDK's source and jar. A selection of -1 saves but shows nothing, and it
	 * becomes the new lastSel.
	 */
	public void libList_valueChanged(ListSelectionEvent event) {
		if (ignoreUpdates)
			return;
		int i = libList.getSelectedIndex();
		if (lastSel >= 0 && lastSel < model.size()) {
			LibraryItem sel = (LibraryItem) model.elementAt(lastSel);
			sel.source = libSource.getText();
			sel.jar = libClass.getText();
		}
		if (i >= 0 && i < model.size()) {
			LibraryItem sel = (LibraryItem) model.elementAt(i);

			libSource.setText(sel.source);
			libClass.setText(sel.jar);
		}
		lastSel = i;
	}

	/**
	 * After the JDK reset, the widgets are reloaded and the buttons disabled, since nothing is
	 * pending any more.
	 */
	public void wizBtn_actionPerformed(ActionEvent event) {
		EditApp.App.jol.menuTools_resetJDK(null, null);
		readFromSysProps();
		enableApplyButtons(false);
	}

	/**
	 * Discards pending edits by reloading every widget from the workspace.
	 */
	public void cancelBtn_actionPerformed(ActionEvent event) {
		readFromSysProps();
		enableApplyButtons(false);
	}

	/**
	 * The debugger's loaded classes are reset after the write, so they no longer reflect the old
	 * paths.
	 */
	public void applyBtn_actionPerformed(ActionEvent event) {
		writeToSysProps();
		enableApplyButtons(false);
		DebuggerMainPanel.This().resetLoadedClasses();
	}
}
