/*
 * Gives interpreted scripts one object through which they reach the editor: directory comparison,
 * output panels, services, external processes, menus, editors and dialogs. Most methods forward to
 * EditApp.App, JEBatchHostFrame, InterpreterPlugin or static utilities, and adapt the values that
 * pass between script and editor. Selections cross in two forms. convertSelection turns editor
 * objects into script-side ones, TextDocument into AJSTextDocument and IndexEntry into File, and
 * unConvertSelection reverses the document case. registerMenuHandler wraps a script's
 * AJExternalService as a ScriptService, so editor menus call script code with converted selections
 * and with console output redirected to the interpreter.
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
	 * Single shared instance, created when the class loads. This() hands it out, and the methods
	 * keep no other state of their own.
	 */
	static AnyJAPI This = new AnyJAPI();

	public static AnyJAPI This() {
		return This;
	}

	/** compare the given dirs using the filter, return an AJSDirDiffResult,
	 * or null if the comparison yields no result */
	public AJSDirDiffResult compareDirs(File left, File right,
		FilenameFilter filter, boolean ignoreComments, boolean ignoreWhiteSpace)
		throws Exception {
		// The three enumerations of the comparison result are copied into lists to build the
		// AJSDirDiffResult that scripts receive. A null result from NCFileUtilities.compare is
		// passed on as null.
		DirDiffResult res =
				NCFileUtilities.compare(
					left,
					right,
					filter,
					ignoreComments,
					ignoreWhiteSpace);
		if (res != null) {
			AJSDirDiffResult returnValue =
				new AJSDirDiffResult(
					Collections.list(res.getAdded().enumerate()),
					Collections.list(res.getRemoved().enumerate()),
					Collections.list(res.getDiffs().enumerate()));
			return returnValue;
		}
		return null;
	}
	public AJSOutput getOrCreateOutputPanel(
		final String name) {
		// createOutput is asked for an output by name, and the returned adapter forwards to it.
		// Error lines are marked with the stop.gif image, while plain lines get no image.
		final INCExtendedPrintout tmp =
			JEBatchHostFrame.This().createOutput(name);
		return new AJSOutput() {
			public void printLine(String line) {
				tmp.printLine(line);
			}
			public void printErrorLine(String line) {
				tmp.printLine(
					NCApplication.GetImage("/de/synevia/anyj/stop.gif"),
					line);
			}
			public void clear() {
				tmp.clear();
			}
		};
	}
	/** invoke the selected service with the given object */
	public boolean invokeService(String service, Object selection) {
		// The service is looked up by name, and an unknown name throws a RuntimeException rather
		// than returning false. The selection is unwrapped first, so an AJSTextDocument becomes
		// its TextDocument. If the service refuses it and the selection is a file-backed document
		// open in an edit frame, the frame is offered and then its editPanel, in that order. Each
		// successful call is recorded with AddServiceCall; every other path returns false.
		INCService serv =
			((ServiceRegistry) EditApp.App.getServReg()).getServiceNamed(
				service);
		if (serv == null) {
			throw new RuntimeException("No such service:" + service);
		}
		Object converted = unConvertSelection(selection);
		if (serv.canProcess(converted, this)) {
			serv.doProcess(converted, this);
			ServiceRegistry.AddServiceCall(serv);
			return true;
		} else if (
			(selection instanceof AJSTextDocument)
				&& (((AJSTextDocument) selection).getFile() != null)) {
			// if the file is already opened in an edit frame,
			// offer that frame (or its edit panel) to the service.
			EditFrame ef =
				EditApp.App.findOpenFrameNamed(
					((AJSTextDocument) selection)
						.getFile()
						.getAbsolutePath());
			if (ef != null) {
				if (serv.canProcess(ef, this)) {
					serv.doProcess(ef, this);
					ServiceRegistry.AddServiceCall(serv);
					return true;
				}
				if (serv.canProcess(ef.editPanel, this)) {
					serv.doProcess(ef.editPanel, this);
					ServiceRegistry.AddServiceCall(serv);
					return true;
				}
			}
			return false;
		}
		return false;
	}
	public void runScript(final String fileName) {
		// fileName is resolved under a fixed VFile scripts path. The announcement goes to the
		// "Interpret" output before the whole file text, read through TextDocument, is handed to
		// the interpreter.
		java.io.File f =
			new VFile("#userdata/scripts/" + fileName);
		JEBatchHostFrame
			.This()
			.createOutput("Interpret")
			.printLine("Running script:" + f.getAbsolutePath());
		InterpreterPlugin.This.interpret(new TextDocument(f).toString());
	}
	public Frame getMainWindow() {
		return EditApp.App.getMainWindow();
	}
	public String ressolveSymbolicVariables(String s) {
		// Uses the environment built from the current selection by getEnvironment.
		return ressolveSymbolicVariables(s, getEnvironment());
	}
	public String ressolveSymbolicVariables(
		String s,
		Hashtable environment) {
		return EditApp.App.insertEnvVars(s, environment);
	}
	public Hashtable getEnvironment() {
		// Starts as an empty context, so buildEnvironment still gets one when there is no
		// selection provider.
		ISelectedContext cnt = new ISelectedContext() {
			public int size() {
				return 0;
			}
			public Object at(int n) {
				return null;
			}
		};
		if (EditApp.GetLastSelectionProvider() != null) {
			// The provider's selection array is captured once. A null array is treated as empty,
			// so the context then reports size 0.
			Object sel[] =
				EditApp.GetLastSelectionProvider().getDataSelection();
			if (sel == null) {
				sel = new Object[0];
			}
			final Object[] selectedItems = sel;
			cnt = new ISelectedContext() {
				public int size() {
					return selectedItems.length;
				}
				public Object at(int n) {
					return selectedItems[n];
				}
			};
		}
		return EditApp.App.buildEnvironment(cnt);
	}
	Object unConvertSelection(Object selection) {
		// Only the AJSTextDocument wrapper is undone; any other object is returned as it came.
		if (selection instanceof AJSTextDocument) {
			selection = ((AJSTextDocument) selection).doc;
		}
		return selection;
	}
	Object convertSelection(Object selection) {
		// Maps editor objects to what scripts see. A TextDocument is wrapped and an IndexEntry
		// becomes the File named by its fileString. File and String pass through unchanged.
		// Anything else becomes null, which canProcess in registerMenuHandler answers with false.
		if (selection instanceof TextDocument) {
			selection = new AJSTextDocument((TextDocument) selection);
		} else if ((selection instanceof File) || (selection instanceof String)) {
			// passed on unchanged
		} else if (selection instanceof IndexEntry) {
			selection = new File(((IndexEntry) selection).fileString());
		} else {
			selection = null;
		}
		return selection;
	}
	public void registerMenuHandler(final AJExternalService serv) {
		// Category and menu name come from the script object, and each call into the script
		// converts the selection first.
		EditApp.App.addService(
			new ScriptService(serv.getCategory(), serv.getMenuName(), 1) {
			public boolean canProcess(Object selection, Object selector) {
				selection = AnyJAPI.this.convertSelection(selection);
				if (selection == null) {
					return false;
				}
				// Errors thrown by script code are printed to the interpreter output and count as
				// "cannot process". CatchedExceptionError is unwrapped so the exception raised
				// inside the script is the one printed. While the script runs, System.out and
				// System.err go to the interpreter output too; finally restores them.
				PrintStream oldOut = System.out;
				PrintStream oldErr = System.err;
				PrintStream p =
					InterpreterPlugin.This.getInterpreterOutput();
				try {
					System.setOut(p);
					System.setErr(p);
					return serv.canProcessSelection(selection);
				} catch (koala.dynamicjava.interpreter.error.CatchedExceptionError ex) {
					ex.getException().printStackTrace(
						InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable e) {
					e.printStackTrace(
						InterpreterPlugin.This.getInterpreterOutput());
				} finally {
					System.setOut(oldOut);
					System.setErr(oldErr);
				}
				return false;
			}
			public void doProcess(Object selection, Object selector) {
				// Same stream redirection as canProcess. AddServiceCall is reached only if the
				// script's doProcess returns without throwing, and the streams are restored in
				// finally whatever happens.
				PrintStream oldOut = System.out;
				PrintStream oldErr = System.err;
				PrintStream p =
					InterpreterPlugin.This.getInterpreterOutput();
				selection = AnyJAPI.this.convertSelection(selection);
				try {
					System.setOut(p);
					System.setErr(p);
					serv.doProcess(selection);
					ServiceRegistry.AddServiceCall(this);
				} catch (koala.dynamicjava.interpreter.error.CatchedExceptionError ex) {
					ex.getException().printStackTrace(
						InterpreterPlugin.This.getInterpreterOutput());
				} catch (Throwable e) {
					e.printStackTrace(p);
				} finally {
					System.setOut(oldOut);
					System.setErr(oldErr);
				}
			}
		});
	}
	public AJSTextDocument getDocumentIfOpen(String absPath) {
		TextDocument doc =
			EditApp.App.findOpenFileNamed(absPath);
		if (doc != null) {
			return new AJSTextDocument(doc);
		}
		return null;
	}
	public int executeExternalProcess(
		String outputLabel,
		String workingDirectory,
		String commandline) {
		// The process output is shown in an output panel labelled outputLabel.
		Process p =
			Executor.Exec(
				commandline,
				workingDirectory,
				JEBatchHostFrame.This().createOutput(outputLabel),
				false);
		// Waits until the process has ended, even across interrupts. An interrupt is remembered
		// and the thread's interrupt flag is set again afterwards, so the caller still sees it and
		// exitValue is read only from a finished process.
		boolean interrupted = false;
		while (true) {
			try {
				p.waitFor();
				break;
			} catch (InterruptedException ex) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
		return p.exitValue();
	}
	public void waitForLongRunningJobEnd() {
		// Polls every 500 ms and returns once the long-term queue is empty, so it always sleeps at
		// least once. An interrupt during sleep lands in the catch, which prints the trace and
		// returns before the queue has drained.
		try {
			for (;;) {
				Thread.sleep(500);
				if (JWidgetsUtil.IsLongTermQueueEmpty()) {
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/** return the current classpath of the interpreters environment */
	public String getInterpreterClasspath() {
		return InterpreterPlugin.This.getInterpreterClasspath();
	}
	public Vector dirContent(
		/** to list */
		File dir,
		/** required file name ending */
		String ending,
		/** add files in subdir to result ? */
		boolean recursive) {

		return DirIterator.DirContent(dir, ending, recursive);
	}
	public void openEditor(String path) {
		EditApp.App.openEditorOrShow(path);
	}
	public void openFileDiff(
		String title,
		String leftTitle,
		String rightTitle,
		File pathA,
		File pathB) {
		EditApp.App.openSimpleFileDiff(
			title,
			leftTitle,
			rightTitle,
			new TextDocument(pathA),
			new TextDocument(pathB));
	}
	public void openDirDiff(File pathA, File pathB) {
		EditApp.App.openNewDirDiff(
			pathA.getAbsolutePath(),
			pathB.getAbsolutePath());
	}
	public void closeEditor(String path, boolean askIfModified) {
		// Does nothing if no edit frame holds the file; otherwise askIfModified is passed to the
		// frame's close.
		EditFrame f =
			EditApp.App.getEditFrameIfPresent(new File(path));
		if (f != null) {
			f.close(askIfModified);
		}
	}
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
		// Only stores the array in ServiceRegistry's static popMenu field; no update is sent here.
		ServiceRegistry.popMenu = newMenu;
	}
	public java.util.List splitSeparatedString(
		String stringToSplit,
		String separator) {
		// The utility takes the separator first, so the arguments are swapped here. For example,
		// splitSeparatedString("a,b", ",") calls SplitSeparatedString(",", "a,b").
		return NCStringUtilities.SplitSeparatedString(
			separator,
			stringToSplit);
	}
	public java.util.List chooseFromList(
		String dlgTitle,
		String title,
		java.util.List items,
		java.util.List initialSel,
		int width,
		int height) {
		// The chooser is parented to the main window, and items, initial selection and size are
		// passed as given.
		return AJChooseMulti.ChooseFromList(
			EditApp.App.getMainWindow(),
			dlgTitle,
			title,
			items,
			initialSel,
			width,
			height);
	}
	public void updateMenus() {
		// force an update to menu stuff
		EditApp.App.binderApplication().notifyTargets("servicesChanged");
	}
}
