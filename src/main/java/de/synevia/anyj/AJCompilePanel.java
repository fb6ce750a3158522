/*
 * Runs an external Java compiler for the editor and turns its output into a message list, a
 * per-class error tree and status text. startProcess may first write the file list to an argument
 * file; doRun then builds the command line from the compiler options and starts it. Each output
 * line then reaches printLine and nettoAddLine, which count progress lines, record written classes
 * through remUnressolved, and file warnings and errors under a class key in packages. When the
 * process ends, processTerminated merges packages into unressolvedPanel, may refresh the source
 * base, and may offer to redefine the classes gathered in compiledClasses in a running debug
 * session. Selecting a row in either panel opens the editor at the position parsed from that row.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import Jxe.JXEOptions;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JProgressBar;

import alvatix.DocumentPosition;

import synevia.tools.Executor;
import synevia.tools.Platforms;

import plugins.DebuggerPlugin;
import plugins.JavacPlugin;

public class AJCompilePanel extends AJExecPanel implements FilenameFilter 
{
  public JProgressBar progressBar;
  
  /**
   * Passed to DocumentPosition.ExtractFromJavacOutput when nettoAddLine parses a compiler line
   * into a position.
   */
  public EditApp appStub;
  public NCTreeBean unressolvedPanel;
  public NCButton clearUnressolvedBtn;

NCButton clearErrorBtn;
  /**
   * Maps each class name written in this run, such as "a.B", to its class file path;
   * remUnressolved fills it, startProcess empties it, and processTerminated hands it to the
   * debugger for redefinition.
   */
  HashMap compiledClasses = new HashMap(2000);

  /**
   * Target of the last compile, set in startProcess after doRun; processTerminated refreshes the
   * source base only when this is not a directory.
   */
  File fi;
  /**
   * Maps a class key such as "de.x.Foo" to a Vector of message lines tagged "* ", "> " or "! ". It
   * is created only in startProcess when doClear is set; until then getPackageEntry fails inside
   * its try and returns null, so no entries are kept.
   */
  Hashtable packages;
  /**
   * Progress counters for "[wrote"/"[write", "[pars"/"[read" and "[load" lines; processTerminated
   * resets them to zero.
   */
  int wroteCount = 0;
  int parseCount = 0;
  int loadCount = 0;
  /**
   * Key of the class most recently resolved by getPackageEntry; lines without a position of their
   * own are added under it.
   */
  String actPack = "";
  /**
   * Time of the last progress display, used to show progress at most once every 300 ms.
   */
  long lastLineUpdate = 0l;

/**
 * Registers the icon names that nettoAddLine uses for errors, warnings and message rows.
 */
static
  {
    NCApplication.PutImage("compile-error","stop.gif");
    NCApplication.PutImage("compile-warning","warn.gif");
    NCApplication.PutImage("compile-msg","stackitem.gif");
  }

public AJCompilePanel(IClassCreator cc)
  {
    super(cc);
  }
 public void frameClosing()
  {
  }
public void initGui()
  {
    // createGui must assign the GUI fields, because progressBar, processBtn and stopBtn are used
    // right after it.
    AJCompilePanelGUI gui = new AJCompilePanelGUI();
    gui.createGui(this);
	pastGuiInit();
  	setWrapLines(false);
	clearErrorBtn.setEnabled(false);
	 
   progressBar.setOpaque(true);
   progressBar.setString("- done -");
   // This maximum is also the modulus in nettoAddLine, so the bar wraps around instead of filling
   // up.
   progressBar.setMaximum(500);
   processBtn.setVisible(false);
   stopBtn.setEnabled(false);
   
  }


public Image getImageForBuilder(String imageName,String packageAsPath)
   {


      // Caches the Class object in classAJCompilePanel on first use and loads "images/" plus the
      // name relative to it; packageAsPath plays no part in the lookup.
      return ApplicationHelper.Singleton().getImage(classAJCompilePanel == null ? (classAJCompilePanel = classForName("de.synevia.anyj.AJCompilePanel")) : classAJCompilePanel,"images/"+imageName);
   }
   public void refreshFont()
   {
     super.refreshFont();
     unressolvedPanel.setFont(JXEOptions.StyleTable[0].font);
	 unressolvedPanel.repaint();
   }
