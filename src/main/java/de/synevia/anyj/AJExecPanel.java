/*
 * Runs the shell command typed in the text field and lists its output lines, then lets the user
 * jump from a line to a source position in the editor. startProcess clears the list when doClear
 * is set, disables the process button and hands the command and this panel to Executor.Exec,
 * keeping the returned process in current. Output reaches the list through printLine and
 * addMessage, and processTerminated re-enables the button and drops current. Clicking or
 * double-clicking a line runs listSelection, which parses it as compiler output or a stack trace;
 * selectNext walks the list to the next line that parses.
 */
package de.synevia.anyj;

import BriteZo.VFile;

import Jxe.JXEOptions;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IClassCreator;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

import alvatix.DocumentPosition;
import alvatix.IJEApplicationStub;

import synevia.tools.INCExtendedPrintout;

/**
 * Panel which runs an external process and lists its output
 */
public class AJExecPanel extends NCPanel implements INCExtendedPrintout {


public NCButton getProcessBtn() {
	return processBtn;
}

public NCButton getStopBtn() {
	return stopBtn;
}



	public AJExecPanel(IClassCreator classCreator) {
		super();
		initGui();
	}
	public AJExecPanel() {
		super();
		initGui();
	}

	/**
	 * The GUI builder creates and assigns the widget fields, and pastGuiInit dereferences them, so
	 * this order must stay.
	 */
	public void initGui() {
		new AJExecPanelGUI().createGui(this);
		pastGuiInit();
	}

	public NCButton clearBtn;

	public NCButton openBtn;

	public NCTreeBean listPanel;

	public NCTextField txtField;

	public NCButton optionsBtn;
	public NCButton stopBtn;
	public NCButton processBtn;

	protected String wdir;

	protected ByteArrayOutputStream out = new ByteArrayOutputStream(200);
	protected PrintStream pOut = new PrintStream(out);

	/**
	 * init Method for GUI
	 */
	protected void pastGuiInit() {
		optionsBtn.setVisible(false);
		init();
		// Single and double clicks share one handler, and Enter in the text field and the process
		// button both end in actionProcess.
		listPanel.binder().addTarget(this, "listSelection");
		listPanel.binderDoubleClick().addTarget(this, "listSelection");
		listPanel.setFont(
			new Font(JXEOptions.Monospaced, Font.PLAIN, JXEOptions.FontSize));
		txtField.addKeyListener(
			new KeyFilter(KeyEvent.VK_ENTER, this, "actionProcess"));
		if (processBtn != null)
			processBtn.addTarget(this, "actionProcess");
		stopBtn.addTarget(this, "actionStop");
		openBtn.addTarget(this, "actionOpenInEditor");
	}

