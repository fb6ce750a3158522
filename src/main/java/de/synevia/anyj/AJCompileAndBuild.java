/*
 * A Swing panel that holds compiler settings and turns them into command-line argument lists for
 * three compiler choices, picked by the selected tab index (0 javac, 1 the clineJVC tab, anything
 * else the clineJikes tab). Any edit to a widget enables the apply/cancel pair. Apply saves the
 * widget state to a temporary "compopt_tmp" stream, and cancel reads that stream back, so the two
 * act as a commit/rollback pair. The same fixed-order binary format is used for the "JavacOptions"
 * property stream. When the plug toggle is selected, the source path is rebuilt by scanning
 * directories for .java files and deriving package roots from their package declarations.
 */
package de.synevia.anyj;

import DalbeRen.JArray;
import DalbeRen.JSet;

import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.gui.AJClassSetBean;
import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.JavacPlugin;

public class AJCompileAndBuild extends NCPanel implements ITabbedPaneDiag {

	/**
	 * Assigned in the constructor, so it holds the most recently constructed panel; getOptions and
	 * getDebugSourcePath read the source path through it rather than through this.
	 */
	public static AJCompileAndBuild This;

	NCButton applyBtn;
	NCButton cancelBtn;
	JTabbedPane mainTabbedPane;


	JCheckBox useTmpFile;
	AJEnvFileTextField outputTxt;
	JTabbedPane tabbedPane;

	JLabel memLabel;
	NumberPanel memBox;
	JCheckBox javawChk;

	NCTextField clineJavac;
	NCTextField clineJVC;
	NCCheckBox jvcExtBox;
	NumberPanel warnPanel;
	NCTextField clineJikes;
	NCCheckBox verboseChk;
	NCCheckBox nowarnChk;
	NCCheckBox gChk;
	NCCheckBox optimizeChk;
	NCCheckBox dependChk;
	JToggleButton plugBtn;

	PathEditorBean sourcepathTxt;
	NCTreeBean spList;
	
	NCTreeBean clpList;
	PathEditorBean classpathTxt;

	NCButton runRMICBtn;


	AJEnvFileTextField rmiOut;
	NCCheckBox rmiNoWarnChk;
	NCCheckBox rmiDebugChk;

	AJClassSetBean fileSet;
	NCTextField excludeCompileTxt;


	/**
	 * Set only through setWdir; getWdir checks it against the file system on every call.
	 */
	String wdir;

	/**
	 * initGui must run first because it creates every widget field; the default javac command line
	 * is set only after that.
	 */
	public AJCompileAndBuild() {
		initGui();
		This = this;
		try {
			getClineJavac().setText("-J-Xms48m -J-Xmx64m");
		} catch (Exception ex) {ex.printStackTrace(Tracer.This);}
	}

	/**
	 * createGui fills in all the widget fields, which are null before it runs, so init must come
	 * after it.
	 */
	public void initGui() {
		(new AJCompileAndBuildGUI()).createGui(this);
		
		init();

		applyBtn.setMnemonic('O');
		cancelBtn.setMnemonic('C');




		// These widgets stay hidden, but their values are still written and read by the property
		// stream.
		javawChk.setVisible(false);
		memBox.setVisible(false);
		memLabel.setVisible(false);

	}

	/**
	 * Ending with the apply handler writes the cleared state to the temporary snapshot, so a later
	 * cancel returns to this empty state rather than to older settings.
	 */
	public void reset() {
		rmiOut.setText("($outputdir)");
		outputTxt.setText("");
		getFileSet().getListPanel().clear();
		classpathTxt.setText("");
		applyBtn_actionPerformed(null);
	}

	public AJClassSetBean	getFileSet() {
		return fileSet;
	}

	public NCTextField	getClineJavac() {
		return clineJavac;
	}
	public NCTextField	getClineJikes() {
		return clineJikes;
	}
	/**
	 * Always false while tab 1 is selected, whatever the check box shows.
	 */
	public boolean		getUseTmpFile() {
		return useTmpFile.isSelected() && tabbedPane.getSelectedIndex() != 1;
	}

	public PathEditorBean getSourcepathFld() {
		return sourcepathTxt;
	}

