/*
 * Turns mouse and key input on one LayoutableContainer into editing of its child components:
 * selecting, rubber-band selection, moving, resizing by handles, moving components into or out of
 * nested containers, aligning, reordering, copy, paste and delete. Each nested container has its
 * own LayoutController, reached through getControllerBop, and many methods walk that tree:
 * selection queries recurse downward, while binder, menuAction and getActiveController climb to
 * the top container. A gesture is split across mouseDown, mouseDrag and mouseUp, which share mode,
 * dragged, the start point, initialDragShape and the pre-drag snapshot arrays, so those calls must
 * come in that order. Finished moves and the align and delete operations set a mark on an
 * UndoTracker and then push MoveUndoAction or AddDelAction entries, and results are announced
 * through the Binder of the top controller. The clipboard and the serialization buffer are static
 * and so are shared by every controller.
 */
package norberia;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.util.Tracer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import norberia.access.NonGuiComponent;
import norberia.swing.AddDelAction;
import norberia.swing.BopComponent;
import norberia.swing.MoveUndoAction;

import synevia.collections.NCArray;
import synevia.undo.UndoTracker;

public class LayoutController {

  /**
   * Edge codes passed as the direction to alignSize; TOP and LEFT move the near edge to the
   * smallest coordinate, BOT and RIGHT stretch the far edge to the largest.
   */
  public final static int TOP = 0;
  public final static int BOT = 1;
  public final static int LEFT = 2;
  public final static int RIGHT = 3;

  /**
   * Width of the hit band on each side of a selected component's border, used by checkForHandle;
   * it is public, static and mutable, so any change alters handle hit-testing for every controller
   * at once.
   */
  public static int HANDLESIZE = 4;
  public static int DRAWHANDLESIZE = 6;

  /**
   * Values of mode for the gesture in progress: set in mouseDown, read in mouseDrag to decide what
   * the pointer does, and reset to NONE at the end of mouseUp.
   */
  final static int MOVE = 2;
  final static int SHAPE = 1;
  final static int NONE = 0;
  final static int DRAGRECT = 3;

  int mode = NONE;
  int startDragX = 0;
  int startDragY = 0;
  /**
   * Set while the left button is down, so a repeated mouseDown carrying BUTTON1_MASK before the
   * matching mouseUp is ignored; mouseUp clears it.
   */
  boolean mlbutton = false;
  boolean isRasterEnabled = true;
  /**
   * Bounds of dragged at mouseDown; move and resize positions are computed from it plus the total
   * pointer offset rather than step by step, so snapping errors do not build up across drag
   * events.
   */
  Rectangle initialDragShape = new Rectangle();
  LayoutableComponent dragged;

  /**
   * Handle grabbed, as set by lookForDrag: x is -1 for the left edge, 1 for the right and 0 for
   * neither, and y works the same way for top and bottom.
   */
  Point dragStyle;
  /**
   * Becomes true once the pointer has moved at least one grid step in either axis, or when a drop
   * moves a component to another container; mouseUp uses it to tell a click from a drag and then
   * clears it.
   */
  boolean hasBeenDragging = false;

  /**
   * Only matters for nested controllers, because isActiveController reports the top controller as
   * active whatever this flag holds.
   */
  boolean isActiveController = false;


  public LayoutableContainer view;
  /**
   * Snapping step, horizontal in x and vertical in y; a zero component would make snapTo divide by
   * zero.
   */
  public Point grid = new Point(4, 4);
  Binder binder;
  /**
   * Static buffer shared by all controllers; CloneBySerialization locks on it and reads the
   * serialized form back from it.
   */
  static byte[] buff = new byte[100000];
  /**
   * Static, so a copy made in one controller can be pasted by any other; clipBoard holds clone
   * prototypes and clipBoardRects holds their bounds at the same index.
   */
  static NCArray clipBoard = new NCArray(10);
  static NCArray clipBoardRects = new NCArray(10);
  Object libraryRoot;

  /**
   * Sets the root object of the component library.
   */
  public void setLibraryRoot(Object libraryRoot) {
    this.libraryRoot = libraryRoot;
  }

  public Object getLibraryRoot() {
    return this.libraryRoot;
  }

