/*
 * Registers ten workspace, Ant, update, DTD-import and metrics services, and carries out the
 * longer work behind them. runAnt builds a java command line from the Ant home property, runs it
 * in the chosen directory and shows the output in an "Ant" batch output. lastAntBuild is the one
 * piece of shared state: runAnt writes it, and the rerun service reads it. generateAntFile and
 * generateMetricsFile both run a TemplateExecutor in the #process directory. The Ant file gets a
 * WorkspaceContext as its data, and the metrics report gets a TreeMap as its data. The metrics
 * services compute their numbers on low-priority background threads.
 */
package de.synevia.anyj.services;

import BriteZo.VFile;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.AJWorkspaceNursery;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.parsing.ProgStats;
import de.synevia.anyj.parsing.StatBuilder;
import de.synevia.installer.AJUpdatePanel;
import de.synevia.templates.engine.TemplateExecutor;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.io.File;
import java.util.TreeMap;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.INCExtendedPrintout;
import synevia.tools.INCPrintOut;

public class AJWorkSpaceServices{
    /**
     * Shared instance; the Ant generation service reaches generateAntFile through This() instead
     * of the instance that registered it.
     */
    static AJWorkSpaceServices This = new AJWorkSpaceServices();
    public static AJWorkSpaceServices This(){return This;}

    /**
     * Starts as "/", so a rerun before any Ant run targets the file-system root.
     */
    String lastAntBuild = "/";
    public void RegisterServices(){
	JEBasicService ser = new JEBasicService("Workspace", "Check Workspace Settings", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return  true; 
		}
		public void doProcess(Object preSelection, Object selection){
		    AJWorkspaceNursery.Open();
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("Ant", "Generate Ant build.xml File in Selected Dir", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ((File)preSelection).isDirectory(); 
		}
		public void doProcess(Object preSelection, Object selection){
		    AJWorkSpaceServices.This().generateAntFile(((File)preSelection));
		    EditApp.App.updateDirTree();
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("File", "Update AnyJ from the Internet", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return true; 
		}
		public void doProcess(Object preSelection, Object selection){
		    AJUpdatePanel.Open();
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("Ant", "Setup Ant Home", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return true; 
		}
		public void doProcess(Object preSelection, Object selection){
		    // The stored anthome property is the dialog's starting folder, falling back to
		    // #jxebase/lib when none is set.
		    String initial = EditApp.App.getMergedUserProperty("anthome");
		    if(initial == null)
			initial = VFile.ResolveName("#jxebase/lib");
		    File f = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(), null, "Please select Ant 1.5 Home", null, initial);
		    if(f != null){
			// The path is stored before the existence check, so a missing folder is still saved;
			// runAnt later rejects it because ant.jar is absent.
			EditApp.App.getOptions().putUserProp("anthome", f.getAbsolutePath());
			if(!f.exists())
			    Confirm.ModalMsg("File does not exist", "Please select a valid Ant home");
		    }
		}
	    };
	EditApp.ServReg.addService(ser);

	final JEBasicService runantser = new JEBasicService("Ant", "Run Ant in selected Dir", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    // Needs a directory that directly contains build.xml.
		    return preSelection instanceof File && ((File)preSelection).isDirectory() &&
			new File((File)preSelection, "build.xml").exists(); 
		}
		public void doProcess(Object preSelection, Object selection){
		    AJWorkSpaceServices.this.runAnt(preSelection);
		}
	    };
	EditApp.ServReg.addService(runantser);
	ser = new JEBasicService("Ant", "Run With Ant", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ((File)preSelection).getName().equals("build.xml"); 
		}
		public void doProcess(Object preSelection, Object selection){
		    // Ant runs in the folder that holds the selected build.xml.
		    AJWorkSpaceServices.this.runAnt(((File)preSelection).getParentFile());
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("Ant", "Rerun with least recently build.xml", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return true; 
		}
		public void doProcess(Object preSelection, Object selection){
		    // Calls runantser.doProcess directly, so its canProcess check is skipped and the last
		    // directory is not tested again for build.xml.
		    runantser.doProcess(new File(lastAntBuild), this);
		   
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("XMLExport", "Import Xml DTD", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return  true; 
		}
		public void doProcess(Object preSelection, Object selection){
		    File s = AJDirSelector.SelectDirModal(EditApp.App.getMainWindow(), null, 
							  "Select a DTD File to add to [anyj]"+File.separator+"bin"+File.separator+"dtds",
							  "", VFile.resolveName("#actproject"), ".dtd"); 
		    if(s != null){
			try{
			    // The copy keeps the file's own name; a failure is logged and shown, not
			    // propagated.
			    // into the folder the XML completion reads its DTDs from
			    VFile to = new VFile("#staticdata/dtds/"+s.getName());
			    // Creates the dtds folder if it does not exist yet, so the copy has a target
			    // directory.
			    to.getParentFile().mkdirs();
			    VFile.Copy(s, to);
			}
			catch(Exception ex){
			    ex.printStackTrace(Tracer.This);
			    Confirm.MsgException(ex);
			}
		    }
		}
	    };
	EditApp.ServReg.addService(ser);

	ser = new JEBasicService("Metrics", "Compute Metrics of Selected Dir", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ((File)preSelection).isDirectory(); 
		}
		public void doProcess(final Object preSelection, Object selection){
		    // The output is created on the calling thread before the worker starts; only the
		    // statistics gathering and dumping run in the background.
		    final INCExtendedPrintout pout  = JEBatchHostFrame.This().createOutput("Metrics");
		    Thread t = new Thread(){
			    public void run(){
				pout.printLine("gathering data on "+((File)preSelection).getAbsolutePath() + " ...");
				StatBuilder sBuilder = new StatBuilder();
				ProgStats pStats = sBuilder.buildStats((((File)preSelection).getAbsolutePath()));
				pStats.dump(pout);

			    }
			};
		    // Minimum priority keeps the directory scan from competing with the interface thread.
		    t.setPriority(Thread.MIN_PRIORITY);
		    t.start();
		}
	    };
	EditApp.ServReg.addService(ser);
	ser = new JEBasicService("Metrics", "Compute Per Package Metrics of Selected Dir", 1){
		public boolean canProcess(Object preSelection, Object selection){
		    return preSelection instanceof File && ((File)preSelection).isDirectory(); 
		}
		public void doProcess(final Object preSelection, Object selection){
		    final INCExtendedPrintout pout  = JEBatchHostFrame.This().createOutput("Metrics");
		    Thread t = new Thread(){
			    public void run(){
				pout.printLine("gathering data on "+((File)preSelection).getAbsolutePath() + " ...");
				StatBuilder sBuilder = new StatBuilder();
				// The per-package results come back as a TreeMap, which is passed on unchanged as
				// the report template's data.
				TreeMap res = sBuilder.buildModuleStats((((File)preSelection).getAbsolutePath()));
				pout.printLine("generating report ...");
				generateMetricsFile( res, pout);
				pout.printLine("finished");
			    }
			};
		    t.setPriority(Thread.MIN_PRIORITY);
		    t.start();
		}
	    };
	EditApp.ServReg.addService(ser);

    }

