/*
 * Declares the services a host editor application offers to its plugins, on top of a
 * class-creation interface. Plugins use it to reach the main window and register services,
 * completion providers and wizards. They also read and write properties at global and workspace
 * scope, open and find editors and files, query a source index of classes, packages and members,
 * fire build, run and debug hooks, and attach a debugger. Several methods work in pairs, such as
 * adding and removing services, registering and unregistering wizards, and setting and getting a
 * debugger.
 */
package alvatix;

import DalbeRen.JArray;
import DalbeRen.JSet;

import Jxe.TextDocument;

import de.synevia.anyj.application.NCFrame;
import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.ISelectedContext;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import synevia.tools.INCPrintOut;

/**
 * Host API for plugins: services, wizards, properties, editors, the source index and the debugger.
 */
public interface IJEApplicationStub extends IClassCreator {

    /**
     * The returned AWT Frame is the owner type that java.awt.Dialog constructors accept.
     */
    public Frame getMainWindow();
    /**
     * Two separate version numbers are kept: one for the property file, and one for the global
     * property file.
     */
    public int getPropertyFileVersion();
    public int getGlobalPropertyFileVersion();
    /**
     * One call registers a single provider for every language named in the array, and this
     * interface declares no matching removal.
     */
    public void registerCompletionProvider(String[] languages, ICompletionProvider provider);
    /**
     * Services can be removed by reference here or by name through remServiceNamed, and
     * getServiceNamed looks them up by that same name.
     */
    public void remService(IJEService service);
    public JArray getServices();
    public void addService(IJEService service);
    public void remServiceNamed(String name);
    public IJEService getServiceNamed(String name);
    /**
     * Takes a Hashtable of the type that buildEnvironment returns from a selection context,
     * together with a source string.
     */
    public String insertEnvVars(String src, Hashtable vars);
    public Hashtable buildEnvironment(ISelectedContext sel);
    public IPopupGetter getServReg();
    /**
     * ACDefaultImpl is the default implementation of IVControl.
     */
    public void setAccessControl(IVControl acontrol);
    /**
     * Compile and execution paths are separate and take one path part per call.
     */
    public void addToCompilePath(String pathpart);
    public void addToExecPath(String pathpart);
    /**
     * The Vector from getRegisteredWizards is raw, so callers must cast each element to
     * IApplicationWizard.
     */
    public void registerWizard(IApplicationWizard wiz);
    public void unregisterWizard(IApplicationWizard wiz);
    public Vector getRegisteredWizards();
    public String getCurrentProjectDir();
    public Binder binderApplication();

    // FileImporter
    public void addFilesToProject(File srcDir, boolean show, boolean scanp, boolean scanForClasses, boolean checkChanges, boolean readOnly);

    // Plugins
    public Vector getPlugins();
    public IJEPlugin getPluginNamed(String publicName);

    // -- JavaEditor Specific API --
    public String getPackageName(String className);
    /**
     * DocumentPosition passes a bare file name such as "A.java" and treats a null result as not
     * found.
     */
    public String locateFile(String partialClassName);
    /**
     * Global properties are separate from workspace properties, and each set pairs with its own
     * getter.
     */
    public void setGlobalProperty(String key, Object value);
    public void setWorkspaceProperty(String key, Object value);
    public Object getGlobalProperty(String key);
    public Object getWorkspaceProperty(String key);
    public void browse(File startDir);
    public void showFile(String file, int line, int col);
    public void openEditorOrShow(String path);
    public void openEditorOrShow(DocumentPosition pos);
    public void setStatusLineIfOpen(String path, String msg);
    public void addFrame(NCFrame frame);
    public void dropFrame(Window frame);
    /**
     * Pairs with dropFrame. The returned frame is removed so it can be reused only once.
     */
    public Object getAndRemoveDroppedFrame(Class windowClass);
    /**
     * Both lookups return a Jxe TextDocument for a path string rather than a File.
     */
    public TextDocument openOrFindEditor(String path); 
    public TextDocument findOpenFileNamed(String path);
    public Vector getOpenedFiles();
    public Reader getReaderFor(File file);
    public InputStream getStreamFor(File file);
    public Point getNextWindowLocation();
    public Vector getSourcePathes();
    public Vector getScanableDirs();
    public Vector getAllDirs();
    public void openIndexView(String name);
    public void updateDirTree();
    /**
     * Expects an absolute path and returns the FileSetupEntry options for that location.
     */
    public FileSetupEntry getOptionsFor(String absolutePath);
    public void openOptions(String name);
    public Object instantiate(String name);
    public void checkReadOnly(String name);
    public Vector getDependencyCheckedDirs();
    public void openBrowserOn(String s);

    // CustomPanels
    public void addCustomPanel(String name, Component customPanel);
    public void dismissCustomPanel(String name);
    public void showCard(String name);

    // Build/Execute Actions
    public void runPreRunAction();
    public void runPastRunAction();
    public void runPreBuildAction();
    public void runPastBuildAction();
    public void runPreDebugAction();
    public void runPastDebugAction();

    // Sourcebase
    public void scanJarWithPopup(String aJarFile);
    /**
     * Returns a JArray, unlike the member lookups below, which return Vectors; the int mode
     * argument of those lookups selects the kind of result.
     */
    public JArray getSubclassesOf(String classdef, String packagescp, boolean directOnly);
    public Vector getSortedMethodsAndFieldsOf(String classdef, String packageName, int mode);
    /**
     * Maps one index entry to an array of entries, the same entry type that getClassDefFor and
     * possibleClassDefFor yield.
     */
    public IJEIndexEntry[] getDeriveLineFor(IJEIndexEntry forTable);
    public Vector getMethodsAndFieldsOf(String classdef, String packageName, int mode);
    public Vector getKnownPackages();
    public Vector getKnownInterfaces();
    public Vector getKnownClasses();
    public boolean isClass(String name);
    /**
     * The second overload narrows the import set by an import prefix string.
     */
    public JSet getImportsFor(String classdef);
    public JSet getImportsFor(String classdef, String importprefix);
    public void updateSourceBase(File w);
    public void updateSBFromRecentFiles(INCPrintOut incp);
    /**
     * DocumentPosition passes a null package and copes with a null result or an exception.
     */
    public IJEIndexEntry possibleClassDefFor(String className, String packageName);
    public String possibleClassFileFor(String pathList);
    public IJEIndexEntry getClassDefFor(String className, String packageName);
    public Vector getClassDefinitionsIn(String className);
    public Vector getDefinitionsIn(String className);

    // utility
    public String getAbsolutePathFor(String partialPath);
    
    //Debugger Interface
    public void setDebugger(IJEDebuggerInterface debugger);
    public IJEDebuggerInterface getDebugger();
}
