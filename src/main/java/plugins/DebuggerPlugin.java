/*
 * Holds the run and debug settings in an AJRunDebug panel, keeps the set of breakpoints, and
 * builds command lines that start the user's program either as a plain process in a "Run" tab or
 * under the debugger panel. Breakpoints are kept in two structures: a JSet and a HashMap keyed by
 * absolute path plus line. Every change is passed to the registered IJEBreakpointListener
 * instances, including the plugin itself, which forwards it to dbgMain. init must run first,
 * because it creates the options panel and sets the static instance that the action methods and
 * MyToolExec rely on. Breakpoints and the connection defaults are saved and restored through named
 * PropWriter streams.
 */
package plugins;

import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.debugger.DebuggerConnect;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.Confirm;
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
import java.util.Iterator;
import java.util.Vector;

import alvatix.IJEBreakpointListener;
import alvatix.JEBasicPlugin;
import alvatix.JEBatchHostFrame;

import synevia.tools.INCPrintOut;
import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.tools.ToolExec;

public class DebuggerPlugin extends JEBasicPlugin implements IJEBreakpointListener
{
  
  /**
   * Static instance, set by init and null before it; MyToolExec reaches the plugin through it.
   */
  private static DebuggerPlugin This;
  
  public static DebuggerPlugin This()
  {
    return This;
  }
  
  public void addProperties(EditApp ap){
  }
  
	/**
	 * Initialization
	 */
	@Override public void init(EditApp ap){
		super.init(ap);
    This=this;
    addBreakpointListener(this);
		// Creates options lazily; it must come before the options.get... calls below, which would
		// otherwise dereference null.
		getConfigPanel();
    
    // Targets are bound by method name, so actionRun, actionExec and actionCompileCP must keep
    // these exact names.
    options.getRunBtn().addTarget(this,"actionRun");
    options.getExecBtn().addTarget(this,"actionExec");
    options.getChkBox().addTarget(this,"actionCompileCP");
    addBreakpointListener(DebuggerMainPanel.This());
        
    
    JEBatchHostFrame.This().addPanel("Debugger",dbgMain,false,NCApplication.GetImage("/images/menus/Debug (Continue).gif"));
    
	}

	/**
	 * Get Name
	 */
	public String getName(){
    
		return "Debugger11Plugin";
	} 
  

  /**
   * Configuration panel behind all the get/set accessors below, created only by getConfigPanel, so
   * those accessors fail until init, storeProperty or loadProperty has run.
   */
  AJRunDebug options;
  
  
  void validateStates()
  {
    // The field is disabled while the checkbox is pressed, because getClasspath then returns the
    // editor's compile classpath and ignores the field.
    options.getClasspath().setEnabled(!options.getChkBox().isPressed());
    
  }
  
  /**
   * invoked when the compile-classpath checkbox is toggled.
   */
  public Object actionCompileCP(Object arg, Object sen)
  {
    validateStates();
    return null;
  }
  
  /**
   * called from multi plexer panel when cp edit button is pressed.
   */
  public Object actionEditCP(Object arg,Object sen)
  {
    String res=AJDirSelector.EditPathModal((Frame)options.getFrame(),options.getClasspath().getText(),"Path Editor");
    // A null result from the path dialog leaves the field unchanged.
    if (res != null)
      options.getClasspath().setText(res);
    return null;
  }
  
  /**
   * called from multi plexer panel when sp edit button is pressed.
   */
  public Object actionEditSP(Object arg,Object sen)
  {
    // The source path is not kept in options but in AJCompileAndBuild.This, through getSourcepath
    // and setSourcepath.
    String res=AJDirSelector.EditPathModal((Frame)options.getFrame(),getSourcepath(),"Path Editor");
    if (res != null)
      setSourcepath(res);
    return null;
  }


