/*
 * Shows a scrollable list or tree of IListItem rows of one shared height, paints only the rows
 * that are visible, and turns mouse input into selection, tree toggling, popup menus and drag and
 * drop. Row index, scroll offsets (offX, offY) and row height (dy) link every part: getIndexFrom
 * maps a pixel to a row, and the repaint helpers map a row back to a pixel band. Painting grows
 * dy, maxWidth and maxIndent as it measures items, and reports "listSize" through binderLowLevel
 * so the parent can resize. The nested ML listener holds no state of its own and reads and writes
 * the canvas's selection, highlight and drag fields.
 */
package de.synevia.anyj.jwidgets;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

import de.synevia.util.NCGraphicUtilities;

import editapp.EditApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import synevia.tools.Platforms;

/**
 * Simple List Canvas holding a Vector of ListItems.<br>
 * Use binderMouseSel() to get notified on mouse selection events.<br>
 *
 * Usage:<br>
 *  Set a list as vector of classes implementing IListItem by using setList(). setList() also repaints the list.<br>
 * The height of rows is auto-detected.<br>
 *<br>
 */
public class ListCanvas extends JCanvas implements IValue, JWScrollable {
  /**
   * Horizontal pixels added per depth level, used when painting rows, drawing tree lines, testing
   * mouse hot zones and computing the preferred width.
   */
  public int indent = 18;
  /**
   * Widest item width and deepest depth seen so far; paint only ever raises them, and
   * preferredSize builds the canvas size from them.
   */
  public int maxWidth = 0;
  public int maxIndent = 0;
  /**
   * When set, the next paint measures every row, resizes the enclosing frame to fit the list, and
   * then clears the flag.
   */
  boolean fitOnFirstPaint = false;
  
  // DnD support for ListPanel
  boolean dragEnabled;
  IListPanelDragDelegate dragDelegate;
  
  /**
   * Selected row, or -1 for none; it may hold an index outside the list, which value() then
   * reports as null.
   */
  int sel = -1;
  /**
   * Row height in pixels; init sets it to 10, and calcMaxSize and paint only raise it to the
   * tallest item.
   */
  int dy = 0;
  int oldSize = 0;
  Vector theList = new Vector();
  /**
   * While true, paint returns before drawing anything.
   */
  boolean updateLock;
  int offX, offY;
  public boolean doDrawLines = true, allowSelection = true;
  Binder binderLowLevel = new Binder(this);
  public Binder binderLowLevel() {
    return binderLowLevel;
  }
  Binder binderMouseSel = new Binder(this);
  public Binder binderMouseSel() {
    return binderMouseSel;
  }

  /**
   * Resets the selection and scroll offsets and attaches two separate ML instances, one for button
   * events and one for motion; both act on this same canvas. The empty tooltip text turns tooltips
   * on, so getToolTipText(MouseEvent) gets called.
   */
  public void init() {
    super.init();
    dy = 10;
    sel = -1;
    offY = 0; offX = 0;
    this.setLayout(null);
    addMouseListener(new ML(this));
    addMouseMotionListener(new ML(this));
    this.setToolTipText("");
  }

  public void setDragDelegate(IListPanelDragDelegate dragDelegate) {
    this.dragDelegate = dragDelegate;
  }

  public IListPanelDragDelegate getDragDelegate() {
    return dragDelegate;
  }

  /**
  * overwritten method to show the tooltip text. returns null if
  * the item is displayed fully
  */
  public String getToolTipText(MouseEvent ev) {
    // Only x is shifted by offX, because getIndexFrom adds offY to y itself.
    int x = ev.getX() + offX, y = ev.getY();
    IListItem item;
    item = getItemFrom(x, y);
    if (item instanceof BasicListItem) {
     String s = ((BasicListItem)item).getDisplayString();
     int w=item.widthIn(this);
      // The full text is shown only when the row is cut off: its right edge (width plus indent)
      // reaches the right edge of the visible area, or its indent starts left of the horizontal
      // scroll position.
      if ((w + item.getDepth() * indent >= offX + (this).getWidth()) || (item.getDepth() * indent < offX))
        return s;
    }
    return null;
  }

  ////////////////////////////////////////
  // trees and node-widths
  boolean tree = true, drawIndent = false;

  public void setTree(boolean b) {
    tree = b;
  }

