/*
 * Runs a plain or regex text search over the entries of a path list on a background thread, lists
 * the hits in a tree, opens them in the editor and replaces them one at a time or all marked ones
 * together. initGui has the GUI builder fill the public widget fields, and init then wires
 * buttons, Enter keys and tree events to the action methods. A search goes actionProcess, process,
 * run, internalRun, which collects JGrep rows into a vector that searchFinished turns into
 * SearchResultItem rows. Replacing reads a row's position through getPosAt, shifts later hits on
 * the same line, and edits the file after saving a snapshot copy named by the undo tag. The thread
 * field and the toSearch text are shared between the worker thread and the event handlers.
 */
package de.synevia.anyj;

import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.EditPanel;
import Jxe.JXEOptions;
import Jxe.TextDocument;

import de.synevia.anyj.application.AJUserMsgException;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.application.ICloseable;
import de.synevia.anyj.application.SearchResultItem;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.anyj.snapshots.SnapShotRegistry;
import de.synevia.beans.NCHistoryChoice;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCStringUtilities;

import editapp.EditApp;
import editapp.JGrep;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import alvatix.DocumentPosition;

public class AJFindPanel extends NCPanel implements Runnable, ICloseable {
	/**
	 * Run on the search thread as the last step of every internalRun, after results and labels are
	 * set, even when the grep loop threw an Exception.
	 */
	Runnable runAfterSearch;

	/**
	 * Holds the snapshot tag used for backup copies; init seeds it with "REPL_" plus the numeric
	 * date and time, and getTag rewrites it into a valid file name.
	 */
	public JTextField undoTag;
	/**
	 * Set only by replaceAll, so that its selection moves do not make listSelection open an editor
	 * for every row.
	 */
	boolean ignoreListSel;
	public NCHistoryChoice replaceTxt;
	public NCCheckBox regexpChk;
	public NCCheckBox matchWordChk;
	public NCCheckBox recurseChk;
	public NCCheckBox matchChk;
	public NCCheckBox ignoreCommentsChk;
	public PathEditorBean txtField;
	public NCTreeBean resTree;
	public JLabel findLabel;
	public JButton openBtn;
	public NCHistoryChoice searchField;
	public NCButton stopBtn;
	public NCButton replaceBtn;
	public JTextArea resultLabel;
	public NCButton nextBtn;
	public NCButton findBtn;
	public JButton replaceAllBtn;
	/**
	 * Non-null while a search runs; process refuses to start a second one, and internalRun's
	 * finally block and actionStop reset it.
	 */
	protected Thread thread;

	public AJFindPanel() {
	}

	/**
	 * The builder must create the widgets first, because init dereferences the widget fields
	 * straight away.
	 */
	public void initGui() {
		new AJFindPanelGUI().createGui(this);
		init();
	}

	public NCButton getFindBtn() {
		return findBtn;
	}

	public void setRunAfterSearch(Runnable runAfterSearch) {
		this.runAfterSearch = runAfterSearch;
	}

	public Runnable getRunAfterSearch() {
		return runAfterSearch;
	}

