/*
 * Registers four editor services for Enterprise JavaBeans: one generates interface sources from a
 * bean class, and three deploy EJB or web modules. A module is a directory with a properties file
 * that names the module and its server target. Deployment first finds or creates a deployment
 * panel entry for the module name and fills in its class-file entries. A background job then runs
 * that panel, optionally runs the server's EJB compiler, packs the deploy directory with the JDK
 * jar tool and copies the archive into the server's resolved deploy directory. The services reach
 * the instance methods through the shared static instance.
 */
package de.synevia.anyj.services;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.TextDocument;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJDeploymentMultiplexer;
import de.synevia.anyj.AJDeploymentPanel;
import de.synevia.anyj.application.AJUserMsgException;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.templates.ejb.EJBContext;
import de.synevia.templates.engine.TemplateExecutor;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Executor;
import synevia.tools.INCExtendedPrintout;

/**
 * Holds no per-call state; each deploy and generate call works only from its arguments, the module
 * properties and the editor's global singletons.
 */
public class AJEJBServices {
	/**
	 * Shared instance through which the anonymous service classes in RegisterServices call the
	 * instance methods.
	 */
	static AJEJBServices This = new AJEJBServices();

	/**
	 * Adds four services, all in the "EJB" group, to the editor's service registry. Each service
	 * pairs canProcess, which decides whether it applies to the current selection, with doProcess,
	 * which acts on that selection.
	 */
	public static void RegisterServices() {
		JEBasicService ser;
		ser = new JEBasicService("EJB", "Generate EJB interfaces", 1) {
			// Applies only to a .java file whose source index entry is a non-interface class that
			// directly lists SessionBean or EntityBean among its interfaces. The match is on
			// simple names, so a class listing javax.ejb.SessionBean fully qualified would not
			// match.
			public boolean canProcess(Object selection, Object selector) {
				if (!(selection instanceof File))
					return false;
				File f = (File) selection;
				if (!f.getName().endsWith(".java"))
					return false;
				// The class name is taken from the file name without extension, so Foo.java is
				// looked up as class Foo inside that file.
				IndexEntry ie = SourceBase.This().getPossibleClassDefinitionOf(
						VFile.NameWithoutExtension(f.getName()), f);
				if (ie == null || !ie.isClass() || ie.isInterface())
					return false;
				String[] ifs = ie.getInterfaces();
				HashSet set = new HashSet(Arrays.asList(ifs));
				if (set.contains("SessionBean") || set.contains("EntityBean"))
					return true;
				return false;
			}

			// Repeats the index lookup because canProcess keeps no state. It relies on canProcess
			// having already accepted the selection, since a null entry here would throw.
			// SessionBean is checked first, so a class listing both interfaces is treated as a
			// session bean.
			public void doProcess(Object selection, Object selector) {
				File f = (File) selection;
				IndexEntry ie = SourceBase.This().getPossibleClassDefinitionOf(
						VFile.NameWithoutExtension(f.getName()), f);
				String[] ifs = ie.getInterfaces();
				HashSet set = new HashSet(Arrays.asList(ifs));
				if (set.contains("SessionBean"))
					This.generateSessionEJB(ie, set);
				else if (set.contains("EntityBean"))
					This.generateEntityEJB(ie, set);
			}

		};
		EditApp.ServReg.addService(ser);

		// ejb deploy dir selection
		ser = new JEBasicService("EJB", "Deploy EJB Module", 1) {
			// Offered only for a directory in which an EJB module config file can be found.
			public boolean canProcess(Object selection, Object selector) {
				return selection instanceof File
						&& ((File) selection).isDirectory()
						&& This.findEJBModulePrps((File) selection) != null;
			}

			public void doProcess(Object selection, Object selector) {
				try {
					This.deployEJBModule((File) selection, true);
				} catch (Exception ex) {
					Confirm.MsgException(ex);
					ex.printStackTrace(Tracer.This);
				}
			}
		};
		EditApp.ServReg.addService(ser);

		// web deploy dir selection
		ser = new JEBasicService("EJB", "Deploy Web Module", 1) {
			// Same test as the EJB deploy service, but looks for the web module config file.
			public boolean canProcess(Object selection, Object selector) {
				return  selection instanceof File
						&& ((File) selection).isDirectory()
						&& This.findWebModulePrps((File) selection) != null;
			}

			public void doProcess(Object selection, Object selector) {
				try {
					This.deployWebModule((File) selection, true);
				} catch (Exception ex) {
					Confirm.MsgException(ex);
					ex.printStackTrace(Tracer.This);
				}
			}
		};
		EditApp.ServReg.addService(ser);

		// deploy services

		ser = new JEBasicService("EJB", "Deploy All Modules", 1) {
			// Always offered, whatever is selected; the selection is ignored and the source path
			// decides what gets deployed.
			public boolean canProcess(Object selection, Object selector) {
				return true;
			}

			public void doProcess(Object selection, Object selector) {
				try {
					This.deployAllModules();
				} catch (Exception ex) {
					Confirm.MsgException(ex);
					ex.printStackTrace(Tracer.This);
				}
			}
		};
		EditApp.ServReg.addService(ser);
	}