public void init ()
  {
    super.init();
	optionsBtn.addTarget(this,"actionOptions");
	optionsBtn.setVisible(true);
	
	
    Color col = 
     JWColor.For("background");
     setBackground(col);
	  unressolvedPanel.setTree(true);
	  unressolvedPanel.setDrawLines(false);
      // Both single and double clicks in the error tree go to the same selection handler.
      unressolvedPanel.binder().addTarget(this,"listSelection");
      unressolvedPanel.binderDoubleClick().addTarget(this,"listSelection");    
   }
public void startProcess()
  {
	  // Cleared on every run, so a later redefinition offer covers only classes written by this
	  // compile.
	  compiledClasses.clear();
    if (doClear)
    {
      listPanel.clear();
      packages = new Hashtable(31);
      progressBar.setValue(0);
    }
    
  	// Disables processing and enables Stop until processTerminated or a failed start turns them
  	// back.
  	setButtonState(false);
	// Commands ending in "*.java" are passed as they are; otherwise the command is written to a
	// temporary file and passed as an "@file" argument file.
	if (AJCompileAndBuild.This.getUseTmpFile() && !getCommandText().endsWith("*.java"))
	{
		try
		{
			File tmp = EditApp.App.getTmpFile();
			FileOutputStream out = new FileOutputStream(tmp);
			String outString = getCommandText();
			// One name per line in the argument file: "A.java B.java" becomes "A.java\nB.java".
			outString = outString.replace(' ','\n');
			out.write(outString.getBytes());
			out.close();
			setCommandText("@"+tmp.getAbsolutePath());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

		String ctext = getCommandText();
	doRun(ctext,false);
	// A quoted command such as "\"src/A.java\"" becomes the path src/A.java; the length check
	// keeps a bare pair of quotes from becoming an empty path.
	if (ctext.startsWith("\"") && ctext.endsWith("\"")
		&& ctext.length() > 2)
	fi = new File( ctext.substring(1,ctext.length()-1));
		else
		fi = new File(getCommandText());
	boolean update = true;
  }
  /**
   * canProcess true enables Process and disables Stop; false does the reverse.
   */
  public void setButtonState(boolean canProcess)
  {
    processBtn.setEnabled(canProcess);
    stopBtn.setEnabled(!canProcess);
  }
  public void setDoClear(boolean doClear)
  {
    this.doClear = doClear;
  }
  public boolean getDoClear()
  {
    return doClear;
  }
  
  
  
  
  
  public 
  Object listSingleSelection(
    Object arg,
    Object sender)
  {
	  	 try
	  {
	
                cursorWait();
	  IValue va = (IValue)arg;
	  DocumentPosition dp = null;
	  String s;
	  if (unressolvedPanel.isShowing())
	  {
	    Tracer.This.println("DETECTED TREEPANEL SHOWING");
		// The clear button only works on top-level rows, i.e. depth 0 class entries, not on their
		// message lines.
		if (unressolvedPanel.getSelectedItem() != null
		    && ((ListItem)unressolvedPanel.getSelectedItem()).getDepth() <= 0)
		clearErrorBtn.setEnabled(true);
		else
		clearErrorBtn.setEnabled(false);
	  
	    if (unressolvedPanel.getSelectedObject() != null)
		{
		  s = ((ListItem)unressolvedPanel.getSelectedItem()).getDisplayString();
		  Tracer.This.println("EXTRACT:"+s);
		  // The row text is parsed back into a file position; rows that hold no position give null
		  // and open nothing.
		  dp = findPosFromString(s);
	      if (dp != null)
		  {
	        ((EditApp)getApplication()).openEditorOrShow(dp);
				try
				{
				// The row after the selected one holds the message text shown in the status line;
				// if there is no such row the exception is ignored.
				markError(dp,unressolvedPanel,((BasicListItem)unressolvedPanel.at(unressolvedPanel.getSelectionIndex()+1)).getDisplayString());
				}
				catch(Exception ex)
				{}
	      }
		}
	    return null;
	  }
	  else
	  {
	    try
	    {
	    Object res = super.listSingleSelection(arg,sender);
	    // When the selected row yields no position, the row above is tried, since an error's
	    // message row follows its location row.
	    if (res == null && listPanel.getSelectionIndex() > 0)
	    {
	      dp = null;
	      s = ((BasicListItem)listPanel.at(listPanel.getSelectionIndex()-1)).wrappedObject().toString();
	      dp = findPosFromString(s);
	      ((EditApp)getApplication()).openEditorOrShow(dp);
	      return dp;
	    }
	    }
	    catch(Exception ex)
		 {}
	  }
	  }
		 finally{cursorDefault();}
	  return null;
  }
  
  
  /**
   * Shows the message of the error at dp in the status line of the editor opened for it.
   */
  void markError(DocumentPosition dp, NCTreeBean panel, String msg)
  {
	((EditApp)getApplication()).setStatusLineIfOpen(dp.path, msg);
  }
  /**
   *Display an error / warning / info message in the listPanel
   */
  public void addMessage(Image im, String line)
  	{
	  if (line.startsWith("["))
    {

		// Lines starting with "[" are status lines: the bracket is dropped and the text goes to
		// the progress bar and the status line as well as the list.
		String li = line.substring(1);
		
		progressBar.setString(li);
		// Final outcomes get the tag "#o", "- compiled with" messages "#e", and all other status
		// text "#i"; e.g. "[- compiled with errors -" is sent to the status line as "#e- compiled
		// with errors -".
		if (!"- done -".equals(li) && !"project is up to date !".equals(li))
		{
		if (li.startsWith("- compiled with"))
			li = "#e" + li;
		else
			li = "#i" + li;
		}
		else
		{
			li = "#o" + li;
		}
		EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),li);
		// Every status text carries a tag by now, so the two tag characters are always removed
		// before the text enters the list.
		if (li.startsWith("#"))
		li = li.substring(2);
      super.addMessage(im,li);
	  return;
    }
    super.addMessage(im,line);
	
	}
