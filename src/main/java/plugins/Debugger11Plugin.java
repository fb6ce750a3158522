/*
 * Registers itself as the editor's debugger and keeps the breakpoints, the run and debug settings,
 * and the launch logic for programs started normally or under the debugger. Breakpoints are kept
 * twice: as BreakPoint objects in a set, and as "absolute path + line" strings in a hash set for
 * fast lookup. Each add or remove is sent to every registered listener, and the plugin listens to
 * itself, so changes reach the shared DebuggerMainPanel. The settings live in an AJRunDebug panel
 * that getConfigPanel creates lazily, and every settings getter and setter reads or writes that
 * panel. runExec builds a plain command line and starts it in a tool panel; runDebugger and
 * runRemoteDebugger pass the same settings, with variables expanded, to the debugger panel.
 */
package plugins;

import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.debugger.DebuggerConnect;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import alvatix.IJEApplicationStub;
import alvatix.IJEBreakPoint;
import alvatix.IJEBreakpointListener;
import alvatix.IJEDebuggerInterface;
import alvatix.JEBasicPlugin;
import alvatix.JEBatchHostFrame;

import synevia.tools.INCPrintOut;
import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.tools.ToolExec;

/**
 *
 * A Simple SUN JDK Debugger.
 */
public class Debugger11Plugin extends JEBasicPlugin implements IJEDebuggerInterface,IJEBreakpointListener
{
	/**
	 * Registers the images under the keys that getSettingsIcon and getActionIcon later look up.
	 */
	static
	{
		NCApplication.PutImage("plugin-debugger", "buttons/debugopt.gif");
		NCApplication.PutImage("plugin-rundebug", "buttons/debug.gif");
	}
	/**
	 * Holds the instance most recently initialised; MyToolExec uses it as the target of its
	 * options button instead of its own owner field.
	 */
	public static Debugger11Plugin This;


	public void addProperties(IJEApplicationStub stub)
	{
	}

	/**
	 * Enumeration order of this set decides the order in which storeProperty writes breakpoints
	 * and sendAllBreakPoints sends them.
	 */
	JSet breakpoints = new JSet(23);
	HashSet breakpointHash = new HashSet(23);
	JSet listeners = new JSet(11);
	/**
	 * Adds itself as a breakpoint listener so every setBreakpoint call reaches dbgMain. Creates
	 * the options panel before wiring button targets, because options is null until getConfigPanel
	 * runs.
	 */
	public void init(EditApp stub)
	{
		super.init(stub);

		This=this;
		stub.setDebugger(this);
		addBreakpointListener(this);

		getConfigPanel();
		options.getRunBtn().addTarget(this,"actionRun");
		options.getExecBtn().addTarget(this,"actionExec");
		options.getChkBox().addTarget(this,"actionCompileCP");

	}
	public String getName()
	{
		return "Debugger11Plugin";
	}



	/**
	 * When the checkbox is pressed, getClasspath returns the compile classpath, so the text field
	 * is disabled to show that it is ignored.
	 */
	void validateStates()
	{
		options.getClasspath().setEnabled(!options.getChkBox().isPressed());
	}
	public Object actionCompileCP(Object source,Object extra)
	{
		validateStates();

		return null;
	}

