/*
 * Exposes a single shared facade through which scripts reach the editor application, output
 * panels, the service registry, the interpreter plugin and file utilities, and it wraps some
 * results in script-facing types. Text documents cross the boundary as AJSTextDocument.
 * unConvertSelection unwraps them before they reach editor services. convertSelection wraps or
 * maps editor selections before they reach script-registered handlers. Handlers that scripts
 * register become ScriptService instances, and any failure inside them is printed to the
 * interpreter output instead of being thrown back to the editor.
 */
package de.synevia.anyj.scripting;

import DalbeRen.DirIterator;

import BriteZo.VFile;

import Jxe.TextDocument;

import de.synevia.anyj.AJChooseMulti;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.DirDiffResult;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.ServiceRegistry;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import alvatix.JEBatchHostFrame;
import alvatix.ScriptService;

import koala.dynamicjava.interpreter.error.CatchedExceptionError;

import synevia.tools.Executor;
import synevia.tools.INCExtendedPrintout;

import plugins.InterpreterPlugin;

public class AnyJAPI {

	/**
	 * Shared instance that This() returns; it is created when the class loads.
	 */
	static AnyJAPI This = new AnyJAPI();

	public static AnyJAPI This() {
		return This;
	}

	public AJSDirDiffResult compareDirs(File a, File b, FilenameFilter filter,
			boolean ignoreComments, boolean ignoreWhiteSpace) throws Exception {
		// A null comparison result is passed on to the script as null.
		DirDiffResult res = NCFileUtilities.compare(a, b, filter,
				ignoreComments, ignoreWhiteSpace);
		if (res != null) {
			// Collections.list copies each of the three enumerations into a new ArrayList, so the
			// script gets plain lists instead of the raw enumerations.
			AJSDirDiffResult returnValue = new AJSDirDiffResult(Collections
					.list(res.getAdded().enumerate()), Collections.list(res
					.getRemoved().enumerate()), Collections.list(res.getDiffs()
					.enumerate()));

			return returnValue;
		}
		return null;
	}

	public AJSOutput getOrCreateOutputPanel(String name) {
		// Each call asks the host frame to create an output for the name; the returned AJSOutput
		// only delegates to it.
		final INCExtendedPrintout tmp = JEBatchHostFrame.This().createOutput(
				name);
		return new AJSOutput() {

			public void printLine(String l) {
				tmp.printLine(l);
			}

			public void printErrorLine(String l) {
				// Error lines go to the same output as normal lines, marked with the stop icon.
				tmp.printLine(NCApplication
						.GetImage("/de/synevia/anyj/stop.gif"), l);
			}

			public void clear() {
				tmp.clear();
			}

		};
	}

	/**
	 * Tries the unwrapped argument first. If that fails and the argument is a file-backed
	 * AJSTextDocument, it tries the open frame for that file's absolute path, then the frame's
	 * edit panel. Only a successful call is recorded with AddServiceCall. An unknown service name
	 * throws instead of returning false.
	 */
	public boolean invokeService(String service, Object argument0) {
		INCService serv = ((ServiceRegistry) EditApp.App.getServReg()).getServiceNamed(service);
		if (serv == null)
			throw new RuntimeException("No such service:" + service);
		Object argument = unConvertSelection(argument0);
		if (serv.canProcess(argument, this)) {
			serv.doProcess(argument, this);
			ServiceRegistry.AddServiceCall(serv);
			return true;
		}
		if (argument0 instanceof AJSTextDocument) {
			if (((AJSTextDocument) argument0).getFile() != null) {
				EditFrame ef = EditApp.App
						.findOpenFrameNamed(((AJSTextDocument) argument0)
								.getFile().getAbsolutePath());
				if (ef != null) {
					if (serv.canProcess(ef, this)) {
						serv.doProcess(ef, this);
						ServiceRegistry.AddServiceCall(serv);
						return true;
					} else {
						if (serv.canProcess(ef.editPanel, this)) {
							serv.doProcess(ef.editPanel, this);
							ServiceRegistry.AddServiceCall(serv);
							return true;
						} else
							return false;
					}
				}
				return false;
			}
			return false;
		}
		return false;
	}

