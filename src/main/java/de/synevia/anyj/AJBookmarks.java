/*
 * A Swing panel that keeps bookmarks as a flat list of items in a tree bean, where each item's
 * depth gives the tree shape. The user can add, remove, move, indent, outdent, copy and paste
 * bookmarks, and open one in the editor. Operations that change structure first take the selected
 * subtree's span from computeChildren, then rewrite the depths across that span, and most of them
 * end with validateState so the buttons match the new selection. Keyboard filters registered in
 * initGui call the same button handlers. storeBookmarks and readBookmarks share one binary record
 * layout, and the static This holds the most recently constructed panel.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IntValue;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;

import editapp.EditApp;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

import alvatix.DocumentPosition;

import plugins.bookmarks.BookmarkItem;

public class AJBookmarks extends NCPanel {
	NCButton pasteBtn;
	NCButton copyBtn;
	NCButton downBtn;
	NCButton upBtn;
	NCButton rigthBtn;
	NCButton leftBtn;
	NCButton remBtn;
	NCButton newFolderBtn;
	NCButton addBtn;
	NCTreeBean lp;

	/**
	 * Set in the constructor, so it refers to the most recently constructed panel; This() returns
	 * it.
	 */
	static AJBookmarks This;

	public static AJBookmarks This() {
		return This;
	}

	/**
	 * Holds a deep copy taken at copy time, and each paste inserts a further deep copy, so pasted
	 * items are independent of one another and of the copied source.
	 */
	BookmarkItem clipboard;

	public AJBookmarks() {
		This = this;
		initGui();
	}

	public void requestFocus() {
		lp.requestFocus();
	}

	/**
	 * Gets the bookmarks attribute of the AJBookmarks object
	 * 
	 * @return The bookmarks value
	 */
	public Vector getBookmarks() {
		return lp.getList();
	}

	/**
	 * The image path is "images/" plus the lower-cased name, resolved relative to this class; for
	 * example "Add.GIF" becomes "images/add.gif".
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName.toLowerCase());
	}

	/** Gets the lp attribute of the AJBookmarks object */
	public NCTreeBean getLp() {
		return lp;
	}

	/**
	 * All nodes are expanded before writing, so items held inside collapsed nodes are also in the
	 * list being iterated. Each record holds UTF name, int x, int y, int depth, then the UTF
	 * absolute path, or "_NULL_" for an item without a file.
	 */
	public void storeBookmarks(DataOutputStream out) throws IOException {
		lp.expandAll();
		out.writeInt(lp.listSize());
		for (int n = 0; n < lp.listSize(); n++) {
			BookmarkItem bi = (BookmarkItem) lp.at(n);
			out.writeUTF(bi.name); // name
			out.writeInt(bi.posX); // x
			out.writeInt(bi.posY); // y
			out.writeInt(bi.getDepth());
			String fi = bi.file == null ? "_NULL_" : bi.file.getAbsolutePath();
			out.writeUTF(fi);
		}
	}

	/**
	 * Reads records in exactly the order storeBookmarks writes them; the "_NULL_" marker becomes a
	 * null file. A truncated stream throws from DataInputStream and leaves the items read so far
	 * in the list.
	 */
	public void readBookmarks(DataInputStream in) throws IOException {
		lp.clear();
		int len = in.readInt();
		for (int n = 0; n < len; n++) {
			String name = in.readUTF();
			int x = in.readInt();
			int y = in.readInt();
			int depth = in.readInt();
			String fi = in.readUTF();
			File file = null;
			if (fi.equals("_NULL_"))
				file = null;
			else
				file = new File(fi);
			BookmarkItem bi = new BookmarkItem(name, x, y, file);
			bi.setDepth(depth);
			lp.addItem(bi);
		}
	}

	/**
	 * When the node is expanded, its children are first gathered from the rows below it into the
	 * item, so that deepCopy also takes the children.
	 */
	void copy(int index) {
		BookmarkItem bi = (BookmarkItem) lp.at(index);
		int selDepth = bi.getDepth();
		if (lp.isContentVisible(index))
			bi.readContentFromListBox(index + 1, lp, selDepth);
		clipboard = ((BookmarkItem) lp.at(index)).deepCopy();
	}

	public void copyBtn_actionPerformed(ActionEvent event) {
		if (lp.getSelectionIndex() >= 0)
			copy(lp.getSelectionIndex());
	}

	/**
	 * The copy takes the depth of the selected row and is inserted before it. With no selection it
	 * is appended at the end and keeps the depth it was copied with.
	 */
	public void pasteBtn_actionPerformed(ActionEvent event) {
		// nothing copied yet
		if (clipboard == null)
			return;
		int index = lp.getSelectionIndex();
		BookmarkItem toInsert = clipboard.deepCopy();
		if (index >= 0)
			toInsert.setDepth(lp.at(index).getDepth());
		else
			index = lp.listSize();

		lp.insertItemRepaintingAt(index, toInsert);
	}

	/**
	 * For an expanded item without a file, its content is re-read from the visible rows beneath
	 * it, so edits made in the list are kept in the node.
	 */
	public Object actionSelChanged(Object arg, Object sen) {
		int index = lp.getSelectionIndex();
		if (index < 0 || index >= lp.listSize())
			return null;
		int selDepth = lp.at(index).getDepth();
		if (lp.isContentVisible(index) && ((BookmarkItem) lp.at(index)).getFile() == null)
			((BookmarkItem) lp.at(index)).readContentFromListBox(index + 1, lp, selDepth);
		validateState();
		return null;
	}

	/**
	 * arg carries the row index of the node being toggled; its content is synced from the visible
	 * rows before the bean collapses or expands it.
	 */
	public Object actionPreExpand(Object arg, Object sen) {
		if (arg instanceof IntValue) {
			int index = ((IntValue) arg).intValue();
			if (index < 0)
				return null;
			BookmarkItem bi = (BookmarkItem) lp.at(index);
			int selDepth = bi.getDepth();
			if (lp.isContentVisible(index))
				bi.readContentFromListBox(index + 1, lp, selDepth);
		}
		return null;
	}

	/**
	 * A bookmark whose x and y are both 0 opens the file directly; otherwise a DocumentPosition is
	 * built with posY passed before posX. Items with no file do nothing.
	 */
	public Object actionDClick(Object arg, Object sen) {
		BookmarkItem bm = (BookmarkItem) lp.getSelectedItem();
		if (bm != null && bm.getFile() != null)
			if (bm.posX == 0 && bm.posY == 0)
				EditApp.App.openEditorOrShow(bm.file.getAbsolutePath());
			else
				EditApp.App.openEditorOrShow(new DocumentPosition(bm.file.getAbsolutePath(), bm.posY, bm.posX, -1));
		return null;
	}

	public void initGui() {
		// The GUI builder assigns lp and the buttons, so validateState and the bindings below must
		// come after it.
		new AJBookmarksGUI().createGui(this);
		validateState();
		lp.setPopUpGetter(EditApp.ServReg);
		lp.binder().addTarget(this, "actionSelChanged");
		lp.binderDoubleClick().addTarget(this, "actionDClick");
		// A double-click fires both targets: it opens a file bookmark and syncs content before
		// expanding.
		lp.binderDoubleClick().addTarget(this, "actionPreExpand");
		lp.binderCornerClick().addTarget(this, "actionPreExpand");
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_LEFT, this, "actionKeyLeft", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_RIGHT, this, "actionKeyRight", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_UP, this, "actionKeyUp", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_DOWN, this, "actionKeyDown", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_X, this, "actionCut", true, true));
		// Delete is registered without the two flags, and actionCut accepts it without Ctrl.
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_DELETE, this, "actionCut"));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_INSERT, this, "actionInsert", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_C, this, "actionCopy", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_V, this, "actionPaste", true, true));
		lp.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionOpen", true, true));

	}

	public Object actionOpen(Object arg, Object sen) {
		actionDClick(arg, sen);
		return null;
	}

	public Object actionPaste(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isControlDown())
			pasteBtn_actionPerformed(null);
		return null;
	}

	/**
	 * Ctrl+C copies, and Shift+C pastes.
	 */
	public Object actionCopy(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isControlDown())
			copyBtn_actionPerformed(null);
		else if (e.isShiftDown())
			pasteBtn_actionPerformed(null);
		return null;
	}

	/**
	 * Insert on its own adds a bookmark; Ctrl+Insert copies.
	 */
	public Object actionInsert(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (!e.isControlDown())
			addBtn_actionPerformed(null);
		else
			copyBtn_actionPerformed(null);
		return null;
	}

	public Object actionCut(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isControlDown() || e.getKeyCode() == KeyEvent.VK_DELETE)
			remBtn_actionPerformed(null);
		return null;
	}

	/**
	 * Only Shift+arrow moves or indents; an arrow key without Shift is not acted on here.
	 */
	public Object actionKeyLeft(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isShiftDown())
			leftBtn_actionPerformed(null);
		return null;
	}

	public Object actionKeyRight(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isShiftDown())
			rigthBtn_actionPerformed(null);
		return null;
	}

	public Object actionKeyUp(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isShiftDown())
			upBtn_actionPerformed(null);
		return null;
	}

	public Object actionKeyDown(Object arg, Object sen) {
		KeyEvent e = (KeyEvent) arg;
		if (e.isShiftDown())
			downBtn_actionPerformed(null);
		return null;
	}

	/**
	 * With no valid selection, every button except add and new folder is disabled. Left is enabled
	 * when the row is last with depth > 0, or when the next row is shallower. Right needs a
	 * previous row that is deeper, or one at the same depth that is a directory. For example, with
	 * A(depth 0, dir) and B(depth 0) and B selected, right is enabled.
	 */
	public void validateState() {
		int idx = lp.getSelectionIndex();
		if (idx < 0 || idx >= lp.listSize()) {
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);
			leftBtn.setEnabled(false);
			rigthBtn.setEnabled(false);
			remBtn.setEnabled(false);
			copyBtn.setEnabled(false);
			pasteBtn.setEnabled(false);
			return;
		}
		remBtn.setEnabled(true);
		copyBtn.setEnabled(true);
		pasteBtn.setEnabled(true);
		upBtn.setEnabled(idx > 0);
		downBtn.setEnabled(idx < lp.listSize() - 1);
		leftBtn.setEnabled(
				idx == lp.listSize() - 1 && lp.at(idx).getDepth() > 0 || idx < lp.listSize() - 1 && lp.at(idx + 1).getDepth() < lp.at(idx).getDepth());
		rigthBtn.setEnabled(
				idx > 0 && (lp.at(idx - 1).getDepth() > lp.at(idx).getDepth() || lp.at(idx - 1).getDepth() == lp.at(idx).getDepth()
						&& ((BookmarkItem) lp.at(idx - 1)).isDir()));

	}

	/**
	 * Moves the selected subtree of len rows below the next row, by removing that row and
	 * reinserting it at index. depthDiff re-bases the subtree onto the passed row's depth, plus
	 * one if that row is expanded. For example, bm at depth 0 passing an expanded folder at depth
	 * 0 gives depthDiff -1, so the subtree becomes that folder's child.
	 */
	public void downBtn_actionPerformed(ActionEvent event) {
		int index = lp.getSelectionIndex();
		if (index < 0)
			return;
		int len = lp.computeChildren(index);
		// The parent's stored content is dropped because its children are about to change.
		clearParentContent(lp.getSelectionIndex());
		BookmarkItem bm = (BookmarkItem) lp.getSelectedItem();
		int targetIndex = index;
		// When the subtree already ends the list, nothing moves, though validateState still runs.
		if (index + len < lp.listSize()) {
			IListItem it = lp.at(index + len);
			int depthDiff = bm.getDepth() - it.getDepth();
			if (lp.isContentVisible(index + len))
				--depthDiff;
			for (int n = index; n < index + len; n++)
				lp.at(n).setDepth(lp.at(n).getDepth() - depthDiff);
			lp.removeAt(index + len);
			lp.insertItemAt(index, it);
			lp.setSelectionIndex(index + 1);
			lp.repaintStartingAt(index, len + 1);
		}
		validateState();
	}

	/**
	 * Mirrors the move down: the row above is removed and reinserted after the span, and the
	 * subtree takes that row's depth. For example, index 3 with len 2 puts the old row 2 at
	 * 3+2-1=4, after the removal shift.
	 */
	public void upBtn_actionPerformed(ActionEvent event) {
		int index = lp.getSelectionIndex();
		int len = lp.computeChildren(index);
		clearParentContent(lp.getSelectionIndex());
		BookmarkItem bm = (BookmarkItem) lp.getSelectedItem();
		if (index > 0) {

			IListItem it = lp.at(index - 1);
			int itDepth = it.getDepth();
			int depthDiff = bm.getDepth() - itDepth;
			for (int n = index; n < index + len; n++) {
				lp.at(n).setDepth(lp.at(n).getDepth() - depthDiff);
			}
			lp.removeAt(index - 1);
			lp.insertItemAt(index + len - 1, it);
			lp.setSelectionIndex(index - 1);
			lp.repaintStartingAt(index - 1, len + 1);
		}
		validateState();
	}

	void clearParentContent(int index) {
		if (index < 0 || index >= lp.listSize())
			return;
		// The parent is looked up from the current selection; the index argument is only
		// range-checked.
		BookmarkItem bi = (BookmarkItem) lp.findParentObject(lp.getSelectionIndex(), lp.getSelectedItem().getDepth());
		if (bi != null)
			bi.clearContent();
	}

	public void rigthBtn_actionPerformed(ActionEvent event) {
		int index = lp.getSelectionIndex();
		// Applies the same rule as the right-button test in validateState; when it fails, the
		// empty statement leaves the list unchanged.
		if (index <= 0
				|| !(lp.at(index - 1).getDepth() > lp.at(index).getDepth() || lp.at(index - 1).getDepth() == lp.at(index).getDepth()
						&& ((BookmarkItem) lp.at(index - 1)).isDir()))
			;
		else {
			// check if up item needs expanding
			if (((BookmarkItem) lp.at(index - 1)).hasContent() && lp.at(index - 1).getDepth() == lp.at(index).getDepth()) {
				IListItem item = lp.getSelectedItem();
				lp.expandNodeAt(index - 1);
				lp.setSelectionIndex(lp.getList().indexOf(item, index));
				lp.repaint();
				return;
			}
			// end expanding
			int len = lp.computeChildren(index);
			if (index >= 0) {
				for (int n = index; n < index + len; n++)
					lp.at(n).setDepth(lp.at(n).getDepth() + 1);
				lp.repaint();
			}
			clearParentContent(lp.getSelectionIndex());
		}
		validateState();

	}

	public void leftBtn_actionPerformed(ActionEvent event) {
		int index = lp.getSelectionIndex();
		if (index < 0)
			return;
		// Outdents only when no deeper row directly follows, that is, on the last row or when the
		// next row is shallower; a row already at depth 0 is left as it is.
		if (index == lp.listSize() - 1 || index < lp.listSize() - 1 && lp.at(index + 1).getDepth() < lp.at(index).getDepth()) {
			clearParentContent(index);
			int len = lp.computeChildren(index);
			if (index >= 0 && lp.at(index).getDepth() > 0) {
				for (int n = index; n < index + len; n++)
					lp.at(n).setDepth(lp.at(n).getDepth() - 1);
				lp.repaint();
			}
		}
		validateState();
	}

	public void remBtn_actionPerformed(ActionEvent event) {
		int index = lp.getSelectionIndex();
		if (index < 0)
			return;
		clearParentContent(lp.getSelectionIndex());
		int len = lp.computeChildren(index);
		// Removing len times at the same index works because each removal shifts the next subtree
		// row into that position.
		for (int n = index; n < index + len; n++)
			lp.removeAt(index);
		// Runs again after removal, because the selection may now point at a row with a different
		// parent.
		clearParentContent(lp.getSelectionIndex());
		lp.repaint();
		validateState();
	}

	public void newFolderBtn_actionPerformed(ActionEvent event) {
		// A null file makes a folder item, named through the prompt.
		addItem(null, 0, 0);
		validateState();
	}

	public void addItem(File f, int x, int y) {
		String nam = Confirm.GetText((Window) getTopLevelAncestor(), null, "Enter a Name or description", new String[0], f == null ? "" : f.getName());
		// A cancelled prompt gives null, and nothing is added. The prompt is prefilled with the
		// file's name.
		if (nam == null)
			return;
		addItemQuiet(nam, f, x, y);
	}

	/**
	 * A new item takes the selected row's depth only when index > 0, so inserting at row 0 keeps
	 * the default depth. It is inserted before the selection, or appended when nothing valid is
	 * selected.
	 */
	public void addItemQuiet(String nam, File f, int x, int y) {
		int index = lp.getSelectionIndex();
		BookmarkItem bi = null;
		// add folder item
		if (f == null) {
			bi = new BookmarkItem(nam, x, y, f);
			if (index > 0 && index < lp.listSize())
				bi.setDepth(lp.at(index).getDepth());
			if (index >= 0 && index < lp.listSize())
				lp.insertItemRepaintingAt(index, bi);
			else
				lp.addItemRepainting(bi);
		} // add directory
		else if (f.isDirectory()) {
			bi = new BookmarkItem(nam, 0, 0, null);
			if (index > 0 && index < lp.listSize())
				bi.setDepth(lp.at(index).getDepth());
			// File.list returns null on an I/O error, and the folder then gets no content.
			String[] files = f.list();
			if (files != null) {
				Vector v = new Vector(files.length);
				for (int n = 0; n < files.length; n++) {
					File toAdd = new File(f, files[n]);
					// Only plain files become children, so the directory bookmark holds a single
					// level.
					if (toAdd.isDirectory())
						continue; // no child dirs
					v.addElement(new BookmarkItem(files[n], 0, 0, toAdd));
				}
				bi.setContentVector(v);
			}
			if (index >= 0 && index < lp.listSize()) {
				lp.insertItemRepaintingAt(index, bi);
				// The new folder is expanded at once, so its file children appear as rows below
				// it.
				lp.expandNodeAt(index);
			} else {
				lp.addItemRepainting(bi);
				lp.expandNodeAt(lp.listSize() - 1);
			}
			lp.repaint();
		} // add file item
		else {
			bi = new BookmarkItem(nam, x, y, f);
			if (index > 0 && index < lp.listSize())
				bi.setDepth(lp.at(index).getDepth());
			if (index >= 0 && index < lp.listSize())
				lp.insertItemRepaintingAt(index, bi);
			else
				lp.addItemRepainting(bi);
		}
		validateState();
	}

	public void addBtn_actionPerformed(ActionEvent event) {
		BookmarkItem item = (BookmarkItem) lp.getSelectedItem();
		String pre = null;
		if (item != null && item.getFile() != null)
			pre = item.getFile().getAbsolutePath();
		// The selector is prefilled with the selected bookmark's path, when it has a file.
		File f = AJDirSelector.SelectDirModal((JFrame) getTopLevelAncestor(),
				null, "Dir or File", null, pre);
		if (f != null)
			addItem(f, 0, 0);
	}

	public static void main(String[] args) {
		// Runs the panel on its own in a frame.
		JFrame f = ApplicationHelper.Singleton().createFrameOn(new AJBookmarks());
		f.show();
	}

}
