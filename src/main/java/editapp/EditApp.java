package editapp;

import BriteZo.VFile;
import BriteZo.VVolume;

import DalbeRen.JArray;
import DalbeRen.JIterationFunc;
import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import Jxe.EditPanel;
import Jxe.TextDocument;

import de.synevia.anyj.AJDirDiff;
import de.synevia.anyj.AJFileDiff;
import de.synevia.anyj.AJFindInFiles;
import de.synevia.anyj.AJFindPanel;
import de.synevia.anyj.AJHelpAgent;
import de.synevia.anyj.AJImplementorPanel;
import de.synevia.anyj.AJIndexViewer;
import de.synevia.anyj.AJLicenseDiag;
import de.synevia.anyj.AJNewWorkspaceDialog;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJSetup;
import de.synevia.anyj.AJSourceIndexer;
import de.synevia.anyj.AJExternalTools;
import de.synevia.anyj.application.AJScriptRegistry;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.NCCompletionPopup;
import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.ToolItem;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.services.AJBrowsingServices;
import de.synevia.anyj.services.AJEJBServices;
import de.synevia.anyj.services.AJEditingServices;
import de.synevia.anyj.services.AJJUnitServices;
import de.synevia.anyj.services.AJProfilingServices;
import de.synevia.anyj.services.AJRefactoringServices;
import de.synevia.anyj.services.AJUmlServices;
import de.synevia.anyj.services.AJVersioningServices;
import de.synevia.anyj.services.AJWebAppServices;
import de.synevia.anyj.services.AJWorkSpaceServices;
import de.synevia.application.services.INCService;
import de.synevia.database.AJDBServices;
import de.synevia.database.DBExplorer;
import de.synevia.devchat.AJDevChat;
import de.synevia.devchat.AJDevChatServices;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.appwizards.EmptyAppWiz;
import editapp.appwizards.EmptySwingWizard;
import editapp.appwizards.JBoss30AppWiz;
import editapp.appwizards.JSPAppWizard;
import editapp.appwizards.RMIAppWiz;
import editapp.appwizards.SimpleServletAppWizard;
import editapp.appwizards.WL61AppWiz;
import editapp.appwizards.WL70AppWiz;
import editapp.templates.TemplateEngine;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import alvatix.DocumentPosition;
import alvatix.FileSetupEntry;
import alvatix.IApplicationWizard;
import alvatix.ICompletionProvider;
import alvatix.IJEApplicationStub;
import alvatix.IJEBreakPoint;
import alvatix.IJEDebuggerInterface;
import alvatix.IJEIndexEntry;
import alvatix.IJEPlugin;
import alvatix.IJEService;
import alvatix.IPCStub;
import alvatix.IVControl;
import alvatix.JEBatchHostFrame;

import plugins.BookmarkPlugin;
import plugins.CVSPlugin;
import plugins.DebuggerPlugin;
import plugins.DependencyChecker;
import plugins.FileTypesPlugin;
import plugins.IBPlugin;
import plugins.InterpreterPlugin;
import plugins.JavacPlugin;
import plugins.RMPlugin;
import plugins.ToolsPlugin;
import plugins.VersionControlPlugin;
import plugins.Win32ServicesPlugin;

import synevia.tools.INCPrintOut;
import synevia.tools.Platforms;
import synevia.tools.PropWriter;

/**
 * The application: starts the program (main), holds the workspace and global properties, the
 * service registry and the main panel Jolanthe, and hands the requests of the tools on to the
 * classes that do the work.
 */
public class EditApp extends NCApplication implements IJEApplicationStub, de.synevia.anyj.jwidgets.IHelpAgent {

    public static EditApp App;
    public static ServiceRegistry ServReg;
    public static Hashtable GlobalProperties = new Hashtable();
    public static Project currentProject;
    public static Project defaultProject;
    public static String PROPFILENAME = "proj.anyj";
    public static String keymapFile = "default.keymap";
    public static int MaxEditors = 10;
    public static int IndexWarnSize = 20000;
    public static boolean SetupSession;
    public static boolean AutoScan = true;
    public static boolean Resetting;
    public static boolean MenuOpen;
    public static boolean IsPE;
    public static boolean IHANCEDEBUG;
    public static long vstst = System.currentTimeMillis();
    public static ICompletionProvider DefaultCompleter;

    static ISelectionProvider LastSelectionProvider;
    static AWTEvent LastEvent;
    static long LastEventTime;

    /** Format versions written by this version; the loaders test older ones. */
    static final int PROPVERSION = 14;
    static final int GLOBALPROPVERSION = 17;

    public Jolanthe jol;
    public AJHelpAgent agent;
    public NCFrame mainFrame;
    public NCFrame jolantheFrame;
    public NCFrame indexerFrame;
    public NCFrame browser;
    public IndexViewerFrame indexViewFrame;
    public PropWriter globalPW;
    public Vector recentProjects = new Vector();
    public JArray buttons = new JArray(10);
    public boolean isInitalizing = true;
    public boolean serviceHelpEventsEnabled = true;
    public IJEDebuggerInterface debugger = new DummyDebugger();
    public ICompletionProvider lastAsked;

    Hashtable workspaceProps = new Hashtable();
    PropWriter localPW = new PropWriter();
    int propertyFileVersion = PROPVERSION;
    int globalPropertyFileVersion = GLOBALPROPVERSION;
    DlgOptions options;
    NCFrame optionsFrame;
    TemplateEngine templateEngine = new TemplateEngine();
    LibraryRepository libraryRepository = new LibraryRepository();
    GenerationPanel generationPanel;
    AJSourceIndexer indexer;
    AJIndexViewer indexViewer;
    AJImplementorPanel implementorPanel;
    NCFrame implementorFrame;
    Vector plugins;
    Vector wizards = new Vector();
    Vector droppedFrames = new Vector();
    Hashtable completionProviders = new Hashtable();
    Hashtable cursors = new Hashtable();
    Hashtable toolActions = new Hashtable();
    IVControl accessControl = IVControl.DefaultImpl;
    Window overlayFrame;
    Component overlayGlass;
    int windowCount;
    String[] baseMenu;

    public EditApp() {
        App = this;
    }

    //======================================================================= start

    /**
     * The start: "-proj dir" names the workspace, otherwise the last one (#userdata/lastproject)
     * or the default workspace is opened.
     */
    public static void main(String[] args) {
        String proj = null;
        for (int n = 0; n < args.length; n++)
            if (args[n].equals("-proj") && n + 1 < args.length)
                proj = args[++n];
        Platforms.CheckPlatform();
        String base = new File(System.getProperty("jxebase", System.getProperty("user.dir"))).getAbsolutePath();
        VVolume.New("jxebase", base);
        VVolume.New("staticdata", base + File.separator + "staticdata");
        VVolume.New("templates", base + File.separator + "templates");
        VVolume.New("doc", base + File.separator + "doc");
        VVolume.New("lib", base + File.separator + "lib");
        VVolume.New("models", base + File.separator + "models");
        VVolume.New("Extensions", base + File.separator + "Extensions");
        String user = System.getProperty("userdata",
            Platforms.IsWindows() ? base + File.separator + "anyj" : System.getProperty("user.home") + File.separator + "anyj");
        new File(user).mkdirs();
        VVolume.New("userdata", user);
        VVolume.New("projects", user + File.separator + "projects");
        VVolume.New("inlinetemplates", user + File.separator + "inlinetemplates");
        File process = new File(user, "process");
        process.mkdirs();
        VVolume.New("process", process.getAbsolutePath());
        // a first start has no lastproject yet
        SetupSession = !new File(user, "lastproject").exists();
        new EditApp().start(proj);
    }

