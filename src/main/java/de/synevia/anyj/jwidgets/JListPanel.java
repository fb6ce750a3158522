/*
 * A scrollable list-or-tree widget. JListPanel wraps a ListCanvas that holds the items, and most
 * methods forward to it, adding scrolling that keeps the selection in view and binder
 * notifications after user-driven changes. Tree structure comes only from item depth: a node's
 * descendants are the consecutive following rows with greater depth, and subtree removal, parent
 * lookup, child counting and expand/collapse walks all rely on that. init() creates the canvas and
 * wires key filters to the action* methods by name, and SortController handles type-ahead search,
 * so init() must run before anything touches listCanvas. The print-out methods append rows and
 * scroll to the bottom.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JSet;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;

import synevia.tools.INCExtendedPrintout;
import synevia.tools.Platforms;

public class JListPanel extends JWScrollPane implements ISelectionProvider, INCExtendedPrintout {
	/**
	 * Shared default font taken from a fresh Swing JList and applied to every canvas in init().
	 */
	public static Font ListFont = new JList().getFont();
	/**
	 * Global switch read by switchNodeAt; when false, expanding and collapsing skip the copyArea
	 * sliding animation and just repaint.
	 */
	public static boolean AnimateTree = true;

	ListCanvas listCanvas;

	IPopupGetter popUpGetter;
	SortController sctrl;
	
	JButton expandAllBtn;

	public boolean expandOnDoubleClick = false;
	
	/**
	 * Initial visibility of the expand-all button, applied once at the end of init().
	 */
	boolean showExpandAllBtn;

	public ListCanvas listCanvas() {
		return listCanvas;
	}

	public void setEnabled(boolean b) {
		listCanvas.setEnabled(b);
		setToolTipText("");
	}

	public void setPopUpGetter(IPopupGetter popUpGetter) {
		this.popUpGetter = popUpGetter;
	}

	public IPopupGetter getPopUpGetter() {
		return popUpGetter;
	}

	/**
	 * Reporting non-opaque lets Swing paint the parent beneath the panel, so areas the canvas does
	 * not cover show the parent's background.
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * The canvas is created, added and wired before super.init(), and the scrollbar increments are
	 * set only after it, because spv and sph are used only after that call.
	 */
	public void init() {
		setLayout(null);
		listCanvas = new ListCanvas();
		add(listCanvas);
		listCanvas.init();
		// Low-level canvas events arrive in actionList with an IValue argument whose string names
		// the event, such as "selection" or "doubleSelection".
		listCanvas.binderLowLevel().addTarget(this, "actionList");
		// Each KeyFilter gets a key code and the name of an action method on this panel. The
		// filters sit on the canvas because that is the component that receives focus, see
		// requestFocus().
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_PAGE_UP, this,
				"actionPageUp"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_PAGE_DOWN, this,
				"actionPageDown"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_HOME, this,
				"actionHome"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_END, this,
				"actionEnd"));

		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_UP, this, "actionUp"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_DOWN, this, "actionDown"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_ENTER, this, "actionEnterNode"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_LEFT, this, "actionLeftNode"));
		listCanvas.addKeyListener(new KeyFilter(KeyEvent.VK_RIGHT, this, "actionRightNode"));
		// Kept in sctrl so setInitialSearchText can later change the search prefix.
		listCanvas.addKeyListener(sctrl = new SortController(this));
		super.init();
		// One scroll step moves exactly one row, dy pixels; horizontal steps are 4 pixels.
		spv.setLineIncrement(listCanvas.dy);
		sph.setLineIncrement(4);
		listCanvas.setBackground(JWColor.For("listpanel.background"));
		listCanvas.setForeground(JWColor.For("listpanel.foreground"));
		listCanvas.setFont(JListPanel.ListFont);
		expandAllBtn = new JButton();
		Image img = NCApplication.GetImage("/de/synevia/anyj/images/expandall.gif");
		// The button is created even when the image cannot be loaded; it just has no icon.
		if(img!=null) {
			expandAllBtn.setIcon(new ImageIcon(img));
		}
		expandAllBtn.setBorderPainted(false);
		expandAllBtn.setDefaultCapable(false);
		expandAllBtn.setFocusPainted(false);
		expandAllBtn.setVisible(showExpandAllBtn);
	}
	
	public void setDragEnabled(boolean dragEnabled) {
		listCanvas().setDragEnabled(dragEnabled);
	}
	
	public boolean getDragEnabled() {
		return listCanvas().getDragEnabled();
	}
	
	public void setDrawIndent(boolean b) {
		listCanvas.drawIndent = b;
	}

	public boolean getDrawIndent() {
		return listCanvas.drawIndent;
	}

	public void setBackground(Color c) {
		listCanvas.setBackground(c);
		super.setBackground(c);
	}

	public void setFont(Font f) {
		listCanvas.setFont(f);
		super.setFont(f);
	}

	public void setInitialSearchText(String s) {
		// The prefix is put back into the search buffer whenever it resets, so typed letters only
		// match items whose display string starts with the prefix followed by those letters.
		sctrl.prefix = s;
	}

	/**
	 * Swaps the selected row with the one above by removing and reinserting it. For example, with
	 * the selection at 3 the item moves to 2, the selection follows to 2, and rows from 2 on are
	 * repainted. Nothing happens at index 0 or with no selection (-1).
	 */
	public Object actionItemUp(Object arg, Object sen) {
		int i = getSelectionIndex();
		if (i > 0) {
			IListItem item = at(i);
			removeAt(i);
			insertItemAt(i - 1, item);
			setSelectionIndex(i - 1);
			repaintStartingAt(i - 1, listSize());
		}
		return null;
	}

	public static ISortFunc StringSortFunc() {
		// Compares display strings with String.compareTo, which is case-sensitive ('Z' sorts
		// before 'a'). Both arguments must be BasicListItem, or the cast fails.
		return new ISortFunc() {
			public boolean isGreaterOrEqual(Object a, Object b) {
				return ((BasicListItem) a).getDisplayString().compareTo(
						((BasicListItem) b).getDisplayString()) >= 0;
			}
		};
	}

	public static ISortFunc StringSortFuncInverse() {
		// The same comparison with the test reversed; equal strings give true for both functions.
		return new ISortFunc() {
			public boolean isGreaterOrEqual(Object a, Object b) {
				return ((BasicListItem) a).getDisplayString().compareTo(
						((BasicListItem) b).getDisplayString()) <= 0;
			}
		};
	}

	public boolean getDrawLines() {
		return listCanvas().doDrawLines;
	}

	public void setDrawLines(boolean b) {
		listCanvas().doDrawLines = b;
	}

	public int indexOfByString(String toSearch) {
		return indexOfByString(toSearch, 0);
	}
	
	public int indexOfByString(String toSearch, int start) {
		// An item matches if it is a BasicListItem with an equal display string. Failing that, its
		// toString() is compared too, and this includes BasicListItems whose display string
		// differed. A start index at or past the end returns -1.
		for (int n = start; n < getList().size(); n++) {
			Object o = at(n);
			if (o instanceof BasicListItem
					&& ((BasicListItem) o).getDisplayString().equals(toSearch))
				return n;
			else if (at(n).toString().equals(toSearch))
				return n;
		}
		return -1;
	}

	/**
	 * Order used by the no-argument sortByString().
	 */
	boolean direction = false;

	public void sortByString() {
		sortByString(direction);
	}

	/**
	 * Each path segment is searched case-insensitively from the current selection onward. A hit is
	 * selected and expanded, so the next segment can match among the children just shown. A
	 * segment that is not found is skipped, and the next one is searched from the last hit.
	 * Example: {"A","B"} selects "A" at 2, expands it, then looks for "B" from row 2.
	 */
	public void setSelectPath(String[] s) {
		setSelectionIndex(0);
		int i = 0;
		for (int n = 0; n < s.length && i < listSize(); n++) {
			int oldI = i;
			i = findStringIgnoreCase(s[n].toString(), getSelectionIndex());
			if (i < 0 || i >= listSize()) {
				i = oldI;
			} else {
				setSelectionIndex(i);
				expandNodeAt(i);
			}
		}
	}

	public void sortByString(boolean direction) {
		if (direction)
			JArray.QuickSort(new JArray(getList()), StringSortFunc());
		else
			JArray.QuickSort(new JArray(getList()), StringSortFuncInverse());
		// The selection is cleared because after sorting the old index no longer points at the
		// same item.
		setSelectionIndex(-1);
		repaint();
	}

	/**
	 * Mirror of actionItemUp. Repainting starts at the old index i because both rows i and i+1
	 * changed; it does nothing at the last row or with no selection.
	 */
	public Object actionItemDown(Object arg, Object sen) {
		int i = getSelectionIndex();
		if (i >= 0 && i < listSize() - 1) {
			IListItem item = at(i);
			removeAt(i);
			insertItemAt(i + 1, item);
			setSelectionIndex(i + 1);
			repaintStartingAt(i, listSize());
		}
		return null;
	}

	/**
	 * Returns {wrapped object, list item}, or null when getSelectedObject() is null, either
	 * because nothing is selected or because the wrapped object is null.
	 */
	public Object[] getDataSelection() {
		Object o = getSelectedObject();
		if (o == null)
			return null;
		return new Object[] { o, getSelectedItem() };
	}

	/**
	 * Listeners go to the canvas, which holds the focus; addKeyListenerPrevious registers on the
	 * panel itself instead.
	 */
	public void addKeyListener(KeyListener kl) {
		listCanvas.addKeyListener(kl);
	}

	public void addKeyListenerPrevious(KeyListener kl) {
		super.addKeyListener(kl);
	}

	Binder binderDoubleClick;
	Binder binderIconClick;
	Binder binderCornerClick;

	/**
	 * Binders are created lazily on first request and then reused; doubleClickBinder() hands out
	 * this same instance.
	 */
	public Binder binderDoubleClick() {
		if (binderDoubleClick == null)
			binderDoubleClick = new Binder(this);
		return binderDoubleClick;
	}

	public Binder binderIconClick() {
		if (binderIconClick == null)
			binderIconClick = new Binder(this);
		return binderIconClick;
	}

	public Binder binderCornerClick() {
		if (binderCornerClick == null)
			binderCornerClick = new Binder(this);
		return binderCornerClick;
	}

	/**
	 * A set IPopupGetter takes precedence and is asked on every call with the current selection;
	 * otherwise the canvas's own menu is returned.
	 */
	public JPopupMenu getMenu() {
		if (popUpGetter == null)
			return listCanvas.menu;
		return popUpGetter.getMenu(this, getSelectedItem());
	}

	public void add(PopupMenu pm) {
		listCanvas.add(pm);
	}

	public void setFitOnFirstPaint(boolean b) {
		listCanvas.fitOnFirstPaint = b;
	}

	public void remove(MenuComponent pm) {
		listCanvas.remove(pm);
	}

	boolean tree = true;

	public boolean getTree() {
		return tree;
	}

	public void setTree(boolean b) {
		tree = b;
		listCanvas.setTree(b);
	}

	public void initIndent(int n) {
		listCanvas.indent = n;
	}

	public void addItem(IListItem t) {
		listCanvas.addItem(t);
	}

	public void insertItemAt(int i, IListItem t) {
		listCanvas.addItemAt(i, t);
	}

	public void insertItemRepaintingAt(int i, IListItem t) {
		listCanvas.addItemAt(i, t);
		listCanvas.repaintStartingAt(i);
	}

	public void addItemRepainting(IListItem t) {
		enableDoubleBuff(false);
		listCanvas.addItem(t);
		listCanvas.repaintStartingAt(listCanvas.listSize() - 1);
		enableDoubleBuff(true);
	}

	public void removeItem(IListItem t) {
		listCanvas.removeItem(t);
	}

	public void removeItemRepainting(IListItem t) {
		// Acts only when the item is in the list; then it repaints the whole panel and notifies
		// the binder with the canvas.
		int i = listCanvas.indexOf(t);
		if (i >= 0 && i < listCanvas.listSize()) {
			listCanvas.removeItem(t);
			repaint();
			binder().notifyTargets(listCanvas);
		}
	}

	public void requestFocus() {
		listCanvas().requestFocus();
	}

	public void clear() {
		removeAllItems();
		setSelectionIndex(-1);
		scrollXTo(0);
		scrollYTo(0);
		repaint();
	}

	public void scrollYTo(int sel) {
		// Clamps the target to the content height minus the viewport height plus 16 pixels of
		// slack. With dy 16, 10 rows and a height of 100, the maximum is 160-100+16 = 76, so a
		// request of 200 scrolls to 76.
		sel = Math.min(listCanvas().dy * listSize() - getHeight() + 16, sel);
		scrollbarVert().setSelection(sel);
	}

	/**
	 * On the Vector, setSize(20) followed by trimToSize() leaves a capacity of 20, and clear()
	 * then empties it, so a large list's storage is released. Selection and scrolling are not
	 * touched here; clear() handles them.
	 */
	public void removeAllItems() {
		listCanvas.theList.setSize(20);
		listCanvas.theList.trimToSize();
		listCanvas.theList.clear();
	}

	public void removeAt(int idx) {
		listCanvas.removeAt(idx);
	}

	public void replaceRepaintingAt(int idx, IListItem il) {
		// Writes straight into the canvas's vector at idx, which must already exist.
		listCanvas.getList().setElementAt(il, idx);
		listCanvas.repaintStartingAt(idx);
		binder().notifyTargets(listCanvas);
	}

	public void removeRepaintingAt(int idx) {
		listCanvas.removeAt(idx);
		listCanvas.repaintStartingAt(idx);
		binder().notifyTargets(listCanvas);
	}

	public void removeRepaintingTreeNodeAt(int idx) {
		// Removes the node and then every following row that is deeper, i.e. its whole subtree.
		// For depths [0,1,2,1,0] and idx 1, rows 1 and the depth-2 row are removed, and the loop
		// stops at the next depth-1 row.
		int depth = at(idx).getDepth();
		listCanvas.removeAt(idx);
		while (idx < listSize() && at(idx).getDepth() > depth)
			listCanvas.removeAt(idx);
		listCanvas.repaintStartingAt(idx);
		binder().notifyTargets(listCanvas);
		if (listSize() == 0)
			repaint();
	}

	public void remSelection() {
		if (getSelectionIndex() >= 0)
			remWithSelectionAt(getSelectionIndex());
	}

	/**
	 * After removal, the row that moved into the gap is selected, or the previous row if the last
	 * one was removed: with 5 rows, removing 4 selects 3. Removing the only row leaves idx at -1,
	 * and the selection is not set.
	 */
	public void remWithSelectionAt(int idx) {
		listCanvas.removeAt(idx);
		if (idx >= listSize())
			idx--;
		if (idx >= 0)
			setSelectionIndex(idx);
		repaint();
		binder().notifyTargets(listCanvas);
	}

	public IListItem at(int idx) {
		return listCanvas.at(idx);
	}
	
	public String stringAt(int idx) {
		// Assumes the row is a BasicListItem, or the cast fails.
		return ((BasicListItem)listCanvas.at(idx)).getDisplayString();
	}

	public int lastIndexOf(IListItem itn) {
		return listCanvas.lastIndexOf(itn);
	}

	public void setList(Vector list, double newOffset, int newSelection) {
		// Scrolling is reset to the origin first; setSelectionIndex then scrolls the new selection
		// into view if needed.
		listCanvas.setList(list, newOffset, newSelection);
		scrollXTo(0);
		scrollYTo(0);
		setSelectionIndex(newSelection);
	}

	public Vector getList() {
		return listCanvas.getList();
	}

	public int listSize() {
		return listCanvas.listSize();
	}

	public Enumeration elements() {
		return listCanvas.elements();
	}

	public int getSelectionIndex() {
		// The selection index is the canvas's intValue(), with -1 meaning no selection.
		return listCanvas.intValue();
	}

	public int getOffset() {
		return listCanvas.getOffset();
	}

	public IListItem getSelectedItem() {
		return listCanvas.getSelectedItem();
	}

	public String getSelectedString() {
		if (getSelectedItem() != null)
			return ((BasicListItem) getSelectedItem()).getDisplayString();
		return null;
	}

	public void expandNode(IListItem t) {
		listCanvas.expandNode(t);
	}

	public void expandAll() {
		// listSize() is re-read on each pass, so rows revealed by expanding node n are visited
		// later in the same loop and get expanded too; the whole tree opens in one pass.
		for (int n = 0; n < listSize(); n++)
			listCanvas.expandNodeAt(n);
	}

	public void expandAll(IListItem t) {
		// Expands t, then every row after it that is deeper than t. As in expandAll(), size and
		// depth are re-read each pass, so descendants revealed along the way are included.
		int i = getList().indexOf(t);
		if (i >= 0 && t.hasContent()) {
			expandNodeAt(i);
			for (int n = i + 1; n < listSize()
					&& at(n).getDepth() > t.getDepth(); n++)
				listCanvas.expandNodeAt(n);
		}
	}

	public void expandNodeAt(int i) {
		listCanvas.expandNodeAt(i);
	}

	public void collapseNodeAt(int i) {
		listCanvas.collapseNodeAt(i);
	}

	public void collapseNode(IListItem t) {
		listCanvas.collapseNode(t);
	}

	public boolean isContentVisible(int i) {
		return listCanvas.isContentVisible(i);
	}

	public Object getSelectedObject() {
		// BasicListItems are unwrapped to their wrapped object; any other item, or null, is
		// returned as is.
		IListItem item = getSelectedItem();
		if (item instanceof BasicListItem)
			return ((BasicListItem) item).wrappedObject();
		else
			return item;
	}

	public void setSelectionIndexMoveToTop(int i) {
		// Scrolls so row i is at the top, subject to scrollYTo's clamp. It also scrolls
		// horizontally to (depth-1)*indent so the item's indentation is in view: depth 3 with
		// indent 16 gives x 32.
		listCanvas.setSelectionIndex(i);
		scrollYTo(i * listCanvas.dy);
		if (i < listSize() && i >= 0) {
			// force also x scroll..
			int d = at(i).getDepth() - 1;
			if (d >= 0)
				scrollXTo(d * listCanvas.indent);
		}
	}

	public void setDragDelegate(IListPanelDragDelegate dragDelegate) {
		listCanvas().setDragDelegate(dragDelegate);
	}
	
	public IListPanelDragDelegate getDragDelegate() {
		return listCanvas().getDragDelegate();
	}

	public void setSelectionIndex(int i) {
		// Scrolls only when the row is outside the view. A row at or above the first visible row
		// (yOff/dy) is scrolled to the top. A row at or past the first row below the bottom edge
		// is scrolled so it sits on the bottom edge. Example: dy 16, height 160, yOff 0 and i 12
		// gives tmp 10, so the view scrolls to 12*16-160+16 = 48.
		listCanvas.setSelectionIndex(i);
		// force visible
		if (i <= yOff() / listCanvas.dy) {
			scrollYTo(i * listCanvas.dy);
		} else {
			int tmp = (yOff() + listCanvas.getSize().height) / listCanvas.dy;
			if (i >= tmp) {
				scrollYTo(i * listCanvas.dy - listCanvas.getSize().height
						+ listCanvas.dy);
			}
		}
	}

	public void setSelectedString(String s) {
		int index = findString(s);
		if (index >= 0)
			setSelectionIndexMoveToTop(index);
	}

	/*
	 * Finds the String s and returns its index.
	 * 
	 * @returns the index or -1 when the String cannot be found.
	 */
	public int findString(String s) {
		// Only BasicListItems are compared, exactly and case-sensitively; other items are counted
		// but never match.
		int index = 0;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (i instanceof BasicListItem)
				if (((BasicListItem) i).getDisplayString().equals(s))
					return index;
			index++;
		}
		return -1;
	}

	/*
	 * Finds the String s and returns its index.
	 * 
	 * @returns the index or -1 when the String cannot be found.
	 */
	public int findString(String s, int index0) {
		// The enumeration still walks from row 0; index0 only suppresses matches before it.
		int index = 0;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (index >= index0)
				if (i instanceof BasicListItem)
					if (((BasicListItem) i).getDisplayString().equals(s))
						return index;
			index++;
		}
		return -1;
	}

	/**
	 * Case-insensitive prefix match, done by upper-casing both sides, from index0 onward.
	 */
	public int findStringIgnoreCaseStarting(String s, int index0) {
		int index = 0;
		Enumeration e = elements();
		s = s.toUpperCase();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (index >= index0)
				if (i instanceof BasicListItem)
					if (((BasicListItem) i).getDisplayString().toUpperCase()
							.startsWith(s))
						return index;
			index++;
		}
		return -1;
	}

	/**
	 * Exact case-insensitive match from index0 onward; setSelectPath uses it to walk paths.
	 */
	public int findStringIgnoreCase(String s, int index0) {
		int index = 0;
		Enumeration e = elements();
		s = s.toUpperCase();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (index >= index0)
				if (i instanceof BasicListItem)
					if (((BasicListItem) i).getDisplayString().toUpperCase()
							.equals(s))
						return index;
			index++;
		}
		return -1;
	}

	public int findStringIgnoreCase(String s) {
		int index = 0;
		Enumeration e = elements();
		s = s.toUpperCase();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (i instanceof BasicListItem)
				if (((BasicListItem) i).getDisplayString().toUpperCase()
						.equals(s))
					return index;
			index++;
		}
		return -1;
	}

	public void lockUpdate(boolean b) {
		listCanvas.lockUpdate(b);
	}

	public void setSelectedObject(Object s) {
		// The first BasicListItem whose wrapped object equals s (or is null when s is null) is
		// selected and scrolled to the top; with no match the selection stays unchanged.
		int index = 0;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			IListItem i = (IListItem) e.nextElement();
			if (i instanceof BasicListItem)
				if ((((BasicListItem) i).wrappedObject() == null && s == null)
						|| (((BasicListItem) i).wrappedObject() != null && ((BasicListItem) i)
								.wrappedObject().equals(s))) {
					setSelectionIndexMoveToTop(index);
					return;
				}
			index++;
		}
	}

	public void setSelectedItem(IListItem s) {
		// Vector.indexOf compares with equals, not identity.
		int index = listCanvas().getList().indexOf(s);
		if (index >= 0)
			setSelectionIndex(index);
	}

	public Binder doubleClickBinder() {
		if (binderDoubleClick == null)
			binderDoubleClick = new Binder(this);
		return binderDoubleClick;
	}

	/**
	 * Selects the line if some row already shows exactly this text, otherwise appends it as a new
	 * line.
	 */
	public void addOrSelectLine(String text) {
		if (findString(text) >= 0) {
			setSelectedString(text);
		} else {
			addLine(text);
		}
	}

	/*
	 * INCExtendedPrintOut Interface Implementation
	 */

	public void printLine(String text) {
		addLine(text);
	}

	public void setWrapLines(boolean wrapLines) {
	}

	public void printLine(Image im, String text) {
		addLine(im, text);
	}

	public void processTerminated(int i) {
	}

	public void addLineWithTimeStamp(Object text) {
		// Double buffering is off while the row is added and drawn. The new top row is then size -
		// visibleRange + 1, so the last row stays visible: with 10 visible rows and 25 items the
		// view scrolls to row 16, i.e. 16*dy pixels.
		TimeStampListItem item = new TimeStampListItem(text, 0);
		item.setDepth(0);
		enableDoubleBuff(false);
		addItemRepainting(item);
		int newOffset = listSize() < listCanvas.getVisibleRange() ? 0 : listSize()
				- listCanvas.getVisibleRange() + 1;
		if (newOffset != listCanvas.offY) {
			scrollYTo(newOffset * listCanvas.dy);
		}
		enableDoubleBuff(true);
	}

	public void addLineWithTimeStamp(Image im, Object text, boolean linkStyle) {
		// Same as the text-only variant, but it always scrolls and sets link style on the item.
		TimeStampListItem item = new TimeStampListItem(text, im);
		item.setLinkStyle(linkStyle);
		item.setDepth(0);
		enableDoubleBuff(false);
		addItemRepainting(item);
		int newOffset = listSize() < listCanvas.getVisibleRange() ? 0 : listSize()
				- listCanvas.getVisibleRange() + 1;
		scrollYTo(newOffset * listCanvas.dy);
		enableDoubleBuff(true);
	}

	public void addLine(Object text) {
		// Plain rows get depth 0, so they form a flat list under the tree rules. The scroll target
		// is computed as in addLineWithTimeStamp.
		ListItem item = new ListItem(text, 0);
		item.setDepth(0);
		enableDoubleBuff(false);
		addItemRepainting(item);
		int newOffset = listSize() < listCanvas.getVisibleRange() ? 0 : listSize()
				- listCanvas.getVisibleRange() + 1;
		if (newOffset != listCanvas.offY) {
			scrollYTo(newOffset * listCanvas.dy);
		}
		enableDoubleBuff(true);
	}

	public void addLine(Image im, Object text) {
		ListItem item = new ListItem(text, im);
		item.setDepth(0);
		enableDoubleBuff(false);
		addItemRepainting(item);
		int newOffset = listSize() < listCanvas.getVisibleRange() ? 0 : listSize()
				- listCanvas.getVisibleRange() + 1;
		scrollYTo(newOffset * listCanvas.dy);
		enableDoubleBuff(true);
	}

	public synchronized void switchNodeAt(int i) {
		// Flat lists (tree false) have nothing to open or close.
		if (tree == false)
			return;
		int clearPix = 0;
		if (listCanvas.isContentVisible(i)) {
			// collapse
			int howMuch = listCanvas.collapseNodeAt(i);
			int scrolledPix = yOff();
			// Collapsing uses 7 frames, or 4 for fewer than 3 rows. Each frame moves step pixels:
			// 5 rows of 16 pixels give 80/7 = 11.
			int numAnim = 7;
			if (howMuch < 3)
				numAnim = 4;
			int y = listCanvas.dy * i + listCanvas.dy;
			int step = (howMuch * listCanvas.dy / numAnim);

			// The animation runs only when the node's bottom edge y is below the scroll offset and
			// the whole hidden block ends above the viewport's bottom, so every pixel being moved
			// is on screen.
			if (AnimateTree && step > 0 && i < listSize() - 1 && y > listCanvas.offY
					&& y + howMuch * listCanvas.dy < listCanvas.getHeight() + listCanvas.offY) {
				try {
					Graphics g = listCanvas().getGraphics();
					for (int n = 0; n < numAnim; n++) {
						Thread.sleep(15);
						// Each frame copies everything below the collapsing region up by step,
						// sliding the following rows over the hidden ones. The 4000-pixel width
						// covers any row, and each frame waits 15 ms, about 105 ms in all.
						g
								.copyArea(0, y - listCanvas.offY + step,
										4000, listCanvas.getHeight()
												- (y - listCanvas.offY)
												- step, 0, -step);
						// On Linux the toolkit is synced so each frame is flushed to the screen
						// before the next sleep.
						if(Platforms.IsLinux())
							Toolkit.getDefaultToolkit().sync();

					}
					g.dispose();
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
			}
			// A selection inside the hidden block is cleared, and one below it shifts up by the
			// hidden count. With i 2 and 3 rows hidden, selection 4 becomes -1 and selection 7
			// becomes 4.
			if (listCanvas.getSelectionIndex() > i
					&& listCanvas.getSelectionIndex() <= i + howMuch)
				listCanvas.setSelection(-1);
			else if (listCanvas.getSelectionIndex() > i)
				listCanvas
						.setSelection(listCanvas.getSelectionIndex() - howMuch);

			listCanvas.repaint();
		} else {
			if (i + 1 < listSize())
				clearPix = (at(i + 1).getDepth() - 1) * listCanvas.indent;

			int howMuch = listCanvas.expandNodeAt(i);
			// Expanding uses 10 frames, or 5 for fewer than 3 rows.
			int numAnim = 10;
			if (howMuch < 3)
				numAnim = 5;
			int y = listCanvas.dy * i + listCanvas.dy;
			int step = (howMuch * listCanvas.dy / numAnim);
			// stepItems is the number of rows a frame uncovers. For those rows beyond the inserted
			// block, the smallest indent is kept, so the background strip starts far enough left
			// for every row being pushed down. A row past the end throws, and the previous value
			// is kept.
			int stepItems = 1 + step / listCanvas.dy;
			stepItems = Math.max(stepItems, 1);
			if (stepItems > 1) {
				int newClear;
				for (int n = 2; n <= stepItems; n++) {
					newClear = clearPix; // in case of an exception it
											// goes wrong otherwise
					try {
						newClear = (at(i + howMuch + n).getDepth() - 1)
								* listCanvas.indent;
					} catch (Exception ex) {
					}
					clearPix = Math.min(clearPix, newClear);
				}
			}
			if (AnimateTree && step > 0 && i < listSize() - 1 && y > listCanvas.offY
					&& y < listCanvas.getHeight() + listCanvas.offY) {
				try {
					clearPix -= listCanvas.offY;
					Graphics g = listCanvas().getGraphics();
					g.setColor(listCanvas.getBackground());
					for (int n = 0; n < numAnim; n++) {
						Thread.sleep(15);
						// Each frame pushes everything from the node's bottom edge down by step
						// and fills the uncovered strip with the background, opening a gap that
						// grows until the real children are painted.
						g.copyArea(0, y - listCanvas.offY, 4000, getHeight(), 0,
								step);
						g.fillRect(clearPix, y - listCanvas.offY, 4000, step);
						if(Platforms.IsLinux())
							Toolkit.getDefaultToolkit().sync();

					}
					g.dispose();
				} catch (Exception ex) {
					ex.printStackTrace(Tracer.This);
				}
			}
			try {
				setUseBlit(false);
				// Afterwards the view scrolls so the node and all its new children are visible
				// when possible, and a selection below the node moves down by the number of rows
				// inserted.
				scrollToVisibleY(i * listCanvas.dy, (i + howMuch + 1)
						* listCanvas.dy);
				if (listCanvas.getSelectionIndex() > i)
					listCanvas.setSelection(listCanvas.getSelectionIndex()
							+ howMuch);
				listCanvas.repaint();
			} finally {
				setUseBlit(true);
			}
		}
	}

	public void setUseBlit(boolean useBlit) {
		this.useBlit = false;
	}

	public boolean getUseBlit() {
		return useBlit;
	}

	/**
	 * Enter fires the double-click binder with the selected index, the same path as a mouse double
	 * click.
	 */
	public Object actionEnterNode(Object arg, Object sender) {
		if (getSelectionIndex() >= 0) {
			binderDoubleClick().notifyTargets(listCanvas.getSelectionIndex());
		}
		return null;
	}
	
	/**
	 * Right arrow opens a closed node with content. If the row after it is not deeper, so nothing
	 * appeared, the selection moves down. On an open node or a leaf it just moves down.
	 */
	public Object actionRightNode(Object arg, Object sender) {
		int i = 0;
		if ((i = getSelectionIndex()) >= 0 && tree) {
			IListItem item = at(i);
			if(item.hasContent() && !isContentVisible(i)) {
				switchNodeAt(i);
				if(i<listSize()-1 && at(i+1).getDepth()<=at(i).getDepth())
					actionDown(arg, sender);
			} else
				actionDown(arg, sender);
		}
		return null;
	}
	public Object actionLeftNode(Object arg, Object sender) {
		// The corner-click binder is notified first on every Left key, even with no selection
		// (-1).
		binderCornerClick().notifyTargets(getSelectionIndex());
		int i = 0;
		// Left arrow collapses an open node. On a closed nested row it walks upward to the first
		// row with smaller depth, its parent, and selects it. On a top-level row it moves the
		// selection up.
		if ((i = getSelectionIndex()) >= 0 && tree) {
			IListItem item = at(i);
			if (isContentVisible(i))
				switchNodeAt(i);
			else {
				if (item.getDepth() > 0) {
					while(i>=0 && at(i).getDepth()>=item.getDepth())
						i--;
					if(i>=0) {
						setSelectionIndex(i);
						binder().notifyTargets(listCanvas);
					}
				} else {
					actionUp(arg, sender);
				}
			}
		}
		return null;
	}

	public Object actionSwitchNode(Object arg, Object sender) {
		if (getSelectionIndex() >= 0 && tree) {
			switchNodeAt(listCanvas.getSelectionIndex());
		}
		return null;
	}

	/**
	 * Dispatches canvas events by name: selection changes notify the main binder with the canvas,
	 * icon clicks notify the icon binder with the panel, and size or visible-range changes
	 * re-check the component values.
	 */
	public Object actionList(Object arg, Object sender) {
		String sel = ((IValue) arg).stringValue();
		if (sel.equals("selection"))
			binder().notifyTargets(listCanvas);
		else if (sel.equals("iconSelection"))
			binderIconClick().notifyTargets(this);
		else if (sel.equals("doubleSelection")) {
			binderDoubleClick().notifyTargets(listCanvas.getSelectionIndex());
			if(expandOnDoubleClick);
				switchNodeAt(listCanvas.getSelectionIndex());
		}
		else if (sel.equals("listSize"))
			checkComponentValues();
		else if (sel.equals("visibleRange"))
			checkComponentValues();
		else if (sel.equals("listOffset"))
			;
		return null;
	}

	boolean selectOnIconClick = true;
	public void setSelectOnIconClick(boolean selectOnIconClick) {
		this.selectOnIconClick = selectOnIconClick;
	}
	public boolean getSelectOnIconClick() {
		return selectOnIconClick;
	}

	public void collapseAll() {
		// Going forward, collapsing node n removes its visible descendants before the loop reaches
		// them, so only rows still shown are checked.
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (isContentVisible(n)) {
				listCanvas.collapseNodeAt(n);
			}
		}
	}

	public void collapseAndExpandAll() {
		// Open nodes are remembered by display string, everything is collapsed, and any row whose
		// string is in the set is then re-expanded. Rows revealed by an expansion are visited
		// later in the same pass, so nested nodes reopen top-down. A row elsewhere with the same
		// text also opens. Updates are locked in between, and there is one repaint at the end.
		JSet expanded = new JSet(listCanvas.listSize() / 5);
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (isContentVisible(n)) {
				expanded.add(((BasicListItem) at(n)).getDisplayString());
			}
		}
		lockUpdate(true);
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (isContentVisible(n)) {
				listCanvas.collapseNodeAt(n);
			}
		}
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (expanded.find(((BasicListItem) at(n)).getDisplayString()) != null) {
				listCanvas.expandNodeAt(n);
			}
		}
		lockUpdate(false);
		repaint();
	}

	public void collapseAndExpandAllByIndentity() {
		// Same procedure, but open nodes are remembered by the item objects themselves rather than
		// their display strings.
		JSet expanded = new JSet(listCanvas.listSize() / 5);
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (isContentVisible(n)) {
				expanded.add(at(n));
			}
		}
		lockUpdate(true);
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (isContentVisible(n)) {
				listCanvas.collapseNodeAt(n);
			}
		}
		for (int n = 0; n < listCanvas.listSize(); n++) {
			if (expanded.find(at(n)) != null) {
				listCanvas.expandNodeAt(n);
			}
		}
		lockUpdate(false);
		repaint();
	}

	public Vector getExpandedNodes(boolean collapsed) {
		Vector expanded = new Vector(20);
		for (int n = 0; n < listCanvas.listSize(); n++) {
			// The XOR selects rows where isContentVisible differs from the flag: false returns
			// open nodes, true returns every other row. Rows must be BasicListItems.
			if (isContentVisible(n) ^ collapsed) {
				expanded.add(((BasicListItem) at(n)).getDisplayString());
			}
		}
		return expanded;
	}

	public Object actionUp(Object arg, Object sender) {
		// No effect at row 0 or with no selection.
		if (getSelectionIndex() > 0) {
			setSelectionIndex(getSelectionIndex() - 1);
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public Object actionDown(Object arg, Object sender) {
		// With no selection (-1) and a non-empty list, this selects row 0.
		if (getSelectionIndex() < listSize() - 1) {
			setSelectionIndex(getSelectionIndex() + 1);
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public Object actionPageUp(Object arg, Object sender) {
		// The page size comes from the panel height: 200 pixels with dy 16 gives 12 rows, so from
		// selection 5 it clamps to 0.
		int visibleLines = getSize().height / listCanvas.dy;
		if (getSelectionIndex() > 0) {
			setSelectionIndex(Math.max(0, getSelectionIndex() - visibleLines));
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public Object actionHome(Object arg, Object sender) {
		if (listSize() > 0) {
			setSelectionIndex(0);
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public Object actionEnd(Object arg, Object sender) {
		if (listSize() > 0) {
			setSelectionIndex(listSize() - 1);
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public Object actionPageDown(Object arg, Object sender) {
		// Moves down one page, clamped to the last row.
		int visibleLines = getSize().height / listCanvas.dy;
		if (getSelectionIndex() < listSize() - 1) {
			setSelectionIndex(Math.min(listSize() - 1, getSelectionIndex()
					+ visibleLines));
			binder().notifyTargets(listCanvas);
		}
		return null;
	}

	public void repaintStartingAt(int idx, int length) {
		listCanvas.repaintStartingAt(idx, length);
	}

	public void notifyTargets() {
		binder().notifyTargets(listCanvas);
	}

	/**
	 * Type-ahead search attached to the canvas as a key listener. Typed characters build a buffer
	 * within a one-second window, and the next row whose display text starts with the buffer is
	 * selected, wrapping around the list.
	 */
	public static class SortController extends KeyAdapter {
		StringBuffer toSearch;
		long lastAccess;
		NCTableView view;
		String prefix;
		private final JListPanel panel;

		public SortController(JListPanel panel) {
			this.panel = panel;
			toSearch = new StringBuffer(20);
			lastAccess = 0;
			prefix = "";
			view = view;
		}

		public void keyTyped(KeyEvent ke) {
			char c;

			// Characters typed with Alt, Meta or Ctrl held are shortcuts, not search input.
			if (ke.isAltDown() || ke.isMetaDown() || ke.isControlDown())
				return;
			// After more than 1000 ms without a search key, the buffer restarts from the prefix.
			if (System.currentTimeMillis() - lastAccess > 1000) {
				toSearch.setLength(0);
				toSearch.append(prefix);
			}
			if (ke.getKeyCode() == KeyEvent.VK_SHIFT
					|| ke.getKeyCode() == KeyEvent.VK_ALT
					|| ke.getKeyCode() == KeyEvent.VK_CONTROL)
				return;
			c = ke.getKeyChar();
			if (c >= 32) {
				// Repeating the last character first tries the longer string. If the selection did
				// not move, the buffer becomes just that character, and the search below cycles to
				// the next row starting with it, so "b","b" steps through b-rows. If the selection
				// moved, the character is appended.
				if (toSearch.length() > 0
						&& c == toSearch.charAt(toSearch.length() - 1)) {
					int index = panel.getSelectionIndex();
					selectNextEntry(toSearch.toString() + c);
					if (index == panel.getSelectionIndex())
						toSearch = new StringBuffer(""
								+ c);
					else
						toSearch.append(c);
				} else
					toSearch.append(c);
				lastAccess = System.currentTimeMillis();
				selectNextEntry(toSearch.toString());
			} else {
				// Control characters such as Backspace or Escape clear the buffer back to the
				// prefix.
				toSearch.setLength(0);
				toSearch.append(prefix);
			}
		}

		protected void selectNextEntry(String s) {
			int startIdx;
			int n;
			IListItem item;
			String ts;
			s = s.toUpperCase();
			int selIdx = panel.getSelectionIndex();
			int siz = panel.listSize();
			// With no selection or at the last row, a multi-character search starts at row 0, and
			// a single character starts from the last row, which with startIdx 1 also begins at
			// row 0.
			if (selIdx >= siz - 1 || selIdx < 0)
				selIdx = toSearch.length() > 1 ? 0 : siz - 1;
			// A single character starts one row after the selection, so repeated presses advance.
			// A longer buffer includes the current row, so the selection stays while it still
			// matches. With 5 rows and selection 2, a single character checks 3, 4, 0, 1, 2.
			if (toSearch.length() > 1)
				startIdx = 0;
			else
				startIdx = 1;
			for (n = startIdx; n < siz + startIdx; n++) {
				item = panel.at((n + selIdx) % siz);
				ts = null;
				if (item instanceof BasicListItem) {
					ts = ((BasicListItem) item).getDisplayString()
							.toUpperCase();
				} else {
					ts = item.toString().toUpperCase();
				}
				if (ts.startsWith(s)) {
					panel.setSelectionIndex((n + selIdx) % siz);
					panel.binder().notifyTargets(panel.listCanvas);
					break;
				}
			}
			// When nothing matched, the loop ran to the end and the buffer is reset. An empty list
			// never enters the loop, so it also resets.
			if (n == siz + startIdx) {
				toSearch.setLength(0);
				toSearch.append(prefix);
			}
		}
	}

	public void selectNearestString(String s) {
		// Selects the first row whose display string starts with s, case-sensitive, and notifies;
		// on a miss nothing changes.
		for (int n = 0; n < listSize(); n++) {
			if (((BasicListItem) at(n)).getDisplayString().startsWith(s)) {
				setSelectionIndex(n);
				notifyTargets();
				return;
			}
		}
	}

	public void moveSelUp() {
		// Like actionItemUp, but the binder is notified with the new index.
		int i = getSelectionIndex();
		if (i > 0) {
			IListItem item = at(i);
			removeAt(i);
			insertItemAt(i - 1, item);
			setSelectionIndex(i - 1);
			binder().notifyTargets(i - 1);
			repaintStartingAt(i - 1, listSize());
		}
	}

	public int computeChildren(int index) {
		// Returns the node plus its descendants: for depths [0,1,1,0] and index 0 the loop stops
		// at 3, giving 3.
		int pdepth = at(index).getDepth();
		int n = 0;
		for (n = index + 1; n < listSize() && at(n).getDepth() > pdepth; n++)
			;
		return n - index;
	}

	public IListItem findParentObject(IListItem item, int depth) {
		// Looks for the ancestor at the given depth by searching for a row one shallower than
		// depth+1.
		int i = getList().indexOf(item);
		if (i >= 0)
			return findParentObject(i, depth + 1);
		return null;
	}

	public IListItem findParentObject(int index, int depth) {
		// Skips upward past rows at depth or deeper, then returns the row only if it is exactly
		// one level shallower. For depths [0,1,2], index 2 and depth 2, it stops at row 1 (depth
		// 1) and returns it. Index 0 always gives null.
		if (index > 0 && index < listSize()) {
			int n = index;
			while (n >= 0 && at(n).getDepth() >= depth)
				n--;
			if (n >= 0 && at(n).getDepth() == depth - 1)
				return at(n);
			else
				return null;
		} else
			return null;
	}

	public void moveSelDown() {
		int i = getSelectionIndex();
		if (i >= 0 && i < listSize() - 1) {
			IListItem item = at(i);
			removeAt(i);
			insertItemAt(i + 1, item);
			setSelectionIndex(i + 1);
			binder().notifyTargets(i + 1);
			repaintStartingAt(i, listSize());
		}
	}

	public void jwPaint(Graphics g) {
		super.jwPaint(g);
	}

	public void pastFirstPaint() {
		setUseBlit(true);
		super.pastFirstPaint();
	}

	/**
	 * Chooses how repaintComponent redraws: false repaints the content component outright, true
	 * defers to the superclass.
	 */
	boolean useBlit = false;

	protected void repaintComponent() {
		if (useBlit) {
			super.repaintComponent();
			return;
		}
		comp.repaint();
	}
	
	public Point getSelectionLocOnScreenBot() {
		// The bottom point is the top point moved down one row height.
		Point res = getSelectionLocOnScreenTop();
		if (res != null)
			res.y += listCanvas().dy;
		return res;
	}
	
	public Point getSelectionLocOnScreenTop() {
		// The selected row's top-left on screen, shifted by its indent: the canvas's screen
		// location plus (indent*depth - xOff, dy*i - yOff). Returns null with no selection;
		// getLocationOnScreen throws if the canvas is not showing.
		int i = getSelectionIndex();
		if(i<0)
			return null;
		Point loc = listCanvas().getLocationOnScreen();
		int offY = listCanvas().dy*i-yOff();
		int offX = listCanvas().indent*getSelectedItem().getDepth()-xOff();
		loc.x += offX;
		loc.y += offY;
		return loc;
	}
	
}
