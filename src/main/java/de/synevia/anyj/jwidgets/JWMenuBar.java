/*
 * Draws and runs a cascading menu made of nested bars: a horizontal top bar at level 0, with a
 * vertical bar shown in a popup window for each deeper level. Every bar records itself in the
 * static bars array by its level. The static windows array holds the popup window opened from
 * level n, whose content is the bar of level n+1. Moving the mouse or pressing arrow keys sets
 * prevSel, which opens the submenu of the selected item; releasing or pressing Enter on a leaf
 * first resets all menus, then runs that leaf's action. Static builders turn nested Object arrays
 * into bars and fill an action map that validateItemMap later uses to enable or disable items.
 */
package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import de.synevia.anyj.application.EditFrame;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.ServiceRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalLookAndFeel;

import synevia.collections.NCBinder;
import synevia.tools.Platforms;

public class JWMenuBar extends NCPanel implements MouseListener, MouseMotionListener {

    /**
     * Window that hosts a bar opened through show(); a later show() disposes it, and ResetMenu
     * closes it.
     */
    public static NCMenuWindow thePopup = null;
    public static Font MenuFont = MetalLookAndFeel.getMenuTextFont();

    /**
     * Top bar that was last pressed; resetMenu clears its selection and then sets this back to
     * null.
     */
    static JWMenuBar activeBar = null;
    /**
     * When true, closeWindow and resetMenu hide menu windows so they can be shown again, instead
     * of disposing them.
     */
    static boolean hideInsteadDispose = true;

    /**
     * gap is the horizontal padding around vertical items, gapY the spacing between rows, and
     * insetY the top inset of the horizontal bar.
     */
    static int gap = 14;
    static int gapY = 4, insetY = 4;

    /**
     * Both arrays allow ten nesting levels. windows[n] is the popup opened by the bar at level n,
     * and bars[n+1] is the bar placed inside it.
     */
    static NCMenuWindow[] windows = new NCMenuWindow[10];
    public static JWMenuBar[] bars = new JWMenuBar[10];

    public Vector items = new Vector(10);
    boolean active = false;
    public boolean isVertical = false;
    boolean hasMouse = false;
    int hlevel = 0, focusCount = 0;
    long ticker = 0;
    Component fakedParent = null;

    /**
     * Registers this bar as the current bar of its level and replaces any earlier bar at that
     * level. A level of ten or more throws ArrayIndexOutOfBoundsException.
     */
    public JWMenuBar(int hlevel)
    {
        bars[hlevel] = this;
        this.hlevel = hlevel;

    }