	public 	Vector	getExcludeDirs() {
		return NCStringUtilities.SplitSeparatedString(";", excludeCompileTxt.getText());
	}

	public JTabbedPane getMainTabbedPane() {
		return mainTabbedPane;
	}

	public AJEnvFileTextField getOutputTxt() {
		return outputTxt;
	}

	public PathEditorBean getClasspathTxt() {
		return classpathTxt;
	}

	/**
	 * Only imageName is used; the image is resolved as "images/"+imageName relative to this class,
	 * and packageAsPath is ignored.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
	}

	/**
	 * Index 0 gives the javac line and 1 the clineJVC line; every other index, including 2 and -1
	 * (no selection), gives the clineJikes line.
	 */
	JTextField	getCurrentClineText() {
		switch (tabbedPane.getSelectedIndex()) {
		case 0: return clineJavac;
		case 1: return clineJVC;
		default: return clineJikes;
		}
	}

	/**
	 * Wires the widgets after creation: mirrors pair each path editor with its tree, and every
	 * text field, check box and number panel edit marks the settings as changed. The verbose
	 * option is forced on and locked, here and on every load.
	 */
	public void init() {
		super.init();

		warnPanel.setRange(0, 4, 1);

		sourcepathTxt.setMirror(spList);
		classpathTxt.setMirror(clpList);

		useTmpFile.setSelected(true);
		useTmpFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				actionChk(null,null);
			}
		});

		// The handler is passed by name as a string, so actionChk must keep its name and its
		// (Object, Object) signature for these bindings to work.
		NCCheckBox arr[]={gChk, nowarnChk, dependChk, verboseChk, optimizeChk,rmiDebugChk,rmiNoWarnChk};
		for (int n=0;n<arr.length;n++) arr[n].addTarget(this,"actionChk");
		verboseChk.setPressed(true);
		verboseChk.setEnabled(false);

		// Application events go to actionApplication, which recomputes the source path on
		// "VisibleSourceChanged".
		EditApp.App.binderApplication().addTarget(this,"actionApplication");

		classpathTxt.setText("");
		outputTxt.setText("");
		rmiOut.setText("($workspaceDir)");

		enableApplyButtons(false);
		DocumentListener enableButtons=new DocumentListener() {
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
		outputTxt.addDocumentListener(enableButtons);
		classpathTxt.addDocumentListener(enableButtons);
		sourcepathTxt.addDocumentListener(enableButtons);
		clineJikes.addDocumentListener(enableButtons);
		clineJavac.addDocumentListener(enableButtons);
		clineJVC.addDocumentListener(enableButtons);
		rmiOut.addDocumentListener(enableButtons);
		excludeCompileTxt.addDocumentListener(enableButtons);
		warnPanel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					enableApplyButtons(true);
				}
			}
		);

		enableApplyButtons(false);
		getFileSet().getAddBtn().addTarget(this,"actionChk");
		getFileSet().getRemBtn().addTarget(this,"actionChk");
		getFileSet().getClearBtn().addTarget(this,"actionChk");

		// Applies the toggle's initial state: it sets whether the manual source path field is
		// editable and runs the first automatic computation.
		plugBtn_itemStateChanged(null);


	}

	public void setClasspath(String cp) {
		classpathTxt.setText(cp);
	}

	public void	setWdir(String wd) {
		wdir = wd;

	}
	/**
	 * Returns wdir only when it is non-null and names an existing path; otherwise it returns the
	 * bare separator, "/" on Unix or "\" on Windows.
	 */
	public String getWdir() {
		if ((wdir != null) && (new File(wdir)).exists()) return wdir;
		return File.separator;
	}

	/**
	 * True only for tab 1. If the stored path does not exist, a modal directory chooser opens; on
	 * cancel the tab switches back to 0 and the result is false. Otherwise the chosen directory
	 * plus separator plus "jvc.exe" is stored as the workspace property.
	 */
	public boolean useJVC() {

		if (tabbedPane.getSelectedIndex() == 1) {
			String jvc = EditApp.App.getWorkspaceProperty("File.jvc");
			if (!new File(jvc).exists()) {
				File jvcFile = AJDirSelector.SelectDirModal((Window)(getFrame()), "jvc.exe", "Please select the Directory of jvc.exe", null, null);
				if (jvcFile == null) {
					tabbedPane.setSelectedIndex(0);
					return false;
				}
				EditApp.App.setWorkspaceProperty("File.jvc",jvcFile.getAbsolutePath()+File.separator+"jvc.exe");
			}
			return true;
		} else return false;
	}

	/**
	 * Enables the warning-level panel and the extension box only when tab 1 resolves to a usable
	 * compiler; useJVC may open its chooser dialog here.
	 */
	public Object actionJVCOpt(Object arg, Object sen) {
		warnPanel.setEnabled(useJVC());
		jvcExtBox.setEnabled(useJVC());
		return null;
	}

	/**
	 * Removes each space-delimited token starting with "-J-m" or "-J-Xm", recursing until none is
	 * left. For "-J-Xms48m -J-Xmx64m -g", the first pass gives " -J-Xmx64m -g" and the second
	 * gives "  -g". The leading spaces stay in the result.
	 */
	static String removeJMX(String s) {
		int i = s.indexOf("-J-m");
		if (i<0) i = s.indexOf("-J-Xm");
		if (i>=0) {
			String res = s.substring(0,i);
			for (;(i<s.length()) && (s.charAt(i)!=' ');i++);
			res += s.substring(i);
			return removeJMX(res);
		} else return s;
	}

	public String getCompilerString() {
		int type = tabbedPane.getSelectedIndex();
		return getCompilerString(type);
	}
	/**
	 * Any type other than 0 or 1 selects Jikes, from the bundled path on Windows and from the
	 * plain name elsewhere. The javac setting "Host System path lookup" (a new workspace's default)
	 * gives the plain name javac, found on the system path.
	 */
	public String getCompilerString(int type) {
		switch (type) {
		case 0: {
			String javac = EditApp.App.getWorkspaceProperty("File.javac");
			return "Host System path lookup".equals(javac) ? "javac" : javac;
		}
		case 1: {
			return EditApp.App.getWorkspaceProperty("File.jvc");
		}
		default: {
			if (Platforms.IsWindows())
				return VFile.resolveName("#jxebase/bin/jikes/jikes.exe");
			else return VFile.GetOSCapitalization( "jikes");
		}
		}
	}

	/**
	 * Always true; getOptions decides whether to emit -d with isOutputDirEnabled instead.
	 */
	public boolean useOutputDir() {
		return true;
	}

	public String getOutputDir() {
		return outputTxt.getText();
	}

	public Vector getOptions() {
		int type = tabbedPane.getSelectedIndex();
		return getOptions(type);
	}

	/**
	 * The first element is the whole free-form command line of the selected tab, kept as one
	 * unsplit string, whatever type is passed. Types 0 and 2 then add dash options and type 1 adds
	 * slash options. Any other type gets only the command line.
	 */
	public Vector getOptions(int type) {
		Vector v=new Vector(10);
		v.insertElementAt(getCurrentClineText().getText(),0);
		// A user-typed -sourcepath blocks the computed one, so the option never appears twice.
		boolean hasVMSourcePath = (getCurrentClineText().getText().indexOf("-sourcepath") >= 0);
		switch (type) {

		case 0:
		case 2:
			{
				if (nowarnChk.isPressed()) v.addElement("-nowarn");
				
				
				// Appending "" turns a missing jdkHome into the string "null" before the JDK 1.2
				// check; -depend is added only when that check fails.
				if (dependChk.isPressed() && !Platforms.IsJDK12((EditApp.App.getWorkspaceProperty("Directory.jdkHome")+""))) v.addElement("-depend");
				if (verboseChk.isPressed()) {v.addElement("-verbose");}
				if (optimizeChk.isPressed()) {v.addElement("-O"); }
				if (gChk.isPressed()) { v.addElement("-g");}
				if (isOutputDirEnabled()) { v.addElement("-d");							v.addElement(outputTxt.getText());}
				// Creates the output directory after expanding environment variables in it; any
				// failure is printed and the option list is still returned.
				try {
					String out = EditApp.App.getTemplateEngine().insertEnvVars(outputTxt.getText(),null);
					new File(out).mkdirs();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// For a JDK 1.2 home the source path goes in its own -sourcepath option, omitted
				// when it is empty. Otherwise it is appended to the classpath: with classpath
				// "lib\a.jar" and source path "src;" on Windows, the result is "lib\a.jar;src;".
				// Each call may rescan directories when the plug toggle is on.
				if (Platforms.IsJDK12((EditApp.App.getWorkspaceProperty("Directory.jdkHome")+""))) {
					if (!hasVMSourcePath) {
					String sp=This.getSourcePathAndCompute().trim();
					if (sp.length() > 0)
					{
						v.addElement("-sourcepath");
						v.addElement(sp);
					}
					}
					v.addElement("-classpath");
					v.addElement(classpathTxt.getText());
				} else {
					v.addElement("-classpath");
					v.addElement(classpathTxt.getText()+File.pathSeparator+This.getSourcePathAndCompute());
				}
				break;
			}
		// The output directory is wrapped in double quotes, /cp is added only for a non-blank
		// classpath, and the warning level becomes one token such as "/w2" (the panel's range is 0
		// to 4).
		case 1:
			{
				hasVMSourcePath = true;
				if (nowarnChk.isPressed()) v.addElement("/nowarn");
				if (dependChk.isPressed()) v.addElement("/ref"); else v.addElement("/ref-");
				if (optimizeChk.isPressed()) { v.addElement("/O:I");v.addElement("/O:J"); }
				if (gChk.isPressed()) {
					v.addElement("/g:l");
					v.addElement("/g:t");
				}
				v.addElement("/d");						v.addElement("\""+outputTxt.getText()+"\"");
				if (classpathTxt.getText().trim().length() > 0) {
					v.addElement("/cp");					v.addElement(classpathTxt.getText()+File.pathSeparator+This.getSourcePathAndCompute());
				}
				if (jvcExtBox.isPressed()) v.addElement("/x"); else v.addElement("/x-");
				v.addElement("/w"+warnPanel.getValue());
				v.addElement("/nologo");

				break;
			}

		}

		return v;
	}

	public boolean isOutputDirEnabled() {
		return outputTxt.getText().trim().length()>0;
	}

	void enableApplyButtons(boolean b) {

		applyBtn.setEnabled(b);
		cancelBtn.setEnabled(b);
	}

	/**
	 * ok() runs even when loading fails, so the temporary snapshot always matches what the panel
	 * shows afterwards.
	 */
	public void loadProperty(PropWriter pw) throws Exception {
		try {
			loadProperty(pw.getStream("JavacOptions"));
			memBox.setEnabled(javawChk.isSelected());
		} catch (Exception ex) { ex.printStackTrace(Tracer.This);}
		ok();
	}
	/**
	 * Writes the current state as the snapshot that cancel restores; it lives under "tmp" in the
	 * local writer.
	 */
	void ok() {
		try {
			storeProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").createStream("compopt_tmp"));
			memBox.setEnabled(javawChk.isSelected());
		} catch (Exception ex) { ex.printStackTrace(Tracer.This);}
	}
	/**
	 * Restores the last applied snapshot through the same reader as the property stream, which
	 * also disables the apply buttons again.
	 */
	void cancel() {
		try {
		loadProperty(EditApp.App.getLocalWriter().copyAbsolute("tmp").getStream("compopt_tmp"));
		} catch (Exception ex) { ex.printStackTrace();}
	}

	/**
	 * Fields must be read in exactly the order storeProperty writes them; any change to one method
	 * must be mirrored in the other. The stored verbose value is read and discarded, because
	 * verbose is always forced on.
	 */
	void loadProperty(DataInputStream dis) throws Exception {
		try {
			nowarnChk.setPressed(dis.readBoolean());
			dependChk.setPressed(dis.readBoolean());
			verboseChk.setPressed(true);
			dis.readBoolean();
			verboseChk.setEnabled(false);
			optimizeChk.setPressed(dis.readBoolean());
			gChk.setPressed(dis.readBoolean());
			outputTxt.setText(dis.readUTF());
			classpathTxt.setText(dis.readUTF());
			// This boolean only selects tab 1; the tab index read further down replaces it anyway.
			if (dis.readBoolean()) tabbedPane.setSelectedIndex(1);
			jvcExtBox.setPressed(dis.readBoolean());
			warnPanel.setValue(dis.readInt());
			dis.readBoolean(); // unused slot
			// storeProperty always writes these two strings as empty, but they are read only when
			// the property file version is above 12 and above 13. Every later field's position
			// therefore depends on that version. Any text set here is replaced by the three
			// command lines read next.
			if (EditApp.App.getPropertyFileVersion() > 12)
				getCurrentClineText().setText(dis.readUTF());
			if (EditApp.App.getPropertyFileVersion() > 13)
				dis.readUTF();
			clineJavac.setText(dis.readUTF());
			clineJikes.setText(dis.readUTF());
			clineJVC.setText(dis.readUTF());
			dis.readBoolean(); // unused slot
			tabbedPane.setSelectedIndex(dis.readInt());
			// The list is cleared before its count-prefixed entries are appended straight into the
			// panel's vector, and the repaint below shows them.
			getFileSet().getListPanel().clear();
			outputTxt.fillCombo();
			rmiOut.setText(dis.readUTF());

			Vector classes=getFileSet().getListPanel().getList();
			int siz=dis.readInt();
			for (int n=0;n<siz;n++)
				classes.addElement(new ListItem(dis.readUTF()));

			rmiDebugChk.setSelected(dis.readBoolean());
			rmiNoWarnChk.setSelected(dis.readBoolean());
			dis.readBoolean(); // unused slot

			excludeCompileTxt.setText(dis.readUTF());
			sourcepathTxt.setText(dis.readUTF());
			getFileSet().getListPanel().repaint();
			plugBtn.setSelected(dis.readBoolean());
			useTmpFile.setSelected(dis.readBoolean());
			// Only this trailing pair has its own fallback: a stream that ends here selects javaw
			// with memory 64. An earlier failure goes to the outer catch, which leaves the fields
			// already read in place and the rest unchanged.
			try {
				javawChk.setSelected(dis.readBoolean());
				memBox.setValue(dis.readInt());
			} catch (Exception ex){ javawChk.setSelected(true); memBox.setValue(64);}
		} catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
		// Every load, whether it succeeds or fails, ends with apply/cancel disabled, so freshly
		// loaded state counts as unchanged.
		enableApplyButtons(false);
	}

	/**
	 * Sets only the four check boxes; enableOut does not affect any widget.
	 */
	public void setOptions(boolean debug, boolean nowarn, boolean optimize, boolean dependent, boolean enableOut) {
		gChk.setPressed(debug);
		nowarnChk.setPressed(nowarn);
		optimizeChk.setPressed(optimize);
		dependChk.setPressed(dependent);
	}


	public void storeProperty(PropWriter pw) throws Exception {
		storeProperty(pw.createStream("JavacOptions"));
	}

	/**
	 * The write order defines the stream format that loadProperty(DataInputStream) reads back;
	 * placeholder slots keep later fields at their positions.
	 */
	void storeProperty(DataOutputStream dos) throws Exception {
		dos.writeBoolean(nowarnChk.isPressed());
		dos.writeBoolean(dependChk.isPressed());
		dos.writeBoolean(verboseChk.isPressed());
		dos.writeBoolean(optimizeChk.isPressed());
		dos.writeBoolean(gChk.isPressed());
		dos.writeUTF(outputTxt.getText());
		dos.writeUTF(classpathTxt.getText());
		// Duplicates the tab index written further down; the reader uses it only before the index
		// overrides it.
		dos.writeBoolean(tabbedPane.getSelectedIndex() == 1);
		dos.writeBoolean(jvcExtBox.isPressed());
		dos.writeInt(warnPanel.getValue());
		dos.writeBoolean(true); // unused slot, kept for the stream format
		dos.writeUTF(""); // unused slot
		dos.writeUTF(""); // unused slot
		dos.writeUTF(clineJavac.getText());
		dos.writeUTF(clineJikes.getText());
		dos.writeUTF(clineJVC.getText());
		dos.writeBoolean(false); // unused slot
		dos.writeInt(tabbedPane.getSelectedIndex());
		dos.writeUTF(rmiOut.getText());

		Vector classes = getFileSet().getListPanel().getList();
		dos.writeInt(classes.size());
		for (int n=0;n<classes.size();n++)
			dos.writeUTF(((ListItem)classes.elementAt(n)).getDisplayString());
		dos.writeBoolean(rmiDebugChk.isSelected());
		dos.writeBoolean(rmiNoWarnChk.isSelected());
		dos.writeBoolean(false); // unused slot
		dos.writeUTF(excludeCompileTxt.getText());
		dos.writeUTF(sourcepathTxt.getText());
		dos.writeBoolean(plugBtn.isSelected());
		// Writes getUseTmpFile, which is false while tab 1 is selected, so the check box reloads
		// unchecked in that case.
		dos.writeBoolean(getUseTmpFile());
		// getUseJavaW always returns false, so javawChk always reloads unselected from a stream
		// written here.
		dos.writeBoolean(getUseJavaW());
		dos.writeInt(memBox.getValue());
	}
	public boolean getUseJavaW() {
		return false;
	}
	public int		getJavaWMaxMem() {
		return memBox.getValue();
	}

	/**
	 * Shared target for check boxes and file-set buttons; it only marks the settings as changed.
	 */
	public Object actionChk(Object arg, Object sender) {
		enableApplyButtons(true);
		return null;
	}

	public Vector getRMIFileSet() {
		return getFileSet().getListPanel().getList();
	}

	public String getRMIOutput() {
		return rmiOut.getText();
	}
	public boolean getRMIDebug() {
		return rmiDebugChk.isSelected();
	}
	public boolean getRMINoWarn() {
		return rmiNoWarnChk.isSelected();
	}
	public boolean getRMIOnBuild() {
		return false;
	}


	public void javawChk_itemStateChanged(ItemEvent event) {
		memBox.setEnabled(javawChk.isSelected());

		enableApplyButtons(true);
	}


	/**
	 * Depth-first search in the order list() returns entries; a subdirectory met before any .java
	 * file is searched first. The first .java found decides: for package "de.x" in /src/de/x,
	 * findRoot gives /src. If the package scan throws, that file's directory is returned. The
	 * result is null when no .java exists or root cannot be listed.
	 */
	public static String findPackageRoot(File root) {
		String dir[] = root.list();
		for (int n=0;(dir != null) && (n<dir.length);n++) {
			File cur = new File(root,dir[n]);
			if (cur.isDirectory()) {
				String res = findPackageRoot(cur);
				if (res != null) return res;
			}
			else {
				if (dir[n].toLowerCase().endsWith(".java")) {
					try {
						String pack = DocumentStream.ScanPackage(cur);
						String r = root.getAbsolutePath();
						r = findRoot(pack,r);
						return r;
					} catch (Exception ex) {
						ex.printStackTrace();
						return root.getAbsolutePath();
					}
				}
			}
		}
		return null;
	}
	/**
	 * Uses the same traversal as findPackageRoot but returns the first .java file's package name,
	 * or null when the scan fails.
	 */
	public static String findPackage(File root) {
		String dir[] = root.list();
		for (int n=0;(dir != null) && (n<dir.length);n++) {
			File cur = new File(root,dir[n]);
			if (cur.isDirectory()) {
				String res = findPackage(cur);
				if (res != null) return res;
			}
			else {
				if (dir[n].toLowerCase().endsWith(".java")) {
					try {
						return DocumentStream.ScanPackage(cur);
					} catch (Exception ex) {
						ex.printStackTrace();
						return null;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Case-insensitive suffix match on the OS-capitalized path. For pack "de.x" and "/src/de/x",
	 * cutting "de/x" leaves "/src/", and the trailing separators are then stripped, giving "/src".
	 * If the path does not end with the package path, it is returned unchanged.
	 */
	public static String findRoot(String pack, String path) {
		pack = pack.replace('.',File.separatorChar);
		String r = path;
		r = VFile.GetOSCapitalization(r);
		if (!r.toLowerCase().endsWith(pack.toLowerCase())) return path;
		r = r.substring(0,r.length()-pack.length());
		while (r.endsWith(File.separator)) r = r.substring(0,r.length()-1);
		return r;
	}
	JArray findPackageRoots() {
		return findPackageRoots(new Vector(10));
	}
	JArray findPackageRootsDebug() {
		return findPackageRoots(EditApp.App.getScanableDirs());
	}
	/**
	 * Appends the directories to compile to v and checks each entry. Jar and zip entries are
	 * skipped. The set drops duplicate roots, a root starting with "WARNING:" also adds its source
	 * directory, and the result is sorted.
	 */
	JArray findPackageRoots(Vector v) {
		Vector v1 = EditApp.App.getDirsToCompile();
		for (int n=0;n<v1.size();n++) v.addElement(v1.elementAt(n));

		JSet map = new JSet(10);
		for (int n=0;n<v.size();n++) {
			String s = (String)v.elementAt(n);
			Tracer.This.println("CHECKING ROOT:"+s);
			if (s.toLowerCase().endsWith(".jar") || s.toLowerCase().endsWith(".zip")) continue;
			String root = findPackageRoot(new File(s));
			if (root != null) {
				map.add(root);
				if (root.startsWith("WARNING:")) map.add(s);
				Tracer.This.println("FOUND:"+root);
			}
		}
		JArray res=map.asJArray();
		res.sort();
		return res;
	}
	/**
	 * Puts the normal source path first, then each debug root followed by a separator. With "src;"
	 * and roots a and b, the result is "src;;a;b;".
	 */
	public String getDebugSourcePath() {
		JArray arr = findPackageRootsDebug();
		String sp="";
		for (int n=0;n<arr.size();n++) sp += arr.at(n)+File.pathSeparator;
		return This.getSourcePathAndCompute()+File.pathSeparator+sp;
	}

	/**
	 * Does nothing unless the plug toggle is selected; then it replaces the field with every root,
	 * each followed by a separator. Roots /a and /b on Unix give "/a:/b:".
	 */
	void computePathesIfEnabled() {
		if (plugBtn.isSelected()) {
			JArray arr = findPackageRoots();
			String sp="";
			for (int n=0;n<arr.size();n++) sp += arr.at(n)+File.pathSeparator;
			sourcepathTxt.setText(sp);
		}
	}
	/**
	 * Any caller may start a file-system scan here, since the text is recomputed before it is read
	 * whenever the toggle is on.
	 */
	public String getSourcePathAndCompute() {
		computePathesIfEnabled();
		return sourcepathTxt.getText();
	}

	/**
	 * arg must be an IValue; only the "VisibleSourceChanged" value triggers a recompute.
	 */
	public Object actionApplication(Object arg, Object sender) {
		if (((IValue)arg).stringValue().equals("VisibleSourceChanged"))
		{
			computePathesIfEnabled();
		}
		return null;
	}

	/**
	 * When paths are computed, the manual field is disabled so that it only shows the scan result.
	 */
	public void plugBtn_itemStateChanged(ItemEvent event) {
		sourcepathTxt.setEnabled(!plugBtn.isSelected());
		computePathesIfEnabled();
		enableApplyButtons(true);
	}

	/**
	 * Looks up the plugin registered as "CompilerPlugin" and casts it, so that plugin must be a
	 * JavacPlugin.
	 */
	public void runRMICBtn_actionPerformed(ActionEvent event) {
		JavacPlugin pin = (JavacPlugin)EditApp.App.getPluginNamed("CompilerPlugin");
		pin.runRMIC();
	}

	/**
	 * Like the item and tab handlers below it, this only marks the settings as changed so that
	 * apply/cancel become active.
	 */
	public void jvcExtBox_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void dependJikes_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void gChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void nowarnChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void optimizeChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void verboseChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void dependChk_itemStateChanged(ItemEvent event) {
		enableApplyButtons(true);
	}

	public void tabbedPane_stateChanged(ChangeEvent event) {
		enableApplyButtons(true);
	}

	/**
	 * Rolls the widgets back to the last applied snapshot before disabling the buttons.
	 */
	public void cancelBtn_actionPerformed(ActionEvent event) {
		cancel();
		enableApplyButtons(false);
	}

	/**
	 * Commits the current widget state as the new snapshot that cancel will restore.
	 */
	public void applyBtn_actionPerformed(ActionEvent event) {
		ok();
		enableApplyButtons(false);
	}

}
