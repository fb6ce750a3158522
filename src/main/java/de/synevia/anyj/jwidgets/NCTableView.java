/*
 * Shows a table as a column header strip above a row canvas that sits inside a scroll pane, with
 * all three sharing one JTableModel. Model change events reach actionModelChanged, which repaints
 * only the rows, columns or cell named in the event. Scroll, drag and key events are routed back
 * here so the header offset, scroll ranges and row selection stay in step. One int flag mask is
 * mirrored into the header (column bits only) and into boolean switches on the canvas. init must
 * run before any other method, because nearly all of them dereference header, canv or spane.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JSet;

import de.synevia.anyj.AJIDEOptions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

public class NCTableView extends NCPanel implements IBuilderInstanceCreator
{
  /**
   * All four stay null until init; the canvas and header share the model, and spane wraps canv.
   */
  JTableHeader header;
  JTableCanvas canv;
  JTableModel model;
  JWScrollPane spane;

  /**
   * Bits 1 to 16 are column options; LASTHEADER - 1 = 31 is the mask that copies exactly those
   * into header.flags.
   */
  public static int COLPRESSABLE = 1;
  public static int COLMOVABLE = 2;
  public static int COLMULTI = 4;
  public static int COLSIZEABLE = 8;
  public static int COLPUSHABLE = 16;
  public static int LASTHEADER = 32;
  public static int ROWMULTI = 32;
  public static int RANGESELECTION = 64;
  public static int CELLEDITABLE = 128;
  public static int NOGROW = 256;
  public static int ROWSELECTABLE = 512;

  /**
   * LBOXLIKE = 8 | 512 = 520 and MULTILBOXLIKE = 32 | 8 | 512 = 552; ALLFLAGS = 1023 sets every
   * bit from 1 through 512.
   */
  public static int LBOXLIKE = COLSIZEABLE | ROWSELECTABLE;
  public static int MULTILBOXLIKE = ROWMULTI | COLSIZEABLE | ROWSELECTABLE;
  public static int ALLFLAGS = 1023;

  int flags;
  /**
   * When true, doLayout, repaint and header drags rescale the columns to the canvas width.
   */
  boolean autoFit = false;

  /**
   * Factory hook called once from init, which subclasses can override to supply another canvas; it
   * builds from the model and header fields, so model must already be set.
   */
  protected JTableCanvas newCanvas(JTableModel m, JTableHeader h)
  {
    return new JTableCanvas(model, header);
  }

  /**
   * With layout null, doLayout alone places the header and scroll pane.
   */
  public void init()
  {
    super.init();
    setFont(JListPanel.ListFont);
    setLayout(null);
    add(header = new JTableHeader());
    header.init();
    header.setBackground(JWColor.For("background"));
    // Column drags refit the columns and refresh the scroll ranges through actionDrag.
    header.binderDragOccured().addTarget(this, "actionDrag");
    header.setFlag(JTableHeader.MULTI);
    canv = newCanvas(model, header);
    canv.binderShouldScrollY().addTarget(this, "actionComponentScrolLY");
    add(spane = new JWScrollPane(canv));
    // Horizontal scrolling moves the header by the same offset, so titles stay over their columns.
    spane.scrollbarHorz().binder().addTarget(this, "actionScrollH");
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // Arrow keys move a single selection only; with ROWMULTI set they do nothing here.
        if ((flags & ROWMULTI) == ROWMULTI) return;

        int i = getRowSelection();
        int ch = canv.ch;
        // Example: with ch = 16 and row 3 selected, Up selects row 2 and scrolls so pixels 32 to
        // 48 are visible.
        if (e.getKeyCode() == KeyEvent.VK_UP)
        {
          if (i > 0)
          {
            setSelection(i - 1);
            binderRowSelection().notifyTargets(this);

            spane.scrollToVisibleY(ch * (i - 1), ch * (i));
            repaint();
          }
        }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN)
        {
          // When no row is selected (negative index), Down starts at row 0, provided the model has
          // rows.
          if (i < 0 && model.dimY() > 0)
          {
            setSelection(0);
            binderRowSelection().notifyTargets(this);

            spane.scrollToVisibleY(0, ch);
            repaint();
          }
          else if (model.dimY() > (i + 1))
          {
            setSelection(i + 1);
            binderRowSelection().notifyTargets(this);

            spane.scrollToVisibleY(ch * (i + 1), ch * (i + 2));
            repaint();
          }
        }
      }
    });

    setBackground(JWColor.For("listpanel.background"));
    spane.setBackground(JWColor.For("listpanel.background"));
    // A failure while registering the wheel listener is swallowed, so the table then simply has no
    // wheel scrolling.
    try
    {
      addMWListener(new MouseWheelListener()
      {
        public void mouseWheelMoved(final MouseWheelEvent e)
        {
          // Example: rotation 1, wheel option 2 and pane height 280 give 1 * 3 * 280 / 14 = 60
          // pixels; integer math runs left to right.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              spane.scrollYTo(spane.yOff() + e.getWheelRotation() *
                              (1 + AJIDEOptions.This.getMouseWheelAmount()) *
                              spane.getHeight() / 14);
            }
          });
        }
      });
    }
    catch (Throwable ex)
    {}
  }

  // registers the mouse wheel listener via reflection
  public void addMWListener(Object li)
  {
    try
    {
      // Looking the method up by name keeps this working where the runtime class lacks it; every
      // Throwable is swallowed, leaving no listener.
      Method m = getClass().getMethod("addMouseWheelListener",
                                      new Class[]{Class.forName(
          "java.awt.event.MouseWheelListener")});

      if (m != null)
      {
        m.invoke(this, new Object[]{li});
      }
    }
    catch (Throwable ex)
    {}
  }

  /**
   * Key listeners go to both the scroll pane and the panel, so arrows work whichever one has
   * focus; spane must already exist.
   */
  public void addKeyListener(KeyListener k)
  {
    spane.addKeyListener(k);
    super.addKeyListener(k);
  }

  public void doLayout()
  {
    // The header starts 2 pixels in and ends short of the vertical bar; the scroll pane takes the
    // full width below the header's preferred height.
    header.setBounds(2, 0, size().width - ScrollerPanel.BARSIZE - 4, header.preferredSize().height);
    spane.setBounds(0, header.preferredSize().height, size().width, size().height - header.preferredSize().height);
    if (autoFit) fitColumnsToView(1024);
  }

  /**
   * Left empty, so a repaint skips the default background clear; paint fills the header strip
   * itself.
   */
  public void update(Graphics g)
  { }

  public void paint(Graphics g)
  {
    g.setColor(JWColor.For("background"));
    // Fills the whole width at header height, covering the strip above the scrollbar that the
    // header leaves open.
    g.fillRect(0, 0, getSize().width, header.getSize().height);
    super.paint(g);
  }

  public void setAutoFit(boolean b)
  {
    this.autoFit = b;
  }

  public boolean getAutoFit()
  {
    return autoFit;
  }

  /**
   * Expects an IValue; an Object[] of {kind, start, end} limits the repaint, and any other value
   * repaints the whole canvas.
   */
  public Object actionModelChanged(Object a, Object sender)
  {
    if (( (IValue) a).value() instanceof Object[])
    {
      Object[] arg = (Object[]) ( (IValue) a).value();
      String sel = (String) arg[0];
      int st = ( (Integer) arg[1]).intValue();
      int en = ( (Integer) arg[2]).intValue();
      // Scroll ranges are refreshed before and after the repaint so they match the changed row
      // count.
      spane.checkComponentValues();

      if (sel.equals("line"))
      {
        canv.repaintLines(st, en);
        // When the range ends at the row count, the area below the last row is also repainted;
        // with ch = 16, 10 rows and a 300-pixel canvas, that is y = 160 downward.
        if (en == model.dimY())
        {
          Dimension siz = canv.getSize();
          if (siz.height > (canv.ch * model.dimY()))
          {
            canv.repaint(0, canv.ch * model.dimY(), siz.width, siz.height);
          }
        }
      }
      else if (sel.equals("col"))
      {
        canv.repaintCols(st, en);
      }
      else if (sel.equals("field"))
      {
        canv.repaintCell(st, en);
      }
      else
      {
        canv.repaint();
      }
    }
    else
    {
      canv.repaint();
    }
    spane.checkComponentValues();
    return null;
  }

  /**
   * ORs bits in, then recomputes the header's column bits and the canvas switches from the whole
   * mask; header.allowGrow is not touched here.
   */
  public void addFlags(int newFlags)
  {
    flags |= newFlags;
    header.flags |= (flags & (LASTHEADER - 1));
    canv.isSelectable = isAll(ROWSELECTABLE);
    canv.isMulti = isAll(ROWMULTI);
    canv.isCellEditable = isAll(CELLEDITABLE);
  }

  /**
   * Replaces the whole mask, and also sets header.allowGrow from the NOGROW bit.
   */
  public void setFlags(int newFlags)
  {
    flags = newFlags;
    header.flags = (flags & (LASTHEADER - 1));
    header.allowGrow = !isAll(NOGROW);
    canv.isSelectable = isAll(ROWSELECTABLE);
    canv.isMulti = isAll(ROWMULTI);
    canv.isCellEditable = isAll(CELLEDITABLE);
  }

  public void clearFlags(int newFlag)
  {
    // Removes only the given bits; the header mask and the canvas switches are recomputed from
    // what remains.
    flags &= ~newFlag;
    header.flags = (flags & (LASTHEADER - 1));
    canv.isSelectable = isAll(ROWSELECTABLE);
    canv.isMulti = isAll(ROWMULTI);
    canv.isCellEditable = isAll(CELLEDITABLE);
  }

  /**
   * True only if every bit in fl is set, so isAll(0) is true.
   */
  public boolean isAll(int fl)
  {
    return (flags & fl) == fl;
  }

  /**
   * True if at least one bit matches, so isAny(0) is false.
   */
  public boolean isAny(int fl)
  {
    return (flags & fl) != 0;
  }

  public void repaint()
  {
    // Returns early until init has created the header and scroll pane.
    if (header == null || (spane == null))
    {
      return;
    }

    if (autoFit) fitColumnsToView(1024);
    if (autoFit) fitColumnsToView(1024);
    super.repaint();
  }

  public Object actionComponentScrolLY(Object arg, Object sender)
  {
    // The requested amount is passed straight on as the vertical scrollbar position.
    int amount = ( (IValue) arg).intValue();
    scrollY(amount);
    return null;
  }

  public Object actionScrollH(Object arg, Object sender)
  {
    header.offX = spane.xOff();
    header.repaint();
    return null;
  }

  public Object actionDrag(Object arg, Object sender)
  {
    if (autoFit) fitColumnsToView(1024);
    spane.checkComponentValues();
    return null;
  }

  /**
   * Scroll ranges are refreshed first, so the new position is checked against the current content
   * size.
   */
  public void scrollX(int x)
  {
    spane.checkComponentValues();
    spane.scrollbarHorz().setSelection(x);
  }

  public void scrollY(int x)
  {
    spane.checkComponentValues();
    spane.scrollbarVert().setSelection(x);
  }

  public void scrollYLine(int line)
  {
    scrollY(canv.ch * line);
  }

  public void scrollToEnd()
  {
    // Example: 50 rows, ch = 16 and a 300-pixel canvas give 800 - 300 + 16 = 516, which includes
    // one extra row of slack.
    scrollY( (canv.ch * model.dimY()) - canv.size().height + canv.ch);
  }

  public void addHeader(String title, Object assoc, int modelPos, int size)
  {
    header.addHeader(title, assoc, modelPos, size);
  }

  public void deselectHeaderQuietNoNotify()
  {
    canv.deselectHeaderQuietNoNotify();
  }

  public void clearRowSelections()
  {
    canv.clearSelectionsQuiet();
  }

  public int getRowSelection()
  {
    return (canv.getSelection());
  }

  public JSet getRowSelectionsAsSet()
  {
    return (canv.getRowSelections());
  }

  public int[] getRowSelections()
  {
    // Copies the set into an array in the set's enumeration order; no selection gives an empty
    // array.
    JSet set = canv.getRowSelections();
    int[] res = new int[set.size()];
    Enumeration e = set.enumerate();
    int n = 0;
    while (e.hasMoreElements())
    {
      int i = ( (Integer) e.nextElement()).intValue();
      res[n++] = i;
    }
    return (res);
  }

  public int getColSelection()
  {
    int[] i = getColSelections();
    // First selected column, or -1 when none is selected.
    if (i.length > 0)return i[ 0];
    return -1;
  }

  public int[] getColSelections()
  {
    return (header.getIntSelectionsModel());
  }

  public Binder binderRowSelection()
  {
    return (canv.binderRowSelection());
  }

  public Binder binderDoubleRowSelection()
  {
    return (canv.binderDoubleRowSelection());
  }

  public Binder binderDoubleCellSelection()
  {
    return (canv.binderDoubleCellSelection());
  }

  public Binder binderColSelection()
  {
    return (header.binderColSelection());
  }

  public void stopEditing()
  {
    canv.stopEditing();
  }

  public void cancelEditing()
  {
    canv.cancelEditing();
  }

  void doEdit(int viewX, int viewY)
  {
    canv.doEdit(viewX, viewY);
  }

  public JTableModel getModel()
  {
    return (model);
  }

  /**
   * Keeps the existing columns; a null newM leaves the old model in place and re-registers on it.
   * With no model yet, it falls back to setModel, which builds the headers.
   */
  public void setModelSameHeader(JTableModel newM)
  {
    stopEditing();
    if (model != null)
    {
      model.binderModelChange().removeTarget(this, "actionModelChanged");
      if (newM != null) model = newM;
      canv.setModel(model);
      model.binderModelChange().addTarget(this, "actionModelChanged");
      repaint();
    }
    else setModel(newM);
  }

  /**
   * newM must not be null, because its binder is used at once; the listener moves from the old
   * model to the new one.
   */
  public void setModel(JTableModel newM)
  {
    stopEditing();
    if (model != null)
    {
      model.binderModelChange().removeTarget(this, "actionModelChanged");
    }
    model = newM;
    canv.setModel(model);
    model.binderModelChange().addTarget(this, "actionModelChanged");
    header.removeAllHeaders();
    for (int n = 0; n < model.dimX(); n++)
    {
      // titleAt receives a one-element array and its first entry is then read as the column width,
      // starting from 50.
      int[] width =
          { 50};
      String title = model.titleAt(n, width);
      addHeader(title, model.assocAt(n), n, width[ 0]);
    }
    repaint();
  }

  /**
   * model is assigned before init so newCanvas hands it to the canvas; setModel then builds the
   * headers, and ALLFLAGS turns every option on.
   */
  public void initWithModel(JTableModel tm)
  {
    model = tm;
    init();
    setModel(model);
    addFlags(ALLFLAGS);
  }

  /**
   * Same order as initWithModel, using a TestModel for the builder.
   */
  public void initForBuilder()
  {
    model = new TestModel();
    init();
    setModel(model);
    addFlags(ALLFLAGS);
  }

  /**
   * Replaces the selection without notifying and repaints only the old row; callers notify and
   * repaint, as the key handler does. A negative idx just clears it.
   */
  public void setSelection(int idx)
  {
    int oldidx = getRowSelection();
    canv.clearSelectionsQuiet();
    if (idx >= 0)
      canv.addSelection(idx);
    if (oldidx >= 0)
      canv.repaintLines(oldidx, oldidx + 1);
  }

  /**
   * Resizes the last column so the total header width equals the canvas width. Example: canvas
   * 500, header 420, last 80 gives 160. A narrower canvas is handled only when force is set, and
   * only while the result stays positive.
   */
  public void fitLastColumnToView(boolean force)
  {
    int actWidth = canv.getSize().width;
    int headWidth = header.preferredSize().width;
    if (actWidth < headWidth && !force)
      return;
    if ( (actWidth - headWidth + header.getSizeAt(model.dimX() - 1)) > 0)
      header.setSizeAt(model.dimX() - 1, actWidth - headWidth +
                       header.getSizeAt(model.dimX() - 1));
  }

  /**
   * Scales every column by canvas/header width, capped at maxWidth, and only ever widens. Example:
   * canvas 600, header 400, a 100 column becomes 150; truncation can leave the sum a few pixels
   * short.
   */
  public void fitColumnsToView(int maxWidth)
  {
    int actWidth = canv.getSize().width;
    int headWidth = header.preferredSize().width;
    if (actWidth < headWidth) return;
    for (int n = 0; n < model.dimX(); n++)
    {
      header.setSizeAt(n, Math.min(maxWidth, header.getSizeAt(n) * actWidth / headWidth));
    }
  }

  /**
   * Raises each column to at least minWidth; wider columns are unchanged.
   */
  public void setHeaderMinWidth(int minWidth)
  {
    for (int n = 0; n < model.dimX(); n++)
    {
      header.setSizeAt(n, Math.max(minWidth, header.getSizeAt(n)));
    }
  }

  /**
   * Lets the table take focus, so the arrow-key handler receives events.
   */
  public boolean isFocusTraversable()
  {
    return (true);
  }

  /**
   * Standalone demo that shows the table in a frame with the builder's test model; errors while
   * setting up the application statics are ignored.
   */
  public static void main(String[] arg)
  {
    try
    {
      NCApplication.DocBase = new URL("file:/g:/j11/classes11/jwidgets");
      NCApplication.TK = Toolkit.getDefaultToolkit();
    }
    catch (Exception e)
    {}
    Frame f = new Frame();
    NCTableView tv = new NCTableView();
    f.setLayout(new BorderLayout());
    f.add("Center", tv);
    NCApplication.Pln("************************************+");
    tv.initForBuilder();
    f.pack();
    f.resize(640, 400);
    f.show();
  }

}