  /**
   * clones an object by serialization
   */
  public static Object CloneBySerialization(Serializable o) {
    Object result = null;
    // The lock keeps concurrent callers from overwriting each other's bytes, because the object is
    // written through out while the read side takes its bytes from buff, not from out. On any
    // exception the stack trace is printed and null is returned.
    synchronized (buff) {
      try {
        java.io.ByteArrayOutputStream out = new SharedBufferOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(out);

        oo.writeObject(o);

        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(buff));
        result = oi.readObject();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * translates point p from the coordinate system of component now
   * to the coordinate system of component [newC]
   */
  public static void translatePoint(java.awt.Component now, java.awt.Component newC, java.awt.Point p) {
    // Adds the offset between the two components' screen positions to p. Example: now at screen
    // (100,50) and newC at (20,10) give act (80,40), so p (5,5) becomes (85,45). If either
    // component is not showing, getLocationOnScreen throws and p is left unchanged.
    try {
      java.awt.Point act = now.getLocationOnScreen();
      java.awt.Point n = newC.getLocationOnScreen();
      act.x -= n.x;
      act.y -= n.y;
      p.x += act.x;
      p.y += act.y;
    } catch (java.awt.IllegalComponentStateException ee) {
      // component is not visible, don't translate !
    }
  }

  /**
   * searches an active (selected) layout controller in the sub controller tree
   * @returns null on no active controller or the active controller
   */
  LayoutController searchActiveController() {
    // Depth-first: each child container's subtree is searched before this controller is
    // considered, so the deepest active, selected container is found first, and the first non-null
    // result ends the loop.
    LayoutController res = null;
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (view.at(n) instanceof LayoutableContainer) {
        res = ((LayoutableContainer)view.at(n)).getControllerBop().searchActiveController();
      }
      if (res != null) {
        return res;
      }
    }
    // The top controller counts as active, so it is returned here only when its view also reports
    // itself selected.
    if (isActiveController() && view.isSelectedBop()) {
      return this;
    }
    else {
      return null;
    }
  }

  public LayoutableContainer getTopContainer() {
    LayoutableContainer act = view;
    // Climbs parent containers until it reaches the one whose controller reports isTop.
    while (!act.getControllerBop().isTop()) {
      act = act.getParentBop();
    }
    return act;
  }

  public LayoutController getActiveController() {
    // Looks downward first; if nothing in this subtree is active, the search restarts from the
    // parent, and the top controller returns itself as the fallback.
    LayoutController res = searchActiveController();
    if (res == null) {
      if (isTop()) {
        return this;
      }
      else {
        return view.getParentBop().getControllerBop().getActiveController();
      }
    }
    else return res;
  }

  /**
   * Maps each registered connection to its hit rectangle; findConnection, getSelectedConnections
   * and deselectConnections cast every key to IConnection, so only IConnection objects may be
   * registered.
   */
  HashMap connectionToRect = new HashMap();

  public void registerConnectionHotZone(Rectangle rect, Object ob) {
    connectionToRect.put(ob, rect);
  }

  public void removeConnectionHotZone(Object ob) {
    connectionToRect.remove(ob);
  }

  public void clearConnectionHotZones() {
    connectionToRect = new HashMap();
  }

  public IConnection findConnection(int x, int y) {
    // Returns the first connection whose rectangle contains the point, in HashMap iteration order,
    // so when zones overlap the one chosen is unspecified; null if none contains it.
    Iterator assocs = connectionToRect.keySet().iterator();
    while (assocs.hasNext()) {
      IConnection assoc = (IConnection) assocs.next();
      Rectangle rect = (Rectangle)connectionToRect.get(assoc);
      if (rect.contains(x, y)) {
        return assoc;
      }
    }
    return null;
  }

  public void setGrid(Point grid) {
    this.grid = grid;
  }

  public Point getGrid() {
    return this.grid;
  }

  public void setIsRasterEnabled(boolean isRasterEnabled) {
    this.isRasterEnabled = isRasterEnabled;
  }

  public boolean getIsRasterEnabled() {
    return isRasterEnabled;
  }

  public boolean isTop() {
    return view.isTopBop();
  }

  public void setActiveController(boolean isActiveController) {
    // Activating walks up the parent chain twice: first each ancestor's controller deselects
    // everything below it, then view and each ancestor below the top are marked selected again.
    // The order matters because the deselect pass would otherwise clear the selections just made;
    // the top container itself is not selected by this.
    if (isActiveController) {
      // deselect in opposite direction

      LayoutableContainer lc = view;
      while (!lc.isTopBop()) {
        lc.getParentBop().getControllerBop().deselect();
        lc = lc.getParentBop();
          }
      lc = view;
          this.isActiveController = isActiveController;
      while (!lc.isTopBop()) {
        lc.selectBop(true);
        lc = lc.getParentBop();
          }
        }
    this.isActiveController = isActiveController;
  }

  public boolean isActiveController() {
    // The top controller counts as active whether or not the flag is set.
    return isActiveController || isTop();
  }

  public boolean hasBeenDragging() {
    return hasBeenDragging;
  }

  public Binder binder() {
    // Only the top controller owns a Binder; nested ones delegate upward, so every controller in a
    // tree notifies the same targets. The Binder is created on first use.
    if (!view.isTopBop()) {
      return getTopContainer().getControllerBop().binder();
    }
    if (binder == null) {
      binder = new Binder(this);
    }
    return binder;
  }

  public int snapTo(int coord, int grid) {
    // Rounds toward zero to a multiple of grid: 13 with grid 4 gives 13 - 1 = 12, and -5 gives -5
    // - (-1) = -4 because Java's remainder keeps the sign of coord. A grid of 0 throws
    // ArithmeticException.
    return coord - coord % grid;
  }

  public void toggleSelection(LayoutableComponent lc) {
    setSelected(lc,!lc.isSelectedBop());
  }

  public void setSelected(LayoutableComponent lc,boolean b) {
    // A container whose selection changes is first deactivated, so its own controller stops being
    // the active one.
    if (lc instanceof LayoutableContainer) {
      ((LayoutableContainer)lc).getControllerBop().setActiveController(false);
    }
    lc.selectBop(b);
  }

  public LayoutableComponent componentAt(int x, int y) {
    return componentAt(x, y, null);
  }

  public LayoutableComponent componentAt(int x, int y, LayoutableComponent toExclude) {
    Rectangle r = new Rectangle();
    // Returns the first child in index order whose bounds contain the point, skipping toExclude
    // and continuing past it; coordinates are in view's space.
    for (int n = 0; n < view.componentCountBop(); n++) {
      view.at(n).getBoundsBop(r);
      if (r.contains(x, y)) {
        if (view.at(n) != toExclude) {
          return view.at(n);
        }
      }
    }
    return null;
  }

  /**
   * returns the container which contains x, y recursively till the most
   * inner container at this postion is found - view if no containerAt
   * was found
   */
  public LayoutableContainer containerAtRecursive(int x, int y, LayoutableComponent toExclude) {
    Rectangle r = new Rectangle();
    Tracer.This.println("containerAtRecursive" + x + " " + y);
    // Only container children are descended into, with the point shifted into the child's space by
    // subtracting its location; for example (50,30) inside a child at (20,10) becomes (30,20). A
    // non-container hit is passed over and the search continues, and view is returned when no
    // child container contains the point.
    for (int n = 0; n < view.componentCountBop(); n++) {
      view.at(n).getBoundsBop(r);
      if (r.contains(x, y)) {
        if (view.at(n) != toExclude) {
          if (view.at(n) instanceof LayoutableContainer) {
            Point p = new Point();
            view.at(n).getLocationBop(p);
            return ((LayoutableContainer)view.at(n)).getControllerBop().containerAtRecursive(x - p.x, y - p.y, toExclude);
          }
        }
      }
    }
    return view;
  }

  /**
   * returns container at position x,y exluding toExclude
   */
  public LayoutableContainer containerAt(int x, int y, LayoutableComponent toExclude) {
    Tracer.This.println("CONTAINERAT:" + x + "," + y);
    Rectangle r = new Rectangle();
    // Unlike containerAtRecursive, this checks direct children only and returns null rather than
    // view when no container matches.
    for (int n = 0; n < view.componentCountBop(); n++) {
      view.at(n).getBoundsBop(r);
      Tracer.This.println("COMPARE:" + r.x + "," + r.y + "," + r.width + "," + r.height +
                          " =>" + r.contains(x, y) +
                          "\n   ex:" + (view.at(n) != toExclude) +
                          "\n   instanceof:" + (view.at(n) instanceof LayoutableContainer));
      if (r.contains(x, y)) {
        if (view.at(n) != toExclude) {
          if (view.at(n) instanceof LayoutableContainer) {
            return (LayoutableContainer) view.at(n);
          }
        }
      }
    }
    return null;
  }

  /**
   * checks whether mouse will be dragging
   */
  public Point checkForHandle(LayoutableComponent lc, int x, int y) {
    // A result of (0,0) means no handle. A point counts only if it lies in a band HANDLESIZE wide
    // on either side of a selected component's border, and within that band only near a corner or
    // an edge midpoint.
    Point result = new Point(0, 0);
    if (!lc.isSelectedBop()) {
      return result;
    }
    Rectangle pos = new Rectangle();
    Rectangle posOrg = new Rectangle();
    lc.getBoundsBop(pos);
    lc.getBoundsBop(posOrg);

// outer rect

    pos.x -= HANDLESIZE;
    pos.y -= HANDLESIZE;
    pos.width += HANDLESIZE * 2;
    pos.height += HANDLESIZE * 2;
    // The grown rectangle extends HANDLESIZE beyond each side; points outside it are not on a
    // handle.
    if (!pos.contains(x, y)) {
      return result;
    }
// inner rect

    pos.x += HANDLESIZE * 2;
    pos.y += HANDLESIZE * 2;
    pos.width -= HANDLESIZE * 4;
    pos.height -= HANDLESIZE * 4;
    // After moving in by twice HANDLESIZE, pos is the original bounds shrunk by HANDLESIZE on each
    // side; points inside it are in the body, not on the border.
    if (pos.contains(x, y)) {
      return result;
    }

// intermediate

    int cx = x - posOrg.x;
    int cy = y - posOrg.y;
    posOrg.y = 0;
    posOrg.x = 0;
    // Working relative to the component's own origin, points between a corner and an edge's
    // midpoint zone are rejected: with width 80 and HANDLESIZE 4, cx is accepted only up to 4,
    // from 38 to 42, or from 76 on, and cy is tested the same way against the height.
    if (cx > HANDLESIZE && cx < posOrg.width / 2 - HANDLESIZE / 2) {
      return result;
    }
    if (cx < posOrg.width - HANDLESIZE && cx > posOrg.width / 2 + HANDLESIZE / 2) {
      return result;
    }

    if (cy > HANDLESIZE && cy < posOrg.height / 2 - HANDLESIZE / 2) {
      return result;
    }
    if (cy < posOrg.height - HANDLESIZE && cy > posOrg.height / 2 + HANDLESIZE / 2) {
      return result;
    }

// left

    if (x <= pos.x) {
      // pos still holds the inner rectangle, so sides are classed against it. Example: bounds
      // (100,100,80,40) and point (102,120): inner x is 104, cx 2 and cy 20 pass the midpoint
      // test, and the result is (-1,0), the left middle handle.
      result.x = -1;
    }
    else if (x >= pos.x + pos.width) { // right
      result.x = 1;
    }

// top

    if (y <= pos.y) {
      result.y = -1;
    }
    else if (y >= pos.y + pos.height) { // bottom
      result.y = 1;
    }
    return result;
  }

  /* returns null or the component
   * where the drag started
   */
  public LayoutableComponent lookForDrag(int x, int y) {
    LayoutableComponent lr = null;
    // Tries each child in index order and stops at the first handle hit; as a side effect it
    // stores the handle in dragStyle and switches mode to SHAPE. Unselected children never match,
    // because checkForHandle rejects them.
    for (int n = 0; n < view.componentCountBop(); n++) {
      lr = view.at(n);
      Point newMode = checkForHandle(lr, x, y);
      if (newMode.x != 0 || newMode.y != 0) {
        dragStyle = newMode;
        mode = SHAPE;
        return lr;
      }
    }
    return null;
  }

  boolean isFirstDrag = true;
  /**
   * Bounds and parent of each component in a gesture, captured in mouseDown; mouseUp rebuilds the
   * same list in the same way and indexes these arrays by position for its undo records, so both
   * lists must agree in order and length.
   */
  Rectangle preDragBounds[];
  LayoutableContainer preContainer[];

  public void mouseDown(final int x, final int y, final int click, int modifier, java.awt.AWTEvent ev) {
    Tracer.This.println("mouseDown " + x + " " + y + " " + click + " " + modifier + " v" + componentAt(x, y));
    dragged = null;
    isFirstDrag = true;
    // Starts a new undo group so that everything recorded during this gesture belongs together.
    view.getUndoTracker().setMark();
// first perform double click if any

    if (click > 1) {
      // A double click on a child container makes that container's controller the active one and
      // ends handling here.
      LayoutableContainer cont = containerAt(x, y, null);
      if (cont != null) {
        cont.getControllerBop().setActiveController(true);
        return;
      }
    }
    // A second left-button press before mouseUp is ignored.
    if ((modifier & InputEvent. BUTTON1_MASK) != 0) {
      if (mlbutton) {
        return;
      }
      mlbutton = true;
    }
    // Three cases in priority order: a handle of a selected child starts a resize (lookForDrag has
    // already set SHAPE), a hit on a child's body starts a move, and empty space starts a
    // rubber-band selection or picks a connection.
    LayoutableComponent lc = lookForDrag(x, y);
    if (lc != null) {
      startDragX = x;
      startDragY = y;
      dragged = lc;
      lc.startUseBop();
      lc.getBoundsBop(initialDragShape);
    }
    else if ((lc = componentAt(x, y)) != null) {
      // A wrapped NonGuiComponent first gets the event in its own coordinates, and if it consumes
      // it no move starts; otherwise the shift is undone so later code sees view coordinates
      // again.
      Object inner = lc.getWrappedBop();
      if (inner instanceof NonGuiComponent && ev instanceof java.awt.event.MouseEvent) {
        java.awt.event.MouseEvent newMouse = (java.awt.event.MouseEvent)ev;
        java.awt.Point trans = new java.awt.Point();
        lc.getLocationBop(trans);
        newMouse.translatePoint( -trans.x, -trans.y);
        if (((NonGuiComponent)inner).consumeEvent(newMouse, lc)) {
          return;
        }
        newMouse.translatePoint(trans.x, trans.y);
      }
      mode = MOVE;
      startDragX = x;
      startDragY = y;
      dragged = lc;
      lc.startUseBop();
      lc.getBoundsBop(initialDragShape);
    }
    else {
      mode = DRAGRECT;
      startDragX = x;
      startDragY = y;
      // A connection under the pointer is selected on its own, the view is repainted, and mode
      // goes back to NONE so dragging does nothing; binder targets are notified with the
      // connection.
      IConnection con = findConnection(x, y);
      if (con != null) {
        con.setSelected(true);
        deselect(con);
        ( (Component) view).repaint();
        mode = NONE;
        binder().notifyTargets(con);
      }
    }
    // Snapshot for undo: the selected top-level components, plus dragged when it is not itself
    // selected. Example: with A and B selected and unselected C dragged, the arrays cover A, B and
    // C in that order.
    if (lc != null) {
      LayoutableComponent[] sels = selectedTopLevelComponents();
      if (!dragged.isSelectedBop()) {
        LayoutableComponent tmpSels[] = new LayoutableComponent[sels.length + 1];
        for (int n = 0; n < sels.length; n++) {
          tmpSels[n] = sels[n];
        }
        sels = tmpSels;
        sels[sels.length-1] = dragged;
      }
      if (sels == null || sels.length == 0) {
        sels = new LayoutableComponent[] {dragged};
      }
      preDragBounds = new Rectangle[sels.length];
      preContainer = new LayoutableContainer[sels.length];
      for (int n = 0; n < sels.length; n++) {
        preDragBounds[n] = new Rectangle();
        sels[n].getBoundsBop(preDragBounds[n]);
        preContainer[n] = sels[n].getParentBop();
      }
    }
  }

  public void mouseDrag(final int x, final int y, int modifier) {
    // mode is NONE before any mouseDown, after a connection pick and after mouseUp, so such drags
    // are ignored.
    if (mode == NONE) {
      return;
    }
    switch (mode) {

      case DRAGRECT:
        // Passes the fixed start point and the current point; the container draws the rubber band.
        view.moveDragRectBop(startDragX, startDragY, x, y);
        break;

      case SHAPE:
        ( (BopComponent) view).getTopLevelAncestor().setCursor(java.awt.Cursor.
            getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        // Resizes from the grabbed handle; see dragComponent.
        dragComponent(dragStyle.x, dragStyle.y, x, y);
        isFirstDrag = false;
        if (isFirstDrag) {
          Rectangle actPos = new Rectangle();
          dragged.getBoundsBop(actPos);
        }
        break;

      case MOVE:
        ( (BopComponent) view).getTopLevelAncestor().setCursor(java.awt.Cursor.getDefaultCursor());

        Rectangle old = new Rectangle();
        dragged.getBoundsBop(old);

        // Offset from the mouseDown point, not from the previous event. hasBeenDragging is set
        // once it reaches a grid step, so with grid 4 a 3-pixel jiggle still ends as a click.
        int diffX = x - startDragX;
        int diffY = y - startDragY;

        if ( (Math.abs(diffX) >= grid.x) ||
            (Math.abs(diffY) >= grid.y)) {
          hasBeenDragging = true;
        }

// drag selected bound copies

        int prevX = old.x;
        int prevY = old.y;

        // Example: initial x 10, diffX 7 and grid 4 give snapTo(17,4) = 16.
        int nX = snapTo(initialDragShape.x + diffX, grid.x);
        int nY = snapTo(initialDragShape.y + diffY, grid.y);
        // Other selected top-level components shift by the dragged one's step for
        // this event, keeping their offsets to it. If it was at 12 and snaps to 16, they move by
        // 4. They move only when the dragged component is itself selected.
        int distX = nX - prevX;
        int distY = nY - prevY;

        LayoutableComponent selection[] = selectedTopLevelComponents();
        if ( (diffX != 0 || diffY != 0) && dragged.isSelectedBop()) {
          for (int n = 0; n < selection.length; n++) {
            LayoutableComponent lr = selection[n];
            if (lr != dragged) {
              lr.getBoundsBop(old);
              lr.setLocationBop(old.x + distX, old.y + distY);
            }
          }
        }

// move the dragged component last

        dragged.setLocationBop(nX, nY);
        isFirstDrag = false;
        break;
    }
  }

  void dragComponent(int toLeft, int toTop, int actX, int actY) {
    LayoutableComponent selection[] = selectedComponents();
    int diffX = actX - startDragX;
    int diffY = actY - startDragY;
    Rectangle preDrag = new Rectangle();
    dragged.getBoundsBop(preDrag);
    // The new rectangle is built from initialDragShape and the total offset, so each event works
    // out the shape from scratch.
    Rectangle newRect = new Rectangle(initialDragShape.x, initialDragShape.y,
                                      initialDragShape.width, initialDragShape.
                                      height);

    if ( (Math.abs(diffX) >= grid.x) ||
        (Math.abs(diffY) >= grid.y)) {
      hasBeenDragging = true;
    }

    if (toLeft == -1) {
      // Left handle: the left edge snaps and the width changes by the same amount, keeping the
      // right edge fixed. Example: x 20, width 40, diffX -7, grid 4: snapTo(13) is 12, so width
      // becomes 40 + 8 = 48 and x becomes 12, with the right edge still at 60.
      newRect.width += newRect.x - snapTo(newRect.x + diffX, grid.x);
      newRect.x = snapTo(newRect.x + diffX, grid.x);
    }
    else if (toLeft == 1) {
      // Right handle: only the width changes, snapped as a length rather than as an edge position;
      // width 40 and diffX 7 give snapTo(47,4) = 44.
      newRect.width = snapTo(newRect.width + diffX, grid.x);
    }

    // Top and bottom handles mirror the left and right cases, using y and height.
    if (toTop == -1) {
      newRect.height += newRect.y - snapTo(newRect.y + diffY, grid.y);
      newRect.y = snapTo(newRect.y + diffY, grid.y);
    }
    else if (toTop == 1) {
      newRect.height = snapTo(newRect.height + diffY, grid.y);
    }

    // A shape narrower or shorter than 1 pixel is not applied, and the previous bounds stay in
    // place.
    if (newRect.width >= 1 && newRect.height >= 1) {
      dragged.setBoundsBop(newRect.x, newRect.y, newRect.width, newRect.height);
    }
    Rectangle diff = new Rectangle(newRect.x - preDrag.x,
                                   newRect.y - preDrag.y,
                                   newRect.width - preDrag.width,
                                   newRect.height - preDrag.height);
  }

  public IConnection getSelectedConnections() {
    // Returns only the first selected connection met in map iteration order, or null.
    Iterator it = connectionToRect.keySet().iterator();
    while (it.hasNext()) {
      IConnection con = (IConnection)it.next();
      if (con.isSelected()) {
        return con;
      }
    }
    return null;
  }

  public void deselectConnections(Object toExclude) {
    // toExclude lets one connection keep its selection, as mouseDown does for the connection just
    // picked.
    Iterator it = connectionToRect.keySet().iterator();
    while (it.hasNext()) {
      IConnection con = (IConnection)it.next();
      if (con != toExclude) {
        con.setSelected(false);
      }
    }
  }

  public void deselect(Object toExclude) {
    // Covers selected components at every depth below view, not just direct children, except
    // toExclude; connections are cleared as well.
    LayoutableComponent selection[] = selectedComponents();
    for (int n = 0; n < selection.length; n++) {
      if (toExclude != selection[n]) {
        selection[n].selectBop(false);
      }
    }
    deselectConnections(toExclude);
  }

  public void deselect() {
    deselect(null);
    ((java.awt.Component) view).repaint();
  }

  public void checkForMove(LayoutableComponent lc, LayoutableComponent[] sels,
                           final int x, final int y, final int click, int modifier) {
    // A container being dropped is excluded so it cannot be found as its own drop target.
    LayoutableComponent toExclude = (lc instanceof LayoutableContainer ? lc : null);
    Tracer.This.println("Excluded:" + toExclude);
    LayoutableContainer cont = containerAt(x, y, toExclude);
    if (cont != null) {
      Tracer.This.println("container:" + cont.getClass().getName() + " cont != view:" + (cont != view));
    }
    else {
      Tracer.This.println("container: NULL toExclude == view:" + (toExclude == view));
    }

    // Drop into a child container: a component moves in only when its bounds lie strictly inside
    // the container's bounds, both taken in view's coordinates.
    if (cont != null && cont != view) {
      Rectangle p = new Rectangle();
      cont.getBoundsBop(p);
      Rectangle r = new Rectangle();

      for (int n = 0; n < sels.length; n++) {
        LayoutableComponent comp = sels[n];
        if (comp != null && comp.getParentBop() != cont) {
          comp.getBoundsBop(r);

          if (p.x < r.x &&
              p.x + p.width > r.x + r.width &&
              p.y < r.y &&
              p.y + p.height > r.y + r.height) {

// drop to container

            hasBeenDragging = true;
            // Converts to the container's space. Example: container at (50,50,200,100) and
            // component at (60,70,30,20): the component lies strictly inside, so its new local
            // bounds are (10,20,30,20).
            r.x -= p.x;
            r.y -= p.y;

            // The component is removed and deselected, added at 0,0 and then given its real
            // bounds; the target container then becomes the active controller.
            view.remLayComponentBop(comp);
            comp.selectBop(false);
            cont.addLayComponentBop(0, 0, comp);
            comp.setBoundsBop(r.x,r.y,r.width,r.height);
            cont.getControllerBop().setActiveController(true);
            }
          }
        }
    }
    else {

      // Drop out of a nested container: a component lying wholly beyond one of view's edges,
      // checked in view's own coordinates, is handed to the innermost container under it in the
      // whole tree. Nothing happens at the top level.
      if (!isTop()) {
        boolean foundOne = false;

        Rectangle p = new Rectangle();
        view.getBoundsBop(p);
        Rectangle r = new Rectangle();

        for (int n = 0; n < sels.length; n++) {
          LayoutableComponent comp = sels[n];
          if (comp == null) {
            continue;
          }
          comp.getBoundsBop(r);

          if ((r.x + r.width < 0) ||
              (r.x > p.width) ||
              (r.y + r.height < 0) ||
              (r.y > p.height)) {

// drop to parent

            foundOne = true;

            view.remLayComponentBop(comp);

            view.selectBop(false);

            LayoutableContainer newCont =
                getTopContainer().getControllerBop().view;
            LayoutableContainer topLevel = newCont;
            // The position is converted from view to the top container for the search, then from
            // the top container to the container found, both through screen offsets; if a
            // component is not showing, translatePoint leaves the point unchanged.
            Point newCoords = new Point(r.x,r.y);
            translatePoint( (java.awt.Component) view, (java.awt.Component) newCont,
                           newCoords);
            newCont = newCont.getControllerBop().containerAtRecursive(newCoords.x,
                newCoords.y, null);
            translatePoint( (java.awt.Component) topLevel,
                           (java.awt.Component) newCont, newCoords);

            newCont.addLayComponentBop(0, 0,comp);
            comp.setBoundsBop(newCoords.x,newCoords.y,r.width,r.height);
            newCont.getControllerBop().setActiveController(true);
          }
        }
        // After handing components out, this controller gives up being active and clears its
        // selection.
        if (foundOne) {
          view.getControllerBop().setActiveController(false);
          view.getControllerBop().deselect();
        }
      }
    }
  }

  public void mouseUp(int x, int y, int click, int modifier, java.awt.AWTEvent ev) {
    ( (BopComponent) view).getTopLevelAncestor().setCursor(java.awt.Cursor.
        getDefaultCursor());
    // Released before anything else, so that the next press is not ignored.
    mlbutton = false;
    // Double clicks were dealt with in mouseDown, so nothing more happens here.
    if (click > 1) {
      return;
    }

    if (mode == DRAGRECT) {
      view.hideDragRectBop();
      Rectangle dragRect = new Rectangle();
      // Normalizes the rubber band: start (50,40) and release (10,60) give (10,40,40,20).
      dragRect.x = Math.min(startDragX, x);
      dragRect.y = Math.min(startDragY, y);
      dragRect.width = Math.abs(startDragX - x);
      dragRect.height = Math.abs(startDragY - y);
      // Without Ctrl the old selection is dropped; with Ctrl the hits are added to it.
      if ( (modifier & InputEvent.CTRL_MASK) == 0) {
        deselect();
      }
      selectCompsIn(dragRect);
      binder().notifyTargets(dragRect);
    }
    else {

      // The reference component is the one grabbed in mouseDown, otherwise the one under the
      // release point; sels is rebuilt exactly as in mouseDown so it lines up with preDragBounds
      // and preContainer.
      LayoutableComponent lc = (dragged != null ? dragged : componentAt(x, y));
      LayoutableComponent[] sels = selectedTopLevelComponents();
      if (dragged != null && !dragged.isSelectedBop()) {
        LayoutableComponent tmpSels[] = new LayoutableComponent[sels.length + 1];
        for (int n = 0; n < sels.length; n++) {
          tmpSels[n] = sels[n];
        }
        sels = tmpSels;
        sels[sels.length-1] = dragged;
      }
      if (sels == null || sels.length == 0) {
        sels = new LayoutableComponent[] {dragged};
      }

      // A drop into another container is tried first; it sets hasBeenDragging, so it is then
      // recorded as a move rather than handled as a click.
      checkForMove(lc, sels, x, y, click, modifier);

      // Treated as a click: a wrapped NonGuiComponent gets the event first, in its own
      // coordinates, and only then does the selection change.
      if (lc != null && !hasBeenDragging) {

        Object inner = lc.getWrappedBop();
        if (inner instanceof NonGuiComponent && ev instanceof java.awt.event.MouseEvent) {
          java.awt.event.MouseEvent newMouse = (java.awt.event.MouseEvent)ev;
          java.awt.Point trans = new java.awt.Point();
          lc.getLocationBop(trans);
          newMouse.translatePoint( -trans.x, -trans.y);
          if (((NonGuiComponent)inner).consumeEvent(newMouse, lc)) {
            return;
          }
          newMouse.translatePoint(trans.x, trans.y);
        }

        deselectConnections(null);

        // Without Ctrl, every other selected component at any depth is deselected before lc is
        // toggled, so a click on an unselected component leaves it as the only selection; with
        // Ctrl only lc flips.
        if ( (modifier & InputEvent.CTRL_MASK) == 0) {
          LayoutableComponent selection[] = selectedComponents();
          for (int n = 0; n < selection.length; n++) {
            if (selection[n] != lc) {
              setSelected(selection[n], false);
            }
          }
          toggleSelection(lc);
        }
        else {
          toggleSelection(lc);
        }
        binder().notifyTargets(lc);
      }
      else if (hasBeenDragging()) {
        // One MoveUndoAction per component, pairing its pre-drag bounds and parent with the
        // current ones, followed by a "move" notification; any exception while recording is traced
        // and swallowed.
        try {
          for (int n = 0; n < sels.length; n++) {
            Rectangle newBounds = new Rectangle();
            sels[n].getBoundsBop(newBounds);
            view.getUndoTracker().addUndoAction( new MoveUndoAction(
                sels[n], preDragBounds[n], newBounds, preContainer[n],
                sels[n].getParentBop()));
            binder().notifyTargets(new Object[] {"move", sels[n]});
          }
        }
        catch (Exception e) {
          Tracer.This.println("UNDO ERROR * UNDO ERROR * UNDO ERROR * UNDO ERROR *");
          e.printStackTrace();
        }
      }
      else {
        System.out.println();
      }

    }

    // Resets the gesture state so the next mouseDown starts fresh.
    mode = NONE;
    hasBeenDragging = false;
    dragged = null;
  }

  public void mouseMove(int x, int y, int modifier) {
    LayoutableComponent lr = null;
    boolean showHand = false;
    // Only children that are AWT Components are tested; the hand cursor shows while the pointer is
    // over a handle of any selected one, and otherwise the default cursor is restored.
    for (int n = 0; n < view.componentCountBop(); n++) {
      lr = view.at(n);
      if (lr instanceof java.awt.Component) {
        Point newMode = checkForHandle(lr, x, y);
        if (newMode.x != 0 || newMode.y != 0) {
          showHand = true;
          break;
        }
      }
    }

    if (!showHand) {
      ( (BopComponent) view).getTopLevelAncestor().setCursor(java.awt.Cursor.
          getDefaultCursor());
    }
    else {
      ( (BopComponent) view).getTopLevelAncestor().setCursor(java.awt.Cursor.
          getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
    }
  }

  public void keyDown(int code, int modifier) {
    // Each key check is independent: Ctrl+C copies, Home and End reorder, Ctrl+D, Delete or
    // Backspace delete, and Ctrl+V pastes into view.
    boolean cntrl = (modifier & InputEvent.CTRL_MASK) != 0;
    if (code == java.awt.event.KeyEvent.VK_C && cntrl) {
      cloneSelected();
      Tracer.This.println("***************** cloned");
    }
    if (code == java.awt.event.KeyEvent.VK_HOME) {
      selectedToFront();
      Tracer.This.println("***************** toFront");
    }
    if (code == java.awt.event.KeyEvent.VK_END) {
      selectedToBack();
      Tracer.This.println("***************** toBack");
    }
    if (code == java.awt.event.KeyEvent.VK_D && cntrl ||
        code == java.awt.event.KeyEvent.VK_DELETE ||
        code == java.awt.event.KeyEvent.VK_BACK_SPACE) {
      deleteSelected();
      Tracer.This.println("****************** deleted");
    }
    if (code == java.awt.event.KeyEvent.VK_V && cntrl) {
      pasteClipboard(view);
      Tracer.This.println("****************** pasted");
    }
  }

  public void keyUp(int code, int modifier) {
  }

  public void selectCompsIn(Rectangle r) {
    Rectangle vr = new Rectangle();
    // Direct children whose bounds merely overlap the rectangle are selected, not only those fully
    // enclosed; nested children are not examined.
    for (int n = 0; n < view.componentCountBop(); n++) {
      view.at(n).getBoundsBop(vr);
      if (r.intersects(vr)) {
        if (r.intersects(vr)) {
          setSelected(view.at(n), true);
        }
      }
    }
  }

  public int countSelectedComponents(int init) {
    // A selected container adds its own selected descendants and then itself, while children of an
    // unselected container are not counted; selectedComponents fills the array in the same walk,
    // so the two must stay in step.
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (view.at(n) != null) {
        if (view.at(n).isSelectedBop()) {
          if (view.at(n) instanceof LayoutableContainer) {
            init = ((LayoutableContainer)view.at(n)).getControllerBop().
                countSelectedComponents(init);
          }
          init++;
        }
      }
    }
    return init;
  }

  /**
   * Fills res from cnt onward, putting the descendants of a selected container before the
   * container, and returns the next free index.
   */
  int selectedComponents(LayoutableComponent[] res, int cnt) {
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (view.at(n).isSelectedBop()) {
        if (view.at(n) instanceof LayoutableContainer) {
          cnt = ( (LayoutableContainer)view.at(n)).getControllerBop().
              selectedComponents(res, cnt);
        }
        res[cnt++] = view.at(n);
      }
    }
    return cnt;
  }

  public LayoutableComponent[] selectedComponents() {
    // Counting first sizes the array exactly; the order is the depth-first order used by the
    // filling walk.
    int cnt = countSelectedComponents(0);
    LayoutableComponent[] res = new LayoutableComponent[cnt];
    selectedComponents(res, 0);
    return res;
  }

  /**
   * Returns the selected components at the top level
   */
  public LayoutableComponent[] selectedTopLevelComponents() {
    // Two passes over direct children only: one to count, one to fill.
    int init = 0;
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (view.at(n).isSelectedBop()) {
        init++;
      }
    }
    LayoutableComponent[] res = new LayoutableComponent[init];
    int cnt = 0;
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (view.at(n).isSelectedBop()) {
        res[cnt++] = view.at(n);
      }
    }
    return res;
  }

  public LayoutableComponent[] selectedInnerComponents() {
    // Keeps the recursive selection minus any containers, preserving its order.
    LayoutableComponent[] all = selectedComponents();
    int cnt = 0;
    for (int n = 0; n < all.length; n++) {
      if (! (all[n] instanceof LayoutableContainer)) {
        cnt++;
      }
    }
    LayoutableComponent[] res = new LayoutableComponent[cnt];
    cnt = 0;
    for (int n = 0; n < all.length; n++) {
      if (! (all[n] instanceof LayoutableContainer)) {
        res[cnt++] = all[n];
      }
    }
    return res;
  }

