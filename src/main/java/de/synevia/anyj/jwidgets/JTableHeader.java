/*
 * Draws and operates a row of column headers held as Header objects in comps, each with a screen
 * position org.x, a width and the model column orgPos it stands for. Painting sorts comps by
 * org.x, lays the headers out side by side into an offscreen image, and draws the header under a
 * running press last, at its own position, so dragging reorders the view. MyMMA turns presses near
 * a header's edges into resizing and other presses into dragging or toggling the pressed state, as
 * the flag bits allow. It reports results through three binders, using mouse x shifted by offX.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.ISortFunc;
import DalbeRen.JArray;
import DalbeRen.JUnsafeArray;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class JTableHeader extends NCPanel implements JWScrollable {

  public static Color headerback = JWColor.For("table.header.bg");
  public static Color headerfore = JWColor.For("table.header.fg");

  public static Color headertext = JWColor.For("table.header.text");

  /**
   * Width in pixels, measured from either edge of a header, inside which a press resizes instead
   * of dragging or pressing.
   */
  public static int HOTREGIONWIDTH = 10;
  /**
   * Headers are clamped to at least this width in jwPaint, preferredSize and both resize drags.
   */
  public static int MINSIZE = 30;

  /**
   * Values of state: 0 means a drag does nothing, SHIFT moves the right edge, SIZE moves the left
   * edge shared with the left neighbour, DRAG moves the whole header.
   */
  final static int SHIFT = 1;

  final static int SIZE = 2;

  final static int DRAG = 3;

  /**
   * Bit flags for flags; combine them with | and test them with is().
   */
  public static int PRESSABLE = 1;

  public static int MOVABLE = 2;

  public static int MULTI = 4;

  public static int SIZEABLE = 8;

  public static int PUSHABLE = 16;

  /**
   * Headers in view order; jwPaint re-sorts this by org.x, so view indexes can change after a
   * drag.
   */
  JUnsafeArray comps = new JUnsafeArray();

  /**
   * The header under the current press, set in mousePressed and cleared in mouseReleased.
   */
  Header active = null;

  int offX = 0;

  int offY = 0;

  boolean allowGrow = true;

  int flags;

  public int getFlags() {
    return flags;
  }

  public void setFlags(int newFlags) {
    flags = newFlags;
  }

  public void setFlag(int newFlag) {
    flags |= newFlag;
  }

  /**
   * True only when every bit of fl is set, so is(PRESSABLE | MULTI) needs both bits.
   */
  public boolean is(int fl) {
    return (flags & fl) == fl;
  }

  public boolean isSelected(int viewPos) {
    return ((Header) comps.at(viewPos)).isPressed();
  }

  /**
   * Maps a view index to its model column; an index at or past the end is returned unchanged.
   */
  public int orgPosAt(int x) {
    if (x >= comps.size()) {
      return x;
    }
    return ((Header) comps.at(x)).orgPos;
  }

  /**
   * An index at or past the end gives the right edge of the last header, e.g. widths 40 and 60
   * give 100 for index 2.
   */
  public int xPosAt(int x) {
    if (x >= comps.size()) {
      return ((Header) comps.at(x - 1)).org.x + ((Header) comps.at(x - 1)).size.width;
    }
    return ((Header) comps.at(x)).org.x;
  }

  public int widthAt(int x) {
    if (x >= comps.size()) {
      return 0;
    }
    return ((Header) comps.at(x)).size.width;
  }

  public void setSizeAt(int i, int w) {
    Header h = (Header) comps.at(i);
    h.size.width = w;
  }

  public int getSizeAt(int i) {
    Header h = (Header) comps.at(i);
    return h.size.width;
  }

  /**
   * Returns each header's left x stored at its orgPos, plus the total width in the last slot;
   * widths 40 and 60 with orgPos 1 and 0 give {40, 0, 100}. orgPos values must differ and be below
   * size(), or slots are overwritten or the index runs out of range.
   */
  public int[] getSizes() {
    int sx = 0;
    int n = 0;
    int res[] = new int[comps.size() + 1];
    for (n = 0; n < comps.size(); n++) {
      Header h = (Header) comps.at(n);
      res[orgPosAt(n)] = sx;
      sx += h.size.width;
    }
    res[n] = sx;
    return res;
  }

  public void init() {
    super.init();
    setLayout(null);
    MyMMA ma;
    // One MyMMA handles both button and motion events, so the hasBeenDragging it sets while
    // dragging is seen on release.
    addMouseMotionListener(ma = new MyMMA(this));
    addMouseListener(ma);
  }

  /**
   * Gets the released header's orgPos whenever a release is not handled as a press selection:
   * after a drag, or when PRESSABLE is unset or PUSHABLE is set.
   */
  Binder dragBinder = new Binder(this);

  public Binder binderDragOccured() {
    return dragBinder;
  }

  /**
   * Gets the view index of each previously pressed header cleared on release when MULTI is unset.
   */
  Binder deselBinder = new Binder(this);

  public Binder binderDesel() {
    return deselBinder;
  }

  /**
   * Gets the view index of the header selected on release, or its orgPos at press time when
   * PUSHABLE is set.
   */
  Binder binder = new Binder(this);

  public Binder binderColSelection() {
    return binder;
  }

  Image buffer;

  public void jwPaint(Graphics g) {
    Dimension d = size();
    // The image is rebuilt whenever the component size changes; createImage gives null before the
    // component can display, and then nothing is drawn.
    if (buffer == null || buffer.getWidth(this) != d.width || buffer.getHeight(this) != d.height) {
      if (buffer != null) {
        buffer.flush();
      }
      buffer = createImage(d.width, d.height);
      if (buffer == null) {
        return;
      }
    }
    Graphics bg = buffer.getGraphics();
    bg.setColor(JTableHeader.headerback);
    bg.fillRect(0, 0, size().width, size().height);
    // Sorting by the current org.x lets a dragged header take its new slot; before the first paint
    // org.x holds the insertion index from addHeader, so insertion order is kept.
    JArray.QuickSort(comps, new ISortFunc() {

      public boolean isGreaterOrEqual(Object a, Object b) {
        return ((Header) a).org.x >= ((Header) b).org.x;
      }
    });
    int cx = 0;
    // The scroll offset is applied once, then the origin moves right by one width per header.
    bg.translate(-offX, 0);
    for (int n = 0; n <= comps.size() - 1; n++) {
      Header h = (Header) comps.at(n);
      // The active header keeps its dragged org.x and is not drawn here, but its width still
      // advances cx, so the others leave its slot free.
      if (comps.at(n) != active) {
        h.org.x = cx;
        h.size.width = Math.max(MINSIZE, h.size.width);
        h.paint(bg);
      }
      cx += h.size.width;
      bg.translate(h.size.width, 0);
    }
    if (active != null) {
      // After the loop the origin sits at cx - offX; this moves it to active.org.x - offX so the
      // active header is drawn on top where it was dragged.
      bg.translate(-cx + active.org.x, 0);
      active.paint(bg);
    }
    bg.dispose();
    g.drawImage(buffer, 0, 0, this);
  }

  public void addHeader(String title, Object assoc, int orgPos, int size) {
    Header h = new Header(title, assoc);
    h.size.width = size;
    // The index serves as a provisional x, so the sort in jwPaint keeps insertion order until real
    // positions are assigned.
    h.org.x = comps.size();
    h.orgPos = orgPos;
    comps.add(h);
  }

  public void removeAllHeaders() {
    comps = new JUnsafeArray();
  }

  /**
   * Model columns (orgPos) of the pressed headers, in view order.
   */
  public int[] getIntSelectionsModel() {
    JArray ja = getSelections();
    int i[] = new int[ja.size()];
    for (int n = 0; n < i.length; n++) {
      i[n] = ((Header) ja.at(n)).orgPos;
    }
    return i;
  }

  /**
   * View index of the first pressed header, or -1 when none is pressed.
   */
  public int getSelectionIndex() {
    for (int n = 0; n < comps.size(); n++) {
      if (((Header) comps.at(n)).isPressed()) {
        return n;
      }
    }
    return -1;
  }

  protected JArray getSelections() {
    JArray result = new JArray(5);
    for (int n = 0; n < comps.size(); n++) {
      if (((Header) comps.at(n)).isPressed()) {
        result.add(comps.at(n));
      }
    }
    return result;
  }

  public void remHeader(String title) {
    for (int n = 0; n < comps.size(); n++) {
      Header h = (Header) comps.at(n);
      if (h.s.equals(title)) {
        comps.rem(h);
        // Step back so the same index is tested again after a removal.
        n--;
      }
    }
  }

  public void remHeader(Object assoc) {
    for (int n = 0; n < comps.size(); n++) {
      Header h = (Header) comps.at(n);
      if (h.getAssoc().equals(assoc)) {
        comps.rem(h);
        n--;
      }
    }
  }

  /**
   * Also clamps each stored width to MINSIZE; the height is the font's max ascent plus 6 pixels,
   * or 0 when no font is set.
   */
  public Dimension preferredSize() {
    int sx = 0;
    for (int n = 0; n < comps.size(); n++) {
      Header h = (Header) comps.at(n);
      h.size.width = Math.max(MINSIZE, h.size.width);
      sx += h.size.width;
    }
    if (getFont() == null) {
      return new Dimension(sx, 0);
    }
    return new Dimension(sx, getFontMetrics(getFont()).getMaxAscent() + 6);
  }

  /**
   * -100 marks no press; mouseDragged moves pressX to the latest pointer x, so each drag step uses
   * only the distance since the previous event.
   */
  int pressX = -100;

  int pressXConst = -100;

  Header target;

  int state = 0;

  public Header findTarget(MouseEvent e) {
    int i[] = {0};
    return findTarget(e, i);
  }

  // Returns the header under the mouse (the active one while a gesture is running)
  // and stores its view index in index[0].
  public Header findTarget(MouseEvent e, int[] index) {
    // While a press is running the active header is returned without a hit test, and index[0] is
    // left as it was.
    if (active != null) {
      return active;
    }
    int sx = 0;
    for (int n = 0; n < comps.size(); n++) {
      Header h = (Header) comps.at(n);
      // The left edge is exclusive and the right edge inclusive: a header at 0 of width 40 answers
      // x from 1 to 40, and x 0 finds nothing.
      if (e.getX() > h.org.x && e.getX() <= h.org.x + h.size.width) {
        index[0] = n;
        return h;
      }
    }
    return null;
  }

  /**
   * Clears every pressed state without notifying a binder or repainting.
   */
  public void deselectQuietNoNotify() {
    for (int n = 0; n < comps.size(); n++) {
      if (((Header) comps.at(n)).isPressed()) {
        ((Header) comps.at(n)).setPressed(false);
      }
    }
  }

  /**
   * Added to each mouse x and subtracted when painting, so the headers line up with horizontally
   * scrolled content.
   */
  public void setOffsetX(int x) {
    offX = x;
  }

  public void setOffsetY(int y) {
    offY = y;
  }

  static class MyMMA extends MouseAdapter implements MouseMotionListener {

    boolean hasBeenDragging;
    private final JTableHeader owner;

    MyMMA(JTableHeader owner) {
      this.owner = owner;
      hasBeenDragging = false;
    }

    public void mousePressed(MouseEvent e) {
      JWMenuBar.ResetMenu();

      hasBeenDragging = false;

      // Convert to content coordinates before the hit test.
      e.translatePoint(owner.offX, 0);
      owner.pressXConst = owner.pressX = e.getX();
      owner.active = owner.findTarget(e);
      Header h = owner.active;
      if (h == null) {
        return;
      }
      // ex is the distance from the header's left edge; a header at 100 of width 80 pressed at 105
      // gives 5, a left-edge resize, and pressed at 175 gives a right-edge one, since 80 - 75 = 5
      // < 10.
      int ex = e.getX() - h.org.x;
      if (ex < JTableHeader.HOTREGIONWIDTH && owner.is(JTableHeader.SIZEABLE)) {
        owner.state = SIZE;
      } else if ((h.size.width - ex) < JTableHeader.HOTREGIONWIDTH && owner.is(JTableHeader.SIZEABLE)) {
        // Without allowGrow the right edge does nothing, because state 0 makes mouseDragged return
        // early.
        owner.state = (owner.allowGrow ? SHIFT : 0);
      } else if (owner.is(JTableHeader.MOVABLE)) {
        owner.state = DRAG;
      } else if (owner.is(JTableHeader.PRESSABLE)) {
        // Headers that are pressable but not movable toggle on press; movable ones toggle on
        // release instead, since their press started a drag.
        owner.state = 0;
        owner.active.setPressed(!owner.active.isPressed());
        if (owner.is(JTableHeader.PUSHABLE)) {
          owner.binderColSelection().notifyTargets(owner.active.orgPos);
        }
        owner.repaint();
      }
    }

    public void mouseReleased(MouseEvent e) {
      e.translatePoint(owner.offX, 0);
      if (owner.active != null) {
        // A release without dragging counts as a selection; PUSHABLE headers were already reported
        // on press.
        if (owner.is(JTableHeader.PRESSABLE) && hasBeenDragging == false && !owner.is(JTableHeader.PUSHABLE)) {
          if (owner.is(JTableHeader.MOVABLE)) {
            owner.active.setPressed(!owner.active.isPressed());
          }
          if (!owner.is(JTableHeader.MULTI)) {
            // Single selection: every other header is cleared, and those that were pressed are
            // reported.
            for (int n = 0; n < owner.comps.size(); n++) {
              if (owner.comps.at(n) != owner.active) {
                if (((Header) owner.comps.at(n)).isPressed()) {
                  ((Header) owner.comps.at(n)).setPressed(false);
                  owner.binderDesel().notifyTargets(n);
                }
                ((Header) owner.comps.at(n)).setPressed(false);
              }
            }
          }
          for (int n = 0; n < owner.comps.size(); n++) {
            if (owner.comps.at(n) == owner.active) {
              owner.binder.notifyTargets(n);
              break;
            }
          }
        } else {
          owner.dragBinder.notifyTargets(owner.active.orgPos);
        }
      }

      // Pushable headers stay pressed only while the button is down.
      if (owner.is(JTableHeader.PUSHABLE)) {
        for (int n = 0; n < owner.comps.size(); n++) {
          if (((Header) owner.comps.at(n)).isPressed()) {
            ((Header) owner.comps.at(n)).setPressed(false);
          }
        }
      }

      owner.pressXConst = owner.pressX = -100;
      owner.active = null;
      owner.state = 0;
      owner.repaint();
    }

    public void mouseMoved(MouseEvent e) {
      hasBeenDragging = false;
      e.translatePoint(owner.offX, 0);
      Header h = owner.findTarget(e);
      if (h != null) {
        int ex = e.getX() - h.org.x;
        // The cursor shows which drag a press at this spot would start.
        if (ex < JTableHeader.HOTREGIONWIDTH && owner.is(JTableHeader.SIZEABLE)) {
          if (JWOptions.DO_SET_CURSOR) {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
          }
        } else if ((h.size.width - ex) <= JTableHeader.HOTREGIONWIDTH && owner.is(JTableHeader.SIZEABLE)) {
          if (JWOptions.DO_SET_CURSOR) {
            owner.setCursor(Cursor.getPredefinedCursor(owner.allowGrow ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
          }
        } else if (JWOptions.DO_SET_CURSOR) {
          owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      } else if (JWOptions.DO_SET_CURSOR) {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }

    public void mouseDragged(MouseEvent e) {
      e.translatePoint(owner.offX, 0);
      hasBeenDragging = true;
      if (owner.active == null) {
        return;
      }
      // Distance moved since the last handled drag event.
      int diff = e.getX() - owner.pressX;
      switch (owner.state) {
        case 0:
          return;
        case JTableHeader.SHIFT: {
          // Right edge: grow or shrink the active header, never below MINSIZE, and move the right
          // neighbour's x by the same amount.
          owner.active.size.width += diff;
          if (owner.active.size.width < JTableHeader.MINSIZE) {
            owner.active.size.width = JTableHeader.MINSIZE;
          }
          owner.pressX = e.getX();
          Header re = owner.rightOf(owner.active);
          if (re != null) {
            re.org.x += diff;
          }
          owner.repaint();
        }
        break;
        case JTableHeader.SIZE: {
          // pressX is updated before the MINSIZE checks, so a rejected step is dropped rather than
          // added to the next one.
          owner.pressX = e.getX();
          Header le = owner.leftOf(owner.active);
          if (le != null) {
            // The left neighbour gains what the active header loses; a left width of 40 with diff
            // -15 would give 25 < 30, so nothing changes.
            if (le.size.width + diff < JTableHeader.MINSIZE || owner.active.size.width - diff < JTableHeader.MINSIZE) {
              return;
            }
            le.size.width += diff;
          }
          if (owner.active.size.width - diff < JTableHeader.MINSIZE) {
            return;
          }
          owner.active.org.x += diff;
          owner.active.size.width -= diff;
          owner.repaint();
        }
        break;
        case JTableHeader.DRAG:
          // Once the header's x passes a neighbour's x, the sort in jwPaint moves it into that
          // slot.
          owner.active.org.x += diff;
          owner.pressX = e.getX();
          owner.repaint();
          break;
      }
    }
  }

  ;

  /**
   * Neighbours are found by identity in the current comps order; null at either end or when c is
   * absent.
   */
  Header leftOf(Header c) {
    for (int i = 0; i < comps.size(); i++) {
      if (comps.at(i) == c) {
        return i - 1 < 0 ? null : (Header) comps.at(i - 1);
      }
    }
    return null;
  }

  Header rightOf(Header c) {
    for (int i = 0; i < comps.size(); i++) {
      if (comps.at(i) == c) {
        return i + 1 >= comps.size() ? null : (Header) comps.at(i + 1);
      }
    }
    return null;
  }
}
;
