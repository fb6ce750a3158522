/*
 * Holds the Debug & Run options panel, which manages named run configurations. Each configuration
 * is a string array of name, class argument, main class, working directory, applet flag and
 * check-box flag, kept in a table and a combo box. Any field edit enables Apply and Cancel. Apply
 * saves the shown fields into the selected configuration, writes everything to the
 * "Debugger11Plugin" stream under "tmp" and registers a run and a debug service for each
 * configuration; Cancel reloads that stream, so it goes back to the last apply. The addOrRun
 * methods find or create a configuration for a class and start it through the debugger plugin.
 */
package de.synevia.anyj;

import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.gui.ListSelector;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import alvatix.JEBasicService;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.DebuggerPlugin;

/** UI-Properties for Debugging and Running.
 */
public class AJRunDebug extends NCPanel implements ITabbedPaneDiag {
	/**
	 * Set by the constructor to the most recently built panel, so other code can reach it
	 * statically.
	 */
	public static AJRunDebug This;
	NCButton runBtn, execBtn, applyBtn, cancelBtn;
	JTabbedPane tabbedPane;
	NCCheckBox intBox, classicBox, bootcpBox;
	NCTextField execLineFld;
	PathEditorBean classpath;
	NCCheckBox chkBox;
	JCheckBox appletChk;
	NCButton removeBtn, addBtn;
	JComboBox configCombo;
	NCButton selectMainBtn;
	NCTextField debugLineFld, mainClassFld;
	AJEnvFileTextField workingDirFld;

	public AJRunDebug() {
		initGui();
		This = this;
	}

	/**
	 * True while loadProperty fills the combo box, so the item events fired by removeAllItems,
	 * addItem and setSelectedItem do not run configCombo_itemStateChanged against a half-loaded
	 * table.
	 */
	boolean isInit = false;

	/**
	 * The GUI builder must run first, because it creates every widget that the listeners below are
	 * attached to.
	 */
	public void initGui() {
		(new AJRunDebugGUI()).createGui(this);

		// One shared listener marks the panel dirty on any text change in the five fields below.
		DocumentListener enableButtons = new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}

