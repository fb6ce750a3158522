package de.synevia.anyj;

import DalbeRen.DirIterator;

import de.synevia.util.NCFileUtilities;

import editapp.EditApp;
import editapp.SourceBase;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import alvatix.JEBatchHostFrame;

import synevia.tools.INCExtendedPrintout;

/**
 * This class helps to nurse your workspace / sourcepath.
 * <br><u>Features:</u>
 * 
 * - <b>Checking JDK</b>
 * - Check for double packages in sourcepath
 * - Check for packages in sourcepath not part of sourcepath
 * - Check for classes outside their package dir
 * - Check for not existing directories
 * - check for missing source files in sourcebase , causing possibly unresolved references
 */
public class AJWorkspaceNursery
	extends de.synevia.anyj.jwidgets.NCPanel
	implements java.lang.Runnable
{
	de.synevia.anyj.jwidgets.NCButton okBtn;
	de.synevia.anyj.jwidgets.NCButton cancelBtn;
	javax.swing.JProgressBar progress;
	javax.swing.JLabel text;


	/**
	 * Opens a modal dialog and runs all checks on a minimum-priority background thread. The thread
	 * is started before setVisible(true) because showing a modal dialog blocks until the dialog is
	 * disposed.
	 */
	public static void Open()
	{
		javax.swing.JDialog dlg = new javax.swing.JDialog(EditApp.App.getMainWindow(),"Workspace Check",true);
		AJWorkspaceNursery ajem = new AJWorkspaceNursery();
		dlg.getContentPane().add(ajem);
		dlg.pack();
		de.synevia.runtime.ApplicationHelper.Singleton().centerWindow(dlg);
		
		Thread t = new Thread(ajem);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		
		dlg.setVisible(true);
	}

	/**
	 * Polled only between phases and once per sourcepath entry, so a running phase finishes before
	 * an abort takes effect.
	 */
	volatile boolean cancel = false;
	ArrayList doubles = new ArrayList(100);
	ArrayList packMismatch = new ArrayList(100);
	int errors = 0;
	INCExtendedPrintout out;
	
	/**
	 * Create a new <code>AJWorkspaceNursery</code>.
	 */
	public AJWorkspaceNursery() 
	{
		// initGui assigns okBtn and cancelBtn, so it must run before they are used. OK stays
		// disabled until every phase has finished.
		initGui();
		cancelBtn.setEnabled(true);
		okBtn.setEnabled(false);
	}

	/**
	 * Initialize the Java GUI.
	 */
	public void initGui()
	{
		(new AJWorkspaceNurseryGUI()).createGui(this);
	}

	/**
	 * The phase order is fixed: JDK, mounted dirs, double packages, SourceIndex rebuild, then
	 * missing packages. On abort the method returns early, and the buttons and progress text stay
	 * unchanged.
	 */
	public void run()
	{
		out = JEBatchHostFrame.This().createOutput("Workspace Check");
		out.clear();
		out.printLine("checking jdk ..");
		checkJDKAndPathes();
		out.printLine(".. finished checking jdk");
		out.printLine("");
		out.printLine("");
		if(cancel) {out.printLine("ABORTED BY USER");return;}
		
		out.printLine("checking mounted directories ..");
		checkMountedDirs();
		out.printLine(".. checking mounted directories");
		out.printLine("");
		out.printLine("");
		if(cancel) {out.printLine("ABORTED BY USER");return;}
		
		out.printLine("start package and sourcepath check ..");
		searchDoublePackages();
		out.printLine(".. finished package and sourcepath check");
		out.printLine("");
		out.printLine("");
		if(cancel) {out.printLine("ABORTED BY USER");return;}
		out.printLine("updating SourceIndex ..");
		checkSourceIndex();
		out.printLine(".. updating SourceIndex");	
		out.printLine("");
		out.printLine("");
		if(cancel) {out.printLine("ABORTED BY USER");return;}

		out.printLine("start checking for missing packages in sourcebase   ..");
		checkForMissingPackages();
		out.printLine(".. finished checking for missing packages in sourcebase");		
		out.printLine("");
		out.printLine("");

		if(cancel) {out.printLine("CHECK ABORTED BY USER");return;}
		// The total adds entries in doubles and packMismatch to the errors counter. A missing
		// import is counted once per file that uses it, not once per package.
		progress.setString("FINISHED [ "+(doubles.size()+packMismatch.size()+errors)+" errors/warnings ]");
		cancelBtn.setEnabled(false);
		okBtn.setEnabled(true);
	}
	
	/**
	 * Rebuilds the SourceIndex from the scanable directories.
	 */
	public void checkSourceIndex()
	{
		text.setText("<html><h3>Updating SourceIndex</h3><br>"+
		"The SourceIndex is a repository storing all definitions.<br>"+
		"Browsers, Code completion and Refactoring features rely on<br>"+
		"the content of the SourceIndex.");
		// This call blocks the worker thread until the build returns. Cancel waits for the builder
		// to stop before closing.
		SourceBase.This().buildSynchronous(EditApp.App.getScanableDirs(),out,new de.synevia.anyj.jwidgets.NCStatusImpl(progress),true,false,true);
	}

	/**
	 * Reports mounted directories/jars that do not exist.
	 */
	public void checkMountedDirs()
	{
		text.setText("<html><h3>Checking Mounted Directories</h3><br>"+
		"AnyJ checks, if mounted directories/jars exist.<br>"+
		"Note that directories can be mounted 'hidden'");
		Vector v = EditApp.App.getAllDirs();
		for (int i = 0; i < v.size(); i++) {
			String s = (String)v.get(i);
			File f = new File(s);
			// exists() covers both directories and jar files. Each missing entry adds one warning.
			if(!f.exists()) 
			{
				errors++;
				out.printLine("[WARN ] Mounted directory/jar does not exist, check Preferences,Directories - "+s);
			}
		}
	}
	/**
	 * This procedure checks for packages referenced in source code but not known to the SourceIndex
	 */
	public void checkForMissingPackages()
	{
		text.setText("<html><h3>Checking SourceIndex completness</h3><br>"+
		"Code Completion, Browsing and Refactoring features<br>"+
		"rely on the completness of the SourceIndex. AnyJ now checks, "+
		"if all packages referenced from the sourcepath are known to the SourceIndex.");
		
		HashSet definedPacks = new HashSet(EditApp.App.getKnownPackages());		
		HashMap fiToImp      = new HashMap(1000); // filename -> Vector of import packages
		String sp          = AJCompileAndBuild.This.getSourcePathAndCompute();
		Vector spV         = NCFileUtilities.GetPathAsVector(sp);
		Vector v = new Vector(2000);
		//--BEGIN ITERATING OVER SOURCE DIRECTORIES------------------------------------	
		for (int i = 0; i < spV.size(); i++) 
		{
			Vector tmp = DirIterator.DirContent(new File((String)spV.get(i)),".java");
			v.addAll(tmp);
		}
		// Removes files that were found under more than one sourcepath entry. Order is lost here,
		// but the report below is sorted through TreeSet.
		HashSet tmpSet = new HashSet(v);
		v.clear();
		v.addAll(tmpSet);
		
		de.synevia.util.NCFileUtilities.BuildImportMap(v,fiToImp,new HashSet(),out,new de.synevia.anyj.jwidgets.NCStatusImpl(progress));
		
		HashMap errorMap = new HashMap();
		Iterator it = new TreeSet(fiToImp.keySet()).iterator();
		while (it.hasNext()) 
		{
			String fi    = (String) it.next();
			Vector imps = (Vector) fiToImp.get(fi);
			for (int i = 0; i < imps.size(); i++) 
			{
				String imp = (String) imps.get(i);
				if(!definedPacks.contains(imp))
				{
					errors++;
					// Inverts the map to package -> files, so each unknown package is reported
					// once with all the files that import it.
					de.synevia.anyj.wombatanalyzer.WombatAnalyzer.putVect(errorMap,imp,fi);	
				}
			}
		}
		it = new TreeSet(errorMap.keySet()).iterator();
		while (it.hasNext()) 
		{
			String pack = (String) it.next();
			out.printLine("[ERROR] package "+pack+" unknown to SourceBase, may hurt Coding Assistance and Refactoring");
			HashSet fiV = (HashSet) errorMap.get(pack);
			Iterator itt = new TreeSet(fiV).iterator();
			while (itt.hasNext()) 
			{
				out.printLine("        - "+itt.next()+":0:");
			}
		}
	}
	
	/**
	 * Looks for packages appearing twice or more
	 */
	public HashMap searchDoublePackages()
	{
		String sp          = AJCompileAndBuild.This.getSourcePathAndCompute();
		Vector v           = NCFileUtilities.GetPathAsVector(sp);
		HashSet sourcepath = new HashSet(v);
		HashMap fqClazz2File = new HashMap();
		// This local shadows the field out, so output from this method goes to the print-out
		// returned here.
		INCExtendedPrintout out = JEBatchHostFrame.This().createOutput("Workspace Check");
		for (int i = 0; i < v.size(); i++) 
		{
			if(cancel) {out.printLine("ABORTED BY USER");return fqClazz2File;}
			text.setText("<html><h3>Checking for double Classes/Package mismatch</h3><br>"+
			"AnyJ checks, whether your SourcePath contains classes twice.<br><br>"+
			"Checking:<br>"+v.get(i)+"<br><br>[ sourcepath = "+sp+" ]");
			NCFileUtilities.CheckSourceDir((String)v.elementAt(i),fqClazz2File,out,new de.synevia.anyj.jwidgets.NCStatusImpl(progress),packMismatch,doubles);
		}
		// now check that the package root of each class is part of the sourcepath
		Iterator clazzes = fqClazz2File.keySet().iterator();
		while (clazzes.hasNext()) 
		{
			String fqCl = (String) clazzes.next();
			String path = (String) fqClazz2File.get(fqCl);
			// Strips the relative file path and the separator to get the package root. For
			// example, with fqCl "a.b.C" (length 5) and path "/src/a/b/C.java" (length 15),
			// 15-5-5-1 = 4 gives "/src". The path must end in the class's relative path plus
			// ".java".
			String sub  = path.substring(0,path.length()-fqCl.length()-".java".length()-1);
			// Exact string match: a root must be spelled exactly as its sourcepath entry,
			// including any trailing separator.
			if(!sourcepath.contains(sub))
			{
				errors++;
				out.printLine("[ERROR] Package Root not part of Sourcepath - "+path);
			}
		}	
		return fqClazz2File;	
	}
	
	/**
	 * Checks the configured JDK home and the compiler.
	 */
	public void checkJDKAndPathes()
	{
		text.setText("<html><h3>Checking JDK</h3><br>"+
		"AnyJ checks, if your JDK settings are valid.<br>");

		// A JDK 9 or later holds lib/modules and jmods instead of tools.jar and rt.jar.
		String jdkHome = EditApp.App.getWorkspaceProperty("Directory.jdkHome");
		if(!synevia.tools.Platforms.IsJDK12(jdkHome))
		{
			errors++;
			out.printLine("[ERROR] JDK is not valid [JRE instead JDK ?] - missing tools.jar");
		}
		if(!new File(synevia.tools.Platforms.GetClassesZip(jdkHome)).exists())
		{
			errors++;
			out.printLine("[ERROR] JDK is not valid - missing rt.jar");
		}
		// A bare name such as javac (from "Host System path lookup") is run from the system path,
		// so it is looked up there.
		String javac = AJCompileAndBuild.This.getCompilerString();
		boolean found = new File(javac).exists();
		if (javac.indexOf(File.separatorChar) < 0)
			for (String dir : System.getenv("PATH").split(File.pathSeparator))
				found |= new File(dir, javac).exists() || new File(dir, javac + ".exe").exists();
		if(!found)
		{
			errors++;
			out.printLine("[ERROR] Could not find compiler - "+javac);
		}
	}
	
	/**
     * This method is called by the form builder to get images for
     * the component registered with the form.  The first argument is
     * the name of the image to load, the second the package of the
     * caller as a path.  The image is loaded from the "images/"
     * directory.
     */
    public Image getImageForBuilder(String imageName, String packageAsPath) {
	// Only imageName is used, prefixed with "images/"; packageAsPath is ignored.
	return de.synevia.runtime.ApplicationHelper.Singleton().getImage(getClass(),"images/"+imageName);
    }

	/**
	 * Method 'okBtn_actionPerformed(ActionEvent event)'
	 * event handling method
	 * @param event an ActionEvent object describing the event
	 */
	public void okBtn_actionPerformed(ActionEvent event)
	{
		((Window)getTopLevelAncestor()).dispose();
	}

	/**
	 * Method 'cancelBtn_actionPerformed(ActionEvent event)'
	 * event handling method
	 * @param event an ActionEvent object describing the event
	 */
	public void cancelBtn_actionPerformed(ActionEvent event)
	{
		cancel = true;
		// Waits for a SourceIndex build that may be running on the worker thread before the dialog
		// is closed.
		SourceBase.This().waitForBuilderStop();
		((Window)getTopLevelAncestor()).dispose();
	}


}

// end of class AJWorkspaceNursery