  /**
   * opens the menu below the selected row
   */
  public Object actionOpenMenu(Object arg,Object source) {
    int selIdx, y = 0;
    selIdx = getSelectionIndex();
    if (selIdx >= 0) {
      // Row top in view coordinates; for example, selection 3 with dy 20 and offY 40 gives 20, so
      // the menu opens at y 40, just under that row.
      y = selIdx * dy - offY;
      openMenu(this, 10, y + dy);
    }
    return null;
  }

  public boolean isOpaque() {
    return true;
  }

  /**
   * Registers the parent panel as the last selection provider and repaints only the selected row,
   * not the whole list.
   */
  public void focusGained(FocusEvent e) {
    super.focusGained(e);
    EditApp.SetLastSelectionProvider((JListPanel)getParent());
    if (getSelectionIndex() >= 0){
      this.repaintAsyncStartingAt(getSelectionIndex(), 1);
    }
  }
  
  public void focusLost(FocusEvent e) {
    super.focusLost(e);
    if (getSelectionIndex() >= 0){
      this.repaintAsyncStartingAt(getSelectionIndex(), 1);
    }
  }
  
  /**
   * value of IValue.
   * returns the selected item or null
   */
  public Object value() {
    // Checks the range because sel can be left outside the list by setSelection or setList.
    return ((sel >= 0) && (sel < listSize())) ? at(sel) : null;
  }

  public int intValue() {
    return sel;
  }

  public double doubleValue() {
    return sel;
  }

  public String stringValue() {
    return new Integer(sel).toString();
  }

  ////////////////////////////////////////
  // other methods
  public void lockUpdate(boolean b) {
    updateLock = b;
  }

  public int getSelectionIndex() {
    return intValue();
  }

  public int getOffset() {
    // Index of the first visible row, found by whole-number division of the pixel offset; for
    // example, offY 45 with dy 20 gives 2.
    return offY / dy;
  }

  public int getVisibleRange() {
    // Counts rows that fit in the height, plus one for a partly shown row; height 100 with dy 20
    // gives 6.
    return size().height / dy + 1;
  }

  /**
   * returns selected item as IListItem.
   */
  public IListItem getSelectedItem() {
    return(IListItem) value();
  }

  public void setSelectionIndex(int i) {
    setSelection(i);
  }

  public void addItem(IListItem t) {
    theList.addElement(t);
  }

  public void addItemAt(int i, IListItem t) {
    theList.insertElementAt(t, i);
  }

  public void removeItem(IListItem t) {
    theList.removeElement(t);
  }

  public void removeAt(int idx) {
    theList.removeElementAt(idx);
  }

  public IListItem at(int idx) {
    return(IListItem)theList.elementAt(idx);
  }

  public int lastIndexOf(IListItem itn) {
    return theList.lastIndexOf(itn);
  }
  public int indexOf(IListItem itn) {
    return theList.indexOf(itn);
  }

  /**
   * Replaces the backing vector itself, not a copy, so later changes through addItem or removeAt
   * also change the caller's vector. The selection is capped at listSize, a value one past the
   * last row, which value() reports as no selection.
   */
  public void setList(Vector list, double newOffset, int newSelection) {
    theList = list;
    setYOffset(Math.min(newOffset, listSize()));
    setSelection(Math.min(newSelection, listSize()));
    repaint();
  }

  public Vector getList() {
    return theList;
  }

  public int listSize() {
    return theList.size();
  }

  public Enumeration elements() {
    return theList.elements();
  }

  public void setLineHeight(int height) {
    dy = height;
  }

  public int getLineHeight() {
    return dy;
  }

  public IListItem getItemFrom(int x, int y) {
    int i;
      
    i = getIndexFrom(x, y);
    if ((i >= 0) && (i < listSize()))
      return at(i);
    else
      return null;
  }

  public int getIndexFrom(int x, int y) {
    // Maps a view y to a row by adding the vertical scroll; y 25 with offY 40 and dy 20 gives row
    // 3. The x argument plays no part, and results below zero or past the end are left for callers
    // to check.
    return(y + offY) / dy;
  }

  int oldListSize = 0;
  /**
   * Notifies "listSize" once per change in item count; paint calls this on every pass, so
   * listeners hear about added or removed rows at the next repaint.
   */
  public boolean checkForNewSize() {
    if (oldListSize != listSize()){
      binderLowLevel().notifyTargets("listSize");
      oldListSize = listSize();
      return true;
    }
    return false;
  }