	/**
	 * Walks every entry of the computed source path and collects the module config file for each
	 * entry. Each config file is then deployed according to its file name, always with cleaning
	 * enabled.
	 */
	public void deployAllModules() {
		String sp = AJCompileAndBuild.This.getSourcePathAndCompute();
		Vector v = NCFileUtilities.GetPathAsVector(sp);
		// Collecting config files in a set means two path entries that resolve to the same config
		// file deploy that module once.
		HashSet dirs = new HashSet();
		for (int i = 0; i < v.size(); i++) {
			// An EJB config takes precedence, so the web config is only looked for when no EJB
			// config is found for that path entry.
			File f = findEJBModulePrps(new File((String) v.get(i)));
			if (f != null) dirs.add(f);
			else {
				f = findWebModulePrps(new File((String) v.get(i)));
				if (f != null) dirs.add(f);
			}
		}
		// Only informs the user; with an empty set the loop below simply does nothing.
		if (dirs.size()==0) {
			Confirm.ModalMsg("No Modules found !"
				, "There are no modules in your project");
		}
		Iterator it = dirs.iterator();
		while (it.hasNext()) {
			File f = (File)it.next();
			// The dispatch relies on the exact config file names used by findEJBModulePrps and
			// findWebModulePrps. Deployment starts from the file's parent directory, which the
			// deploy methods resolve again.
			if ("ejb_module.prp".equals(f.getName())) {
				this.deployEJBModule(f.getParentFile(), true);
			}
			else if ("web_module.prp".equals(f.getName())) {
				this.deployWebModule(f.getParentFile(), true);
			}
		}
	}

	/**
	 * Loads the EJB module config as properties. The deploy methods treat a null result as "not a
	 * module".
	 */
	public Properties getEJBModulePrps(File dir) {
		return NCFileUtilities.AsProps(findEJBModulePrps(dir));
	}
	public Properties getWebModulePrps(File dir) {
		return NCFileUtilities.AsProps(findWebModulePrps(dir));
	}

	/**
	 * Locates the EJB module config file for a directory through findCFGFile; canProcess uses a
	 * null result to hide the service.
	 */
	File findEJBModulePrps(File dir) {
		String fiName = "ejb_module.prp";
		return findCFGFile(fiName, dir);
	}

	File findWebModulePrps(File dir) {
		String fiName = "web_module.prp";
		return findCFGFile(fiName, dir);
	}

	/**
	 * Both config lookups go through this one method, so a change to how config files are searched
	 * applies to EJB and web modules alike.
	 */
	File findCFGFile(String fiName, File dir) {
		return NCFileUtilities.FindCFGFile(fiName, dir);
	}

