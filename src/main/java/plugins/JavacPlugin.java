/*
 * Connects the editor to an external Java compiler. init creates the shared compile options and
 * output panel and registers five menu services. Those services hand work to a single-file
 * compile, a changed-file build, a recursive or full rebuild, or an RMIC run. Builds find stale
 * sources by comparing each .java file's time with its .class file, either beside it or in the
 * output directory. They then pass file lists, relative to a common base, to the compile panel and
 * poll it until it has no current process. On Windows, a command line that would pass MAX_CLINE
 * makes buildInBestPackOrder split the work by package dependencies into several smaller runs,
 * while the static This, options and compilePanel set by init, plus the isBusy flag checked by
 * checkForMsg, keep a second build from starting over a running one.
 */
package plugins;

import DalbeRen.DirIterator;
import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.EditCanvas;
import Jxe.TextDocument;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJCompilePanel;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.application.FileSet;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ConfirmDiag;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.appwizards.EmptyAppWiz;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import alvatix.FileSetupEntry;
import alvatix.JEBasicPlugin;
import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.javac.DependencyFinder;
import plugins.tools.ToolExec;

/**
 * A plugin for accessing Java compilers.
 */
public class JavacPlugin extends JEBasicPlugin {
    /**
     * Above this many changed files, build() passes their parent folders instead of the files, so
     * 25 changed files in 3 folders reach the compiler as 3 folder entries that are then expanded
     * into all their .java files.
     */
    static int DIRS_AT_ONCE = 20;
    /**
     * Character limit for a space-separated compiler command on Windows. buildInBestPackOrder
     * divides it by the longest relative folder name to size a batch, so with a longest name of 60
     * a run takes fewer than 1800 / 60 = 30 folders.
     */
    static int MAX_CLINE = 1800;

    /**
     * Compile settings panel created in init; the static getters below read from it, so they need
     * init to have run first.
     */
    public static AJCompileAndBuild options;
    /**
     * Output panel that runs the compiler command and shows its messages; build methods set its
     * command text, call process and poll getCurrent.
     */
    public static AJCompilePanel compilePanel;

    public static Vector getOptions() {
        return options.getOptions();
    }

    public static Vector getOptions(int compilertype) {
        return options.getOptions(compilertype);
    }

    public static boolean useJVC() {
        return options.useJVC();
    }

    /**
     * Last instance that ran init; null before that.
     */
    static JavacPlugin This;

    static public JavacPlugin This() {
        return This;
    }

    public void addProperties(EditApp app) {
        // Sets the defaults only when no value is stored, so an existing setting is kept. A new
        // workspace takes the JDK the program runs on; a folder opened without a workspace file
        // also takes the compile options and the JDK classes New Workspace gives a Core Java
        // Workspace.
        if (app.getWorkspaceProperty("File.javac") == null) {
            app.setWorkspaceProperty("File.javac", "Host System path lookup");
        }
        if (app.getWorkspaceProperty("Directory.jdkHome") == null) {
            app.setWorkspaceProperty("Directory.jdkHome", System.getProperty("java.home"));
        }
        // Nothing in this block runs during a SetupSession.
        if (!EditApp.SetupSession && !new File(app.getCurrentProjectDir(), EditApp.PROPFILENAME).exists()) {
            EmptyAppWiz wiz = new EmptyAppWiz();
            wiz.setCompileOptions(this);
            // Calls the options panel's apply handler with a null event after the wizard has
            // filled its fields; the debugger panel is treated the same way below.
            options.applyBtn_actionPerformed(null);
            // and the run and debug settings it gives, with this folder as the working folder
            if (DebuggerPlugin.This() != null) {
                wiz.setDebuggerOptions(DebuggerPlugin.This());
                DebuggerPlugin.This().setWorkingDir(app.getCurrentProjectDir());
                AJRunDebug.This.applyBtn_actionPerformed(null);
            }
            // the JDK classes are mounted and indexed once the start has opened the workspace's index
            final String jdk = app.getLibraryRepository().getLibraryPath("classes");
            // The mount needs its own thread because it has to wait: it polls isInitalizing every
            // 100 ms and only then calls replaceCLZIP with the path read before the thread
            // started.
            new Thread("MountJDK") {
                public void run() {
                    while (app.isInitalizing)
                        try {
                            sleep(100);
                        } catch (InterruptedException ex) {
                        }
                    app.replaceCLZIP(jdk);
                }
            }.start();
        }
        // the JDK page was filled from the workspace before these defaults were set
        app.updatePropertiesInPropDiag();
    }

    /**
     * Shows the batch host frame on the Compile tab, the panel init adds under that name.
     */
    public void showCompileTab() {
        JEBatchHostFrame.This().showTab("Compile");
        JEBatchHostFrame.This().show();
    }