  /**
  * redraws the canvas completely (down from startIndx)
  */
  public void repaintStartingAt(int idx) {
    repaintStartingAt(idx, listSize());
  }

  /**
   * Repaints the pixel band of rows idx..idx+length-1: the top is clamped at 0 and the height is
   * capped at the component height. For example, idx 3, length 1, dy 20 and offY 40 repaints y 20
   * to 40.
   */
  public void repaintStartingAt(int idx, int length) {
    Dimension d;
    d = size();
    repaint(0, Math.max(0, idx * dy - offY), d.width, Math.min(length * dy, d.height));
  }

  public void repaintAsyncStartingAt(int idx, int length){
    Dimension d;
    d = size();
    repaint(0, Math.max(0, idx * dy - offY), d.width, Math.min(length * dy, d.height));
  }

  public Color getBackground() {
    if (isEnabled()) {
      return super.getBackground();
    }else {
      return JWColor.For("background");
    }
  }

  // calculate the height of the rows
  void calcMaxSize() {
    for (int n = 0; n < listSize(); n++) {
      dy = Math.max(at(n).heightIn(this),dy);
    }
  }
  
  public void preFirstPaint(){
    super.preFirstPaint();
    calcMaxSize();
  }
  
  /**
   * Paints rows from startIndex up to maxIndex, where maxIndex is the smaller of the requested end
   * and the last visible row plus two; height 100, dy 20 and offY 40 give at most row 9.
   * startIndex is pulled back to one row above the first visible row. The Graphics is shifted by
   * the scroll offsets and shifted back at the end.
   */
  protected void paint(Graphics g, int startIndex, int length) {
    int n, depth, maxDy, oldMaxWidth, maxIndex;
    if (checkForNewSize()) ;
    if (updateLock)
      return ;
    Dimension d = size();
    maxIndex = Math.min(startIndex + length, (d.height) / dy + offY / dy + 2);
    startIndex = Math.max(offY / dy - 1, startIndex);
    // start painting
    g.translate(-offX, -offY);
    maxDy = dy;
    oldMaxWidth = maxWidth;
    if (startIndex < listSize()) {
      g.setFont(getFont());
      for (n = startIndex; n < maxIndex; n++) {
        g.setColor(getBackground());
        // Clears each row band first, including indices past the end, so rows left over from a
        // longer list vanish.
        g.fillRect(offX, n*dy, d.width, dy);        
        if ((n >= 0) && (n < listSize())) {
          // Depth is forced to 0 for a flat list unless drawIndent is set, so items are neither
          // indented nor counted in maxIndent.
          depth = (!tree && !drawIndent) ? 0 : at(n).getDepth();
          maxIndent = Math.max(depth, maxIndent);
          maxWidth = Math.max(maxWidth, at(n).widthIn(this));
          maxDy = Math.max(at(n).heightIn(this), maxDy);
          // Each item paints in its own coordinates, with its origin 4 px right of its indent at
          // the row top; the translation is undone right after.
          g.translate(4 + indent * depth, n * dy);
          at(n).paint(g, this, n == sel, isContentVisible(n), n);
          g.translate(( -4) -indent * depth, -n * dy);
        }
      }
    } else {
      g.setColor(getBackground());
      g.fillRect(offX, startIndex * dy, d.width, (listSize()) * dy);
    }
    //Clear Rest after last element
    g.setColor(getBackground());
    g.fillRect(offX, listSize() * dy, d.width, d.height);
    // A taller item raises dy for every row, so the whole list is painted again at the new height
    // and a full repaint is queued; lines and the frame fit are skipped on this pass.
    if (maxDy > dy){
        //A row is higher than the current row height -> Repaint with the new height
        dy = maxDy;
        binderLowLevel().notifyTargets("listSize");
        paint(g, 0, listSize());
        this.repaint();
        return;
    } else {
        if (maxWidth > oldMaxWidth) {
            binderLowLevel().notifyTargets("listSize");
        }
    
    }
      
    if (doDrawLines) {
        drawLines(g, startIndex, 0, maxIndex);
    }
    // Measures all rows, not just the visible ones, so the frame fits the whole list. Width
    // becomes the preferred width plus 24, capped at a third of the screen. Height becomes the
    // preferred height plus 8, clamped to 100..220 and then limited to the screen space below the
    // frame, with 24 px more held back on platforms other than Linux.
    if (fitOnFirstPaint) {
        for ( n = 0; n < listSize(); n++) {
            depth = (!tree && !drawIndent) ? 0 : at(n).getDepth();
            maxIndent = Math.max(depth, maxIndent);
            maxWidth = Math.max(maxWidth, at(n).widthIn(this));
            maxDy = Math.max(at(n).heightIn(this), maxDy);
        }
        dy = maxDy;
        Dimension dim = preferredSize();
        Point loc = getFrame().getLocation();
        Rectangle bounds = new Rectangle(loc.x, loc.y, dim.width + 24, Math.max(100,Math.min(220, dim.height + 8)));
        Dimension screendim = Toolkit.getDefaultToolkit().getScreenSize();
        if (!Platforms.IsLinux())
           screendim.height-=24;
        bounds.height=Math.min(screendim.height-bounds.y-2,bounds.height);
        bounds.width=Math.min(screendim.width/3,bounds.width);
        getFrame().setBounds(bounds);
        if (Platforms.IsLinux() || Platforms.IsSunVM()){
        //especially for Linux: Reset the graphics engine!
            getFrame().invalidate();
            getParent().setSize(bounds.width,bounds.height);
            getParent().invalidate();
            getFrame().validate();
            this.repaint();
        }
        fitOnFirstPaint = false;
    }
    g.translate(offX, offY);
    
  }
  public void jwPaint(Graphics g) {
      if (KunststoffLookAndFeel.ANTIALIASELISTBOX)
          ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
    ((JListPanel)getParent()).checkComponentValues();
    // With no clip, the whole component is painted and the clip is set to the visible area, moved
    // by offX.
    Rectangle rect = g.getClipRect();
    if (rect == null) {
      Dimension d = size();
      rect = new Rectangle(0, 0, d.width, d.height);
      g.setClip(offX, 0, d.width, d.height);
    }
    // Converts the clip's pixel band to rows; clip y 0 and height 100 with offY 40 and dy 20 start
    // at row 2 for 7 rows.
    paint(g, (offY + rect.y) / dy, rect.height / dy + 2);

  }