	public ArrayList findEJBSources(File dir) {
		Vector v = DirIterator.DirContent(dir, ".java");
		ArrayList res = new ArrayList();
		for (int i = 0; i < v.size(); i++) {
			File jf = (File) v.get(i);
			TextDocument doc = new TextDocument(jf);
			// Only a document in which the marker search produced a selection counts as an EJB
			// source.
			doc.findAndSelectForward("//@EJB", 0, 0);
			if (doc.hasSelection()) res.add(doc);
		}
		return res;
	}
	/**
	 * Returns ArrayList of the directories (File objects) that contain java sources.
	 */
	public ArrayList findAnySources(File dir) {
		// Each source file is reduced to its parent directory. A path set keeps one entry per
		// directory, so a/A.java and a/B.java give the single entry a.
		Vector v = DirIterator.DirContent(dir, ".java");
		ArrayList res = new ArrayList();
		HashSet added = new HashSet(10);
		for (int i = 0; i < v.size(); i++) {
			File f = (File)v.get(i); 
			f = f.getParentFile();
			String tmpFi = f.getAbsolutePath();
        	if (!added.contains(tmpFi)) {
				res.add(f);
				added.add(tmpFi);
			}
		}
		return res;
	}
	/**
	 * Builds the server deploy directory with ($name) placeholders that callers resolve through
	 * insertEnvVars. It returns an empty string for any target not handled here.
	 */
	public String getBeaDeployDir(String target, Properties props) {
    	// The jboss3.0 target uses the module's optional "deploy" property as the server
    	// configuration name. With no such property the result is
    	// ($jbosshome)/server/default/deploy.
    	if (target.equals("jboss3.0")) {
        	return 
				"($jbosshome)"
			   + File.separator + "server"
			   + File.separator + props.getProperty("deploy", "default")
               + File.separator + "deploy";
		}
    	else if (target.endsWith("6.1")) {
        	// Any target ending in 6.1 deploys to config/<domain>/applications under the home
        	// placeholder.
        	return 
				"($beahome)" 
			   + File.separator + "config"
			   + File.separator + "($beadomain)"
               + File.separator + "applications";
		}
		else if (target.endsWith("7.0")) {
			// Targets ending in 7.0 go one level up from the home placeholder, into
			// user_projects/<domain>/applications.
			return "($beahome)" 
				+ File.separator + ".."
				+ File.separator + "user_projects"
				+ File.separator + "($beadomain)"
				+ File.separator + "applications";
		}
		return "";
	}
	/**
	 * Builds the java command line that runs the server's EJB compiler. The compiler writes its
	 * output to the deploy directory, with the ($classpath) placeholder as the compile classpath.
	 * The string ends in a space because the caller appends the deployment panel's result as
	 * further arguments.
	 */
	protected String getWLEJBCString(String target, File deploy) {
		// For 6.1 the two library jars sit directly under lib, and generated sources are kept.
		if (target.endsWith("6.1")) {
			return 
				"($jdkhome)" + File.separator + "bin" + File.separator + "java -cp "
			   +"($beahome)"
			   + File.separator + "lib"
			   + File.separator + "weblogic_sp.jar"
			   + File.pathSeparator + "($beahome)"
               + File.separator + "lib"
               + File.separator + "weblogic.jar"
			   +" weblogic.ejbc -d "
			   +deploy.getAbsolutePath()
			  +" -g"
			  +" -classpath (" + "$classpath)"
			  + " -keepgenerated ";
		}
		else if (target.endsWith("7.0")) {
			// For 7.0 the same two jars are taken from server/lib instead of lib.
			return 
				"($jdkhome)" + File.separator + "bin" + File.separator + "java -cp "
			   +"($beahome)"
			   + File.separator + "server"
			   + File.separator + "lib"
			   + File.separator + "weblogic_sp.jar"
			   + File.pathSeparator + "($beahome)"
				+ File.separator + "server"
               + File.separator + "lib"
               + File.separator + "weblogic.jar"
			   +" weblogic.ejbc -d "
			   +deploy.getAbsolutePath()
			  +" -g"
			  +" -classpath (" + "$classpath)"
			  + " ";
		}
		// An empty string for other targets means the caller would run only the appended
		// arguments, so callers call this only for targets starting with "weblogic".
		return "";
	}