// operations

  public void snapToGrid() {
    // Position is rounded toward zero, while size is rounded to the nearest multiple by adding
    // half a step first: with grid 4, width 13 becomes snapTo(15,4) = 12 and width 14 becomes
    // snapTo(16,4) = 16. No undo action is recorded.
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      sel[n].setBoundsBop(snapTo(r.x, grid.x), snapTo(r.y, grid.y),
                          snapTo(r.width + grid.x / 2, grid.x),
                          snapTo(r.height + grid.y / 2, grid.y));
    }
  }

  public void alignLeftMost(UndoTracker undo) {
    // The mark groups all moves from this call into one undo step; each action records the old and
    // new bounds, with the same parent on both sides, before the bounds change.
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    // The first pass finds the smallest left edge, and the second moves every selected top-level
    // component there, keeping its y and size.
    int minX = Integer.MAX_VALUE;
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      minX = Math.min(r.x, minX);
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      r.x = minX;
      undo.addUndoAction(new MoveUndoAction(sel[n], old, new Rectangle(r),
          sel[n].getParentBop(),sel[n].getParentBop()));
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);
    }
  }

  public void alignTopMost(UndoTracker undo) {
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    int minY = 4000;
    // Same two-pass scheme as alignLeftMost, applied to the top edge.
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      minY = Math.min(r.y, minY);
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      r.y = minY;
      undo.addUndoAction(new MoveUndoAction(sel[n], old, new Rectangle(r),
                                            sel[n].getParentBop(),
                                            sel[n].getParentBop()));
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);
    }
  }

  public void alignBottomMost(UndoTracker undo) {
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    int maxY = 0;
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      maxY = Math.max(r.y + r.height, maxY);
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      // Shifts each component so its bottom edge sits at the largest bottom; max 200 with height
      // 30 gives y 170. Sizes do not change.
      r.y = maxY - r.height;
      undo.addUndoAction(new MoveUndoAction(sel[n], old, new Rectangle(r),
                                            sel[n].getParentBop(),
                                            sel[n].getParentBop()));
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);
    }
  }

  public void alignSize(int direction, UndoTracker undo) { // TOP, BOT, LEFT, RIGHT
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    int max = 0;
    // max starts high for TOP and LEFT so that Math.min can lower it, and at 0 for BOT and RIGHT
    // so that Math.max can raise it.
    if (direction == TOP || direction == LEFT) {
      max = 999999;
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      switch (direction) {
        case LEFT:
          max = Math.min(r.x, max);
          break;
        case RIGHT:
          max = Math.max(r.x + r.width, max);
          break;
        case TOP:
          max = Math.min(r.y, max);
          break;
        case BOT:
          max = Math.max(r.y + r.height, max);
          break;
      }
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      switch (direction) {
        case LEFT:
          // LEFT and TOP move the near edge while keeping the far edge, so the size grows by the
          // distance moved: right edge 90 with x 30 moved to 10 gives width 80.
          int actRight = r.x + r.width;
          r.x = max;
          r.width = actRight - r.x;
          break;
        case RIGHT:
          // RIGHT and BOT keep x or y and stretch the far edge out to the extreme.
          r.width = max - r.x;
          break;
        case TOP:
          int actBot = r.y + r.height;
          r.y = max;
          r.height = actBot - r.y;
          break;
        case BOT:
          r.height = max - r.y;
          break;
      }
      undo.addUndoAction(new MoveUndoAction(sel[n], old, new Rectangle(r),
                                            sel[n].getParentBop(),
                                            sel[n].getParentBop()));
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);

    }
  }


  /**
   * Align centers horizontal or vertical,
   * the horizontal axis is used if horzIfTrue is true
   */
  public void alignCenter(boolean horzIfTrue, UndoTracker undo) {
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    int maxOrg = 0, maxWidth = 0;
    // The widest component, or the tallest when vertical, is the reference, and the strict
    // comparison makes the first among equals win; maxWidth holds the height in the vertical case.
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      if (horzIfTrue && r.width > maxWidth) {
        maxWidth = r.width;
        maxOrg = r.x;
      }
      else if (!horzIfTrue && r.height > maxWidth) {
        maxWidth = r.height;
        maxOrg = r.y;
      }
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      if (horzIfTrue) {
        // Centers on the reference span: reference x 10 and width 100 with a component of width 40
        // give x = 30 + 10 = 40.
        r.x = (maxWidth - r.width) / 2 + maxOrg;
      }
      else {
        r.y = (maxWidth - r.height) / 2 + maxOrg;
      }
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);
      undo.addUndoAction(new MoveUndoAction(sel[n], old,
                                            new Rectangle(r),
                                            sel[n].getParentBop(),
                                            sel[n].getParentBop()));
    }
  }

  public void alignRightMost(UndoTracker undo) {
    undo.setMark();
    LayoutableComponent[] sel = selectedTopLevelComponents();
    Rectangle r = new Rectangle();
    int maxX = 0;
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      maxX = Math.max(r.x + r.width, maxX);
    }
    for (int n = 0; n < sel.length; n++) {
      sel[n].getBoundsBop(r);
      Rectangle old = new Rectangle(r);
      // Right edges are aligned to the largest right edge by moving components, not by resizing
      // them.
      r.x = maxX - r.width;
      undo.addUndoAction(new MoveUndoAction(sel[n], old, new Rectangle(r),
                                            sel[n].getParentBop(),
                                            sel[n].getParentBop()));
      sel[n].setBoundsBop(r.x, r.y, r.width, r.height);
    }
  }

  public void toFront(LayoutableComponent lc) {
    Rectangle r = new Rectangle();
    // Bounds are saved first because the component is re-added at 0,0; removing and adding it
    // changes its place in view's child order, and the old bounds are then restored.
    lc.getBoundsBop(r);
    view.remLayComponentBop(lc);
    view.addLayComponentBop(0, 0, lc);
    lc.setBoundsBop(r.x, r.y, r.width, r.height);
  }

  public void selectedToFront() {
    LayoutableComponent[] sel = selectedTopLevelComponents();
    for (int n = 0; n < sel.length; n++) {
      toFront(sel[n]);
    }
  }

  public void selectedToBack() {
    // Each unselected child is re-added as in toFront, which moves unselected children relative to
    // selected ones in the child order.
    for (int n = 0; n < view.componentCountBop(); n++) {
      if (!view.at(n).isSelectedBop()) {
        Rectangle r = new Rectangle();
        LayoutableComponent lc = view.at(n);
        lc.getBoundsBop(r);
        view.remLayComponentBop(lc);
        view.addLayComponentBop(0, 0, lc);
        lc.setBoundsBop(r.x,r.y,r.width,r.height);
      }
    }
  }

  public void pasteClipboard(LayoutableContainer cont) {
    // The previous selection is cleared, and each pasted component is selected.
    deselect();
    for (int n = 0; n < clipBoard.size(); n++) {
      LayoutableComponent lc = (LayoutableComponent) clipBoard.at(n);
      // A fresh clone is made from the stored prototype on every paste, so pasting twice yields
      // two separate components, each with the bounds it had when copied.
      lc = lc.createCloneBop();

      Rectangle r = (Rectangle) clipBoardRects.at(n);
      cont.addLayComponentBop(0, 0, lc);
      setSelected(lc,true);
      Tracer.This.println("pasting " + lc + "   " + r);
      lc.setBoundsBop(r.x, r.y, r.width, r.height);
    }
  }

  public void deleteSelected() {
    LayoutableComponent[] sel = selectedTopLevelComponents();
    view.getUndoTracker().setMark();
    // All undo actions are recorded before any removal, each with its bounds and view as parent,
    // so the recorded state is taken before the child list changes. A selected container whose
    // controller is active is neither recorded nor removed.
    for (int n = 0; n < sel.length; n++) {
      if (! (sel[n] instanceof LayoutableContainer) ||
          ! ( (LayoutableContainer)sel[n]).getControllerBop().
          isActiveController()) {
        Rectangle r = new Rectangle();
        sel[n].getBoundsBop(r);
        view.getUndoTracker().addUndoAction(new AddDelAction(sel[n], r , view, true));
      }
    }
    for (int n = 0; n < sel.length; n++) {
      if (! (sel[n] instanceof LayoutableContainer) ||
          ! ( (LayoutableContainer)sel[n]).getControllerBop().
          isActiveController()) {
        view.remLayComponentBop(sel[n]);
      }
    }
  }

  public void cloneSelected() {
    // The clipboard is emptied and refilled with clones taken now, so later edits to the originals
    // do not change what is pasted; a null clone is skipped in both lists, keeping bounds and
    // clones at matching indexes.
    clipBoard.setSize(0);
    clipBoardRects.setSize(0);
    LayoutableComponent[] sel = selectedTopLevelComponents();
    for (int n = 0; n < sel.length; n++) {
      Rectangle r = new Rectangle();
      sel[n].getBoundsBop(r);

      Object newComp = sel[n].createCloneBop();
      if (newComp != null) {
        clipBoardRects.add(r);
        clipBoard.add(newComp);
      }
      Tracer.This.println("copied " + sel[n] + " " + sel[n].getWrappedBop());
    }
  }

  public void menuAction(Component source, int x, int y) {
    // Only the top controller notifies binder targets, with the source and the point as given;
    // nested controllers pass the call up without translating x and y.
    if (isTop()) {
      binder().notifyTargets(new Object[] {source, new Point(x, y)});
    }
    else {
      view.getParentBop().getControllerBop().menuAction(source, x, y);
    }
  }

  public void wrap() {
  }

  public void unWrap() {
  }

  public void group() {
  }

  public void ungroup() {
  }

  public void remove() {
  }
}
