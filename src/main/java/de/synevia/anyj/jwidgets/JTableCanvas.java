/*
 * Draws a scrolled grid of table cells from a model, keeps a set of selected row indices, and
 * turns mouse presses, drags and releases into selection changes, in-place cell editors and
 * notifications to bound targets. The row height ch is set on the first paint, and the scroll
 * offsets offX/offY are set from outside. Mouse handlers add the offsets to event coordinates and
 * divide by ch to get a row, while the header maps view columns to model columns and pixel
 * positions. Header events, resizes and offset changes all call stopEditing first, so an open
 * editor is removed before the layout it was placed against changes.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.JIterationFunc;
import DalbeRen.JSet;

import de.synevia.util.Tracer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.RepaintManager;

import synevia.tools.Platforms;

/**
 * JTableCanvas represents the actual table grid with cells and table headers.
 * It handles header events and issues based on mouse events on the grid.
 * It gives out notifications about cell clicks and row selections.
 *
 * Bindings:
 * rowSelection: notifies on mouse release, passes "release"
 * doubleRowSelection: notifies about multiple clicks, passes the number of clicks
 * doubleCellSelection: notifies about multiple clicks, passes the clicked cell as Point
 */
public class JTableCanvas extends NCPanel implements JWScrollable {

    public JTableModel model;
    JTableHeader header;
    /**
     * Row height in pixels; zero until the first jwPaint sets it, and every pixel-to-row
     * conversion divides by it.
     */
    int ch = 0;
    /**
     * Scroll offsets: added to mouse coordinates and subtracted when placing editors and repaint
     * rectangles.
     */
    int offX = 0, offY = 0;
    /**
     * Integer row indices; clearSelectionsQuiet replaces the set, so a set obtained earlier from
     * getRowSelections keeps the old contents.
     */
    JSet selections;
    /**
     * Height of each column's clip rectangle, large so the clip only limits the horizontal extent.
     */
    static int CLIPMAX = 10000000;

    /** allow multiple selections */
    public boolean isMulti;
    /** allow selections at all */
    public boolean isSelectable;
    /** allow editing of cells */
    public boolean isCellEditable = true;