    /**
     * Expects a File naming the working directory; the cast fails for any other object.
     */
    public void runAnt(Object preSelection){
	String cline;
	String initial = EditApp.App.getMergedUserProperty("anthome");
	// Recorded before the Ant home check, so even a run that stops at the check is the one a rerun
	// repeats.
	lastAntBuild = ((File)preSelection).getAbsolutePath();
	if(initial == null)
	    initial = VFile.ResolveName("#jxebase/lib");
	// Ant home is accepted only if it has lib/ant.jar; otherwise the user is told and nothing
	// runs.
	if(!new File(initial, "lib"+File.separator+"ant.jar").exists()){
	    Confirm.ModalMsg("Wrong Ant Home", "Ant Home not set or wrong");
	    return;
	}
	cline =  "($jdkhome)\\bin\\java -classpath ($Tools);($anthome)\\lib\\ant.jar;($anthome)\\lib\\ant-launcher.jar;($anthome)\\lib\\xercesImpl.jar;($anthome)\\lib\\xml-apis.jar;($anthome)\\lib\\optional.jar -Dant.home=($anthome) org.apache.tools.ant.Main";
	cline = EditApp.App.insertEnvVars(cline, null);
	// Every ';' and '\' in the expanded line, including those inside substituted values, becomes
	// the platform separator; on Unix, if ($anthome) expands to /opt/ant,
	// "($anthome)\lib\ant.jar;" ends as "/opt/ant/lib/ant.jar:".
	cline = cline.replace(';', File.pathSeparatorChar );
	cline = cline.replace('\\', File.separatorChar );

	INCExtendedPrintout out = JEBatchHostFrame.This().createOutput("Ant");
	// The output is cleared first, so only the latest run's command, working dir and results
	// remain visible.
	out.clear();
	out.printLine(cline);
	out.printLine("working dir:"+((File)preSelection).getAbsolutePath());
	out.printLine("=============================================================================================");
	Executor.Exec(cline, ((File)preSelection).getAbsolutePath(), out);
    }
    /**
     * Renders the metric report template with data into an HTML file in #process and opens it in
     * the browser; errors are shown and traced, not thrown.
     */
    public void generateMetricsFile(TreeMap data, INCPrintOut out){
	try{
	    String tmp;
	    tmp = VFile.ResolveName("#process");
	    TemplateExecutor exec = new TemplateExecutor(tmp);
	    // Math.random()*1000 lies in [0,1000), so the name ranges from metrics0.html to
	    // metrics999.html.
	    File outF = new File(tmp, "metrics"+ ((int)( Math.random()*1000)) + ".html");
	    JEBatchHostFrame.This().createOutput("Metrics",false).printLine("Generating " + outF.getAbsolutePath());
	    exec.setFiles(new VFile("#templates/engine/metricreport.jpl"),
			  outF,
			  data
			  );
	    exec.execute();
	    EditApp.App.openBrowserOn(outF.getAbsolutePath());
	}
	catch(Exception ex){
	    Confirm.MsgException(ex);
	    ex.printStackTrace(Tracer.This);
	}

    }
    /**
     * Writes build.xml in base from the antfromworkspace template; an existing file is only
     * replaced after the user confirms.
     */
    public void generateAntFile(File base){
	try{
	    String tmp;
	    tmp = VFile.ResolveName("#process");
	    TemplateExecutor exec = new TemplateExecutor(tmp);
	    File outF = new File(base, "build.xml");
	    if(outF.exists()){//check if file exists
		if(!Confirm.ModalConfirm("File exists", new String[]{"File build.xml exists", "Overwrite ?"}))
		    return;
	    }
	    // The TExec output is cleared and then fetched again by name to print the target path.
	    JEBatchHostFrame.This().createOutput("TExec", false).clear();
	    JEBatchHostFrame.This().createOutput("TExec", false).printLine("Generating " + outF.getAbsolutePath());
	    exec.setFiles(new VFile("#templates/engine/antfromworkspace.jpl"),
			  outF,
			  new WorkspaceContext(base)
		    );
	    exec.execute();
	}
	catch(Exception ex){
	    Confirm.MsgException(ex);
	    ex.printStackTrace(Tracer.This);
	}
    }
}