public void processTerminated(int exitVal)
  {



	
    try
    {

      // Resets the bar and counters so the next run starts from zero.
      progressBar.setString("- done -");
      progressBar.setValue(0);
      progressBar.setString(null);
      wroteCount = 0;
      parseCount = 0;
      loadCount = 0;
      setButtonState(true);
      if (
          !fi.isDirectory() && exitVal == 0
      )
      {
        // Runs only after a successful compile of a single target, not a directory, to update the
        // source base from recently used files.
        addMessage("[updating SourceBase ..");
        ((EditApp)getApplication()).updateSBFromRecentFiles(this);
        addMessage(".. OK");
      }
      
      
      Tracer.This.println("EXITVALUE:"+exitVal);
      
      
      setButtonState(true);
      current = null;
      // Moves the error lines gathered during the run into the error tree.
      mergeErrorMessages(unressolvedPanel,packages);
      // Sent with a leading "[" so addMessage handles it as a status line.
      addMessage(""+(exitVal == 0 ? "[- done -" : "[- compiled with errors -"));
	  if (exitVal != 0)
	  {
	  	JavacPlugin.This().showCompileTab();
	  }
	  listPanel.repaint();
	  unressolvedPanel.repaint();
		
	  
    }
    catch (Exception ee)
    {
      ee.printStackTrace(Tracer.This);
    }
    finally
    {
          // offer to hot-swap the freshly compiled classes into a running debug session
          if (Platforms.IsJDK14() &&
              DebuggerMainPanel.This().getState()!=0 &&
              (DebuggerPlugin.javaVersion.indexOf("1.4")>=0 ||
              DebuggerPlugin.javaVersion.indexOf("1.5")>=0))
          {
            String redef =  Confirm.DoModal(
                EditApp.App.getMainWindow(),
                null, "Redefine Classes ?",
                new String[] {"Redefine compiled classes in the",
                "current Debug session ?"},
                new String[] {"Redefine","Cancel"});
            if ("Redefine".equals(redef))
            {
              String res = DebuggerMainPanel.This().redefineClasses(compiledClasses);
              if (res != null)
              {
                Confirm.ModalMsg(EditApp.App.getMainWindow(),
                    "Redefinition failed:", new String[] {
                      res
                });
              }
              compiledClasses.clear();
            }
          }
    }
  }
  void mergeErrorMessages(NCTreeBean tree, Hashtable pa)
  {
    // Entries with empty vectors are skipped, so rows already in the tree stay until
    // remUnressolved or a clear button removes them.
    Enumeration en = pa.keys();
    ErrorTreeItem item = null;
    while (en.hasMoreElements())
    {
      String pack = (String)en.nextElement();
      if(((Vector)pa.get(pack)).size() > 0)
      {
        // A new class key gets a new ErrorTreeItem; an existing row is collapsed, given the new
        // lines and expanded again so its children show the new list.
        int i = tree.findString(pack);
        if (i < 0)
        {
          item = new
            ErrorTreeItem(pack,(Vector)pa.get(pack));
          tree.addItemRepainting(item);
        }
        else
        {
          item = (ErrorTreeItem)tree.at(i);
          tree.collapseNodeAt(i);
          item.lines = (Vector)pa.get(pack);
          tree.expandNodeAt(i);
        }
      }
    }
  }
  public 
  Object actionOptions(
    Object arg,
    Object sender)
  {
    EditApp.App.openOptions("Workspace.Compile & Build");
    return null;
  }
  public 
  Object actionProcess(
    Object arg,
    Object sender)
  {
    process();
    return null;
  }
   
  public void notifyBuildStart()
  {
    listPanel.clear();
  }
  public void notifyBuildEnd()
  {
  }
  
  
  
  // RUN code
 public 
  void doRun(String file, boolean updateSB)
  {
		Vector vopt = JavacPlugin.getOptions();
	  	int n;
		String cpString = "-classpath";
		// Uses the flag that the configured compiler expects, "/cp" when useJVC is set.
		if (JavacPlugin.useJVC())
		cpString = "/cp";
		boolean hasCP = false;
		for (n=0;n<vopt.size();n++)
		{
			if (vopt.elementAt(n).toString().startsWith(cpString))
			{
				hasCP = true;
				break;
			}
		}
		// With no classpath option, the source file's directory plus the "system.envclasspath"
		// property is used; e.g. "src/app/Main.java" gives "src/app" + File.pathSeparator + that
		// value.
		if (!hasCP)
		{
			vopt.addElement(cpString);
			vopt.addElement(
				VFile.ExtractDir(file)+
				File.pathSeparator+System.getProperty("system.envclasspath"));
		}
		vopt.addElement(file);
		// The compiler command goes first, then the options, then the file as the last argument.
		vopt.insertElementAt(JavacPlugin.options.getCompilerString(),0);
		String arg[] = new String[vopt.size()];
		StringBuffer commandLine = new StringBuffer(200);
	
		for (n=0;n<vopt.size();n++)
		{
			arg[n] = (String)vopt.elementAt(n);
			arg[n] = arg[n].trim();
			
			commandLine.append(arg[n]);
			commandLine.append(" ");
		}
                addMessage(EditApp.App.getTemplateEngine().insertEnvVars(commandLine.toString(),null));
		
		// A blank command starts nothing and just turns the buttons back on.
		if (commandLine.toString().trim().length() == 0)
		{
		    setButtonState(true);
			return;
		}
		try
		{
			 addMessage("[compiling .."); 
			 Tracer.This.println("executing "+commandLine.toString());
			 
			 
			 setWdir(EditApp.App.getTemplateEngine().insertEnvVars(JavacPlugin.options.getWdir(),null));
			 // Commands that contain "javac" start through Executor.ExecJava, all others through
			 // Executor.Exec, both in the working directory after environment variables are
			 // inserted.
			 if (commandLine.toString().indexOf("javac") >= 0)
				 current = Executor.ExecJava(commandLine.toString(),
		        	EditApp.App.getTemplateEngine().insertEnvVars(JavacPlugin.options.getWdir(),null),this,false);
			 else
			  	current = Executor.Exec(commandLine.toString(), 
		        	EditApp.App.getTemplateEngine().insertEnvVars(JavacPlugin.options.getWdir(),null),this);
			 
			 // A null process means nothing started, so the buttons are turned back on here
			 // because processTerminated will not run for it.
			 if (current == null)
          {setButtonState(true);}
		}
		catch (Exception e)
		{
			setButtonState(true);
			e.printStackTrace();
			Confirm.UnModalMsg((Frame)getFrame(), "Error starting Process",
			new String[]
			{"An error occured while starting",
			"an external Process.",
			"Check your PATH environment variable",
			"and/or your preferences path settings"}
			);
		}
  }
