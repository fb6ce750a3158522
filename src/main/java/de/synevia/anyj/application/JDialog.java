/*
 * A Swing dialog base that adds children to its content pane, listens to its own window events and
 * persists its bounds. Closing the window runs the top panel's frameClosing and then
 * actionCloseWin. That either hides the dialog and fires a "close" notification on its Binder or,
 * when closing is disallowed, hands a "windowClose" action to the NCApplication if one was set.
 * storeProperty and loadProperty write and read four ints (x, y, width, height) under a "jdialog"
 * sub-writer, then pass that writer on to the top panel.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IActionTarget;
import de.synevia.anyj.jwidgets.IJComponent;
import de.synevia.anyj.jwidgets.IPropertyStorer;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import synevia.tools.PropWriter;

public class JDialog extends javax.swing.JDialog implements IActionTarget, IJComponent, IPropertyStorer, WindowListener {
    protected NCApplication japp;
    boolean canClose = true;
    Binder binder = new Binder(this);

    public Binder binder() {
        return binder;
    }

    public JDialog(NCPanel p) {
        add("Center", p);
        addWindowListener(this);
    }

    public JDialog(Frame p) {
        super(p);
        addWindowListener(this);
    }

    public JDialog(Frame f, NCPanel p) {
        super(f);
        addWindowListener(this);
        add("Center", p);
    }

    public JDialog(Frame p, boolean modal) {
        super(p, modal);
        addWindowListener(this);
    }

    public JDialog(Dialog p) {
        super(p);
        addWindowListener(this);
    }

    public JDialog(Dialog p, boolean modal) {
        super(p, modal);
        addWindowListener(this);
    }

    /**
     * Packs first so getSize returns the preferred size, then centers on the parent, which must
     * not be null. Example: a parent at (100,100) sized 800x600 and a 200x100 dialog give
     * (100+400-100, 100+300-50) = (400, 350).
     */
    public void center() {
        pack();
        Point p = getParent().getLocation();
        Dimension dimP = getParent().getSize();
        Dimension dimD = getSize();
        this.setLocation(p.x + dimP.width / 2 - dimD.width / 2, p.y + dimP.height / 2 - dimD.height / 2);
    }

    /**
     * Does not pack, so it uses the current size; call it after pack or setSize.
     */
    public void centerOnScreen() {
        Rectangle dimP = JWidgetsUtil.GetScreenBounds();
        Dimension dimD = getSize();
        setLocation(dimP.x + dimP.width / 2 - dimD.width / 2, dimP.y + dimP.height / 2 - dimD.height / 2);
    }

    public void setCanClose(boolean b) {
        canClose = b;
        // Otherwise Swing hides the dialog on close whatever actionCloseWin decides.
        setDefaultCloseOperation(b ? HIDE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
    }

    public void init() {
        addWindowListener(this);
    }

    /**
     * Always returns null; with no application set and closing disallowed, the request is ignored
     * and the dialog stays open.
     */
    public Object actionCloseWin(Object arg, Object sender) {
        if (canClose()) {
            hide();
            binder.notifyTargets("close");
        } else {
            if (japp != null)
                japp.action("windowClose", null, this);
        }
        return null;
    }

    /**
     * The field order here must match loadProperty. The top panel is skipped when getTopPanel
     * returns null, because instanceof is false for null.
     */
    public void storeProperty(PropWriter pw) throws Exception {
        pw = pw.copy("jdialog");
        DataOutputStream o = pw.createStream(this);
        o.writeInt(location().x);
        o.writeInt(location().y);
        o.writeInt(size().width);
        o.writeInt(size().height);
        if (getTopPanel() instanceof IPropertyStorer)
            ((IPropertyStorer) getTopPanel()).storeProperty(pw);
    }

    public void loadProperty(PropWriter pw) throws Exception {
        pw = pw.copy("jdialog");
        DataInputStream i = pw.getStream(this);
        Rectangle newSize = new Rectangle();
        // Clamps the position to 0..1180 and 0..912 and the size to at least 100. For example, x
        // -20 becomes 0, x 1500 becomes 1180 and width 40 becomes 100.
        newSize.x = Math.min(1180, Math.max(i.readInt(), 0));
        newSize.y = Math.min(912, Math.max(i.readInt(), 0));
        newSize.width = Math.max(i.readInt(), 100);
        newSize.height = Math.max(i.readInt(), 100);
        reshape(newSize.x, newSize.y, newSize.width, newSize.height);
        if (getTopPanel() instanceof IPropertyStorer)
            ((IPropertyStorer) getTopPanel()).loadProperty(pw);
    }

    public Container getFrame() {
        return this;
    }

    public void setApplication(NCApplication _japp) {
        japp = _japp;
    }

    public NCApplication getApplication() {
        return japp;
    }

    /**
     * Returns the panel only when it is the single component of the content pane, otherwise null.
     */
    public NCPanel getTopPanel() {
        if (getContentPane().countComponents() == 1 && getContentPane().getComponents()[0] instanceof NCPanel)
            return (NCPanel) getContentPane().getComponents()[0];
        else
            return null;
    }

    // from WindowListener
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Throws if the content pane is empty; the frameClosing hook runs before the close
        // decision.
        if (getContentPane().getComponent(0) instanceof NCPanel)
            ((NCPanel) getContentPane().getComponent(0)).frameClosing();
        actionCloseWin(null, null);
    }

    /**
     * myInputContext is static and shared by all dialogs; NCFrame.SetShortCutListener assigns it.
     */
    public static long lastToFront = 0;
    IActionTarget deleg;
    static NCInputContext myInputContext;

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public boolean canClose() {
        return canClose;
    }

    public boolean action(String sel, IValue val, Object sender) {
        return false;
    }

    public IActionTarget getDelegate() {
        return deleg;
    }

    /**
     * Calls IsAgentShowing and ignores its result, then pauses the calling thread for about 100
     * ms, swallowing any interruption. It asks for repaints within 100 ms both before and after
     * showing.
     */
    public void show() {
        JWidgetsUtil.IsAgentShowing();
        try {
            Thread.sleep(100);
        } catch (Exception th) {
        }
        repaint(100);
        super.show();
        repaint(100);
    }

    public void setdeleg(IActionTarget t) {
        deleg = t;
    }


    public Component add(String name, Component comp) {
        return getContentPane().add(name, comp);
    }

    public Component add(Component comp) {
        return getContentPane().add(comp);
    }

    public Component add(Component comp, int index) {
        return getContentPane().add(comp, index);
    }

    public void add(Component comp, Object constraints, int index) {
        getContentPane().add(comp, constraints, index);
    }

    /**
     * True only while a component of this dialog holds keyboard focus, since getFocusOwner is null
     * for a window without focus.
     */
    public boolean isActive() {
        return getFocusOwner() != null;
    }

    /**
     * The root pane is null until JDialog initialization creates it, so an early call sets the
     * dialog's own layout; later calls go to the content pane, like the add overrides.
     */
    public void setLayout(LayoutManager lay) {
        if (getRootPane() != null)
            getContentPane().setLayout(lay);
        else
            super.setLayout(lay);
    }

    public InputContext getInputContext() {
        if (myInputContext == null)
            return super.getInputContext();
        return myInputContext;
    }

}