  /**
   * Draws tree connectors and expand boxes for rows one level below actDepth, starting at
   * startIndex. Deeper runs are handed to a recursive call one level down, which returns the first
   * row after its run. The loop ends at the first row not deeper than actDepth and returns that
   * row's index, or the list size when the end is reached. Top-level rows stop the walk once n
   * passes maxIndex.
   */
  public int drawLines(Graphics g, int startIndex, int actDepth, int maxIndex) {
    IListItem cell;
    int n, N, lastDrawn, off, width, height;
    int itemDepth;

    if (startIndex < 0)
      startIndex = 1;
    N = listSize();
    if (startIndex >= N)
      return N;

    lastDrawn = startIndex * dy;
    cell = at(startIndex);
    itemDepth = cell.getDepth();
    n = startIndex;

    do {
      // connect folders via lines
      if (itemDepth == (actDepth + 1) ) {
        g.setColor(Color.gray);
        // Nodes with content leave a gap of dy/4 above and below their box, so the vertical line
        // stops at the box instead of crossing it.
        off = cell.hasContent() ? dy / 4 : 0;
        width = (dy - 1) / 2;
        height = (dy - 1) / 2;
        if ((width/2)!=((width+1)/2)){
            width--;height--;
        }
        // The box is 8 px square on every platform; on OSX and Linux it is set to 6 and enlarged
        // by 2 below. Connector lines are drawn only on other platforms.
        width=8;height=8;
        if ((!Platforms.IsOSX()) && (!Platforms.IsReallyLinux())) {
          // Vertical line at x = actDepth*indent + 12, from the end of the last segment down to
          // this row's box or elbow; the assignment inside the call moves lastDrawn forward, and
          // the next line skips the box gap.
          g.drawLine(actDepth*indent + 12, lastDrawn, actDepth*indent + 12,
                     lastDrawn = n*dy + width - off);
          lastDrawn += 2*off;
          g.drawLine(off + actDepth * indent + 12, n * dy + width,
                       actDepth * indent + 12 + indent - 10, n * dy + width);
        } else {
          width=6;height=6;
        }
        if (off > 0) {
          int x = actDepth * indent + 12 - dy / 4, y = n * dy + dy / 4;
          if ((!Platforms.IsOSX())&& (!Platforms.IsReallyLinux())) {
            // A collapsed node gets a plus (horizontal and vertical bar) and an expanded node gets
            // only the minus, each framed in gray with an inner background-coloured border.
            if (!isContentVisible(n)) {
              g.setColor(Color.black);
              g.drawLine(x, y + height / 2, x + width, y + height / 2);
              g.drawLine(x + width / 2, y, x + width / 2, y + height);
              
              g.setColor(Color.gray);
              g.drawRect(x, y, width, height);
              g.setColor(getBackground());
              g.drawRect(x+1, y+1, width-2, height-2);
            } else {
              g.setColor(Color.black);
              g.drawLine(x, y + height / 2, x + width, y + height / 2);

              g.setColor(Color.gray);
              g.drawRect(x, y, width, height);
              g.setColor(getBackground());
              g.drawRect(x+1, y+1, width-2, height-2);              
            }
          }else {
              width+=2;height+=2;
              if (!isContentVisible(n)) {
                g.setColor(Color.black);
                g.drawLine(x, y + height / 2, x + width, y + height / 2);
                g.drawLine(x + width / 2, y, x + width / 2, y + height);
                g.setColor(Color.gray);
                g.drawRect(x, y, width, height);
                g.setColor(getBackground());
                g.drawRect(x+1, y+1, width-2, height-2);                
                
              } else {
                g.setColor(Color.black);
                g.drawLine(x, y + height / 2, x + width, y + height / 2);
                g.setColor(Color.gray);
                g.drawRect(x, y, width, height);
                g.setColor(getBackground());
                g.drawRect(x+1, y+1, width-2, height-2);                              
              }
  
          }
        }
      } else if (itemDepth > (actDepth + 1) ) {
        n = drawLines(g, n, actDepth + 1, maxIndex) - 1;
      }
      // Ends the walk at the end of the list, or once a top-level row lies past the painted range.
      if (++n >= N || ( (itemDepth <= 1) && (n > maxIndex)))
        return N;
      cell = at(n);
      itemDepth = cell.getDepth();
    } while(itemDepth > actDepth);

    return n;

  }
  