public String getWdir()
{
	String s = JavacPlugin.options.getWdir();
	// Environment variables are inserted only when the directory text contains "($".
	if (s.indexOf("($") >= 0)
	  s = EditApp.App.getTemplateEngine().insertEnvVars(s,null);
       return s;
}
Vector getPackageEntry(String line, boolean ressolve)
	{
		try
		{
		// With ressolve set, the line's position gives the key: package plus file name without
		// extension, e.g. "de.x" and Foo.java give "de.x.Foo", and a file without a package gives
		// just "Foo". That key becomes actPack and gets an empty Vector if it has none yet.
		if (ressolve)
		{
			DocumentPosition pos = findPosFromString(line);
			if (pos != null)
			{
				String pack = EditApp.App.getPackageName(pos.path);
				if (pack == null)
				pack = "";
				else
				pack = pack+".";
				pack = pack+VFile.NameWithoutExtension(pos.path);
				actPack = pack;
				if (packages.get(pack) == null)packages.put(actPack,new Vector(10));
			}
		}
		
		// Without a resolved position this returns the list of the last resolved class, or null if
		// there is none; any exception also yields null.
		return (Vector)packages.get(actPack);
		}
		catch (Exception ex)
		{
		}
		return null;
	}
// turns the path of a written class file into its class name and drops it from the error tree
public void remUnressolved(String str)
{
	
			// The trimmed full path is kept for compiledClasses, while str is turned into the
			// class name.
			String file = str.trim();
			String outDir = EditApp.App.insertEnvVars(AJCompileAndBuild.This.getOutputDir(),null);
			outDir = VFile.StripDoubleSeps(outDir+File.separator,File.separatorChar).toString();
			// With outDir "/out" and " /out/a/B.class" this yields "a/B.class"; the replacements
			// below then give "a.B".
			str = str.substring(outDir.length()+1);
			str = str.replace('/','.');
			str = str.replace('\\','.');
			str = str.replace(File.separatorChar,'.');
			
			while (str.startsWith("."))
			str = str.substring(1);
			// Drops the ".class" suffix, leaving a dotted name such as "a.B".
			str = str.substring(0,str.length()-".class".length());
			compiledClasses.put(str,file);
			int i = unressolvedPanel.findString(str);
		  	// findString's row is removed only if its text equals the class name exactly; it is
		  	// collapsed first, as the other removal paths also do.
		  	if (i >= 0 && ((BasicListItem)unressolvedPanel.at(i)).getDisplayString().equals(str))
				{
					unressolvedPanel.collapseNode(unressolvedPanel.at(i));
					unressolvedPanel.removeAt(i);
				}

}
   // sorts one line of compiler output into progress counters, warnings or errors
   void nettoAddLine(String line)
  	{
	  	if (line.startsWith("["))
		{
			boolean display = false;
			// "[pars"/"[read" count as parsed and "[load" as loaded; the write check below is a
			// separate if, so it is tested on every bracket line.
			if (line.startsWith("[pars") || line.startsWith("[read"))
			{parseCount++; display = true;}
			else if (line.startsWith("[load"))
			{loadCount++; display = true;}
			if (line.startsWith("[wrote") || line.startsWith("[write"))
			{
				wroteCount++;
				display = true;
				// "[write" has the same length as "[wrote", so this cuts off either prefix and the
				// closing bracket, e.g. "[wrote /out/a/B.class]" gives " /out/a/B.class".
				String fi = line.substring("[write".length(),line.length()-1);
		  		Tracer.This.println("line:"+line);
				remUnressolved(fi);
			}
		
		  	if (display && System.currentTimeMillis() - lastLineUpdate > 300)
			{
				lastLineUpdate = System.currentTimeMillis();
				String msg = "parsed:"+parseCount+" loaded:"+loadCount+
				" wrote:"+wroteCount;
				progressBar.setString(msg);
			EditFrame.Host().setStatusText(EditFrame.Host().getCurrentEditFrame(),"#i"+msg);
	  
				
			// The sum of all counters, modulo the maximum of 500: 520 events give a bar value of
			// 20.
			progressBar.setValue((wroteCount+loadCount+parseCount) % progressBar.getMaximum());
			}
		}
		else
		{
			DocumentPosition dp = null;
			String lineLo = line.toLowerCase();
			// "warning" is matched in any case but "note:" only in lower case; such lines are
			// stored with the prefix "! ".
			if (lineLo.indexOf("warning") >= 0 || line.indexOf("note:") >= 0)
	  	{
			if (getPackageEntry(line,true) != null)
		  		getPackageEntry(line,true).addElement("! "+line);
			addMessage(NCApplication.GetImage("compile-warning"),line,true);
			return;
	  	}
			else 
			if (lineLo.indexOf(": error")>= 0)
			{
				String line1 = null;
				int i;
				// The split falls after ": ", e.g. "A.java:3: error: ';' expected" gives the
				// location "A.java:3: " and the message "error: ';' expected", stored as "* " and
				// "> " lines.
				if ((i=lineLo.indexOf(": error")) >= 0)
				{
					line1 = line.substring(i+2);
					line = line.substring(0,i+2);
				}
				if (getPackageEntry(line,true) != null)
					getPackageEntry(line,true).addElement("* "+line);
				addMessage(NCApplication.GetImage("compile-error"),line,true);
				if (line1 != null)
				{
					if (getPackageEntry(line,true) != null)
						getPackageEntry(line,true).addElement("> "+line1);
					addMessage(NCApplication.GetImage("compile-msg"),line1);
				}
			}
			else
			{
		  		// Lines with no position are continuation text and go under the last resolved
		  		// class without resolving again.
		  		dp = DocumentPosition.ExtractFromJavacOutput(appStub,line,0,getWdir());
					if (dp == null)
					{
						if (getPackageEntry(line,false) != null)
	   						getPackageEntry(line,false).addElement(line);
						addMessage(line);
					}
					else
					{
						String line1 = null;
						int i;
						i = lineLo.indexOf(": error");
							if (i >= 0)
						{
							line1 = line.substring(i+2);
							line = line.substring(0,i+2);
						}
						else if (dp != null)
						{
							int ii=lineLo.lastIndexOf(""+dp.getLine()+":");
							if (ii >= 0)
							{
								line1 = line.substring(
									ii+(""+dp.getLine()+":").length());
								line = line.substring(0,
									ii+(""+dp.getLine()+":").length());
							}
						}
						if (getPackageEntry(line,true) != null)
							getPackageEntry(line,true).addElement("* "+line);
						addMessage(NCApplication.GetImage("compile-error"),line,true);
						if (line1 != null)
						{
							if (getPackageEntry(line,true) != null)
								getPackageEntry(line,true).addElement("> "+line1);
							addMessage(NCApplication.GetImage("compile-msg"),line1);
						}
					}
			}
	  	
	  	}
  	}
	public void selectNext()
	{
		// Next and previous move through the error tree when it is showing, otherwise through the
		// message list.
		if (unressolvedPanel.isShowing())
		selectNext(1,unressolvedPanel);
		else
		selectNext(1,listPanel);
	}
	public void selectPrev()
	{
		
		if (unressolvedPanel.isShowing())
		selectNext(-1,unressolvedPanel);
		else
		selectNext(-1,listPanel);
	}
	/**
	 * Receives each output line of the running process and passes it to nettoAddLine for sorting.
	 */
	public void printLine(String line)
	{
	 nettoAddLine(line);
	}
  /**
   * As a FilenameFilter, accepts only names ending in ".java".
   */
  public boolean accept(File dir, String name)
  {
    return name.endsWith(".java");
  }
  public void clear()
  {
	listPanel.clear();
  }
public void clearErrorBtn_actionPerformed(ActionEvent event)
{
  	// Removes the selected row after collapsing it, so its message lines are not left behind.
  	int i = unressolvedPanel.getSelectionIndex();
	unressolvedPanel.collapseNodeAt(i);
	unressolvedPanel.remSelection();
	


}
public void clearUnressolvedBtn_actionPerformed(ActionEvent event)
{
  	unressolvedPanel.clear();

}

   /**
    * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so getImageForBuilder
    * needs no checked handling.
    */
   static java.lang.Class classForName(String className)
   {
      try
      {
         return java.lang.Class.forName(className);
      }
      catch (java.lang.ClassNotFoundException e)
      {
         throw new java.lang.NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Filled lazily by getImageForBuilder and reused after that.
    */
   static java.lang.Class classAJCompilePanel;

}
