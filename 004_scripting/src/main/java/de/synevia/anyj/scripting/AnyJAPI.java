/*
 * Entry point that scripts use to reach the editor application: output consoles, services, menus,
 * open documents, environment variables, external processes and the script interpreter. Selections
 * cross the boundary through convertSelection, which wraps editor documents for scripts, and
 * unConvertSelection, which unwraps them for services. registerMenuHandler adapts a script's
 * AJExternalService into an application service, and while the script code runs it sends the
 * standard streams to the interpreter output.
 */
package de.synevia.anyj.scripting;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.JApplication;
import de.synevia.anyj.jwidgets.JWidgetsUtil;

import editapp.EditApp;
import editapp.ServiceRegistry;

import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import alvatix.IJEService;
import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import koala.dynamicjava.interpreter.error.CatchedExceptionError;

import synevia.tools.Executor;
import synevia.tools.INCPrintOut;

import plugins.InterpreterPlugin;

public class AnyJAPI {
	/**
	 * One shared instance is created when the class loads and is returned by This().
	 */
	static AnyJAPI This = new AnyJAPI();

	public static AnyJAPI This() {
		return This;
	}

	public AnyJAPI() {
	}

	/**
	 * The console named aName is looked up or created once; the returned adapter keeps it and
	 * forwards each line.
	 */
	public AJSOutput getOrCreateOutputPanel(String aName) {
		final INCPrintOut out = JEBatchHostFrame.This().createOutput(aName);
		return new AJSOutput() {
			public void printLine(String aLine) {
				out.printLine(aLine);
			}
		};
	}
	/**
	 * An unknown name throws instead of returning false; false means only that the service
	 * rejected the selection, and only successful runs are recorded as service calls.
	 */
	public boolean invokeService (String aServiceName, Object aSelection) {
		IJEService s = ((ServiceRegistry)EditApp.App.getServReg()).getServiceNamed(aServiceName);
		if (s == null) throw new RuntimeException("No such service:" + aServiceName);
		Object selObj = unConvertSelection(aSelection);
		if (s.canProcess(selObj, this)) {
			s.doProcess(selObj, this);
			ServiceRegistry.AddServiceCall(s);
			return true;
		}
		return false;
	}
	public void runScript (String aName) {
		// The name is resolved under the user data scripts folder, the path is logged to the
		// "Interpret" console, and then the whole file text is interpreted.
		File scriptFile = new VFile("#userdata/scripts/" + aName);
		JEBatchHostFrame.This().createOutput("Interpret").printLine("Running script:" + scriptFile.getAbsolutePath());
		InterpreterPlugin.This.interpret(new TextDocument(scriptFile).toString());
	}
	public Frame getMainWindow() {
		return EditApp.App.getMainWindow();
	}
	public String ressolveSymbolicVariables(String aLine ) {
		return ressolveSymbolicVariables(aLine, getEnvironment());
	}
	/**
	 * The environment is copied first, so entries in envModifications override matching keys for
	 * this call only and never change the shared environment.
	 */
	public String ressolveSymbolicVariables(String aLine, Hashtable envModifications) {
		Hashtable env = new Hashtable(getEnvironment());
		if (envModifications != null) env.putAll(envModifications);
		return EditApp.App.insertEnvVars(aLine, env);
	}
	public Hashtable getEnvironment() {
		// The default context is empty, so the environment is still built when no selection
		// provider exists.
		ISelectedContext selContext = new ISelectedContext(){
			public int size() {
				return 0;
			}
			public Object at(int index) {
				return null;
			}
		};
		if (EditApp.GetLastSelectionProvider() != null) {
			final Object sel[] = EditApp.GetLastSelectionProvider().getDataSelection();
			 selContext = new ISelectedContext() {
				public int size() {
					return sel.length;
				}
				public Object at(int index) {
					return sel[index];
				}
			};
		}
		return EditApp.App.buildEnvironment(selContext);
	}
	/**
	 * A wrapped script document is turned back into the editor document before a service sees it;
	 * other objects pass through unchanged.
	 */
	Object unConvertSelection(Object aSelection) {
		if (aSelection instanceof AJSTextDocument) return ((AJSTextDocument)aSelection).doc;
		return aSelection;
	}
	/**
	 * Only documents, files and strings are passed to scripts; any other selection becomes null.
	 */
	Object convertSelection(Object aSelection) {
		if (aSelection instanceof TextDocument) return new AJSTextDocument((TextDocument)aSelection);
		if (aSelection instanceof File || aSelection instanceof String) return aSelection;
		return null;
	}
	public void registerMenuHandler (final AJExternalService aService) {
		EditApp.App.addService(new JEBasicService(aService.getCategory(), aService.getMenuName(), 1) {
			// A null conversion means the selection type is unsupported, so the menu entry is
			// rejected before any script code runs.
			public boolean canProcess(Object data, Object sel) {
				PrintStream oldOut = System.out;
				PrintStream oldErr = System.err;
				PrintStream pout = InterpreterPlugin.This.getInterpreterOutput();
				Object scriptData = convertSelection(data);
				if (scriptData == null) return false;
				// Standard output and error go to the interpreter console during the script call,
				// and the finally block restores both even when the script throws.
				try {
					System.setOut(pout);
					System.setErr(pout);
					return aService.canProcessSelection(scriptData);
				} catch (CatchedExceptionError err) {
					err.getException().printStackTrace(InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable err) {
					pout.println(err);
				} finally {
					System.setOut(oldOut);
					System.setErr(oldErr);
				}
				return false;
			}
			public void doProcess(Object data, Object sel) {
				PrintStream oldOut = System.out;
				PrintStream oldErr = System.err;
				PrintStream pout = InterpreterPlugin.This.getInterpreterOutput();
				Object scriptData = convertSelection(data);
				try {
					System.setOut(pout);
					System.setErr(pout);
					aService.doProcess(scriptData);
					// The call is recorded only if the script's doProcess returns normally.
					ServiceRegistry.AddServiceCall(this);
				} catch (CatchedExceptionError err) {
					err.getException().printStackTrace(InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable err) {
					pout.println(err);
				} finally {
					System.setOut(oldOut);
					System.setErr(oldErr);
				}
			}
		});
	}
	public AJSTextDocument getDocumentIfOpen (String aFileName) {
		TextDocument doc =EditApp.App.findOpenFileNamed (aFileName);
		if (doc != null) return new AJSTextDocument(doc);
		return null;
	}
	/**
	 * The command's output goes to the named console, and the call blocks until the process ends,
	 * then returns its exit code.
	 */
	public int executeExternalProcess (final String consoleName, String aDir, String aCommand) {
		INCPrintOut out = JEBatchHostFrame.This().createOutput(consoleName);
		Process pr = Executor.Exec(aCommand, aDir, out, false);
		boolean interrupted = false;
		while (true) {
			try {
				pr.waitFor();
				break;
			} catch (InterruptedException exc) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
		return pr.exitValue();
	}
	/**
	 * The queue is polled every 500 ms, and the first check comes only after one sleep, so the
	 * call always waits at least half a second.
	 */
	public void waitForLongRunningJobEnd () {
		try {
			do {
				Thread.sleep(500);
			} while (!JWidgetsUtil.IsLongTermQueueEmpty());
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	public String getInterpreterClasspath() {
		return InterpreterPlugin.This.getInterpreterClasspath();
	}
	public Vector dirContent(File aDir, String aRegExp, boolean recurse) {
		return DirIterator.DirContent(aDir, aRegExp, recurse);
	}
	public void openEditor(String aFileName) {
		EditApp.App.openEditorOrShow(aFileName);
	}
	public java.util.Vector getOpenedFiles() {
		return EditApp.App.getOpenedFiles();
	}
	public void updateFileTree() {
		EditApp.App.updateDirTree();
	}
	/**
	 * Menu layout entries are passed straight to the main window builder; updateMenus then tells
	 * listeners that the services have changed.
	 */
	public void setMenuStructure (String menu[]) {
		EditApp.App.jol.setMainMenuStructure(menu);
	}
	public void setPopupMenuStructure(String[] popMenu) {
		ServiceRegistry.popMenu = popMenu;
	}
	public void updateMenus() {
		((JApplication)EditApp.App).binderApplication().notifyTargets("servicesChanged");
	}
}