	/**
	 * packageAsPath is ignored; the image is loaded relative to AJFindPanel from "images/" plus
	 * the lower-cased name.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(AJFindPanel.class, "images/" + imageName.toLowerCase());

	}

	public void init() {
		super.init();
		stopBtn.addTarget(this, "actionStop");
		findBtn.addTarget(this, "actionProcess");
		searchField.setText("");
		// On any key press in the search or path field, findBtn becomes the root pane's default
		// button; nothing happens while the panel has no root pane.
		KeyAdapter adap = new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if (AJFindPanel.this.getRootPane() != null)
					AJFindPanel.this.getRootPane().setDefaultButton(findBtn);
			}
		};
		// Enter in the search, replace or path field starts a search through actionProcess, so
		// Enter in the replace field searches rather than replaces.
		searchField.addKeyListener(new KeyFilter(java.awt.event.KeyEvent.VK_ENTER, this, "actionProcess"));
		replaceTxt.addKeyListener(new KeyFilter(java.awt.event.KeyEvent.VK_ENTER, this, "actionProcess"));
		txtField.addKeyListener(new KeyFilter(java.awt.event.KeyEvent.VK_ENTER, this, "actionProcess"));
		searchField.addKeyListener(adap);
		txtField.addKeyListener(adap);
		stopBtn.addTarget(this, "actionStop");
		recurseChk.setPressed(true);
		// Creates the shared editor key map if it does not exist yet.
		if (EditPanel.keyMap == null)
			EditPanel.keyMap = new JUnsafeTable();
		resTree.setSelectOnIconClick(false);
		resTree.binderIconClick().addTarget(this, "iconClicked");
		resTree.binder().addTarget(this, "listSelection");
		resTree.binderDoubleClick().addTarget(this, "listDoubleSelection");

		findBtn.setDefaultCapable(false);
		stopBtn.setDefaultCapable(false);
		replaceBtn.setDefaultCapable(false);
		findBtn.setDefaultCapable(false);
		replaceAllBtn.setDefaultCapable(false);
		findBtn.setFocusPainted(false);
		stopBtn.setFocusPainted(false);
		replaceBtn.setFocusPainted(false);
		findBtn.setFocusPainted(false);
		replaceAllBtn.setFocusPainted(false);
		replaceBtn.addTarget(this,"actionReplace");
		nextBtn.addTarget(this,"actionNext");
		setButtonState(true);
		resTree.setFont(new Font(JXEOptions.Monospaced, Font.PLAIN, JXEOptions.FontSize));
		// With the tree still empty this only disables the replace button, then returns at the
		// index check.
		listSelection(null, null);
		replaceAllBtn.setToolTipText("Replace All");
		undoTag.setText("REPL_" + NCStringUtilities.GetNumericDateTime());
		// Turns off default-button capability on every JButton found anywhere in the panel's
		// component tree, including those not named above.
		java.util.Vector v = new java.util.Vector(20);
		JWidgetsUtil.AllComponents(v, this);
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i) instanceof javax.swing.JButton) {
				((javax.swing.JButton)v.get(i)).setDefaultCapable(false);
			}
		}	

	}

	/**
	 * Cleans the tag with MakeValidFile and writes it back to the field, so the user sees the
	 * exact tag under which snapshot copies are stored.
	 */
	protected String getTag() {
		String s = undoTag.getText();
		StringBuffer res=NCStringUtilities.MakeValidFile(s);
		undoTag.setText(res.toString());
		return undoTag.getText();
	}

	/**
	 * Returns null for any row that is not a SearchResultItem, such as a row of another kind in
	 * the tree; replace and listDoubleSelection rely on that null.
	 */
	protected DocumentPosition getPosAt(int sel) {
		if (resTree.at(sel) instanceof SearchResultItem) {
			SearchResultItem item = (SearchResultItem) resTree.at(sel);
			if (item != null) {
				int line = item.getLineStart();
				int col = item.getColStart();
				// This is the length of the text last searched, not of what the search field holds
				// now.
				int len = resultLength();
				int endLine = item.getLineEnd();
				int endCol = item.getColEnd();
				DocumentPosition dp=null;
				// Plain searches use the item's start line minus one and the search text's length.
				// Regex items use their start line minus one and their end line and column; error
				// items keep their own. Example: a plain hit at line 12, column 5 for "foo" becomes
				// (file, 11, 5, 3).
				if (!this.regexpChk.isSelected()&&!item.getIsError())
					 dp = new DocumentPosition(item.getFile(), line - 1, col, len);
				else
					 dp = new DocumentPosition(item.getFile(), item.getIsError() ? line : line - 1 ,col ,endLine ,endCol);
					return dp;
			}
		}
		return null;
	}

	/**
	 * Toggles only the hit's mark that replaceAll checks; the tree selection stays unchanged
	 * because init disabled select-on-icon-click, and only this one row is repainted.
	 */
	public Object iconClicked(Object arg, Object sender) {
		IntValue i = (IntValue) arg;
		int sel = i.intValue();
		if (sel < 0 || sel >= resTree.listSize()) {
			return null;
		}
		if (!(resTree.at(sel) instanceof SearchResultItem)) {
			return null;
		}
		SearchResultItem item = (SearchResultItem) resTree.at(sel);
		item.setIsSel(!item.getIsSel());
		resTree.repaintStartingAt(sel, 1);
		return null;
	}

	protected void showEditor(DocumentPosition dp) {
		EditApp.App.openOrShow(dp);
	}

	/**
	 * The replace button is enabled only when the list is non-empty, the selected row is a hit and
	 * regex mode is off; the hit is then shown in the editor.
	 */
	public Object listSelection(Object arg, Object sender) {
		if (ignoreListSel)
			return null;
		replaceBtn.setEnabled(resTree.listSize() > 0 && (resTree.getSelectedItem() instanceof SearchResultItem) && !regexpChk.isSelected());
		int sel = getSelIndex();
		if (sel < 0 || sel >= resTree.listSize()) {
			return null;
		}
		if (resTree.getSelectedItem() instanceof SearchResultItem) {
			DocumentPosition dp = getPosAt(sel);
			showEditor(dp);
		}
		return null;
	}