    /**
     * Must run before any build: it fills This, options and compilePanel, adds the Compile panel
     * to the batch host frame and registers the services.
     */
    public void init(EditApp app) {
        super.init(app);

        This = this;
        options = new AJCompileAndBuild();
        options.setApplication(EditApp.App);

        AJCompilePanel tcp = new AJCompilePanel(app);
        compilePanel = tcp;
        JEBatchHostFrame.This().addPanel("Compile", tcp, false,
                NCApplication.GetImage("/images/props/Compile & Build.gif"));
        INCService ser;
        ser = new JEBasicService("Compile", "Compile File or Dir", 80) {
            public boolean isDynamic() {
                return true;
            }

            public boolean canProcess(Object sel, Object selector) {
                if (!JWidgetsUtil.IsLongTermQueueEmpty())
                    return false;
                if (selector instanceof EditCanvas)
                    return true;
                if (sel instanceof FileSet)
                    return true;
                if (sel instanceof File) {
                    if (((File) sel).isDirectory()
                            || ((File) sel).getName().endsWith(".java")
                            || ((File) sel).getName().endsWith(".JAVA"))

                        return true;
                }
                return false;
            }

            public void doProcess(Object sel, Object selector) {

                // From an editor the document is saved first and its file replaces the selection,
                // so the rest treats it like a File selection.
                if (selector instanceof EditCanvas) {
                    try {
                        ((EditCanvas) selector).getDocument().save();
                    } catch (Exception ex) {
                        ex.printStackTrace(Tracer.This);
                    }
                    sel = ((EditCanvas) selector).getDocument().getFile();
                }
                // A FileSet is built on the long-running job queue; the final copy tmp lets the
                // inner Runnable capture the selection.
                if (sel instanceof FileSet) {
                    final Object tmp = sel;
                    JWidgetsUtil.AddLongRunningJob(new Runnable() {
                        public void run() {
                            build((FileSet) tmp);
                        }
                    });
                } else {
                    // A single file or folder is compiled at once on the calling thread; if the
                    // file is open in a writable editor it is saved first so the compiler sees the
                    // current text, and a save error is shown without stopping the compile.
                    TextDocument doc = EditApp.App.findOpenFileNamed(((File) sel)
                            .getAbsolutePath());
                    if (doc != null && doc.getFile().canWrite()) {
                        try {
                            doc.save();
                        } catch (Exception ex) {
                            Confirm.MsgException(ex);
                        }
                    }
                    compile((File) sel);
                }
            }
        };
        app.addService(ser);

        // Compile Directory Recursive: only for directories; saves all editors, then queues
        // buildRec unless checkForMsg(true) reports a build already running.
        ser = new JEBasicService("Compile", "Compile Directory Recursive", 80) {
            public boolean isDynamic() {
                return true;
            }

            public boolean canProcess(final Object selection, Object selector) {
                if (!JWidgetsUtil.IsLongTermQueueEmpty())
                    return false;
                if (selection instanceof File) {
                    if (((File) selection).isDirectory())
                        return true;
                }
                return false;
            }

            public void doProcess(final Object selection, Object selector) {

                try {
                    EditApp.App.saveActiveEditors();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JWidgetsUtil.AddLongRunningJob(new Runnable() {
                    public void run() {
                        if (!JavacPlugin.this.checkForMsg(true))
                            buildRec(selection);
                    }
                });
            }
        };

        app.addService(ser);

        // Build Changed Files: offered whenever the queue is empty; queues the no-argument build,
        // which picks stale files by timestamp.
        ser = new JEBasicService("Compile", "Build Changed Files", 81) {
            public boolean isDynamic() {
                return true;
            }

            public boolean canProcess(Object sel, Object selector) {
                if (!JWidgetsUtil.IsLongTermQueueEmpty())
                    return false;
                return true;
            }

            public void doProcess(Object sel, Object selector) {

                try {
                    EditApp.App.saveActiveEditors();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JWidgetsUtil.AddLongRunningJob(new Runnable() {
                    public void run() {
                        if (!JavacPlugin.this.checkForMsg(true))
                            build();
                    }
                });
            }
        };
        app.addService(ser);

        // Run RMIC: queues runRMIC without saving editors or checking for a running build.
        ser = new JEBasicService("Compile", "Run RMIC", 79) {
            public boolean isDynamic() {
                return true;
            }

            public boolean canProcess(Object sel, Object selector) {
                if (!JWidgetsUtil.IsLongTermQueueEmpty())
                    return false;
                return true;
            }

            public void doProcess(Object sel, Object selector) {
                JWidgetsUtil.AddLongRunningJob(new Runnable() {
                    public void run() {
                        runRMIC();
                    }
                });
            }
        };
        app.addService(ser);

        // Build All Workspace Files: saves editors and queues rebuildAll, which compiles every
        // source folder regardless of timestamps.
        ser = new JEBasicService("Compile", "Build All Workspace Files", 79) {
            public boolean isDynamic() {
                return true;
            }

            public boolean canProcess(Object sel, Object selector) {
                if (!JWidgetsUtil.IsLongTermQueueEmpty())
                    return false;
                return true;
            }

            public void doProcess(Object sel, Object selector) {

                try {
                    EditApp.App.saveActiveEditors();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JWidgetsUtil.AddLongRunningJob(new Runnable() {
                    public void run() {
                        if (!JavacPlugin.this.checkForMsg(true))
                            rebuildAll();
                    }
                });
            }
        };
        app.addService(ser);
    }

    static {
        // Registers the image keys that getSettingsIcon and getEditorIcon look up; it runs once
        // when the class loads, before any instance exists.
        NCApplication.PutImage("javacPlugin-compile", "buttons/compile.gif");
        NCApplication.PutImage("plugin-compileopt", "buttons/compileopt.gif");
    }

    public Image getSettingsIcon() {
        return NCApplication.GetImage("plugin-compileopt");
    }

    public String getSettingsIconTTip() {
        return "Compiler Settings";
    }

    public Image getEditorIcon() {
        return NCApplication.GetImage("javacPlugin-compile");
    }

    public String getName() {
        return "CompilerPlugin";
    }

    public String getEditorIconTTip() {
        return "Save & Compile (F8)";
    }

    public String getDescription() {
        return "This plugin enables you to invoke the javac or the jvc compiler from within AnyJ.";
    }

    public String getGlobalMenuName() {
        return "Compile Panel";
    }

    /**
     * True while build, rebuildAll or compile is working; each resets it in a finally block so an
     * exception cannot leave it set.
     */
    boolean isBusy = false;

    boolean checkForMsg() {
        return checkForMsg(false);
    }

    /**
     * Returns false when a new build may start: nothing is marked busy and, if checkButton is set,
     * the compile panel's process button is enabled. Otherwise it shows the modal notice and
     * returns true, and callers give up.
     */
    boolean checkForMsg(boolean checkButton) {
        if (!isBusy && (!checkButton || compilePanel.getProcessBtn().isEnabled()))
            return false;
        Confirm.ModalMsg(EditApp.App.getMainWindow(), "Already compiling", new String[] {
                "There is already a build job running.",
                "Please wait until this job has terminated,",
                "or kill the running process using tools",
                "provided by your Operating System." });
        return true;
    }

    /**
     * Always returns 0; no dependent build is done here.
     */
    public int buildDependent() {
        return 0;
    }

    /**
     * return java files on the source path whose class file next to them is missing or older
     */
    JSet changedFilesNoOutput() {

        // Used when no output directory is enabled, so each class file is expected beside its
        // source.
        JSet changed = new JSet(100);

        // Every entry of the computed source path is scanned recursively for .java files.
        String sp = AJCompileAndBuild.This.getSourcePathAndCompute();
        Vector v = NCFileUtilities.GetPathAsVector(sp);
        for (int i = 0; i < v.size(); i++) {
            String s = v.get(i).toString();
            File f = new File(s);

            Vector cont = DirIterator.DirContent(f, ".java", true);
            for (int ii = 0; ii < cont.size(); ii++) {
                File javaFile = (File) cont.get(ii);
                // Foo.java maps to Foo.class in the same folder by cutting the five characters of
                // ".java".
                File clazzFile = new File(javaFile.getParent(),
                        javaFile.getName().substring(0,
                                javaFile.getName().length() - ".java".length())
                                + ".class");
                // A missing class file, or one older than its source, marks the source as changed;
                // a source with a newer class file is left out.
                if (!clazzFile.exists()) {
                    changed.add(javaFile);
                } else {
                    if (javaFile.lastModified() > clazzFile.lastModified()) {
                        changed.add(javaFile);
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Searches the changed classes and compiles them.
     */
    public int build() {
        // notifyBuildStart is sent even when checkForMsg then refuses to build and -1 is returned.
        compilePanel.notifyBuildStart();
        if (checkForMsg())
            return -1;
        try {
            isBusy = true;
            app.runPreBuildAction();
            compilePanel.clear();
            compilePanel.addMessage("[looking for changed files ...");
            compilePanel.addMessage("");
            // changedFiles returns absolute .java paths found under the folders the application
            // lists for compiling.
            Vector test = app.getDirsToCompile();
            JSet changed = changedFiles(test);
            if (changed.size() > DIRS_AT_ONCE) { // combine many changed files into their directories
                JSet nchanged = new JSet();
                Enumeration en = changed.enumerate();
                while (en.hasMoreElements()) {
                    // Each file path becomes its parent folder, so changed now lists folders,
                    // which build(JSet) expands into all the .java files they hold, not only the
                    // changed ones.
                    String fi = en.nextElement().toString();
                    fi = (new File(fi)).getParent();
                    nchanged.add(fi);
                }
                changed = nchanged;
            }
            // res is -1 for an unset classpath, 0 when nothing needed compiling, and 1 after a
            // compiler run; only non-negative results go on to RMIC and the post-build action.
            int res = build(changed);
            if (res >= 0) {
                if (options.getRMIOnBuild()) { // run rmi if seleted in options
                    runRMIC();
                }
                app.runPastBuildAction();
            }
            return res;
        } finally {
            isBusy = false;
        }
    }

    /**
     * Run RMI compiler on files defined in application dependend class.
     **/
    public int runRMIC() {
        // Builds one rmic command line from the RMI settings: the JDK bin tool, the compile
        // classpath, optional -d, -nowarn and -g, then each selected class name.
        Vector files = options.getRMIFileSet();
        String outputDir = options.getRMIOutput().trim();
        StringBuffer cline = new StringBuffer(1000);
        // Appending "" turns a missing property into the text null instead of throwing.
        String jdk = EditApp.App.getWorkspaceProperty("Directory.jdkHome") + ""; // get JDK home
        outputDir = EditApp.App.getTemplateEngine().insertEnvVars(outputDir, null);
        // An empty output setting, after environment variables are inserted, falls back to
        // rmic_out under the active project.
        if (outputDir.length() == 0) {
            outputDir = VFile.ResolveName("#actproject/rmic_out");
        }
        File outFile = new File(outputDir);
        // check which OS we have and create the commandline depending on that value
        if (Platforms.IsWindows()) {
            cline.append(jdk + File.separator + "bin" + File.separator + "rmic.exe" + " -classpath "
                    + EditApp.App.getCompileClasspath()
                    + (AJCompileAndBuild.This.isOutputDirEnabled() ? (" -d " + outputDir) : "")
                    + (options.getRMINoWarn() ? " -nowarn" : "")
                    + (options.getRMIDebug() ? " -g" : "") + " -v1.2");
        } else {
            cline.append(jdk + File.separator + "bin" + File.separator + "rmic" + " -classpath "
                    + EditApp.App.getCompileClasspath()
                    + (AJCompileAndBuild.This.isOutputDirEnabled() ? (" -d " + outputDir) : "")
                    + (options.getRMINoWarn() ? " -nowarn" : "")
                    + (options.getRMIDebug() ? " -g" : ""));
        }
        try {
            // The output folder is created before rmic runs, whether or not -d was added.
            outFile.mkdirs(); // create directory where to put the RMI stub-files
            for (int n = 0; n < files.size(); n++) { // add all selected classes to the
                // commandline options
                String clazz = ((ListItem) files.elementAt(n)).getDisplayString();
                // Each list entry's display string is the class name rmic receives.
                cline.append(" " + clazz);
            }
            // A new ToolExec panel is added under the RMIC tab for each run and shown before the
            // empty check, so the notice for an empty list appears there.
            ToolExec toolEx = new ToolExec(EditApp.App);
            JEBatchHostFrame.This().addPanel("RMIC", toolEx, true);
            JEBatchHostFrame.This().showTab("RMIC");
            if (files.size() == 0) {
                // if no files were set for RMI put out a message ad return
                JEBatchHostFrame.This().createOutput("RMIC").printLine(
                        "Please setup up Remote Classes in Preferences, RMI");
                return 0;
            }
            toolEx.setCommandText(cline.toString());
            // need to set a working directory
            toolEx.setWdir(VFile.ResolveName("#actproject"));
            toolEx.startProcess();
            return 0;
        } // do the rmi compile
        catch (Exception ex) {
            // Any failure while setting up or launching is traced, shown in a modal message and
            // reported as -1.
            ex.printStackTrace();
            Confirm.ModalMsg("Error during RMIC compiling", ex.getMessage());
            return -1;
        }
    }

    /**
     * create package hierarchy in output directory.
     */
    void createDirs(JUnsafeTable packMap) {
        // Keys of the dependency map are package names; each becomes a folder under the expanded
        // output directory, so com.example.util creates odir/com/example/util.
        Enumeration allPacks = packMap.keys();
        String odir = EditApp.App.getTemplateEngine().insertEnvVars(options.getOutputDir(),
                (Hashtable) null);
        while (allPacks.hasMoreElements()) {
            String p = (String) allPacks.nextElement();
            // A folder that cannot be made is traced and the next package is tried.
            try {
                new File(odir + File.separator + p.replace('.', File.separatorChar)).mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /* normal build - commandline overflow */
    int buildInBestPackOrder(JSet changed, String base) {
        // With the temp-file option the command-line limit does not apply, so everything is
        // compiled in one flat run that clears the panel.
        if (AJCompileAndBuild.This.getUseTmpFile()) {
            return build(base, changed, false, true);
        }

        // rebuildAll passes null, so the base is worked out here the same way build does it.
        if (base == null) {
            base = calcBase(changed.enumerate());
        }

        JSet dirs = new JSet(100);
        Vector v = options.getExcludeDirs();
        int maxDirLen = 0;
        compilePanel.addMessage("[collecting dirs ...");
        Enumeration en = changed.enumerate();
        // First pass: drop entries whose folder ends with an exclude-directory setting and record
        // the longest path length relative to base, plus one for the separating space.
        while (en.hasMoreElements()) {
            String compiled = en.nextElement().toString();
            String checkExcl = compiled;
            boolean ex = false;
            // For a .java entry the check uses its folder, so excluding a folder excludes its
            // files too.
            if (compiled.endsWith(".java")) {
                checkExcl = VFile.ExtractDir(compiled);
            }
            while (checkExcl.endsWith(File.pathSeparator)) {
                checkExcl = checkExcl.substring(0, checkExcl.length() - 1);
            }
            for (int n = 0; n < v.size(); n++) {
                if (checkExcl.endsWith((String) v.elementAt(n))) {
                    ex = true;
                    break;
                }
            }
            if (!ex) {
                // Example: base /w/src/ (7 characters) and entry /w/src/com/x/util (17) give 17 -
                // 7 + 1 = 11.
                if (maxDirLen < (compiled.length() - base.length() + 1)) {
                    maxDirLen = (compiled.length() - base.length() + 1);
                }
                dirs.add(compiled);
            }
        }
        compilePanel.addMessage("analyzing dependencies pass 1 ...");
        // DependencyFinder reads package dependencies from the sources of each folder into
        // dependMap, keyed by package name, with each value a table whose keys are package names.
        DependencyFinder dpf = new DependencyFinder(getOutputDir());
        JUnsafeTable dependMap = new JUnsafeTable(dirs.size() * 2);
        Enumeration dirsEn = dirs.enumerate();
        while (dirsEn.hasMoreElements()) {
            String dir = dirsEn.nextElement().toString();
            dpf.calcPackDependenceFromSource(dir, dependMap, false);
        }
        compilePanel.addMessage("creating packages in outputdir ...");
        // Output folders are created after pass 1, when dependMap holds every package found.
        createDirs(dependMap);
        compilePanel.addMessage("analyzing dependencies pass 2 ...");
        // Pass 2 expands the map in place before packages are taken out of it.
        dpf.expandPackDependendMap(dependMap);
        int result = 0;
        JSet dirsToCompile = new JSet(20);
        JSet packToCompile = new JSet(20);
        boolean notFirst = true;
        compilePanel.addMessage("compiling ...");
        // While too many folders remain for one command line, take the package findIslandPackage
        // picks, queue it and every package in its table, and gather their folders. The gathered
        // folders either join the pending batch or, when the batch would overflow, the batch is
        // compiled first and a new one starts with them.
        while (dirs.size() > 0) {
            Tracer.This.println("DEPENDMAP.SIZE:" + dependMap.size());
            Tracer.This.println("DIRS.SIZE:" + dirs.size());
            Tracer.This.println("DIRSTOCOMPILE.SIZE:" + dirsToCompile.size());
            // Once everything left fits with the pending batch, e.g. 10 + 15 under 1800 / 60 = 30,
            // the remainder joins the batch and the loop ends.
            if (dirs.size() + dirsToCompile.size() < MAX_CLINE / maxDirLen) {
                dirsToCompile.addAll(dirs);
                break;
            }
            String pack = dpf.findIslandPackage(dependMap);
            // With no package to pick, the rest goes into one batch even if it is long.
            if (pack == null) {
                dirsToCompile.addAll(dirs);
                break;
            }
            JUnsafeTable tab = (JUnsafeTable) dependMap.get(pack);
            packToCompile.add(pack);
            // Keys are read from a clone of the package's table while removePack edits dependMap;
            // every listed package is queued and removed from the map.
            en = ((JUnsafeTable) tab.clone()).keys();
            while (en.hasMoreElements()) {
                String p = ((String) en.nextElement());
                packToCompile.add(p);
                dpf.removePack(p, dependMap);
            }
            dpf.removePack(pack, dependMap);
            // packToCompile is never cleared, but the folders of earlier packages were already
            // removed from dirs, so only new folders come back.
            JSet res = findDirsFromPackList(packToCompile, dirs, base);
            if (dirsToCompile.size() + res.size() < MAX_CLINE / maxDirLen) {
                dirsToCompile.addAll(res);
            } else {
                // The first flushed batch gets notFirst true, which clears the panel; later
                // batches pass false so their output is appended. Any non-zero batch result
                // becomes the overall result.
                int tmpresult = build(base, dirsToCompile, false, notFirst);
                if (tmpresult != 0)
                    result = tmpresult;
                dirsToCompile.clear();
                dirsToCompile.addAll(res);
                notFirst = false;
            }
        }
        // The last pending batch is compiled after the loop.
        if (dirsToCompile.size() > 0) {
            int tmpresult = build(base, dirsToCompile, false, notFirst);
            if (tmpresult != 0)
                result = tmpresult;
        }
        return result;
    }

    /**
     * Matches folders by suffix: package com.x becomes /com/x on Unix and picks /w/src/com/x but
     * not /w/src/com/xy. Each match is removed from dirs, so the caller's set shrinks and a folder
     * is returned for one package only.
     */
    JSet findDirsFromPackList(JSet packages, JSet dirs, String base) {
        JSet res = new JSet(20);
        Enumeration enP = packages.enumerate();
        while (enP.hasMoreElements()) {
            String actPack = (String) enP.nextElement();
            Enumeration enDirs = dirs.enumerate();
            while (enDirs.hasMoreElements()) {
                String actDir = (String) enDirs.nextElement();
                String actP = File.separator + actPack.replace('.', File.separatorChar);
                if (actDir.endsWith(actP)) {
                    Tracer.This.println("ADDED ****" + actDir);
                    res.add(actDir);
                    dirs.rem(actDir);
                }
            }
        }
        return res;
    }

    public int build(JSet changed) {
        return build(null, changed, true, true);
    }

    /**
     * Cuts the longest common start of all paths back to the last separator and keeps it only if
     * it names an existing folder, else "". Example: /w/src/app/A.java and /w/src/apple/B.java
     * share /w/src/app, which is cut to /w/src/.
     */
    String calcBase(Enumeration files) {
        String base = NCStringUtilities.LongestCommonStart(files);
        while (!base.endsWith(File.separator) && base.length() > 0) {
            base = base.substring(0, base.length() - 1);
        }
        if (!(new File(base)).isDirectory())
            base = "";
        return base;
    }

    /**
     * Accepts names ending in lower-case .java; used when folders are listed into the temp-file
     * list.
     */
    FilenameFilter javaFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            return (name != null && name.endsWith(".java"));
        }
    };

    /**
     * Compiles the changed classes and tries a package independend build if the commandline max length was
     * exceeded.
     */
    public int build(String base, JSet changed, boolean tryDepAnalysis, boolean doClear) {
        // An empty classpath stops the build with -1 before any command is set.
        if (getClasspath().trim().length() == 0) {
            compilePanel.addMessage("FATAL: Classpath is not set, (check Preferences,Paths))");
            return -1;
        }
        Enumeration en = changed.enumerate();
        StringBuffer toCompile = new StringBuffer(5000);
        compilePanel.setDoClear(doClear);
        Vector v = options.getExcludeDirs();
        if (base == null) {
            base = calcBase(changed.enumerate());
        }
        Tracer.This.println("---------------------------" + base);
        // The base becomes the compiler's working folder, which is why the entries below are made
        // relative to it.
        options.setWdir(base);
        while (en.hasMoreElements()) {
            String compiled = en.nextElement().toString();
            String checkExcl = compiled;
            boolean ex = false;
            if (compiled.endsWith(".java")) {
                checkExcl = VFile.ExtractDir(compiled);
            }
            while (checkExcl.endsWith(File.pathSeparator)) {
                checkExcl = checkExcl.substring(0, checkExcl.length() - 1);
            }
            for (int n = 0; n < v.size(); n++) {
                if (checkExcl.endsWith((String) v.elementAt(n))) {
                    ex = true;
                    break;
                }
            }
            if (!ex) {
                String compiled0 = compiled;
                File fileToCompile = new File(compiled0);
                // Example: base /w/src/ and entry /w/src/com/x give com/x; the base folder itself
                // becomes ".".
                compiled = compiled.substring(base.length());
                // remove base from dir
                if (compiled.length() == 0 || compiled.equals(File.separator)) {
                    compiled = ".";
                }
                // Leading separators are stripped, which matters when base did not end with one or
                // is "".
                while (compiled.startsWith(File.separator)) {
                    compiled = compiled.substring(File.separator.length());
                }
                // The compiler is never handed a folder: it is replaced by the folder's .java
                // files, e.g. com/x/A.java com/x/B.java.
                if (fileToCompile.isDirectory()) {
                    // expand Directory
                    compiled = expandDirForJavac(base, compiled);
                } else {
                    // Single file names containing a space are quoted; names produced from a
                    // folder are not.
                    if (compiled.indexOf(' ') >= 0) {
                        compiled = "\"" + compiled + "\"";
                    }
                }
                // With the temp-file option each line holds one absolute .java path, taken from
                // the folder listing or the file itself, and the relative text built above is not
                // used.
                if (AJCompileAndBuild.This.getUseTmpFile()) {
                    if (fileToCompile.isDirectory()) {
                        String[] res = fileToCompile.list(javaFilter);
                        if (res != null && res.length > 0) {
                            for (int n = 0; n < res.length; n++) {
                                toCompile.append(fileToCompile.getAbsolutePath() + File.separator
                                        + res[n] + "\n");
                            }
                        }
                    } else
                        toCompile.append(fileToCompile.getAbsolutePath() + "\n");
                } else
                    toCompile.append(compiled + " ");
                // The length limit applies only on Windows and only to the space-separated command
                // line, checked after each entry is added.
                if (!AJCompileAndBuild.This.getUseTmpFile() && toCompile.length() > MAX_CLINE
                        && Platforms.IsWindows()) {
                    // The first overflow abandons this pass and restarts the whole set through
                    // buildInBestPackOrder, which calls back here with tryDepAnalysis false.
                    if (tryDepAnalysis) {
                        compilePanel
                                .addMessage("commandline length overflow, performing dependency check to separate compiling .. ");
                        return buildInBestPackOrder(changed, base);
                    } else {
                        Tracer.This
                                .println("************************************ bestPackorder cancelled, FLAT BUILD ********************************");
                        // Inside a dependency batch, an overflow compiles what has been collected
                        // so far and waits for the panel. It then starts an empty list and stops
                        // clearing the panel so messages accumulate.
                        compilePanel.setCommandText(toCompile.toString().trim());
                        compilePanel.process();
                        while (compilePanel.getCurrent() != null) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        toCompile.setLength(0);
                        compilePanel.setDoClear(false);
                    }
                }
            }
        }
        String c = toCompile.toString().trim();
        // Nothing left after exclusion means up to date: 0 is returned and the panel is set to
        // clear next time.
        if (c.length() == 0) {
            compilePanel.addMessage("[project is up to date !");
            compilePanel.setDoClear(true);
            return 0;
        }
        compilePanel.setCommandText(c);

        compilePanel.process();
        // Polls every 200 ms until getCurrent returns null, so this method returns only after the
        // panel has no current process.
        while (compilePanel.getCurrent() != null) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        compilePanel.notifyBuildEnd();
        compilePanel.setDoClear(true);
        // 1 means a compiler run took place; errors in the compiler output do not change it.
        return 1;
    }

    /**
     ** Sets the specified string as classpath for javac to use it for compilation.
     */
    public void setClasspath(String classpath) {
        options.setClasspath(classpath);
    }

    /**
     ** Returns the actual classpath set for javac to use for compiling.
     */
    public String getClasspath() {
        // Reads the classpath text field of the options panel; null before init.
        if (options != null)
            return options.getClasspathTxt().getText();
        else
            return null;
    }

    /**
     * Sets the specified String as output directory for javac to place the class files in.
     */
    public void setOutputDir(String dir) {
        options.getOutputTxt().setText(dir);
    }

    /**
     ** Returs the current output directory for classfiles.
     */
    public String getOutputDir() {
        // Returns the raw text, which may hold environment variables that callers expand with
        // insertEnvVars.
        if (options != null)
            return options.getOutputTxt().getText();
        return null;
    }

    /**
     ** Use this to set some other options like debugging...
     */
    public void setOptions(boolean debug, boolean nowarn, boolean optimize, boolean dependent,
            boolean enableOut) {
        options.setOptions(debug, nowarn, optimize, dependent, enableOut);
    }

    public void buildRec(Object selectedObject) {
        // Collects the parent folder of every .java file under the selection, recursively, and
        // builds them through build(JSet), which may switch to dependency order on overflow.
        compilePanel.notifyBuildStart();
        // The selection must be a File; canProcess only offers this for directories.
        File fi = (File) selectedObject;
        Vector cont = DirIterator.DirContent(fi, ".java", true);
        JSet set = new JSet(cont.size() / 10);
        for (int n = 0; n < cont.size(); n++) {
            set.add(((File) cont.elementAt(n)).getParent());
        }
        build(set);
    }

    public void compile(Object selectedObject) {
        // Unlike build, the classpath check comes before notifyBuildStart and the busy check.
        if (getClasspath().trim().length() == 0) {
            compilePanel.addMessage("FATAL: Classpath is not set, (check Preferences,Paths))");
            return;
        }
        compilePanel.notifyBuildStart();
        if (checkForMsg(true))
            return;
        try {
            isBusy = true;
            String fileToCompile = null;

            // An open document is saved first; a failed save is reported but the file is still
            // compiled.
            if (selectedObject instanceof TextDocument) {
                try {
                    ((TextDocument) selectedObject).save();
                } catch (Exception e) {
                    ConfirmDiag.Msg(
                            null,
                            "Unable to save "
                                    + ((TextDocument) selectedObject).getFile());
                }
                fileToCompile = ((TextDocument) selectedObject).getFile().getAbsolutePath();
            } else if (selectedObject instanceof File) {
                fileToCompile = ((File) selectedObject).getAbsolutePath();
            }
            if (fileToCompile != null) {
                File toComp = new File(fileToCompile);
                // A folder is expanded into its .java files; with base "" each name starts with
                // the folder path.
                if (toComp.isDirectory()) {
                    fileToCompile = expandDirForJavac("", fileToCompile);
                }
                // Only the file names are set as the command, and process is started; unlike
                // build, no polling follows here.
                compilePanel.setCommandText(fileToCompile);
                compilePanel.process();
            }
        } finally {
            isBusy = false;
        }
    }

    /**
     * expand dir to *java list for javac because of commandline restrictions
     * 
     * pre: 'base'+File.separator+'dir' is a directory
     */
    String expandDirForJavac(String base, String dir) {
        // Lists only the top level of the folder and joins names ending in .java, each followed by
        // a space, so A.java and B.java under com/x give "com/x/A.java com/x/B.java ". An
        // unreadable folder gives "".
        String[] cont = new File(base + File.separator + dir).list();
        StringBuffer result = new StringBuffer(2000);
        for (int n = 0; cont != null && n < cont.length; n++) {
            if (cont[n].endsWith(".java")) {
                result.append(dir + File.separator + cont[n] + " ");
            }
        }
        return result.toString();
    }

    /**
     * Editor action entry: the argument goes to compile, so a TextDocument is saved and then
     * compiled.
     */
    public void actionRequested(Object arg) {
        compile(arg);
    }

    // basic methods, can be overridden
    public String getPropertyPath() {
        return "Workspace.Compile & Build";
    }

    public Component getConfigPanel() {
        return options;
    }

    /**
     * With an output directory every .class file below it is deleted; otherwise every .class file
     * throughout the source path is. Then the full rebuild runs.
     */
    public int rebuildAllClean() {
        compilePanel.notifyBuildStart();
        compilePanel.addMessage("deleting classfiles ...");
        if (AJCompileAndBuild.This.isOutputDirEnabled()) {
            File outDir = new File(EditApp.App.getTemplateEngine().insertEnvVars(getOutputDir(),
                    (Hashtable) null));
            // The folder is created if missing before it is listed.
            outDir.mkdirs();
            Vector v = DirIterator.DirContent(outDir, ".class");
            for (int n = 0; n < v.size(); n++) {
                try {
                    ((File) v.elementAt(n)).delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            String sp = AJCompileAndBuild.This.getSourcePathAndCompute();
            Vector v = NCFileUtilities.GetPathAsVector(sp);
            for (int i = 0; i < v.size(); i++) {
                String s = v.get(i).toString();
                File f = new File(s);

                Vector cont = DirIterator.DirContent(f, ".class", true);
                for (int ii = 0; ii < cont.size(); ii++) {
                    try {
                        ((File) cont.elementAt(ii)).delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return rebuildAll();
    }

    /**
     * compiles all files in the dirs to compile
     */
    public int rebuildAll() {
        // Unlike build, this compiles every folder holding .java files, not only changed ones, and
        // always goes through buildInBestPackOrder, which splits the work when needed.
        compilePanel.notifyBuildStart();
        if (checkForMsg())
            return -1;
        isBusy = true;
        try {
            app.runPreBuildAction();
            Vector dirs = app.getDirsToCompile();
            JSet result = new JSet(20);
            compilePanel.clear();
            compilePanel.addMessage("[collecting files ...");
            for (int n = 0; n < dirs.size(); n++) {
                String s = (String) dirs.elementAt(n);
                File f = new File(s);
                if (f.isDirectory()) {
                    Vector files = new Vector(2000);
                    // dirContent skips folders whose FileSetupEntry has checkForChanges off.
                    dirContent(f, files, ".java");
                    for (int nn = 0; nn < files.size(); nn++) {
                        File fi = (File) files.elementAt(nn);
                        // The set holds each file's folder as a File; later code uses its path
                        // text.
                        result.add(new File(VFile.ExtractDir(fi.getAbsolutePath())));
                    }
                }
            }
            int res = buildInBestPackOrder(result, null);
            // The post-build action runs whatever the result.
            app.runPastBuildAction();
            return res;
        } finally {
            isBusy = false;
        }
    }

    /**
     * Recursively adds files whose lower-cased name ends with ending, so ending must be lower case
     * to match. A folder whose options turn off checkForChanges is skipped with everything under
     * it, while a folder with no options entry is scanned.
     */
    public void dirContent(File root, Vector result, String ending) {
        FileSetupEntry fse = EditApp.App.getOptionsFor(root.getAbsolutePath());
        if (fse == null || fse.checkForChanges) {
            String[] dir = root.list();
            for (int n = 0; dir != null && n < dir.length; n++) {
                File cur = new File(root, dir[n]);
                if (cur.isDirectory()) {
                    dirContent(cur, result, ending);
                } else {
                    if (dir[n].toLowerCase().endsWith(ending)) {
                        result.add(cur);
                    }
                }
            }
        }
    }

    /**
     * Performs a dir scan on all files to definde which java files have been changed since their class files
     * were last updated. Returns a set with all changed files.
     */
    public JSet changedFiles(Vector dirs) {
        // Without an output directory classes are expected next to their sources, which
        // changedFilesNoOutput handles.
        if (!AJCompileAndBuild.This.isOutputDirEnabled()) {
            return changedFilesNoOutput();
        }
        JSet result = new JSet(11);
        String out = EditApp.App.getTemplateEngine().insertEnvVars(options.getOutputDir(),
                (Hashtable) null);
        String wspace = EditApp.App.getTemplateEngine().insertEnvVars(options.getWdir(),
                (Hashtable) null);
        for (int n = 0; n < dirs.size(); n++) {
            String s = (String) dirs.elementAt(n);
            File f = new File(s);
            String usePre = null;
            // When the output dir is used, the class path is built from the package; otherwise
            // usePre stays null and the class is looked for beside the source. An absolute setting
            // such as d:\classes (not on Linux) or /classes (not on Windows) is kept as is, while
            // a relative one like classes becomes wspace/classes.
            if (options.useOutputDir()) {
                usePre = out;
                // we have defined an outputdir so the classfiles are somewhere else,
                // now find the real classfile
                if ((usePre.length() > 1 && !Platforms.IsLinux() && usePre.charAt(1) == ':')
                        || (!Platforms.IsWindows() && usePre.startsWith("/"))) {
                    // d:\java -> continue
                } else {
                    // relative outputdir -> compile to relative output dir
                    usePre = wspace + File.separator + usePre;
                }
            }
            if (f.isDirectory()) {
                Vector files = new Vector(2000);
                dirContent(f, files, ".java");
                for (int nn = 0; nn < files.size(); nn++) {
                    File fi = (File) files.elementAt(nn);
                    if (fi.isDirectory())
                        continue;
                    // Names containing _jsp_ are never reported as changed.
                    if (fi.getName().indexOf("_jsp_") >= 0)
                        continue;
                    long time = fi.lastModified();

                    File classFile = null;
                    if (usePre == null) {
                        classFile = new File(fi.getAbsolutePath().substring(0,
                                fi.getAbsolutePath().length() - 4) + "class");
                    } else {
                        // The package is read from the source, so for package com.x and output
                        // /out the class is /out/com/x/A.class.
                        String pack = DocumentStream.ScanPackage(fi);
                        pack = pack.replace('.', File.separatorChar);
                        classFile = new File(usePre + File.separator + pack + File.separator
                                + VFile.NameWithoutExtension(fi.getAbsolutePath()) + ".class");
                    }

                    long time1 = classFile.lastModified();

                    // A newer source or a missing class file marks the file as changed;
                    // lastModified is 0 for a missing file.
                    if (time > time1 || !classFile.exists()) {
                        result.add(fi.getAbsolutePath());
                    }
                }
            }
        }
        return result;
    }

    /**
     * True for names ending in .gml or .gif.
     */
    boolean isRessource(File f) {
        return (f.getName().endsWith(".gml") || f.getName().endsWith(".gif"));
    }

    /**
     * Workspace settings are stored and loaded by the options panel itself.
     */
    public void storeProperty(PropWriter pw) throws Exception {
        options.storeProperty(pw);
    }

    public void loadProperty(PropWriter pw) throws Exception {
        options.loadProperty(pw);
    }

}