	public void runScript(String fileName) {
		// The name is resolved under the "#userdata/scripts/" virtual folder, so "a.java" becomes
		// "#userdata/scripts/a.java".
		File f = new VFile("#userdata/scripts/" + fileName);
		JEBatchHostFrame.This().createOutput("Interpret").printLine(
				"Running script:" + f.getAbsolutePath());
		// The whole file is loaded through TextDocument and handed to the interpreter as one
		// string.
		InterpreterPlugin.This.interpret(new TextDocument(f).toString());
	}

	public Frame getMainWindow() {
		return EditApp.App.getMainWindow();
	}

	public String ressolveSymbolicVariables(String s) {
		return ressolveSymbolicVariables(s, getEnvironment());
	}

	public String ressolveSymbolicVariables(String s, Hashtable environment) {
		return EditApp.App.insertEnvVars(s, environment);
	}

	/**
	 * With no last selection provider the context stays empty. A provider that returns a null
	 * selection is treated as an empty array, so size() is 0 and at() is never valid.
	 */
	public Hashtable getEnvironment() {
		ISelectedContext cnt = new ISelectedContext() { // initial empty
														// context
			public int size() {
				return 0;
			}

			public Object at(int n) {
				return null;
			}
		};
		if (EditApp.GetLastSelectionProvider() != null) {
			Object[] sel = EditApp.GetLastSelectionProvider()
					.getDataSelection();
			if (sel == null)
				sel = new Object[0];
			// Final copy so the anonymous context below can capture the array.
			final Object sel0[] = sel;
			cnt = new ISelectedContext() {
				public int size() {
					return sel0.length;
				}

				public Object at(int n) {
					return sel0[n];
				}
			};
		}
		return EditApp.App.buildEnvironment(cnt);
	}

	/**
	 * Only AJSTextDocument is unwrapped to its TextDocument; every other value, including null,
	 * passes through unchanged.
	 */
	Object unConvertSelection(Object selection) {
		if (selection instanceof AJSTextDocument) {
			selection = ((AJSTextDocument) selection).doc;
		}
		return selection;
	}
	
	/**
	 * TextDocument becomes AJSTextDocument, File and String pass unchanged, and IndexEntry becomes
	 * a File from its fileString(). Any other value, including null, becomes null.
	 */
	Object convertSelection(Object selection) {
		if (selection instanceof TextDocument) {
			selection = new AJSTextDocument((TextDocument) selection);
		} else if (!(selection instanceof File)
				&& !(selection instanceof String)) {
			if (selection instanceof IndexEntry) {
				selection = new File(((IndexEntry) selection).fileString());
			} else {
				selection = null;
			}
		}
		return selection;
	}

