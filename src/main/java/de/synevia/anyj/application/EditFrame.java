/*
 * Drives one source editor window built around an EditPanel and its TextDocument. It registers a
 * shared set of editor services once per class, handles code-completion popups and the text they
 * insert, and offers an import prompt for newly typed class names. It saves and loads with checks
 * for external changes and read-only state, and keeps a ring of visited lines for jumping back.
 * Titles, status text, icons and closing go to a static host picked from system properties. The
 * panel reports events through notifyEditor, which dispatches by name to the notifyEditor_
 * methods, and init must run after the host has built the components.
 */
package de.synevia.anyj.application;

import DalbeRen.JArray;
import DalbeRen.JSet;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.AttributedTextLine;
import Jxe.DocumentStream;
import Jxe.EditPanel;
import Jxe.EditorExtension;
import Jxe.JXEOptions;
import Jxe.KeyHook;
import Jxe.TextDocument;

import TelneVia.ExtBeautifyCode;
import TelneVia.ExtCommentSelection;
import TelneVia.ExtMarkBraces;

import de.synevia.anyj.AJEditState;
import de.synevia.anyj.AJFindDialog;
import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.AJImportDialog;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IGenericTarget;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JSplitLayout;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.JWOptions;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.application.services.INCService;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.CodeGenerator;
import editapp.EditApp;
import editapp.FieldDescription;
import editapp.FileRegistry;
import editapp.GenerationPanel;
import editapp.IndexEntry;
import editapp.KeyInputSensor;
import editapp.ServiceRegistry;
import editapp.SourceBase;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import alvatix.DocumentPosition;
import alvatix.FileSetupEntry;
import alvatix.IJEIndexEntry;
import alvatix.IJEPlugin;
import alvatix.JEBasicService;

import synevia.tools.Platforms;
import synevia.tools.PropWriter;

import plugins.DebuggerPlugin;

/**
 * Registered in init as the panel's KeyHook, so typed keys and the completion key filter in
 * shouldProcessEvent reach this frame; menu and extension commands arrive through the
 * IGenericTarget methods.
 */
public class EditFrame implements IGenericTarget, ISelectionProvider, KeyHook {
	/**
	 * When false, checkForAutoImport never offers the import dialog; being static, it applies to
	 * every frame at once.
	 */
	public static boolean AUTOIMPORT = true;
	static {
		// Binds image keys to resource paths once per class load; init fetches "editframeicon" by
		// its key through NCApplication.GetImage.
		NCApplication.PutImage("editframeicon", "filetypes/txt.gif");

		NCApplication.PutImage("edit-load", "buttons/open.gif");
		NCApplication.PutImage("edit-sep", "buttons/sep.gif");
		NCApplication.PutImage("edit-save", "buttons/save.gif");
		NCApplication.PutImage("edit-saveAs", "buttons/saveAs.gif");
		NCApplication.PutImage("edit-updateIndex", "indexer.gif");
		NCApplication.PutImage("edit-find", "buttons/findBtn.gif");
		NCApplication.PutImage("edit-cut", "buttons/cut.gif");
		NCApplication.PutImage("edit-pop", "buttons/popcursor.gif");

		NCApplication.PutImage("edit-bdef", "buttons/todef.gif");
		NCApplication.PutImage("edit-bfile", "buttons/bfile.gif");
		NCApplication.PutImage("edit-bclass", "buttons/bclass.gif");

		NCApplication.PutImage("edit-copy", "buttons/copy.gif");
		NCApplication.PutImage("edit-paste", "buttons/paste.gif");
		NCApplication.PutImage("edit-new", "new.gif");

		NCApplication.PutImage("edit-undo", "buttons/undo.gif");
		NCApplication.PutImage("edit-redo", "buttons/redo.gif");

		NCApplication.PutImage("edit-findDir", "buttons/findDir.gif");
		NCApplication.PutImage("edit-toggle", "buttons/toggle.gif");
		NCApplication.PutImage("edit-comment", "comment.gif");

		NCApplication.PutImage("edit-index", "help.gif");

		NCApplication.PutImage("edit-buildAndSave", "buildAndSave.gif");
		NCApplication.PutImage("edit-wlist", "buttons/windowlist.gif");
	}

	/**
	 * Every document access in this class goes through this panel's getDocument, so it must be
	 * non-null once Host().initComponents has run, since init uses it right after.
	 */
	public EditPanel editPanel;
	/**
	 * setTitle enables and disables its buttons by action name.
	 */
	JWImagedBBar bbar;
	/**
	 * Replaced together with localFindDiag on every call to recreateLocalFind, so findNext and
	 * findPrev work with the latest dialog's search state.
	 */
	AJFindDialog localFind;
	Dialog localFindDiag;
	JSplitLayout splitLayout;
	static JArray im = null;
	static JArray gr = null;
	Object[] pop;
	Object[] popCustom;
	/**
	 * Maps action names to plugins; genericAction consults it only when extensionMap has no entry.
	 * init replaces it with an empty table.
	 */
	JUnsafeTable pluginMap;
	/**
	 * Receives each typed key through keyTyped, together with the document and this frame.
	 */
	KeyInputSensor sensor = new KeyInputSensor();
	/**
	 * Static, so initServices registers its services with EditApp.ServReg once for all frames.
	 */
	static boolean servicesInitialized = false;
	/**
	 * Non-null only while a completion popup is open; shouldProcessEvent, notifyEditor_moveCursor
	 * and closeCurrentWindow behave differently while it is set.
	 */
	public NCCompletionPopup completionPopup = null;
	/**
	 * Cursor column and line when the popup opened; notifyEditor_moveCursor closes the popup once
	 * the cursor leaves that line or moves more than one column left of complX.
	 */
	int complX;
	int complY;
	/**
	 * Shared by all frames and created lazily by Host().
	 */
	public static IEditorHost host;
	static AJEditState editState;
	/**
	 * When false, the next insertCompletion call inserts nothing, only closes the popup and sets
	 * this back to true.
	 */
	boolean doCompletion = true;

	/**
	 * Chooses the host once: "sdi" equal to "true" gives MultiFrameEditorHost, otherwise any
	 * "docking" value other than "false" gives DockingEditorHost, else CardPanelEditorHost.
	 * Example: -Dsdi=true -Ddocking=yes still yields the multi-frame host because sdi is checked
	 * first. Later property changes have no effect because the chosen host is kept.
	 */
	public static IEditorHost Host() {
		if (host == null) {
			if (System.getProperty("sdi", "false").equals("true"))
				host = new MultiFrameEditorHost();
			else if (!System.getProperty("docking", "false").equals("false"))
				host = new DockingEditorHost();
			else
				host = new CardPanelEditorHost();
		}
		return host;
	}

	/**
	 * Lazily creates a single AJEditState shared by all frames.
	 */
	public static AJEditState Status() {
		if (editState == null)
			editState = new AJEditState();
		return editState;
	}
	/**
	 * Maps action names to editor extensions; genericAction tries it before pluginMap.
	 */
	JUnsafeTable extensionMap = new JUnsafeTable(40);
	/**
	 * Last column and line sent to the host's status bar; notifyEditor_moveCursor sends only
	 * changed values, and reset and close zero them.
	 */
	int oldCol = 0;
	int oldLine = 0;
	/**
	 * Ring buffer of visited line numbers with PosStackSize slots; positionCount indexes the
	 * newest slot and wraps modulo PosStackSize, so after 200 advances the oldest entries are
	 * overwritten.
	 */
	static int PosStackSize = 200;
	int[] positionStack = new int[PosStackSize];
	int positionCount = 0;
	/**
	 * Line of the previous move event; a move of exactly one line from it is not recorded, so
	 * stepping with arrow keys does not flood the ring.
	 */
	int lastAdd;
	/**
	 * Set by popCursor so the move it causes is not recorded as a new position; cleared by the
	 * next move event that is not recorded.
	 */
	boolean ignoreNextMoveEvent = false;
	boolean firstFind = false;