  /**
   * the project is exiting. But you already had a call to
   * storeProperty() before this, no need to store properties again.
   * you may, however, want to do something else if there is information
   * which is not acutally a property but you want to persist.
   */
  public void appExiting(){
  };
  /**
   * called in order to store a property.
   * @throws Exception
   */
  public void storeGlobalProperty(PropWriter pw)throws Exception{
    // Stream format is an int count followed by one UTF key and one UTF value per entry;
    // loadGlobalProperty reads them in the same order, and any non-String value would fail the
    // cast.
    DataOutputStream dos=pw.createStream("DebuggerConnectDefaults");
    HashMap map=DebuggerConnect.defVals;
    Iterator it=map.keySet().iterator();
    dos.writeInt(map.size());
    while (it.hasNext())
    {
      String key=(String) it.next();
      dos.writeUTF(key);
      dos.writeUTF((String)map.get(key));
    }
  }
  public void loadGlobalProperty(PropWriter pw)throws Exception{
    DataInputStream dis=pw.getStream("DebuggerConnectDefaults");
    // Entries are merged with put, so keys already in defVals but absent from the stream survive,
    // and stored keys overwrite them.
    int siz=dis.readInt();
    for(int n=0;n<siz;n++)
    {
      String key=dis.readUTF();
      String val=dis.readUTF();
      DebuggerConnect.defVals.put(key,val);
    }
  }
  
	public void storeProperty(PropWriter pw)throws Exception{
    // Ensures options exists before it is asked to store itself.
    getConfigPanel();
    options.storeProperty(pw);
    Tracer.This.println("SAVING BPS:"+breakpoints.size());
    // Stream format is an int count, then for each breakpoint its file path as UTF, its line as
    // int and its enabled flag as boolean; loadProperty reads the same order.
    DataOutputStream dos=pw.createStream("breakpoints");
    dos.writeInt(breakpoints.size());
    Enumeration en=breakpoints.enumerate();
    while (en.hasMoreElements())
    {
      BreakPoint bp=(BreakPoint)en.nextElement();      
      dos.writeUTF(bp.getFile());
      dos.writeInt(bp.getLine());
      dos.writeBoolean(bp.getEnabled());
    }
  }

	// retrieves the options and the stored breakpoints.
	public void loadProperty(PropWriter pw)throws Exception{
    getConfigPanel();    
    // A failure loading the options is only logged, so breakpoints are still restored.
    try {
      options.loadProperty(pw);
    } catch (Exception ex){
      ex.printStackTrace(Tracer.This);
    }
    // Old breakpoints are removed first, so listeners hear each removal and no stale entry
    // survives the reload.
    clearBreakpoints();
    try {
      DataInputStream dis=pw.getStream("breakpoints");
      int siz=dis.readInt();
      for(int n=0;n<siz;n++)
      {
        String fi=dis.readUTF();
        int line=dis.readInt();
        boolean b=dis.readBoolean();
        // setBreakpoint returns null for a file that no longer exists, so such breakpoints are
        // dropped; it has no enabled flag, so entries stored as disabled get a separate
        // enableDisableBreakpoint call afterwards.
        BreakPoint bp=setBreakpoint(line,new File(fi),true);
        if (bp != null)
          if (!b)
            EditApp.App.enableDisableBreakpoint(line,new File(fi));        
      }      
    } catch (Exception ex){
      // If reading fails partway, breakpoints read before the failure stay set.
      ex.printStackTrace(Tracer.This);
    }
		// Reapplies the checkbox state to the classpath field after the options were loaded.
		validateStates();
	}

	public String getPropertyPath(){
		return "Workspace.Debug & Run";
	}

	public Component getConfigPanel(){
    if (options == null)
      options=new AJRunDebug();
		return options;
	}
  