	/**
	 * A double-clicked row that is not a hit opens the position of the row directly above it; hit
	 * rows are already opened by single selection.
	 */
	public Object listDoubleSelection(Object arg, Object sender) {
		int sel = getSelIndex(); // selected row
		if (sel < 0 || sel >= resTree.listSize()) {
			return null;
		}
		if (!(resTree.getSelectedItem() instanceof SearchResultItem)) {
			DocumentPosition dp = getPosAt(sel - 1);
			showEditor(dp);
		}
		return null;
	}

	/**
	 * A value of exactly one or two spaces clears the path field; any other value is copied as is,
	 * and a null argument throws.
	 */
	public void setCommandText(String fileName) {
		if (fileName.equals(" ") || fileName.equals("  "))
			txtField.setText("");
		else
			txtField.setText(fileName);
	}

	/**
	 * Selecting the whole text lets the next keystroke replace it.
	 */
	public void setSearchText(String s) {
		searchField.setText(s);
		searchField.requestFocus();
		searchField.setSelectionStart(0);
		searchField.setSelectionEnd(s.length());
	}

	protected boolean matchWholeWord() {
		return matchWordChk.isSelected();
	}



	/**
	 * Disabling greys out the whole panel but re-enables the stop button so a running search can
	 * still be cancelled; enabling re-derives the button and checkbox states, and the later
	 * validateCheckBoxes call leaves replaceBtn enabled exactly when regex mode is off.
	 */
	protected void enableGUI(boolean b) {
		if (b) {
			setEnabled(b);
			cursorDefault();
			validateButtonState();
			validateCheckBoxes();
		} else {
			setEnabled(false);
			stopBtn.setEnabled(true);
			cursorWait();
		}
	}

	protected void validateButtonState() {
		listSelection(null, null);
	}

	protected String toSearch;

	// Thread main
	public void run() {
		try {
			internalRun();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError out) {
			EditApp.App.outOfMemWarning();
		}
	}