	/**
	 * Registers the editor's services with EditApp.ServReg; each one pairs a canProcess test on
	 * the current selection with a doProcess action run on it.
	 */
	public static void initServices() {
		// The flag is set only after every service below has been added.
		if (servicesInitialized) return;

		INCService ser;

		// Offered only when text is selected; the selection is copied to the clipboard before it
		// is removed.
		ser = new JEBasicService("", "Cut", 99) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument &&
				((TextDocument)selection).hasSelection());
			}

			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).clipboardCopy();
				((TextDocument)selection).cutSelection();
			}
		};
		EditApp.ServReg.addService(ser);

		// Both undo and redo mark the document modified afterwards, so the title and a later save
		// treat it as changed.
		ser = new JEBasicService("Undo/Redo", "Redo", 97) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument);
			}

			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).redo();
				((TextDocument)selection).
				setModifiedQuiet(true);
			}
		};
		EditApp.ServReg.addService(ser);

		ser = new JEBasicService("Undo/Redo", "Undo", 97) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument);
			}

			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).undo();
				((TextDocument)selection).
				setModifiedQuiet(true);
			}
		};
		EditApp.ServReg.addService(ser);

		// Offered only for documents with a file whose name ends in ".java"; the getFile null
		// check comes first so getName is never called on null.
		ser = new JEBasicService("Edit", "Format Region", 97) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument &&
				((TextDocument)selection).getFile() != null &&
				((TextDocument)selection).getFile().getName().endsWith(".java"));
			}

			public void doProcess(Object selection, Object selector) {
				ExtBeautifyCode.Format(
				  (TextDocument)selection);
			}
		};
		EditApp.ServReg.addService(ser);

		ser = new JEBasicService("", "Select All", 97) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument);
			}

			public void doProcess(Object selection, Object selector) {
				TextDocument doc = (TextDocument)selection;
				doc.setSelection(0, 0,
				  doc.lineAt(doc.size() - 1).size(),
				  doc.size() - 1);
			}
		};
		EditApp.ServReg.addService(ser);

		// Uses the shared ExtMarkBraces.This instance, whereas action_markbrace creates a new one
		// per call; the comment service below and action_comment differ in the same way.
		ser = new JEBasicService("Edit", "Mark Braces", 4) {
			public boolean canProcess(Object selection, Object selector) {
				return selection instanceof TextDocument;
			}

			public void doProcess(Object selection, Object selector) {
				ExtMarkBraces.This.action(((TextDocument)selection), null);
			}
		};
		EditApp.ServReg.addService(ser);

		ser = new JEBasicService("Edit", "(Un-)Comment Selection", 4) {
			public boolean canProcess(Object selection, Object selector) {
				return selection instanceof TextDocument;
			}

			public void doProcess(Object selection, Object selector) {
				ExtCommentSelection.This.action(((TextDocument)selection), null);
			}
		};
		EditApp.ServReg.addService(ser);

		// Same sequence as menuEdit_paste: an empty insertAndMove comes before clipboardPaste.
		ser = new JEBasicService("", "Paste", 96) {
			public boolean canProcess(Object selection,
						  Object selector) {
				return (selection instanceof TextDocument);
			}

			public void doProcess(Object selection, Object selector) {
				((TextDocument)selection).insertAndMove("");
				((TextDocument)selection).clipboardPaste();
			}
		};
		EditApp.ServReg.addService(ser);

		// The path is lowercased and stored in lowpath inside the first endsWith test, and the
		// second test reuses it, so ".HTML" and ".htm" both match.
		ser = new JEBasicService("Open", "Open in HtmlBrowser", 25) {
			public boolean canProcess(Object selection,
						  Object selector) {
				String lowpath;
				return (selection instanceof File &&
				((lowpath = ((File)selection).getAbsolutePath().toLowerCase()).
				endsWith(".html") ||
				lowpath.endsWith(".htm")));
			}

			public void doProcess(Object selection, Object selector) {
				if (selection instanceof File)
				EditApp.App.
				openBrowserOn(((File)selection).
				getAbsolutePath());
			}
		};
		EditApp.ServReg.addService(ser);

		// Offered when the current frame shows a .java or .jsp file, or when the last selection
		// provider is the second editor panel of EditApp.App.jol.
		ser = new JEBasicService("Debug", "Toggle Breakpoint", '<') {
			public boolean canProcess(Object selection, Object selector) {

				boolean mn = (EditFrame.Host().getCurrentEditFrame() != null && (EditFrame.Host().getCurrentEditFrame().getCurrentFile().getName().endsWith(".java") || EditFrame.Host().getCurrentEditFrame().getCurrentFile().getName().endsWith(".jsp")));
				EditPanel ep = EditApp.App.jol.getSecondEditor();
				boolean second = (ep != null && EditApp.GetLastSelectionProvider() == ep);
				return second || mn;
			}

			// The second editor panel wins when it was the last selection provider; otherwise the
			// line under the current frame's cursor is toggled. The current frame is repainted
			// afterwards so the change shows.
			public void doProcess(Object selection, Object selector) {
				EditPanel ep = EditApp.App.jol.getSecondEditor();
				boolean second = (ep != null && EditApp.GetLastSelectionProvider() == ep);

				if (second) {
					EditApp.App.toggleBreakpoint(ep.getDocument().cY(), ep.getDocument());
				} else {
					EditApp.App.toggleBreakpoint(EditFrame.Host().getCurrentEditFrame().getDocument().cY(), EditFrame.Host().getCurrentEditFrame().getDocument());
				}
				if (EditFrame.Host().getCurrentEditFrame() != null) {
					EditFrame.Host().getCurrentEditFrame().getDocument().repaintAll();
				}
			}
		};
		EditApp.ServReg.addService(ser);

		// A BreakPoint selection is always accepted; otherwise the current frame must show a .java
		// or .jsp file with a breakpoint on the cursor line.
		ser = new JEBasicService("Debug", "Enable or Disable Breakpoint", '<') {
			public boolean canProcess(Object selection, Object selector) {
				if (selection instanceof BreakPoint) {
					return true;
				}
				EditFrame ef = EditFrame.Host().getCurrentEditFrame();
				return ef != null && (ef.getCurrentFile().getName().endsWith(".java") || ef.getCurrentFile().getName().endsWith(".jsp")) && DebuggerPlugin.This().hasBreakPoint(ef.getDocument().getFile().getAbsolutePath(), ef.getDocument().cY());
			}

			// A BreakPoint carries its own line and file path, so a File is built from that path
			// rather than taken from the current document.
			public void doProcess(Object selection, Object selector) {
				if (selection instanceof BreakPoint) {
					BreakPoint bp = (BreakPoint)selection;
					EditApp.App.enableDisableBreakpoint(bp.getLine(), new File(bp.getFile()));
					if (EditFrame.Host().getCurrentEditFrame() != null) {
						EditFrame.Host().getCurrentEditFrame().getDocument().repaintAll();
					}
				} else {
					EditApp.App.enableDisableBreakpoint(EditFrame.Host().getCurrentEditFrame().getDocument().cY(), EditFrame.Host().getCurrentEditFrame().getDocument());
					EditFrame.Host().getCurrentEditFrame().getDocument().repaintAll();
				}
			}
		};
		EditApp.ServReg.addService(ser);

		// Writes the document as HTML to "#process/" plus a random number from 0 to 999 and
		// ".html", resolved by VFile.ResolveName, then opens that file in the browser. Example:
		// Math.random() returning 0.4217 gives "#process/421.html".
		ser = new JEBasicService("File", "Print (via Html)", '<') {
			public boolean canProcess(Object selection, Object selector) {
				return (selection instanceof TextDocument);
			}

			public void doProcess(Object selection, Object selector) {
				TextDocument doc = (TextDocument)selection;
				String fi = VFile.
				ResolveName("#process/" + (int)(Math.random() * 1000) +
				".html");
				doc.saveHtml(fi);
				EditApp.App.openBrowserOn(fi);
			}
		};
		EditApp.ServReg.addService(ser);

		// Finds the frame that owns the selected panel and jumps back through its popCursor.
		ser = new JEBasicService("Goto", "Move to last line position", '<') {
			public boolean canProcess(Object selection, Object selector) {
				return (selection instanceof EditPanel);
			}

			public void doProcess(Object selection, Object selector) {
				EditFrame f = EditFrame.Host().
				findEditFrame((EditPanel)selection);
				f.popCursor(null, null);
			}
		};
		EditApp.ServReg.addService(ser);

		// When syncOnSave is on, the save is followed by, in this order, a source-base refresh
		// from recent files, an update of the node contents in EditApp.App.jol, and a browse-info
		// event.
		ser = new JEBasicService("File", "Save", '<') {
			public boolean canProcess(Object selection, Object selector) {
				return (selection instanceof EditPanel);
			}

			public void doProcess(Object selection, Object selector) {
				EditFrame f = EditFrame.Host().findEditFrame((EditPanel)selection);
				f.save();
				if (AJIDEOptions.This.syncOnSave()) {
					EditApp.App.updateSBFromRecentFiles(null);
					EditApp.App.jol.updateAllNodesContents();
					EditApp.App.fireBrowseInfoEvent();
				}
			}
		};
		EditApp.ServReg.addService(ser);

		ser = new JEBasicService("File", "Save As ..", 59) {
			public boolean canProcess(Object selection, Object selector) {
				return (selection instanceof EditPanel);
			}

			public void doProcess(Object selection, Object selector) {
				EditFrame f = EditFrame.Host().
				findEditFrame((EditPanel)selection);
				f.action_saveAs(null, null);
			}
		};
		EditApp.ServReg.addService(ser);

		// The host reads the line to go to and moves the current frame there.
		ser = new JEBasicService("Edit", "Goto Line", '(') {
			public boolean canProcess(Object selection, Object selector) {
				return (EditFrame.Host().getCurrentEditFrame() != null);
			}

			public void doProcess(Object selection, Object selector) {
				EditFrame.Host().setLine(EditFrame.Host().getCurrentEditFrame());
			}
		};
		EditApp.ServReg.addService(ser);
		servicesInitialized = true;
	}

	/**
	 * Order matters: the host icon and title come first, Host().initComponents must supply
	 * editPanel and bbar before they are used, and the binder targets route the panel's events to
	 * notifyEditor and application events to actionApplication.
	 */
	public void init() {
		Host().setIconImage(this, NCApplication.GetImage("editframeicon"));
		setTitle();
		pluginMap = new JUnsafeTable(10);
		Host().initComponents(this);
		editPanel.init();
		editPanel.setPopUpGetter(EditApp.ServReg);
		editPanel.setBackground(JWColor.For("background"));
		editPanel.binder().addTarget(this, "notifyEditor");
		editPanel.setKeyHook(this);
		// Keys typed while the button bar has focus are forwarded to the edit panel.
		bbar.addKeyListener(editPanel);
		EditApp.App.binderApplication().addTarget(this, "actionApplication");
		recreateLocalFind();
		reInitMenu();
	}

	/**
	 * Builds a new find dialog owned by this frame's window each time; pack sizes it before it is
	 * shown.
	 */
	void recreateLocalFind() {
		localFind = AJFindDialog.CreateDialog(getFrame(), true, false);
		localFindDiag = localFind.getDialog();
		localFindDiag.pack();
	}

	/**
	 * returns the source-code index entry for the completion entry at
	 * selIdx, or null if there is no completion popup, if selIdx is out of
	 * range, or if the entry at selIdx is not an index entry.
	 */
	IndexEntry getIndexEntryForPopupSelection(int selIdx) {
		if (completionPopup == null)
			return null;
		// userData holds the candidate JArray in slot 0 and, as insertCompletion reads it, the
		// typed word in slot 1.
		Object[] o = (Object[])completionPopup.userData;
		if (o == null)
			return null;
		JArray poss = (JArray)o[0];

		if (selIdx >= 0 && selIdx < poss.size() &&
		poss.at(selIdx) instanceof IndexEntry)
			return (IndexEntry)poss.at(selIdx);

		return null;
	}

	/**
	 * Works in two modes: with a popup, the popup's selected candidate is used; without one,
	 * onlyOnePoss is wrapped in a one-element list at index 0. An IndexEntry candidate contributes
	 * its declared name, plus "()" or "(" for methods, and any other candidate contributes its
	 * string form. The word being completed is then replaced, or a "? import " candidate becomes
	 * an import instead, and an import prompt and documentation follow.
	 */
	public void insertCompletion(Object onlyOnePoss, NCCompletionPopup dg) {
		// A popup opened with doComplete false only closes on its first accept; see
		// setCompletionPopup.
		if (!doCompletion) {
			doCompletion = true;
			closeCompletionPopup();
			return;
		}
Tracer.This.println("insertCompletion( "+onlyOnePoss+","+dg);
		int sel = -1;
		JArray poss = null;
		String toInsert = null;

		final TextDocument doc = getDocument();
		final String file = doc.getFile().getAbsolutePath();

		String compWord = "";
		Runnable toInvoke = null;

		// With nothing selected in the list the method returns at once, leaving the popup open and
		// inserting nothing.
		if (dg != null) {
			sel = dg.list.getSelectionIndex();

			if (sel < 0)
				return;   // nothing selected
			Object[] o = (Object[])dg.userData;
			poss = (JArray)o[0];
			if (o[1] != null)
				compWord = o[1].toString();
		} else {
			poss = new JArray(3);
			poss.add(onlyOnePoss);
			sel = 0;
		}
		final IndexEntry ieIns;

		if (poss.at(sel) instanceof IndexEntry) {
			// The entry's declaration must be a FieldDescription for this cast to succeed.
			toInsert = ((FieldDescription)((IndexEntry)poss.at(sel)).decl()).getName();
			ieIns = (IndexEntry)poss.at(sel);
			// Documentation for the inserted entry is shown later on a long-running job, and only
			// if the agent is showing when that job runs.
			toInvoke = new Runnable() {
				public void run() {
					if (JWidgetsUtil.IsAgentShowing())
						EditApp.App.jol.startJDoc(ieIns,
						  EditApp.App.jol.getFileList());
				}
			};
			AttributedTextLine line = doc.lineAt(doc.cY());
			boolean hasKlammer = false;
			int x;
			// Skips whitespace (characters up to 0x20) and identifier characters after the cursor
			// to see whether a '(' already follows. Example: on the line "  foo (x)" with the
			// cursor on 'f', x stops at '(' so hasKlammer is true and no parenthesis is added.
			for (x = doc.cX(); x < line.size() && (line.charAt(x) <= 0x20 || Character.isJavaIdentifierPart(line.charAt(x))); x++) {
			}
			if (x < line.size() && line.charAt(x) == '(') {
				hasKlammer = true;
			}

			// When the entry's name ends in "()" the method takes no arguments and "()" is
			// appended; otherwise only "(" is appended so arguments can be typed. Example: an
			// entry named "size()" inserts "size()", one named "add(Object)" inserts "add(".
			if (!hasKlammer && ieIns.isMethod()) {

				if (ieIns.getName().trim().endsWith("()"))
					toInsert = toInsert + "()";
				else
					toInsert = toInsert + "(";
			}
			setStatus(((IndexEntry)poss.at(sel)).decl().toExactString());

		} else {
			// Non-index candidates are plain strings; if one names a known class, its
			// documentation is shown immediately rather than on a job.
			toInsert = poss.at(sel).toString();

			if (SourceBase.This().isClass(toInsert)) {
				IndexEntry ie = SourceBase.This().getPossibleClassDefFor(toInsert, null);
				if (ie != null && JWidgetsUtil.IsAgentShowing()) {
					EditApp.App.jol.startJDoc(ie,
					  EditApp.App.jol.getFileList());
				}
			}
			setStatus(toInsert);
		}
		closeCompletionPopup();
		// A candidate such as "? import java.util.List" adds the import "java.util.List", the text
		// after the 9-character prefix, and inserts nothing at the cursor.
		if (toInsert.startsWith("? import")) {
			EditApp.App.addImport(this, toInsert.substring("? import ".length()));
		} else {
			// The partly typed word is selected first, and insertAndMove then puts the candidate
			// in its place.
			doc.selectCompletionWord();
			doc.insertAndMove(toInsert);
			// After an inserted "(" a new completion request follows at once when
			// KeyInputSensor.AUTOPOPUP is set.
			if (toInsert.endsWith("(") && KeyInputSensor.AUTOPOPUP)
				EditApp.App.requestCompletionIn(this, false, false, true, -1);

			// Runs as a job that waits 200 ms and then repaints the line above the cursor, the
			// cursor line and the line below.
			JWidgetsUtil.AddJob(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					doc.repaintLines(doc.cY() - 1, doc.cY() + 1);
				}
			});
			// Must follow the insertion, because checkForAutoImport measures back from the cursor
			// by the length of toInsert.
			checkForAutoImport(toInsert);
			if (toInvoke != null)
				JWidgetsUtil.AddLongRunningJob(toInvoke);

		}
	}

	/**
	 * Returns candidate packages for a class name, or null when the name resolves to no class, the
	 * class is already reachable through an import, the file's own package or java.lang, or no
	 * candidates remain. The class lookup tries the current file's context first and then a global
	 * lookup.
	 */
	public ArrayList findPossiblePackages(String toInsert) {
		String file = getDocument().getFile().getAbsolutePath();
		//are we sure it is really a class we need to find
		IJEIndexEntry clIe = EditApp.App.possibleClassDefFor(toInsert, file);
		if (clIe == null) {
			clIe = EditApp.App.possibleClassDefFor(toInsert, null);
		}
		if (clIe != null) {
			ArrayList packages = SourceBase.This().findPossiblePackages(toInsert);
			try {
				JSet imports = new JSet(30);
				// Imports are scanned into a set of strings, and the file's own package is added
				// as "pkg.*" so classes from it count as imported.
				DocumentStream.ScanImports(getDocument(), imports, true);
				//add current package to import set
				String scanPack = DocumentStream.ScanPackage(getDocument());
				if (scanPack != null) {
					imports.add(scanPack + ".*");
				}
				//is the packages we found already imported?
				boolean alreadyImported = false;
				// Walks backwards so remove(i) never shifts entries not yet visited. Example:
				// candidates ["java.util", "java.awt"] with "java.util.*" imported: index 1
				// passes, index 0 matches, and null is returned. Entries starting with a slash or
				// backslash are dropped as file paths.
				for (int i = packages.size() - 1; i >= 0; i--) {
					if (imports.contains(packages.get(i) + ".*") ||
					  imports.contains(packages.get(i) + "." + toInsert) ||
					  packages.get(i).toString().equals("java.lang")) {
						alreadyImported = true;
						break;
					}
					//packages should not start with \ or / they are filepaths!
					if (packages.get(i).toString().startsWith("\\") || packages.get(i).toString().startsWith("/")) {
						packages.remove(i);
					}
				}
				if (alreadyImported || packages.size() <= 0) {
					return null;
				}
				return packages;
			}
			catch (java.lang.NullPointerException e) {
				// A NullPointerException during scanning is traced and the method falls through to
				// return null.
				e.printStackTrace(Tracer.This);
			}
		}
		return null;
	}

	/**
	 * Offers the import dialog only for .java files, with AUTOIMPORT on and a class name that is
	 * not yet imported nor qualified (inserted after a '.').
	 */
	public void checkForAutoImport(String toInsert) {
		// x is the column where the just-inserted name starts; a '.' right before it means the
		// name is already qualified. Example: "ArrayList" (9 characters) with the cursor at column
		// 14 gives x = 5, so column 4 is checked; x below 1 means the name starts the line.
		int x = getDocument().cX() - toInsert.length();
		if (AUTOIMPORT && EditApp.App.isClass(toInsert) && getDocument().getFile().getName().endsWith(".java")
		  && (x < 1 || getDocument().charAt(x - 1, getDocument().cY()) != '.')) {
			String file = getDocument().getFile().getAbsolutePath();
			ArrayList packages = findPossiblePackages(toInsert);
			if (packages == null || packages.size() <= 0) {
				return;
			}
			// Records a service call named "AUTOIMPORT" before the dialog opens.
			ServiceRegistry.AddServiceCall("AUTOIMPORT");
			ArrayList arr = packages;
			String[] res = AJImportDialog.OpenImportDialog(arr);
			// res[0] holds the chosen package and res[1] the chosen action, compared with == to
			// the literals, so only those same string instances match. "Import" adds "pkg.*",
			// "Insert" writes the qualified name in place and "Exact" imports only "pkg.Name";
			// Import and Exact also add the package to the file registry's import set.
			if (res != null && res[0] != null) {
				if ("Import" == res[1]) {
					String pack = res[0];
					JSet fileregImports = FileRegistry.This.get(file).importsAsSet();
					fileregImports.add(pack);
					EditApp.App.addImport(this, pack + ".*");
				}
				if ("Insert" == res[1]) {
					String pack = res[0];
					// The cursor steps one column left before the word is reselected, and the
					// replacement ends with a space, e.g. "java.util.List ".
					getDocument().moveCursor(-1, 0);
					getDocument().selectCompletionWord();
					getDocument().insertAndMove(pack + "." + toInsert + " ");
				}
				if ("Exact" == res[1]) {
					String pack = res[0];
					JSet fileregImports = FileRegistry.This.get(file).importsAsSet();
					fileregImports.add(pack);
					EditApp.App.addImport(this, pack + "." + toInsert);
				}
			}
		}
	}

	/**
	 * filters key events while the completion popup is open, so that
	 * navigation and accept keys go to the popup instead of the editor
	 */
	public boolean shouldProcessEvent(java.awt.event.KeyEvent ke) {
		if (completionPopup == null) {
			return true;
		}
		// Any modifier key closes the popup and lets the editor handle the key.
		if (ke.isControlDown() || ke.isAltDown() || ke.isMetaDown()) {
			closeCompletionPopup();
			return true;
		}
		// Escape closes the popup but still returns true, so the editor also receives it.
		if (ke.getKeyCode() == ke.VK_ESCAPE) {
			closeCompletionPopup();
		} else if (ke.getKeyCode() == ke.VK_ENTER || ke.getKeyCode() == ke.VK_TAB) {
			// Enter and Tab are consumed and accept the selection; returning false keeps the
			// editor from inserting them.
			ke.consume();

			insertCompletion(null, completionPopup);
			return false;
		} else if (ke.getKeyCode() == ke.VK_UP || ke.getKeyCode() == ke.VK_DOWN || ke.getKeyCode() == ke.VK_PAGE_UP || ke.getKeyCode() == ke.VK_PAGE_DOWN) {
			completionPopup.list.listCanvas().dispatchEvent(ke);
			return false;
		}
		return true;
	}

	/**
	 * Each typed key goes to the KeyInputSensor with this frame's document.
	 */
	public void keyTyped(java.awt.event.KeyEvent e) {
		sensor.keyTyped(e, getDocument(), this);
	}

	/**
	 * Replaces any open popup, binds list clicks and selection changes back to this frame and
	 * remembers the cursor as complX and complY. Canvas updates are locked from the line below the
	 * cursor until closeCompletionPopup resets the lock to Integer.MAX_VALUE. The final call shows
	 * status and documentation for the initial selection.
	 */
	public void setCompletionPopup(NCCompletionPopup dg, boolean doComplete) {
		if (completionPopup != null)
			closeCompletionPopup();
		completionPopup = dg;
		doCompletion = doComplete;
		dg.list.listCanvas().binderMouseSel().addTarget(
		  this, "actionCompletionMouseSel");
		dg.list.binder().addTarget(this, "actionCompletionSelectionChanged");
		complX = getDocument().cX();
		complY = getDocument().cY();
		editPanel.getEditCanvas().setLockUpdateAtLine(complY + 1);
		actionCompletionSelectionChanged(null, null);
	}

	/**
	 * While EditApp.App.lastAsked is set, the selected text goes to it and nothing is shown here.
	 * Otherwise the status shows the declaration of the selected index entry, or of a class named
	 * by the selected string; a null selection becomes the string "null".
	 */
	public Object actionCompletionSelectionChanged(Object arg, Object sen) {
		int i = completionPopup.list.getSelectionIndex();
		String s = "" + completionPopup.list.getSelectedObject();

		if (EditApp.App.lastAsked != null) {
			EditApp.App.lastAsked.clientCompleted(s);
		} else if (i >= 0) {
			IndexEntry ie = getIndexEntryForPopupSelection(i);

			if (ie == null && SourceBase.This().isClass(s)) {
				ie = SourceBase.This().getPossibleClassDefFor(s, null);
			}
			if (ie != null) {
				setStatus(ie.decl().toExactString());
				if (JWidgetsUtil.IsAgentShowing())
					EditApp.App.jol.startJDoc(ie,
					  completionPopup.list);
			}
		}
		return null;
	}

	/**
	 * A mouse selection accepts the candidate as Enter does.
	 */
	public Object actionCompletionMouseSel(Object a, Object s) {
		insertCompletion(null, completionPopup);
		return null;
	}

	/**
	 * setTitle enables readOnly_actions only for writable documents and javaOnly_actions only for
	 * files ending in ".java" or ".JAVA".
	 */
	static String[] readOnly_actions = {"menuEdit_save", "menuEdit_cut", "menuEdit_paste", "action_undo", "action_redo"};
	static String[] javaOnly_actions = {"action_bdef", "action_bclass", "toggleBreakpoint"};

	public void reInitMenu() {
	}

	/**
	 * implements the IGenericTarget interface
	 */
	public Object genericAction(String name, Object arg, Object sender) {
		// The command is the ActionEvent's action command when there is one, else the name. An
		// editor extension registered under it wins; otherwise a plugin from pluginMap acts on the
		// document. Unknown names do nothing, and null is returned in every case.
		NCApplication.Pln(name + " " + arg + " " + sender);
		String item = null;
		if (arg instanceof java.awt.event.ActionEvent)
			item = ((java.awt.event.ActionEvent)arg).getActionCommand();
		else
			item = name;
		EditorExtension ext = (EditorExtension)extensionMap.get(item);
		NCApplication.Pln("menuExt == " + item);

		if (ext != null)
			ext.action(getDocument(), null);
		else {
			NCApplication.Pln("EditFrame plugin:" + item);
			IJEPlugin pin = (IJEPlugin)pluginMap.get(item);
			if (pin != null) {
				pin.actionRequested(getDocument());
				return null;
			}
		}
		return null;
	}

	/**
	 * implements the IGenericTarget interface
	 */
	public boolean accepts(String name, Object arg, Object sender) {
		// Only names starting with "menuExt" are routed to genericAction.
		return name.startsWith("menuExt");
	}

	/**
	 * Uses the font of the first style table entry.
	 */
	public void refreshFonts() {
		editPanel.setFont(JXEOptions.StyleTable[0].font);
	}

	public Object action_undo(Object arg, Object sen) {
		getDocument().undo();
		return null;
	}

	public Object action_redo(Object arg, Object sen) {
		getDocument().redo();
		return null;
	}

	/**
	 * Looks up a class for the word at the cursor and, failing that, the class named by the file
	 * name up to its first '.', so "Foo.java" gives "Foo". A message appears only when there is no
	 * word at the cursor; a word with no class found returns silently.
	 */
	public Object action_bclass(Object arg, Object sen) {
		String s = getDocument().currentWordAsString();

		if (s != null && s.length() > 0) {
			IndexEntry ie = SourceBase.This().getPossibleClassDefFor(s, getDocument().getFile().getAbsolutePath());

			if (ie == null) {
				File f = getDocument().getFile();
				ie = SourceBase.This().getPossibleClassDefFor(f.getName().substring(0, f.getName().indexOf(".")), f.getAbsolutePath());
			}
			if (ie != null) {
				EditApp.App.browse(ie);
				return null;
			}
		} else {
			Confirm.ModalMsg(Host().getFrame(this), "Sorry !",
			  new String[]{"No known Class at",
			  "the Caret's position"});
			return null;
		}
		return null;
	}

	public Object action_bfile(Object arg, Object sen) {
		EditApp.App.browse(getDocument().getFile());
		return null;
	}

	public Object action_bdef(Object arg, Object sen) {
		EditApp.App.requestCompletionIn(this, true);
		return null;
	}

	public Object action_saveAs(Object arg, Object sen) {
		return menuEdit_saveAs(arg, sen);
	}

	public Object[] getDataSelection() {
		return editPanel.getDataSelection();
	}


	/**
	 * A failed save shows a non-modal message with the exception text appended.
	 */
	public Object menuEdit_saveAs(Object arg, Object sen) {
		try {
			getDocument().saveAs();
		}
		catch (Exception e) {
			Confirm.UnModalMsg(Host().getFrame(this), "Can't write",
			  new String[]{"Writing the file failed" + e.getMessage()});
		}
		return null;
	}

	/**
	 * Creates a new ExtCommentSelection per call, unlike the shared instance used by the service.
	 */
	public Object action_comment(Object arg, Object sen) {
		new ExtCommentSelection().action(getDocument(), null);
		return null;
	}

	public Object action_markbrace(Object arg, Object sen) {
		new ExtMarkBraces().action(getDocument(), null);
		return null;
	}

	/**
	 * Repaints the whole document so the generated comments appear.
	 */
	public Object menuGenerate_javaDoc(Object arg, Object sen) {
		CodeGenerator.GenerateJavaDoc(getDocument());
		getDocument().repaintAll();
		return null;
	}

	/**
	 * The second argument selects the generation kind: 0 here, 1 in menuGenerate_accessors.
	 */
	public Object menuGenerate_overide(Object arg, Object sen) {
		GenerationPanel genP = EditApp.App.getGenerationPanel();
		genP.setTargetDocument(getDocument(), 0);
		return null;
	}

	public Object menuGenerate_accessors(Object arg, Object sen) {
		GenerationPanel genP = EditApp.App.getGenerationPanel();
		genP.setTargetDocument(getDocument(), 1);
		return null;
	}

	void buildMenu() {}

	/**
	 * Writes the cursor column, then the line, as two ints; loadProperty reads them in the same
	 * order.
	 */
	public void storeProperty(PropWriter pw) throws Exception {
		DataOutputStream out = pw.createStream(this);
		out.writeInt(getDocument().cX());
		out.writeInt(getDocument().cY());
	}

	public void loadProperty(PropWriter pw) throws Exception {
		DataInputStream in = pw.getStream(this);
		int x = Math.min(in.readInt(), 60);
		int y = in.readInt();
		getDocument().moveCursorAbs(x, y);
	}

	/**
	 * Focus is requested only when JWOptions.DO_REQUEST_FOCUS is set.
	 */
	public Object actionTab(Object arg, Object sen) {
		if (JWOptions.DO_REQUEST_FOCUS)
			editPanel.requestFocus();
		return null;
	}

	/**
	 * updateTracker runs for "rebuildIndex", "sourcebase reset", or an Object[]
	 * {"updateBrowseInfo", path} whose path equals this frame's file, which is exactly what
	 * updateBrowseInfo broadcasts. "ExtensionMenuChange" triggers reInitMenu.
	 */
	public Object actionApplication(Object arg, Object sender) {
		if (arg instanceof IValue && (
		  ((IValue)arg).stringValue().equals("rebuildIndex") ||
		  ((IValue)arg).stringValue().equals("sourcebase reset") ||
		  ((IValue)arg).value() instanceof Object[] &&
		  ((Object[])((IValue)arg).value())[0].equals("updateBrowseInfo") &&
		  ((Object[])((IValue)arg).value())[1].equals(
		    getCurrentFile().getAbsolutePath())))
		{
Tracer.This.println("rebuildINdex2");
			updateTracker();
		}

		if (arg instanceof IValue)
			if (((IValue)arg).stringValue().equals("ExtensionMenuChange"))
				reInitMenu();
		return null;
	}

	/**
	 * Clears the reload-dialog flag and the cached status position, then resets the document;
	 * close(boolean) calls it last.
	 */
	public void reset() {
		reloadIsOpen = false;
		oldCol = 0;
		oldLine = 0;
		getDocument().reset();
	}

	public void add(PopupMenu pop) {
		editPanel.add(pop);
	}

	public Object notifyEditor_trackerChanged(Object arg, Object sender)
	{
		getDocument().getTracker();
		return null;
	}

	public void showToolTip(int cx, int cy, String toolTip) {

	}

	public Object actionMoveToLine(Object arg, Object sender) {
		return null;
	}

	public Object actionMoveToCol(Object arg, Object sender) {
		return null;
	}

	public Object menuEdit_localFind(Object arg, Object sender) {
		localFind(arg, sender);
		return null;
	}

	public Object menuEdit_cut(Object arg, Object sender) {
		getDocument().cutSelection();
		return null;
	}

	public Object menuEdit_copy(Object arg, Object sender) {
		getDocument().clipboardCopy();
		return null;
	}

	public Object menuEdit_paste(Object arg, Object sender) {
		getDocument().insertAndMove("");
		getDocument().clipboardPaste();
		return null;
	}

	public Object menuEdit_file(Object arg, Object sender) {
		EditApp.App.openNewFindPanel(getCurrentFile(), getDocument().currentWordAsString());
		return null;
	}

	public Object menuEdit_dir(Object arg, Object sender) {
		return findInDir(arg, sender);
	}

	public Object menuEdit_togglebreak(Object arg, Object sender) {
		EditApp.App.toggleBreakpoint(getDocument().cY(), getDocument());
		return null;
	}

	/**
	 * Converts unfolded line numbers to folded ones first, so the cursor lands on the visible line
	 * when regions are folded.
	 */
	public void showPosWithFolding(int xs, int ys, int xe, int ye) {
		showPos(xs, getDocument().computeFoldedYFromUnfoldedY(ys),
		  xe, getDocument().computeFoldedYFromUnfoldedY(ye));
	}

	/**
	 * A zero-length position at column 0 is widened to end at column 120 so the line gets
	 * selected; dp itself is changed.
	 */
	public void showPosWithFolding(DocumentPosition dp) {
		if (dp.line == dp.lineEnd && dp.col == dp.colEnd && dp.col == 0)
			dp.colEnd = 120;
		showPosWithFolding(dp.col, dp.line, dp.colEnd, dp.lineEnd);
	}

	public void showPos(int xs, int ys, int xe, int ye) {
		Tracer.This.println("showpos0");
		getDocument().moveCursorNoScroll(xs > 0 ? xs - 1 : 0, ys);
		Tracer.This.println("showpos1");
		getDocument().centerPosition();
		Tracer.This.println("showpos2");
		editPanel.forceComponentRepaint();
		Tracer.This.println("showpos3");
		if (ye >= 0 && (xs != xe || ys != ye))
			getDocument().setSelection(getDocument().cX(), getDocument().cY(), xe - 1, ye);
		Tracer.This.println("showpos4");
		setStatus("Press Ctrl-Space for Completion");
		editPanel.requestFocus();
	}

	public void showPos(DocumentPosition dp) {
		if (dp.line == dp.lineEnd && dp.col == dp.colEnd && dp.col == 0)
			dp.colEnd = 120;
		showPos(dp.col, dp.line, dp.colEnd, dp.lineEnd);
	}

	/**
	 * Declaration lines are 1-based, so both are lowered by one before showing.
	 */
	public void moveCollatingTo(IndexEntry ie) {
		DocumentPosition dp = ie.decl().docPos();
		showPosWithFolding(dp.col, dp.line - 1, dp.colEnd, dp.lineEnd - 1);
	}

	public Object menuEdit_save(Object arg, Object sender) {
		save();
		return null;
	}

	/**
	 * Read-only documents are skipped, and nothing is written when the file changed on disk and
	 * the user chose the diff view. For a modified .java file whose setup entry is missing or does
	 * not check for changes, the user may be asked, when the workspace property
	 * "Boolean.AskCheckForChanges" is "true", to add an entry that does; errors there are traced
	 * and the save goes on. Write errors are shown in a message.
	 */
	public void save() {
		if (getDocument().isReadOnly())
			return;
		try {
			EditApp.App.storeCursor(getDocument());
			if (!checkModified()) {
				return;
			}
			if (getDocument().getFile().getAbsolutePath().endsWith(".java")) {
				if (getDocument().isModified()) {
					try {
						FileSetupEntry fse_loc = EditApp.App.getOptionsFor(getDocument().getFile().getAbsolutePath());
						if (fse_loc == null || !fse_loc.checkForChanges) {
							FileSetupEntry fse = null;
							// An entry for the file's own directory is copied to keep its
							// settings; otherwise a new hidden, scanning entry for that directory
							// is made.
							if (fse_loc != null && fse_loc.path.equals(VFile.ExtractDir(getDocument().getFile().getAbsolutePath()))) {
								fse = fse_loc.createCopy();
							} else {
								fse = new FileSetupEntry();
								fse.path = VFile.ExtractDir(getDocument().getFile().getAbsolutePath());
								fse.isVisible = false;
								fse.doScan = true;
							}
							fse.checkForChanges = true;
							fse.doScan = true;
							String p = EditApp.App.getWorkspaceProperty("Boolean.AskCheckForChanges");
							if ("true".equals(p)) {
								String s = Confirm.DoModal(Host().getFrame(this), null, "Not dependency checked",
								  new String[]{"The file you are about to save is not",
								  "marked as being scanned for changes, when",
								  "a build (F7/CTRL F7) is made.",
								  "This means this file will not get recompiled, although",
								  "you changed it.",
								  "",
								  "Should the package of this File be checked for",
								  "changes at build time ?"}, new String[]{"Yes", "No"});
								if ("Yes".equals(s))
									EditApp.App.addFileSetupEntry(fse, false, true);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			getDocument().save();
		}
		catch (Exception e) {
			e.printStackTrace();
			Confirm.UnModalMsg(Host().getFrame(this), "Can't write",
			  new String[]{"Writing the file failed:" + e.getMessage()});
		}
	}

	public void load() {
		getDocument().load();
	}

	public Object menuEdit_load(Object arg, Object sender) {
		load();
		return null;
	}

	/**
	 * The file name without its extension, e.g. "Foo" for "Foo.java".
	 */
	String getCurrentClass() {
		return VFile.NameWithoutExtension(getCurrentFile().getName());
	}

	public Object menuEdit_browseCurrent(Object arg, Object sender) {
		return menuEdit_browseCurrentClass(arg, sender);
	}

	public Object menuEdit_browseCurrentClass(Object arg, Object sender) {
		IndexEntry ie = SourceBase.This().getPossibleClassDefFor(getCurrentClass(), getCurrentFile().getAbsolutePath());
		if (ie != null)
			EditApp.App.browse(ie);
		return null;
	}

	public Object menuEdit_browseCurrentFile(Object arg, Object sender) {
		if (getDocument() != null)
			EditApp.App.browse(getCurrentFile());
		return null;
	}

	public Object menuEdit_browseSelection(Object arg, Object sender) {
		browseSelection(arg, sender);
		return null;
	}

	public Object menuEdit_update(Object arg, Object sender) {
		updateBrowseInfo(arg, sender);
		return null;
	}

	/**
	 * This and the other notifyEditor_ methods are reached through notifyEditor, by the event name
	 * the panel sends.
	 */
	public Object notifyEditor_mustNotSave(Object arg, Object sender) {
		setStatus("Document not changed - not saving");
		return null;
	}

	public Object notifyEditor_save(Object arg, Object sender) {
		setTitle();
		setStatus("saved " + getCurrentFile());
		return null;
	}

	public void markDocument() {
	}

	void updateTracker() {
		markDocument();
	}


	public Object notifyEditor_load(Object arg, Object sender) {
		setTitle();
		setStatus("loaded " + getCurrentFile());
		updateTracker();
		return null;
	}


	/**
	 * Resets doCompletion, drops the popup, removes the overlay, unlocks canvas updates by moving
	 * the lock line to Integer.MAX_VALUE and removes popup components from the panel; it works the
	 * same when no popup is open.
	 */
	public void closeCompletionPopup() {
		doCompletion = true;
		if (completionPopup != null) {
			completionPopup = null;
		}
		editPanel.setOverlayedComponent(null);
		editPanel.getEditCanvas().setLockUpdateAtLine(Integer.MAX_VALUE);
		removeComponent(NCCompletionPopup.class);
	}

	/**
	 * Compares runtime classes exactly, so subclasses of clazz are kept.
	 */
	public void removeComponent(Class clazz) {
		for (int n = 0; n < editPanel.countComponents(); n++) {
			if (editPanel.getComponent(n).getClass() == clazz) {
				editPanel.remove(n);
			}
		}
	}

	/**
	 * The popup stays open while the cursor stays on complY, no more than one column left of
	 * complX and just after an identifier character (or at column 0); the list then jumps to the
	 * nearest match for the word typed so far. Any other move closes it.
	 */
	public Object notifyEditor_moveCursor(Object arg, Object sender) {
		if (completionPopup != null) {
			if (getDocument().cY() == complY &&
			  getDocument().cX() >= complX - 1 &&
			  (getDocument().cX() <= 0 || Character.isJavaIdentifierPart(getDocument().charAt(getDocument().cX() - 1, getDocument().cY())))) {
				String s = getDocument().completionWordAsString();
				completionPopup.list.selectNearestString(s);
			} else {
				closeCompletionPopup();
			}
		}
		final TextDocument doc = getDocument();
		// A line is recorded unless the move is exactly one line from lastAdd, the newest and
		// previous slots both already hold it, or popCursor asked to skip it. A new slot is used
		// only when the newest and previous slots are equal or the newest already holds this line;
		// otherwise the newest slot is overwritten, so a line is kept only after a second event on
		// it, such as a column change.
		if (Math.abs(lastAdd - doc.cY()) != 1 &&
		  (positionStack[(positionCount + PosStackSize - 1) % PosStackSize] != doc.cY() ||
		  positionStack[positionCount] != doc.cY()) && !ignoreNextMoveEvent) {
			if (positionStack[(positionCount + PosStackSize - 1) % PosStackSize] == positionStack[positionCount] ||
			  positionStack[positionCount] == doc.cY())
				positionCount = (positionCount + 1) % PosStackSize;
			positionStack[positionCount] = doc.cY();
		} else
			ignoreNextMoveEvent = false;
		lastAdd = doc.cY();

		if (oldCol != doc.cX()) {
			oldCol = doc.cX();
			Host().setStatusCol(this, "" + oldCol);
		}
		if (oldLine != doc.cY()) {
			oldLine = doc.cY();
			Host().setStatusLine(this, "" + (oldLine + 1));
		}
		return null;
	}

	/**
	 * Dispatches by name: an IValue whose string value is "save" calls notifyEditor_save. arg must
	 * be an IValue.
	 */
	public Object notifyEditor(Object arg, Object sender) {
		return NCApplication.PerformAction(this, "notifyEditor_" + ((IValue)arg).stringValue(), arg, sender);
	}

	/**
	 * A null argument reloads the current file; otherwise the document is pointed at the new file
	 * first. Read errors are kept in loadError for the status line instead of being thrown, and
	 * afterwards the cursor goes to the start and the selection is cleared.
	 */
	public void load(File fileToLoad) {
		setStatus("loading " + (fileToLoad == null ? getCurrentFile() : fileToLoad.getAbsolutePath()) + "..");
		File file;
		if (fileToLoad == null) {
			file = getCurrentFile();
		}
		else {
			file = fileToLoad;
			editPanel.getDocument().setFile(file);
		}
		String loadError = null;
		if (file != null) {
			FileInputStream inp = null;
			try {
				inp = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(inp);
				editPanel.getDocument().readFromStream(dis);
				inp.close();
			}
			catch (Exception e) {
				e.printStackTrace(Tracer.This);
				loadError = e.toString();
			}
			// Closes again for the error path; when opening failed inp is null and the resulting
			// exception is ignored.
			try {
				inp.close();
			}
			catch (Exception e) {
			}
		}
		editPanel.getDocument().setFile(file);
		try {
			editPanel.getDocument().moveCursorAbs(0, 0);
		}
		catch (Exception ex) {
			ex.printStackTrace();

		}
		editPanel.getDocument().unsetSelection();

		setTitle();
		setStatus("loading " + (fileToLoad == null ? getCurrentFile() : fileToLoad.getAbsolutePath()) + (loadError == null ? ".. OK" : ".. failed: " + loadError));
	}

	public TextDocument getDocument() {
		return editPanel.getDocument();
	}

	public File getCurrentFile() {
		return getDocument().getFile();
	}

	public void setStatus(String s) {
		Host().setStatusText(this, s);
	}

	/**
	 * Clears the per-frame cursor state and the position ring, disposes the find dialog and lets
	 * the host close the window; it does not look for unsaved changes, which close(boolean) does.
	 */
	public void close() {
		oldCol = 0;
		oldLine = 0;
		positionStack = new int[PosStackSize];
		positionCount = 0;
		ignoreNextMoveEvent = false;
		if (localFindDiag != null)
			localFindDiag.dispose();
		Host().close(this);
	}

	/**
	 * arg is an Object[] whose slot 1 is the plugin name; a plugin that cannot be found is
	 * reported in a message.
	 */
	public Object pluginAction(Object arg, Object sender) {
		String pluginName = (String) ((Object[])arg)[1];
		IJEPlugin plugin = EditApp.App.getPluginNamed(pluginName);
		if(plugin==null) {
			Confirm.UnModalMsg(Host().getFrame(this), "Missing plugin",
				new String[]{"Unable to find plugin named "+pluginName});
		} else {
			plugin.actionRequested(getDocument());
		}
		return null;
	}

	public Object gotoLineNumber(Object arg, Object sender) {
		return null;
	}

	/**
	 * A fresh dialog is made on each call, centred and seeded with the word at the cursor; on
	 * Linux the toolkit is synced after showing.
	 */
	public Object localFind(Object arg, Object sender) {
		recreateLocalFind();
		ApplicationHelper.Singleton().centerWindow(localFindDiag);
		firstFind = true;
		localFind.initSearch(getDocument(), getDocument().currentWordAsString());
		localFindDiag.show();
		localFindDiag.toFront();
		if (Platforms.IsLinux()) {
			Toolkit.getDefaultToolkit().sync();
		}
		return null;
	}

	public Object localFindNoDialog(Object arg, Object sender) {
		return null;
	}

	void efMove(int dx, int dy, int dw, int dh)
	{
	}

	public Object browseAllMethods(Object arg, Object sender)
	{
		String s = getDocument().currentWordAsString();
		EditApp.App.browseClass(s, getCurrentFile().getAbsolutePath());
		return null;
	}

	public Object moveWindowLeft(Object arg, Object sender) {
		efMove(-32, 0, 0, 0);
		return null;
	}

	public Object moveWindowRight(Object arg, Object sender) {
		efMove(32, 0, 0, 0);
		return null;
	}

	public Object moveWindowDown(Object arg, Object sender) {
		efMove(0, 32, 0, 0);
		return null;
	}

	public Object moveWindowUp(Object arg, Object sender) {
		efMove(0, -32, 0, 0);
		return null;
	}

	public Object increaseWindowWidth(Object arg, Object sender) {
		efMove(0, 0, 32, 0);
		return null;
	}

	public Object decreaseWindowWidth(Object arg, Object sender) {
		efMove(0, 0, -32, 0);
		return null;
	}

	public Object increaseWindowHeight(Object arg, Object sender) {
		efMove(0, 0, 0, 32);
		return null;
	}

	public Object decreaseWindowHeight(Object arg, Object sender) {
		efMove(0, 0, 0, -32);
		return null;
	}

	/**
	 * Jumps back to an earlier visited line using the ring filled by notifyEditor_moveCursor. The
	 * first loop walks back from the newest slot to a line that differs from the cursor line and
	 * fills two adjacent slots; the second keeps stepping back until a slot lies at least 15 lines
	 * from it, so the next call continues further back. Both loops share searchCnt and stop after
	 * PosStackSize steps in all.
	 */
	public Object popCursor(Object arg, Object sender) {
		EditFrame f = this;
		f.ignoreNextMoveEvent = true;
		int actPos = 0;
		int searchCnt = 0;
		do {
			actPos = f.positionStack[f.positionCount];
			// springe zu dem eintrag, der laenger her ist als der aktuelle
			f.positionCount = (f.positionCount + PosStackSize - 1) % PosStackSize;
			searchCnt++;
		} while ((actPos == f.getDocument().cY() ||
		  f.positionStack[f.positionCount] != actPos)
		  && searchCnt < PosStackSize);
		Tracer.This.println("erste loop ok");
		// finde alte position, die mind 15 zeilen unter/ueber der aktuellen liegt
		do {
			f.positionCount = (f.positionCount + PosStackSize - 1) % PosStackSize;
			searchCnt++;
		} while (Math.abs(f.positionStack[f.positionCount] - actPos) < 15
		  && searchCnt < PosStackSize);
		Tracer.This.println("zweite loop ok");
		if (actPos < f.getDocument().size() && actPos >= 0) {
			Tracer.This.println("und nu setzen");

			f.getDocument().unsetSelection();
			f.getDocument().moveCursorNoScroll(f.getDocument().cX(), actPos);
			f.getDocument().centerPosition();
		}
		return null;
	}

	public Object openWindowList(Object arg, Object sender) {
		EditApp.App.
		  chooseRecent(Host().getFrame(this));
		return null;
	}

	public Object findNext(Object arg, Object sender) {
		localFind.findAndSelectForward(getDocument());
		return null;
	}

	public Object findPrev(Object arg, Object sender) {
		localFind.findAndSelectBackward(getDocument());
		return null;
	}

	/**
	 * Does nothing while a completion popup is open; otherwise close(false) asks before discarding
	 * changes.
	 */
	public Object closeCurrentWindow(Object arg, Object sender) {
		if (completionPopup == null)
			close(false);
		return null;
	}

	/**
	 * For files not ending in ".java", the imports and then the package returned by ScanImports
	 * (or, lacking one, the file's last directory name) are tried in order until one yields a
	 * class definition. If no class is found the index view opens for the word.
	 */
	public Object browseSelection(Object arg, Object sender)
	{
		String s = getDocument().currentWordAsString();
		File f = getCurrentFile();
		IndexEntry ie = null;
		if (!f.getAbsolutePath().endsWith(".java")) {
			JArray arr = new JArray(10);
			String pack = DocumentStream.ScanImports(getDocument(), arr);
			if (pack == null)
				pack = VFile.LastDir(f.getAbsolutePath());
			arr.add(pack);
			int n = 0;
			while (n < arr.size() && ie == null) {
				ie = SourceBase.This().getClassDef(s, arr.at(n).toString());
				n++;
			}
		} else {
			ie = SourceBase.This().getPossibleClassDefFor(s, getCurrentFile().getAbsolutePath());

		}
		if (ie != null)
			EditApp.App.browse(ie);
		else
			findInIndex(arg, sender);
		return null;
	}

	public Object gotoNextFunction(Object arg, Object sender) {
		return null;
	}

	public Object gotoPrevFunction(Object arg, Object sender) {
		return null;
	}

	public void setInitOffsets(int x, int y) {
		editPanel.setInitOffsets(x, y);
	}

	/**
	 * Restoring the cursor, updating the tracker and broadcasting happen in finally, so they run
	 * even when the update throws. Each frame that ran init receives {"updateBrowseInfo", path},
	 * and only the one showing that file updates its tracker.
	 */
	public Object updateBrowseInfo(Object arg, Object sender) {
		Host().getFrame(this).
		  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			setStatus("updating BrowseInfo for " + getCurrentFile().getAbsolutePath());
			SourceBase.This().update(getDocument().getFile().getAbsolutePath());
			setStatus("updated " + getCurrentFile().getAbsolutePath());
		}
		finally {
			Host().getFrame(this).
			  setCursor(Cursor.getDefaultCursor());
			Object[] o = {
			  "updateBrowseInfo",
			  getCurrentFile().getAbsolutePath()
			};
			updateTracker();
			EditApp.App.binderApplication().notifyTargets(o);
		}
		return null;
	}

	public Object documentModified(Object arg,
				   Object sender) {
		setTitle();
		return null;
	}

	public Object toggleBreakpoint(Object arg,
				       Object sender) {
		return menuEdit_togglebreak(arg, sender);
	}

	public Object requestCompletion(Object arg, Object sender) {
		EditApp.App.requestCompletionIn(this);
		return null;
	}

	/**
	 * Opens a find panel on the file's directory, seeded with the word at the cursor.
	 */
	public Object findInDir(Object arg, Object sender) {
		EditApp.App.openNewFindPanel(
			new File(NCApplication.SplitDirFromFile(getDocument().getFile())),
			  getDocument().currentWordAsString());
		return null;
	}

	/**
	 * arg must be the TextDocument to search in.
	 */
	public Object findInFile(Object arg, Object sender) {
		EditApp.App.openNewFindPanel(((TextDocument)arg).getFile(), ((TextDocument)arg).currentWordAsString());
		return null;
	}

	public Object findInIndex(Object arg, Object sender) {
		EditApp.App.openIndexView(getDocument().currentWordAsString());
		return null;
	}

	public Object buildAndSave(Object arg, Object sender) {
		EditApp.App.buildAndSave();
		return null;
	}
	/**
	 * Last title handed to the host; "no File" when there is no document file.
	 */
	String mTitle = "";

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Builds "name.ext - directory", appends " (READONLY)" with a reason and then " (changed)".
	 * Example: a read-only file owned by the current user that is still writable gets " (READONLY)
	 * by workspace setting". The button states follow the read-only flag and the .java check, and
	 * the null guards let it run before the panel exists.
	 */
	public void setTitle() {
		if (editPanel != null && getDocument() != null && getCurrentFile() != null) {
			String s = getCurrentFile().getAbsolutePath();
			String title = VFile.NameWithExtension(s) + " - " + VFile.ExtractDir(s);

			if (getDocument().isReadOnly()) {
				if (!EditApp.App.isCurrentUserOwnerOf(getDocument().getFile())) {
					title += " (READONLY) locked by " + EditApp.App.getAccessControl().getOwnerOf(getDocument().getFile());
				}
				else if (getDocument().getFile().canWrite()) {
					title += " (READONLY) by workspace setting";
				}
				else {
					title += " (READONLY)";
				}
			}

			if (getDocument().isModified())
				title += " (changed)";
			for (int n = 0; n < readOnly_actions.length; n++) {
				bbar.setEnabled(readOnly_actions[n], !getDocument().isReadOnly());
			}
			boolean isJavaSource = s.endsWith(".java") || s.endsWith(".JAVA");
			for (int n = 0; n < javaOnly_actions.length; n++) {
				bbar.setEnabled(javaOnly_actions[n], isJavaSource);
			}
			mTitle = title;
			Host().setTitle(this, title);
		} else {
			mTitle = "no File";
			Host().setTitle(this, "no File");
		}
	}

	public void rewritePositions() {
	}

	public boolean canReuse() {
		return false;
	}

	/**
	 * Returns false if the user cancels the save prompt or a prompted save fails; otherwise the frame is
	 * closed, the cursor stored and the file reported closed.
	 */
	public boolean close(boolean force) {
		closeCompletionPopup();
		if (getDocument().isModified()) {
			String[] bt = new String[]{"Save", "Don't Save", "Cancel"};
			String res = "";
			// With force no dialog appears and res stays "", so the document is saved.
			if (!force) {
				// Brings the frame to the front before the modal question.
				show();    // front !
				res = Confirm
				  .DoModal(Host().getFrame(this), null,
				  "Save " + getCurrentFile().getName() + " ?", new String[]{
				  "The file has been modified.",
				  "Do you really want to lose all changes",
				  "made since last save ?"}
				, bt);
				// Cancel, or any answer other than Save or Don't Save, keeps the frame open.
				if (!(res.equals("Don't Save")) &&
				  !(res.equals("Save"))
				  && !force)
					return false;
			}
			if (!res.equals("Don't Save")) {
				try {
					save();
				}
				catch (Exception ee) {
					ee.printStackTrace();
					Confirm.UnModalMsg(Host().getFrame(this), "Can't write",
					  new String[]{"Writing the file failed:" + ee.getMessage()});
					return false;
				}
				// save() reports its own errors, so a document still marked modified signals a
				// failed or skipped save; unless forced, the frame stays open.
				if (getDocument().isModified() && !force)
					return false;
				rewritePositions();
			}
			// The cursor is stored and the closing reported before reset clears the document
			// state.
			EditApp.App.storeCursor(getDocument());
			close();
			EditApp.App.notifyFileClosed(getDocument().getFile());
			reset();
		}
		else {
			rewritePositions();
			EditApp.App.storeCursor(getDocument());
			close();
			EditApp.App.notifyFileClosed(getDocument().getFile());
			reset();
		}
		return true;
	}

	/**
	 * Each activation rechecks ownership, read-only state and external changes. Focus is requested
	 * only if more than 1000 ms passed since the last activation, so quick repeated activations do
	 * not each grab focus. The class view then shows this file.
	 */
	public void windowActivated(WindowEvent e) {
		EditApp.App.editorActivated(this);

		timeStamp = System.currentTimeMillis();
		checkReadOnly();
		checkModified();

		if (Math.abs(timeStampFocus - System.currentTimeMillis()) > 1000) {
			editPanel.requestFocus();
		}
		timeStampFocus = System.currentTimeMillis();

		EditApp.App.jol.getClassView().setClazzToShow(getCurrentFile());
	}

	static long timeStamp = 0;
	/**
	 * Blocks a second change-conflict dialog while one is open.
	 */
	boolean reloadIsOpen = false;

	/**
	 * Compares the file's modification time with the access time recorded at load; when they
	 * differ the user picks Reload, Keep or a diff, and only the diff returns false, which stops
	 * save(). The access time is updated at the end in every case, so one external change is asked
	 * about only once.
	 */
	public boolean checkModified() {
		final boolean[] result = new boolean[]{true};
		final long now = getDocument().getFile().lastModified();
		if (now != getDocument().getAccessTimeWhenLoaded() && !reloadIsOpen) {
			Runnable toRun = new Runnable() {
				public void run() {
					reloadIsOpen = true;
					String res = Confirm.DoModal(Host().getFrame(EditFrame.this),
					  null, "Change conflict",
					  new String[]{"The current File has been modified externally."},
					  new String[]{"Reload", "Keep current version", "Show Diff (NO SAVE)"}
					);
					reloadIsOpen = false;

					if ("Reload".equals(res)) {
						getDocument().load(getDocument().getFile());
					} else if ("Show Diff (NO SAVE)".equals(res)) {
						// The diff compares a copy of the editor's full text with a new
						// TextDocument read from the file on disk.
						EditApp.App.openSimpleFileDiff("Change conflict", "Your version", "Version residing on disk",
						  getDocument().createCopy(0, getDocument().size(), 0, getDocument().lineAt(getDocument().size() - 1).size()),
						  new TextDocument(getDocument().getFile()));
						result[0] = false;
					}
				}
			};

			// For a host whose class name contains "Multi", called on the AWT event thread, the
			// dialog runs on a new thread and the method returns true without waiting for the
			// answer; otherwise it runs inline.
			if (Host().getClass().getName().indexOf("Multi") >= 0) {
				if (Thread.currentThread().getName().indexOf("AWT-EventQueue") >= 0) {
					new Thread(toRun).start();
				} else {
					toRun.run();
				}
			} else {
				toRun.run();
			}
		}

		getDocument().updateAccessTime();
		return result[0];
	}

	/**
	 * The document becomes read-only when the current user does not own the file, its setup entry
	 * is marked readOnly, or the file cannot be written; the title is refreshed either way.
	 */
	public void checkReadOnly() {
		FileSetupEntry fse = EditApp.App.getOptionsFor(getDocument().getFile().getAbsolutePath());
		boolean canWrite = getDocument().getFile().canWrite();
		if (!EditApp.App.isCurrentUserOwnerOf(getDocument().getFile()) || (fse != null && fse.readOnly) || !canWrite) {
			getDocument().setReadOnly(true);
			setTitle();
		} else {
			getDocument().setReadOnly(false);
			setTitle();
		}
	}

	static Rectangle bbarBounds = new Rectangle();
	long timeStampFocus = 0;
	long lastPopup = 0;

	/**
	 * On Linux the completion popup is closed on deactivation; the cursor is stored in every case.
	 */
	public void windowDeactivated(WindowEvent e)
	{
		if (Platforms.IsReallyLinux()) {
			closeCompletionPopup();
		}
		EditApp.App.storeCursor(getDocument());
	}

	/**
	 * Showing and the window itself are handled by the host.
	 */
	public void show() {
		Host().show(this);
	}

	public Frame getFrame() {
		return Host().getFrame(this);
	}
}