  /**
   * If the parent panel supplies a popup getter, the menu it builds for the selected object is
   * added first. The menu is then attached if it has no parent, the frame is brought to the front,
   * and the position is adjusted with NCGraphicUtilities.adjustScreenPos against comp before the
   * menu is shown.
   */
  void openMenu(Component comp, int x, int y) {
      JListPanel par;
      par=(JListPanel)getParent();
      if (par.getPopUpGetter() != null){
          add(par.getPopUpGetter().getMenu(par,par.getSelectedObject()));
      }
      if (menu != null){
          if (menu.getParent() == null) {
              add(menu);
          }
          
          Window f=(Window)getFrame();
          f.toFront();
          Rectangle pos = new Rectangle(x,y,
            menu.getPreferredSize().width,menu.getPreferredSize().height);
          NCGraphicUtilities.adjustScreenPos(pos,comp);
          menu.show(comp, pos.x, pos.y);
      }
  }
  /**
   * Mouse and motion handler that changes selection, highlight and drag state directly on the
   * canvas it was made for.
   */
  public static class ML extends MouseAdapter implements MouseMotionListener {
    private final ListCanvas canvas;

    public ML(final ListCanvas canvas) {
      this.canvas = canvas;
    }

    public void mouseDragged(final MouseEvent e) {
      // Dragging starts only after the pointer moves more than 4 px from the press point on either
      // axis and the delegate accepts the item picked up on press.
      if (!canvas.isDragging 
      && ((Math.abs(e.getX() - canvas.downX) > 4) || Math.abs(e.getY() - canvas.downY) > 4)
      && (canvas.dragDelegate != null) 
      && (canvas.dragDelegate.canDrag(canvas.dragItem))) {
        canvas.isDragging = true;
      }
      if (canvas.dragEnabled){
          int x = e.getX() + canvas.offX;
          final int y = e.getY();
          final int i = canvas.getIndexFrom(x,y);
          // Auto-scrolls when the row under the pointer is past the last visible row or is the
          // first visible row or above it.
          if ((i>=canvas.getOffset()+canvas.getVisibleRange()) || (i < canvas.getOffset() + 1)){
            ((JListPanel)canvas.getParent()).scrollToVisibleY(i*canvas.dy-3,i*canvas.dy+1);
          }
          if ((i >= 0) && (i < canvas.listSize())) {
              // hiIndex marks the drop target; the old and new rows are repainted together with
              // the rows next to them, so marks drawn across row borders get cleared.
              final int oldHi = canvas.hiIndex;
              canvas.hiIndex = i; 
              if (oldHi >= 0) {
                canvas.repaintStartingAt(oldHi - 1, 2);
              }
              canvas.repaintStartingAt(canvas.hiIndex - 1, 3);
          }
      }
    }//mouseDragged