    public JTableCanvas(JTableModel _model, JTableHeader _header) {
        setModel(_model);
        this.header = _header;

        header.binderDragOccured().addTarget(this, "actionDrag");
        header.binderColSelection().addTarget(this, "actionRowSelect");
        header.binderDesel().addTarget(this, "actionRepaint");
        // The selection set must exist before any isSelected call or paint.
        clearSelectionsQuiet();
        MouseEvents me = new MouseEvents(this);
        addMouseListener(me);
        addMouseMotionListener(me);
        // An open editor's bounds were computed for the old size, so a resize closes it.
        addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    stopEditing();
                }
            });
        init();
        setBackground(JWColor.For("listpanel.background"));
    }

    public void setModel(JTableModel _model) {
        model = _model;
    }

    public Object actionDrag(Object arg, Object sender) {
        stopEditing();
        repaint();
        return null;
    }

    public Object actionRepaint(Object arg, Object sender) {
        stopEditing();
        // The argument is an IValue column index; repaintCols ignores the range and repaints the
        // whole canvas.
        repaintCols(((IValue)arg).intValue(), ((IValue)arg).intValue() + 1);
        return null;
    }
    public Object actionRowSelect(Object arg, Object sender) {
        stopEditing();
        repaintCols(((IValue)arg).intValue(), ((IValue)arg).intValue() + 1);
        return null;
    }

    /**
     * Drags notify this with the requested new vertical offset, one row up or down.
     */
    public Binder binderShouldScrollY() {
        return binder();
    }

    /**
     * Notified with "release" at the end of every mouse release unless that release opened an
     * editor.
     */
    Binder binderRowSelection = new Binder(this);
    public Binder binderRowSelection() {
        return binderRowSelection;
    }

    Binder binderDoubleRowSelection = new Binder(this);
    public Binder binderDoubleRowSelection() {
        return binderDoubleRowSelection;
    }

    Binder binderDoubleCellSelection = new Binder(this);
    public Binder binderDoubleCellSelection() {
        return binderDoubleCellSelection;
    }

    public boolean isSelected(int y) {
        return selections.find(new Integer(y)) != null;
    }

    public void clearSelections() {
        clearSelectionsQuiet();
        repaint();
    }

    public JSet getRowSelections() {
        return selections;
    }

    public JArray getColSelections() {
        return header.getSelections();
    }

    public void deselectHeaderQuietNoNotify() {
        header.deselectQuietNoNotify();
    }

    public void clearSelectionsQuiet() {
        selections = new JSet();
    }

    /**
     * Indices outside 0..dimY-1 are ignored; with dimY 5, index 5 changes nothing.
     */
    public void addSelectionQuiet(int index) {
        if (index < model.dimY() && index >= 0) {
            selections.add(new Integer(index));
        }
    }

    public void addSelection(int index) {
        addSelectionQuiet(index);
        repaintLines(index, index + 1);
    }

    public void remSelectionQuiet(int index) {
        if (index < model.dimY() && index >= 0) {
            selections.rem(new Integer(index));
        }
    }

    public void remSelection(int index) {
        remSelectionQuiet(index);
        repaintLines(index, index + 1);
    }

    /**
     * Accumulator for the anonymous iteration function, which cannot assign a local; the
     * synchronized methods keep concurrent callers from sharing it.
     */
    int sel;

    /**
     * Returns the smallest selected row, e.g. {4,2,7} gives 2, or -1 when the sentinel survives
     * because the set is empty.
     */
    public synchronized int getSelection() {
        sel = 9999999;
        selections.forAll(new JIterationFunc() {
                public boolean func(Object o) {
                    int actsel = ((Integer)o).intValue();
                    if (actsel < sel) sel = actsel;
                    return false;
                }
            });
        return sel == 9999999 ? -1 : sel;
    }

    public int smin, smax;
    /**
     * Also leaves the result in the public smin/smax; with {3,1,6} it returns {1,6}, and an empty
     * selection gives {dimY, -1}, so smin > smax.
     */
    public synchronized int[] computeMinMaxSelection() {
        smin = model.dimY();
        smax = -1;
        selections.forAll(new JIterationFunc() {
                public boolean func(Object o) {
                    int sel = ((Integer)o).intValue();
                    smin = Math.min(sel, smin);
                    smax = Math.max(sel, smax);
                    return false;
                }
            });
        return new int[] {smin, smax};
    }

    /** object to handle Editing of values */
    JWValueEditor valEd;
    Component valRep;
    /** x of current editor */
    int edX;
    /** y of current editor */
    int edY;
    /** stop editing - whatever this means to the user */
    public void stopEditing() {
        // Lets the editor finish before its component is removed; edX/edY go to -1 so mousePressed
        // no longer matches the old cell.
        if (valEd!=null) valEd.stopEditing();
        if (valRep!=null) {
            remove(valRep);
            repaint(100);
        }
        edX = edY = -1;
        valRep = null;
        valEd = null;
    }
    /** cancel editing - whatever this means to the user */
    public void cancelEditing() {
        // Unlike stopEditing, this does not call the editor's stopEditing and leaves edX/edY
        // unchanged.
        if (valRep!=null) {
            remove(valRep);
            repaint(100);
        }
        valRep = null;
        valEd = null;
    }
    /**
     * do the editing at a position.
     * @param viewX x position (viewed) on screen
     * @param viewY y position on screen
     * @return true, when an editor has been opened
     */
    boolean doEdit(int viewX, int viewY) {
        // Any earlier editor is closed first, so at most one editor component is a child at a
        // time.
        stopEditing();
        edX = viewX;
        edY = viewY;
        // The model is asked with the model column, while the bounds below use the view column.
        int x = header.orgPosAt(viewX);
        // The canvas must sit two levels inside an NCTableView, as the cast requires.
        valEd = model.requestEditAt(x,viewY,(NCTableView)getParent().getParent());
        // A null editor means the cell cannot be edited; the coordinates are reset so later
        // presses do not match it.
        if (valEd==null) {
            edX = edY = -1;
            return false;
        }
        valRep = valEd.getRepresentation();
        add(valRep,0);
        // set the bounds (careful here)
        int prefDiff;
        // A taller editor grows evenly above and below the row: ch 16 and minimum 22 give prefDiff
        // 3 and height 22; minimum 21 gives prefDiff 2 and height 20 by integer division.
        if (ch<valRep.getMinimumSize().height) {
            prefDiff = (valRep.getMinimumSize().height-ch)/2;
        } else {
            prefDiff = 0;
        }
        valRep.setBounds(header.xPosAt(viewX)-offX,viewY*ch-offY-prefDiff,header.widthAt(viewX),ch+2*prefDiff);
        valEd.initAfterShowing();
        return true;
    }
    /**
     * Focus goes to the enclosing table view instead of the canvas, which also reports itself as
     * not focus-traversable.
     */
    public void requestFocus() {
        ((Component)getParent().getParent()).requestFocus();
    }
    /**
     * mode records the kind of the last press: 0 plain, 1 shift, 2 control, 3 single-selection.
     * start is the pressed row and prevEnd the last row a drag handled.
     */
    static class MouseEvents extends MouseAdapter implements MouseMotionListener {
        int start, mode;
        boolean down;
        MouseEvents(JTableCanvas canvas) {
            this.canvas = canvas;
            down = false;
        }
        int prevEnd;
        public void mousePressed(MouseEvent e) {
            JWMenuBar.ResetMenu();
            canvas.requestFocus();
            // A multi-click press only reports the click count; the clicked cell is reported on
            // release.
            if (e.getClickCount()>1) {
                canvas.stopEditing();
                canvas.binderDoubleRowSelection().notifyTargets(new Integer(e.getClickCount()));
                return;
            }

            down = true;
            // Shifts the event into content coordinates so the row and column lookups include the
            // scroll offsets.
            e.translatePoint(canvas.offX, canvas.offY);
            start = e.getY() / canvas.ch;
            int [] target = {0};
            // findTarget writes the view column into target[0], the same kind of index doEdit
            // stores in edX.
            canvas.header.findTarget(e,target);
            // Pressing inside the cell being edited leaves both the editor and the selection
            // alone.
            if (canvas.edX==target[0] && canvas.edY==start) return;
            canvas.stopEditing();

            if (!canvas.isSelectable) return;
            // Single-selection swap: with {2} selected, pressing row 5 removes 2 and adds 5; with
            // nothing selected, getSelection gives -1, which remSelectionQuiet ignores as out of
            // range.
            if (!canvas.isMulti) {
                mode = 3;
                if (canvas.selections.size()>1) canvas.clearSelections();
                int sel = canvas.getSelection();
                if (sel!=start) {
                    canvas.remSelection(sel);
                    canvas.addSelection(start);
                }
            } else {
                if (e.isControlDown()) {
                    mode = 2;
                    if (canvas.isSelected(start)) {
                        canvas.remSelection(start);
                    } else {
                        canvas.addSelection(start);
                    }
                } else {
                    if (e.isShiftDown()) {
                        mode = 1;
                        canvas.addSelection(start);
                    } else {
                        mode = 0;
                        // A plain press on the only selected row changes nothing; otherwise the
                        // selection becomes just this row.
                        if (!(canvas.selections.size() == 1 && canvas.isSelected(start))) {
                            canvas.clearSelections();
                            canvas.addSelection(start);
                            canvas.repaintLines(start, start + 1);
                        }
                    }
                }
            }
            // Anchors later drag steps at the pressed row.
            prevEnd = start;
        }
        public void mouseReleased(MouseEvent e) {
            down = false;
            // A multi-click release reports the cell as Point(view column, row).
            if (e.getClickCount()>1) {
                // diagnose the clicked cell also
                int [] target={0};
                e.translatePoint(canvas.offX, canvas.offY);
                int start = e.getY() / canvas.ch;
                canvas.header.findTarget(e,target);
                canvas.binderDoubleCellSelection().notifyTargets(new Point(target[0],start));
            }
            // An editor opens on a multi-click, or on a single click when selection is disabled;
            // the press already closed any editor on another cell.
            if (canvas.isCellEditable && (e.getClickCount()>1 || (!canvas.isSelectable & e.getClickCount()==1))) {
                // compute dimensions of cell
                int[] target={0};
                // the event is already translated for multiple clicks
                if (e.getClickCount()<=1)
                    e.translatePoint(canvas.offX, canvas.offY);
                int start = e.getY() / canvas.ch;
                canvas.header.findTarget(e, target);
                // When an editor opened, the release notification is skipped.
                if (canvas.doEdit(target[0],start))
                    return;
            }
            canvas.binderRowSelection.notifyTargets("release");
        }
        public void mouseMoved(MouseEvent e) {down = false;}
        public void mouseDragged(MouseEvent e) {
            // Only the vertical offset matters here because drags work on rows.
            e.translatePoint(0, canvas.offY);
            int end = e.getY() / canvas.ch;

            // Single-selection mode and non-selectable canvases skip selection changes but still
            // auto-scroll below.
            if (canvas.isSelectable && mode < 3) {
                if (end == prevEnd) {
                    return;
                }

                // Plain drags rebuild the range from the press row: start 2 dragged to 5 gives
                // {2,3,4,5}, then back to 4 gives {2,3,4}.
                if (mode == 0) {
                    canvas.clearSelectionsQuiet();
                    for (int n = Math.min(start, end); n <= Math.max(start, end); n++) {
                        canvas.addSelectionQuiet(n);
                    }
                } else if (mode >= 1) {
                    // Shift and control drags touch only the rows between the previous and current
                    // drag row. Control toggles each of those rows other than the previous drag row.
                    for (int n = Math.min(prevEnd, end); n <= Math.max(prevEnd, end); n++) {
                        // With control, prevEnd 3 and end 5, rows 4 and 5 are toggled while row 3
                        // keeps its state from the previous step.
                        if (mode == 2 && n == prevEnd) continue;
                        if (canvas.isSelected(n) && mode == 2) {
                            canvas.remSelectionQuiet(n);
                        } else {
                            canvas.addSelectionQuiet(n);
                        }
                    }
                }
            // Repaints every row the step may have changed; the end is exclusive.
            canvas.repaintLines(Math.min(prevEnd, end), Math.max(end, prevEnd) + 1);

            prevEnd = end;
            }

            // Dragging at or above the first visible row asks to scroll up one row: offY 40 and ch
            // 20 make row 2 the first visible row, so end 2 requests offY 20.
            if (end <= canvas.offY / canvas.ch) {
                canvas.binderShouldScrollY().notifyTargets(
                                                           new Integer(canvas.offY - canvas.ch));
            }

            // Near the bottom: height 100, offY 40 and ch 20 give 140/20-1 = 6, so end 6 requests
            // offY 60; the requested value is not clamped here.
            if (end >= (canvas.offY + canvas.size().height) / canvas.ch - 1) {
                canvas.binderShouldScrollY().notifyTargets(
                                                           new Integer(canvas.offY + canvas.ch));
            }
        }
        JTableCanvas canvas;
    }

    public void repaintCols(int startCol, int endCol) {
        repaint();
    }
    public void repaintLines(int start, int end) {
        if (!getFrame().isShowing()) {
            return;
        }

        Dimension d = getSize();
        repaintImmediate(0, ch * start - offY, d.width,
                         Math.min(d.height, ch * (end - start)));
    }
    /**
     * Paints the single cell synchronously, using the view column's position and width.
     */
    public void repaintCell(int viewX, int viewY) {
        if (!getParent().isShowing()) return;
        paintImmediately(header.xPosAt(viewX)-offX, ch*viewY - offY, header.widthAt(viewX), ch);
    }

    /**
     * Before the first paint ch is 0, so the preferred height is 0.
     */
    public Dimension preferredSize() {
        return new Dimension(header.preferredSize().width, model.dimY() * ch);
    }

    public void jwPaint(Graphics g) {
        RepaintManager repaintManager = RepaintManager.currentManager( this );
        // Double buffering is switched off for this paint and switched back on at the end.
        if (!Platforms.IsJDK12())
            repaintManager.setDoubleBufferingEnabled(false);

        if (((NCTableView)getParent().getParent()).autoFit)
            ((NCTableView)getParent().getParent()).fitColumnsToView(1024);

        int[] sizes = header.getSizes();

        // Row height is the model's height when positive, otherwise font height plus one; the
        // vertical scroll step is set to one row.
        if (ch == 0) {
            if ((ch = model.getHeight()) <= 0)
                ch = getFontMetrics(getFont()).getHeight() + 1;

            ((JWScrollPane)getParent()).scrollbarHorz().setLineIncrement( 8 );
            ((JWScrollPane)getParent()).scrollbarVert().setLineIncrement( ch );
        }

        // Drawing below uses content coordinates such as y*ch; the translation is undone at the
        // end.
        g.translate(-offX, -offY);

        // r becomes the visible area in content coordinates.
        Rectangle r = getBounds(), cpp = g.getClipBounds();
        r.x = 0;
        r.y = 0;    
        r.move( offX, offY );

        Color fg=null, bg=null;

        int x;
        // xx walks view columns, and x is the model column they show.
        for (int xx = 0; xx < model.dimX(); xx++) {
            x = header.orgPosAt(xx);

            Graphics gg = g.create();
            // Clips each column from one pixel left of its left edge to the left edge of the next
            // view column.
            gg.clipRect(sizes[x] - 1, 0, sizes[header.orgPosAt(xx + 1)] -
                        sizes[x] + 1, CLIPMAX );

            String s;
            int y;
            // Visits only visible rows plus two: r.y 45, height 100 and ch 20 visit rows 2 through
            // 8.
            for (y = r.y / ch; y < Math.min((r.y + r.height) / ch + 2, model.dimY());
                 y++) {
                if ((s = model.stringAt(x, y)) != null && y < model.dimY()) {
                    // support for both standard and selected colors
                    int sel = (header.isSelected(xx)?1:0) + (isSelected(y)?1:0);
                    switch ( sel ) {
                    case 0:
                         bg = JWColor.For("table.bg");
                         fg = JWColor.For("table.txt");
                        break;
                    case 1:
                         bg = JWColor.For("table.bg.sel");
                         fg = JWColor.For("table.txt.sel");
                        break;

                    case 2:
                         bg = JWColor.For("table.bg.selsel");
                         fg = JWColor.For("table.txt.selsel");
                        break;
                    }
                    gg.setColor( bg );
                    gg.fillRect( sizes[x], y*ch, sizes[header.orgPosAt( xx + 1 )] - sizes[x], ch ); 
                    gg.setColor( fg );                    
                    // The baseline sits at the row's bottom minus the font's maximum descent.
                    gg.drawString(s, sizes[x] + 4, y * ch + ch -
                                  getFontMetrics(getFont()).getMaxDescent());
                    continue;
                } 
                // A null string leaves the cell for the model to paint itself.
                model.paintAt(gg,x, y, sizes[x], y * ch, sizes[x + 1] - sizes[x], ch, isSelected(y), this);
            }
            gg.dispose();
        }
        int tmp;
        // When the last view column ends left of the visible right edge, the strip to its right is
        // filled with the background.
        if ((tmp = header.xPosAt(model.dimX() - 1) +
             header.widthAt(model.dimX() - 1)) < (offX + size().width)) {
            Tracer.This.println("Clear to LEFT:" + tmp);
            g.setColor(getBackground());
            g.fillRect(tmp, r.y, 1600, r.height);
        }
        // When the rows end above the visible bottom, the area below them is filled with the
        // background.
        if (model.dimY() * ch < r.y + r.height) {
            Tracer.This.println("Clear to Bottom:" + tmp);
            g.setColor(getBackground());
            g.fillRect(0, model.dimY() * ch, 1600, r.height);
        }
        g.translate(offX, offY);

        if (!Platforms.IsJDK12())
            repaintManager.setDoubleBufferingEnabled(true);
    }
    /**
     * The editor's position depends on the offsets, so it is closed; this method does not repaint.
     */
    public void setOffsetX(int x) {
        stopEditing();
        offX = x;
    }
    public void setOffsetY(int y) {
        stopEditing();
        offY = y;
    }
    public boolean isFocusTraversable() {
        return false;
    }
}