  public String getWorkingDir()
  {
    return options.getWorkingDirFld().getText();
  }
  /**
   * Uses the editor's compile classpath while the checkbox is pressed, otherwise the trimmed field
   * text.
   */
  public String getClasspath()
  {
    if (options.getChkBox().isPressed())
      return EditApp.App.getCompileClasspath();
    String s=options.getClasspath().getText().trim();
    int i=0;
    return s;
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
  
  public void setWorkingDir(String s)
  {
    options.getWorkingDirFld().setText(s);
  }
  
  public void setClasspath(String s)
  {
    options.getClasspath().setText(s);
  }
  
  public void setSourcepath(String s)
  {
    AJCompileAndBuild.This.getSourcepathFld().setText(s);
  }
  
  public String getSourcepath()
  {
    return AJCompileAndBuild.This.getDebugSourcePath();
  }
  
  public void setExecLine(String s)
  {
    options.getExecLineFld().setText(s);
  }
  
  public void setMainClass(String s)
  {
    options.getMainClassFld().setText(s);
  }
  
  public void setDebugLine(String s)
  {
    options.getDebugLineFld().setText(s);
  }
  
  public String getGlobalMenuName(){
    return "Debugger";
  }
  
  /**
   * notifies the listeners that every known breakpoint is removed.
   */
  public void clearBreakpoints()
  {
    // Listeners hear a removal for each entry, and breakpoints and breakpointHash are emptied.
    JArray arr=breakpoints.asJArray();
    for (int n=0;n<arr.size();n++)
    {
      BreakPoint bp=(BreakPoint) arr.at(n);
      breakpoints.rem(bp);
      // Listeners receive a File rebuilt from the stored path string.
      fireChange(bp.getLine(),new File(bp.getFile()),false);
    }
    breakpointHash.clear();
  }
  
  public boolean hasBreakPoint(String file,int line)
  {
    // The key is the path joined directly with the line number, e.g. "/src/A.java" and 12 give
    // "/src/A.java12"; setBreakpoint builds keys from absolute paths, so callers must pass an
    // absolute path.
    return breakpointHash.containsKey(file+line);
  }
  
  public BreakPoint getBreakPoint(String file,int line)
  {
    return (BreakPoint)breakpointHash.get(file+line);
  }
  
  /**
   * setBreakpoint and clearBreakpoints update breakpoints and breakpointHash together, so the two
   * stay in step.
   */
  JSet breakpoints=new JSet(23);
  HashMap breakpointHash=new HashMap(23);
  JSet listeners=new JSet(11);
  
  /**
   * invoked by the editor pane.
   */
  public BreakPoint setBreakpoint(int line,File f,boolean set)
  {
    // A missing file yields null and fires no notification.
    if (!f.exists())
      return null;
    BreakPoint bp=new BreakPoint(line,f);
    if (set)
    {
      breakpoints.add(bp);
      breakpointHash.put(f.getAbsolutePath()+line,bp);
    }
    else
    {
      breakpoints.rem(bp);
      breakpointHash.remove(f.getAbsolutePath()+line);
    }
    // Fires on every call, even when the breakpoint was already in the requested state.
    fireChange(line,f,set);
    return bp;
  }
  
  /**
   * notifies all listeners that a breakpoint was added or removed.
   */
  public void fireChange(int line,File f,boolean set)
  {
    Enumeration en=listeners.enumerate();
    // Each listener gets exactly one call per change, added or removed depending on set.
    while (en.hasMoreElements())
      if (set)
        ((IJEBreakpointListener)en.nextElement()).notifyBreakpointAdded(line,f);
      else
        ((IJEBreakpointListener)en.nextElement()).notifyBreakpointRemoved(line,f);
    
  }
  
  /**
   * notifies all listeners that a breakpoint was enabled or disabled.
   */
  public void fireBPEnableDisable(int line,File f,boolean enabled)
  {
    Enumeration en=listeners.enumerate();
    while (en.hasMoreElements())
      ((IJEBreakpointListener)en.nextElement()).notifyBreakpointChanged(line,f,enabled);
  }
  
  
  /**
   * add an instance of IJEBreakpointListener to receive notifications about breakpoints added, removed, changed.
   */
  public void addBreakpointListener(IJEBreakpointListener bpl)
  {
    // init registers the plugin itself and DebuggerMainPanel.This() here.
    listeners.add(bpl);
  }
  
  public void removeAllBreakPointsIn(File f)
  {
  
  }

  public void notifyBreakpointRemoved(int line, File f)
  {
    // Forwards editor breakpoint changes to the debugger panel as new BreakPoint instances.
    dbgMain.removeBreakPoint(new BreakPoint(line,f));
  }

  public void notifyBreakpointAdded(int line, File f)
  {
    dbgMain.addBreakPoint(new BreakPoint(line,f));
  }

  public void notifyBreakpointChanged(int line, File f, boolean enabled)
  {
  }
  
  /**
   * get the tooltip for the settings toolbar icon.
   */
  public String getSettingsIconTTip(){return "Debug & Run Settings";}
  
  /**
   * get the image for the settings toolbar icon.
   */
  public Image getSettingsIcon()
  {
    return NCApplication.GetImage("plugin-debugger");
  }
  
  /**
   * the brief tooltip-text if one wants to start the debugger from
   * a toolbar or button.
   */
  public String getActionIconTTip(){return "Run in Debugger (Ctrl F6)";}
  
  /**
   * the image for the call (if available)..
   */
  public Image getActionIcon()
  {
    return NCApplication.GetImage("plugin-rundebug");
  }
  
  public String getDescription()
  {
    return "Sun JDK DebugApi based Debugger. Needs >= JDK 1.1.6 installed.";
  }
  
  public Object actionRun(Object arg,Object sen)
  {
    runDebugger();
    return null;
  }
  public Object actionSUN(Object arg,Object sen)
  {
    // Appends the "($SystemClasses)" token unless the classpath already names the system classes
    // zip or that token; the exec line becomes "java" on every platform branch.
    String cp=stripCP(false);
    String clzip=Platforms.GetClassesZip(app.getWorkspaceProperty("Directory.jdkHome"));
    if (cp.indexOf(clzip) < 0)
      if (cp.indexOf("($SystemClasses)") < 0)
        cp=cp + File.pathSeparator + "($SystemClasses)";
    setClasspath(cp);
    if (Platforms.IsJDK12() || Platforms.IsLinux())
      setExecLine("java");
    else
      setExecLine("java");
    return null;
  }
  
  /**
   * runs the current configuration as plain process.
   */
  public Object actionExec(Object arg,Object sen)
  {
    runExec();
    return null;
  }
  
  /**
   * return a vector of BreakPoint instances existing in file f.
   */
  public Vector getBreakPointsIn(File f)
  {
    // Matches only when f's absolute path equals the stored path string exactly.
    Vector v=new Vector(5);
    Enumeration en=breakpoints.enumerate();
    while(en.hasMoreElements())
    {
      BreakPoint bp=(BreakPoint) en.nextElement();
      if (f.getAbsolutePath().equals(bp.getFile()))
        v.addElement(bp);
    }
    return v;
  }
  
  public void redefineAllBreakpoints()
  {
    // Each breakpoint is removed and re-added, so the debugger panel registers the whole set
    // again.
    Enumeration en=breakpoints.enumerate();
    while (en.hasMoreElements())
    {
      BreakPoint bp=(BreakPoint)en.nextElement();
      dbgMain.removeBreakPoint(bp);
      dbgMain.addBreakPoint(bp);
    }
  }

  public void insertDefaults()
  {
    // For this JDK home, "-nojit" in the exec line is replaced by "-Djava.compiler=none".
    if (Platforms.IsJDK12(""+EditApp.App.getWorkspaceProperty("Directory.jdkHome")))
    {
      String cl=getExecLine();
      if (cl.indexOf("-nojit") >= 0)
      {
        setExecLine(NCStringUtilities.Replace(getExecLine(),"-nojit","-Djava.compiler=none"));
      }
    }
    String cl=getExecLine().trim();
    // An empty exec line defaults to "java".
    if (cl.length() == 0)
      setExecLine("java");
    // An empty source path is filled from every project directory, each followed by the separator;
    // dirs "src" and "lib" give "src:lib:" where the separator is ':'.
    if (getSourcepath().trim().length() == 0)
    {
      Vector v=app.getAllDirs();
      StringBuffer buff=new StringBuffer(100);
      for(int n=0;n<v.size();n++)
      {
        String s=v.elementAt(n).toString().trim();
        buff.append(s + File.pathSeparator);
      }
      setSourcepath(buff.toString());
      return;
    }
    
  }
  
  public Object actionAutoSourcePath(Object arg,Object sen)
  {
    // Same source path building as insertDefaults, but it overwrites the current value.
    Vector v=app.getAllDirs();
    StringBuffer buff=new StringBuffer(100);
    for(int n=0;n<v.size();n++)
    {
      String s=v.elementAt(n).toString().trim();
      buff.append(s + File.pathSeparator);
    }
    setSourcepath(buff.toString());
    return null;
  }
  
  /**
   * Returns the classpath entries, trimmed, each followed by File.pathSeparator, leaving some out:
   * entries are env-expanded and uppercased only for the tests. On non-Linux, ".EXE" entries are
   * dropped. With ms true, CLASSES.ZIP, CLASSES.JAR and RT.JAR entries outside the windir property
   * are dropped; with ms false on MSVM, those inside it are. E.g. "C:\jdk\rt.jar;x.exe;src" with
   * ms false outside MSVM gives "C:\jdk\rt.jar;src;".
   */
  public String stripCP(boolean ms)
  {
    Vector v=NCStringUtilities.SplitSeparatedString(File.pathSeparator,getClasspath());
    StringBuffer res=new StringBuffer(200);
    for(int n=0;n<v.size();n++)
    {
      String s=(String) v.elementAt(n);
      s=s.trim();
      String sup=EditApp.App.getTemplateEngine().insertEnvVars(s,null);
      if (sup == null)
        sup=s;
      sup=sup.toUpperCase();
      boolean append=true;
      Tracer.This.println("**************************************"+sup);
    
      if (!Platforms.IsLinux())
      {
        if (sup.endsWith(".EXE"))
          append=false;
        else
          if (ms)
          {
            // The ""+ turns a missing windir property into the string "null" before uppercasing.
            if (!sup.startsWith((""+System.getProperty("com.ms.windir")).toUpperCase()))
              if ((sup.endsWith("CLASSES.ZIP")) || (sup.endsWith("CLASSES.JAR")) || (sup.endsWith("RT.JAR")))
                append=false;
          }
          else
            if (Platforms.IsMSVM())
            {
              if (sup.startsWith(System.getProperty("com.ms.windir").toUpperCase()))
                if ((sup.endsWith("CLASSES.ZIP")) || (sup.endsWith("CLASSES.JAR")) || (sup.endsWith("RT.JAR")))
                  append=false;
            }
      }
      if (append)
      {
        res.append(s);
        res.append(File.pathSeparator);
      }
    }
    return res.toString();
  }
    
  /**
   * the ToolEx Host.
   */
  class MyToolExec extends ToolExec
  {
    
    public MyToolExec(IClassCreator icc){super(icc);}
    @Override public void init(){
      super.init();
      // The options button opens the plugin's settings page through the static instance; the
      // process button is hidden.
      getOptionsBtn().addTarget(DebuggerPlugin.This(),"actionOptions");
      getProcessBtn().hide();
      getOptionsBtn().setVisible(true);
    }

    public void startProcess(){
      // Environment variables in the command are expanded just before launch.
      setCommandText(EditApp.App.getTemplateEngine().insertEnvVars(getCommandText(),null));
      super.startProcess();
    }
    public void frameClosing(){
      super.frameClosing();
      // Closing the frame kills a running process.
      if (current != null)
        current.destroy();
      current=null;
    }
    @Override public void processTerminated(int exitCode){
      super.processTerminated(exitCode);
      // After exit, the view named by nextTerminatedView is shown, then the field is reset to
      // "Edit", so a "Run" request applies only once.
      EditFrame.Host().notifyViewSwitch(nextTerminatedView);
      nextTerminatedView="Edit";
    }
  }
  

  /**
   * runExec sets this to "Run" when a previous Run tab still had a process; it is shared by every
   * MyToolExec of this plugin.
   */
  String nextTerminatedView="Edit";
  
  private boolean isJDK12()
  {
    return Platforms.IsJDK12(EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString());
  }
  
  public INCPrintOut getOrShowToolEx(String name)
  {
    // The name argument is ignored; a new panel is always added under "Debug".
    ToolExec toolEx=new MyToolExec(EditApp.App);
    JEBatchHostFrame.This().addPanel("Debug",toolEx,true, NCApplication.GetImage("/images/menus/Debug (Continue).gif"));
    JEBatchHostFrame.This().showTab("Debug");
    return toolEx;
  }
    
  public void stopExec()
  {
    // Stops only the process in the "Run" tab, if that tab exists.
    ToolExec ex=(ToolExec)JEBatchHostFrame.This().getTabComponent("Run");
    if (ex != null)
      ex.actionStop(null, null);
  }
  
  
  /**
   * run the current configuration as simple java process.
   */
  public void runExec()
  {
    // Defaults are applied first, so the exec line is never empty when the command is built below.
    insertDefaults();
    app.runPreRunAction();
    
    ToolExec toolEx=new MyToolExec(app);
    // The old Run panel and its process are looked up before the new panel is added under the same
    // tab name.
    MyToolExec oldTex=(MyToolExec)JEBatchHostFrame.This().getTabComponent("Run");
    Process oldProc=null;
    if (oldTex != null)
      oldProc = oldTex.getCurrent();
    JEBatchHostFrame.This().addPanel("Run",toolEx,true,NCApplication.GetImage("/images/menus/Run Active Main Class.gif"));
    JEBatchHostFrame.This().showTab("Run");
    EditFrame.Host().notifyViewSwitch("Run");
    toolEx.setWdir(EditApp.App.getTemplateEngine().insertEnvVars(getWorkingDir(),null));    
    String ex=getExecLine().trim();
    String quote="";
    // Uses "-Xbootclasspath:" only for this JDK home with the boot-classpath option set, otherwise
    // "-classpath ".
    String cpString=((isJDK12() && AJRunDebug.This.useBootCP()) ? "-Xbootclasspath:" : "-classpath ");
    // A classpath containing a space is wrapped in double quotes.
    if (getClasspath().trim().indexOf(" ") >= 0)
    {
      quote="\"";
    }
    // A leading "java" is prefixed with the JDK bin directory. With home "/opt/jdk", classpath "a
    // b", main "Main" and args "x", the command becomes /opt/jdk/bin/java -classpath "a b" Main x.
    if (ex.toLowerCase().startsWith("java"))
      ex=app.getWorkspaceProperty("Directory.jdkHome") + File.separator + "bin" + File.separator + ex;
    
    // Commands starting with "jview" use its "/cp:p" option instead of the classpath option.
    if (ex.toLowerCase().startsWith("jview"))
      toolEx.setCommandText(
        ex + " " + 
        "/cp:p " + quote + getClasspath() + quote + " " + getMainClass() + " " + getDebugLine());
    else
    {
      toolEx.setCommandText(
          ex + " " + 
          cpString + quote + getClasspath() + quote +" " + getMainClass() + " " + getDebugLine());
    }
    if (oldProc != null)
    {
      nextTerminatedView="Run";
    }
    toolEx.startProcess();
    app.runPastRunAction();
    
  }

  /**
   * Debugger panel, added as the "Debugger" tab in init, which receives all breakpoints and starts
   * the debug processes.
   */
  DebuggerMainPanel dbgMain=new DebuggerMainPanel();
  
  /**
   * Lets runDebugger look up the Java version only once per JVM and cache it in javaVersion.
   */
  public static boolean hasWarned=false;
  public static String javaVersion="";
  
  /**
   * Registers the image keys that getSettingsIcon and getActionIcon look up.
   */
  static
  {
    NCApplication.PutImage("plugin-debugger","buttons/debugopt.gif");
    NCApplication.PutImage("plugin-rundebug","buttons/debug.gif");
  }
  
  /**
   * Starts the user's main class directly under the debugger; the exec line is rewritten as in
   * runDebugger, but here "-Xint" is appended whenever the option is set.
   */
  public void runRemoteDebugger()
  {
    JEBatchHostFrame.This().showTab("Debugger");
    app.runPreDebugAction();
    dbgMain.setSourcePath(replaceVars(getSourcepath()));
    String debugExec=getExecLine().trim();
    // On Windows, when classic mode is wanted and absent, a "java " or "javaw " prefix becomes
    // "java -classic ", and a bare "java" or "javaw" becomes "java -classic ".
    if ((debugExec.toLowerCase().indexOf("-classic") < 0) && (AJRunDebug.This.useClassic()))
    {
      if (Platforms.IsWindows())
      {
        if (debugExec.startsWith("java "))
          debugExec=NCStringUtilities.Replace(debugExec,"java ","java -classic ");
        else
          if (debugExec.startsWith("javaw "))
            debugExec=NCStringUtilities.Replace(debugExec,"javaw ","java -classic ");
          else
            if (debugExec.equals("java") || debugExec.equals("javaw"))
              debugExec="java -classic ";
      }
    }
    if (AJRunDebug.This.useXIntOnDebug())
    {
      debugExec=debugExec + " -Xint";
    }
    dbgMain.startRemoteDebugProcess(
      EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString(),replaceVars(getWorkingDir()),
      replaceVars(replaceVars(debugExec)+" "+
      "-cp "+replaceVars(getClasspath())),
      replaceVars(getMainClass()),replaceVars(getDebugLine()));
  }

  /**
   * this will run the whole debugger, incl. remote process. 
   */
  public void runDebugger()
  {

    if (!hasWarned)
    {
      hasWarned=true;
      try {
        // A failed lookup leaves the version empty, so no warning is shown.
        javaVersion=EditApp.App.findJavaVersion();
      } catch (Throwable ex){
        ex.printStackTrace(Tracer.This);
        javaVersion="";
      }
    }
    // The warning appears only for the exact version string "1.4.0".
    if ("1.4.0".equals(javaVersion))
      Confirm.ModalMsg(EditApp.App.getMainWindow(),"Warning",new String[]{"JDK 1.4.0 has some serious problems","in the Debug API implementation.","Please upgrade your JDK to 1.4.0_01 or higher"});
    
    JEBatchHostFrame.This().showTab("Debugger");
    app.runPreDebugAction();
    dbgMain.setSourcePath(replaceVars(getSourcepath()));
    String debugExec=getExecLine().trim();
    
    if ((debugExec.toLowerCase().indexOf("-classic") < 0) && (AJRunDebug.This.useClassic()))
    {
      if (Platforms.IsWindows())
      {
        if (debugExec.startsWith("java "))
          debugExec=NCStringUtilities.Replace(debugExec,"java ","java -classic ");
        else
          if (debugExec.startsWith("javaw "))
            debugExec=NCStringUtilities.Replace(debugExec,"javaw ","java -classic ");
          else
            if (debugExec.equals("java") || debugExec.equals("javaw"))
              debugExec="java -classic ";
      }
    }
    // "-Xint" is added only when "-classic" is not on the line.
    if (AJRunDebug.This.useXIntOnDebug() && (debugExec.toLowerCase().indexOf("-classic") < 0))
    {
      debugExec=debugExec + " -Xint";
    }
    // Builds this JVM's own classpath, defaulting to "anyj.jar", with every entry made absolute
    // and wrapped by separators, so it appends to the user classpath and lets the remote
    // interpreter class load.
    String myCp=File.pathSeparator+System.getProperty("java.class.path","anyj.jar");
    Vector v=NCStringUtilities.SplitSeparatedString(File.pathSeparator,myCp);
    myCp=""+File.pathSeparator;
    for(int n=0;n<v.size();n++)
    {
      String s=(String)v.elementAt(n);
      myCp+=new File(s).getAbsolutePath()+File.pathSeparator;
    }

    // RemoteInterpreter is started as the main class, and the user's main class plus its arguments
    // become its arguments.
    dbgMain.startDebugProcess(
      EditApp.App.getWorkspaceProperty("Directory.jdkHome").toString(),replaceVars(getWorkingDir()),
      replaceVars(replaceVars(debugExec)+" "+
      "-cp "+replaceVars(getClasspath())+
      myCp),

      replaceVars("de.synevia.anyj.debugger.RemoteInterpreter"),
      replaceVars(getMainClass()+" "+getDebugLine()));
  }
  
  
  /**
   * Expands environment variables through the editor's template engine.
   */
  String replaceVars(String s)
  {
     
    return EditApp.App.getTemplateEngine().insertEnvVars(s,null);
  }
  
  public void sendAllBreakPoints()
  {
    // Pushes every stored breakpoint to the debugger panel without removing any first.
    Enumeration en=breakpoints.enumerate();
    while (en.hasMoreElements())
    {
      BreakPoint bp=(BreakPoint)en.nextElement();
      dbgMain.addBreakPoint(bp);
    }
    
  }
  
  public Object actionOptions(Object arg,Object sen)
  {
    app.openOptions(getPropertyPath());
    return null;
  }
  
  /**
   * invoked from menu with null object, or from a button, toolbar or whatever.
   * Starts the debugger.
   */
  public void actionRequested(Object selectedObject){
    // Starts the debugger whatever selectedObject is.
    runDebugger();
  }
}