	public Object actionEditCP(Object source,Object extra)
	{
		// EditPathModal returns null when the dialog is cancelled, and the field is then left
		// unchanged.
		String text = AJDirSelector.EditPathModal((Frame)options.getFrame(),options.getClasspath().getText(),"Path Editor");
		if(text == null)
			return null;
		options.getClasspath().setText(text);

		return null;
	}
	public Object actionEditSP(Object source,Object extra)
	{
		String text = AJDirSelector.EditPathModal((Frame)options.getFrame(),getSourcepath(),"Path Editor");
		if(text == null)
			return null;
		setSourcepath(text);

		return null;
	}
	public void appExiting()
	{
	}
	/**
	 * Storeglobal property
	 */
	public void storeGlobalProperty(PropWriter writer)throws Exception
	{
		// Stream format is an int count followed by key and value UTF pairs, the order
		// loadGlobalProperty reads back. A value that is not a String throws ClassCastException
		// here.
		DataOutputStream out = writer.createStream("DebuggerConnectDefaults");
		HashMap map = DebuggerConnect.defVals;
		Iterator it = map.keySet().iterator();
		out.writeInt(map.size());
		while(it.hasNext())
		{
			String key = (String)it.next();
			out.writeUTF(key);
			out.writeUTF((String)map.get(key));
		}

	}
	public void loadGlobalProperty(PropWriter writer)throws Exception
	{
		DataInputStream in = writer.getStream("DebuggerConnectDefaults");
		// Loaded pairs are put into the shared defVals map, so keys absent from the stream keep
		// their current values.
		int len = in.readInt();
		for(int i=0;i<len;i++)
		{
			String key = in.readUTF();
			String value = in.readUTF();
			DebuggerConnect.defVals.put(key,value);

		}
	}
	/**
	 * Store the properties
	 */
	public void storeProperty(PropWriter writer)throws Exception
	{
		// Ensures options exists before it writes its fields.
		getConfigPanel();
		options.storeProperty(writer);

		System.out.println("SAVING BPS:" + breakpoints.size());
		DataOutputStream out;

		// One record per breakpoint: the file path as UTF, then the line as an int.
		out = writer.createStream("breakpoints");
		out.writeInt(breakpoints.size());
		IJEBreakPoint bp;
		for(Enumeration en=breakpoints.enumerate();en.hasMoreElements();)
		{
			bp = (IJEBreakPoint)en.nextElement();
			out.writeUTF(bp.getFile());
			out.writeInt(bp.getLine());
		}
	}
	/**
	 * Load the properties
	 */
	public void loadProperty(PropWriter writer)throws Exception
	{
		getConfigPanel();
		try
		{
			// A failure loading options is only printed, so the breakpoints still load.
			options.loadProperty(writer);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		// Clears first so the stored set replaces the current one; each removal is also sent to
		// listeners.
		clearBreakpoints();


		DataInputStream in;
		try
		{
			in = writer.getStream("breakpoints");
			int load = in.readInt();
			for(int i = 0;i < load;i++)
			{
				String file = in.readUTF();
				int line = in.readInt();
				// Goes through the debugger registered on EditApp.App, so each restored breakpoint
				// is added to both collections and sent to listeners. If reading fails partway,
				// the breakpoints already read stay set.
				EditApp.App.getDebugger().setBreakpoint(line,new File(file),true);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		validateStates();


	}
	public String getPropertyPath()
	{
		return "Workspace.Debug & Run";
	}
	/**
	 * Access to Options UI
	 */
	public Component getConfigPanel()
	{
		// Lazy creation; every other settings accessor relies on this having run.
		if(options == null)
			options = new AJRunDebug();
		return options;
	}

	public String getWorkingDir()
	{
		return options.getWorkingDirFld().getText();
	}
	public String getClasspath()
	{


		// With the checkbox pressed, the compile classpath is used and the text field is ignored.
		if(options.getChkBox().isPressed())
			return EditApp.App.getCompileClasspath();

		String cp = options.getClasspath().getText().trim();
		int index=0;
		return cp;

	}
	public String getExecLine()
	{
		return options.getExecLineFld().getText().trim();
	}
	public String getMainClass()
	{
		return options.getMainClassFld().getText();
	}
	public String getDebugLine()
	{
		return options.getDebugLineFld().getText();
	}

	public void setWorkingDir(String dir)
	{
		options.getWorkingDirFld().setText(dir);
	}
	public void setClasspath(String path)
	{
		options.getClasspath().setText(path);
	}
	public void setSourcepath(String path)
	{
		AJCompileAndBuild.This.getSourcepathFld().setText(path);
	}
	public String getSourcepath()
	{
		return (AJCompileAndBuild.This.getDebugSourcePath());
	}
	public void setExecLine(String line)
	{
		options.getExecLineFld().setText(line);

	}
	public void setMainClass(String main)
	{
		options.getMainClassFld().setText(main);

	}
	public void setDebugLine(String line)
	{
		options.getDebugLineFld().setText(line);
	}

	/**
	 * Return the (global) menu item name. Return null for no menu.
	 */
	public String getGlobalMenuName()
	{
		return "Debugger";
	}

	/**
	 * Removes each breakpoint and sends its removal to all listeners, walking an array copy of the set.
	 */
	public void clearBreakpoints()
	{

		// Walks an array copy because rem changes the set during the loop.
		JArray startBPS = breakpoints.asJArray();
		for(int i=0;i<startBPS.size();i++)
		{
			BreakPoint brp = (BreakPoint)startBPS.at(i);
			breakpoints.rem(brp);
			fireChange(brp.getLine(),new File(brp.getFile()),false);
		}
		breakpointHash.clear();
	}
	public boolean hasBreakPoint(String srcFile,int line)
	{
		// Matches only when srcFile is written the same way setBreakpoint builds keys, i.e. as an
		// absolute path.
		return breakpointHash.contains(srcFile + line);
	}
	/**
	 * Add this line as a Breakpoint (if add==true)
	 */
	public void setBreakpoint(int line,File file,boolean add)
	{
		BreakPoint p = new BreakPoint(line,file);
		if(add)
		{
			breakpoints.add(p);
			breakpointHash.add(file.getAbsolutePath() + line);
		}
		else
		{
			breakpoints.rem(p);
			breakpointHash.remove(file.getAbsolutePath() + line);
		}

		// Listeners are notified even when the breakpoint was already present, or was already
		// absent on removal.
		fireChange(line,file,add);


	}
	public void fireChange(int line,File file,boolean add)
	{
		// nextElement is called in exactly one branch per pass, so each listener receives exactly
		// one call.
		for(Enumeration es=listeners.enumerate();es.hasMoreElements();)
		{
			if(add)
				((IJEBreakpointListener)es.nextElement()).notifyBreakpointAdded(line,file);
			else
				((IJEBreakpointListener)es.nextElement()).notifyBreakpointRemoved(line,file);
		}
	}
	public void addBreakpointListener(IJEBreakpointListener el)
	{
		listeners.add(el);
	}
	/**
	 * (optional)
	 * template method
	 */
	public void removeAllBreakPointsIn(File fpr)
	{
	}


	public void notifyBreakpointRemoved(int line,File file)
	{
		dbgMain.removeBreakPoint(new BreakPoint(line,file));
	}
	public void notifyBreakpointAdded(int line,File file)
	{
		dbgMain.addBreakPoint(new BreakPoint(line,file));
	}
	public void notifyBreakpointChanged(int line,File file,boolean added)
	{
		if (added) notifyBreakpointAdded(line,file);
		else notifyBreakpointRemoved(line,file);
	}

	public String getSettingsIconTTip()
	{
		return "Debug & Run Settings";
	}
	/**
	 * (optional) template method
	 */
	public Image getSettingsIcon()
	{
		return NCApplication.GetImage("plugin-debugger");
	}

	public String getActionIconTTip()
	{
		return "Run in Debugger (Ctrl F6)";
	}
	/**
	 * (optional) template method
	 */
	public Image getActionIcon()
	{
		return NCApplication.GetImage("plugin-rundebug");
	}

	public String getDescription()
	{
		return "Sun JDK DebugApi based Debugger. Needs >= JDK 1.1.6 installed.";
	}

	/**
	 * Runs a Run Action
	 */
	public Object actionRun(Object action,Object buttonID)
	{
		runDebugger();
		return null;
	}
	public Object actionSUN(Object action,Object buttonID)
	{
		// stripCP(false) keeps the JDK class archives except those under the Windows directory on
		// an MS VM.
		String cp = stripCP(false);

		// Appends the "($SystemClasses)" marker unless the JDK classes archive or the marker is
		// already listed. For example "a.jar:" becomes "a.jar::($SystemClasses)", since stripCP
		// leaves a trailing separator.
		if(cp.indexOf(Platforms.GetClassesZip(app.getWorkspaceProperty("Directory.jdkHome"))) < 0
			&& cp.indexOf("($SystemClasses)") < 0)
			cp+= File.pathSeparator + "($SystemClasses)";

		setClasspath(cp);
		if(!Platforms.IsJDK12() && !Platforms.IsLinux())
			setExecLine("java");
		else
			setExecLine("java");

		return null;
	}



	/**
	 * Runs a Run Action
	 */
	public Object actionExec(Object action,Object buttonName)
	{

		runExec();
		return null;
	}

	public Vector getBreakPointsIn(File fpr)
	{
		Vector v = new Vector(5);

		BreakPoint bp;
		for(Enumeration en=breakpoints.enumerate();en.hasMoreElements();)
		{
			bp = (BreakPoint)en.nextElement();

			// Compares the absolute path with the stored file string, so only breakpoints stored
			// with absolute paths match.
			if(fpr.getAbsolutePath().equals(bp.getFile()))
				v.addElement(bp);
		}
		return v;
	}

	public void insertDefaults()
	{
		// For a JDK 1.2 home, the old "-nojit" flag is rewritten as "-Djava.compiler=none".
		if(Platforms.IsJDK12(""+EditApp.App.getWorkspaceProperty("Directory.jdkHome")))
		{
			if(getExecLine().indexOf("-nojit") >= 0)
				setExecLine(NCStringUtilities.Replace(getExecLine(),"-nojit","-Djava.compiler=none"));
		}

		if(getExecLine().trim().length() == 0)
		{
			setExecLine("java");
		}
		// An empty source path is filled with every workspace directory, each followed by a
		// separator, e.g. /a and /b give "/a:/b:" on Unix.
		if(getSourcepath().trim().length() == 0)
		{
			Vector dirs = app.getAllDirs();
			StringBuffer buf = new StringBuffer(100);
			for(int i=0;i<dirs.size();i++)
			{
				String dir = dirs.elementAt(i).toString().trim();
				buf.append(dir + File.pathSeparator);
			}
			setSourcepath(buf.toString());
			return;
		}
	}
	/**
	 * Same source path construction as insertDefaults, but it always overwrites the current value.
	 */
	public Object actionAutoSourcePath(Object sourc,Object data)
	{
		Vector dirs = app.getAllDirs();
		StringBuffer buf = new StringBuffer(100);
		for(int i=0;i<dirs.size();i++)
		{
			String dir = dirs.elementAt(i).toString().trim();
			buf.append(dir + File.pathSeparator);
		}
		setSourcepath(buf.toString());
		return null;
	}
	public String stripCP(boolean sun)
	{
		// Variables are expanded only for the tests; the entry is kept in its unexpanded form. The
		// result ends with a separator whenever at least one entry is kept.
		Vector cpSet = NCStringUtilities.SplitSeparatedString(File.pathSeparator,getClasspath());
		StringBuffer newCP = new StringBuffer(200);
		for(int i=0;i<cpSet.size();i++)
		{
			String path = ((String)cpSet.elementAt(i)).trim();

			String actPath;
			// If expansion yields null, the raw entry is tested instead.
			if( (actPath = EditApp.App.getTemplateEngine().insertEnvVars(path,null)) == null)
				actPath = path;

			// Upper-casing makes the suffix and prefix tests case-insensitive.
			actPath = actPath.toUpperCase();
			boolean append=true;

			//Skip Classes.zip for MSJVM and for anything , except sun vm
			Tracer.This.println("**************************************" + actPath);


			// On Linux every entry is kept. Elsewhere ".exe" entries are dropped (a case-sensitive
			// test on the raw text). With sun=true, a classes.zip, classes.jar or rt.jar is
			// dropped unless it lies under the Windows directory. On an MS VM, those archives are
			// dropped only when they lie under that directory.
			if(!Platforms.IsLinux())
			{
				if(path.endsWith(".exe"))
				{
					append = false;
				}
				else if(sun)
				{
					// The empty statement keeps the entry. Prefixing "" turns a missing property
					// into "null", giving the prefix "NULL".
					if(actPath.startsWith(("" + System.getProperty("com.ms.windir")).toUpperCase())
						|| (!actPath.endsWith("CLASSES.ZIP")
					&& !actPath.endsWith("CLASSES.JAR") && !actPath.endsWith("RT.JAR")))
						;
					else
						append = false;
				}
				else if(Platforms.IsMSVM())
				{
					if(actPath.startsWith(System.getProperty("com.ms.windir").toUpperCase()))
					{
						if(actPath.endsWith("CLASSES.ZIP")
							|| actPath.endsWith("CLASSES.JAR") || actPath.endsWith("RT.JAR"))
							append = false;
					}

				}
			}

			if(append)
			{
				newCP.append(path);
				newCP.append(File.pathSeparator);
			}
		}
		return newCP.toString();
	}




	/**
	 * Tool panel that expands template variables in its command text when the process starts.
	 */
	static class MyToolExec extends ToolExec
	{
		private final Debugger11Plugin owner;
		public MyToolExec(Debugger11Plugin owner,IClassCreator cc)
		{
			super(cc);
			this.owner = owner;
		}
		public void init()
		{
			super.init();
			getOptionsBtn().addTarget(This,"actionOptions");
			getProcessBtn().hide();
			getOptionsBtn().setVisible(true);
		}
		public void startProcess()
		{
			// Expansion happens at start time, so variables set after the command text was built
			// still apply.
			setCommandText(EditApp.App.getTemplateEngine().insertEnvVars(getCommandText(),null));
			super.startProcess();
		}

	}
	private boolean isJDK12()
	{

		return Platforms.IsJDK12(EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString());
	}
	/**
	 * Builds a new panel on each call and adds it under the "Debug" tab.
	 */
	public INCPrintOut getOrShowToolEx(String title)
	{
		MyToolExec ex = new MyToolExec(this,EditApp.App);
		JEBatchHostFrame.This().addPanel("Debug",ex,true);
		JEBatchHostFrame.This().showTab("Debug");
		return ex;
	}
	public void runExec()
	{
		// Fills in defaults first, so an empty exec line becomes "java".
		insertDefaults();


		app.runPreRunAction();
		MyToolExec ex = new MyToolExec(this,app);
		JEBatchHostFrame.This().addPanel("Run",ex,true);
		JEBatchHostFrame.This().showTab("Run");

		ex.setWdir(EditApp.App.getTemplateEngine().insertEnvVars(getWorkingDir(),null));

		String exec = getExecLine().trim();
		String compLine="";

		// "-Xbootclasspath:" is joined directly to the path, while "-classpath " keeps a trailing
		// space.
		String pref = isJDK12() && AJRunDebug.This.useBootCP() ? "-Xbootclasspath:" : "-classpath ";
		// Quotes a classpath that contains a space, e.g. C:\My Libs\a.jar becomes -classpath
		// "C:\My Libs\a.jar".
		if(getClasspath().trim().indexOf(" ") >= 0)
			compLine = "\"";

		// Resolves a bare java command against the JDK home, e.g. "java -Xmx64m" with home
		// /opt/jdk becomes /opt/jdk/bin/java -Xmx64m. The prefix test also matches "javaw".
		if((exec.toLowerCase().startsWith("java")))
			exec = app.getWorkspaceProperty("Directory.jdkHome") + File.separator + "bin" +
				File.separator + exec;

		// The jview launcher takes its classpath as "/cp:p" instead of -classpath.
		if((exec.toLowerCase().startsWith("jview")))
			ex.setCommandText(exec + " /cp:p "+compLine + getClasspath() +compLine +" "+ getMainClass() + " " + getDebugLine());
		else
			ex.setCommandText(exec + " " + pref +compLine + getClasspath() +compLine +" "+ getMainClass() + " " + getDebugLine());
		ex.startProcess();
		app.runPastRunAction();
	}





	/**
	 * A single panel is reused by every debug session and receives the breakpoint notifications.
	 */
	DebuggerMainPanel dbgMain = new DebuggerMainPanel();
	public void runRemoteDebugger()
	{
		JEBatchHostFrame.This().addPanel("Debugger",dbgMain,true);
		JEBatchHostFrame.This().showTab("Debugger");

		app.runPreDebugAction();

		dbgMain.setSourcePath(replaceVars(getSourcepath()));
		String exec = getExecLine().trim();
		// On Windows with the classic option set, inserts -classic unless it is already present,
		// e.g. "java -Xmx64m" becomes "java -classic -Xmx64m".
		if(exec.toLowerCase().indexOf("-classic") < 0 && AJRunDebug.This.useClassic() && Platforms.IsWindows())
		{
			if (exec.startsWith("java "))
				exec = NCStringUtilities.Replace(exec,"java ","java -classic ");
			else if (exec.startsWith("javaw "))
				exec = NCStringUtilities.Replace(exec,"javaw ","javaw -classic ");
			else if (exec.equals("java"))
				exec = "java" + " -classic ";
			else if (exec.equals("javaw"))
				exec = "java" + " -classic ";

		}


		// The classpath is passed inside the command string after -cp, and the main class and
		// arguments are passed separately.
		dbgMain.startRemoteDebugProcess(
			EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString(),
			replaceVars(getWorkingDir()),
			replaceVars(replaceVars(exec) + " " + "-cp " + replaceVars(getClasspath())),
			replaceVars(getMainClass()),
			replaceVars(getDebugLine()));

	}
	public void runDebugger()
	{
		JEBatchHostFrame.This().addPanel("Debugger",dbgMain,true);
		JEBatchHostFrame.This().showTab("Debugger");

		app.runPreDebugAction();

		dbgMain.setSourcePath(replaceVars(getSourcepath()));
		String exec = getExecLine().trim();
		if(exec.toLowerCase().indexOf("-classic") < 0 && AJRunDebug.This.useClassic() && Platforms.IsWindows())
		{
			if (exec.startsWith("java "))
				exec = NCStringUtilities.Replace(exec,"java ","java -classic ");
			else if (exec.startsWith("javaw "))
				exec = NCStringUtilities.Replace(exec,"javaw ","java -classic ");
			else if (exec.equals("java") || exec.equals("javaw"))
				exec = "java" + " -classic ";
		}
		//Add ANJY.JAR for remote debugging server
		String realCP = (File.pathSeparator + System.getProperty("java.class.path","anyj.jar"));

		// Each classpath entry of the running IDE (or "anyj.jar" when the property is unset) is
		// made absolute so it resolves from the debuggee's working directory.
		Vector cpVec = NCStringUtilities.SplitSeparatedString(File.pathSeparator,realCP);
		String newCP = File.pathSeparator;
		for(int i=0;i<cpVec.size();i++)
		{
			newCP += new File((String)cpVec.elementAt(i)).getAbsolutePath()+File.pathSeparator;
		}
		// The debuggee actually starts RemoteInterpreter, and the user's main class and arguments
		// become its arguments.
		dbgMain.startDebugProcess(
			EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString(),
			replaceVars(getWorkingDir()),
			replaceVars(replaceVars(exec) + " " + "-cp " + replaceVars(getClasspath()) + newCP),
			replaceVars("de.synevia.anyj.debugger.RemoteInterpreter"),
			replaceVars(getMainClass() + " " + getDebugLine()));

	}
	String replaceVars(String runPath)
	{
		return EditApp.App.getTemplateEngine().insertEnvVars(runPath,null);
	}

	/**
	 * Pushes every stored breakpoint to the panel, e.g. to reach a newly started session.
	 */
	public void sendAllBreakPoints()
	{
		BreakPoint bp;
		for(Enumeration en = breakpoints.enumerate();en.hasMoreElements();)
		{
			bp=(BreakPoint)en.nextElement();
			dbgMain.addBreakPoint(bp);
		}
	}

	public void sendOptions()
	{

	}

	/**
	 * Runs a Options Action
	 */
	public Object actionOptions(Object action,Object buttonName)
	{
		app.openOptions(getPropertyPath());
		return null;
	}
	public void actionRequested(Object obj)
	{
		runDebugger();

	}


	/**
	 * Null until getConfigPanel creates it.
	 */
	AJRunDebug options;
}
