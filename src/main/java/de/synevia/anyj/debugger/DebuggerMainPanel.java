package de.synevia.anyj.debugger;

import DalbeRen.DirIterator;
import DalbeRen.JArray;

import BriteZo.VFile;

import Jxe.DocumentStream;
import Jxe.JXEOptions;
import Jxe.TextDocument;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VirtualMachineManager;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.connect.ListeningConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventIterator;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import com.sun.jdi.request.DuplicateRequestException;
import com.sun.jdi.request.EventRequest;
import com.sun.jdi.request.StepRequest;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.MultiFrameEditorHost;
import de.synevia.anyj.debugger.communication.BreakPoint;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IPopupGetter;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.INCService;
import de.synevia.application.services.NCCustomPopupGetter;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.swingx.NCButtonTabbedPane;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.IndexEntry;
import editapp.SourceBase;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import alvatix.DocumentPosition;
import alvatix.IJEBreakpointListener;
import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;

import plugins.DebuggerPlugin;

public class DebuggerMainPanel extends NCPanel implements WindowListener, IJEBreakpointListener
	{

	/**
	 * When true, only classes matching the breakpoints' class filters raise class-prepare events;
	 * when false, one unfiltered class-prepare request makes every loaded class report.
	 */
	public static boolean CLASSFILTER= true;
	/**
	 * When true, each step request gets a count filter of 1, so it fires once and then expires.
	 */
	public static boolean STEPCOUNTFILTER= true;

	/**
	 * Set by the constructor, so This() returns the most recently constructed panel.
	 */
	static DebuggerMainPanel This;
	public static DebuggerMainPanel This()
		{
		return This;
		}

	// GUIONLY
	NCButtonTabbedPane	tabbedPane;
	/**
	 * Read by showStatics; toggling it reruns updateState.
	 */
	JCheckBox			hideStaticBox;

	JLabel				statusLabel;
	JButton				continueButton, stepButton, stepIntoButton, stepOutButton;
	NCTreeBean			printPanel;

	DebuggerDBLList		currentDBLList, threadDBLList, monitorDBLList;

	DBGEvalPanel	evalPanel;
	DBGWatchPanel	watchPanel;
	JSplitPane			evalSplit;

	JButton				addWatchButton, remWatchButton;
	NCTreeBean			watchList;

	JListPanel			breakPointsList;
	JButton				removeBPBtn, clearAllBPBtn;

	JButton				remEvalButton, clearEvalBtn;
	NCTreeBean			evalTree;

	NCTreeBean			threadList, stackList, localList, thisList;
	NCTreeBean			monitorList, monitorStackList;

	/**
	 * Debuggee process, present only when the connector gives a process handle; its streams feed
	 * outSuck and errSuck.
	 */
	Process							proc;
	/**
	 * Null when stopped, because stopThreads clears it; most methods here assume it is set while
	 * the state is not STOPPED.
	 */
	VirtualMachine					machine;

	// CLASSNAME TO ClassTypes
	Hashtable						classMap= new Hashtable(1000);
	/**
	 * Class name, or "JSP" for all JSP breakpoints, mapped to a Vector of BreakPoint. It survives
	 * stopDebugger, so breakpoints set while stopped are applied at the next launch.
	 */
	Hashtable						breakPoints= new Hashtable(100);

	// MAP BPs (to JSPs) // classname + # + actLine=> jspBP
	Hashtable						bpLocToJSP= new Hashtable(100);
	/**
	 * Filled by checkClassForBP; addBreakPoint walks it when a JSP breakpoint is added while such
	 * classes are loaded.
	 */
	HashSet							jspClasses= new HashSet(100); // CLASSTYPE for .jsp's

	/**
	 * Thread that last hit a breakpoint or finished a step. It is null after a Break, which makes
	 * updateState skip the locals and this lists.
	 */
	ThreadReference					currentDebugThread;
	/**
	 * Location of the last breakpoint or step event; updateState falls back to frame 0 of the
	 * current thread when it is null.
	 */
	Location						currentLoc= null;
	Thread							errSuck;
	Thread							outSuck;

	// RUN TO CURSOR, LAST STATEMENT !
	TextDocument					runToCursorDoc= null;
	/**
	 * Line passed to setBreakpoint for the temporary run-to-caret breakpoint; clearRunToCursor
	 * uses it with runToCursorDoc to remove that breakpoint again.
	 */
	int								runToCursorLine= -1;

	/**
	 * Current session state, one of the constants below; only setState writes it, after it has
	 * updated the UI.
	 */
	int								state= STOPPED;

	public static final int			STOPPED= 0;
	public static final int			RUNNING= 1;
	public static final int			STARTING= 5;
	public static final int			ATBREAKPOINT= 2;
	public static final int			WAITFORSTEP= 3;
	public static final int			ATEXCEPTION= 4;
	public static final int			BREAKED= 6;

	DebuggerOutputPanel				doPanel;
	/**
	 * Zero-based editor line of the last shown halt (one less than the JDI line), or -1 when there
	 * is none; getEditorMark and clearBreakHilight read it together with lastBPFile.
	 */
	int								lastBPLineNumber= -1;
	String							lastBPFile;

	/**
	 * Source roots as File objects, filled by setSourcePath and searched in order by locateFile.
	 */
	Vector							sourcePath= new Vector(10);
	/**
	 * Loader for the JDI implementation found on the "tools" library path; getVMManager creates it
	 * lazily and resetLoadedClasses drops it.
	 */
	static ClassLoader				debuggerClassLoader;
	/**
	 * Bootstrap instance created through debuggerClassLoader; getVMManager asks it for the
	 * VirtualMachineManager.
	 */
	static Object					bootStrap;

	public DebuggerMainPanel()
		{

		// ASSIGN STATIC FACTORY
		This= this;
		// tabbedPane is used on the following lines and nothing else here assigns it, so initGui
		// has to run first and create it.
		initGui();

		currentDBLList= new DebuggerDBLList();
		currentDBLList.setText("Local Variables / This' Variables");
		tabbedPane.addTab("Current"	, "Current Stackframe",	currentDBLList, NCApplication.GetImage("/images/dbgobject.gif"));
		doPanel= new DebuggerOutputPanel(this);
		printPanel= doPanel.getPrintPanel();
		tabbedPane.addTab("DebuggerOutput", "Process Output", doPanel, NCApplication.GetImage("batchframe"));
		threadDBLList= new DebuggerDBLList();
		threadDBLList.setText("Threads / Thread's Stackframe");
		tabbedPane.addTab("Threads", "Threads and their StackFrames", threadDBLList, NCApplication.GetImage("/images/thread.gif"));

		// This panel bundles the eval and watch panels and their split pane; pastInitGUI later
		// moves both panels into that split.
		DebuggerWatchPanel	dwPanel= new DebuggerWatchPanel();

		evalPanel= dwPanel.getEvalPanel();
		watchPanel= dwPanel.getWatchPanel();
		evalSplit= dwPanel.getEvalSplit();

		tabbedPane.addTab("Watch", "Watch selected variables, Expression Evaluation", dwPanel, NCApplication.GetImage("/images/menus/find.gif"));
		monitorDBLList= new DebuggerDBLList();
		monitorDBLList.setText("Owned Monitors / Stackframe");
		tabbedPane.addTab("Monitors", "Owned Monitors", monitorDBLList, NCApplication.GetImage("/images/vapub.gif"));
		DebuggerBreakpointList dbList;
		// dbList is assigned inside the addTab call, so the getters below read from the same
		// instance that was added as the tab.
		tabbedPane.addTab("Breakpoints", "Breakpoint List", (dbList= new DebuggerBreakpointList(this)), NCApplication.GetImage("/images/flagred.gif"));
		breakPointsList= dbList.getBreakPointsList();
		removeBPBtn= dbList.getRemoveBPBtn();
		clearAllBPBtn= dbList.getClearAllBPBtn();

		// CREATE ALL THE REMAINING JAVA PHYSICAL GUI VARS HERE
		pastInitGUI();

		// SOME DEFAULT SETTINGS
		IPopupGetter popper= new NCCustomPopupGetter(EditApp.ServReg, new String[] { "Step" });

		// These four lists end up with a getter limited to "Step" services, which replaces the
		// full registry getter pastInitGUI gave them just before; evalTree and monitorStackList
		// keep the full one.
		thisList.setPopUpGetter(popper);
		watchList.setPopUpGetter(popper);
		stackList.setPopUpGetter(popper);
		localList.setPopUpGetter(popper);

		// adding popup for breakpoints !

		IPopupGetter popperBP= new NCCustomPopupGetter(EditApp.ServReg, new String[] { "Debug" });

		// The breakpoint list's popup offers only the "Debug" services, such as Show Breakpoint
		// List and Stop Debugging.
		breakPointsList.setPopUpGetter(popperBP);
		tabbedPane.setSelectedIndex(0);
		tabbedPane.doLayout();
		}

	public void refreshFonts()
		{
		// Uses the font of the first style table entry, whereas pastInitGUI starts the output
		// panel with a monospaced font at the configured size.
		printPanel.setFont(JXEOptions.StyleTable[0].font);
		printPanel.repaint();
		}

	public NCButtonTabbedPane getTabbedPane()
		{
		return tabbedPane;
		}

	public int getEditorMark(final int line, final String file)
		{
		// Marks nothing unless the VM is halted, since both a breakpoint and a finished step leave
		// the state at ATBREAKPOINT.
		if (getState() != ATBREAKPOINT)
			return 0;

		// Returns 2 only for the file and line of the last shown halt; line is compared with the
		// zero-based lastBPLineNumber.
		if (lastBPLineNumber == line && file.equals(lastBPFile))
			return 2;

		return 0;
		}

	static Class	mapClass, virtualMachineClass;

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError so callers need no catch;
	 * the results are cached in mapClass and virtualMachineClass.
	 */
	static Class classForName(String className)
		{
		try
			{
			return Class.forName(className);
			}

		catch (ClassNotFoundException e)
			{
			throw new NoClassDefFoundError(e.getMessage());
			}
		}

	/**
	 * Sends new bytecode for each loaded class in the map to the running VM, then has
	 * DebuggerPlugin set all breakpoints again. Returns null on success or when no session runs,
	 * otherwise "ExceptionClass:message" of the underlying cause.
	 */
	public String redefineClasses(Map clazzNameToAbsFile)
		{
		Map tmpTab= new HashMap(clazzNameToAbsFile.size());

		// Checked before any lookup, so with no session nothing is redefined and no error is
		// reported.
		if (getState() == STOPPED || machine == null)
			return null;

		try
			{
			byte				b[];
			File				f;

			for (Iterator it= clazzNameToAbsFile.keySet().iterator(); it.hasNext();)
				{
				String	clz= (String) it.next();
				List	l= machine.classesByName(clz);

				// Classes not loaded in the target are skipped; for a name loaded by several class
				// loaders only the first ReferenceType is redefined.
				if (l != null && l.size() > 0)
					{
					System.out.println("REDEF:" + clz);
					System.out.println("REFTYPE LIST SIZE:" + l.size());
					f= new File((String) clazzNameToAbsFile.get(clz));
					b= NCFileUtilities.GetFileBytes(f);
					tmpTab.put(l.get(0), b);
					}
				}

			// redefineClasses is looked up by reflection on VirtualMachine with a single Map
			// parameter and invoked on machine; both Class objects are resolved once and kept in
			// the static fields.
			Class	types[]= new Class[] { mapClass != null ? mapClass : (mapClass= classForName("java.util.Map")) };

			//REFLECTION METHOD
			Method m= (virtualMachineClass != null ? virtualMachineClass : (virtualMachineClass= classForName("com.sun.jdi.VirtualMachine"))).getMethod("redefineClasses", types);

			m.invoke(machine, new Object[] { tmpTab });

			DebuggerPlugin.This().redefineAllBreakpoints();
			}

		catch (Throwable e)
			{
			Throwable ex= e;

			// Reflection wraps exceptions of the target call, so the cause is unwrapped; a VM that
			// cannot redefine then reports its UnsupportedOperationException rather than
			// InvocationTargetException.
			if (ex instanceof InvocationTargetException)
				ex= ((InvocationTargetException) ex).getTargetException();

			ex.printStackTrace(Tracer.This);
			return ex.getClass().getName() + ":" + ex.getMessage();
			}

		return null;
		}

	/**
	 * Finds a top-level (depth 1) item by variable name, searching the locals list before the this
	 * list, so a local hides a field of the same name; returns null when neither list shows it at
	 * top level.
	 */
	public DebuggerItem getDebugItem(String var)
		{

		// IN LOCALS OR THIS ?
		Vector	v= localList.getList();

		for (int	n= 0; n < v.size(); n++)
			{
			if (v.elementAt(n) instanceof DebuggerItem)
				{
				if (((DebuggerItem) v.elementAt(n)).getDepth() == 1 && ((DebuggerItem) v.elementAt(n)).getVarName().equals(var))
					return (DebuggerItem) v.elementAt(n);
				}
			}

		// NOT FOUND , TRY THIS
		v= thisList.getList();

		for (int n= 0; n < v.size(); n++)
			{
			if (v.elementAt(n) instanceof DebuggerItem)
				{
				if (((DebuggerItem) v.elementAt(n)).getDepth() == 1 && ((DebuggerItem) v.elementAt(n)).getVarName().equals(var))
					return (DebuggerItem) v.elementAt(n);
				}
			}

		return null;
		}

	/**
	 * Same search as getDebugItem, but returns the item's display string, or null when the name is
	 * not shown at top level.
	 */
	public String evaluateVar(String var)
		{

		// IN LOCALS OR THIS ?
		Vector	v= localList.getList();

		for (int	n= 0; n < v.size(); n++)
			{
			if (v.elementAt(n) instanceof DebuggerItem)
				{
				if (((DebuggerItem) v.elementAt(n)).getDepth() == 1 && ((DebuggerItem) v.elementAt(n)).getVarName().equals(var))
					return ((DebuggerItem) v.elementAt(n)).getDisplayString();
				}
			}

		// NOT FOUND , TRY THIS
		v= thisList.getList();

		for (int n= 0; n < v.size(); n++)
			{
			if (v.elementAt(n) instanceof DebuggerItem)
				{
				if (((DebuggerItem) v.elementAt(n)).getDepth() == 1 && ((DebuggerItem) v.elementAt(n)).getVarName().equals(var))
					return ((DebuggerItem) v.elementAt(n)).getDisplayString();
				}
			}

		return null;
		}

	public void initGui()
		{
		new DebuggerMainPanelGUI().createGui(this);
		}

	/**
	 * Runs after the constructor has added the tabs: it moves the eval and watch panels out of the
	 * tab pane into evalSplit, copies their buttons and lists into fields, and takes the left and
	 * right lists of each two-list panel.
	 */
	public void pastInitGUI()
		{
		tabbedPane.remove(evalPanel);
		tabbedPane.remove(watchPanel);
		EditApp.AdjustSplitPane(evalSplit);
		evalSplit.setLeftComponent(watchPanel);
		evalSplit.setRightComponent(evalPanel);
		remWatchButton= watchPanel.remWatchButton;
		addWatchButton= watchPanel.addWatchButton;
		watchList= watchPanel.watchList;
		remEvalButton= evalPanel.remEvalButton;
		clearEvalBtn= evalPanel.clearEvalBtn;
		evalTree= evalPanel.evalTree;
		printPanel.setFont(new Font(JXEOptions.Monospaced, Font.PLAIN, JXEOptions.FontSize));
		threadList= threadDBLList.getLeftList();
		stackList= threadDBLList.getRightList();
		thisList= currentDBLList.getRightList();
		localList= currentDBLList.getLeftList();
		monitorList= monitorDBLList.getLeftList();
		monitorStackList= monitorDBLList.getRightList();
		threadList.setTree(true);
		evalTree.setTree(true);
		// Event targets are given as method names in strings, so the action methods further down
		// must keep these names.
		threadList.binder().addTarget(this, "actionThreadSel");
		threadList.binderDoubleClick().addTarget(this, "actionThreadFrameSel");
		monitorList.binder().addTarget(this, "actionMonitorThreadSel");
		monitorList.binderDoubleClick().addTarget(this, "actionMonitorThreadFrameSel");
		threadDBLList.getSplitPane().setDividerLocation(350);
		currentDBLList.getSplitPane().setDividerLocation(350);
		monitorDBLList.getSplitPane().setDividerLocation(350);

		// BREAKPOINTLIST
		breakPointsList.addTarget(this, "actionBreakPointSel");
		breakPointsList.binderDoubleClick().addTarget(this, "actionBreakPointDoubleSel");
		removeBPBtn.setEnabled(false);

		// Each JEBasicService is registered in EditApp.ServReg under a group name, "Step" or
		// "Debug"; canProcess gates it on state, so stepping entries are only offered while halted
		// at ATBREAKPOINT.
		INCService	ser= new JEBasicService("Step", "Step Over", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				return state == ATBREAKPOINT;
				}

			public void doProcess(Object selection, Object selector)
				{
				try
					{
					stepOver();
					}

				catch (Exception ex)
					{
					processException("Step Over", ex);
					}
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);
		ser= new JEBasicService("Step", "Step Out", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				return state == ATBREAKPOINT;
				}

			public void doProcess(Object selection, Object selector)
				{
				try
					{
					stepOut();
					}

				catch (Exception ex)
					{
					processException("Step Out", ex);
					}
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);
		ser= new JEBasicService("Step", "Show Current Execution Line", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				return state == ATBREAKPOINT;
				}

			public void doProcess(Object selection, Object selector)
				{
				try
					{
					showCurrentExecLine();
					}

				catch (Exception ex)
					{
					processException("Show Current Execution Line", ex);
					}
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);

		// adding global services !
		ser= new JEBasicService("Debug", "Show Breakpoint List", 101)
				{
				public boolean canProcess(Object selection, Object selector)
					{
					return true;
					}

				public void doProcess(Object selection, Object selector)
					{
					// Shows the compile area and the Debugger tab before selecting the breakpoint
					// tab inside it.
					EditFrame.Host().showCompilePanel(true);
					JEBatchHostFrame.This().showTab("Debugger");
					tabbedPane.setSelectedTab("BreakPoints");
					}
				};

		EditApp.ServReg.addService(ser);

		ser= new JEBasicService("Step", "Step Into", 101)
		{
		public boolean canProcess(Object selection, Object selector)
			{
			return state == ATBREAKPOINT;
			}

		public void doProcess(Object selection, Object selector)
			{
			try
				{
				stepInto();
				}

			catch (Exception ex)
				{
				processException("Step Into", ex);
				}
			}

		public boolean isDynamic()
			{
			return true;
			}
		};
		EditApp.ServReg.addService(ser);

		ser= new JEBasicService("Step", "Evaluate in Debugger", 101)
		{
		public boolean canProcess(Object selection, Object selector)
			{
			// Needs a halted thread, since evaluation uses frame 0 of currentDebugThread; a
			// String, a document with a selection or a DebuggerItem counts as something to
			// evaluate.
			return state == ATBREAKPOINT && isEval(selection, selector);
			}

		private boolean isEval(Object sel, Object selector)
			{
			if (sel instanceof String)
				return true;

			if (sel instanceof TextDocument && ((TextDocument) sel).hasSelection())
				return true;

			if (sel instanceof DebuggerItem)
				return true;

			return false;
			}

		public void doProcess(Object selection, Object selector)
			{
			try
				{
				// The editor offers its selected text before its document; both run in that document,
				// with the locals, fields and this of the stopped frame.
				EditFrame					ef= EditFrame.Host().getCurrentEditFrame();
				TextDocument				doc= selection instanceof TextDocument ? (TextDocument) selection : (ef != null && selection.equals(ef.getDocument().getSelectionAsString()) ? ef.getDocument() : null);
				String						strSelect= doc != null ? doc.getSelectionAsString() : selection.toString();

				// The interpreter is bound to the current machine on every call, before anything
				// is evaluated.
				RemoteInterpreter.interpreter.initRemoteInterpreter(machine);

				// A document selection is interpreted against the name-to-value map of frame 0
				// from getAllVars; any other selection is evaluated as text directly on the
				// current thread.
				Value	val= doc != null ? (Value) RemoteInterpreter.interpreter.interpretSelection(getAllVars(currentDebugThread.frame(0)), doc, currentDebugThread, machine) : RemoteInterpreter.interpreter.evaluate(strSelect, currentDebugThread);

				// A null result adds nothing to the tree; the user is only asked for a valid name.
				if (val == null)
					{
					Confirm.ModalMsg("Couldn't Evaluate", "Please select a valid varname");
					}

				else
					{
					// Newest results go to the top of the eval tree, labeled with the evaluated
					// text in brackets, e.g. "[count]".
					evalTree.insertItemRepaintingAt(0, new EvalResultNode("[" + strSelect + "]", val));
					}

				tabbedPane.setSelectedTab("Watch");
				// Both on success and in the catch below, the Watch tab is shown and all lists are
				// rebuilt and enabled again.
				updateState();
				enableGui(true);
				}

			catch (Exception ex)
				{
				ex.printStackTrace();

				try
					{
					tabbedPane.setSelectedTab("Watch");
					updateState();
					enableGui(true);
					}

				catch (Exception ex1)
					{
					ex1.printStackTrace();
					}
				}
			}

		public boolean isDynamic()
			{
			return true;
			}
		};
		EditApp.ServReg.addService(ser);

		ser= new JEBasicService("Step", "Open Collection as Object[]", 101)
		{
		public boolean canProcess(Object selection, Object selector)
			{
			boolean res= (state == ATBREAKPOINT && (selection instanceof DebuggerItem || (selection instanceof TextDocument && ((TextDocument) selection).hasSelection())));
			return (state == ATBREAKPOINT && (selection instanceof DebuggerItem || (selection instanceof TextDocument && ((TextDocument) selection).hasSelection())));
			}

		public void doProcess(Object selection, Object selector)
			{
			try
				{
				Value	val= null;

				RemoteInterpreter.interpreter.initRemoteInterpreter(machine);

				// Selected text is looked up as a plain key in the frame's field and local map, so
				// only a single name matches; a DebuggerItem supplies its value directly.
				if (selection instanceof TextDocument)
					val= (Value) getAllVars(currentDebugThread.frame(0)).get(((TextDocument) selection).getSelectedString()); else if (selection instanceof DebuggerItem)
					val= ((DebuggerItem) selection).getValue();

				if (val != null)
					{
					// A null view means the interpreter could not present the value as an array of
					// its elements.
					Value	res= (Value) RemoteInterpreter.interpreter.getCollectionView(val, currentDebugThread);

					if (res == null)
						{
						Confirm.ModalMsg("Could not Evaluate", "Please select a valid varname [subtype of Collection!]");
						return;
						}

					String	evnam= "failure";

					if (selection instanceof TextDocument)
						evnam= ((TextDocument) selection).getSelectedString(); else if (selection instanceof DebuggerItem)
							evnam= ((DebuggerItem) selection).getVarName();

					// Long names are cut for the label: "myLongListName" (14 characters) becomes
					// "myLongListNa..".
					if (evnam.length() > 12)
						evnam= evnam.substring(0, 12) + "..";

					evalTree.insertItemRepaintingAt(0, new EvalResultNode("[as Object[] '" + evnam + "']", res));
					}

				else
					Confirm.ModalMsg("Could not Evaluate", "Please select a valid varname [subtype of Collection!]");
				}

			catch (Exception ex)
				{
				ex.printStackTrace();
				}

			finally
				{
				// The finally block also runs after the early return for a non-collection, so the
				// Watch tab is shown and the lists are refreshed in every case.
				try
					{
					tabbedPane.setSelectedTab("Watch");
					updateState();
					enableGui(true);
					}

				catch (Exception ex)
					{
					ex.printStackTrace();
					}
				}
			}
		};

		EditApp.ServReg.addService(ser);
		ser= new JEBasicService("Debug", "Stop Debugging", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				// Offered whenever a session exists, including STARTING and BREAKED.
				return state != STOPPED;
				}

			public void doProcess(Object selection, Object selector)
				{
				stopDebugger();
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);
		ser= new JEBasicService("Step", "Break", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				// Only a running VM can be broken into; a halted one is already suspended.
				return state == RUNNING;
				}

			public void doProcess(Object selection, Object selector)
				{
				breakDebugger();
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);
		ser= new JEBasicService("Step", "Run To Caret", 101)
			{
			public boolean canProcess(Object selection, Object selector)
				{
				return state == ATBREAKPOINT && selection instanceof TextDocument;
				}

			public void doProcess(Object selection, Object selector)
				{
				// canProcess has made sure the selection is a TextDocument while halted.
				TextDocument doc= (TextDocument) selection;

				// Any earlier run-to-caret breakpoint is removed first, so at most one temporary
				// breakpoint exists; the next breakpoint or step halt removes this one, wherever
				// that halt happens.
				clearRunToCursor();
				DebuggerPlugin.This().setBreakpoint(doc.cY(), doc.getFile(), true);
				runToCursorLine= doc.cY();
				runToCursorDoc= doc;
				continueExecution();
				}

			public boolean isDynamic()
				{
				return true;
				}
			};

		EditApp.ServReg.addService(ser);

		ser= new JEBasicService("Step", "Add Watch", 101)
		{
		public boolean canProcess(Object selection, Object selector)
			{
			// Works without a session: any String selection is added as a watch node after the
			// Debugger panel and its Watch tab are shown.
			return selection instanceof String;
			}

		public void doProcess(Object selection, Object selector)
			{
			JEBatchHostFrame.This().addPanel("Debugger", DebuggerMainPanel.this, true, NCApplication.GetImage("/images/menus/Debug (Continue).gif"));
			JEBatchHostFrame.This().showTab("Debugger");
			tabbedPane.setSelectedTab("Watch");
			watchList.addItemRepainting(new WatchNode((String) selection));
			}

		public boolean isDynamic()
			{
			return true;
			}
		};
		EditApp.ServReg.addService(ser);
		watchList.binder().addTarget(this, "actionWatchListSel");
		evalTree.binder().addTarget(this, "actionEvalListSel");
		// Called once with nulls to set the initial enabled state of both remove buttons, since
		// nothing is selected yet.
		actionWatchListSel(null, null);
		actionEvalListSel(null, null);
		printPanel.binder().addTarget(this, "actionOutputClick");
		// These lists get the whole service registry here; the constructor afterwards narrows four
		// of them to "Step" services.
		evalTree.setPopUpGetter(EditApp.ServReg);
		localList.setPopUpGetter(EditApp.ServReg);
		monitorStackList.setPopUpGetter(EditApp.ServReg);
		stackList.setPopUpGetter(EditApp.ServReg);
		thisList.setPopUpGetter(EditApp.ServReg);
		watchList.setPopUpGetter(EditApp.ServReg);
		}

	public int getState()
		{
		return state;
		}

	/**
	 * Passes the clicked output line to DocumentPosition.ExtractFromStackTrace and opens the file
	 * it names; a line it cannot turn into a position gives null and is ignored.
	 */
	public Object actionOutputClick(Object sen, Object arg)
		{
		Object					s= printPanel.getSelectedObject();

		if (s == null)
			return null;

		DocumentPosition	dp= DocumentPosition.ExtractFromStackTrace(EditApp.App, s.toString(), 0, File.separator);

		if (dp != null)
			{
			// The position's lines are lowered by one to the editor's zero-based numbering, the
			// same shift showLocation applies to halts.
			dp.line--;
			dp.lineEnd--;
			dp.path=EditApp.App.normalizePath (dp.path);
			EditApp.App.openEditorOrShow(dp);
			}

		return null;
		}

	/**
	 * Removes the temporary run-to-caret breakpoint, if one exists, through DebuggerPlugin, the
	 * same path that set it.
	 */
	void clearRunToCursor()
		{
		if (runToCursorDoc != null)
			{
			DebuggerPlugin.This().setBreakpoint(runToCursorLine, runToCursorDoc.getFile(), false);
			runToCursorDoc= null;
			}
		}

	// HALTS EXECUTION
	public void breakDebugger()
		{
		try
			{
			// Suspends every thread; a failure is only printed, so the state still switches to
			// BREAKED.
			machine.suspend();
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		setState(BREAKED);

		try
			{
			// No thread hit a breakpoint, so the current thread is cleared and updateState shows
			// threads, watches and monitors but no locals or this.
			currentDebugThread= null;
			updateState();
			}

		catch (Exception ex)
			{
			processException("suspend", ex);
			}
		}

	public Object actionEvalListSel(Object arg, Object sen)
		{
		// Only top-level eval results can be removed, since nested rows are parts of a result.
		remEvalButton.setEnabled(evalTree.getSelectedItem() != null && evalTree.getSelectedItem().getDepth() == 1);
		return null;
		}

	public Object actionWatchListSel(Object arg, Object sen)
		{
		remWatchButton.setEnabled(watchList.getSelectedItem() != null && watchList.getSelectedItem().getDepth() == 1);
		return null;
		}

	// PATH FINDER !
	public void setSourcePath(String sp)
		{
		// Splits at the platform path separator, ';' on Windows and ':' elsewhere, each part
		// becoming one root; the previous roots are discarded.
		Vector	v=NCStringUtilities.SplitSeparatedString(File.pathSeparator, sp);
		sourcePath.setSize(0);

		for (int n= 0; n < v.size(); n++)
			sourcePath.add(new File(v.elementAt(n).toString()));
		}

	/**
	 * Searches the source roots for a relative path such as "a/b/Main.java" and returns the first
	 * existing file, or null.
	 */
	public File locateFile(String packFinamDotJava)
		{
		return locateFile(packFinamDotJava, null);
		}

	/**
	 * match, when given, needs at least one slot; only the first stage writes the matching root
	 * into match[0], which checkForJSPBreakPoint uses to cut the root off the found path.
	 */
	public File locateFile(String packFinamDotJava, File match[])
		{
		Tracer.This.println("LOCATEFILE:" + packFinamDotJava);

		for (int n= 0; n < sourcePath.size(); n++)
			{
			File f= new File((File) sourcePath.elementAt(n), packFinamDotJava);

			Tracer.This.println("LOOKUP:" + f.getAbsolutePath());
			Tracer.This.println(f.getAbsolutePath());

			if (f.exists())
				{
				if (match != null)
					match[0]= (File) sourcePath.elementAt(n);
				return f;
				}
			}

		// TRY PACKLESS SEARCH
		int i= packFinamDotJava.lastIndexOf(File.separatorChar);

		// Second stage, only for paths with a directory part: the bare name, "Main.java" in the
		// example, is tried directly under each root; a path without a separator gets neither this
		// nor the full scan.
		if (i >= 0)
			{
			packFinamDotJava= packFinamDotJava.substring(i + 1);

			for (int n= 0; n < sourcePath.size(); n++)
				{
				File f= new File((File) sourcePath.elementAt(n), packFinamDotJava);

				Tracer.This.println("LOOKUP:" + f.getAbsolutePath());
				Tracer.This.println(f.getAbsolutePath());

				if (f.exists())
					return f;
				}

			// FULL SCAN
			Tracer.This.println("LOOKUP: FULL SCAN !");

			// Last stage: the files DirIterator.DirContent lists for each root with the ".java"
			// filter are compared by bare name, and the first match is returned whatever directory
			// it sits in.
			for (int n= 0; n < sourcePath.size(); n++)
				{
				File f= (File) sourcePath.elementAt(n);

				Vector	v= DirIterator.DirContent(f, ".java");

				for (int ii= 0; ii < v.size(); ii++)
					{
					File fi= (File) v.get(ii);

					if (packFinamDotJava.equals(fi.getName()))
						return (fi);
					}
				}
			}

		return null;
		}

	/**
	 * Stops the output pump threads and drops all per-session references; setState(STOPPED) calls
	 * it, so machine is null from then on.
	 */
	void stopThreads()
		{
		if (outSuck != null)
			outSuck.stop();

		if (errSuck != null)
			errSuck.stop();

		outSuck= null;
		errSuck= null;
		classMap.clear();
		currentDebugThread= null;
		currentLoc= null;
		machine= null; // WE SHOULD WAIT FOR DEATH OF PROC
		proc= null;
		}

	public boolean isStopped()
		{
		return state == STOPPED;
		}

	/**
	 * setState passes false only for RUNNING; every other state enables the lists.
	 */
	public void enableGui(boolean b)
		{
		watchList.setEnabled(b);
		evalTree.setEnabled(b);
		threadList.setEnabled(b);
		localList.setEnabled(b);
		thisList.setEnabled(b);
		stackList.setEnabled(b);
		monitorList.setEnabled(b);
		monitorStackList.setEnabled(b);
		}

	/**
	 * Empties the eval, thread, variable and monitor lists; watch entries stay, and
	 * updateWatchList only drops their expanded children.
	 */
	void clearGUI()
		{
		new Hashtable(1000);
		new Hashtable(100);
		new Hashtable(100);
		new HashSet(100);
		evalTree.clear();
		threadList.clear();
		localList.clear();
		thisList.clear();
		stackList.clear();
		monitorList.clear();
		monitorStackList.clear();
		updateWatchList();
		}

	/**
	 * Queues a repaint of the lines around the last halt so its mark from getEditorMark
	 * disappears; when setState runs on the Swing thread, the queued repaint runs after the new
	 * state is stored. Multi-frame hosts repaint the whole document.
	 */
	void clearBreakHilight()
		{
		if (lastBPFile != null)
			{
			final TextDocument	doc= EditApp.App.findOpenFileNamed(lastBPFile);

			if (doc != null)
				{
				final int	finalLine= lastBPLineNumber;
				SwingUtilities.invokeLater(new Runnable()
					{
					public void run()
						{
						if (! (EditFrame.Host() instanceof MultiFrameEditorHost))
							doc.repaintLines(finalLine - 1, finalLine + 1);
						else
							doc.repaint();
						}
					});
				}
			}
		}

	/**
	 * Updates the status label, buttons and list enablement for newState and only then stores it,
	 * so code called inside the switch still sees the old state.
	 */
	void setState(int newState)
		{
		switch (newState)
			{
			case BREAKED:
				enableGui(true);
				statusLabel.setText("Breaked ");
				statusLabel.setBackground(Color.red);
				continueButton.setEnabled(true);
				stepButton.setEnabled(false);
				stepIntoButton.setEnabled(false);
				stepOutButton.setEnabled(false);
				clearBreakHilight();
				break;

			case STARTING:
				statusLabel.setText("Starting ..");
				statusLabel.setBackground(Color.yellow);
				continueButton.setEnabled(false);
				stepButton.setEnabled(false);
				stepIntoButton.setEnabled(false);
				stepOutButton.setEnabled(false);
				clearBreakHilight();
				break;

			case STOPPED:
				// Clears the lists, stops the pump threads and nulls machine through stopThreads
				// before the buttons are reset.
				clearGUI();
				stopThreads();
				enableGui(true);
				statusLabel.setText("Stopped");
				statusLabel.setBackground(this.getBackground());
				continueButton.setEnabled(false);
				stepButton.setEnabled(false);
				stepIntoButton.setEnabled(false);
				stepOutButton.setEnabled(false);
				clearGUI();
				clearBreakHilight();
				break;

			case RUNNING:
				enableGui(false);
				statusLabel.setText("Running");
				statusLabel.setBackground(Color.green);
				continueButton.setEnabled(false);
				stepButton.setEnabled(false);
				stepIntoButton.setEnabled(false);
				stepOutButton.setEnabled(false);
				clearBreakHilight();
				break;

			case ATBREAKPOINT:
				{
				enableGui(true);

				// Fallback text for when source name or line cannot be read, e.g. a class compiled
				// without debug information; with full information the label reads like
				// "Main.java:42  run".
				String	loc= "missing debug information " + (currentLoc != null ? currentLoc.declaringType().name() : "");

				try
					{
					loc= (currentLoc != null ? currentLoc.sourceName() + ":" + currentLoc.lineNumber() + "  " + currentLoc.method().name() : "");
					}

				catch (Exception ex)
					{
					}

				statusLabel.setText("At Breakpoint -- " + loc);
				statusLabel.setBackground(Color.red);
				continueButton.setEnabled(true);
				stepButton.setEnabled(true);
				stepIntoButton.setEnabled(true);
				stepOutButton.setEnabled(true);
				break;
				}

			case ATEXCEPTION:
				enableGui(true);
				statusLabel.setText("At exception");
				statusLabel.setBackground(Color.red);
				continueButton.setEnabled(true);
				stepButton.setEnabled(true);
				stepIntoButton.setEnabled(true);
				stepOutButton.setEnabled(true);
				break;

			case WAITFORSTEP:
				enableGui(true);
				statusLabel.setText("Wait for step ..");
				statusLabel.setBackground(Color.yellow);
				continueButton.setEnabled(false);
				stepButton.setEnabled(false);
				stepIntoButton.setEnabled(false);
				stepOutButton.setEnabled(false);
				clearBreakHilight();
				break;
			}

		state= newState;
		}

	/**
	 * AbsentInformationException only adds a hint line about compiling with debug information; any
	 * other exception also brings the output tab to the front and prints its stack trace.
	 */
	public void processException(String hint, Exception ex)
		{
		if (ex instanceof AbsentInformationException)
			printPanel.addLine("MISSING DEBUG INFO, (Compile using -g):" + ex.getClass().getName() + ":" + ex.getMessage());
		else
			{
			printPanel.addLine("INTERNAL EXCEPTION " + ex.getClass().getName() + ":" + ex.getMessage());
			tabbedPane.setSelectedTab("DebuggerOutput");
			ex.printStackTrace();
			}
		}

	public void resetLoadedClasses()
		{
		debuggerClassLoader= null;
		}

	/**
	 * Returns the VirtualMachineManager of the JDI implementation loaded through
	 * debuggerClassLoader, or null after showing the exception to the user.
	 */
	public VirtualMachineManager getVMManager()
		{
		try
			{
			// The loader and the Bootstrap instance are built once and reused until
			// resetLoadedClasses clears the loader.
			if (debuggerClassLoader == null)
				{
				debuggerClassLoader= new DebuggerClassloader(EditApp.App.getLibraryRepository().getLibraryPath("tools"));

				Class dbg= debuggerClassLoader.loadClass("com.sun.jdi.Bootstrap");
				bootStrap= dbg.newInstance();
				Tracer.This.println("boot CLASSLOADER:" + bootStrap.getClass().getClassLoader());
				}

			//enforce usage of own classloader
			Method m= bootStrap.getClass().getMethod("virtualMachineManager",new Class[]{});
			return (VirtualMachineManager) m.invoke(bootStrap,new Object[]{});
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			Confirm.MsgException(ex);
			}
		return null;
		}

	/**
	 * Writes each connector argument with its value and value class to the tracer, for diagnostics
	 * while connecting.
	 */
	void dumpProps(Map map)
		{

		//DUMP
		for (Iterator iter= map.keySet().iterator(); iter.hasNext();)
			{
			Object key= iter.next();
			Tracer.This.println(key + " :" + map.get(key) + "  :" + map.get(key) + " : " + map.get(key).getClass().getName());
			}
		}

	/**
	 * Launches a new local VM; startRemoteDebugProcess instead lets the user choose and configure
	 * any connector.
	 */
	public void startDebugProcess(String javaHome,String wdir,String vmoptions, String mainClazz, String mainArgs)
		{
		startDebugProcess(javaHome,wdir,vmoptions, mainClazz,mainArgs,false);
		}

	public void startRemoteDebugProcess(String javaHome,String wdir,String vmoptions, String mainClazz, String mainArgs)
		{
		startDebugProcess(javaHome,wdir,vmoptions, mainClazz,mainArgs,true);
		}
	/**
	 * Order matters: old class filters, run-to-caret and UI are reset, the VM is obtained, thread
	 * and class-prepare requests are created, and only then is the event loop started, so no class
	 * loads unobserved.
	 */
	void startDebugProcess(String javaHome,String wdir,String vmoptions, String mainClazz, String mainArgs,boolean remote)
		{
		Tracer.This.println(vmoptions + "|" + mainClazz + "|" + mainArgs);

		EditFrame.Host().notifyViewSwitch("Debug");

		//CLASSFILTER
		filterSet.clear();

		String	mainLine= mainClazz + " " + mainArgs;
		clearRunToCursor();

		sourceNotFoundMecker= false;

		// A non-blank working directory is passed to the debuggee as system properties appended to
		// the VM options.
		if (wdir.trim().length()>0)
			{
			vmoptions +=
				" -Duser.dir="+wdir+
				" -Dnc.currdir="+wdir+
				" -Dnc.dllbase=" + VFile.ResolveName("#staticdata");
			}
			
		stopThreads();
		printPanel.clear();
		setState(STARTING);
		classMap= new Hashtable(500);
		
		VirtualMachineManager manager= getVMManager();

		
		// A leading "java " or "javaw " from a pasted command line is dropped, ignoring case:
		// "java -Xmx512m" becomes "-Xmx512m".
		if (vmoptions.toUpperCase().startsWith("JAVA "))
			vmoptions= vmoptions.substring(5);

		if (vmoptions.toUpperCase().startsWith("JAVAW "))
			vmoptions= vmoptions.substring(6);

		if (!remote)
			{
			// Attaching connectors are only traced; this branch always launches.
			List l= manager.attachingConnectors();

			for (int n= 0; n < l.size(); n++)
				{
				Tracer.This.println("ATTACHING CONNECTOR:        " + l.get(n).getClass().getName());
				dumpProps(((Connector) l.get(n)).defaultArguments());
				}

			l= manager.launchingConnectors();

			LaunchingConnector connector= null;

			// Every launching connector is traced with its default arguments while the loop picks
			// one.
			for (int n= 0; n < l.size(); n++)
				{
				// first launching connector that is not the raw one
				if (connector == null && l.get(n).getClass().getName().indexOf("Raw") < 0)
					connector= (LaunchingConnector) l.get(n);

				Tracer.This.println("CONNECTOR:        " + l.get(n).getClass().getName());
				dumpProps(((Connector) l.get(n)).defaultArguments());
				}

			Map									map= connector.defaultArguments();
			Connector.StringArgument			mainArg= (Connector.StringArgument) map.get("main");
			// The main argument receives class and arguments as one string, e.g. "a.b.Main -v".
			mainArg.setValue(mainLine);
			Connector.StringArgument			optionsArg= (Connector.StringArgument) map.get("options");
			optionsArg.setValue(vmoptions);
			Connector.StringArgument			homeArg= (Connector.StringArgument) map.get("home");

			if (javaHome != null)
				{
				homeArg.setValue(javaHome);
				}

			// With suspend true the debuggee starts halted; its start event set reaches the event
			// loop below, which resumes it only after the class-prepare requests exist, so early
			// classes still get their breakpoints.
			Connector.BooleanArgument	suspend= (Connector.BooleanArgument) map.get("suspend");
			suspend.setValue(true);

			
			try
				{
				machine= connector.launch(map);
				setState(RUNNING);
				}

			catch (Exception ex)
				{
				processException("launch", ex);
				return;
				}
			}
			
			else
				{
				// Remote mode: a modal DebuggerConnect dialog returns the chosen connector and its
				// arguments; a null connector means the user cancelled, and the session ends.
				JDialog d = new JDialog(EditApp.App.getMainWindow(),"Debugger Connect",true);
				DebuggerConnect con = new DebuggerConnect();
				
				d.getContentPane().add(con);
				
				con.setStartUpData(mainClazz, vmoptions, mainArgs, javaHome);
				con.setConnectors(manager.allConnectors());
				d.pack();
				JWidgetsUtil.CenterWindow(d);
				d.show();
				
				Connector connector=con.getResult();
				if (connector==null)
					{
					setState(STOPPED);
					return;
					}
				
				Map map=con.getResultMap();
				try
					{
					 // Depending on the connector kind, the VM is launched, attached to, or
					 // accepted when it connects.
					 if (connector instanceof LaunchingConnector)
						machine= ((LaunchingConnector)connector).launch(map);
					 else
					 if (connector instanceof AttachingConnector)
						machine= ((AttachingConnector)connector).attach(map);
					else
					if (connector instanceof ListeningConnector	)
						machine= ((ListeningConnector)connector).accept(map);						
					}

					catch (Exception ex)
						{
						processException("launch", ex);
						setState(STOPPED);
						return;
						}
					setState(RUNNING);
					
					// An attached VM may already have classes loaded, so breakpoints are applied
					// to them before it is resumed.
					listAllClasses ();
					machine.resume();
				}			
			Tracer.This.println(machine.description());

			
			// Thread start and death suspend nothing: a thread that an evaluation starts in the
			// debuggee at a breakpoint must run on, or the evaluation never returns.
			EventRequest	threadReq= machine.eventRequestManager().createThreadStartRequest();
			threadReq.setSuspendPolicy(EventRequest.SUSPEND_NONE);
			threadReq.enable();
			threadReq= machine.eventRequestManager().createThreadDeathRequest();
			threadReq.setSuspendPolicy(EventRequest.SUSPEND_NONE);
			threadReq.enable();

			// With CLASSFILTER set, class-prepare requests exist only for the patterns of known
			// breakpoints, which keeps event traffic low.
			if (!CLASSFILTER)
				machine.eventRequestManager().createClassPrepareRequest().enable(); else
					addAllBPFilters();

			// Event loop: remove() blocks until the next event set arrives, and each event goes to
			// its handler.
			Thread	t= new Thread()
				{
				public void run()
					{
					for (;; )
						{
						try
							{
							EventSet set= machine.eventQueue().remove();
							EventIterator	it= set.eventIterator();

							while (it.hasNext())
								{
								Event ev= it.next();

								if (ev instanceof BreakpointEvent)
									handleBreakpointEvent((BreakpointEvent) ev); else if (ev instanceof ClassPrepareEvent)
										handleClassPrepareEvent((ClassPrepareEvent) ev); else if (ev instanceof StepEvent)
											handleStepEvent((StepEvent) ev);
								}

							// a breakpoint or step leaves the VM suspended until the user goes on
							if (state != ATBREAKPOINT)
								set.resume();
							}

						catch (Exception ex)
							{
							// Any exception, such as the VMDisconnectedException after the
							// debuggee exits, ends the session and this loop.
							stopDebugger();
							return;
							}
						}
					}
				};

			t.start();
			// Null for attached or accepted VMs; then no output is captured.
			proc= machine.process();

			if (proc != null)
				{
				// Copies the debuggee's stdout line by line into the output panel until end of
				// stream or a read error.
				outSuck= new Thread()
					{
					public void run()
						{
						PrintStream	pw= doPanel.getStdOUT();
						BufferedReader	br= new BufferedReader(new InputStreamReader(proc.getInputStream()));

						for (;; )
							{
							try
								{
								String str= br.readLine();

								if (str == null)
									break;

								pw.println(str);
								}

							catch (Exception ex)
								{
								break;
								}
							}
						}
					};

				outSuck.start();
				// Same for stderr, into the panel's error stream.
				errSuck= new Thread()
					{
					public void run()
						{
						PrintStream	pw= doPanel.getStdERR();
						BufferedReader	br= new BufferedReader(new InputStreamReader(proc.getErrorStream()));

						for (;; )
							{
							try
								{
								String str= br.readLine();

								if (str == null)
									break;

								pw.println(str);
								}

							catch (Exception ex)
								{
								break;
								}
							}
						}
					};

				errSuck.start();
				}

			else
				printPanel.addLine("No output available (Remote Debugging or missing process handle)");
			}

	// ADDS BREAKPOINTS AS FILTERS, SO WE DON'T GET ALL THE NONSENSE
	void addAllBPFilters()
		{
		// Called after the VM exists, because addClazzFilter does nothing while STOPPED;
		// breakpoints set before the session get their filters only here.
		Enumeration	it= breakPoints.elements();

		while (it.hasMoreElements())
			{
			Vector v= (Vector) it.nextElement();

			for (int n= 0; n < v.size(); n++)
				{
				BreakPoint	p= (BreakPoint) v.elementAt(n);

				addClazzFilter(p);
				}
			}
		}

	/**
	 * Patterns already requested in this session, so the same pattern never gets a second
	 * class-prepare request; startDebugProcess empties it.
	 */
	HashSet	filterSet= new HashSet(31);

	void addCLFilterHashed(String filter)
		{
		if (!CLASSFILTER)
			return;

		if (filterSet.contains(filter))
			return;

		Tracer.This.println("############################# addingClassFilter:" + filter);

		filterSet.add(filter);

		// JDI accepts a class pattern with a leading or trailing '*', so "a.b.Main*" also covers
		// inner classes such as "a.b.Main$1".
		ClassPrepareRequest	clpreq= machine.eventRequestManager().createClassPrepareRequest();
		clpreq.addClassFilter(filter);
		clpreq.enable();
		}

	// FOR SPEEDING UP DEBUGGING ONLY/SIMPLE FILTER!
	void addClazzFilter(BreakPoint bp)
		{
		if (getState() == STOPPED)
			return;

		// All JSP breakpoints share one filter on the package of generated JSP classes.
		if (bp.getClazz().equals("JSP"))
			{
			addCLFilterHashed("org.apache.jsp.*");
			return;
			}

		try
			{
			String	pk= bp.getClazz();
			int		i= pk.lastIndexOf('.');

			// With a package, one filter per class the source index lists for the file: for
			// "a.b.Main" whose file declares Main and Helper, "a.b.Main*" and "a.b.Helper*"; with
			// no index entries, the whole package "a.b.*".
			if (i >= 0)
				{
				pk= pk.substring(0, i);

				// WE CAN ASK FOR CLASSES
				JArray arr= SourceBase.This().classDefinitionsIn(bp.getFile());

				if (arr != null && arr.size() > 0)
					{
					for (int n= 0; arr != null && n < arr.size(); n++)
						{
						IndexEntry	ie= (IndexEntry) arr.at(n);
						addCLFilterHashed(pk + "." + ie.realClassName() + "*");
						}
					}

				else
					{
					pk= pk + ".*";
					addCLFilterHashed(pk);
					}
				}

			else
				{
				// Default package: each indexed class name plus "*", or the breakpoint's class
				// name plus "*" when nothing is indexed.
				JArray arr= SourceBase.This().classDefinitionsIn(bp.getFile());

				if (arr != null && arr.size() > 0)
					{
					for (int n= 0; arr != null && n < arr.size(); n++)
						{
						IndexEntry	ie= (IndexEntry) arr.at(n);
						addCLFilterHashed(ie.realClassName() + "*");
						}
					}

				else
					addCLFilterHashed(pk + "*");
				}
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			processException("classPrepareEvent", ex);
			}
		}

	// ###################################### BREAKPOINTS

	public boolean canRedefine()
		{
		return false;
		}

	/**
	 * Records the breakpoint and, in a live session, sets its requests in classes already loaded;
	 * classes loaded later get them through handleClassPrepareEvent.
	 */
	public void addBreakPoint(BreakPoint bp)
		{
		addClazzFilter(bp);
		Tracer.This.println("DEBUGGER: BREAKPOINT ADDED:" + bp.getClazz());

		Vector v= (Vector) breakPoints.get(bp.getClazz());

		if (v == null)
			{
			v= new Vector(7);
			breakPoints.put(bp.getClazz(), v);
			}

		// Several breakpoints of one class share one Vector under the class name.
		v.add(bp);

		// RESCAN CLASSES && SET NEW BREAKPOINT
		if (getState() != STOPPED)
			listAllClasses();

		// classMap is read after the rescan, so classes the rescan just registered are included.
		HashSet cls= (HashSet) classMap.get(bp.getClazz());

		if (cls != null)
			{
			Tracer.This.println("ITERATING CLASSES:" + cls.size());

			for (Iterator it= cls.iterator(); it.hasNext(); )
				{
				ClassType	ct= (ClassType) it.next();
				Tracer.This.println("CHECKING CLASSTYPE:" + ct);
				checkForBreakPoint(ct);
				}
			}

		// A JSP breakpoint is mapped into every JSP class seen so far.
		if (bp.getClazz().equals("JSP"))
			{
			for (Iterator jspIt= jspClasses.iterator(); jspIt.hasNext(); )
				{
				ClassType	ct= (ClassType) jspIt.next();
				checkForJSPBreakPoint(ct);
				}

			return;
			}
		}

	/**
	 * Removes the breakpoint from breakPoints and deletes matching requests in the VM. Plain
	 * breakpoints match by one-based line (bp line + 1) and a type name starting with the class
	 * name, so inner classes are covered; JSP ones match through the keys in bpLocToJSP.
	 */
	public void removeBreakPoint(BreakPoint bp)
		{
		Tracer.This.println("REMOVING BREAKPOINT:" + bp);

		Vector v= (Vector) breakPoints.get(bp.getClazz());

		if (v == null)
			return;

		v.remove(bp);

		try
			{
			if (machine == null || classMap == null)
				return;

			if (bp.getClazz().equals("JSP"))
				{
				HashSet bpLocationsToRemove= new HashSet(29);

				// ASSEMBLE ITEM TO REMOVE BY ADDING ALL BPS FOR IT
				for (Iterator it= bpLocToJSP.keySet().iterator(); it.hasNext(); )
					{
					String		key= (String) it.next();
					BreakPoint	tbp= (BreakPoint) bpLocToJSP.get(key);

					if (tbp.equals(bp))
						bpLocationsToRemove.add(key);
					}

				// REMOVING all known positions in the JSP breakpointreqs
				List bprsOriginal= machine.eventRequestManager().breakpointRequests();
				// The requests are walked in a copy, so deleting them inside the loop does not
				// touch the list being iterated.
				ArrayList bprs = new ArrayList (bprsOriginal.size ());
				bprs.addAll (bprsOriginal);
				for (int n= 0; n < bprs.size(); n++)
					{
					BreakpointRequest bpr= (BreakpointRequest) bprs.get(n);

					// Keys have the form "typeName#jdiLine", as mapJSPBreakPointToGenBreakPoint
					// writes them.
					if (bpLocationsToRemove.contains(bpr.location().declaringType().name() + "#" + bpr.location().lineNumber()))
						{
						bpr.disable();
						machine.eventRequestManager().deleteEventRequest(bpr);
						}
					}

				return;
				}

			List bprsOriginal= machine.eventRequestManager().breakpointRequests();
			ArrayList bprs = new ArrayList (bprsOriginal.size ());
			bprs.addAll (bprsOriginal);
			for (int n= 0; n < bprs.size(); n++)
				{
				BreakpointRequest bpr= (BreakpointRequest) bprs.get(n);
				Tracer.This.println("TESTING:" + bpr.location().lineNumber() + " " + bpr.location().declaringType().name());

				if (bpr.location().lineNumber() == (bp.getLine() + 1) && bpr.location().declaringType().name().startsWith(bp.getClazz()))
					{
					bpr.disable();
					machine.eventRequestManager().deleteEventRequest(bpr);
					}
				}
			}

		catch (VMDisconnectedException vex)
			{
			// A disconnected VM ends the whole session.
			stopDebugger();
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		}

	/**
	 * Adds clsTyp to the set kept for majorClassName, creating the set on first use; a class
	 * reported twice is stored once.
	 */
	void putClassType(String majorClassName,ClassType clsTyp)
		{
		HashSet v= (HashSet) classMap.get(majorClassName);

		if (v == null)
			{
			v= new HashSet(7);
			classMap.put(majorClassName, v);
			}

		v.add(clsTyp);
		}

	/**
	 * Reads the generated Java source of a JSP class token by token, looking for marker comments
	 * that give the JSP file and its from/to line range; each JSP breakpoint inside such a range
	 * is placed on the matching generated line and recorded in bpLocToJSP.
	 */
	void mapJSPBreakPointToGenBreakPoint(File source, ClassType clsTyp, String relativeFile)
		{

		// SCAN FOR POSITION IN SOURCE
		TextDocument	doc= new TextDocument(source);
		DocumentStream	ds= new DocumentStream(doc, 0, 0);
		StringBuffer	curr= new StringBuffer(120);

		while (ds.readJavaToken(curr))
			{
			String	tok= curr.toString().trim();
			int		i= 0;

			if (tok.startsWith("//") && (i= tok.indexOf("begin [file=")) >= 0)
				{
				// The name starts 13 characters after the start of "begin [file=", which also
				// skips the opening quote, and ends at the next quote followed by a semicolon.
				String file= tok.substring(i + 13, tok.indexOf("\";", i + 16));

				// NEEDS TO BE RELATIVE (STRIP /'s)
				file= VFile.StripDoubleSeps(file, File.separatorChar).toString();
				file= file.replace('/', File.separatorChar);

				// Leading separators are removed so the name is relative.
				while (file.startsWith(File.separator))
					file= file.substring(1);

				i= tok.indexOf("from=(");

				// Only the line parts of from=(line,col) and to=(line,col) are used.
				String	line= tok.substring(i + 6, tok.indexOf(',', i + 6));
				i= tok.indexOf("to=(");

				String	lineTo= tok.substring(i + 4, tok.indexOf(',', i + 4));
				int		liFrom= Integer.parseInt(line);
				int		liTo= Integer.parseInt(lineTo);

				System.out.println("JSP File:" + file + " " + liFrom + " to " + liTo);

				Vector	jspBreakPoints= (Vector) breakPoints.get("JSP");

				for (int n= 0;jspBreakPoints != null && n < jspBreakPoints.size(); n++)
					{
					try
						{
						// Files are compared by lower-cased name without extension, and the
						// breakpoint line must lie within the marker's range.
						BreakPoint bp= (BreakPoint) jspBreakPoints.elementAt(n);
						Tracer.This.println("CHECK FILE:" + VFile.NameWithoutExtension(bp.getFile()) + " " + file.toLowerCase());

						// FILE REFERS TO BREAKPOINTS FILE
						if (VFile.NameWithoutExtension(bp.getFile().toLowerCase()).equals(VFile.NameWithoutExtension(file.toLowerCase())) && bp.getLine() >= liFrom && bp.getLine() <= liTo)
							{
							int actLine= (ds.posY() + 2) + (bp.getLine() - liFrom);

							// Disabled breakpoints get no request but are still recorded below, so
							// a later halt there maps back to the JSP file.
							if (bp.getEnabled())
								{
								setBP(actLine, clsTyp);
								}

							if (bpLocToJSP.put(clsTyp.name() + "#" + actLine, bp) == null)
								{
								bpLocToJSP.put(clsTyp.name() + "#" + actLine, bp);
								Tracer.This.println("PUT JSP BREAKPOINT:" + clsTyp.name() + "#" + actLine + " " + bp);
								}
							}
						}

					catch (Exception ex)
						{
						ex.printStackTrace();
						}
					}
				}

			curr.setLength(0);
			}
		}

	/**
	 * Only for classes under "org.apache.jsp.": finds their generated Java source, first by the
	 * class's source name and then by a path built from the class name, and maps JSP breakpoints
	 * into it.
	 */
	public void checkForJSPBreakPoint(ClassType clsTyp)
		{
		Tracer.This.println("CHECKFORJSPBREAKPOINT:" + clsTyp.name());

		String	clNameDotJava= clsTyp.name();

		if (!clNameDotJava.startsWith("org.apache.jsp."))
			return;

		// TEST IF A TRANSFORMED .JSP FILE EXISTS
		clNameDotJava= clNameDotJava.substring("org.apache.jsp.".length());
		// The remaining name becomes a relative path: "org.apache.jsp.admin.index_jsp" turns into
		// "admin/index_jsp.java" with the platform separator.
		clNameDotJava= clNameDotJava.replace('.', File.separatorChar);
		clNameDotJava= clNameDotJava.replace('/', File.separatorChar) + ".java";
		Tracer.This.println("clNameDotJava:" + clNameDotJava);

		File[]	match=new File[]{null};
		File f= null;

		try
			{
			Tracer.This.println("clNameDotJava getSource:" + clsTyp.sourceName());
			String s=clsTyp.sourceName();
			f= locateFile(s,match);
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		// NOT FOUND, TRY THE CLASS NAME
		if (f == null)
			f= locateFile(clNameDotJava,match);

		if (f == null)
			{
			int	ix= clNameDotJava.lastIndexOf(File.separatorChar);
			String	pureName= VFile.NameWithExtension(clNameDotJava);

			printPanel.addLine("[DEBUGGER] Unable to locate generated JSP-Java file (" + pureName + "). Check SourcePath.");
			}

		// The mapping needs match[0], the root in which locateFile found the file, and only its
		// first stage sets it.
		if (match[0]!=null)
			{	
			// WE HAVE THE GENERATED JAVA SOURCE FILE
			try
				{
				Tracer.This.println("Scanning for JSP position:" + f.getAbsolutePath());
				mapJSPBreakPointToGenBreakPoint(f, clsTyp,f.getAbsolutePath().substring (match[0].getAbsolutePath().length()));
				}
			catch (Exception ex)
				{
				ex.printStackTrace();
				}
			}
		}

	/**
	 * Registers clsTyp under its outer class name in classMap and sets requests for the enabled
	 * breakpoints stored under that name, turning each zero-based breakpoint line into JDI's
	 * one-based line.
	 */
	public void checkForBreakPoint(ClassType clsTyp)
		{

		// KICKS OUT VARIANTS OF CLASSES !
		String	name= clsTyp.name();
		String	majorClazzName= name;
		int		i= majorClazzName.indexOf("$");

		// Nested and anonymous classes go under the part before the first '$': "a.b.Main$1" is
		// filed as "a.b.Main".
		if (i >= 0)
			majorClazzName= majorClazzName.substring(0, i);

		else
			{
			String sourceName=null;
			try
			{
			 sourceName = clsTyp.sourceName();
			} 
			
			catch (AbsentInformationException ex)
			{
			 }
			catch (Exception ex)
			{
			ex.printStackTrace(Tracer.This);
			}
			
			
			if (sourceName!=null)
			{
			// The five characters of ".java" are cut, so "Main.java" gives "Main".
			sourceName=sourceName.substring (0,sourceName.length()-5);
			// CHECK ALL .Java -> PUBLIC TYPES // FALL BACK TO GUESS
			if ( !majorClazzName.endsWith("."+sourceName)  &&!majorClazzName.equals(sourceName))
				{
				// A top-level class declared in another class's file is filed under that file's
				// class: "a.b.Helper" in Main.java becomes "a.b.Main"; in the default package
				// "Helper" becomes ".Main" and then "Main".
				majorClazzName= majorClazzName.substring(0, Math.max(0, majorClazzName.lastIndexOf(".")));
				majorClazzName=majorClazzName+"."+sourceName;
				if (majorClazzName.charAt (0)=='.')
				{
				majorClazzName=majorClazzName.substring (1);
				}
				}
			}
			}

		// A missing source name is normal for classes built without debug information and is
		// ignored; other failures are reported.
		try
			{
			clsTyp.sourceName();
			}
		catch (AbsentInformationException ex)
			{
			}	
		catch (Exception ex)
			{
			processException("Absent Debug Info", ex);
			}
			

		//ADD ALWAYS CLASSES TO MAJOR CLASSMAP 	
		putClassType(majorClazzName,clsTyp);
		
		Vector v= (Vector) breakPoints.get(majorClazzName);

		if (v != null)
			{
			for (int n= 0; n < v.size(); n++)
				{
				BreakPoint	bp= (BreakPoint) v.elementAt(n);

				try
					{
					if (bp.getEnabled())
						{
						setBP(bp.getLine()+1, clsTyp);
						}
					}

				catch (Exception ex)
					{
					processException("set breakpoint", ex);
					}
				}
			}
		}

	/**
	 * Does nothing for classes not yet prepared; otherwise creates and enables a breakpoint
	 * request at each location JDI reports for the one-based line. A line with no code gives no
	 * locations, and errors are only traced.
	 */
	void setBP(int line, ClassType clsTyp) throws Exception
		{
		if (!clsTyp.isPrepared())
			return;

		try
			{
			List	locations= clsTyp.locationsOfLine(line);

			for (int nn= 0; locations != null && nn < locations.size(); nn++)
				{
				machine.eventRequestManager().createBreakpointRequest((Location) locations.get(nn)).enable();
				}
			}
		catch (Exception ex)
			{
			ex.printStackTrace(Tracer.This);
			}
		}

	// ###################################### BREAKPOINTS END
	void step(int type) throws Exception
		{
		Tracer.This.println("CREATING STEPREQUEST:" + type + " " + StepRequest.STEP_LINE);

		try
			{
			// One line-sized step in the given direction (over, into or out) on
			// currentDebugThread; all threads are suspended when it completes.
			StepRequest	step= machine.eventRequestManager().createStepRequest(currentDebugThread, StepRequest.STEP_LINE, type);

			// A count filter of 1 makes the request fire once; handleStepEvent deletes it as well.
			if (STEPCOUNTFILTER)
				step.addCountFilter(1);

			step.setSuspendPolicy(StepRequest.SUSPEND_ALL);
			step.enable();
			setState(WAITFORSTEP);
			}

		catch (DuplicateRequestException ex)
			{
			// JDI allows only one step request per thread; when one exists, the state still turns
			// to WAITFORSTEP and the VM resumes to complete it.
			ex.printStackTrace(Tracer.This);
			setState(WAITFORSTEP);
			}

		// Resumes the whole VM; the step event then halts it again.
		machine.resume();
		}

	public void stepOver() throws Exception
		{
		step(StepRequest.STEP_OVER);
		}

	public void stepInto() throws Exception
		{
		step(StepRequest.STEP_INTO);
		}

	public void stepOut() throws Exception
		{
		step(StepRequest.STEP_OUT);
		}

	/**
	 * RUNNING is set before resuming, so the event loop goes back to resuming ordinary event sets.
	 */
	public void continueExecution()
		{
		setState(RUNNING);
		machine.resume();
		}

	public void handleStepEvent(StepEvent ev)
		{
		// Any halt ends a pending run-to-caret, so its temporary breakpoint is removed.
		clearRunToCursor();
		currentLoc= ev.location();

		// The finished request is deleted so the next step can create a new one for this thread.
		machine.eventRequestManager().deleteEventRequest(ev.request());
		currentDebugThread= ev.thread();

		try
			{
			currentLoc= ev.location();
			updateState();
			}

		catch (Exception ex)
			{
			processException("handle step event", ex);
			}

		// Only now may the user step, continue or evaluate on the current thread.
		setState(ATBREAKPOINT);
		}

	/**
	 * Records the halting thread and location, refreshes all lists and shows the source; if the
	 * location is a mapped JSP line, the JSP file is also opened in the second editor with that
	 * line selected.
	 */
	public void handleBreakpointEvent(BreakpointEvent ev)
		{
		clearRunToCursor();
		currentLoc= ev.location();
		currentDebugThread= ev.thread();

		try
			{
			currentLoc= ev.location();
			updateState();

			// if JSP, Show Mapped File !!

			BreakPoint	bp= (BreakPoint) bpLocToJSP.get(ev.location().declaringType().name() + "#" + ev.location().lineNumber());

			// The JSP document is built from the breakpoint's file, and its line is centered and
			// selected later on the Swing thread.
			if (bp != null)
				{
				final TextDocument	doc= new TextDocument(new File(bp.getFile()));
				EditApp.App.jol.showSecondDoc(doc);
				SwingUtilities.invokeLater(new Runnable()
					{
					public void run()
						{
						doc.centerPosition(bp.getLine());
						doc.setSelection(0, bp.getLine(), 1024, bp.getLine());
						EditApp.SetLastSelectionProvider(EditApp.App.jol.getSecondEditor());
						}
					});
				}
			}

		catch (Exception ex)
			{
			processException("handleBreakpointEvent", ex);
			}

		// Set last, so the event loop leaves this event set suspended until the user continues or
		// steps.
		setState(ATBREAKPOINT);
		}

	/**
	 * Rebuilds the list from the visible locals of a frame while keeping expanded the nodes that
	 * were expanded before.
	 */
	void updateVarList(JListPanel list, StackFrame current)
		{
		Vector	expanded= list.getExpandedNodes(false);
		Vector	localsV= list.getList();
		localsV.setSize(0);

		try
			{
			List vals= current.visibleVariables();

			for (int n= 0; n < vals.size(); n++)
				localsV.addElement(new LocalVarItem((LocalVariable) vals.get(n), current));
			}

		catch (Exception ex)
			{
			processException("expanding list", ex);
			}

		// Nodes are re-expanded by display text; a node whose text changed since the last halt
		// stays collapsed.
		for (int n= 0; n < expanded.size(); n++)
			{
			String	s= (String) expanded.get(n);
			int		i= list.findString(s);

			if (i != -1)
				list.expandNodeAt(i);
			}

		list.repaint();
		}

	/**
	 * Reruns updateState, which opens the source of the current location again.
	 */
	void showCurrentExecLine()
		{
		try
			{
			updateState();
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		}

	// Map is Map<String,ObjectReference|value  >	
	public HashMap getAllVars(StackFrame current)
		{
		// Maps names to Values for the interpreter: "this_internal" to the this object, each field
		// of its type including inherited ones, then each visible local. Locals are put last, so a
		// local named like a field replaces the field's value; a static frame has no this and
		// gives only locals.
		HashMap res= new HashMap(20);

		try
			{
			ObjectReference ref= current.thisObject();

			if (ref != null)
				{
				res.put("this_internal", ref);

				List	fields= ref.referenceType().allFields();

				for (int n= 0; n < fields.size(); n++)
					{
					res.put(((Field) fields.get(n)).name(), ref.getValue((Field) fields.get(n)));
					}
				}
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		try
			{
			List vals= current.visibleVariables();

			for (int n= 0; n < vals.size(); n++)
				res.put(((LocalVariable) vals.get(n)).name(), current.getValue((LocalVariable) vals.get(n)));

			// On an exception the map built so far is returned.
			return res;
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		return res;
		}

	int	threadSel= -1;

	/**
	 * Refreshes every view from the suspended VM: threads, the locals and this of frame 0 of
	 * currentDebugThread, watches, the selected stack frame, monitors and eval results, then shows
	 * the current source line. machine must be set, and frame(0) requires the thread to be
	 * suspended.
	 */
	public void updateState() throws Exception
		{
		Tracer.This.println("============================== HALT ====================================");

		List		threads= machine.allThreads();
		Vector		expanded= threadList.getExpandedNodes(false);
		Vector		threadsV= threadList.getList();
		threadsV.setSize(0);
		threadSel= -1;

		for (int n= 0; n < threads.size(); n++)
			{
			// The current thread is matched by name and drawn with its own icon; its index is then
			// selected and expanded.
			if (currentDebugThread != null && ((ThreadReference) threads.get(n)).name().equals(currentDebugThread.name()))
				{
				threadsV.addElement(new ThreadItem((ThreadReference) threads.get(n))
					{
					Image myIm;

					public Image getImage()
						{
						if (myIm == null)
							myIm= NCApplication.GetImage("/images/actthread.gif");

						return myIm;
						}
					});
				threadSel= n;
				}

			else
				threadsV.addElement(new ThreadItem((ThreadReference) threads.get(n)));
			}

		if (threadSel != -1 && threadSel < threadList.listSize())
			{
			threadList.setSelectionIndex(threadSel);
			threadList.expandNodeAt(threadSel);
			}

		threadList.repaint();
		expanded= localList.getExpandedNodes(false);

		Vector		localsV= localList.getList();
		localsV.setSize(0);

		// Stays null when there is no current thread (after Break), and the locals and this blocks
		// are skipped.
		StackFrame	current= null;

		if (currentDebugThread != null)
			{
			current= currentDebugThread.frame(0);

			try
				{
				List vals= current.visibleVariables();

				for (int n= 0; n < vals.size(); n++)
					localsV.addElement(new LocalVarItem((LocalVariable) vals.get(n), current));
				}

			catch (Exception ex)
				{
				processException("expanding locals", ex);
				}

			for (int n= 0; n < expanded.size(); n++)
				{
				String	s= (String) expanded.get(n);
				int		i= localList.findString(s);

				if (i != -1)
					localList.expandNodeAt(i);
				}
			}

		localList.repaint();
		expanded= thisList.getExpandedNodes(false);

		Vector thisV= thisList.getList();
		thisV.setSize(0);

		if (currentDebugThread != null)
			{
			try
				{
				ObjectReference ref= current.thisObject();

				if (ref != null)
					{
					IListItem[]	cont= DebuggerItem.GetContent(ref);

					for (int	n= 0; n < cont.length; n++)
						thisV.addElement(cont[n]);
					}

				else
					Tracer.This.println("THIS == NULL");
				}

			catch (Exception ex)
				{
				processException("expanding thislist", ex);
				}

			for (int n= 0; n < expanded.size(); n++)
				{
				String	s= (String) expanded.get(n);
				int		i= thisList.findString(s);

				if (i != -1)
					thisList.expandNodeAt(i);
				}
			}

		thisList.repaint();
		updateWatchList();
		updateThreads();
		updateMonitorList();
		updateEvalList();

		if (currentDebugThread != null)
			{
			// When currentLoc is null, frame 0's location is used instead.
			Location actLocation= currentLoc;

			if (actLocation == null)
				actLocation= current.location();

			// The header names the thread and the type of this, or the source file name in a
			// static frame.
			currentDBLList.setText("Current locals of Thread '" + currentDebugThread.name() + "'    -     Current 'this':" + (current.thisObject() == null ? actLocation.sourceName() : current.thisObject().type().name()));
			showLocation(actLocation);
			}

		else
			currentDBLList.setText("No Current Thread (BREAK)'");
		}

	/**
	 * Groups threads by the monitors they own, one node per monitor keyed by the reference's
	 * toString with every owning thread added to it, then sorts the list and restores expanded
	 * nodes.
	 */
	void updateMonitorList()
		{
		try
			{
			Vector expanded= monitorList.getExpandedNodes(false);
			monitorList.clear();

			Hashtable	mon2Node= new Hashtable(31);

			List threads= machine.allThreads();

			for (int n= 0; n < threads.size(); n++)
				{
				try
					{
					ThreadReference ref= (ThreadReference) threads.get(n);
					List			locks= ref.ownedMonitors();

					for (int nn= 0; nn < locks.size(); nn++)
						{
						String lockString= ((ObjectReference) locks.get(nn)).toString();
						MonitorItem monItem= (MonitorItem) mon2Node.get(lockString);

						if (monItem == null)
							{
							monItem= new MonitorItem((ObjectReference) locks.get(nn));
							monitorList.addItem(monItem);
							mon2Node.put(lockString, monItem);
							}

						monItem.addThread(ref);
						}
					}

				catch (UnsupportedOperationException ex)
					{
					// The target VM cannot report owned monitors; both monitor lists are disabled
					// once, with a tooltip saying so.
					if (monitorList.isEnabled())
						{
						monitorList.setEnabled(false);
						monitorStackList.setEnabled(false);
						monitorList.setToolTipText("Operation not supported by target VM");
						monitorStackList.setToolTipText("Operation not supported by target VM");
						}
					}

				catch (Exception ex)
					{
					processException("monitorlist", ex);
					}
				}

			monitorList.sortByString();

			try
				{
				for (int n= 0; n < expanded.size(); n++)
					{
					String	s= (String) expanded.get(n);
					int		i= monitorList.findString(s);

					if (i != -1)
						monitorList.expandNodeAt(i);
					}
				}

			catch (Exception ex)
				{
				processException("expanding thislist", ex);
				}

			monitorList.repaint();
			updateMonitorThreadFrames();
			}

		catch (Exception ex)
			{
			processException("updateMonitorList()", ex);
			}
		}

	/**
	 * Removes every child row (depth above 1) and keeps the watch entries themselves, then
	 * re-expands those that were expanded before, matched by display text.
	 */
	void updateWatchList()
		{
		Vector expanded= watchList.getExpandedNodes(false);

		for (int n= 0; n < watchList.listSize(); n++)
			{
			if (watchList.at(n).getDepth() > 1)
				{
				watchList.remWithSelectionAt(n);
				// The index steps back because removing a row shifts the next one into position n.
				n--;
				}
			}

		try
			{
			for (int n= 0; n < expanded.size(); n++)
				{
				String	s= (String) expanded.get(n);
				int		i= watchList.findString(s);

				if (i != -1)
					watchList.expandNodeAt(i);
				}
			}

		catch (Exception ex)
			{
			processException("expanding thislist", ex);
			}

		watchList.repaint();
		}

	/**
	 * Same pruning and re-expansion for the eval results.
	 */
	void updateEvalList()
		{
		Vector expanded= evalTree.getExpandedNodes(false);

		for (int n= 0; n < evalTree.listSize(); n++)
			{
			if (evalTree.at(n).getDepth() > 1)
				{
				evalTree.remWithSelectionAt(n);
				n--;
				}
			}

		try
			{
			for (int n= 0; n < expanded.size(); n++)
				{
				String	s= (String) expanded.get(n);
				int		i= evalTree.findString(s);

				if (i != -1)
					evalTree.expandNodeAt(i);
				}
			}

		catch (Exception ex)
			{
			processException("expanding thislist", ex);
			}

		evalTree.repaint();
		}

	/**
	 * Set once the missing-source message has been shown, so it appears at most once per session;
	 * startDebugProcess clears it.
	 */
	boolean	sourceNotFoundMecker= false;

	/**
	 * Derives the relative source path of a location from its package and source file name, finds
	 * it with locateFile, stores it as lastBPFile with the zero-based line, opens it and centers
	 * that line.
	 */
	void showLocation(Location actLocation) throws Exception
		{
		String finam= null;

		try
			{
			finam= actLocation.declaringType().sourceName();
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}

		String	clazz= "";

		if (finam == null || finam.length() == 0)
			clazz= actLocation.declaringType().name(); else
				{
				// Same outer-class rule as checkForBreakPoint: type "a.b.Helper" in Main.java
				// gives "a.b.Main", so pack is "a.b" and file is "a/b/Main.java".
				clazz= actLocation.declaringType().name().substring(0, Math.max(0, actLocation.declaringType().name().lastIndexOf(".")));
				clazz= clazz + "." + finam.substring(0, finam.length() - 5);

				if (clazz.charAt(0) == '.')
					clazz= clazz.substring(1);

				Tracer.This.println("LOOKUP BP:" + clazz);
				}

		String	pack= clazz.substring(0, Math.max(0, clazz.lastIndexOf(".")));
		String	file= pack.replace('.', File.separatorChar) + File.separator + actLocation.sourceName();
		int		line= actLocation.lineNumber();
		Tracer.This.println("LINE:" + line);

		File	f= locateFile(file);

		if (f != null)
			{
			lastBPFile= f.getAbsolutePath();
			// JDI lines are one-based, the editor's zero-based.
			lastBPLineNumber= line - 1;
			EditApp.App.openEditorOrShow(f.getAbsolutePath());

			TextDocument	doc= EditApp.App.findOpenFileNamed(f.getAbsolutePath());

			if (doc != null)
				{
				final int	finalLine= line;
				SwingUtilities.invokeLater(new Runnable()
					{
					public void run()
						{
						if (! (EditFrame.Host() instanceof MultiFrameEditorHost))
							doc.repaintLines(finalLine - 1, finalLine + 1);
						else
							doc.repaint();
						doc.centerPosition(finalLine - 1);
						}
					});
				}

			else
				Tracer.This.println("COULD NOT FIND DOCUMENT:" + f.getAbsolutePath());
			}

		else
			{
			// Only the first miss of a session shows a dialog; later ones go to the tracer only.
			if (!sourceNotFoundMecker)
				{
				Confirm.ModalMsg((Window)this.getTopLevelAncestor (), "Source not found",new String[]{ 
				"The file " + file + " could not be located",
				"Please check the Sourcepath setting in",
				"'Workspace|Preference,Debug & Run'"});				
				sourceNotFoundMecker=true;
				}
			Tracer.This.println("FILE NOT FOUND == null :" + file);
			}
		}

	/**
	 * Fills the right-hand list with the variables of the stack frame selected in the thread tree;
	 * any other selection empties it.
	 */
	public void updateThreads()
		{
		StackframeItem	it;

		if (threadList.getSelectedItem() instanceof StackframeItem)
			{
			it= (StackframeItem) threadList.getSelectedItem();

			if (it == null)
				{
				stackList.clear();
				stackList.repaint();
				return;
				}

			updateVarList(stackList, it.frame);
			}

		else
			stackList.clear();

		stackList.repaint();
		}

	/**
	 * Same for the stack frame selected in the monitor tree.
	 */
	public void updateMonitorThreadFrames()
		{
		StackframeItem	it;

		if (monitorList.getSelectedItem() instanceof StackframeItem)
			{
			it= (StackframeItem) monitorList.getSelectedItem();

			if (it == null)
				{
				monitorStackList.clear();
				monitorStackList.repaint();
				return;
				}

			updateVarList(monitorStackList, it.frame);
			}

		else
			monitorStackList.clear();

		monitorStackList.repaint();
		}

	/**
	 * A double-click on a stack frame row opens the source at that frame's line.
	 */
	public Object actionThreadFrameSel(Object arg, Object sen)
		{
		StackframeItem	it;

		if (threadList.getSelectedItem() instanceof StackframeItem)
			{
			it= (StackframeItem) threadList.getSelectedItem();

			if (it != null)
				{
				StackFrame fr= it.frame;

				try
					{
					showLocation(fr.location());
					}

				catch (Exception ex)
					{
					processException("stackframesel", ex);
					}
				}
			}

		return null;
		}

	public Object actionMonitorThreadFrameSel(Object arg, Object sen)
		{
		StackframeItem	it;

		if (monitorList.getSelectedItem() instanceof StackframeItem)
			{
			it= (StackframeItem) monitorList.getSelectedItem();

			if (it != null)
				{
				StackFrame fr= it.frame;

				try
					{
					showLocation(fr.location());
					}

				catch (Exception ex)
					{
					processException("stackframesel", ex);
					}
				}
			}

		return null;
		}

	public Object actionThreadSel(Object arg, Object sen)
		{
		updateThreads();
		return null;
		}

	public Object actionMonitorThreadSel(Object arg, Object sen)
		{
		updateMonitorThreadFrames();
		return null;
		}

	long	classprepareTime= 0;
	int		clcount= 0;

	/**
	 * Names ending in "$jsp" or "_jsp" count as generated JSP classes: breakpoints are mapped into
	 * them and they are kept in jspClasses for later JSP breakpoints; every class then also goes
	 * through the plain check.
	 */
	void checkClassForBP(ClassType ct)
		{
		if (ct.name().endsWith("$jsp") || ct.name().endsWith("_jsp"))
			{
			checkForJSPBreakPoint(ct);
			jspClasses.add(ct);
			}

		checkForBreakPoint(ct);
		}

	/**
	 * Handles classes as they are prepared; only ClassType is handled, so interfaces and array
	 * types are skipped. The time spent is summed and traced every 100 classes.
	 */
	public void handleClassPrepareEvent(ClassPrepareEvent ev)
		{
		Tracer.This.println("######################### CLASSPREP:" + ev.referenceType().name());
		long tim= System.currentTimeMillis();

		try
			{
			if (ev.referenceType() instanceof ClassType)
				checkClassForBP((ClassType) ev.referenceType());
			}

		catch (Exception ex)
			{
			processException("handleClassPrepareEvent", ex);
			}

		classprepareTime += System.currentTimeMillis() - tim;
		clcount++;

		if (clcount % 100 == 0)
			Tracer.This.println("ACCUMULATED CLASSPREPARE:" + classprepareTime + " classes:" + clcount);
		}

	public Image getImageForBuilder(String imageName, String packageAsPath)
		{
		return ApplicationHelper.Singleton().getImage(this.getClass(), "images/" + imageName);
		}

	/**
	 * Runs checkForBreakPoint on every loaded class, registering it in classMap and setting
	 * requests for matching breakpoints.
	 */
	public void listAllClasses()
		{
		List l= machine.allClasses();
		Tracer.This.println("------------------------- loaded classes");

		for (int n= 0; n < l.size(); n++)
			{
			ReferenceType act= (ReferenceType) l.get(n);

			if (act instanceof ClassType)
				checkForBreakPoint((ClassType) act);
			}
		}

	/**
	 * Ends the session: destroys the process, exits the VM, forgets JSP mappings and hides the
	 * second editor; setState(STOPPED) then clears the lists and nulls machine.
	 */
	public void stopDebugger()
		{
		// The view switches back to editing only when a session was active, so a second call does
		// not switch again.
		if (getState() != STOPPED)
			{
			EditFrame.Host().notifyViewSwitch("Edit");
			}

		try
			{
			clearRunToCursor();

			if (proc != null)
				proc.destroy();

			if (machine != null)
				machine.exit(0);
			}

		catch (Exception ex)
			{
			ex.printStackTrace(Tracer.This);
			}

		finally
			{
			classMap.clear();
			proc= null;
			// JSP mappings get new tables, while breakPoints stays, so breakpoints carry over to
			// the next session.
			bpLocToJSP= new Hashtable(101);
			jspClasses= new HashSet(101);
			EditApp.App.jol.hideSecondDoc();
			}

		setState(STOPPED);
		EditApp.App.getMainWindow().repaint();
		// Cleared after the state change, so getEditorMark matches no line afterwards.
		lastBPLineNumber= -1;
		}

	public void windowOpened(WindowEvent e)
		{
		}

	public void windowIconified(WindowEvent e)
		{
		}

	public void windowDeiconified(WindowEvent e)
		{
		}

	public void windowDeactivated(WindowEvent e)
		{
		}

	public void windowClosing(WindowEvent e)
		{
		}

	public void windowClosed(WindowEvent e)
		{
		}

	public void windowActivated(WindowEvent e)
		{
		}

	public boolean showStatics()
		{
		return ! (hideStaticBox.isSelected());
		}

	/**
	 * Asks DebuggerPlugin to clear each listed breakpoint; passes repeat while entries remain, at
	 * most 20 times.
	 */
	public void clearAllBPBtn_actionPerformed(ActionEvent event)
		{
		for (int timeout= 0; breakPointsList.getList().size() != 0 && timeout < 20; timeout++)
			{
			Enumeration en= breakPointsList.getList().elements();

			while (en.hasMoreElements())
				{
				BreakPoint bp= (BreakPoint) en.nextElement();
				// Clearing goes through DebuggerPlugin, the same path the editor uses to toggle a
				// breakpoint.
				DebuggerPlugin.This().setBreakpoint(bp.getLine(), new File(bp.getFile()), false);
				}

			// LIST ENTRIES ARE REMOVED VIA LISTENER
			}

		EditFrame.Host().refreshDocumentFonts();
		}

	public void removeBPBtn_actionPerformed(ActionEvent event)
		{
		BreakPoint bp= (BreakPoint) breakPointsList.getSelectedItem();

		if (bp != null)
			{
			// LIST ENTRY IS REMOVED VIA LISTENER
			DebuggerPlugin.This().setBreakpoint(bp.getLine(), new File(bp.getFile()), false);
			}

		EditFrame.Host().refreshDocumentFonts();
		}

	public Object actionBreakPointSel(Object sen, Object arg)
		{
		removeBPBtn.setEnabled(breakPointsList.getSelectedItem() != null);
		return null;
		}

	/**
	 * Opens the breakpoint's file at its line on double-click.
	 */
	public Object actionBreakPointDoubleSel(Object sen, Object arg)
		{
		BreakPoint bp= (BreakPoint) breakPointsList.getSelectedItem();
		EditApp.App.openEditorOrShow(new DocumentPosition(bp.getFile(), bp.getLine(), 0, 0));
		return null;
		}

	/**
	 * Called when a breakpoint is toggled: updates the enabled flag of the matching list entry,
	 * found through BreakPoint equality, then adds or removes its requests in the VM.
	 */
	public void notifyBreakpointChanged(int line, File f, boolean enabled)
		{
		BreakPoint	bp= new BreakPoint(line, f);

		int			i= breakPointsList.getList().indexOf(bp);

		if (i >= 0)
			{
			BreakPoint	bp1= (BreakPoint) breakPointsList.getList().get(i);
			bp1.setEnabled(enabled);
			// Repaints from the changed entry's row onward.
			breakPointsList.repaintStartingAt(i, 2);
			}

		// ONLY REAL BPs changes will call removeBreakpoint (see DebuggerPlugin)
		if (enabled)
			addBreakPoint(bp); else
				removeBreakPoint(bp);
		}

	/**
	 * Adds a list entry only when no equal one is present.
	 */
	public void notifyBreakpointAdded(int line, File f)
		{
		BreakPoint bp= new BreakPoint(line, f);

		if (!breakPointsList.getList().contains(bp))
			breakPointsList.addItemRepainting(bp);
		}

	public void notifyBreakpointRemoved(int line, File f)
		{
		Tracer.This.println("AJRunDebug BREAKPOINT REMOVED:" + f + "," + line);
		BreakPoint	bp= new BreakPoint(line, f);

		// Loops while an equal entry remains, so duplicates are removed as well.
		while (breakPointsList.getList().contains(bp))
			breakPointsList.removeItem(bp);

		breakPointsList.repaint();
		}

	public void clearBtn_actionPerformed(ActionEvent event)
		{
		printPanel.clear();
		}

	public void openBtn_actionPerformed(ActionEvent event)
		{
		try
			{
			// The file name gets a random suffix from 0 to 499; the output rows are written as
			// display strings and the file is then opened in the editor.
			int cnt= (int) (Math.random() * 500.0);
			PrintStream out= new PrintStream(new FileOutputStream(new VFile("#process/outtmp" + cnt + ".txt")));
			Vector		v= printPanel.getList();

			for (int n= 0; n < v.size(); n++)
				out.println(((BasicListItem) v.elementAt(n)).getDisplayString());

			out.close();
			EditApp.App.openEditorOrShow(new VFile("#process/outtmp" + cnt + ".txt").getAbsolutePath());
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		}

	public void evalEvalBtn_actionPerformed(ActionEvent event)
		{
		}

	public void clearEvalBtn_actionPerformed(ActionEvent event)
		{
		evalTree.clear();
		}

	/**
	 * Removes the selected top-level result and then the rows after it of greater depth, its
	 * children, stopping at the next depth-1 row or at the end.
	 */
	public void remEvalButton_actionPerformed(ActionEvent event)
		{
		int i= evalTree.getSelectionIndex();

		if (i >= 0)
			{
			evalTree.remSelection();

			while (i < evalTree.listSize() && evalTree.at(i).getDepth() != 1)
				evalTree.remSelection();
			}
		}

	public void tabbedPane_stateChanged(ChangeEvent event)
		{
		// The repaint is queued so it runs after the tab switch has been processed.
		SwingUtilities.invokeLater(new Runnable()
			{
			public void run()
				{
				tabbedPane.repaint();
				}
			});
		}

	/**
	 * Same removal of a top-level entry and its child rows, for the watch list.
	 */
	public void remWatchButton_actionPerformed(ActionEvent event)
		{
		int i= watchList.getSelectionIndex();

		if (i >= 0)
			{
			watchList.remSelection();

			while (i < watchList.listSize() && watchList.at(i).getDepth() != 1)
				watchList.remSelection();
			}
		}

	public void addWatchButton_actionPerformed(ActionEvent event)
		{
		// A cancelled dialog returns null and adds nothing.
		String s= Confirm.GetText(EditApp.App.getMainWindow(), null, "Add Watch", new String[] { "Enter Variable Name" });

		if (s != null)
			watchList.addItemRepainting(new WatchNode(s));
		}

	/**
	 * Rebuilds all lists so that static fields are shown or hidden.
	 */
	public void hideStaticBox_itemStateChanged(ItemEvent event)
		{
		try
			{
			updateState();
			}

		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		}

	public void continueButton_actionPerformed(ActionEvent event)
		{
		continueExecution();
		}

	public void stepOutButton_actionPerformed(ActionEvent event)
		{
		try
			{
			stepOut();
			}

		catch (Exception ex)
			{
			processException("Step Out", ex);
			}
		}

	public void stepIntoButton_actionPerformed(ActionEvent event)
		{
		try
			{
			stepInto();
			}

		catch (Exception ex)
			{
			processException("Step Into", ex);
			}
		}

	public void stepButton_actionPerformed(ActionEvent event)
		{
		try
			{
			stepOver();
			}

		catch (Exception ex)
			{
			processException("Step Over", ex);
			}
		}

	/**
	 * Standalone entry point: shows the panel in a frame with one breakpoint set on a fixed test
	 * file.
	 */
	public static void main(String[] args)
		{
		JFrame					frame= new JFrame();
		DebuggerMainPanel	panel= new DebuggerMainPanel();
		BreakPoint	bp= new BreakPoint(23, new File("D:\\work\\anyj\\debugger\\source\\de\\netcomputing\\anyj\\debugger\\DebugTest.java"));
		panel.addBreakPoint(bp);

		frame.getContentPane().add("Center", panel);
		frame.addWindowListener(panel);
		frame.pack();
		frame.setBounds(0, 0, 700, 550);
		frame.setVisible(true);
		}

	}