	/**
	 * Deploys a web module. It throws a user-message exception if no config is found, and
	 * otherwise schedules the packing and copying as a long-running job. Exceptions while setting
	 * up the panel are shown to the user, while failures inside the job are written to a fresh
	 * output window.
	 */
	public void deployWebModule(File dir, boolean clean) {
		Properties props = this.getWebModulePrps(dir);
		if (props == null)
			throw new AJUserMsgException("Deploy", "Directory not an AnyJ-Web module");
		// The deploy directory is the "deploy" directory next to the config file, and the archive
		// is later written beside it.
		File deploy = new File(findWebModulePrps(dir).getParent(), "deploy");
		// Rebinds dir to the config file's directory so every later path, including the source
		// base, is built from there.
		dir = findWebModulePrps(dir).getParentFile();

		String out = AJCompileAndBuild.This.getOutputDir();
		// The compiler output directory can hold environment placeholders, which must be resolved
		// before class-file paths are built from it.
		out = EditApp.App.insertEnvVars(out, null);

		String target = props.getProperty("target");
		String moduleName = props.getProperty("name");

		// Clean runs before any panel work, so stale .java and .class files in the deploy tree are
		// gone before the deployment copies files in.
		if (clean) this.cleanDir(moduleName, deploy);
		try {
			// The panel is looked up by module name; an existing panel is reused exactly as
			// configured, and only a missing one is created and filled in.
			AJDeploymentPanel deployPanel = AJDeploymentMultiplexer.This
					.getDeploymentPanel(moduleName);
			if (deployPanel == null) {
				AJDeploymentMultiplexer.This.addNewConfig(moduleName);
				Vector v = AJDeploymentMultiplexer.This.getDeploymentConfigs();
				// addNewConfig is assumed to append, so the newest config is the last element of
				// the list.
				deployPanel = (AJDeploymentPanel) v.elementAt(v.size() - 1);
				// Deployment copies files into deploy/WEB-INF/classes and names the archive
				// <name>.war.
				deployPanel.setOptions(
					dir.getAbsolutePath(), 
					moduleName + ".war",
					dir.getAbsolutePath() 
						+ File.separator + "deploy"
						+ File.separator + "WEB-INF"
						+ File.separator + "classes",
					"", false, false);
				//Now add the java sources to deploy
				File srcBase = new File(dir, "source");
				// One deployment entry is added per directory that holds sources, and it points at
				// the matching package directory in the output tree.
				ArrayList javaSrc = this.findAnySources(srcBase);
				for (int i = 0; i < javaSrc.size(); i++) {
					File doc = (File) javaSrc.get(i);
					// The package path is the source directory relative to the source base. For
					// base /m/source and directory /m/source/com/x, the result is com/x after
					// leading separators are removed, and the entry becomes <out>/com/x.
					String pack = doc.getAbsolutePath().substring(srcBase.getAbsolutePath().length());
					while (pack.startsWith(File.separator) && pack.length()>0) pack = pack.substring(1);
					File clzFile = new File(out, pack);
					deployPanel.addDeploymentEntry(clzFile, ".class", "",
						false, true);
				}
				// Opens the deployment settings page so the user can review the newly created
				// configuration.
				EditApp.App.openOptions("Workspace.Deployment Helper");
			}
			//run the deployment processes
			AJDeploymentPanel fideployPanel = deployPanel;
			// Everything below runs later as a background job, which is why it uses only values
			// captured from the enclosing method.
			JWidgetsUtil.AddLongRunningJob(new Runnable() {
				public void run() {
					try {
						// The panel deployment must finish first, because jar packs whatever it
						// has copied into the deploy directory.
						fideployPanel.runDeployment();
                        INCExtendedPrintout ncout = JEBatchHostFrame.This()
                                .createOutput("Deploying " + moduleName);
	                    // The archive path matches what the jar command produces: "jar -cf
	                    // ../<name>.war *" runs with the deploy directory as its working
	                    // directory, so the archive lands in its parent.
	                    File ejbjar = new File(deploy.getParentFile(), moduleName + ".war");
                        String jar = "($jdkhome)" + File.separator + "bin"
                                + File.separator + "jar -cf ..";
						jar += File.separator + moduleName + ".war *";

                        jar = EditApp.App.insertEnvVars(jar, null);

                        ncout.printLine("running jar ...");
                        ncout.printLine(jar);
                        // Blocks the job thread until jar exits so that the exit code can be
                        // checked before any copy.
                        Process p = Executor.Exec(jar, deploy.getAbsolutePath(), ncout);
                        p.waitFor();

                        // A nonzero exit stops here, and nothing is copied to the server.
                        if (p.exitValue() != 0) {
							ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
								, "jar.exe returned" + p.exitValue());
							ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
								, "Canceled deployment");
								
						}
						else if ("weblogic6.1".equals(target) || "weblogic7.0".equals(target) || "jboss3.0".equals(target)) {
    						// Only the three recognised targets reach this branch. The archive is
    						// copied as <name>.war into the resolved server directory.
    						String beadeploy = getBeaDeployDir(target, props);
							beadeploy = EditApp.App.insertEnvVars(beadeploy, null);
							File beaTarget = new File(beadeploy,moduleName + ".war");

							// A missing server directory means the placeholders resolved to a path
							// that is not set up, so the user is asked to check the environment
							// settings instead.
							if (!beaTarget.getParentFile().exists()) {
								Confirm.ModalConfirm("Setup Error"
									, new String[] {
										"The directory "+beaTarget.getParent() + " does"
										,"not exist."
										, "Please verify your setup in Preferences|User Environment"}
									);
							}
							else {
								ncout.printLine("copying " + ejbjar.getAbsolutePath() + " to "
									+ beaTarget.getAbsolutePath());
								VFile.Copy(ejbjar, beaTarget);
							}
							// The completion line and directory tree refresh happen only on this
							// path; other targets end without them.
							ncout.printLine("- DONE -");
							EditApp.App.updateDirTree();
						}
					} catch (Exception ex) {
                        // A failure inside the job opens a new output window with the module's
                        // title, because the earlier one may not exist yet.
                        INCExtendedPrintout ncout = JEBatchHostFrame.This().createOutput("Deploying " + moduleName);
                        ncout.printLine("Fatal: failed to start process " + ex.getMessage());
                        ex.printStackTrace();
                    }
				}// run
			});
		} catch (Exception ex) {
			Confirm.MsgException(ex);
			ex.printStackTrace();
		}
	}

	public void deployEJBModule(File dir, boolean clean) {
		Properties props = this.getEJBModulePrps(dir);
		if (props == null)
			throw new AJUserMsgException("Deploy", "Directory not an AnyJ-EJB module");
		// As for web modules, the deploy directory sits next to the config file and dir becomes
		// the config file's directory.
		File deploy = new File(findEJBModulePrps(dir).getParent(), "deploy");
		dir = findEJBModulePrps(dir).getParentFile();

		String out = AJCompileAndBuild.This.getOutputDir();
		out = EditApp.App.insertEnvVars(out, null);
		String pack;

		String target = props.getProperty("target");
		String finalTarget = target;
		String moduleName = props.getProperty("name");

		// Cleaning happens before the target is validated, so an unknown target still has its
		// deploy tree cleaned before the exception is thrown.
		if (clean) this.cleanDir(moduleName, deploy);
		// Exactly three target strings are accepted; anything else, including a different version
		// suffix, is refused.
		if (   !target.equals("weblogic6.1")
			&& !target.equals("weblogic7.0")
			&& !target.equals("jboss3.0"))
			throw new AJUserMsgException("Deploy", "Unknown Server target");

		try {
			AJDeploymentPanel deployPanel = AJDeploymentMultiplexer.This
					.getDeploymentPanel(moduleName);
			if (deployPanel == null) {
				AJDeploymentMultiplexer.This.addNewConfig(moduleName);
				Vector v = AJDeploymentMultiplexer.This.getDeploymentConfigs();
				deployPanel = (AJDeploymentPanel) v.elementAt(v.size() - 1);
				// This panel copies straight into the deploy directory, and the archive name is
				// the bare module name.
				deployPanel.setOptions(
					dir.getAbsolutePath(), 
					moduleName,
					dir.getAbsolutePath() + File.separator + "deploy",
					"", 
					true, false
				);
				//Now add the java sources to deploy
				File srcBase = new File(dir, "source");
				// Only marked EJB sources get entries. Each entry is the class file in the output
				// tree, located by the package declared in the source.
				ArrayList javaSrc = this.findEJBSources(srcBase);
				for (int i = 0; i < javaSrc.size(); i++) {
					TextDocument doc = (TextDocument) javaSrc.get(i);
					// For a source declaring package com.x, the path becomes com/x on a system
					// that uses / as separator.
					pack = DocumentStream.ScanPackage(doc);
					pack = pack.replace('.', File.separatorChar);
					// The entry is <out>/<package dir>/<name>.class, with the name derived from
					// the document's file path by NameWithoutExtension.
					File clzFile = new File(out 
							, pack + File.separator
							  + VFile.NameWithoutExtension(doc.getFile().getAbsolutePath())
							  + ".class");
					deployPanel.addDeploymentEntry(clzFile, ".class", "",
							false, true);
				}
				EditApp.App.openOptions("Workspace.Deployment Helper");
			}
			//run the deployment processes
			AJDeploymentPanel fideployPanel = deployPanel;
			// The background job shares the captured finalTarget, deploy, moduleName and props
			// with the enclosing method.
			JWidgetsUtil.AddLongRunningJob(new Runnable() {
				public void run() {
					try {
						// Records whether a stale _WL_GENERATED file could not be removed; the job
						// still continues and only prints a warning.
						boolean error = false;
						// weblogic7.0: remove an existing _WL_GENERATED file before deploying
						try {
							if (finalTarget.equals("weblogic7.0")) {
								File wlGen = new File(deploy, "_WL_GENERATED");
								if (wlGen.exists() && !wlGen.delete()) error = true;
							}
						} catch (Exception ex) {ex.printStackTrace(Tracer.This);}
						// The panel's returned string is appended to the EJB compiler command as
						// its remaining arguments.
						String res = fideployPanel.runDeployment();
                        INCExtendedPrintout ncout = JEBatchHostFrame.This()
                                .createOutput("Deploying " + moduleName);
						if (error) {
							File wlGen = new File(deploy, "_WL_GENERATED");
							ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
								, "Unable to delete:"+wlGen + " may lead to errors at runtime");
						}
                        Process p = null;
						// Only targets starting with "weblogic" run the compiler; for jboss3.0, p
						// stays null here.
						if (finalTarget.startsWith("weblogic")) {
							String ejbc = getWLEJBCString(finalTarget, deploy) + res;
							ejbc = EditApp.App.insertEnvVars(ejbc, null);
							ncout.printLine("");
							ncout.printLine("running ejbc ...");
							ncout.printLine(ejbc);
							// The compiler runs with the filesystem root separator as its working
							// directory and writes its output into the deploy directory passed
							// through -d.
							p = Executor.Exec(ejbc, File.separator, ncout);
	                        p.waitFor();
						}
	                    // Any archive left from an earlier run is deleted first, so a failed jar
	                    // run cannot leave an old archive to be copied.
	                    File ejbjar = new File(deploy.getParentFile(), moduleName + ".jar");
                    	ejbjar.delete();//Lets be sure to delete if existing
                        String jar = "";
						// Since && binds tighter than ||, this reads as: the compiler ran and
						// exited with 0, or the target needed no compiler at all.
						if (p != null && p.exitValue() == 0
								|| !finalTarget.startsWith("weblogic")) {
	                        jar = "($jdkhome)" + File.separator + "bin"
	                                + File.separator + "jar -cf ..";
							jar += File.separator + moduleName + ".jar *";

	                        jar = EditApp.App.insertEnvVars(jar, null);

	                        ncout.printLine("");
	                        ncout.printLine("running jar ...");
	                        ncout.printLine(jar);
	                        // As for web modules, jar runs inside the deploy directory and writes
	                        // ../<name>.jar, which is ejbjar.
	                        p = Executor.Exec(jar, deploy.getAbsolutePath(), ncout);
	                        p.waitFor();
	
	                        // A nonzero jar exit cancels the deployment before any copy.
	                        if (p.exitValue() != 0) {
								ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
									, "jar.exe returned" + p.exitValue());
								ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
									, "Canceled deployment");
									
							}
							else {
	    						// The archive is copied as <name>.jar into the server directory
	    						// returned by getBeaDeployDir, after its placeholders are
	    						// resolved.
	    						String beadeploy = getBeaDeployDir(finalTarget, props);
								beadeploy = EditApp.App.insertEnvVars(beadeploy, null);
								File beaTarget = new File(beadeploy,moduleName +".jar");
	
								if (!beaTarget.getParentFile().exists()) {
									Confirm.ModalConfirm("Setup Error"
										, new String[] {
											"The directory "+beaTarget.getParent() + " does"
											,"not exist."
											, "Please verify your setup in Preferences|User Environment"}
										);
								}
								else {
									ncout.printLine("copying " + ejbjar.getAbsolutePath() + " to "
										+ beaTarget.getAbsolutePath());
									VFile.Copy(ejbjar, beaTarget);
								}
							}
						}
						//If EJBC returned error
						else {
							// Reached only when the compiler ran and exited with a nonzero code,
							// which is then reported.
							ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
								, "EJBC returned:" + p.exitValue());
							ncout.printLine(NCApplication.GetImage("/de/synevia/anyj/stop.gif")
								, "Canceled build");
						}
						ncout.printLine("- DONE -");
						EditApp.App.updateDirTree();
					} catch (Exception ex) {
                        INCExtendedPrintout ncout = JEBatchHostFrame.This()
                                .createOutput("Deploying " + moduleName);
                        ncout.printLine("Fatal: failed to start process " + ex.getMessage());
                        ex.printStackTrace();
                    }
				}// run
			});
		} catch (Exception ex) {
			Confirm.MsgException(ex);
			ex.printStackTrace();
		}
	}

    /**
     * Deletes every .java and .class file found under the deploy directory, then the <name>.jar
     * beside it. Delete failures are ignored.
     */
    void cleanDir(String moduleName, File deploy) {
    	Vector v = DirIterator.DirContent(deploy, ".java");
		for (int i = 0; i < v.size(); i++) {
			File jf = (File) v.get(i);
			jf.delete();
		}
		v = DirIterator.DirContent(deploy, ".class");
		for (int i = 0; i < v.size(); i++) {
			File jf = (File) v.get(i);
			jf.delete();
		}
		new File(deploy.getParentFile(), moduleName + ".jar").delete();
	}


	/**
	 * Regenerates the remote and local interface sources for a session bean next to the bean
	 * source. Each pair is written when the context marks it wanted and deleted otherwise, so a
	 * change in the bean does not leave stale interfaces behind. Any failure is shown to the user.
	 */
	public void generateSessionEJB(IndexEntry ie, HashSet ifaces) {
		try {

			// Saving an open editor and refreshing the source index first ensures that the context
			// is built from the current text rather than from the last saved state.
			EditFrame ef = EditApp.App.findOpenFrameNamed(ie.decl().getFile());
			if (ef != null)
				ef.save();
			EditApp.App.updateSourceBase(new File(ie.decl().getFile()));
			INCExtendedPrintout out = JEBatchHostFrame.This().createOutput("TExec");
			out.clear();
			out.printLine("Generating EJB interfaces");
			// The context is built from the index entry and its interface set; it decides remote
			// versus local generation and is handed to every template.
			EJBContext ctx = new EJBContext(ie, ifaces);

			ctx.dump();
			// All generated files are derived from the bean's own file and placed in the same
			// directory.
			File fi = new File(ctx.getClz().fileString());
			// The resolved process location is passed to each TemplateExecutor that is created
			// below.
			String tmp = VFile.ResolveName("#process");
			if (ctx.getIsRemote()) {
				// The last nine characters, the length of "Bean.java", are replaced.
				// AccountBean.java becomes AccountRemote.java here and AccountHome.java below. A
				// name shorter than nine characters makes substring throw, which the catch
				// reports.
				File target = new File(fi.getParent(),
						fi.getName().substring(0,
								fi.getName().length() - "Bean.java".length())
								+ "Remote.java");
				out.printLine("Generating " + target.getAbsolutePath());
				TemplateExecutor exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbSessionRemote.jpl"), target, ctx);
				exec.execute();
				target = new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Home.java");
				out.printLine("Generating " + target.getAbsolutePath());
				exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbSessionHome.jpl"), target, ctx);
				exec.execute();
			}
			else {
				// When no remote view is wanted, both remote files are deleted; a missing file is
				// not an error here.
				out.printLine("Deleting remote interfaces");
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Remote.java").delete();
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Home.java").delete();
			}
			// The local view works like the remote one, writing <base>LocalHome.java and
			// <base>Local.java or deleting them.
			if (ctx.getIsLocal()) {
				File target = new File(fi.getParent(),
						fi.getName().substring(0,
								fi.getName().length() - "Bean.java".length())
								+ "LocalHome.java");
				out.printLine("Generating " + target.getAbsolutePath());
				TemplateExecutor exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbSessionLocalHome.jpl"), target, ctx);
				exec.execute();
				target = new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Local.java");
				out.printLine("Generating " + target.getAbsolutePath());
				exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbSessionLocal.jpl"), target, ctx);
				exec.execute();
			}
			else {
				out.printLine("Deleting local interfaces");
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Local.java").delete();
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "LocalHome.java").delete();
			}
			// Refreshes the directory tree so that created or deleted files show up.
			EditApp.App.updateDirTree();
		} catch (Exception ex) {
			Confirm.MsgException(ex);
			ex.printStackTrace();
		}

	}
	/**
	 * Same flow as generateSessionEJB, but it fills the EjbEntity templates instead of the session
	 * ones.
	 */
	public void generateEntityEJB(IndexEntry ie, HashSet ifaces) {
		try {

			EditFrame ef = EditApp.App.findOpenFrameNamed(ie.decl().getFile());
			if (ef != null)
				ef.save();
			EditApp.App.updateSourceBase(new File(ie.decl().getFile()));
			INCExtendedPrintout out = JEBatchHostFrame.This().createOutput("TExec");
			out.clear();
			out.printLine("Generating EJB interfaces");
			EJBContext ctx = new EJBContext(ie, ifaces);

			ctx.dump();
			File fi = new File(ctx.getClz().fileString());
			String tmp = VFile.ResolveName("#process");
			// AccountBean.java gives AccountRemote.java and AccountHome.java from the entity
			// remote and home templates.
			if (ctx.getIsRemote()) {
				File target = new File(fi.getParent(),
						fi.getName().substring(0,
								fi.getName().length() - "Bean.java".length())
								+ "Remote.java");
				out.printLine("Generating " + target.getAbsolutePath());
				TemplateExecutor exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbEntityRemote.jpl"), target, ctx);
				exec.execute();
				target = new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Home.java");
				out.printLine("Generating " + target.getAbsolutePath());
				exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbEntityHome.jpl"), target, ctx);
				exec.execute();
			}
			else {
				// Without a remote view both files are deleted, as for session beans.
				out.printLine("Deleting remote interfaces");
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Remote.java").delete();
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Home.java").delete();
			}
			if (ctx.getIsLocal()) {
				File target = new File(fi.getParent(),
						fi.getName().substring(0,
								fi.getName().length() - "Bean.java".length())
								+ "LocalHome.java");
				out.printLine("Generating " + target.getAbsolutePath());
				TemplateExecutor exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbEntityLocalHome.jpl"), target, ctx);
				exec.execute();
				target = new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Local.java");
				out.printLine("Generating " + target.getAbsolutePath());
				exec = new TemplateExecutor(tmp);
				exec.setFiles(new VFile("#templates/engine/EjbEntityLocal.jpl"), target, ctx);
				exec.execute();
			}
			else {
				out.printLine("Deleting local interfaces");
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "Local.java").delete();
				new File(fi.getParent(), fi.getName().substring(0,
						fi.getName().length() - "Bean.java".length())
						+ "LocalHome.java").delete();
			}
			EditApp.App.updateDirTree();
		} catch (Exception ex) {
			Confirm.MsgException(ex);
			ex.printStackTrace();
		}

	}

}