    public void mouseExited(MouseEvent e) {
      if (canvas.hiIndex >= 0) {
        int tmp = canvas.hiIndex;
        canvas.hiIndex = -1;
        canvas.repaintStartingAt(tmp, 1);
      }
    }//mouseExited

    public void mouseMoved(MouseEvent e) {
      // Moves the hover highlight to the row under the pointer and repaints only the old and new
      // rows; positions outside the list leave the highlight unchanged.
      int x = e.getX() + canvas.offX, y = e.getY(), i;
      i = canvas.getIndexFrom(x,y);
      if ((i>=0) && (i<canvas.listSize())){
        int tmp = canvas.hiIndex;
        canvas.hiIndex = i;
        if (tmp>=0) 
          canvas.repaintStartingAt(tmp,1);
        canvas.repaintStartingAt(canvas.hiIndex , 1);
      }
    }

    public void mousePressed(MouseEvent e) {
      canvas.downX = e.getX();
      canvas.downY = e.getY();

      EditApp.SetLastSelectionProvider((JListPanel)(canvas.getParent()));
      int x,y;
      // Middle, right or Alt presses select right away on press if the point lies inside the
      // visible area; a plain left press only records state, and the selection is made on release.
      if ((e.getModifiers() & (MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) != 0 || e.isAltDown()) {
        x = e.getX() + canvas.offX;
        y = e.getY();
        canvas.getItemFrom(x,y);
        Dimension d = canvas.getSize();
        int i;
        if (x>0 && x < d.width + canvas.offX && y >= 0 && y <= d.height) {
          i = canvas.getIndexFrom(x, y);
          //Resolve linux Problem without repaintAsync=>Repaint Canvas
          if (Platforms.IsLinux()){
            canvas.setSelectionRepaintAsync(i);
          }else{
            canvas.setSelection(i);
          }
          canvas.binderLowLevel().notifyTargets("selection");
          canvas.binderMouseSel().notifyTargets(i);
        }
      } else {
        canvas.mouseDown = true;
        // if DnD is enabled get the item which was under the mouse down press
        if (canvas.dragEnabled) {
          x = e.getX() + canvas.offX;
          y = e.getY();
          canvas.dragItem = canvas.getItemFrom(x,y);
        }
        
        canvas.requestFocus();
        de.synevia.anyj.jwidgets.JWMenuBar.ResetMenu();
      }
    }
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      if ((e.getModifiers() & (MouseEvent.BUTTON2_MASK | MouseEvent.BUTTON3_MASK)) == 0 && !e.isAltDown()){
        // A release that ends a drag, has no matching press, is a popup trigger, or comes while
        // selection is off never selects. If an item was picked up, the drop goes to the delegate
        // only when the highlighted row is in range and canDrop accepts it.
        if (!canvas.mouseDown || e.isPopupTrigger() || !canvas.allowSelection || canvas.isDragging()) {
            canvas.mouseDown = false;
            
            // check if we are dragging and eventually call the delegate
            if (canvas.dragItem != null) {
              // repaint hit index to clean the frame
              canvas.repaintStartingAt(canvas.getHiIndex() - 1, 3);
              if (canvas.dragDelegate != null
              && (canvas.getHiIndex() < canvas.listSize())
              && (canvas.getHiIndex() >= 0) 
              && (canvas.dragDelegate.canDrop(canvas.at(canvas.getHiIndex()), canvas.dragItem))) {
                canvas.dragDelegate.move(canvas.at(canvas.getHiIndex()),canvas.dragItem);
              }
            }
            
            // reset drag & drop state
            canvas.dragItem = null;
            canvas.downX = 0;
            canvas.downY = 0;
            canvas.isDragging = false;
           return;
        }
        canvas.mouseDown = false;
          
        // reset drag & drop state
        canvas.dragItem = null;
        canvas.downX = 0;
        canvas.downY = 0;
        canvas.isDragging = false;
        
        int x = e.getX() + canvas.offX, y = e.getY();
        IListItem item = canvas.getItemFrom(x, y);
        // The hot zone runs from 12 px left of the row's indent to hotZoneX past it. For example,
        // with indent 18 and depth 2 it starts after x 24; a click outside it is a plain
        // selection, and a double click also reports "doubleSelection".
        if ((item == null) || ! (x > canvas.indent * item.getDepth( ) - 12 && x <
            canvas.indent * item.getDepth( ) +
            item.hotZoneX(canvas))) {
          Dimension d = canvas.getSize();
          int i;
          if (x > 0 && x < d.width + canvas.offX && y >= 0 && y <= d.height) {
            i=canvas.getIndexFrom(x,y);
            canvas.setSelection(i);
            canvas.binderLowLevel().notifyTargets("selection");
            if (e.getClickCount( ) == 2) {
              canvas.binderLowLevel().notifyTargets("doubleSelection");
            }
            canvas.binderMouseSel().notifyTargets(i);
          }
        } else {
          final int i = canvas.getIndexFrom(x, y);
          if ((i >= 0) && (i < canvas.listSize()) && (e.getClickCount( ) < 2)) {
            // Inside the hot zone, a point right of the indent counts as an icon click and a point
            // left of it as a click on the expand corner; for example, with indent 18 and depth 2,
            // x 30 toggles and x 40 hits the icon. Double clicks do neither.
            if (x > canvas.indent * item.getDepth( )) {
                if (((JListPanel)canvas.getParent()).getSelectOnIconClick()){                  
                    canvas.setSelection(i);
                }
                canvas.binderLowLevel().notifyTargets("selection");
                ((JListPanel)canvas.getParent()).binderIconClick().notifyTargets(i);
                if (!canvas.doDrawLines && canvas.tree){
                  //without lines an icon click also toggles the node
                  ((JListPanel)canvas.getParent()).binderCornerClick().notifyTargets(i);
                  ((JListPanel)canvas.getParent()).switchNodeAt(i);
                }
            } else {
              // The corner toggles the node only when lines, and so expand boxes, are drawn.
              if (canvas.doDrawLines){
                ((JListPanel)canvas.getParent()).binderCornerClick().notifyTargets(i);
                ((JListPanel)canvas.getParent()).switchNodeAt(i);
              }
            }
          }
        }
      } else { 
        // Popup release: selects the row under the pointer, then opens the menu 20 px left of the
        // pointer and clears all drag state.
        int x = e.getX() + canvas.offX;
        int y = e.getY();
        canvas.getItemFrom(x,y);
        Dimension d = canvas.getSize();
        int i;
        if (x>0 && x < d.width + canvas.offX && y >= 0 && y <= d.height) {
          i = canvas.getIndexFrom(x, y);
          if (Platforms.IsLinux()){
            canvas.setSelectionRepaintAsync(i);
          }else{
            canvas.setSelection(i);
          }
          canvas.binderLowLevel().notifyTargets("selection");
          canvas.binderMouseSel().notifyTargets(i);
        }
	      canvas.openMenu(e.getComponent(), e.getX() - 20, e.getY());
        e.consume();
        canvas.dragItem = null;
        // reset drag & drop state
        canvas.dragItem = null;
        canvas.downX = 0;
        canvas.downY = 0;
        canvas.isDragging = false;
        canvas.mouseDown = false;
      }
    }// mouseReleased
  }
  /**
   * Repaints the old and new rows only when the index changes. sel keeps the raw index; only the
   * repaint target becomes -1 when it lies outside the list.
   */
  void setSelection(int idx) {
    int oldSel;
    if (idx == sel) {
      return;
    }
    oldSel = sel;
    sel = idx;
    if (idx    < 0 || idx >= listSize()) idx    = -1;
    repaintStartingAt(oldSel, 1);
    repaintStartingAt(idx, 1);
    if (Platforms.IsLinux()){
      repaintAsyncStartingAt(oldSel, 1);
      repaintAsyncStartingAt(idx, 1);
    }
    
  }
  