	public void registerMenuHandler(final AJExternalService serv) {
		// Category and menu name are read once here, so later calls to setMenuName or setCategory
		// on serv do not change the registered entry.
		EditApp.App.addService(new ScriptService(serv.getCategory(), serv
				.getMenuName(), 1) {

			public boolean canProcess(Object selection, Object selectionThird) {
                selection=convertSelection(selection);
				// A selection of an unsupported type disables the entry without calling the
				// script.
				if (selection == null)
					return false;
				try {
					return serv.canProcessSelection(selection);
				} catch (CatchedExceptionError ex) {
					ex
							.getException()
							.printStackTrace(
									InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable e) {
					e
							.printStackTrace(InterpreterPlugin.This
									.getInterpreterOutput());
				}
				return false;
			}

			public void doProcess(Object selection, Object selectionThird) {
				PrintStream p = InterpreterPlugin.This.getInterpreterOutput();
                // The selection is not null-checked here, so the script's doProcess can receive
                // null.
                selection=convertSelection(selection);
				try {
					serv.doProcess(selection);
					// The call is recorded only when the script returned without throwing.
					ServiceRegistry.AddServiceCall(this);
				} catch (CatchedExceptionError ex) {
					ex
							.getException()
							.printStackTrace(
									InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable e) {
					e.printStackTrace(p);
				}
			}

		});
	}

	public AJSTextDocument getDocumentIfOpen(String absPath) {
		TextDocument doc = EditApp.App.findOpenFileNamed(absPath);
		if (doc != null) {
			return new AJSTextDocument(doc);
		}
		return null;
	}

	public int executeExternalProcess(String outputLabel,
			String workingDirectory, String commandline) {
		// Process output goes to the output labelled outputLabel.
		Process p = Executor.Exec(commandline, workingDirectory, JEBatchHostFrame
				.This().createOutput(outputLabel), false);
		try {
			// Blocks until the process ends. If the wait is interrupted, exitValue below throws
			// IllegalThreadStateException while the process is still running.
			p.waitFor();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return p.exitValue();
	}

	public void waitForLongRunningJobEnd() {
		try {
			// Sleeps at least once, even when the queue is already empty, then polls every 500 ms;
			// an interruption ends the wait early.
			do {
				Thread.sleep(500);
			} while (!JWidgetsUtil.IsLongTermQueueEmpty());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getInterpreterClasspath() {
		return InterpreterPlugin.This.getInterpreterClasspath();
	}

	public java.util.Vector dirContent(File dir, String ending,
			boolean recursive) {
		return DirIterator.DirContent(dir, ending, recursive);
	}

	public void openEditor(String path) {
		EditApp.App.openEditorOrShow(path);
	}

	public void openFileDiff(String title, String leftTitle, String rightTitle,
			File pathA, File pathB) {
		EditApp.App.openSimpleFileDiff(title, leftTitle, rightTitle,
				new TextDocument(pathA), new TextDocument(pathB));
	}

	/**
	 * Shows a Side-By-Side diff of two directories
	 */
	public void openDirDiff(File pathA, File pathB) {
		EditApp.App.openNewDirDiff(pathA.getAbsolutePath(), pathB
				.getAbsolutePath());
	}

	/**
	 * Closes an opened editor on AnyJ.
	 * 
	 * @param path
	 *            The absolute path to the file opened in AnyJ.
	 * @param askIfModified
	 *            Indicate if the user is being asked what to do with
	 *            modifications in the involved open file.
	 */
	public void closeEditor(String path, boolean askIfModified) {
		// Does nothing if no editor frame is open for the path.
		EditFrame f = EditApp.App.getEditFrameIfPresent(new File(path));
		if (f != null) {
			f.close(askIfModified);
		}
	}

	/**
	 * Gets all files opened in the editor
	 */
	public Vector getOpenedFiles() {
		return EditApp.App.getOpenedFiles();
	}

	public void updateFileTree() {
		EditApp.App.updateDirTree();
	}

	public void setMenuStructure(String[] newMenu) {
		EditApp.App.jol.setMainMenuStructure(newMenu);
	}

	public void addMenuStructure(String[] newMenu) {
		EditApp.App.jol.addMainMenuStructure(newMenu);
	}

	public void setPopupMenuStructure(String[] newMenu) {
		// Stored in a static field of ServiceRegistry, so the value is shared by every reader of
		// popMenu.
		ServiceRegistry.popMenu = newMenu;
	}

	public List splitSeparatedString(String stringToSplit, String separator) {
		// The utility takes the separator first, so the arguments are swapped here.
		return NCStringUtilities.SplitSeparatedString(separator, stringToSplit);
	}

	public List chooseFromList(String dlgTitle, String title, List items,
			List initialSel, int width, int height) {
		// The dialog is parented on the main window.
		return AJChooseMulti.ChooseFromList(EditApp.App.getMainWindow(),
				dlgTitle, title, items, initialSel, width, height);
	}

	public void updateMenus() {
		// Broadcasts the "servicesChanged" notification to the application's binder targets.
		EditApp.App.binderApplication()
				.notifyTargets("servicesChanged");
	}

}