	 /**
	  * Static, so the counter is shared by every panel and each export gets a new file name:
	  * outtmp1.txt, then outtmp2.txt and so on.
	  */
	 static int cnt = 0;
	public Object actionOpenInEditor(Object source, Object value) {
		try {

			cnt++;
			// Writes each list item's display string as one line into a file under #process and
			// opens that same path in the editor; any failure is only printed, and null is
			// returned either way.
			PrintStream out = new PrintStream(new FileOutputStream(new VFile("#process/outtmp"+ cnt + ".txt")));
			Vector list = listPanel.getList();
			for (int i = 0;i < list.size(); i++) {
				out.println(((BasicListItem)list.elementAt(i)).getDisplayString());
			}
			out.close();
			EditApp.App.openEditorOrShow(new VFile("#process/outtmp"+ cnt + ".txt").getAbsolutePath());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public java.awt.Image getImageForBuilder(
		String filename,
		String resourceDir) {
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + filename);
	}

	public void clearBtn_actionPerformed(java.awt.event.ActionEvent actionEvent) {
		listPanel.clear();
		return;
	}

	protected java.lang.Process current;
	public java.lang.Process getCurrent() {
		return current;
	}

	/**
	 * Kills a still-running process when the window closes, so it does not outlive the panel.
	 */
	public void frameClosing() {
		super.frameClosing();
		if (current != null)
			current.destroy();
		current = null;
	}

	public void refreshFont() {
		listPanel.setFont(
			new Font(JXEOptions.Monospaced, Font.PLAIN, JXEOptions.FontSize));
		listPanel.repaint();
	}

	public void setCommandText(String cmdText) {
		txtField.setText(cmdText);
	}

	public void setWdir(String wdir) {
		this.wdir = wdir;
	}

	public String getWdir() {
		return wdir;
	}

	public String getCommandText() {
		return txtField.getText();
	}
	/**
	 * Passing false means a process is running, so process is disabled and stop is enabled; true
	 * reverses both.
	 */
	public void setButtonState(boolean state) {
		processBtn.setEnabled(state);
		stopBtn.setEnabled(!state);
	}
	public void addMessage(String text) {
		addMessage(null, text);
	}
	int lineLength = 0;
	int lastSize = 0;
	boolean wrapLines = true;
	// Override this method if you do not want to display output as is (
	// e.g. because you want to ignore some lines)
	public void addMessage(java.awt.Image icon, String text) {
		// The wrap width in characters is the panel width divided by the pixel width of "A", minus
		// 4, never below 100. For example, a 1200 px panel with 8 px characters gives 150 - 4 =
		// 146, while an 800 px panel gives 96, which is raised to 100.
		if (lineLength == 0 || listPanel.getSize().width != lastSize) {
			lineLength = listPanel.getSize().width;
			int w = listPanel.getFontMetrics(listPanel.getFont()).stringWidth("A");
			lineLength = Math.max(100, lineLength/w - 4);
			lastSize = w;
		}
		// Long text is cut into chunks of lineLength characters; with lineLength 146, a 250
		// character line becomes one row of 146 and one of 104.
		if (wrapLines)
			while (text.length() > lineLength) {
				listPanel.addLine(icon, text.substring(0, lineLength));
				text = text.substring(lineLength);
			}
		listPanel.addLine(icon, text);
	}

	/**
	 * Adds the text as one line; with linkStyle set it is drawn as a link (warning and error lines).
	 */
	public void addMessage(java.awt.Image icon, String text, boolean linkStyle) {
		// Adds a timestamped line and skips the wrapping done by the two-argument overload.
		listPanel.addLineWithTimeStamp(icon, text, linkStyle);
	}

	public void setWrapLines(boolean wrap) {
		wrapLines = wrap;
	}

	public boolean getWrapLines() {
		return wrapLines;
	}
	/**
	 * Implementation of the INCPrintOut interface: accept a line of output
	 */
	public void printLine(String line) {
		addMessage(line);
	}

	public void printLine(java.awt.Image clue, String line) {
		addMessage(clue, line);
	}

	public void setDoClear(boolean val) {
		doClear = val;
	}

	public boolean getDoClear() {
		return doClear;
	}
	protected boolean doClear = true;
	public void startProcess() {
		if (doClear) {
			listPanel.clear();
		}
		setButtonState(false);
		try {
			// When starting fails, the buttons are restored and a non-modal message points the
			// user to the PATH settings.
			current =
				synevia.tools.Executor.Exec(getCommandText(), "", this);
		} catch (Exception ex) {
			ex.printStackTrace();
			setButtonState(true);
			de.synevia.anyj.jwidgets.Confirm.UnModalMsg(
				(java.awt.Window) getFrame(),
				"Error starting Process",
				new String[] {
					"An error occured while starting",
					"an external Process.",
					"Check your PATH environment variable",
					"and/or your preferences path settings" }
			);
		}
	}
	public void processTerminated(int exitCode) {
		setButtonState(true);
		current = null;
	}
	public void process() {
		// Refuses to start while a process is held in current or the process button is disabled,
		// so a second Enter press cannot launch a second run.
		if (current != null || !processBtn.isEnabled())
			return;
		startProcess();
	}
	public Object actionProcess(Object source, Object value) {
		process();
		return null;
	}
	public Object actionStop(Object sender, Object params) {
		// The buttons are reset even when no process is held, and current is cleared only after
		// destroy returns normally.
		processBtn.setEnabled(true);
		stopBtn.setEnabled(false);
		if (current != null)
			try {
				Tracer.This.println("destroying process");

				current.destroy();
				current = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return null;
	}

	/**
	 * This value is passed as the result length to every DocumentPosition parser below; here it is
	 * always 0.
	 */
	protected int resultLength() {
		return 0;
	}

	public void printStream(ByteArrayOutputStream out) {
		// Decodes the buffer with the platform default charset and feeds it line by line through
		// addMessage, so wrapping applies.
		BufferedReader rd =
			new BufferedReader(
				new InputStreamReader(
					new ByteArrayInputStream(out.toByteArray())));
		try {
			String line = "";
			while ((line = rd.readLine()) != null)
				addMessage(line);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Object listSelection(Object sender, Object value) {
		return listSingleSelection(sender, value);
	}
	public void selectNext() {
		selectNext(1);
	}
	public void selectPrev() {
		selectNext(-1);
	}
	public void selectNext(int direction) {
		selectNext(direction, listPanel);
	}
	/**
	 * Starts at the current selection and steps by direction, for example from index 3 with
	 * direction 1 it checks 4, 5 and so on. It returns silently at either end, and only javac and
	 * jvc formats are tried here.
	 */
	public void selectNext(int direction, NCTreeBean listPanel) {
		if (listPanel.listSize() <= 0)
			return;
		DocumentPosition pos = null;
		int i = listPanel.getSelectionIndex();
		String line = "";
		while (true) {
			i += direction;
			if (i < 0 || i >= listPanel.listSize())
				return;
			Object obj = listPanel.at(i);
			if (obj instanceof BasicListItem)
				line = ((BasicListItem)obj).getDisplayString();
			else
				line = obj.toString();
			Tracer.This.println("Checking for Error:" + line);
			pos =
				DocumentPosition.ExtractFromJavacOutput(
					(IJEApplicationStub) getApplication(),
					line,
					resultLength(),
					getWdir());
			if (pos != null)
				break;
			pos = extractFromJvcOutput(line, resultLength());
			if (pos != null)
				break;
		}
		if (pos != null) {
			// select line
			listPanel.setSelectionIndex(i);
			// The editor is opened with line numbers reduced by one and both columns set to 0, so
			// the whole line is targeted.
			pos.line--;
			pos.lineEnd--;
			pos.col = pos.colEnd = 0;
			((IJEApplicationStub) getApplication()).openEditorOrShow(pos);
			((IJEApplicationStub) getApplication()).setStatusLineIfOpen(
				pos.path,
				line);
		}
	}

	public DocumentPosition extractFromJvcOutput(String line, int resultLength) {
		return DocumentPosition.ExtractFromJvcOutput(
			(IJEApplicationStub) getApplication(),
			line,
			resultLength,
			getWdir());
	}


	/**
	 * Tries the javac, jvc and stack-trace formats in that order, and the first non-null result
	 * wins. It returns null when none match; otherwise it reduces both line numbers by one and
	 * normalizes the path.
	 */
	public DocumentPosition findPosFromString(String newSel) {
		String line = "";
		DocumentPosition pos = null;
		line = newSel;
		pos =
			DocumentPosition.ExtractFromJavacOutput(
				(IJEApplicationStub) getApplication(),
				line,
				resultLength(),
				getWdir());
		if (pos == null)
			pos = extractFromJvcOutput(line, resultLength());
		if (pos == null)
			pos =
				DocumentPosition.ExtractFromStackTrace(
					(IJEApplicationStub) getApplication(),
					newSel,
					resultLength(),
					getWdir());
		if (pos != null) {
			pos.line--;
			pos.lineEnd--;
			pos.path = EditApp.App.normalizePath(pos.path);
		}
		return pos;
	}

	public Object listSingleSelection(Object sender, Object value) {
		try {
			// The finally block restores the cursor even if parsing or opening the editor throws.
			cursorWait();
			IValue entry = (IValue) sender;
			{
				// Only plain String entries are parsed; other selected objects open nothing.
				if (listPanel
					.getSelectedObject() instanceof String) {
					DocumentPosition pos = null;
					pos =
						findPosFromString(
							listPanel.getSelectedObject().toString());
					((IJEApplicationStub) getApplication()).openEditorOrShow(
						pos);
				}
			}
		} finally {
			cursorDefault();
		}
		return null;
	}

	public NCButton getOptionsBtn() {
		return optionsBtn;
	}
	public NCTextField getTxtField() {
		return txtField;
	}
	public void clear() {
		listPanel.clear();
	}
}