    public void init()
    {
        super.init();
        setBackground(JWColor.For("background"));

        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);

// Each filter calls the named public action method on this bar when its key is pressed.
addKeyListener(new KeyFilter(KeyEvent.VK_UP     , this, "actionUp"));
addKeyListener(new KeyFilter(KeyEvent.VK_DOWN   , this, "actionDown"));
addKeyListener(new KeyFilter(KeyEvent.VK_ENTER  , this, "actionRet"));
addKeyListener(new KeyFilter(KeyEvent.VK_RIGHT  , this, "actionRight", false));
addKeyListener(new KeyFilter(KeyEvent.VK_ESCAPE , this, "actionESC"));


    }

    /**
     * Notified with a submenu's item array just before popUpMenuFor places those items into a
     * window.
     */
    NCBinder binderPopOpening = new NCBinder(this);
    public NCBinder binderPopOpening() { return binderPopOpening; }


    // actions invoked by name from the key filters
    public Object actionESC(Object a, Object s)
    {
        resetMenu();
        return null;
    }
    /**
     * Opens the submenu of the selected item the same way mouseMoved does, but computes the offset
     * from the index. On a vertical bar it multiplies the first item's height plus gapY by
     * prevSel, so this assumes all rows are equally tall. On a horizontal bar it adds each earlier
     * item's width minus 20, because neighbouring items overlap by 20 pixels.
     */
    public Object actionRight(Object a, Object s)
    {
        if(windows[hlevel] == null) initMenuWindows();
        if(prevSel < 0 || at(prevSel).contents() == null || at(prevSel).contents().length == 0) return null;

        JWMenuItem item = at(0);
        int h = item.heightIn(this);
        int[] posAndIndex = {(h + gapY) * prevSel, prevSel};
        if(!isVertical) {
            posAndIndex[0] = 0;
            for(int n = 0; n < prevSel; n++) posAndIndex[0] += at(n).widthIn(this) - 20;
        }

        NCApplication.Pln("prevsel" + prevSel);
        forceRepaint(getParent());
        popUpMenuFor(posAndIndex[1], windows[hlevel], !isVertical);
        windows[hlevel].pack();
        Point p = getLocationOnScreen();

        Rectangle r = new Rectangle(0,0,0,0);
        if(!isVertical) {
            r.x = p.x + posAndIndex[0];
            r.y = p.y + getSize().height - insetY +2;
        }
        else {
r.x = p.x + maxH + 2*gap;
            r.y = p.y + posAndIndex[0]  - 6;
        }
        Dimension d;
        r.setSize(d = windows[hlevel].getMinimumSize());
        // If the window would run past the right edge of the screen, it is moved to the left of
        // this bar before the final clamp to the screen.
        if(r.x + r.width > NCPanel.ScreenSize.width) r.x = p.x - r.width;
        JWidgetsUtil.ForceToScreenSize(r,4);
        windows[hlevel].setLocation(r.x, r.y);
        windows[hlevel].show(true);
        windows[hlevel].toFront();
        hasMouse = true;
        hideSubWindows(hlevel + 1);

        return null;
    }
    /**
     * Moves the selection up with wraparound. Adding size-1 before the modulo keeps the index
     * non-negative: with 5 items, 0 goes to 4, and -1 (nothing selected) goes to 3. This expects a
     * non-empty item list.
     */
    public Object actionUp(Object a, Object s)
    {
        prevSel = (items.size()-1 + prevSel) % items.size();

        // skip separators
        int stopCount = 0;
        // Items shown as "-" are separators and are skipped. The counter limits the loop to 20
        // steps, so a menu made only of separators cannot loop forever.
        while(((JWMenuItem)items.elementAt(prevSel)).getDisplayString().equals("-") && stopCount++ < 20)
            prevSel = (items.size()-1 + prevSel) % items.size();
        if(prevSel < 0) prevSel = 0;

        forceRepaint(getParent());
        return null;
    }
    /**
     * Moves the selection down with wraparound. From -1 the first step lands on 0, and from the
     * last index it lands back on 0.
     */
    public Object actionDown(Object a, Object s)
    {
        prevSel = ++prevSel % items.size();

        // skip separators
        int stopCount = 0;
        while(((JWMenuItem)items.elementAt(prevSel)).getDisplayString().equals("-") && stopCount++ < 20)
            prevSel = ++prevSel % items.size();

        forceRepaint(getParent());
        return null;
    }
    /**
     * Enter goes through mousePressed without an event. On the top horizontal bar this toggles
     * activation without opening a submenu; on every other bar it selects the current leaf.
     */
    public Object actionRet(Object a, Object s)
    {
        mousePressed(null);
        return null;
    }
    public boolean isFocusTraversable() { return true; }

    /**
     * Largest item extent seen so far, which never shrinks: the item height on a horizontal bar,
     * and the item width (plus gap/2 while painting) on a vertical bar.
     */
    int maxH = 0;
    BufferSupport buff = new BufferSupport();

    /**
     * Paints into an offscreen buffer and copies the result to the screen at the end. On a
     * horizontal bar each item is drawn after a shift of its width minus 20. On a vertical bar the
     * rows are stacked with gapY between them.
     */
    public void paint(Graphics gg)
    {
        Dimension d = getSize();
        buff.checkBuffer(d,this);
        Graphics g = buff.getGraphics();
        g.setColor(JWColor.For("background"));

        g.fillRect(0,0,d.width,d.height);

        if(!isVertical) {
            int x = insetY;
            g.translate(0,insetY);
            g.setFont(MenuFont);
            for(int n = 0; n < items.size(); n++) {
                JWMenuItem item = at(n);
                maxH = Math.max(maxH, item.heightIn(this));
                int w = item.widthIn(this);

                item.paint(g, this, n == prevSel,false, n);
                g.translate(w - 20, 0); // 20 => invisible right corner
            }
        }
        else {
            // Vertical bars sit inside popup windows, so they draw a border around the whole
            // panel.
            JWidgetsUtil.PaintBorder(g, size().width+3, size().height+3, false);
            g.setColor(Color.black);

            int y = 0;

            g.translate(gap,gapY + 4);
            for(int n = 0; n < items.size(); n++) {
                int w = 0;

                JWMenuItem item = at(n);

                // restart painting whenever the widest item grows
                int oldMax = maxH;
                // When an item is wider than every row painted so far, the earlier rows were drawn
                // too narrow. The buffer is released and painting starts over with the larger
                // maxH. This ends because maxH only grows and is bounded by the widest item.
                maxH = Math.max(maxH, item.widthIn(this) + gap/2);
                if(maxH != oldMax) {
                    buff.dispose(g);
                    paint(gg);
                    return;
                }
                w = item.heightIn(this);

                // A separator takes 4 pixels plus gapY. It is disabled so it cannot be selected,
                // and it is drawn as a thin border line that reaches past the left padding.
                if(at(n).getDisplayString().equals("-")) {
                    w = 4;
                    g.translate(-gap - 20 ,4);
                    at(n).setEnabled(false);
                    JWidgetsUtil.PaintBorder(g, 60+maxH+2*gap,3, false);
                    g.translate(gap + 20 ,0);
                }
                else {
                    item.paintMenu(g, this, n == prevSel, maxH);
                    // Enabled items that have a submenu get a small arrow button near the right
                    // edge, shifted 4 pixels further when selected.
                    if(item.hasContent() && item.isEnabled())
                        JWidgetsUtil.DrawButton(g, 35 + (n == prevSel ? 4 : 0),
                                                maxH - 3, 0, w-2, w-2);
                }
                g.translate(0, w + gapY);
            }
        }
        buff.drawImage(gg,0,0,this);
        buff.dispose(g);
    }
    /**
     * Focus is tracked by counting gained events against lost events instead of asking the
     * component itself.
     */
    public boolean hasFocus() { return focusCount > 0; }
    boolean hasAnyOneFocus()
    {
        for(int n = 0; n < bars.length; n++)
            if(bars[n] != null && bars[n].hasFocus()) return true;
        return false;
    }
    boolean hasAnyOneMouse()
    {
        for(int n = 0; n < bars.length; n++)
            if(bars[n] != null && bars[n].hasMouse) return true;
        return false;
    }
    /**
     * Decrements only while the count is positive, so extra lost events cannot drive it below
     * zero.
     */
    public void focusLost(FocusEvent e)
    {
        if(hasFocus()) focusCount--;
    }
    public void focusGained(FocusEvent e)
    {
        focusCount++;
    }
    /**
     * Acts only on a selected leaf, meaning an item with no content, that is enabled. The menus
     * are reset before the action runs, so the popups are already hidden when it executes.
     * ActionListener targets receive an ActionEvent with command "service"; other targets are
     * called by action name. Returns true only when a leaf was selected.
     */
    boolean doSelect()
    {
        if(prevSel >= 0 && !at(prevSel).hasContent() && at(prevSel).isEnabled()) {
            JWMenuItem sel = at(prevSel);
            try { resetMenu(); } catch(Exception ex) { ex.printStackTrace(Tracer.This); }
            try {
                if (sel.getActionTarget() instanceof ActionListener)
                    ((ActionListener)sel.getActionTarget()).actionPerformed(new ActionEvent(this, 0, "service"));
                else NCApplication.PerformAction(sel.getActionTarget(), sel.getAction(), sel, this);
            }
            catch(Exception ee) { ee.printStackTrace(Tracer.This); }
            return true;
        }
        return false;
    }
    /**
     * Static teardown: hides the registry's last visible popup, closes thePopup and every level
     * window, and closes the status popup when an edit frame host exists.
     */
    public static void ResetMenu()
    {
        try {
            if(ServiceRegistry.lastOne != null && ServiceRegistry.lastOne.isVisible()) {
                ServiceRegistry.lastOne.setVisible(false);
                ServiceRegistry.lastOne.getParent().repaint();
                Platforms.ensureRepaintFinished(EditApp.App.jol);
            }
        } catch(Exception th) { }
        closeWindow(thePopup);
        for(int n = 0; n < windows.length; n++)
            if(windows[n] != null) closeWindow(windows[n]);
        if(EditFrame.host != null) EditFrame.Status().closeStatusPopup();
    }

    /**
     * Clears selection, activity, mouse and focus state on every registered bar, not only this
     * one. If the level 0 bar is vertical, it is a popup opened through show(), so its hosting
     * NCMenuWindow is hidden or disposed as well.
     */
    public void resetMenu()
    {
        hideSubWindows(0);
        if(activeBar != null) {
            activeBar.prevSel = -1;
            activeBar.active = false;
            activeBar.focusCount = 0;
            activeBar.forceRepaint(activeBar);
            activeBar = null;
        }

        for(int n = 0; n < bars.length; n++) {
            if(bars[n] != null) {
                bars[n].prevSel = -1;
                bars[n].hasMouse = false;
                bars[n].active = false;
                bars[n].focusCount = 0;
            }
        }
        if(bars[0].isVertical) {
            if(hideInsteadDispose) ((NCMenuWindow)bars[0].getParent()).hide();
            else ((NCMenuWindow)bars[0].getParent()).dispose();
        }
        if(Platforms.IsLinux())Toolkit.getDefaultToolkit().sync();
    }
    /**
     * Converts the event to screen coordinates and looks for the first open level window that
     * contains the point. If one does, the bar inside that window selects its current leaf and the
     * method returns. Otherwise the point is converted back, and a release outside this bar closes
     * the whole menu.
     */
    public void mouseReleased(MouseEvent e)
    {
        boolean foundTarget = false;
        Point me = getLocationOnScreen();
        e.translatePoint(me.x,me.y);
        for(int n = hlevel; n < windows.length; n++) {
            Point org = new Point();
            // The n+1 bound keeps bars[n+1] inside the array, because the window at level n holds
            // the bar of level n+1.
            if(n + 1 >= bars.length || !windows[n].isShowing()) continue;
            try { org = windows[n].getLocationOnScreen(); } catch(IllegalComponentStateException ee) {}
            Dimension dim = windows[n].getSize();
            Rectangle rect = new Rectangle(org.x, org.y, dim.width, dim.height);
            if(e.getX() > rect.x && e.getX() < rect.x + rect.width && e.getY() > rect.y &&
                    e.getY() < rect.y + rect.height) {
                e.translatePoint(-org.x,-org.y);
                if(bars[n+1].doSelect()) { foundTarget = true; }
                return;
            }
        }
        e.translatePoint(-me.x,-me.y);
        Dimension d = getSize();
        if(e.getX() < 0 || e.getY() < 0 || e.getX() > d.width || e.getY() > d.height) {
            resetMenu();
        }
    }
    /**
     * Only the top horizontal bar toggles activation. Activating it rebuilds all level windows and
     * opens the submenu under the pointer right away. Deactivating hides every level window and
     * clears the selection. On every other bar a press selects the current leaf.
     */
    public void mousePressed(MouseEvent e)
    {
        if(hlevel == 0 && !isVertical) {
            activeBar = this;
            active = !active;
            if(active) {
                ticker = System.currentTimeMillis();
                if( thePopup != null) {
                    closeWindow(thePopup);
                    thePopup = null;
                }
                initMenuWindows();
                if(e != null) mouseMoved(e);

            }
            else {
                hideSubWindows(0);
                prevSel = -1;
                forceRepaint(this);
            }
        }
        else doSelect();
    }
    public void mouseExited(MouseEvent e) { hasMouse = false; }
    public void mouseEntered(MouseEvent e) { hasMouse = true; }

    /**
     * Forwards a drag to the bar inside whichever level window lies under the pointer. The event
     * is converted to that window's coordinates and handled as a move, so a press-drag-release
     * gesture selects items across levels.
     */
    public void mouseDragged(MouseEvent e)
    {
        Point me = new Point();
        me = getLocationOnScreen();
        e.translatePoint(me.x,me.y);
        for(int n = hlevel; n < windows.length; n++) {
            try {
                Point org = windows[n].getLocationOnScreen();
                Dimension dim = windows[n].getSize();
                Rectangle rect = new Rectangle(org.x, org.y, dim.width, dim.height);
                if(e.getX() > rect.x && e.getX() < rect.x + rect.width && e.getY() > rect.y &&
                        e.getY() < rect.y + rect.height) {
                    e.translatePoint(-org.x, -org.y);
                    bars[n+1].mouseMoved(e);
                    return;
                }
            }
            catch(IllegalComponentStateException ee) {}
        }
    }
    public void mouseClicked(MouseEvent e) { }

    /**
     * Index of the highlighted item, or -1 when nothing is selected. The keyboard actions,
     * painting and doSelect all read it.
     */
    int prevSel = -1;
    /**
     * Does nothing unless the bar is active. When the pointer reaches a different item, it
     * highlights that item and either rebuilds this level's window with the item's submenu or
     * shrinks that window to zero size. In both cases every deeper level is hidden, so only the
     * chain along the selection stays open.
     */
    public void mouseMoved(MouseEvent e)
    {
        if(active) {
            int[] posAndIndex = locateCell(e.getX(),e.getY());
            if( posAndIndex == null) return;
            if( posAndIndex[1] == prevSel) return;
            if(windows[hlevel] == null) initMenuWindows();
            prevSel = posAndIndex[1];
            forceRepaint(getParent());
            IListItem[] it = at(posAndIndex[1]).contents();
            if(it != null && it.length > 0) {
                popUpMenuFor(posAndIndex[1], windows[hlevel], !isVertical);
                windows[hlevel].pack();
                Point p = getLocationOnScreen();

                Rectangle r = new Rectangle(0,0,0,0);
                if(!isVertical) {
                    // A horizontal bar opens its submenu below the item, at the item's left
                    // offset. A vertical bar opens it to the right of the widest row, 6 pixels
                    // above the row's top.
                    r.x = p.x + posAndIndex[0];
                    r.y = p.y + getSize().height - insetY + 2;
                }
                else {
                    r.x = p.x + maxH + 2*gap;
                    r.y = p.y + posAndIndex[0]  - 6;
                }
                Dimension d;
                r.setSize(d = windows[hlevel].getMinimumSize());

                if(isVertical && r.x + r.width > NCPanel.ScreenSize.width) r.x = p.x - r.width;
                JWidgetsUtil.ForceToScreenSize(r,4);
                windows[hlevel].setLocation(r.x, r.y);
                windows[hlevel].show(true);
                windows[hlevel].toFront();
                hasMouse = true;
                hideSubWindows(hlevel+1);
            }
            else {
                if (windows[hlevel] != null && windows[hlevel].isShowing())
                    windows[hlevel].setSize(0, 0);
                hideSubWindows(hlevel+1);
            }
        }
    }
    static void closeWindow(Window w)
    {
        if(w != null) {
            if(hideInsteadDispose) w.hide();
            else w.dispose();
        }
    }

    /**
     * Climbs from the frame up through parents until it reaches a Frame, then replaces all ten
     * level windows with new ones owned by that Frame. Any existing windows are disposed first.
     */
    public void initMenuWindows()
    {
        int n;
        Container c;
        for(c = getFrame(); !(c instanceof Frame); c = c.getParent());

        for(n = 0; n < windows.length; n++) {
            if(windows[n] != null) windows[n].dispose();
            windows[n] = null;
            windows[n] = NCMenuWindow.New((Frame)c);
            windows[n].setFont(MenuFont);
            windows[n].setBackground(JWColor.For("background"));
            windows[n].setLayout(new BorderLayout());

        }
    }
    /**
     * Hides the windows from level start up to the second-to-last one and clears the mouse and
     * focus state of the bars inside them. With start 0, every level window except the last one is
     * hidden.
     */
    public static void hideSubWindows(int start)
    {
        for(int n = start; n < windows.length -1; n++) {
            if(windows[n] != null) {
                windows[n].hide();
                if(bars[n+1] != null) {
                    bars[n+1].hasMouse = false;
                    bars[n+1].focusCount = 0;
                }
            }
        }
    }
    /**
     * Only writes a trace line; no focus request is passed to the superclass.
     */
    public void requestFocus()
    {

        Tracer.This.println("requestfocus menubar @@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }
    /**
     * Replaces the content of window w with a new vertical, active bar at the next level that
     * holds item i's contents. Creating that bar also replaces bars[hlevel+1]. Callers check that
     * the contents are non-null before calling.
     */
    public void popUpMenuFor(int i, NCMenuWindow w, boolean vert)
    {
        Object[] o = at(i).contents();

        if(o.length > 0) {

            binderPopOpening().notifyTargets(o);
            if(w.countComponents() > 0) w.remove(0);
            JWMenuBar b = new JWMenuBar(hlevel+1);
            b.init();

            for(int n = 0; n < o.length; n++) {
                b.add(o[n]);
            }
            b.isVertical = true;
            b.active = true;
            w.add("Center", b);
        }
    }
    /**
     * Paints this bar at once through its own Graphics instead of queuing a repaint, so the
     * highlight changes without delay. On Linux the toolkit is synced to flush the drawing.
     */
    void forceRepaint(Container w)
    {

        Graphics g = getGraphics();
        paint(g);
        g.dispose();

        if(Platforms.IsLinux())Toolkit.getDefaultToolkit().sync();
    }
    /**
     * Returns the start offset and index of the item under the point, or null. Example for a
     * horizontal bar with widths 80 and 100: the cells are (0,60) and (60,140), so x=90 gives
     * {60,1}. The bounds are exclusive, so a point exactly on a boundary returns null.
     */
    public int[] locateCell(int x, int y)
    {
        if(!isVertical) {
            int w = 0;
            for(int n = 0; n < items.size(); n++) {
                JWMenuItem item = at(n);
                int oldW = w;
                w += item.widthIn(this) - 20;
                if(x < w && x > oldW) return new int[] {  oldW, n };
            }
        }
        else {
            // Vertical rows start at gapY. A separator takes 8+gapY and any other row its height
            // plus gapY, which matches the layout in getMinimumSize.
            int w = gapY;
            for(int n = 0; n < items.size(); n++) {
                JWMenuItem item = at(n);
                int oldW = w;

                if(item.getDisplayString().equals("-")) w += 8 + gapY;
                else w += item.heightIn(this) + gapY;

                if(y < w && y > oldW) return new int[] {  oldW, n };
            }
        }
        return null;
    }

    /**
     * Also sets each item's orientation flag. A horizontal bar adds each width plus gap, and its
     * height is maxH plus twice insetY. A vertical bar is maxH+35 wide (3*gap minus gap/2) and as
     * tall as its rows plus 14. A vertical bar with no items returns 0x0.
     */
    public Dimension getMinimumSize()
    {
        if(!isVertical) {
            int w = 0;

            for(int n = 0; n < items.size(); n++) {
                JWMenuItem item = at(n);
                item.isHorz = true;
                maxH = Math.max(maxH, item.heightIn(this));
                w += item.widthIn(this) + gap;
            }

            return new Dimension(w, maxH + insetY*2);
        }
        else {
            int w = 0;
            for(int n = 0; n < items.size(); n++) {
                JWMenuItem item = at(n);
                item.isHorz = false;
                maxH = Math.max(maxH, item.widthIn(this));
                if(item.getDisplayString().equals("-")) w += 8 + gapY;
                else w += item.heightIn(this) + gapY;
            }
            if(w == 0 || maxH == 0)
                return new Dimension(0,0);
            return new Dimension(maxH + 3 * gap - gap/2, w + 2*gapY + 6);
        }
    }
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
    public final int itemSize()  {
        return items.size();
    }

    public void setAt(Object obj, int index) {
        items.setElementAt(obj,index);
    }

    public void removeAt(int index) {
        items.removeElementAt(index);
    }
    public boolean remove(Object obj) {
        return items.removeElement(obj);
    }
    public void removeAll() {
        items.removeAllElements();
    }

    public void insertAt(Object obj, int index) {
        items.insertElementAt(obj,index);
    }

    public Enumeration elements() {
        return items.elements();
    }

    public JWMenuItem at(int index){
        return (JWMenuItem)items.elementAt(index);
    }

    public void add(Object obj)
    {
        items.addElement(obj);
    }

    /**
     * Demo that shows a frame with ten top menus, nested submenus and separators above a text
     * field.
     */
    public static void main(String[] arg)
    {

        Frame f = new Frame();

        f.setFont(new Font("SansSerif", Font.PLAIN, 12));
        JWMenuBar menu = new JWMenuBar(0);
        menu.init();

        for(int n = 0; n < 10; n++) {
            JWMenuItem item = new JWMenuItem("Hallo " + n,
                                             new JWMenuItem[] {
                                                 new JWMenuItem("poaskaa d"),
                                             new JWMenuItem("poaasd asd   asd skd"),
                                             new JWMenuItem("po aaaaaaaaaaaaaaa  askd",
                                                     new JWMenuItem[] {
                                                         new JWMenuItem("poaskd"),
                                                     new JWMenuItem("poasasda  asd kd"),
                                                     new JWMenuItem("-"),
                                                     new JWMenuItem("poaskd"),
                                                     new JWMenuItem("poas asd kd") ,
                                                     new JWMenuItem("poaskd")
                                                     } ),
                                                 new JWMenuItem("poaskd",
                                                         new JWMenuItem[] {
                                                             new JWMenuItem("poaskd"),
                                                         new JWMenuItem("-"),
                                                         new JWMenuItem("poaskd"),
                                                         new JWMenuItem("poaskd",
                                                                        new JWMenuItem[] {
                                                                            new JWMenuItem("------------------"),
                                                                (new JWMenuItem("poaskd")),
                                                                             new JWMenuItem("poaskd")}
                                                                             )
                                                                        ,
                                                                        (new JWMenuItem("po  askd"))
                                                                         ,
                                                                         (new JWMenuItem("poa  skd"))
                                                     }),
                                                 new JWMenuItem("-"),
                                                     (new JWMenuItem("po  askd")),
                                                     (new JWMenuItem("poa  skd")),
                                                 (new JWMenuItem("poa skd"))
                                                     });
            menu.add(item);
        }
        f.setLayout(new BorderLayout());

        f.add("North", menu);
        f.add("Center", new JTextField());

        f.pack();
        f.show();


    }
    /**
     * Keys are action names such as prefix_cmd, and each value is {menu item, target}. An item is
     * disabled when its target does not answer the action. It is also disabled when an isValid_
     * method exists for the action and returns anything other than null. Otherwise it stays
     * enabled.
     */
    public static void validateItemMap(JUnsafeTable items)
    {
        // for menu entries ...
        for(Enumeration e = items.keys(); e.hasMoreElements();) {
            String msg = (String)e.nextElement();
            // object array: menu item, target
            Object[] o = (Object[])items.get(msg);
            Object result = null;
            if(!NCApplication.RespondsToAction(o[1], msg)) {
                result = Boolean.FALSE;
                items.remove(o[1]);
            }
            else if(NCApplication.RespondsToAction(o[1], "isValid_" + msg))
                result = NCApplication.PerformAction(o[1], "isValid_" + msg, null, null);
            else items.remove(o[1]);
            // if no result the item is enabled, otherwise disabled
            ((JWMenuItem)o[0]).setEnabled(result == null);
        }
    }
    //////////
    // build a menu from arrays [menuName, prefix, target, entryName1, entryCmd1, entryName2, entryCmd2, ...];
    // an entry may also be a nested array of the same form (submenu)
    //////////
    public static JWMenuBar buildMenuBarFrom(Object[][] ms, JUnsafeTable itemMap, Font f)
    {
        // Creates a level 0 bar, which replaces bars[0]; each row of ms becomes one top menu.
        JWMenuBar mb = new JWMenuBar(0);

        if(f != null) mb.setFont(f);
        for(int n = 0; n < ms.length; n++)
            mb.add(buildMenuFrom(ms[n], itemMap));

        return mb;
    }
    /**
     * Reads ms as {name, prefix, target, then label and command pairs or nested arrays}. A nested
     * array builds a submenu with its own prefix and target. Any exception, such as a label with
     * no command after it, is logged and makes this return null.
     */
    public static JWMenuItem buildMenuFrom(Object[] ms, JUnsafeTable itemMap)
    {
        JWMenuItem newMenu = new JWMenuItem(ms[0].toString(),(Image)null);
        newMenu.setIsHorz(true);
        JArray newMenuChildren = new JArray(15);
        try {
            Object target = ms[2];
            String prefix = ms[1].toString();
            int n = 3;
            while(n < ms.length) {
                if(ms[n] instanceof Object[]) {
                    newMenuChildren.add(buildMenuFrom((Object[])ms[n++], itemMap));
                }
                else {
                    String item = ms[n].toString();
                    n++;
                String men = item.trim();
                // The icon name is the trimmed label up to its first colon. For example,
                // "Open:Ctrl+O" with prefix "file" and command "open" loads
                // /images/menus/Open.gif, keeps the full label, and gets the action "file_open".
                if(men.indexOf(":")>0) men = men.substring(0,men.indexOf(":"));
                JWMenuItem mi = new JWMenuItem(item, NCApplication.GetImage("/images/menus/"+men+".gif"));
                mi.setAction(prefix + "_" + ms[n].toString());
                mi.setActionTarget(target);
                if(itemMap != null) {
                    Object[] tmp = new Object[] { mi, target };
                    // use prefix + menu entree as key
                    itemMap.put(prefix + "_" + ms[n], tmp);
                }
                n++;
                newMenuChildren.add(mi);
                }
            }
        }
        catch(Exception e) { e.printStackTrace(Tracer.This);
            return null; }
        IListItem[] cont = new IListItem[newMenuChildren.size()];
        for(int n = 0; n < newMenuChildren.size(); n++)
            cont[n] = (IListItem)newMenuChildren.at(n);

        newMenu.contents(cont);
        return newMenu;
    }


    /**
     * Opens this bar as a vertical popup at (x,y) relative to org. The point is converted to
     * screen coordinates and the window is clamped 4 pixels inside the screen. Any earlier popup
     * is disposed first. The level windows are then rebuilt so submenus can open from the popup.
     */
    public void show(Component org, int x, int y)
    {

        Frame f = null;

        // An NCPanel is replaced by its frame, which becomes the popup's owner; any other org must
        // itself be a Frame.
        if(org instanceof NCPanel) f = (Frame)((NCPanel)org).getFrame();
        else f = (Frame)org;
        NCMenuWindow top = NCMenuWindow.New(f);
        Point p = org.getLocationOnScreen();
        x += p.x;
        y += p.y;


        isVertical = true;
        active = true;
        if(thePopup != null) {
            thePopup.dispose();
            thePopup = null;
        }
        thePopup = top;
        top.setLayout(new BorderLayout());
        top.setBackground(JWColor.For("background"));
        top.setFont(MenuFont);
        top.add("Center", this);
        top.pack();
        Dimension d = top.getPreferredSize();
        Rectangle r =  new Rectangle(x, y, d.width, d.height);
        JWidgetsUtil.ForceToScreenSize(r, 4);
        top.setLocation(r.x, r.y);
        top.show(true);
        top.toFront();

        initMenuWindows();

        fakedParent = org;
    }


    /**
     * Builds the same bar as buildMenuBarFrom; the caller passes it to show() to open it as a
     * popup.
     */
    public static JWMenuBar buildPopUpFrom(Object[][] ms, JUnsafeTable itemMap, Font f)
    {
        return buildMenuBarFrom(ms, itemMap,f);
    }





}