  void setSelectionRepaintAsync(int idx){
    int oldSel;
    if (idx == sel) {
      return;
    }
    oldSel = sel;
    sel = idx;
    if (idx    < 0 || idx >= listSize()) idx    = -1;
    repaintAsyncStartingAt(oldSel, 1);
    repaintAsyncStartingAt(idx, 1);
  }

  /**
   * does nothing here
   */
  void setYOffset(double idxOffset) {
  }

  public void expandNode(IListItem t) {
    expandNodeAt(lastIndexOf(t));
  }
  public void collapseNode(IListItem t) {
    collapseNodeAt(lastIndexOf(t));
  }

  /**
   * A node counts as expanded when the next row is deeper than it; the last row, and any index
   * past the end, counts as collapsed.
   */
  public boolean isContentVisible(int i) {
    if (i >= listSize())
      return false;
    IListItem tn = at(i);
    return(i != listSize( ) - 1 && tn.getDepth( ) < at(i + 1).getDepth( ) );
  }

  public boolean hasContentAt(int i) {
    return at(i).contents().length != 0;
  }

  /**
   * Inserts the node's contents right after it at depth + 1 and returns how many rows were added.
   * It returns 0 for a flat list, a negative index or a node that is already expanded. Nested
   * contents are not expanded.
   */
  public int expandNodeAt(int i) {
    if (tree && i >= 0) {
      IListItem tn = at(i);
      if (isContentVisible(i))
        return 0;
      int n = 0;
      IListItem v[] = at(i).contents();
      for (n = 0; n < v.length; n++) {
         v[n].setDepth(tn.getDepth( )+1);
         theList.insertElementAt(v[n], i + n + 1);
      }//for n
      return v.length;
    }//if tree
    return 0;
  }//expandNodeAt