    void start(String proj) {
        String lf = null, layout = null;
        boolean named = proj != null;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(VFile.ResolveName("#userdata/lastproject")));
            try {
                String last = in.readUTF();
                if (proj == null)
                    proj = last;
                lf = in.readUTF();
                layout = in.readUTF();
                while (true)
                    recentProjects.addElement(in.readUTF());
            }
            catch (java.io.EOFException eof) {}
            in.close();
        }
        catch (Exception e) {
            if (!SetupSession)
                e.printStackTrace(Tracer.This);
        }
        if ("MultiFrameEditorHost".equals(layout))
            System.setProperty("sdi", "true");
        else if ("Docking".equals(layout))
            System.setProperty("docking", "true");
        try {
            if (lf != null)
                UIManager.setLookAndFeel(lf);
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }

        IPCStub ipc = new IPCStub(this);
        if (!ipc.init() && !named) {
            Tracer.This.println("AnyJ is already running");
            System.exit(0);
        }

        Init(Toolkit.getDefaultToolkit(), null);
        File defDir = new File(VFile.ResolveName("#userdata/default"));
        defDir.mkdirs();
        defaultProject = Project.newProject(defDir.getAbsolutePath());
        if (proj != null && new File(proj).isFile())
            proj = new File(proj).getAbsoluteFile().getParent();
        currentProject = proj == null ? null : Project.newProject(proj);
        if (currentProject == null)
            currentProject = defaultProject;
        VVolume.New("actproject", currentProject.getPath());
        VVolume.New("sourcebase", currentProject.getPath());

        ServReg = new ServiceRegistry();
        NCFrame.SetShortCutListener(ServReg);
        RegisterServices();
        InitServices();

        agent = new AJHelpAgent();
        agent.initGui();
        JWidgetsUtil.HelpAgent = this;
        // before the menus are built: they take over JWMenuBar slot 0 the popup claims
        de.synevia.anyj.jwidgets.TXMA.This.initTextfieldPopup();

        // the output/tool tab host that Jolanthe lays out beside the editors
        new JEBatchHostFrame(this);
        jol = new Jolanthe();
        jolantheFrame = mainFrame = new NCFrame(jol);
        addFrame(mainFrame);
        mainFrame.init();
        mainFrame.setTitle("AnyJ");
        jol.init();
        // after Jolanthe's older services of the same names, so that these fuller ones replace them
        AJBrowsingServices.RegisterServices();
        AJRefactoringServices.RegisterServices();
        mainFrame.addWindowListener(new MainWindowIconListener(this));

        indexer = new AJSourceIndexer();
        indexerFrame = new NCFrame(indexer);
        addFrame(indexerFrame);
        indexerFrame.init();
        indexerFrame.setTitle("Source Indexer");
        indexerFrame.pack();
        indexViewer = new AJIndexViewer();
        indexViewer.initGui();
        indexViewFrame = new IndexViewerFrame(this, indexViewer, indexViewer);
        addFrame(indexViewFrame);
        indexViewFrame.init();
        indexViewFrame.setTitle("Index Viewer");
        indexViewFrame.pack();
        browser = indexViewFrame;
        registerWizard(new EmptyAppWiz());
        registerWizard(new EmptySwingWizard());
        registerWizard(new JSPAppWizard());
        registerWizard(new SimpleServletAppWizard());
        registerWizard(new RMIAppWiz());
        registerWizard(new WL61AppWiz());
        registerWizard(new WL70AppWiz());
        registerWizard(new JBoss30AppWiz());
        DefaultCompleter = new Jxe.completers.DefaultCompletionProvider();
        registerCompletionProvider(new String[] {"xml"}, new Jxe.completers.XmlCompleter());
        registerCompletionProvider(new String[] {"xsl"}, new Jxe.completers.XSLCompleter());
        registerCompletionProvider(new String[] {"sql"}, new Jxe.completers.SqlCompleter());
        registerCompletionProvider(new String[] {"html", "htm", "jsp"}, new Jxe.completers.BasicMLCompleter());

        getPlugins();
        loadGlobalProperties();
        loadWorkspaceProperties();
        // the DevChat page, whose list the DevChat services work on
        addCustomPanel("DevChat", AJDevChat.This());
        // the loaded plugins add their panels and services
        Vector pins = getLoadedPlugins();
        for (int n = 0; n < pins.size(); n++)
            try {
                ((IJEPlugin)pins.elementAt(n)).addProperties(this);
            }
            catch (Exception e) {
                e.printStackTrace(Tracer.This);
            }
        binderApplication().notifyTargets("projectChanged");
        binderApplication().notifyTargets("propertiesRead");
        openSourceBase();

        new HelpButtonWirer(this, "HelpButtons").start();
        isInitalizing = false;
        // loads the script packages of #userdata/scripts and builds the menus with them
        AJScriptRegistry.This().initScripts();
        jol.insertLCNag();
        Rectangle screen = JWidgetsUtil.GetScreenBounds();
        if (mainFrame.getWidth() < 100)
            mainFrame.setBounds(screen.x, screen.y, screen.width * 4 / 5, screen.height * 4 / 5);
        mainFrame.show();
        EditFrame.Host().notifyInitComplete();
        if (SetupSession)
            new JolantheInstallThread(jol, "InstallWizard").start();
    }

    /** Registers the services of the service classes that nothing else registers. */
    static void RegisterServices() {
        EditFrame.initServices();
        AJEditingServices.RegisterServices();
        AJEJBServices.RegisterServices();
        AJJUnitServices.RegisterServices();
        AJProfilingServices.RegisterServices();
        AJUmlServices.RegisterServices();
        AJVersioningServices.RegisterServices();
        AJWebAppServices.RegisterServices();
        AJDevChatServices.RegisterServices();
        AJWorkSpaceServices.This().RegisterServices();
        AJDBServices.This().RegisterServices();
    }

    static void InitServices() {
        AJScriptRegistry.InitServices();
    }

    public Object instantiate(String name) {
        try {
            return Class.forName(name).newInstance();
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
            return null;
        }
    }

    //======================================================================= properties

    void loadGlobalProperties() {
        int lf = 0;
        globalPW = new PropWriter();
        try {
            globalPW.load(VFile.ResolveName("#userdata/global.prp"));
        }
        catch (Exception e) {
            Tracer.This.println("no global properties: " + e);
        }
        try {
            DataInputStream in = globalPW.getStream(this);
            globalPropertyFileVersion = in.readInt();
            keymapFile = in.readUTF();
            IndexWarnSize = in.readInt();
            // the editor settings, as storeAppProperties writes them
            Jxe.JXEOptions.TAB = in.readInt();
            Jxe.JXEOptions.INDENT = in.readInt();
            Jxe.JXEOptions.FontSize = in.readInt();
            Jxe.JXEOptions.LINECOL = in.readInt();
            Jxe.JXEOptions.Monospaced = in.readUTF();
            Jxe.JXEOptions.AUTOINDENT = in.readBoolean();
            Jxe.JXEOptions.FORMATONPASTE = in.readBoolean();
            Jxe.JXEOptions.VIRTUALSPACE = in.readBoolean();
            Jxe.JXEOptions.IFAUTO = in.readBoolean();
            Jxe.JXEOptions.WRITE_TABS = in.readBoolean();
            Jxe.JXEOptions.USE_TABS = in.readBoolean();
            Jxe.JXEOptions.DRAWLINE = in.readBoolean();
            lf = in.readInt();
            Jxe.CharAttr[] styles = Jxe.JXEOptions.GetStyles();
            for (int n = 0, len = in.readInt(); n < len; n++) {
                int style = in.readInt();
                java.awt.Color fg = new java.awt.Color(in.readInt());
                if (n < styles.length)
                    styles[n] = new Jxe.CharAttr(new java.awt.Font(Jxe.JXEOptions.Monospaced, style, Jxe.JXEOptions.FontSize), fg, styles[n].bg);
            }
        }
        catch (Exception e) {
            globalPropertyFileVersion = GLOBALPROPVERSION;
        }
        // the options' keymap panel copies the loaded keymap
        loadKeyMapFile();
        getOptions().loadGlobalProperty(globalPW);
        // the Editor page shows the loaded editor settings, and its Ok puts them into the editors
        getOptions().edit.setLFSetting(lf);
        getOptions().readEditOptions();
        getOptions().edit.actionApplyEdit(null, null);
        try {
            EditFrame.Host().loadGlobalProperty(globalPW.copy("host"));
            AJDevChat.This().loadGlobalProperty(globalPW);
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
        Vector v = getLoadedPlugins();
        for (int n = 0; n < v.size(); n++)
            try {
                ((IJEPlugin)v.elementAt(n)).loadGlobalProperty(globalPW.copy(((IJEPlugin)v.elementAt(n)).getName()));
            }
            catch (Exception e) {
                e.printStackTrace(Tracer.This);
            }
    }

    void loadWorkspaceProperties() {
        localPW = new PropWriter();
        try {
            localPW.load(currentProject.getPath() + File.separator + PROPFILENAME);
        }
        catch (Exception e) {
            Tracer.This.println("no workspace properties: " + e);
        }
        try {
            loadProperty(localPW);
        }
        catch (Exception e) {
            propertyFileVersion = PROPVERSION;
        }
        getOptions().loadProperty(localPW);
        try {
            EditFrame.Host().loadProperty(localPW.copy("host"));
            agent.loadProperty(localPW);
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
        // the database tab with the workspace's connections
        addCustomPanel("Database", new DBExplorer());
        try {
            DBExplorer.This.loadProperty(localPW);
        }
        catch (Exception e) {
            Tracer.This.println("no database connections: " + e);
        }
        Vector v = getLoadedPlugins();
        for (int n = 0; n < v.size(); n++)
            try {
                ((IJEPlugin)v.elementAt(n)).loadProperty(localPW.copy(((IJEPlugin)v.elementAt(n)).getName()));
            }
            catch (Exception e) {
                e.printStackTrace(Tracer.This);
            }
    }

    /** The own part of the workspace file: version, age and the property table. */
    public void loadProperty(PropWriter pw) throws Exception {
        DataInputStream in = pw.getStream(this);
        propertyFileVersion = in.readInt();
        vstst = in.readLong();
        ObjectInputStream oi = new ObjectInputStream(in);
        Hashtable h = (Hashtable)oi.readObject();
        // a new workspace without a file of its own keeps the settings it was created from
        workspaceProps.clear();
        workspaceProps.putAll(h);
    }

    public void storeProperty(PropWriter pw) throws Exception {
        DataOutputStream out = pw.createStream(this);
        out.writeInt(PROPVERSION);
        out.writeLong(vstst);
        ObjectOutputStream oo = new ObjectOutputStream(out);
        oo.writeObject(workspaceProps);
        oo.flush();
    }

    public void storeAppProperties() {
        Vector v = getLoadedPlugins();
        try {
            PropWriter pw = new PropWriter();
            storeProperty(pw);
            getOptions().storeProperty(pw);
            EditFrame.Host().storeProperty(pw.copy("host"));
            agent.storeProperty(pw);
            DBExplorer.This.storeProperty(pw);
            for (int n = 0; n < v.size(); n++)
                try {
                    ((IJEPlugin)v.elementAt(n)).storeProperty(pw.copy(((IJEPlugin)v.elementAt(n)).getName()));
                }
                catch (Exception e) {
                    e.printStackTrace(Tracer.This);
                }
            pw.mergeBeforeSave(localPW);
            pw.save(currentProject.getPath() + File.separator + PROPFILENAME);
            localPW = pw;
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
        try {
            PropWriter gpw = new PropWriter();
            DataOutputStream out = gpw.createStream(this);
            out.writeInt(GLOBALPROPVERSION);
            out.writeUTF(keymapFile);
            out.writeInt(IndexWarnSize);
            // the editor settings that the Editor page's Ok leaves in JXEOptions
            out.writeInt(Jxe.JXEOptions.TAB);
            out.writeInt(Jxe.JXEOptions.INDENT);
            out.writeInt(Jxe.JXEOptions.FontSize);
            out.writeInt(Jxe.JXEOptions.LINECOL);
            out.writeUTF(Jxe.JXEOptions.Monospaced);
            out.writeBoolean(Jxe.JXEOptions.AUTOINDENT);
            out.writeBoolean(Jxe.JXEOptions.FORMATONPASTE);
            out.writeBoolean(Jxe.JXEOptions.VIRTUALSPACE);
            out.writeBoolean(Jxe.JXEOptions.IFAUTO);
            out.writeBoolean(Jxe.JXEOptions.WRITE_TABS);
            out.writeBoolean(Jxe.JXEOptions.USE_TABS);
            out.writeBoolean(Jxe.JXEOptions.DRAWLINE);
            out.writeInt(getOptions().edit.getLFSetting());
            Jxe.CharAttr[] styles = Jxe.JXEOptions.GetStyles();
            out.writeInt(styles.length);
            for (int n = 0; n < styles.length; n++) {
                out.writeInt(styles[n].font.getStyle());
                out.writeInt(styles[n].fg.getRGB());
            }
            getOptions().storeGlobalProperty(gpw);
            EditFrame.Host().storeGlobalProperty(gpw.copy("host"));
            AJDevChat.This().storeGlobalProperty(gpw);
            for (int n = 0; n < v.size(); n++)
                try {
                    ((IJEPlugin)v.elementAt(n)).storeGlobalProperty(gpw.copy(((IJEPlugin)v.elementAt(n)).getName()));
                }
                catch (Exception e) {
                    e.printStackTrace(Tracer.This);
                }
            gpw.mergeBeforeSave(globalPW);
            gpw.save(VFile.ResolveName("#userdata/global.prp"));
            globalPW = gpw;
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
    }

    /**
     * Called by DlgOptions when the global properties can't be read (first start): the defaults,
     * and every available plugin is loaded.
     */
    public static void SetDefault() {
        MaxEditors = 10;
        IndexWarnSize = 20000;
        PluginSetup ps = PluginSetup.This();
        ps.actionLoadAll(null, null);
        Vector v = App.getPlugins();
        ps.toLoad = new JArray(v.size());
        for (int n = 0; n < v.size(); n++)
            ps.toLoad.add(((IJEPlugin)v.elementAt(n)).getName());
        for (int n = 0; n < v.size(); n++)
            try {
                ((IJEPlugin)v.elementAt(n)).init(App);
            }
            catch (Exception e) {
                e.printStackTrace(Tracer.This);
            }
        App.getOptions().initPlugins();
        App.getOptions().addPlugins();
    }

    public int getPropertyFileVersion() {
        return propertyFileVersion;
    }

    public int getGlobalPropertyFileVersion() {
        return globalPropertyFileVersion;
    }

    public String getWorkspaceProperty(String key) {
        Object o = workspaceProps.get(key);
        return o == null ? null : o.toString();
    }

    public void setWorkspaceProperty(String key, Object value) {
        if (value == null)
            workspaceProps.remove(key);
        else
            workspaceProps.put(key, value);
    }

    public Object getGlobalProperty(String key) {
        Object o = GlobalProperties.get(key);
        // values not set globally are taken from the workspace
        return o != null ? o : workspaceProps.get(key);
    }

    public void setGlobalProperty(String key, Object value) {
        if (value == null)
            GlobalProperties.remove(key);
        else
            GlobalProperties.put(key, value);
    }

    public PropWriter getLocalWriter() {
        return localPW;
    }

    public DlgOptions getOptions() {
        if (options == null) {
            options = new DlgOptions();
            optionsFrame = new NCFrame(options);
            addFrame(optionsFrame);
            optionsFrame.init();
            optionsFrame.setTitle("Options");
            options.init();
            optionsFrame.pack();
        }
        return options;
    }

    public void openOptions() {
        getOptions();
        optionsFrame.show();
        optionsFrame.toFront();
    }

    public void openOptions(String name) {
        openOptions();
        options.selectNode(name);
    }

    public void openFileOptions(String path) {
        openOptions("Workspace.Directories");
        options.fileSetup.selectOptionsFor(path);
    }

    public Hashtable getUserProperties() {
        return getOptions().getUserProperties();
    }

    public Hashtable getMergedUserProperties() {
        return getOptions().getMergedUserProperties();
    }

    public String getMergedUserProperty(String key) {
        return getOptions().getMergedUserProperty(key);
    }

    public void updatePropertiesInPropDiag() {
        getOptions().updatePropertiesInPropDiag();
    }

    public void setAndApplyKeymap(String name) {
        getOptions().setAndApplyKeymap(name);
    }

    public void propertyChanged() {
        Vector v = getLoadedPlugins();
        for (int n = 0; n < v.size(); n++)
            ((IJEPlugin)v.elementAt(n)).propertyChanged();
        EditFrame.Host().refreshDocumentFonts();
    }

    //======================================================================= keymap

    void loadKeyMapFile() {
        VVolume.New("keymap", VFile.ResolveName("#userdata/" + keymapFile));
        try {
            InputStream in = new FileInputStream(VFile.ResolveName("#keymap"));
            JUnsafeTable tab = loadKeyMap(in);
            in.close();
            if (tab != null)
                EditPanel.keyMap = tab;
        }
        catch (Exception e) {
            Tracer.This.println("no keymap: " + e);
        }
        if (EditPanel.keyMap == null)
            EditPanel.initKeyMap();
    }

    public JUnsafeTable loadKeyMap(InputStream in) {
        try {
            return (JUnsafeTable)new ObjectInputStream(in).readObject();
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
            return null;
        }
    }

    public void saveKeyMap() {
        if (EditPanel.keyMap == null)
            return;
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(VFile.ResolveName("#keymap")));
            out.writeObject(EditPanel.keyMap);
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
    }

    //======================================================================= windows

    public Frame getMainWindow() {
        return mainFrame;
    }

    public JMenuBar getMainMenu() {
        return jol.mb;
    }

    public static void AdjustSplitPane(JSplitPane split) {
        split.setOneTouchExpandable(true);
        split.setContinuousLayout(true);
        split.setDividerSize(6);
    }

    public void addFrame(NCFrame frame) {
        super.addFrame(frame);
        frame.addWindowListener(new GlobalMenuUpdater(this));
        collectButtons(frame);
    }

    /** Queues the buttons of a new frame for HelpButtonWirer, which wires the "Help" buttons. */
    void collectButtons(java.awt.Container c) {
        Component[] comps = c.getComponents();
        for (int n = 0; n < comps.length; n++)
            if (comps[n] instanceof NCButton)
                synchronized (buttons) {
                    buttons.add(comps[n]);
                }
            else if (comps[n] instanceof java.awt.Container)
                collectButtons((java.awt.Container)comps[n]);
    }

    public Point getNextWindowLocation() {
        windowCount = (windowCount + 1) % 10;
        return new Point(mainFrame.getX() + 30 * windowCount, mainFrame.getY() + 30 * windowCount);
    }

    public void dropFrame(Window frame) {
        frame.hide();
        droppedFrames.addElement(frame);
    }

    public Object getAndRemoveDroppedFrame(Class windowClass) {
        for (int n = 0; n < droppedFrames.size(); n++)
            if (windowClass.isInstance(droppedFrames.elementAt(n))) {
                Object o = droppedFrames.elementAt(n);
                droppedFrames.removeElementAt(n);
                return o;
            }
        return null;
    }

    public void freeFrames() {
        for (int n = 0; n < droppedFrames.size(); n++)
            ((Window)droppedFrames.elementAt(n)).dispose();
        droppedFrames.removeAllElements();
    }

    /** Hides the other frames of the application while the main window is iconified. */
    public void mainWindowIconified() {
        Frame[] f = Frame.getFrames();
        for (int n = 0; n < f.length; n++)
            if (f[n] != mainFrame && f[n] instanceof NCFrame && f[n].isShowing() && !droppedFrames.contains(f[n]))
                f[n].setState(Frame.ICONIFIED);
    }

    public void mainWindowDeIconified() {
        Frame[] f = Frame.getFrames();
        for (int n = 0; n < f.length; n++)
            if (f[n] != mainFrame && f[n] instanceof NCFrame && f[n].isShowing())
                f[n].setState(Frame.NORMAL);
    }

    /** Covers the main window with a half transparent panel that eats input and shows msg. */
    public void disableGUI(String msg) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("Center", new javax.swing.JLabel("  " + msg + "  "));
        panel.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
        DisabledGUIGlass glass = new DisabledGUIGlass(this, panel);
        glass.setLayout(null);
        glass.add(panel);
        glass.addMouseListener(new java.awt.event.MouseAdapter() {});
        glass.addKeyListener(new java.awt.event.KeyAdapter() {});
        overlayGlass = mainFrame.getGlassPane();
        mainFrame.setGlassPane(glass);
        glass.setVisible(true);
        glass.requestFocus();
        mainFrame.getContentPane().validate();
        glass.doLayout();
        glass.paintImmediately(0, 0, glass.getWidth(), glass.getHeight());
    }

    public void enableGUI() {
        if (overlayGlass == null)
            return;
        mainFrame.getGlassPane().setVisible(false);
        mainFrame.setGlassPane(overlayGlass);
        overlayGlass = null;
        mainFrame.repaint();
    }

    /** The close box of a closable frame (not the main window) hides it. */
    public boolean action(String selector, IValue value, Object sender) {
        if (!selector.equals("windowClose") || !(sender instanceof NCFrame) || !((NCFrame)sender).canClose())
            return false;
        ((NCFrame)sender).hide();
        return true;
    }

    public void exitApp() {
        new QuitThread(this).start();
    }

    public void outOfMemWarning() {
        Confirm.UnModalMsg(mainFrame, "Out of memory", new String[] {
            "AnyJ ran out of memory.", "Please save your work and restart with more memory (-Xmx)."});
    }

    public void outOfMemExit() {
        Confirm.ModalMsg(mainFrame, "Out of memory", new String[] {
            "AnyJ ran out of memory and has to quit.", "Your workspace is saved now."});
        exitApp();
    }

    public void addCustomPanel(String name, Component customPanel) {
        jol.addToolPanel(name, customPanel);
    }

    public void addCustomPanel(String name, Component customPanel, Image img) {
        jol.addToolPanel(name, customPanel);
        if (img != null)
            jol.cardPanel.setIconAt(jol.cardPanel.indexOf(name), new javax.swing.ImageIcon(img));
    }

    public void dismissCustomPanel(String name) {
        jol.cardPanel.remTab(name);
    }

    public void showCard(String name) {
        jol.showTab(name);
    }

    public void runInstallWiz() {
        AJSetup setup = new AJSetup();
        NCFrame f = new NCFrame(setup);
        addFrame(f);
        f.init();
        f.setTitle("AnyJ Setup");
        setup.init();
        f.pack();
        JWidgetsUtil.CenterWindow(f, mainFrame);
        f.show();
        setup.start();
        if (setup.afterSetup != null)
            setup.afterSetup.run();
        f.dispose();
        SetupSession = false;
    }

    /**
     * Points the class library at the archive chosen by the install wizard and mounts it into the
     * workspace (once), so its classes stay in the index.
     */
    public void replaceCLZIP(String path) {
        if (path == null || path.equals("null") || path.equals("unknown") || !new File(path).exists())
            return;
        setWorkspaceProperty("Library.Classes", path);
        if (getOptionsFor(path) == null)
            addFilesToProject(new File(path), true, true, false, false, true);
        scanJarWithPopup(path);
    }

    /** Starts the copier of a downloaded update, if one is waiting in #jxebase/bin. */
    public void startUpdateCopy() {
        String home = VFile.ResolveName("#jxebase");
        if (!new File(home + File.separator + "bin" + File.separator + "anyjupd.jar").exists())
            return;
        try {
            Runtime.getRuntime().exec(new String[] {System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "AJCopyUpdate", home});
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
    }

    public boolean enterLicense() {
        AJLicenseDiag diag = new AJLicenseDiag();
        JDialog dlg = new JDialog(mainFrame, "License", true);
        dlg.getContentPane().add(diag);
        dlg.pack();
        JWidgetsUtil.CenterWindow(dlg, mainFrame);
        dlg.show();
        return diag.rs;
    }

    public void showHelpAgent() {
        EditFrame.Host().showHelpAgent(true);
    }

    public boolean isAgentShowing() {
        return agent.isShowing();
    }

    public void helpEvent(String id) {
        if (serviceHelpEventsEnabled)
            agent.showHelp(id);
    }

    public void helpEvent(Component c) {
        helpEvent(agent.computeHelpId(c));
    }

    public void setAgentPosition(Window w) {
    }

    public void showAgent(boolean b) {
        EditFrame.Host().showHelpAgent(b);
    }

    /** Target of the "Help" buttons wired by HelpButtonWirer: help for the button's window. */
    public Object actionHelpRequested(Object arg, Object sender) {
        if (sender instanceof Component)
            agent.showHelp(agent.computeHelpId((Component)sender));
        EditFrame.Host().showHelpAgent(true);
        return null;
    }

    public void doLazy(Runnable r) {
        jol.getJDocPopper().doLazy(r);
    }

    public static void MemDump() {
        Runtime rt = Runtime.getRuntime();
        Tracer.This.println("MEMORY: total " + rt.totalMemory() + " free " + rt.freeMemory() + " max " + rt.maxMemory());
        Thread.dumpStack();
    }

    public static void UpdateEvent(AWTEvent e) {
        LastEvent = e;
        LastEventTime = System.currentTimeMillis();
    }

    public static ISelectionProvider GetLastSelectionProvider() {
        return LastSelectionProvider;
    }

    public static void SetLastSelectionProvider(ISelectionProvider p) {
        LastSelectionProvider = p;
    }

    public File getTmpFile() {
        String dir = getWorkspaceProperty("Directory.temp");
        if (dir == null || !new File(dir).isDirectory())
            dir = VFile.ResolveName("#process");
        try {
            return File.createTempFile("anyj", ".tmp", new File(dir));
        }
        catch (Exception e) {
            return new File(dir, "anyj" + System.currentTimeMillis() + ".tmp");
        }
    }

    public void openBrowserOn(String s) {
        String cl = getWorkspaceProperty("Commandline.HtmlBrowser");
        try {
            if (cl != null && cl.trim().length() > 0)
                Runtime.getRuntime().exec(cl + " " + s);
            else if (java.awt.Desktop.isDesktopSupported())
                java.awt.Desktop.getDesktop().browse(s.indexOf(":/") > 1 ? new java.net.URI(s) : new File(s).toURI());
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }
    }

    /** True while the GUI builder's card is the selected one. */
    public boolean isMKGuiVisible() {
        int i = jol.cardPanel.indexOf("MkGui");
        return i >= 0 && jol.cardPanel.getSelectedIndex() == i && mainFrame.isShowing();
    }

    public String getName() {
        return "AnyJ";
    }

    //======================================================================= services and plugins

    public IPopupGetter getServReg() {
        return ServReg;
    }

    public void addService(INCService service) {
        ServReg.addService(service);
    }

    public void addService(IJEService service) {
        ServReg.addService(service);
    }

    public void remService(IJEService service) {
        ServReg.remService(service);
    }

    public void remServiceNamed(String name) {
        ServReg.remServiceNamed(name);
    }

    public IJEService getServiceNamed(String name) {
        return (IJEService)ServReg.getServiceNamed(name);
    }

    public JArray getServices() {
        return new JArray(ServReg.getServices());
    }

    public void updateServices() {
        binderApplication().notifyTargets("servicesChanged");
    }

    public void updateGlobalMenus() {
        if (jol != null)
            jol.initMenu();
    }

    public void ResetMenus() {
        // back to the main menu structure the scripts found, so their menus are added once again
        if (baseMenu == null)
            baseMenu = jol.mainMenu;
        jol.setMainMenuStructure(baseMenu);
        ServReg.updateAbbrevMap();
        jol.initMenu();
    }

    public Vector getPlugins() {
        if (plugins == null) {
            plugins = new Vector();
            plugins.addElement(new JavacPlugin());
            plugins.addElement(new DebuggerPlugin());
            plugins.addElement(new IBPlugin());
            plugins.addElement(new BookmarkPlugin());
            plugins.addElement(new CVSPlugin());
            plugins.addElement(new VersionControlPlugin());
            plugins.addElement(new ToolsPlugin());
            plugins.addElement(new RMPlugin());
            plugins.addElement(new InterpreterPlugin());
            plugins.addElement(new FileTypesPlugin());
            plugins.addElement(new DependencyChecker());
            if (Platforms.IsWindows())
                plugins.addElement(new Win32ServicesPlugin());
        }
        return plugins;
    }

    public IJEPlugin getPluginNamed(String name) {
        Vector v = getPlugins();
        for (int n = 0; n < v.size(); n++)
            if (((IJEPlugin)v.elementAt(n)).getName().equals(name))
                return (IJEPlugin)v.elementAt(n);
        return null;
    }

    public Vector getLoadedPlugins() {
        return PluginSetup.This().getLoadedPlugins();
    }

    public boolean isLoaded(IJEPlugin pin) {
        return PluginSetup.This().isLoaded(pin);
    }

    public void registerWizard(IApplicationWizard wiz) {
        wizards.addElement(wiz);
    }

    public void unregisterWizard(IApplicationWizard wiz) {
        wizards.removeElement(wiz);
    }

    public Vector getRegisteredWizards() {
        return wizards;
    }

    //======================================================================= workspace

    public String getCurrentProjectDir() {
        return currentProject.getPath();
    }

    /** Saves the current workspace and opens the one in dir. */
    public void changeProject(File dir) {
        Project p = Project.newProject(dir.getAbsolutePath());
        if (p == null)
            return;
        storeAppProperties();
        if (!recentProjects.contains(currentProject.getPath()))
            recentProjects.insertElementAt(currentProject.getPath(), 0);
        recentProjects.removeElement(p.getPath());
        // the index of the old workspace is saved and closed
        SourceBase.This().waitForBuilderStop();
        SourceBase.This().save(SourceBase.This().getIndexFile());
        IndexEntry.ExitDBFile();
        SourceBase.SoleInstance = null;
        currentProject = p;
        VVolume.New("actproject", p.getPath());
        loadWorkspaceProperties();
        binderApplication().notifyTargets("projectChanged");
        binderApplication().notifyTargets("propertiesRead");
        openSourceBase();
    }

    /** Opens the index (#sourcebase) of the current workspace. */
    void openSourceBase() {
        VVolume.New("sourcebase", currentProject.getPath());
        SourceBase.ResetDBNames();
        IndexEntry.InitDBFile();
        SourceBase.This().load(SourceBase.This().getIndexFile());
        SourceBase.This().rebuildIndex();
    }

    public void createEmptyProject(File dir) {
        dir.mkdirs();
        changeProject(dir);
        vstst = System.currentTimeMillis();
    }

    public void newProject() {
        AJNewWorkspaceDialog.CreateDialog(mainFrame, true, true);
    }

    public void newFromTemplate(File dir) {
        newFromTemplate(dir, null);
    }

    /** Creates new files from a template of the given type in dir. */
    public void newFromTemplate(File dir, String type) {
        de.synevia.anyj.AJNewFromTemplate tpl = de.synevia.anyj.AJNewFromTemplate.CreateTplDialog(mainFrame, true, false);
        tpl.setDir(dir.getAbsolutePath());
        if (type != null)
            tpl.setInitialSel(type);
        ((Window)tpl.getFrame()).show();
    }

    public void addFileSetupEntry(FileSetupEntry entry, boolean check, boolean autoApply) {
        getOptions().addFileSetupEntry(entry, check, autoApply);
    }

    public void addFilesToProject(File srcDir, boolean show, boolean scanp, boolean scanForClasses, boolean checkChanges, boolean readOnly) {
        addFileSetupEntry(new FileSetupEntry(scanp, readOnly, scanForClasses, srcDir.getAbsolutePath(), show, checkChanges), false, true);
    }

    public void addFilesToProjectInteractive(File dir) {
        addFilesToProject(dir, true, true, false, true, false);
        openFileOptions(dir.getAbsolutePath());
    }

    public boolean remFileSetupEntry(String dir) {
        return getOptions().remFileSetupEntry(dir, false);
    }

    public void setAndClearProjectDirs(Vector dirs) {
        getOptions().setAndClearProjectDirs(dirs);
    }

    public FileSetupEntry getOptionsFor(String path) {
        return getOptions().getOptionsFor(path);
    }

    public Vector getAllDirs() {
        return getOptions().getAllDirs();
    }

    public Vector getVisibleDirs() {
        return getOptions().getVisibleDirs();
    }

    public Vector getScanableDirs() {
        return getOptions().getScanableDirs();
    }

    public Vector getDependencyCheckedDirs() {
        return getOptions().getDependencyCheckedDirs();
    }

    public Vector getSourcePathes() {
        return getScanableDirs();
    }

    public Vector getDirsToCompile() {
        Vector all = getScanableDirs(), res = new Vector();
        for (int n = 0; n < all.size(); n++) {
            FileSetupEntry fse = getOptionsFor(all.elementAt(n).toString());
            if (fse == null || !fse.readOnly)
                res.addElement(all.elementAt(n));
        }
        return res;
    }

    public String getPossiblePackageFor(File dir, File toExclude) {
        return getOptions().getPossiblePackageFor(dir, toExclude);
    }

    public void updateDirTree() {
        jol.updateDirTree();
    }

    public TemplateEngine getTemplateEngine() {
        return templateEngine;
    }

    public String insertEnvVars(String src, Hashtable vars) {
        return templateEngine.insertEnvVars(src, vars);
    }

    public Hashtable buildEnvironment(ISelectedContext sel) {
        return templateEngine.buildEnvironment(sel);
    }

    public LibraryRepository getLibraryRepository() {
        return libraryRepository;
    }

    public void setJdk(String jdkHome) {
        setWorkspaceProperty("Directory.jdkHome", jdkHome);
    }

    /** Runs "java -version" of the configured JDK and returns the version it prints. */
    public String findJavaVersion() {
        try {
            String jdk = getWorkspaceProperty("Directory.jdkHome");
            Process p = Runtime.getRuntime().exec(new String[] {(jdk == null ? "" : jdk + File.separator + "bin" + File.separator) + "java", "-version"});
            java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getErrorStream()));
            String line = r.readLine();
            p.waitFor();
            int i = line.indexOf('"');
            return i >= 0 ? line.substring(i + 1, line.lastIndexOf('"')) : line;
        }
        catch (Exception e) {
            return System.getProperty("java.version");
        }
    }

    //======================================================================= compile, run, debug

    public String getCompileClasspath() {
        return AJCompileAndBuild.This == null ? "" : AJCompileAndBuild.This.getClasspathTxt().getText();
    }

    public void setCompileClasspath(String cp) {
        AJCompileAndBuild.This.setClasspath(cp);
    }

    public void addToCompileClasspath(String part) {
        String cp = getCompileClasspath();
        if (NCStringUtilities.SplitSeparatedString(File.pathSeparator, cp).contains(part))
            return;
        setCompileClasspath(cp.length() == 0 ? part : cp + File.pathSeparator + part);
    }

    public void addToCompilePath(String part) {
        addToCompileClasspath(part);
    }

    public String getDebugClasspath() {
        return AJRunDebug.This.getRuntimeClassPath();
    }

    public void setDebugClasspath(String cp) {
        AJRunDebug.This.setRuntimeClasspath(cp);
    }

    public void addToExecPath(String part) {
        String cp = getDebugClasspath();
        if (!NCStringUtilities.SplitSeparatedString(File.pathSeparator, cp).contains(part))
            setDebugClasspath(cp.length() == 0 ? part : cp + File.pathSeparator + part);
    }

    /** Main class, working directory, VM and program arguments; null keeps the value. */
    public void setDebugOptions(String mainClass, String wdir, String vm, String args) {
        if (mainClass != null)
            AJRunDebug.This.getMainClassFld().setText(mainClass);
        if (wdir != null)
            AJRunDebug.This.getWorkingDirFld().setText(wdir);
        if (vm != null)
            AJRunDebug.This.getExecLineFld().setText(vm);
        if (args != null)
            AJRunDebug.This.getDebugLineFld().setText(args);
    }

    public void setDebugger(IJEDebuggerInterface d) {
        debugger = d;
    }

    public IJEDebuggerInterface getDebugger() {
        return debugger;
    }

    public void run() {
        if (DebuggerPlugin.This() != null)
            DebuggerPlugin.This().runExec();
        else
            debugger.runExec();
    }

    public void buildAll() {
        saveActiveEditors();
        JavacPlugin.This().build();
    }

    public void buildAllClean() {
        saveActiveEditors();
        JavacPlugin.This().rebuildAllClean();
    }

    public void buildAndSave() {
        saveActiveEditors();
        JavacPlugin.This().buildDependent();
    }

    public void buildDirRec(File dir) {
        JavacPlugin.This().buildRec(dir);
    }

    public void buildFile(File f) {
        JavacPlugin.This().compile(f);
    }

    public void toggleBreakpoint(int line, TextDocument doc) {
        File f = doc.getFile();
        if (DebuggerPlugin.This() != null)
            DebuggerPlugin.This().setBreakpoint(line, f, !DebuggerPlugin.This().hasBreakPoint(f.getAbsolutePath(), line));
        else
            debugger.setBreakpoint(line, f, true);
    }

    public void enableDisableBreakpoint(int line, TextDocument doc) {
        enableDisableBreakpoint(line, doc.getFile());
    }

    public void enableDisableBreakpoint(int line, File f) {
        if (DebuggerPlugin.This() == null)
            return;
        BreakPoint bp = DebuggerPlugin.This().getBreakPoint(f.getAbsolutePath(), line);
        if (bp != null) {
            bp.setEnabled(!bp.getEnabled());
            DebuggerPlugin.This().fireBPEnableDisable(line, f, bp.getEnabled());
        }
    }

    public void addBreakPointsTo(TextDocument doc) {
        Vector v = DebuggerPlugin.This() != null ? DebuggerPlugin.This().getBreakPointsIn(doc.getFile())
            : debugger.getBreakPointsIn(doc.getFile());
        for (int n = 0; n < v.size(); n++)
            if (((IJEBreakPoint)v.elementAt(n)).getLine() < doc.size())
                doc.lineAt(((IJEBreakPoint)v.elementAt(n)).getLine()).mark('\u0001');
    }

    public Hashtable getToolActions() {
        return toolActions;
    }

    public void setToolActions(JUnsafeTable t) {
        toolActions.clear();
        java.util.Enumeration en = t.keys();
        while (en.hasMoreElements()) {
            Object k = en.nextElement();
            toolActions.put(k, t.get(k));
        }
    }

    public Vector getTools() {
        Vector items = AJExternalTools.This.getItems(), res = new Vector(items.size());
        for (int n = 0; n < items.size(); n++)
            res.addElement(((ToolItem)items.elementAt(n)).getDisplayString());
        return res;
    }

    /** Runs the external tool set for the given action in the tool action table. */
    void runToolAction(String key) {
        Object tool = toolActions.get("Tool." + key);
        if (tool != null && tool.toString().length() > 0)
            AJExternalTools.This.executeTool(tool.toString(), new File(currentProject.getPath()));
    }

    public void runPreRunAction() {
        runToolAction("PreRun");
    }

    public void runPastRunAction() {
        runToolAction("PastRun");
    }

    public void runPreBuildAction() {
        runToolAction("PreBuild");
    }

    public void runPastBuildAction() {
        runToolAction("PastBuild");
    }

    public void runPreDebugAction() {
        runToolAction("PreDebug");
    }

    public void runPastDebugAction() {
        runToolAction("PastDebug");
    }

    //======================================================================= editors

    public void openEditorOrShow(String path) {
        EditFrame ef = EditFrame.Host().openNewEditFrame(new File(path));
        if (ef != null)
            EditFrame.Host().show(ef);
    }

    public void openEditorOrShow(DocumentPosition pos) {
        openOrShow(pos);
    }

    public EditFrame openOrShow(DocumentPosition pos) {
        EditFrame ef = EditFrame.Host().openNewEditFrame(new File(pos.getPath()));
        if (ef != null) {
            EditFrame.Host().show(ef);
            ef.showPos(pos);
        }
        return ef;
    }

    public EditFrame openOrShow(IndexEntry ie) {
        if (ie.isFromJar() || ie.isFromClass())
            return null;
        EditFrame ef = EditFrame.Host().openNewEditFrame(new File(ie.fileString()));
        if (ef != null) {
            EditFrame.Host().show(ef);
            ef.moveCollatingTo(ie);
        }
        return ef;
    }

    public void showFile(String file, int line, int col) {
        openEditorOrShow(new DocumentPosition(file, line, col, 0));
    }

    public void openNewEditFrame(File f) {
        EditFrame.Host().openNewEditFrame(f);
    }

    public TextDocument openOrFindEditor(String path) {
        EditFrame ef = EditFrame.Host().openNewEditFrame(new File(path));
        return ef == null ? null : ef.getDocument();
    }

    public EditFrame findOpenFrameNamed(String path) {
        return EditFrame.Host().getEditFrameIfPresent(new File(path));
    }

    public TextDocument findOpenFileNamed(String path) {
        EditFrame ef = findOpenFrameNamed(path);
        return ef == null ? null : ef.getDocument();
    }

    public EditFrame getEditFrameIfPresent(File f) {
        return EditFrame.Host().getEditFrameIfPresent(f);
    }

    public Vector getOpenedFiles() {
        Vector ef = EditFrame.Host().getOpenEditFrames(), res = new Vector(ef.size());
        for (int n = 0; n < ef.size(); n++)
            res.addElement(((EditFrame)ef.elementAt(n)).getDocument().getFile());
        return res;
    }

    public void forAllOpenDocuments(JIterationFunc fun) {
        EditFrame.Host().forAllOpenDocuments(fun);
    }

    public void setStatusLineIfOpen(String path, String msg) {
        EditFrame ef = findOpenFrameNamed(path);
        if (ef != null)
            EditFrame.Host().setStatusLine(ef, msg);
    }

    public void tileWindows() {
        EditFrame.Host().tileWindows();
    }

    public void cascadeEditors() {
        EditFrame.Host().cascadeEditors();
    }

    public void orderWindows() {
        EditFrame.Host().tileWindows();
    }

    public boolean closeEditWindows() {
        return EditFrame.Host().closeEditWindows();
    }

    public void refreshDocumentFonts() {
        EditFrame.Host().refreshDocumentFonts();
    }

    public void openNextOpenEditor() {
        EditFrame.Host().showNextEditor(true);
    }

    public void openPrevOpenEditor() {
        EditFrame.Host().showPrevEditor(true);
    }

    public void chooseRecent(Frame parent) {
        chooseRecent(false, parent);
    }

    /** Lets the user pick one of the recent (or, with open, the open) files and shows it. */
    public void chooseRecent(boolean open, Frame parent) {
        Vector v = EditFrame.Host().getRecentFiles();
        if (v == null || v.size() == 0)
            return;
        String[] s = new String[v.size()];
        for (int n = 0; n < s.length; n++)
            s[n] = v.elementAt(n).toString();
        Object res = javax.swing.JOptionPane.showInputDialog(parent, "Recent files", "Recent files",
            javax.swing.JOptionPane.PLAIN_MESSAGE, null, s, s[0]);
        if (res != null)
            openEditorOrShow(res.toString());
    }

    public void saveActiveEditors() {
        Vector ef = EditFrame.Host().getOpenEditFrames();
        for (int n = 0; n < ef.size(); n++)
            if (((EditFrame)ef.elementAt(n)).getDocument().isModified())
                ((EditFrame)ef.elementAt(n)).save();
    }

    public void saveAllDocuments() {
        saveActiveEditors();
    }

    public void editorActivated(EditFrame ef) {
        SetLastSelectionProvider(ef.editPanel);
    }

    public void notifyFileOpening(File f) {
        accessControl.setLock(f);
    }

    public void notifyFileClosed(File f) {
        accessControl.releaseLock(f);
    }

    public void storeCursor(TextDocument doc) {
        cursors.put(doc.getFile().getAbsolutePath(), new Point(doc.cX(), doc.cY()));
    }

    public void retrieveCursor(TextDocument doc) {
        Point p = (Point)cursors.get(doc.getFile().getAbsolutePath());
        if (p != null)
            doc.moveCursorNoScroll(p.x, p.y);
    }

    public String normalizePath(String path) {
        try {
            return new File(path).getCanonicalPath();
        }
        catch (Exception e) {
            return new File(path).getAbsolutePath();
        }
    }

    /**
     * Maps a path before an editor opens it; null stops the opening. A workspace file (or its
     * crash copy) opens its workspace instead of an editor.
     */
    public String mapPath(String path, Object hint) {
        if (!path.endsWith(PROPFILENAME))
            return path;
        changeProject(new File(path).getParentFile());
        return null;
    }

    public String getAbsolutePathFor(String partialPath) {
        String s = locateFile(partialPath);
        return s != null ? s : new File(currentProject.getPath(), partialPath).getAbsolutePath();
    }

    public void checkReadOnly(String name) {
        EditFrame ef = findOpenFrameNamed(name);
        if (ef != null && !new File(name).canWrite())
            EditFrame.Host().setStatusLine(ef, "read only");
    }

    public IVControl getAccessControl() {
        return accessControl;
    }

    public void setAccessControl(IVControl ac) {
        accessControl = ac;
    }

    public boolean isCurrentUserOwnerOf(File f) {
        String owner = accessControl.getOwnerOf(f);
        return owner == null || owner.equals(accessControl.getUserName());
    }

    public Reader getReaderFor(File f) {
        return getReaderFor(f, false);
    }

    /** The editor's text when the file is open, the file on disk otherwise; with ignoreComments without its comments. */
    public Reader getReaderFor(File f, boolean ignoreComments) {
        TextDocument doc = findOpenFileNamed(f.getAbsolutePath());
        try {
            if (ignoreComments)
                return new Jxe.DocumentReader(new Jxe.DocumentStream(doc != null ? doc : new TextDocument(f), 0, 0), true);
            return doc != null ? (Reader)new StringReader(doc.toString()) : new FileReader(f);
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
            return null;
        }
    }

    public InputStream getStreamFor(File f) {
        TextDocument doc = findOpenFileNamed(f.getAbsolutePath());
        try {
            return doc != null ? (InputStream)new java.io.ByteArrayInputStream(doc.toString().getBytes()) : new FileInputStream(f);
        }
        catch (Exception e) {
            e.printStackTrace(Tracer.This);
            return null;
        }
    }

    public void markErrorInDoc(File f, int[] pos) {
        EditFrame ef = getEditFrameIfPresent(f);
        if (ef != null && pos != null && pos.length > 1) {
            ef.getDocument().markError(pos, "syntax error");
            ef.getDocument().moveCursorAbs(pos[0], pos[1]);
            EditFrame.Host().setStatusLine(ef, "syntax error");
        }
    }

    public void addImport(EditFrame ef, String imp) {
        TextDocument doc = ef.getDocument();
        int line = 0;
        for (int n = 0; n < doc.size(); n++) {
            String s = doc.lineAt(n).toString().trim();
            if (s.startsWith("package ") || s.startsWith("import "))
                line = n + 1;
        }
        doc.insertLine(line, "import " + imp + ";");
    }

    public void openNewFindPanel(File dir, String text) {
        openNewFindPanel(new AJFindPanel(), dir, text, "Find " + text);
    }

    public void openNewFindPanel(AJFindPanel panel, File dir, String text, String title) {
        panel.initGui();
        panel.setCommandText(dir.getAbsolutePath());
        panel.setSearchText(text);
        jol.addToolPanel(title, panel);
        jol.showTab(title);
    }

    public void openNewDirDiff(String a, String b) {
        AJDirDiff diff = (AJDirDiff)getAndRemoveDroppedFrame(AJDirDiff.class);
        if (diff == null)
            diff = new AJDirDiff();
        NCFrame f = new NCFrame(diff);
        addFrame(f);
        f.init();
        f.setTitle("Directory diff");
        diff.setFiles(a, b);
        f.pack();
        f.show();
    }

    public void openSimpleFileDiff(String title, String titleA, String titleB, TextDocument docA, TextDocument docB) {
        AJFileDiff diff = new AJFileDiff();
        NCFrame f = new NCFrame(diff);
        addFrame(f);
        f.init();
        f.setTitle(title);
        diff.setDocuments(docA, docB, titleA + " / " + titleB);
        f.pack();
        f.show();
    }

    //======================================================================= index and completion

    public AJSourceIndexer getIndexerOptions() {
        return indexer;
    }

    public GenerationPanel getGenerationPanel() {
        if (generationPanel == null) {
            generationPanel = new GenerationPanel();
            generationPanel.init(this);
        }
        return generationPanel;
    }

    public void openIndexView(String name) {
        indexViewer.setSearchField(name);
        indexViewFrame.show();
        indexViewer.requestSearchFldFocus();
    }

    public void openImplementorPanel(String iface) {
        if (implementorPanel == null) {
            implementorPanel = new AJImplementorPanel();
            implementorFrame = new NCFrame(implementorPanel);
            addFrame(implementorFrame);
            implementorFrame.init();
            implementorFrame.setTitle("Implementors");
            implementorFrame.pack();
        }
        implementorPanel.setIfaceText(iface);
        implementorFrame.show();
    }

    public void browse(File f) {
        jol.browse(f);
    }

    public void browse(IndexEntry ie) {
        jol.browse(ie);
    }

    public void browseClass(String word, String file) {
        jol.browseClass(word, file);
    }

    public void fireBrowseInfoEvent() {
        binderApplication().notifyTargets(new Object[] {"updateBrowseInfo"});
    }

    public void scanJarWithPopup(String jar) {
        jol.scanJarWithPopup(jar, null);
    }

    public void scanAsynchronous(Vector files, boolean sync) {
        if (sync)
            indexer.buildSynchronous(files, indexer);
        else
            indexer.build(files);
    }

    public void updateSourceBase() {
        indexer.build(getScanableDirs());
    }

    public void updateSourceBase(File f) {
        SourceBase.This().update(f.getAbsolutePath());
    }

    public void updateSourceBase(Vector files) {
        for (int n = 0; n < files.size(); n++)
            SourceBase.This().update(files.elementAt(n).toString());
    }

    /** Re-indexes the recently edited files. */
    public void updateSBFromRecentFiles(INCPrintOut out) {
        Vector v = EditFrame.Host().getRecentFiles();
        for (int n = 0; v != null && n < v.size(); n++) {
            if (out != null)
                out.printLine("scanning " + v.elementAt(n));
            SourceBase.This().update(v.elementAt(n).toString());
        }
    }

    public Vector getToExclude() {
        return NCStringUtilities.SplitSeparatedString(";", indexer.getExcludeFld().getText());
    }

    public Vector getToScanNoPrivate() {
        return NCStringUtilities.SplitSeparatedString(";", indexer.getPrivateFld().getText());
    }

    public String locateJavaDoc(IndexEntry ie) {
        String path = getWorkspaceProperty("Path.javadoc");
        if (path == null)
            return null;
        // the JavaDoc path is a list of doc folders
        String[] dirs = path.split(File.pathSeparator);
        for (int n = 0; n < dirs.length; n++) {
            File f = new File(dirs[n], ie.realPackage().replace('.', File.separatorChar) + File.separator + ie.realClassName() + ".html");
            if (dirs[n].length() > 0 && f.exists())
                return f.getAbsolutePath();
        }
        return null;
    }

    public boolean isClass(String name) {
        return SourceBase.This().isClass(name);
    }

    public Vector getKnownPackages() {
        return SourceBase.This().getKnownPackages().asVector();
    }

    public Vector getKnownClasses() {
        return SourceBase.This().knownClasses();
    }

    public Vector getKnownInterfaces() {
        return SourceBase.This().knownInterfaces();
    }

    public String getPackageName(String className) {
        if (new File(className).isFile()) { // AJCompilePanel passes the source file of a message
            String pack = Jxe.DocumentStream.ScanPackage(new File(className));
            return pack == null || pack.length() == 0 ? null : pack;
        }
        IndexEntry ie = SourceBase.This().getClassDef(className);
        return ie == null ? null : ie.getPackageName();
    }

    public String locateFile(String name) {
        return SourceBase.This().getPossibleClassFileFor(name.endsWith(".java") ? name.substring(0, name.length() - 5) : name);
    }

    public String possibleClassFileFor(String name) {
        return SourceBase.This().getPossibleClassFileFor(name);
    }

    public IJEIndexEntry possibleClassDefFor(String className, String packageName) {
        return packageName == null ? SourceBase.This().getPossibleClassDefFor(className, null)
            : SourceBase.This().getClassDef(className, packageName);
    }

    public IJEIndexEntry getClassDefFor(String className, String packageName) {
        return SourceBase.This().getClassDef(className, packageName);
    }

    public Vector getClassDefinitionsIn(String file) {
        return SourceBase.This().classDefinitionsIn(file).getVector();
    }

    public Vector getDefinitionsIn(String file) {
        return SourceBase.This().definitionsInFile(file).getVector();
    }

    public IJEIndexEntry[] getDeriveLineFor(IJEIndexEntry ie) {
        return SourceBase.This().deriveLineFor((IndexEntry)ie);
    }

    public JSet getImportsFor(String file) {
        return SourceBase.This().importsFor(file);
    }

    public JSet getImportsFor(String clazz, String pack) {
        return SourceBase.This().importsFor(clazz, pack);
    }

    public JArray getSubclassesOf(String clazz, String pack, boolean directOnly) {
        return SourceBase.This().subclassesOf(clazz, pack, directOnly);
    }

    public Vector getMethodsAndFieldsOf(String clazz, String pack, int mode) {
        IndexEntry ie = SourceBase.This().getClassDef(clazz, pack);
        return ie == null ? new Vector() : new Vector(SourceBase.This().getMethodsAndFieldsOf(ie));
    }

    public Vector getSortedMethodsAndFieldsOf(String clazz, String pack, int mode) {
        JArray a = new JArray(getMethodsAndFieldsOf(clazz, pack, mode));
        a.sortBy(SourceBase.FieldsSortFunc());
        return a.getVector();
    }

    public void registerCompletionProvider(String[] languages, ICompletionProvider provider) {
        for (int n = 0; n < languages.length; n++)
            completionProviders.put(languages[n].toLowerCase(), provider);
    }

    public ICompletionProvider getCompletionProvider(TextDocument doc) {
        if (doc.getCompletionProvider() != null)
            return doc.getCompletionProvider();
        return (ICompletionProvider)completionProviders.get(VFile.Extension(doc.getFile().getName()).toLowerCase());
    }

    public void requestCompletionIn(EditFrame ef) {
        requestCompletionIn(ef, false, false, false, 0);
    }

    public void requestCompletionIn(EditFrame ef, boolean showDef) {
        requestCompletionIn(ef, showDef, false, false, 0);
    }

    public void requestCompletionIn(EditFrame ef, boolean showDef, boolean all) {
        requestCompletionIn(ef, showDef, all, false, 0);
    }

    /**
     * Offers the members of the class, variable or field left of the word at the cursor (after a
     * '.'), or the classes and sub-packages of a package there, or with args
     * the declarations of the method whose '(' is at offset from the cursor; without a dot the
     * known classes starting with the word. With showDef (Goto Definition) the whole word at the
     * cursor is taken and a single definition found is shown in its editor. Other than Java files
     * get the words their completion provider offers.
     */
    public void requestCompletionIn(EditFrame ef, boolean showDef, boolean all, boolean args, int offset) {
        TextDocument doc = ef.getDocument();
        File file = doc.getFile();
        String line = doc.lineAt(doc.cY()).toString();
        int end = Math.max(0, Math.min(line.length(), doc.cX() + (args ? offset : 0)));
        while (showDef && end < line.length() && Character.isJavaIdentifierPart(line.charAt(end)))
            end++;
        int start = end;
        while (start > 0 && Character.isJavaIdentifierPart(line.charAt(start - 1)))
            start--;
        String word = line.substring(start, end);
        JArray poss = new JArray(20);
        if (!file.getName().toLowerCase().endsWith(".java")) { // other files ask their completion provider
            ICompletionProvider cp = getCompletionProvider(doc);
            Vector v = (cp == null ? DefaultCompleter : cp).explicitCompletionRequest(doc);
            for (int n = 0; v != null && n < v.size(); n++)
                if (v.elementAt(n).toString().startsWith(word))
                    poss.add(v.elementAt(n));
        }
        else if (args || showDef && (start == 0 || line.charAt(start - 1) != '.')) {
            JArray defs = SourceBase.This().definitionsInFile(file.getAbsolutePath());
            for (int n = 0; n < defs.size(); n++) {
                String name = ((IndexEntry)defs.at(n)).getName();
                if (name.equals(word) || name.startsWith(word + "("))
                    poss.add(defs.at(n));
            }
            IndexEntry ie = poss.size() > 0 || !showDef ? null : SourceBase.This().getPossibleClassDefFor(word, file.getAbsolutePath());
            if (ie != null)
                poss.add(ie);
        }
        else if (start > 0 && line.charAt(start - 1) == '.') {
            int vs = start - 1;
            while (vs > 0 && (Character.isJavaIdentifierPart(line.charAt(vs - 1)) || line.charAt(vs - 1) == '.'))
                vs--;
            String name = line.substring(vs, start - 1);
            IndexEntry cl = SourceBase.This().getPossibleClassDefFor(name, file.getAbsolutePath());
            // else a variable or field: the class of its type in the scope at the cursor
            String type = cl != null ? null : new de.synevia.anyj.parsing.SyntaxAnalyzer().varTypeAt(doc.toString(), doc.cY(), name, AJCompileAndBuild.This.getDebugSourcePath());
            if (type != null)
                cl = SourceBase.This().getClassDef(type);
            if (cl != null) {
                ArrayList l = SourceBase.This().getMethodsAndFieldsOf(cl);
                for (int n = 0; n < l.size(); n++)
                    if (all || ((IndexEntry)l.get(n)).getName().startsWith(word))
                        poss.add(l.get(n));
            }
            else // a package: its classes and sub-packages
                for (int n = 0; SourceBase.This().getClassDefs() != null && n < SourceBase.This().getClassDefs().size(); n++) {
                    IndexEntry ie = (IndexEntry)SourceBase.This().getClassDefs().at(n);
                    String p = ie.realPackage() + ".";
                    String s = p.equals(name + ".") ? ie.realClassName() : p.startsWith(name + ".") ? p.substring(name.length() + 1, p.indexOf('.', name.length() + 1)) : "";
                    if (s.length() > 0 && (all || s.startsWith(word)) && poss.indexOf(s) < 0)
                        poss.add(s);
                }
        }
        else if (SourceBase.This().getClassDefs() != null) {
            JArray cls = SourceBase.This().knownClassAndInterfacesAsArray();
            for (int n = 0; n < cls.size(); n++)
                if (cls.at(n).toString().startsWith(word))
                    poss.add(cls.at(n));
        }
        if (poss.size() == 1 && showDef && poss.at(0) instanceof IndexEntry)
            openOrShow((IndexEntry)poss.at(0));
        else if (poss.size() == 1 && !args)
            ef.insertCompletion(poss.at(0), null);
        else if (poss.size() > 0)
            selectForCompletion(ef, word, getImportsFor(file.getAbsolutePath()), file.getAbsolutePath(), poss, !args && !showDef, showDef);
    }

    public void selectForCompletion(EditFrame ef, String text, JSet imports, String file, JArray poss, boolean doComplete) {
        selectForCompletion(ef, text, imports, file, poss, doComplete, false);
    }

    /** Shows the candidates in a popup at the cursor of the editor. */
    public void selectForCompletion(EditFrame ef, String text, JSet imports, String file, JArray poss, boolean doComplete, boolean showDef) {
        TextDocument doc = ef.getDocument();
        Object[] from = new Object[poss.size()];
        for (int n = 0; n < from.length; n++)
            from[n] = poss.at(n);
        Point p = ef.editPanel.getEditCanvas().docXYToScreen(doc.cX(), doc.cY());
        Point o = ef.editPanel.getLocationOnScreen();
        NCCompletionPopup pop = NCCompletionPopup.Select(text.trim(), ef.editPanel, from, p.x - o.x, p.y - o.y,
            ef.editPanel.getEditCanvas().getLineHeight());
        pop.userData = new Object[] {poss, text.trim().length() == 0 ? null : text.trim()};
        ef.setCompletionPopup(pop, doComplete);
    }
}