			public void insertUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}

			public void changedUpdate(DocumentEvent e) {
				enableApplyButtons(true);
			}
		};

		chkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableApplyButtons(true);
			}
		});

		bootcpBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableApplyButtons(true);
			}
		});
		classicBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableApplyButtons(true);
			}
		});
		intBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableApplyButtons(true);
			}
		});

		execLineFld.addDocumentListener(enableButtons);
		classpath.addDocumentListener(enableButtons);
		mainClassFld.addDocumentListener(enableButtons);
		debugLineFld.addDocumentListener(enableButtons);
		workingDirFld.addDocumentListener(enableButtons);

		// Runs are started through the registered services and addOrRun, so these two buttons stay
		// hidden.
		runBtn.setVisible(false);
		execBtn.setVisible(false);

		applyBtn.setMnemonic('O');
		cancelBtn.setMnemonic('C');

		// On Linux the classic box is forced off and cannot be changed.
		if (Platforms.IsLinux()) {
			classicBox.setEnabled(false);
			classicBox.setSelected(false);
		}
	}

	public String getRuntimeClassPath() {
		return classpath.getText();
	}

	public void setRuntimeClasspath(String cp) {
		classpath.setText(cp);
	}

	public NCButton getRunBtn() {
		return runBtn;
	}

	public NCButton getExecBtn() {
		return execBtn;
	}

	public NCCheckBox getChkBox() {
		return chkBox;
	}

	public PathEditorBean getClasspath() {
		return classpath;
	}

	public AJEnvFileTextField getWorkingDirFld() {
		return workingDirFld;
	}

	public NCTextField getMainClassFld() {
		return mainClassFld;
	}

	public NCTextField getExecLineFld() {
		return execLineFld;
	}

	public NCTextField getDebugLineFld() {
		return debugLineFld;
	}

	/**
	 * Snapshot of the configuration last shown or applied; element 0 is the name that
	 * configCombo_itemStateChanged uses to save edits back under the previously selected entry.
	 */
	String[] cancelConfig = { "empty", "empty", "empty", "empty", "false" };

	/**
	 * Builds a six-element array in configuration order: combo name, class argument, main class,
	 * working directory, applet flag and check-box flag, with both flags as "true" or "false".
	 */
	String[] getConfig() {
		return new String[] { "" + configCombo.getSelectedItem(), debugLineFld.getText(), mainClassFld.getText(),
				workingDirFld.getText(), "" + appletChk.isSelected(), "" + chkBox.isSelected() };
	}

	public Enumeration getConfigs() {
		return configs.elements();
	}

	/**
	 * Drops all configurations and breakpoints, leaves a single "Default" configuration with the
	 * check box on and an empty classpath, and applies at once so the reset is written to the
	 * stream.
	 */
	public void reset() {
		cancelConfig = new String[] { "Default", "", "", "", "false" };
		configs = new JUnsafeTable(11);
		configCombo.removeAllItems();
		createConfig("Default");
		chkBox.setSelected(true);
		DebuggerPlugin.This().clearBreakpoints();
		classpath.setText("");
		DebuggerPlugin.This().insertDefaults();
		applyBtn_actionPerformed(null);
	}

	/**
	 * Maps a configuration name to its array; a later put with the same name replaces the entry.
	 */
	JUnsafeTable configs = new JUnsafeTable(11);

	/**
	 * Ignores a null name or the text "null", which string concatenation of an empty combo
	 * selection produces. Otherwise it overwrites s[0] with the key so the array and the key
	 * always agree.
	 */
	void addConfig(String name, String[] s) {
		if (name == null || "null".equals(name)) {
			return;
		}
		s[0] = name;
		configs.put(name, s);
	}

	public void createAndAddConfig(String name, String[] s) {
		createConfig(name);
		applyConfig(s, true);
	}

	/**
	 * Copies an array into the fields. A shorter array keeps the current applet box when it has no
	 * element 4, and sets the check box to true when it has no element 5.
	 */
	void applyConfig(String[] s, boolean setSelection) {
		if ("null".equals(s[0]))
			return;
		if (setSelection)
			configCombo.setSelectedItem(s[0]);
		debugLineFld.setText(s[1]);
		mainClassFld.setText(s[2]);
		workingDirFld.setText(s[3]);
		if (s.length > 4)
			appletChk.setSelected("true".equals(s[4]));
		if (s.length > 5)
			chkBox.setSelected("true".equals(s[5]));
		else
			chkBox.setSelected(true);
	}

	public void enableApplyButtons(boolean b) {
		applyBtn.setEnabled(b);
		cancelBtn.setEnabled(b);
	}

	public java.awt.Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	/**
	 * Reverts unapplied edits by reloading the stream that ok() last wrote; loadProperty then
	 * applies and writes again.
	 */
	void cancel() {
		try {
			loadProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").getStream("Debugger11Plugin"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean useBootCP() {
		return bootcpBox.isSelected();
	}

	public boolean useClassic() {
		return classicBox.isSelected();
	}

	public boolean useXIntOnDebug() {
		return intBox.isSelected();
	}

	/**
	 * First saves the shown fields into the selected configuration, then persists the panel and
	 * rebuilds the "Run Class" services. Each configuration s gets two services that select s in
	 * the combo, which loads its fields, and then call runExec or runDebugger.
	 */
	public void ok() throws Exception {
		try {
			String[] conf = getConfig();
			addConfig(conf[0], conf);
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
		try {
			storeProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").createStream("Debugger11Plugin"));
			EditApp.ServReg.remCategory("Run Class");
			for (Enumeration en = configs.keys(); en.hasMoreElements();) {
				final String s = (String) en.nextElement();
				final String[] conf = (String[]) configs.get(s);
				EditApp.ServReg.addService(new JEBasicService("Run Class", s, 1) {
					public boolean canProcess(Object selection, Object selector) {
						return true;
					}

					public void doProcess(Object selection, Object selector) {
						configCombo.setSelectedItem(s);
						DebuggerPlugin.This().runExec();
					}
				});
				EditApp.ServReg.addService(new JEBasicService("Run Class", s + " (Debug)", 1) {
					public boolean canProcess(Object selection, Object selector) {
						return true;
					}

					public void doProcess(Object selection, Object selector) {
						configCombo.setSelectedItem(s);
						DebuggerPlugin.This().runDebugger();
					}
				});
			}
			// Tells listeners that the service list has been rebuilt.
			EditApp.App.binderApplication().notifyTargets("servicesChanged");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void storeProperty(PropWriter pw) throws Exception {
		DataOutputStream dos = pw.createStream("Debugger11Plugin");
		storeProperty(dos);
	}

	/**
	 * Stream layout, which loadProperty must read in the same order: five text fields, an empty
	 * string and true; the count and, per configuration, elements 0 to 3 plus "separator"; the
	 * selected name; the boot classpath and classic flags; the count and (name, applet flag,
	 * "separator") per configuration; the interpreter flag; the count and (name, check-box flag,
	 * "separator") per configuration.
	 */
	public void storeProperty(DataOutputStream dos) throws Exception {
		dos.writeUTF(mainClassFld.getText()); // mainclass
		dos.writeUTF(workingDirFld.getText()); // working dir
		dos.writeUTF(debugLineFld.getText()); // argument
		dos.writeUTF(execLineFld.getText()); // exec line
		dos.writeUTF(classpath.getText()); // classpath
		dos.writeUTF("");
		dos.writeBoolean(true);

		DataOutputStream out = dos;
		out.writeInt(configs.size());
		for (Enumeration en = configs.keys(); en.hasMoreElements();) {
			String s = (String) en.nextElement();
			String[] conf = (String[]) configs.get(s);
			for (int n = 0; n < 4; n++)
				out.writeUTF(conf[n]);
			out.writeUTF("separator");
		}
		out.writeUTF("" + configCombo.getSelectedItem());
		out.writeBoolean(bootcpBox.isSelected());
		out.writeBoolean(classicBox.isSelected());

		// applet flag per config
		out.writeInt(configs.size());
		for (Enumeration en = configs.keys(); en.hasMoreElements();) {
			String s = (String) en.nextElement();
			String[] conf = (String[]) configs.get(s);
			out.writeUTF(s);
			out.writeUTF("" + conf[4]);
			out.writeUTF("separator");
		}

		out.writeBoolean(intBox.isSelected());

		// chkBox state per config
		out.writeInt(configs.size());
		for (Enumeration en = configs.keys(); en.hasMoreElements();) {
			String s = (String) en.nextElement();
			String[] conf = (String[]) configs.get(s);
			out.writeUTF(s);
			// Arrays with only five elements are written as "true", the same default that
			// applyConfig uses.
			if (conf.length > 5)
				out.writeUTF("" + conf[5]);
			else
				out.writeUTF("true");
			out.writeUTF("separator");
		}
	}

	public void loadProperty(PropWriter pw) throws Exception {
		DataInputStream dis = pw.getStream("Debugger11Plugin");
		loadProperty(dis);
	}

	/**
	 * Reads the layout written by storeProperty. Each section after the boot classpath flag is
	 * read inside its own try, so a stream that ends early keeps classic on, the interpreter box
	 * off, and the flags already set.
	 */
	public void loadProperty(DataInputStream dis) throws Exception {
		Tracer.This.println("AJRunDebug::loadProperty ------------------------------------------------------");
		isInit = true;
		try {
			mainClassFld.setText(dis.readUTF()); // mainclass
			workingDirFld.setText(dis.readUTF()); // working dir
			debugLineFld.setText(dis.readUTF()); // argument
			execLineFld.setText(dis.readUTF()); // exec line
			classpath.setText(dis.readUTF()); // classpath
			dis.readUTF();
			dis.readBoolean();

			configCombo.removeAllItems();
			configs.clear();
			{
				DataInputStream in = dis;
				int siz = in.readInt();
				for (int nn = 0; nn < siz; nn++) {
					// Allocates six elements so later sections can fill in index 4 and index 5.
					// conf[5] is set after put, but the table holds this same array, so the
					// default still applies.
					String[] conf = new String[6];
					for (int n = 0; n < 4; n++)
						conf[n] = in.readUTF();
					in.readUTF();
					configCombo.addItem(conf[0]);
					configs.put(conf[0], conf);
					conf[5] = "true"; // default when the stream has no per-config value
				}
			}
			configCombo.setSelectedItem(dis.readUTF());
			bootcpBox.setSelected(dis.readBoolean());
			try {
				classicBox.setSelected(dis.readBoolean());
			} catch (Exception ex) {
				classicBox.setSelected(true);
				ex.printStackTrace(Tracer.This);
			}

			try {
				DataInputStream in = dis;
				int siz = in.readInt();
				for (int nn = 0; nn < siz; nn++) {
					String confName = in.readUTF();
					String confVal = in.readUTF();
					// Looks up by the stored name; a name not present in the first section throws,
					// and the catch below ends this section.
					String[] s = (String[]) configs.get(confName);
					s[4] = confVal;
					in.readUTF();
				}
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
			try {
				intBox.setSelected(dis.readBoolean());
			} catch (Exception ex) {
				intBox.setSelected(false);
				ex.printStackTrace(Tracer.This);
			}

			try {
				DataInputStream in = dis;
				int siz = in.readInt();
				for (int nn = 0; nn < siz; nn++) {
					String confName = in.readUTF();
					String confVal = in.readUTF();
					String[] cnf = (String[]) configs.get(confName);
					if (cnf.length > 5)
						cnf[5] = confVal;
					else
						Tracer.This.println("conf to short");
					in.readUTF();
				}
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
		} finally {
			isInit = false;
			try {
				String[] conf = (String[]) configs.get(configCombo.getSelectedItem());
				if (conf != null)
					applyConfig(conf, false);
			} catch (Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
			cancelConfig = getConfig();
			String[] conf = getConfig();
			addConfig(conf[0], conf);
			ok();
		}
		enableApplyButtons(false);
	}

	/**
	 * JWidgetsUtil.StackTrace is searched for "applyConfig", so the viewer defaults and the note
	 * appear only when the user ticks the box, not when a configuration is loaded.
	 */
	public void appletChk_itemStateChanged(ItemEvent e) {
		if (appletChk.isSelected()) {
			String stack = JWidgetsUtil.StackTrace();
			if (stack.indexOf("applyConfig") < 0) {
				mainClassFld.getText();
				mainClassFld.setText("sun.applet.AppletViewer");
				Confirm.ModalMsg(EditApp.App.getMainWindow(), "Note:", new String[] { "Enter the name of a html file containing the", "<applet> tag as 'class argument' below", "Note that you can use 'File|New|New from template'", "to create an applet starting .html" });
				debugLineFld.setText("starterfile.html");
			}
		}
		enableApplyButtons(true);
	}

	/**
	 * The classpath editor is editable only while the check box is cleared.
	 */
	public void chkBox_itemStateChanged(ItemEvent e) {
		classpath.setEnabled(!chkBox.isSelected());
	}

	public JTabbedPane getMainTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Remembers whether Apply was enabled before tab 1 was shown, so leaving that tab restores it.
	 */
	boolean prevApplyBtnState = false;

	public void tabbedPane_stateChanged(ChangeEvent e) {
		int i = tabbedPane.getSelectedIndex();
		if (i == 1) {
			prevApplyBtnState = applyBtn.isEnabled();
			enableApplyButtons(false);
		} else {
			enableApplyButtons(prevApplyBtnState);
		}
	}

	public void selectMainBtn_actionPerformed(ActionEvent e) {
		Vector v = SourceBase.This().allMainClasses();
		JArray.QuickSort(new JArray(v));
		String s = (String) ListSelector.SelectFromList((Window) getFrame(), v, 0);
		if (s != null)
			mainClassFld.setText(s);
	}

	public void cancelBtn_actionPerformed(ActionEvent e) {
		cancel();
		enableApplyButtons(false);
	}

	public void applyBtn_actionPerformed(ActionEvent e) {
		try {
			ok();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		cancelConfig = getConfig();
		enableApplyButtons(false);
	}

	/**
	 * The combo has already changed when this runs, so getConfig returns the new name with the old
	 * field values. Example: moving from "A" to "B", prev is "A", the shown fields are stored
	 * under "A", and then the fields are loaded from the array for "B" if one exists.
	 */
	public void configCombo_itemStateChanged(ItemEvent e) {
		if (configCombo == null || isInit)
			return;
		if (cancelConfig == null)
			cancelConfig = getConfig();
		String prev = cancelConfig[0];
		cancelConfig = getConfig();
		cancelConfig[0] = prev;
		addConfig(prev, cancelConfig);
		cancelConfig = (String[]) configs.get(configCombo.getSelectedItem() + "");
		enableApplyButtons(true);
		if (cancelConfig != null)
			applyConfig(cancelConfig, false);
	}

	public void addOrRun(IndexEntry ie) {
		addOrRun(ie, false);
	}

	/**
	 * Builds the full class name; an empty package gives ".Name", which the loop trims to "Name".
	 * It runs the first configuration whose main class matches, then runs the current fields if
	 * they match. Failing both, it creates a configuration named after the class, applies it and
	 * opens the options page for review.
	 */
	public void addOrRun(IndexEntry ie, boolean debug) {
		if (ie == null || !ie.isClass())
			return;
		String full = ie.getPackageName() + "." + ie.getName();
		while (full.startsWith("."))
			full = full.substring(1);
		for (Enumeration en = configs.elements(); en.hasMoreElements();) {
			String con[] = (String[]) en.nextElement();
			if (con[2].equals(full)) {
				configCombo.setSelectedItem(con[0]);
				Tracer.This.println("SELECTING:" + con[0]);
				// Called directly so the previously shown fields are saved and the matched
				// configuration is loaded before the run starts.
				configCombo_itemStateChanged(null);
				if (debug)
					DebuggerPlugin.This().runDebugger();
				else
					DebuggerPlugin.This().runExec();
				return;
			}
		}
		if (mainClassFld.getText().equals(full)) {
			if (debug)
				DebuggerPlugin.This().runDebugger();
			else
				DebuggerPlugin.This().runExec();
			return;
		}
		addEmptyConf(full);
		mainClassFld.setText(full);
		try {
			ok();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		EditApp.App.openOptions("Workspace.Debug & Run");
	}

	public void addOrRun(File f) {
		addOrRun(f, false);
	}

	/**
	 * Works like the IndexEntry variant, but takes the package from the file's contents and the
	 * class name from the file name without its extension.
	 */
	public void addOrRun(File f, boolean debug) {
		String pk = DocumentStream.ScanPackage(f);
		String clName = VFile.NameWithoutExtension(f.getAbsolutePath());
		String full = pk + "." + clName;
		while (full.startsWith("."))
			full = full.substring(1);
		for (Enumeration en = configs.elements(); en.hasMoreElements();) {
			String con[] = (String[]) en.nextElement();
			if (con[2].equals(full)) {
				configCombo.setSelectedItem(con[0]);
				Tracer.This.println("SELECTING:" + con[0]);
				configCombo_itemStateChanged(null);
				if (debug)
					DebuggerPlugin.This().runDebugger();
				else
					DebuggerPlugin.This().runExec();
				return;
			}
		}
		if (mainClassFld.getText().equals(full)) {
			if (debug)
				DebuggerPlugin.This().runDebugger();
			else
				DebuggerPlugin.This().runExec();
			return;
		}
		addEmptyConf(full);
		mainClassFld.setText(full);
		try {
			ok();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		EditApp.App.openOptions("Workspace.Debug & Run");
	}

	/**
	 * Removes the entry only in memory; it stays in the stored stream until Apply.
	 */
	public void removeBtn_actionPerformed(ActionEvent e) {
		String act = configCombo.getSelectedItem() + "";
		configCombo.removeItem(act);
		configs.remove(act);
		enableApplyButtons(true);
	}

	/**
	 * Saves the shown fields under the current name, then copies them under the new name. The
	 * removeItem call stops a duplicate combo entry when the name already exists.
	 */
	public void createConfig(String name) {
		String[] conf = getConfig();
		addConfig(conf[0], conf);
		addConfig(name, getConfig());
		configCombo.removeItem(name);
		configCombo.addItem(name);
		configCombo.setSelectedItem(name);
	}

	public void addBtn_actionPerformed(ActionEvent e) {
		String s = Confirm.GetText((Window) getFrame(), null, "Name of new Config",
				new String[] { "Please enter the new Configuration" }, "config0");
		addEmptyConf(s);
	}


	/**
	 * A null name, which is what a cancelled prompt gives, does nothing. The new configuration
	 * starts as a copy of the shown fields and becomes the cancel snapshot, so the combo event
	 * that selecting it fires saves those fields under its own name.
	 */
	void addEmptyConf(String s ) {
		if (s != null) {
			String[] conf = getConfig();
			addConfig(conf[0], conf);
			conf = getConfig();
			addConfig(s, conf);
			cancelConfig = conf;
			configCombo.removeItem(s);
			configCombo.addItem(s);
			configCombo.setSelectedItem(s);
			enableApplyButtons(true);
		}
	}
}