  /**
   * Removes every following row that is deeper than node i, so all open levels below it go away;
   * it returns the number of rows removed and calls itemHasCollapsed on BasicListItem nodes.
   */
  public int collapseNodeAt(int i) {
    if (tree && i >= 0) {
      int d, res = 0;
      if (isContentVisible(i)) {
        d = at(i).getDepth( );
        IListItem tn = at(i + 1);
        while (i + 1 < listSize( ) && tn.getDepth( ) > d) {
          removeAt(i + 1);
          res++;
          if (i + 1 < listSize( ))
            tn = at(i + 1);
        }//while
        if (at(i) instanceof BasicListItem)
          ((BasicListItem)at(i)).itemHasCollapsed();
      }
      return res;
    }//if tree
    return 0;
  }//collapseNodeAt

 public void setOffsetX(int x) {
    offX = x;
  }
  public void setOffsetY(int y) {
    offY = y;
  }

  public Dimension preferredSize() {
    // Width leaves room for the widest item at the deepest indent plus 8 px; both figures come
    // from rows painted so far, unless fitOnFirstPaint measured all of them.
    return new Dimension(this.maxWidth+this.maxIndent*indent+8, listSize()*dy );
  }

    /**
    * the canvas can receive focus
    */
    public boolean isFocusTraversable() {
        return true;
    }
    
  /**
   * Row under the mouse for hover and drop highlighting, or -1 once the pointer leaves.
   */
  int hiIndex = -1;
  
  public int getHiIndex() {
    return hiIndex;
  }

  boolean mouseDown;
  IListItem dragItem;

  /**
   * Press position, compared with drag positions for the 4 px drag threshold.
   */
  int downX;
  int downY;
  
  /**
  * parameter for enable/disable drag ability
  */
  public void setDragEnabled(boolean dragEnabled) {
    this.dragEnabled = dragEnabled;
  }

  /**
  * get drag ability setting 
  */
  public boolean getDragEnabled() {
    return this.dragEnabled;
  }
  
  /** 
  * return true if the user is dragging an item
  * currently
  */   
  public boolean isDragging() {
    // True only while dragging is enabled, the button is held, an item was picked up, and the
    // threshold was crossed with the delegate's consent.
    return dragEnabled && mouseDown && (dragItem != null) && isDragging;
  }

  /** return the item that the user is currently dragging around, or null if they aren't dragging anything */
  public IListItem getDragItem() {
    return dragItem;
  }

  /** returns whether or not you can drop this item into the destination item */
  public boolean canDrop(IListItem target, IListItem dragItem) {
    // Without a delegate, nothing can be dropped.
    if (dragDelegate == null) {
        return false;
    }
    return dragDelegate.canDrop(target, dragItem);
  }
  
  boolean isDragging = false;
  
}
