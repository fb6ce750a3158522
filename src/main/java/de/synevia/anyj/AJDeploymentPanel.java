/*
 * Collects a list of files, directories and jars, each with its own include and exclude suffix
 * filters, a recurse flag and an enabled flag, and copies the matching files into a staging
 * directory. It then packs that directory into a jar with the JDK jar tool, or into an exe with
 * jexegen. Per-entry settings live in `settings`, keyed by path. The entry being edited is written
 * back from the editor fields by readEntry whenever the selection changes, and shown again by
 * applyEntry. The whole configuration can be saved and restored either as a binary stream
 * (storeProperty/loadProperty, same field order both ways) or as XML (writeXML/readXML).
 * actionCopy runs runDeployment on a long-running job, which does the copy pass, then createExe,
 * then createJar.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.application.XMLProjectDescription;
import de.synevia.anyj.gui.AJClassSetBean;
import de.synevia.anyj.gui.AJEnvFileTextField;
import de.synevia.anyj.gui.AJFileSetBean;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;

import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.INCPrintOut;
import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.DebuggerPlugin;

import util.ClassFile;

public class AJDeploymentPanel extends NCPanel
{
	/**
	 * GUI controls; init and the handlers dereference them, so createGui must have assigned them
	 * before init runs.
	 */
	NCButton copyBtn;
	JTabbedPane tabbedPane;
	/**
	 * disableChk is inverted relative to the model: selected means DeploymentEntry.enabled is
	 * false, see readEntry and applyEntry.
	 */
	JCheckBox disableChk, recurseChk;
	NCTextField includeFilterTxt;
	NCTextField filterTxt;
	PathEditorBean resbaseTxt;
	AJEnvFileTextField copyTxt;
	NCTextField outputTxt;
	NCCheckBox hideOutputBox;
	NCTextField mainclassTxt;
	NCCheckBox exeBox, compressBox, createJarBox;
	AJClassSetBean beanClasses;
	AJFileSetBean fileSet;

	/**
	 * Maps a path string to its DeploymentEntry; runDeployment, storeProperty and actionListSel
	 * look entries up by File.getAbsolutePath().
	 */
	JUnsafeTable settings = new JUnsafeTable(13);

	/**
	 * Absolute path of the list entry whose settings are currently in the editor fields, or null;
	 * readEntry flushes edits into that entry before the selection moves.
	 */
	String lastSel;

	public AJDeploymentPanel() {
		initGui();
	}

	/**
	 * createGui must run first, because the mnemonic and init both use the controls it creates.
	 */
	public void initGui() {
		new AJDeploymentPanelGUI().createGui(this);
		copyBtn.setMnemonic('U');
		init();
	}

	/**
	 * packageAsPath is ignored; the image is resolved relative to this class under "images/", e.g.
	 * "jar.gif" becomes "images/jar.gif".
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), new StringBuffer("images/").append(imageName).toString()); //$NON-NLS-1$
	}

	public void init() {
		super.init();
		
	    // Default staging directory depends on the platform; loadProperty, readXML or setOptions
	    // may replace it later.
	    if(Platforms.IsLinux())
	    	copyTxt.setText("/tmp");
	    else
	    	copyTxt.setText("c:\\temp");
	    
		// List selection events go to actionListSel, which swaps the editor contents between
		// entries.
		fileSet.getListPanel().addTarget(this, "actionListSel"); //$NON-NLS-1$
		filterTxt.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent ke) {
				inputChanged();
			}
		});
		// Jar creation starts on; exe creation and the hide-output option start hidden.
		createJarBox.setPressed(true);
		createJarBox.addTarget(this, "actionJarBoxPressed"); //$NON-NLS-1$
		exeBox.addTarget(this, "actionExeBoxPressed"); //$NON-NLS-1$
		exeBox.setVisible(false);

		hideOutputBox.setVisible(false);
		copyBtn.addTarget(this, "actionCopy"); //$NON-NLS-1$
		// Syncs field enablement with the initial (empty) selection; actionListSel then clears and
		// disables the per-entry editor.
		inputChanged();
		validateControlState();
		setName("hiddependencychecker"); //$NON-NLS-1$
		actionListSel(null, null);
	}

	/**
	 * Compression only matters when a jar is built, and the /W switch only when an exe is built,
	 * so each depends on its parent box.
	 */
	void validateControlState() {

		compressBox.setEnabled(createJarBox.isPressed());
		hideOutputBox.setEnabled(exeBox.isPressed());
	}

	public Object actionJarBoxPressed(Object arg, Object sen) {
		validateControlState();
		return null;
	}

	public Object actionExeBoxPressed(Object arg, Object sen) {
		validateControlState();
		return null;
	}

	/**
	 * Binary layout: entry count; then file, include, exclude, enabled, recurse for each entry;
	 * then output name, resource base, main class, copy dir; four booleans; bean count and bean
	 * names. loadProperty reads exactly this order. Each listed file needs an entry in settings
	 * under its absolute path, otherwise entry is null here.
	 */
	public void storeProperty(PropWriter pw) throws Exception {
		DataOutputStream out = pw.createStream(this);
		out.writeInt(fileSet.getListPanel().listSize());
		for (int n = 0; n < fileSet.getListPanel().listSize(); n++) {
			File dir = (File) ((BasicListItem) fileSet.getListPanel().at(n)).wrappedObject();
			DeploymentEntry entry = (DeploymentEntry) settings.get(dir.getAbsolutePath());
			out.writeUTF(entry.file);
			out.writeUTF(entry.includeFilter);
			out.writeUTF(entry.excludeFilter);
			out.writeBoolean(entry.enabled);
			out.writeBoolean(entry.recurse);
		}
		out.writeUTF(outputTxt.getText());
		out.writeUTF(resbaseTxt.getText());
		out.writeUTF(mainclassTxt.getText());
		out.writeUTF(copyTxt.getText());
		// Order of this array must match the one in loadProperty.
		NCCheckBox[] checks = { createJarBox, compressBox, exeBox, hideOutputBox };
		for (int n = 0; n < checks.length; n++)
			out.writeBoolean(checks[n].isPressed());

		out.writeInt(beanClasses.getListPanel().getList().size());
		Vector v = beanClasses.getListPanel().getList();
		for (int n = 0; n < v.size(); n++) {
			String clazz = ((ListItem) v.elementAt(n)).getDisplayString();
			out.writeUTF(clazz);
		}

	}

	/**
	 * Reads the layout written by storeProperty. An IOException is only printed, so fields read
	 * before the failure stay applied, and validateControlState still runs.
	 */
	public void loadProperty(synevia.tools.PropWriter pw) throws Exception {
		try {

			DataInputStream in = pw.getStream(this);

			if (fileSet != null)
				fileSet.getListPanel().clear();

			int len = in.readInt();
			for (int n = 0; n < len; n++) {
				DeploymentEntry entry = new DeploymentEntry();
				entry.file = in.readUTF();
				entry.includeFilter = in.readUTF();
				entry.excludeFilter = in.readUTF();
				entry.enabled = in.readBoolean();
				entry.recurse = in.readBoolean();
				// Entries are keyed by the stored file string, which storeProperty wrote from
				// entry.file.
				settings.put(entry.file, entry);
				fileSet.addFile(new File(entry.file));
			}

			outputTxt.setText(in.readUTF());
			resbaseTxt.setText(in.readUTF());
			mainclassTxt.setText(in.readUTF());
			copyTxt.setText(in.readUTF());

			NCCheckBox[] checks = { createJarBox, compressBox, exeBox, hideOutputBox };
			for (int n = 0; n < checks.length; n++)
				checks[n].setPressed(in.readBoolean());

			// The exe and hide-output flags were still read so the stream stays aligned, but they
			// are then forced off and hidden.
			exeBox.setVisible(false);
			hideOutputBox.setVisible(false);
			exeBox.setPressed(false);
			hideOutputBox.setPressed(false);
			int siz = in.readInt();
			beanClasses.getListPanel().clear();
			for (int n = 0; n < siz; n++) {
				String clazz = in.readUTF();
				beanClasses.getListPanel().addItem(new ListItem(clazz));
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		validateControlState();
	}

	/**
	 * The filter fields are editable only while a list item is selected.
	 */
	void inputChanged() {
		File f = (File) fileSet.getListPanel().getSelectedObject();
		filterTxt.setEnabled(f != null);
		includeFilterTxt.setEnabled(f != null);
	}

	/**
	 * First flushes the editor into the previously selected entry, then loads the newly selected
	 * one, creating a default entry through setSelection if none exists. Calling it with nulls, as
	 * init and runDeployment do, just commits pending edits and refreshes the enablement.
	 */
	public Object actionListSel(Object arg, Object sen) {
		tabbedPane.setSelectedIndex(0);
		if (lastSel != null)
			readEntry(lastSel);

		if (fileSet.getListPanel().getSelectedObject() != null)
			lastSel = ((File) fileSet.getListPanel().getSelectedObject()).getAbsolutePath();
		else
			lastSel = null;
		if (lastSel == null) {
			filterTxt.setEnabled(false);
			includeFilterTxt.setEnabled(false);
			recurseChk.setEnabled(false);
			disableChk.setEnabled(false);
			filterTxt.setText(""); //$NON-NLS-1$
			includeFilterTxt.setText(""); //$NON-NLS-1$
		} else {
			filterTxt.setEnabled(true);
			includeFilterTxt.setEnabled(true);
			recurseChk.setEnabled(true);
			disableChk.setEnabled(true);
			setSelection(lastSel);
		}
		return null;
	}

	/**
	 * Only adds to the list; the settings entry is created later by setSelection or by the caller.
	 */
	public void addFile(File f) {
		fileSet.addFile(f);
	}

	/**
	 * Zip entry names use '/', so Windows separators are converted first, e.g. "de\x\A.class"
	 * becomes "de/x/A.class"; returns whether that entry exists.
	 */
	boolean checkJar(ZipFile zf, String sourcefile) {
		//otherwise we wont find it ..
		String id = sourcefile.replace('\\', '/');
		Tracer.This.println("JAR lookup file " + id);
		ZipEntry ze = zf.getEntry(id);
		return ze != null;
	}

	/**
	 * Compares a file with the include/exclude filters and copies it into the given
	 * build directory if it passes them.
	 * <br><b>Java files</b> are copied into a directory that resembles their package
	 * statement.
	 * <br><b>Class files</b> onto the otherhand are copied into the directory
	 * that resembles their class name
	 * <br><b>Ressources</b> are copied with their path relative to the
	 * ressourcebase they are found in; ressources outside of every ressourcebase
	 * are not copied and a warning is issued
	 *  
	 * @param f
	 * @param inFilterString
	 * @param includeFilter
	 * @param filter
	 * @param base
	 * @param resbase
	 * @param out
	 * @throws Exception
	 */
	void handleFile(File f, String inFilterString, Vector includeFilter, Vector filter, File base, Vector resbase, AJExecPanel out) throws Exception {
		String name = f.getName();
		boolean skip = true;

		// "all" or an empty include string accepts every name; otherwise the name must end with
		// one of the ';'-separated suffixes, e.g. ".class;.gif" accepts "logo.gif".
		if ("all".equals(inFilterString) || "".equals(inFilterString))
			skip = false;
		else
			for (int fn = 0; fn < includeFilter.size(); fn++)
				if (name.endsWith((String) includeFilter.elementAt(fn))) {
					skip = false;
					break;
				}
		// Exclusion runs after inclusion and wins: with include ".class" and exclude "Test.class",
		// "FooTest.class" is skipped.
		if (!skip)
			for (int fn = 0; fn < filter.size(); fn++)
				if (name.endsWith((String) filter.elementAt(fn))) {
					skip = true;
					break;
				}
		// Directories themselves are never copied; runDeployment expands them into files
		// beforehand.
		if (!skip && !f.isDirectory()) {
			if (name.endsWith(".java")) {
				//Copy the File in directory structure of its package's name
				String pack = DocumentStream.ScanPackage(f);
				if (pack.startsWith(File.separator))
					pack = "";
				else
					pack = pack.replace('.', File.separatorChar);
				String newFile = base + File.separator + pack;
				(new File(newFile)).mkdirs();
				newFile = newFile + File.separator + f.getName();
				VFile.Copy(f, new File(newFile));
			} else if (name.endsWith(".class")) {
				//Class File is copied to a directory which is equal to the folders of its name
				ClassFile cf = new ClassFile();
				// The class name comes from the parsed class file, not from the file path, so the
				// copy lands under the declared package even if the source tree differs.
				InputStream in = new FileInputStream(f);
				try {
					cf.read(in);
				} finally {
					in.close();
				}
				String pack = cf.getClassName();
				// Keeps everything before the last dot, e.g. "de.x.Foo" gives "de.x" and "Foo"
				// gives "", then copies under the file's own name.
				if (pack.indexOf('.') >= 0)
					pack = pack.substring(0, pack.lastIndexOf('.'));
				else
					pack = "";
				File tmp = new File(base.getAbsolutePath() + File.separator + pack.replace('.', File.separatorChar));
				tmp.mkdirs();
				VFile.Copy(f, new File(tmp, name));
			} else {
				//File is a "ressource"
				String path = f.getAbsolutePath();
				boolean foundBase = false;
				// The loop stops at the first matching base, so the order of the resource bases
				// decides where an overlapping path lands.
				for (int count = 0; !foundBase && count < resbase.size(); count++) {
					String rb = "" + resbase.elementAt(count);
					rb = rb.toLowerCase();
					if (path.toLowerCase().startsWith(rb)) {
						path = path.substring(rb.length());
						File dest = new File(base + File.separator + path);
						String destDir = VFile.RemoveLast(dest.getAbsolutePath());
						new File(destDir).mkdirs();
						VFile.Copy(f, dest);
						foundBase = true;
					}
				}
				if (!foundBase)
					out.addMessage("* Warning: File " + f.getAbsolutePath() + " not copied, outside of resourcebase " + resbase);
			}
		}
	}

	/**
	 * Decides if a jar shall be processed like a normal file, or if it
	 * is extracted into the build directory with the jdk's jar tool.
	 * @param entry
	 * @param out
	 * @param dir
	 * @param base
	 * @param inFilterString
	 * @param includeFilter
	 * @param filter
	 * @param resbase
	 * @throws Exception
	 */
	void handleJar(DeploymentEntry entry, AJExecPanel out, File dir, File base, String inFilterString, Vector includeFilter, Vector filter, Vector resbase)
			throws Exception {
		// Enabled jars are unpacked by running "jar -xf" with the staging directory as working
		// directory; waitFor blocks until extraction finishes. Disabled jars go through handleFile
		// like any other file, so the filters apply and they are copied as resources.
		if (entry.enabled) {
			out.addMessage("Extracting jar:" + dir.getAbsolutePath());
			String jdkBin = "" + EditApp.App.getWorkspaceProperty("Directory.jdkHome") + File.separator + "bin" + File.separator;
			Process p = Executor.Exec(jdkBin + "jar -xf " + dir.getAbsolutePath(), base.getAbsolutePath(), out);
			p.waitFor();
			out.addMessage("...finished extracting jar");
		} else {
			handleFile(dir, inFilterString, includeFilter, filter, base, resbase, out);
		}
	}

	/**
	 * Starts runDeployment as a long running job.
	 * @param arg
	 * @param sen
	 * @return null
	 */
	public Object actionCopy(Object arg, Object sen) {
		//We dont call runDeployment directly,
		//so we start on a background thread
		JWidgetsUtil.AddLongRunningJob(new Runnable() {
			// Runs on the job thread supplied by JWidgetsUtil, not on the caller's thread.
			public void run() {
				runDeployment();
			}
		});
		return null;
	}

	/**
	 * Copies all the files to the target directory.
	 * After that, which is the copy process, the creation of the 
	 * jar and/or exe (if checked) is performed
	 * @return the path of the created jar, or null if no jar is created
	 */
	public String runDeployment() {
		// Commits any unsaved editor changes into settings so the copy uses them.
		actionListSel(null, null);

		// The exec panel serves only as a log: its process controls are hidden and startProcess
		// does nothing.
		AJExecPanel out = new AJExecPanel(EditApp.App) {
			public void init() {
				super.init();
				stopBtn.hide();
				txtField.hide();
				processBtn.hide();
			}

			public void startProcess() {
				// no process is started when the panel is shown
			}
		};

		JEBatchHostFrame.This().addPanel("Deploying " + VFile.NameWithoutExtension(outputTxt.getText()), out, true, NCApplication.GetImage("/images/filetypes/jar.gif")); //$NON-NLS-1$
		JEBatchHostFrame.This().showTab("Deploying " + VFile.NameWithoutExtension(outputTxt.getText()));
		out.init();

		// Environment variables in the copy directory are expanded before use; the existence check
		// further down catches a failed mkdirs.
		File base = new File(EditApp.App.getTemplateEngine().insertEnvVars(copyTxt.getText(), null));
		base.mkdirs();
		// get all classpath entries
		DebuggerPlugin jpin = DebuggerPlugin.This();
		String classpath = "";
		if (jpin != null)
			classpath = jpin.getClasspath();

		Vector cp = NCStringUtilities.SplitSeparatedString(File.pathSeparator, classpath);

		// An empty resource base defaults to whatever VFile resolves "#actproject" to, and is
		// written back to the field.
		if (resbaseTxt.getText().length() == 0) {
			String rb = VFile.resolveName("#actproject");
			resbaseTxt.setText(rb);
		}

		Vector resbase = NCStringUtilities.SplitSeparatedString(";", EditApp.App.getTemplateEngine().insertEnvVars(resbaseTxt.getText().trim(), null));
		// Relative classpath entries are made absolute against the first resource base. An entry
		// counts as relative when it has no leading '/' and no drive colon at index 1, e.g.
		// "lib/a.jar" with base "/p" becomes "/p/lib/a.jar". This needs at least one resource
		// base.
		for (int n = 0; n < cp.size(); n++) {
			String act = cp.elementAt(n).toString();
			if (!act.startsWith("/") && act.length() > 0 && (act.length() < 2 || act.charAt(1) != ':')) {
				act = resbase.elementAt(0) + File.separator + act;
				cp.setElementAt(act, n);
			}
		}
		// Returns null and shows a dialog if the staging directory could not be created; nothing
		// is copied.
		if (!base.exists()) {
			ConfirmDiag.Msg((Window) getFrame(), "Failed to create " + base.getAbsolutePath()); //$NON-NLS-1$
			return null;
		}
		out.printLine("Start copying ..."); //$NON-NLS-1$

		// Failures are caught per entry, logged to the panel, and the loop continues with the next
		// entry.
		for (int n = 0; n < fileSet.getListPanel().listSize(); n++) {
			try {

				File dir = (File) ((BasicListItem) fileSet.getListPanel().at(n)).wrappedObject();
				DeploymentEntry entry = (DeploymentEntry) settings.get(dir.getAbsolutePath());

				String filterString = entry.excludeFilter;
				String inFilterString = entry.includeFilter;
				Vector filter = NCStringUtilities.SplitSeparatedString(";", filterString); //$NON-NLS-1$
				Vector includeFilter = NCStringUtilities.SplitSeparatedString(";", inFilterString); //$NON-NLS-1$

				// Jar entries always reach handleJar, whatever their flag; inside it the enabled
				// flag chooses between extracting and plain copying.
				if (entry.enabled || dir.getName().endsWith(".jar")) { //$NON-NLS-1$
					if (dir.getName().endsWith(".jar")) {//$NON-NLS-1$
						handleJar(entry, out, dir, base, inFilterString, includeFilter, filter, resbase);
					}
				}
				if (dir.isDirectory()) {
					// Expands the directory, recursively if the entry says so, and filters each
					// file in handleFile.
					Vector cont = DirIterator.DirContent(dir, "", entry.recurse); //$NON-NLS-1$
					for (int files = 0; files < cont.size(); files++) {
						File f = (File) cont.elementAt(files);
						handleFile(f, inFilterString, includeFilter, filter, base, resbase, out);
					}
				} else if (!dir.getName().endsWith(".jar")) { //$NON-NLS-1$
					handleFile(dir, inFilterString, includeFilter, filter, base, resbase, out);
				}
			} catch (Exception e) {
				e.printStackTrace();
				out.addMessage("** Error:" + e.getClass().getName() + ":" + e.getMessage()); //$NON-NLS-1$
			}
		}
		out.printLine("... Finished copying"); //$NON-NLS-1$

		// The exe step comes before the jar step; only the jar path is returned.
		if (exeBox.isPressed()) {
			createExe(out, base.getAbsolutePath(), jpin);
		}
		if (createJarBox.isPressed()) {
			return createJar(out, base.getAbsolutePath(), jpin);
		}
		// Reached only when no jar is built; createExe does not wait for its process, hence the
		// wording.
		out.printLine("* DONE (concurrent processes may still run) *"); //$NON-NLS-1$
		return null;
	}

	/**
	 * Creates an executable out of the copied files.
	 * Is only called if exeBox is checked.
	 * If the checkbox hidden(output) is checked, a /W switch
	 * is added to the process.
	 */
	void createExe(INCPrintOut out, String wdir, DebuggerPlugin dbin) {
		String mainClz = mainclassTxt.getText();
		String jarName = outputTxt.getText();
		// With an empty output name, the simple name of the main class is used, e.g. "de.x.Main"
		// gives "Main", or "unnamed" if that is empty. The result is written back to outputTxt.
		if (jarName.trim().length() == 0) {
			jarName = mainClz;
			int i = jarName.lastIndexOf('.');
			if (i >= 0)
				jarName = jarName.substring(i + 1);
			if (jarName.length() == 0)
				jarName = "unnamed"; //$NON-NLS-1$
			outputTxt.setText(jarName);
		}
		jarName = VFile.NameWithExtension(jarName) + ".exe"; //$NON-NLS-1$
		out.printLine("Creating EXE:" + (new File(wdir).getParent()) + File.separator + jarName); //$NON-NLS-1$
		// /W = windows mode (no output)
		String cline = "" + EditApp.App.getWorkspaceProperty("Directory.msdkHome") + File.separator + "bin" + File.separator; //$NON-NLS-1$
		cline += "jexegen /R " + (hideOutputBox.isPressed() ? "/W" : "") + " /OUT:.." + File.separator + jarName + " /MAIN:" + mainClz + " *.*"; //$NON-NLS-1$
		Executor.Exec(cline, wdir, out);
	}

	/**
	 * Creates the jar out of all the classes/ressources that
	 * have been copied.
	 * The creation is enriched by a created manifest that
	 * contains the names of the beans and a main class if 
	 * given.
	 * @param out
	 * @param wdir
	 * @param dbin
	 * @return the path of the created jar
	 */
	String createJar(INCPrintOut out, String wdir, DebuggerPlugin dbin) {
		out.printLine("packing to jar ...."); //$NON-NLS-1$

		String mainClz = mainclassTxt.getText();
		String jarName = outputTxt.getText();
		// Same fallback name as in createExe, so whichever runs first fixes the shared output
		// name.
		if (jarName.trim().length() == 0) {
			jarName = mainClz;
			int i = jarName.lastIndexOf('.');
			if (i >= 0)
				jarName = jarName.substring(i + 1);
			if (jarName.length() == 0)
				jarName = "unnamed"; //$NON-NLS-1$
			outputTxt.setText(jarName);
		}
		// ".jar" is appended only when the name has no dot, e.g. "Main" becomes "Main.jar" while
		// "app.zip" stays as is.
		if (jarName.indexOf(".") < 0) //$NON-NLS-1$
			jarName = VFile.NameWithoutExtension(jarName) + ".jar"; //$NON-NLS-1$
		// Removes a manifest left in the staging directory, e.g. by an extracted jar; the
		// directory delete succeeds only if it is then empty.
		try {
			(new File(wdir + File.separator + "META-INF/MANIFEST.MF")).delete(); //$NON-NLS-1$
			(new File(wdir + File.separator + "META-INF")).delete(); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}
		// build manifest
		String manifestString = ""; //$NON-NLS-1$
		// A manifest is written only when there is a main class or at least one bean. The
		// Main-Class line is written even when it is empty, and each bean "de.x.B" becomes a
		// "Name: de/x/B.class" section marked as a Java bean.
		if (mainClz.trim().length() > 0 || beanClasses.getListPanel().listSize() > 0) {
			try {
				FileOutputStream fout = new FileOutputStream(wdir + File.separator + "manifest.txt"); //$NON-NLS-1$
				PrintStream pout = new PrintStream(fout);
				pout.println("Main-Class: " + mainClz); //$NON-NLS-1$
				pout.println();
				Vector v = beanClasses.getListPanel().getList();
				for (int n = 0; n < v.size(); n++) {
					String clazz = ((ListItem) v.elementAt(n)).getDisplayString().replace('.', '/') + ".class"; //$NON-NLS-1$
					pout.println("Name: " + clazz); //$NON-NLS-1$
					pout.println("Java-Bean: True"); //$NON-NLS-1$
					pout.println();
				}

				// manifestString is set only after a successful write, so a failure falls back to
				// the jar commands without a manifest.
				fout.close();
				manifestString = "manifest.txt"; //$NON-NLS-1$
			} catch (Exception e) {
				e.printStackTrace();
				out.printLine("Error:failed to create manifest"); //$NON-NLS-1$
			}
		}

		String jdkBin = "" + EditApp.App.getWorkspaceProperty("Directory.jdkHome") + File.separator + "bin" + File.separator; //$NON-NLS-1$
		// the jar is created in the parent directory of the working directory
		String result = (new File(wdir)).getParent() + File.separator + jarName;
		out.printLine("Creating JAR:" + result); //$NON-NLS-1$

		try {
			// Four jar flag combinations: c creates, f names the file, m adds the manifest, and 0
			// stores entries without compression.
			if (compressBox.isPressed()) {
				if (manifestString.length() == 0) {
					out.printLine("jar -cf ..".concat(File.separator).concat(jarName).concat(" *")); //$NON-NLS-1$
					Process p = Executor.Exec(jdkBin + "jar -cf ..".concat(File.separator).concat(jarName).concat(" *"), wdir, out); //$NON-NLS-1$
					p.waitFor();
				} else {
					out.printLine("jar -cmf ".concat(manifestString).concat(" ..".concat(File.separator).concat(jarName).concat(" *"))); //$NON-NLS-1$
					Process p = Executor.Exec(jdkBin
							+ "jar -cmf " //$NON-NLS-1$
							+ manifestString + " ..".concat(File.separator).concat(jarName).concat(" *"), wdir, out); //$NON-NLS-1$
					p.waitFor();
				}
			} else {
				if (manifestString.length() == 0) {
					out.printLine("jar -c0f ..".concat(File.separator).concat(jarName).concat(" *")); //$NON-NLS-1$
					Process p = Executor.Exec(jdkBin + "jar -c0f ..".concat(File.separator).concat(jarName).concat(" *"), wdir, out);
					p.waitFor();
				} else {
					out.printLine("jar -c0mf ".concat(manifestString).concat(" ..".concat(File.separator).concat(jarName).concat(" *")));
					Process p = Executor.Exec(jdkBin
							+ "jar -c0mf " //$NON-NLS-1$
							+ manifestString + " ..".concat(File.separator).concat(jarName).concat(" *"), wdir, out);
					p.waitFor();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies the editor fields into the entry for path fi, inverting the disable box; it does
	 * nothing if no entry exists.
	 */
	void readEntry(String fi) {
		DeploymentEntry entry = (DeploymentEntry) settings.get(fi);
		if (entry != null) {
			entry.includeFilter = includeFilterTxt.getText();
			entry.excludeFilter = filterTxt.getText();
			entry.recurse = recurseChk.isSelected();
			entry.enabled = !disableChk.isSelected();
		}
	}

	/**
	 * Reverse of readEntry: shows an entry in the editor fields.
	 */
	void applyEntry(DeploymentEntry de) {
		includeFilterTxt.setText(de.includeFilter);
		filterTxt.setText(de.excludeFilter);
		recurseChk.setSelected(de.recurse);
		disableChk.setSelected(!de.enabled);
	}

	/**
	 * Makes sure an entry exists for fi before showing it, so later lookups by this key find one.
	 */
	void setSelection(String fi) {
		if (settings.get(fi) == null) {
			DeploymentEntry newOne = new DeploymentEntry();
			newOne.file = fi;
			settings.put(fi, newOne);
		}
		DeploymentEntry entry = (DeploymentEntry) settings.get(fi);
		applyEntry(entry);
	}

	/**
	 * Writes one DeploymentEntry node per settings value, in the table's enumeration order, with
	 * paths made relative to baseDir. The field names, including "OuputDir", must match those
	 * readXML reads.
	 */
	public void writeXML(Node n, String name, String baseDir) {
		n.putField("Name", name); //$NON-NLS-1$
		Enumeration en = settings.elements();
		while (en.hasMoreElements()) {
			DeploymentEntry de = (DeploymentEntry) en.nextElement();
			Node sub = new Node(n, "DeploymentEntry"); //$NON-NLS-1$
			sub.putField("File.content", NCFileUtilities.RelativeFile(null, baseDir, de.file)); //$NON-NLS-1$
			sub.putField("IncludeFilter.content", de.includeFilter); //$NON-NLS-1$
			sub.putField("ExcludeFilter.content", de.excludeFilter); //$NON-NLS-1$
			sub.putField("Recurse.content", de.recurse); //$NON-NLS-1$
			sub.putField("Enabled.content", de.enabled); //$NON-NLS-1$
		}
		n.putField("RessourceBase.content", NCFileUtilities.RelativePath(null, baseDir, resbaseTxt.getText())); //$NON-NLS-1$
		n.putField("JarName.content", outputTxt.getText()); //$NON-NLS-1$
		n.putField("OuputDir.content", NCFileUtilities.RelativeFile(null, baseDir, copyTxt.getText())); //$NON-NLS-1$
		n.putField("MainClass.content", mainclassTxt.getText()); //$NON-NLS-1$
		n.putField("CreateJar.content", createJarBox.isSelected()); //$NON-NLS-1$
		n.putField("UseCompression.content", compressBox.isSelected()); //$NON-NLS-1$
		Vector v = beanClasses.getListPanel().getList();
		for (int nn = 0; nn < v.size(); nn++) {
			Node sub = new Node(n, "BeanEntry"); //$NON-NLS-1$
			sub.putField("class.content", ((BasicListItem) v.elementAt(nn)).getDisplayString()); //$NON-NLS-1$
		}
	}

	/**
	 * Adds to the existing list and settings without clearing them. Recurse, Enabled, CreateJar
	 * and UseCompression default to true when missing, and each entry is keyed by its absolute
	 * path. applyEntry runs per entry, so the editor ends up showing the last one read.
	 */
	public void readXML(Node n, XMLProjectDescription xmlPrj) {
		XMLIterator en = n.getSubnodes("DeploymentEntry"); //$NON-NLS-1$
		while (en.hasMoreElements()) {
			DeploymentEntry de = new DeploymentEntry();
			Node sub = (Node) en.nextElement();
			de.file = xmlPrj.derelativeDir(sub.getField("File.content", "")); //$NON-NLS-1$
			addFile(new File(xmlPrj.derelativeDir(de.file)));
			de.includeFilter = sub.getField("IncludeFilter.content", ""); //$NON-NLS-1$
			de.excludeFilter = sub.getField("ExcludeFilter.content", ""); //$NON-NLS-1$
			de.recurse = sub.getBooleanField("Recurse.content", true); //$NON-NLS-1$
			de.enabled = sub.getBooleanField("Enabled.content", true); //$NON-NLS-1$
			settings.put(new File(xmlPrj.derelativeDir(de.file)).getAbsolutePath(), de);
			applyEntry(de);
		}
		resbaseTxt.setText(xmlPrj.derelativePath(n.getField("RessourceBase.content", ""))); //$NON-NLS-1$
		outputTxt.setText(n.getField("JarName.content", "")); //$NON-NLS-1$
		copyTxt.setText(xmlPrj.derelativeDir(n.getField("OuputDir.content", ""))); //$NON-NLS-1$
		mainclassTxt.setText(n.getField("MainClass.content", "")); //$NON-NLS-1$
		createJarBox.setSelected(n.getBooleanField("CreateJar.content", true)); //$NON-NLS-1$
		compressBox.setSelected(n.getBooleanField("UseCompression.content", true)); //$NON-NLS-1$
		en = n.getSubnodes("BeanEntry"); //$NON-NLS-1$
		while (en.hasMoreElements()) {
			String s = ((Node) en.nextElement()).getField("class.content", ""); //$NON-NLS-1$
			beanClasses.getListPanel().addLine(s);
		}
	}

	/**
	 * Adds an entry from code, keyed by absolute path, and shows it in the editor.
	 */
	public void addDeploymentEntry(File f, String incl, String excl, boolean rec, boolean enab) {
		DeploymentEntry de = new DeploymentEntry();
		de.file = f.getAbsolutePath();
		addFile(new File(de.file));
		de.includeFilter = incl;
		de.excludeFilter = excl;
		de.recurse = rec;
		de.enabled = enab;
		settings.put(de.file, de);
		applyEntry(de);
	}

	public void setOptions(String resBase, String jarName, String outDir, String mainClz, boolean createJar, boolean compress) {
		resbaseTxt.setText(resBase);
		outputTxt.setText(jarName);
		copyTxt.setText(outDir);
		mainclassTxt.setText(mainClz);
		createJarBox.setSelected(createJar);
		compressBox.setSelected(compress);
	}

	/**
	 * The action command carries the file path. Edits for the old selection are flushed before the
	 * list selection moves to that file and its entry is loaded.
	 */
	public void fileSet_actionPerformed(ActionEvent event) {
		String file = event.getActionCommand();

		if (lastSel != null)
			readEntry(lastSel);
		fileSet.getListPanel().setSelectedString(file);
		actionListSel(null, null);
		setSelection(file);
	}

}