	/**
	 * The path field is split on File.pathSeparator; on Unix "src:lib" gives two roots, each
	 * grepped in turn into the same result vector, and entries that do not exist are skipped
	 * silently.
	 */
	public void internalRun() {
		toSearch = searchField.getText();

		Vector result = new Vector(20);
		resTree.clear();

		setButtonState(false);

		try {
			enableGUI(false);



			java.util.Vector path = NCStringUtilities.SplitSeparatedString(File.pathSeparator, txtField.getText());
			for (int n = 0; n < path.size(); n++) {
				String curr = (String) path.elementAt(n);
				if ((new File(curr)).exists()) {
					JGrep grep = new JGrep();
					// Recursion, case, whole-word, comment and regex options are read from the
					// checkboxes on this thread at the time each root is grepped.
					grep.doGrep(new File(curr), toSearch, recurseChk.isPressed(), matchChk.isPressed(), matchWholeWord(), result, (EditApp) getApplication(), ignoreCommentsChk.isPressed(), regexpChk.isSelected());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block re-enables the GUI, fills the tree and clears thread even when the
			// grep throws, so a new search can be started afterwards.
			enableGUI(true);
			searchFinished(result);
			resTree.repaint();
			setLabels();
			setButtonState(true);
			thread = null;
			if (runAfterSearch != null)
				runAfterSearch.run();
		}
	}

	/**
	 * Counts every entry of the tree list; one entry gives the singular "match".
	 */
	protected void setLabels() {
		Vector result = resTree.getList();
		if (result.size() == 0) {
			resultLabel.setText("no matches found");
		} else if (result.size() == 1) {
			resultLabel.setText("found " + result.size() + " match (F4 to cycle through)");
		} else {
			resultLabel.setText("found " + result.size() + " matches (F4 to cycle through)");
		}
	}

	/**
	 * Marks hits only for the exact AJFindPanel class, and only when the current editor's file
	 * equals the path field ignoring case and holds a selection that is not just the search text;
	 * otherwise range stays null and each item keeps the mark its constructor gives it.
	 */
	protected void searchFinished(Vector result) {
		int[] range = null;

		if (this.getClass() == AJFindPanel.class) {
			if (EditFrame.Host().getCurrentEditFrame() != null) {
				TextDocument doc = EditFrame.Host().getCurrentEditFrame().getDocument();
				File act = doc.getFile();

				if (act.getAbsolutePath().equalsIgnoreCase(txtField.getText())) { // the same path
					if (doc.hasSelection()) { // selection is present
						range = doc.getSelectionPosition();
						if (getSearchText().equals(doc.getSelectedString()))
							range = null;
					}
				}
			}
		}
		for (int n = 0; n < result.size(); n++) {
			// Each result element is an Object[] row from JGrep, turned into an item that carries
			// the search text and its length.
			SearchResultItem tmp = new SearchResultItem((Object[]) result.elementAt(n), toSearch.length(), toSearch);
			resTree.addItem(tmp);
			if (range != null) {
						// range is {startCol, startLine, endCol, endLine}; only matches inside the selection get marked
						tmp.setIsSel((((tmp.getLineStart() >= range[1] + 1 && tmp.getLineStart() <= range[3] + 1)
								&& (tmp.getColStart() >= range[0] || tmp.getLineStart() != range[1] + 1) && (tmp.getColStart() <= range[2]
								|| tmp.getLineStart() != range[3] + 1))));

			}
		}
	}

	/**
	 * Used to check that the text at a hit still equals the search text; the comparison is
	 * case-sensitive when the match box is pressed or for subclasses, otherwise it ignores case.
	 */
	protected boolean matchesToFind(String s) {
		if ((matchChk.isPressed()) || (this.getClass() != AJFindPanel.class)) {
			return toSearch.equals(s);
		} else {
			return toSearch.equalsIgnoreCase(s);
		}
	}

	/**
	 * Does nothing while a search thread exists; the new thread runs at minimum priority.
	 */
	protected void process() {
		if (thread != null)
			return;

		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * The label is set here on the event thread, before the worker starts.
	 */
	public Object actionProcess(Object arg, Object sender) {
		toSearch = searchField.getText();
		resultLabel.setText("searching ..");
		this.process();
		return null;
	}

	public int getSelIndex() {
		 return resTree.getSelectionIndex();
	}

	public Object actionNext(Object arg, Object sender) {
		selectNext(true);
		return null;
	}

	/**
	 * Wraps around: with 5 rows and row 4 selected it moves to row 0; with no selection it takes
	 * row 0. It then recurses until the selected row has depth 1, and with notify false no tree
	 * listeners fire.
	 */
	public void selectNext(boolean notify) {
		if (resTree.listSize() > 0) {
			int i; // i is the current row.
			if ((i = getSelIndex()) < 0) {
				resTree.setSelectionIndex(0);
				if (notify)
					resTree.binder().notifyTargets(this);
				return;
			}
			resTree.setSelectionIndex((i + 1) % resTree.listSize());
			if (notify)
				resTree.binder().notifyTargets(this);

		}
		if(resTree.getSelectedItem()!=null){
			if  (resTree.getSelectedItem().getDepth()!=1)
				this.selectNext(notify);
		}
	}

	/**
	 * Moves back with wrap-around: with 5 rows and row 0 selected, (0 + 5 - 1) % 5 selects row 4;
	 * rows whose depth is not 1 are skipped by recursion.
	 */
	public void selectPrev(boolean notify) {
		if (resTree.listSize() > 0) {
			int i;
			if ((i = getSelIndex()) < 0) {
				resTree.setSelectionIndex(resTree.listSize() - 1);
				if (notify)
					resTree.binder().notifyTargets(this);
				return;
			}
			resTree.setSelectionIndex(((i + resTree.listSize() - 1) % (resTree.listSize())));
			if (notify)
				resTree.binder().notifyTargets(this);

		}
		if(resTree.getSelectedItem()!=null){
			if  (resTree.getSelectedItem().getDepth()!=1)
				this.selectPrev(notify);
		}

	}

	/**
	 * Any failure, such as a read-only or externally changed file, is shown to the user in a
	 * dialog.
	 */
	public Object actionReplace(Object arg, Object sender) {
		try {
			replace(false);
		} catch (Exception ex) {
			Confirm.MsgException(ex);
		}
		return null;
	}

	public String getSearchText() {
		return searchField.getText();
	}

	public String getReplaceText() {
		return replaceTxt.getText();
	}

	public void setReplaceText(String s) {
		replaceTxt.setText(s);
	}

	/**
	 * With no selection it first moves to the next hit, silently when hidden. The selected row's
	 * position is read and later rows are adjusted before the text is edited, after which the row
	 * is removed and listSelection runs again.
	 */
	public void replace(boolean hidden) throws Exception {
		Object arg = getReplaceText();
		if (getSelIndex() < 0) {
			if (hidden)
				selectNext(false);
			else
				actionNext(arg, null);
		}

		int i = getSelIndex();
		Vector v = resTree.getList();
		DocumentPosition dp1 = getPosAt(i);

		i++;
		String toFind = this.toSearch;
		String toRepl = (String) arg;
		boolean ready = false;

		// shift the columns of later matches on the same line by the length difference
		while (i < v.size() && dp1 != null && !ready) {
			DocumentPosition dp2 = getPosAt(i);
			if (dp2 != null) {
				// The loop stops at the first later hit whose file or line differs from the
				// replaced one.
				ready = dp2 == null || (!dp2.path.equals(dp1.path) || dp2.line != dp1.line);
				if (!ready) {
					SearchResultItem it = ((SearchResultItem) resTree.at(i));
					int startL = it.getLineStart();
					int startC = it.getColStart();
					int repl_diff = toRepl.length() - toFind.length();
					it.setColStart(dp2.col + (repl_diff));
				}
			}
			i++;
		}

		if (dp1 != null) {
			// The replaced span is exactly as long as the text last searched.
			dp1.setLen(toFind.length());
			if (hidden)
				replaceAtHidden(dp1, toRepl, false);
			else
				replaceAt(dp1, toRepl, false);

			resTree.removeRepaintingTreeNodeAt(getSelIndex());
		}
		listSelection(arg, null);
	}

	/**
	 * Opens or shows the file in an editor, selects the hit and checks that it still matches.
	 * Before the first edit under the current tag, it saves the document's current content to the
	 * snapshot target and points the document back at its own file. simulate only performs the
	 * checks.
	 */
	protected EditFrame replaceAt(DocumentPosition dp, String s, boolean simulate) throws Exception {
		EditFrame e = EditApp.App.openOrShow(dp);
		TextDocument doc = e.getDocument();
		if (doc.isReadOnly()) {
			throw new AJUserMsgException("File is Read Only", new String[] { "The File to be modified is read only.", dp.path });
		} else {
			// move Selection
			doc.setSelection(dp.col - 1, dp.line, dp.colEnd - 1, dp.lineEnd);
			if (matchesToFind(doc.getSelectionAsString())) {
				if (!simulate) {
					String target = SnapShotRegistry.This().getCopyTargetFile(doc.getFile(), getTag());
					if (!(new File(target)).exists()) {
						new File(target).getParentFile().mkdirs();
						File old = doc.getFile();
						doc.save(new File(target));
						doc.setFile(old);
					}
				}
				if (!simulate)
					doc.insertAndMove(s);
			} else {
				throw new AJUserMsgException("Improper Modification", new String[] { "The File to be modified has been changed externally", "after the retrieval operation.", dp.path });
			}
		}
		return e;
	}

	/**
	 * For a file that is not open, the snapshot is copied on disk before the write check, so a
	 * read-only file still gets a copy; the file is then loaded, edited and saved at once. An open
	 * document is edited in place without being shown and without being saved here.
	 */
	protected void replaceAtHidden(DocumentPosition dp, String s, boolean simulate) throws Exception {
		TextDocument doc = EditApp.App.findOpenFileNamed(dp.path);
		if (doc == null) {
			File f = new File(dp.path);
			if (!simulate) {
				String target = SnapShotRegistry.This().getCopyTargetFile(f, getTag());
				if (!(new File(target)).exists()) {
					new File(target).getParentFile().mkdirs();
					VFile.Copy(new File(dp.path), new File(target));
				}
			}

			if (!f.canWrite()) {
				throw new AJUserMsgException("File is Read Only", new String[] { "The File to be modified is read only.", dp.path });
			}

			doc = new TextDocument(f);

			doc.setSelection(dp.col - 1, dp.line, dp.colEnd - 1, dp.lineEnd);

			if (matchesToFind(doc.getSelectionAsString())) {
				if (!simulate) {
					doc.insertAndMove(s);
					doc.save();
				}
			} else {
				throw new AJUserMsgException("Improper Modification", new String[] { "The File to be modified has been changed externally", "after the retrieval operation.", dp.path });
			}
		} else {
			if (doc.isReadOnly()) {
				throw new AJUserMsgException("File is Read Only", new String[] { "The File to be modified is read only.", dp.path });
			} else {
				if (!simulate) {
					String target = SnapShotRegistry.This().getCopyTargetFile(doc.getFile(), getTag());
					if (!(new File(target)).exists()) {
						new File(target).getParentFile().mkdirs();
						File old = doc.getFile();
						doc.save(new File(target));
						doc.setFile(old);
					}
				}
				doc.setSelection(dp.col - 1, dp.line, dp.colEnd - 1, dp.lineEnd);
				if (matchesToFind(doc.getSelectionAsString())) {
					if (!simulate) {
						doc.insertAndMove(s);
					}
				} else {
					throw new AJUserMsgException("Improper Modification", new String[] { "The File to be modified has been changed externally", "after the retrieval operation.", dp.path });
				}
			}
		}
	}

	/**
	 * Find and stop are kept in opposite states.
	 */
	public void setButtonState(boolean canProcess) {
		findBtn.setEnabled(canProcess);
		stopBtn.setEnabled(!canProcess);
	}

	/**
	 * Length of the text last searched; getPosAt uses it as the span of plain hits.
	 */
	protected int resultLength() {
		return toSearch.length();
	}

	/**
	 * Stops any search, then removes whichever tab is selected in the application's card panel.
	 */
	public Object actionClear(Object arg, Object sender) {
		try {
			actionStop(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int i = EditApp.App.jol.getCardPanel().getSelectedIndex();
		EditApp.App.jol.getCardPanel().remTab(i);
		return null;
	}

	/**
	 * interrupt only sets the worker's interrupt flag; clearing thread lets process start a new
	 * search at once.
	 */
	public Object actionStop(Object arg, Object sender) {
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		findBtn.setEnabled(true);
		stopBtn.setEnabled(false);
		return null;
	}

	public void clear() {
		resTree.clear();

		searchField.requestFocus();
	}

	public void replaceAllBtn_actionPerformed(ActionEvent event) {
		replaceAll();
	}

	/**
	 * The loop runs as many times as there were rows at the start. Marked hits are replaced hidden
	 * and other rows skipped, then all open documents are saved so edits made in open editors
	 * reach disk. The first exception stops the loop and is shown, and ignoreListSel is reset in
	 * finally.
	 */
	protected void replaceAll() {
		try {
			cursorWait();
			ignoreListSel = true;
			if (resTree.listSize() > 0) {
				resTree.setSelectionIndex(0);
				int max = resTree.listSize();
				for (int n = 0; n < max; n++) {
					IListItem it = resTree.getSelectedItem();
					if (it instanceof SearchResultItem && ((SearchResultItem) it).getIsSel())
						replace(true);
					else
						selectNext(false);
				}
				EditApp.App.saveAllDocuments();
			}
		} catch (Exception ex) {
			Confirm.MsgException(ex);
		} finally {
			cursorDefault();
			ignoreListSel = false;
		}
	}

	/**
	 * Changing regex mode updates the dependent controls and shows the "regex" help.
	 */
	public void regexpChk_stateChanged(ChangeEvent event) {
		validateCheckBoxes();
		EditApp.App.helpEvent("regex");
	}

	/**
	 * Regex mode disables ignore-comments, replace and whole-word; the null checks let this run
	 * when those widgets are absent.
	 */
	void validateCheckBoxes() {
		if(ignoreCommentsChk != null)
			ignoreCommentsChk.setEnabled(!regexpChk.isSelected());
		if(this.replaceBtn != null)
			replaceBtn.setEnabled(!regexpChk.isSelected());
		if(matchWordChk != null)
			matchWordChk.setEnabled(!regexpChk.isSelected());
	}

	/**
	 * Writes the display string of every tree row, one per line, to a new "#process/outtmpN.txt"
	 * file and opens it in an editor; N comes from the shared counter, so the first file is
	 * outtmp2001.txt.
	 */
	public void openBtn_actionPerformed(ActionEvent event) {
		try {
			cnt++;
			PrintStream out = new PrintStream(new FileOutputStream(new VFile("#process/outtmp" + cnt + ".txt")));
			for (int y = 0; y < resTree.listSize(); y++) {
				out.print(((BasicListItem) resTree.at(y)).getDisplayString());
				out.println();
			}
			out.close();
			EditApp.App.openEditorOrShow((new VFile("#process/outtmp" + cnt + ".txt")).getAbsolutePath());

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Shared by all panels and incremented before each use, so file names do not repeat within one
	 * run.
	 */
	static int cnt = 2000;
}
