/*
 * A Swing frame base for the application's windows that routes added components and layouts to its
 * content pane and handles its own window events. Closing never hides the frame by itself:
 * windowClosing calls the top panel's frameClosing and forwards a "windowClose" action to the
 * NCApplication. Activation updates the static LastActivatedFrame and IsAnyFrameActive, resets a
 * menu popup owned by another window and queues a help-agent job. Bounds and the state of
 * content-pane components and the layout manager are saved and restored through a "jframe"
 * PropWriter, and notifyMouseWheel scrolls the scroll pane under a screen point.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.Binder;
import de.synevia.anyj.jwidgets.IActionTarget;
import de.synevia.anyj.jwidgets.IJComponent;
import de.synevia.anyj.jwidgets.IPropertyStorer;
import de.synevia.anyj.jwidgets.IShortCutListener;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.JWScrollPane;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import synevia.tools.MissingApi;
import synevia.tools.Platforms;
import synevia.tools.PropWriter;

public class NCFrame extends JFrame implements IActionTarget, IJComponent, IPropertyStorer, WindowListener {

    /**
     * These statics are shared by every NCFrame; LastActivatedFrame and IsAnyFrameActive are
     * written by the window listener methods.
     */
    static IShortCutListener ShortCutListener = null;
    public static Window LastActivatedFrame = null;
    public static boolean IsAnyFrameActive = false;

    protected NCApplication japp;

    public static IShortCutListener GetShortCutListener() {
        return ShortCutListener;
    }

    /**
     * Wraps the default InputContext with the listener and stores it in both NCFrame and JDialog.
     * From then on every frame and dialog returns it from getInputContext, including windows
     * already open, since the field is read on each call.
     */
    public static void SetShortCutListener(IShortCutListener shi) {
        myInputContext = new NCInputContext(InputContext.getInstance(), shi);
        JDialog.myInputContext = myInputContext;
        ShortCutListener = shi;
    }

    boolean canClose = true;
    public boolean warnOnMinimize = true;
    Binder binder = new Binder(this);

    boolean isActive;
    boolean iconified;

    static NCInputContext myInputContext;

    public Binder binder() {
        return binder;
    }

    /**
     * Root pane checking is off, so JFrame's own add and setLayout would target the frame itself;
     * the overrides below send them to the content pane explicitly.
     */
    public NCFrame() {
        NCApplication.InitToolkit(getToolkit());
        addWindowListener(this);
        setRootPaneCheckingEnabled(false);
    }

    public InputContext getInputContext() {
        if (myInputContext == null)
            return super.getInputContext();
        return myInputContext;
    }

    public NCFrame(NCPanel p) {
        this();
        add("Center", p);
    }

    /**
     * getLocationOnScreen throws IllegalComponentStateException when the frame is not showing;
     * that case prints the trace and yields (0, 0).
     */
    public Point getLocationOnScreen() {
	try {
	    return super.getLocationOnScreen();
	} catch(IllegalComponentStateException e) {
	    e.printStackTrace();
	    return new Point(0, 0);
	}
    }

    public void setCanClose(boolean b) {
        canClose = b;
    }

    Dimension previousSize = new Dimension();
    static boolean resizeBratenInDerRoehre = false;

    /**
     * Sets the bounds without the extra validation done by the setBounds override.
     */
    public void oldSetBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
    }

    protected void frameInit() {
        super.frameInit();
        // With DO_NOTHING_ON_CLOSE the frame stays up until the application reacts to the
        // windowClose action; canClose is not consulted on this path.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }


    public void init() {
        setBackground(JWColor.For("background"));
        // The frame icon is set on every platform except Solaris and Linux.
        if (!Platforms.IsSolaris() && !Platforms.IsLinux())
            setIconImage(NCApplication.GetImage("frameicon"));
    }

    public Object actionCloseWin(Object arg, Object sender) {
        // With no application set, the close request does nothing.
        if (japp != null)
            japp.action("windowClose", null, this);
        return null;
    }

    /**
     * Throws if the content pane is empty, and is false when its first component is not an
     * NCPanel.
     */
    public boolean isFirstPaint() {
        return getContentPane().getComponent(0) instanceof NCPanel
            && ((NCPanel) getContentPane().getComponent(0)).isFirstPaint;
    }

    public boolean hadFirstPaint() {
        return !isFirstPaint();
    }

    //
    // persistence interface

    // from IPropertyStorer
    public void storeProperty(PropWriter pw) throws Exception {
        // Writes x, y, width and height first; loadProperty reads them back in the same order.
        pw = pw.copy("jframe");
        DataOutputStream o = pw.createStream(this);
        o.writeInt(location().x);
        o.writeInt(location().y);
        o.writeInt(size().width);
        o.writeInt(size().height);
        // write all components that store property
        for (int n = getContentPane().countComponents() - 1; n >= 0; n--) {
            // Components are visited from last to first, the same order loadProperty uses. A
            // component that fails is printed and skipped, so the rest are still stored.
            if (getContentPane().getComponent(n) instanceof IPropertyStorer) {
                try {
                    ((IPropertyStorer) getContentPane().getComponent(n)).storeProperty(pw);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // in case layout manager is a PropertyStorer
        if (getContentPane().getLayout() instanceof IPropertyStorer)
            ((IPropertyStorer) getContentPane().getLayout()).storeProperty(pw);
    }

    // from IPropertyStorer
    public void loadProperty(PropWriter pw) throws Exception {
        pw = pw.copy("jframe");
        DataInputStream i = pw.getStream(this);
        // Arguments are evaluated left to right, so the ints are read as x, y, width, height. x
        // and y are clamped to 0..screen size minus 60 and width and height to at least 100; on a
        // 1024x768 screen, a stored x of 2000 becomes 964 and a height of 50 becomes 100.
        Rectangle newSize = new Rectangle(
            // make sure resizing is in bounds of universe
            Math.min(NCPanel.ScreenSize.width - 60, Math.max(i.readInt(), 0)),
            Math.min(NCPanel.ScreenSize.height - 60, Math.max(i.readInt(), 0)), Math.max(i.readInt(), 100),
            Math.max(i.readInt(), 100));
        // read all components that load property
        for (int n = getContentPane().countComponents() - 1; n >= 0; n--) {
            if (getContentPane().getComponent(n) instanceof IPropertyStorer) {
                try {
                    ((IPropertyStorer) getContentPane().getComponent(n)).loadProperty(pw);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // in case layout manager is a PropertyStorer
        if (getContentPane().getLayout() instanceof IPropertyStorer)
            ((IPropertyStorer) getContentPane().getLayout()).loadProperty(pw);
        // The bounds read at the start are applied only after the components and layout manager
        // have loaded.
        reshape(newSize.x, newSize.y, newSize.width, newSize.height);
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

    public NCPanel getTopPanel() {
        // Unlike JDialog this casts without a check, so an empty content pane or a first component
        // that is not an NCPanel throws.
        return (NCPanel)getContentPane().getComponent(0);
    }

    /**
     * True only while a component of this frame holds keyboard focus.
     */
    public boolean isActive() {
        return getFocusOwner() != null;
    }

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        // Only on the Sun VM on Windows, and only when the frame has a direct child, are the frame
        // and that first child revalidated right after the resize.
        if (Platforms.IsSunVM() && Platforms.IsWindows() && getComponentCount() > 0) {
            super.invalidate();
            super.validate();
            Component comp = getComponent(0);
            if (comp != null)
                comp.validate();
        }
    }

    public void show() {
        // Shows the frame and then shows it again; on the MS VM the second show follows
        // MissingApi.ShowWindow, and a NoClassDefFoundError there skips it. On Linux the toolkit
        // is flushed, and under a MultiFrameEditorHost the frame is set to NORMAL state, for
        // example out of iconified.
        super.show();
        if (Platforms.IsMSVM()) {
            try {
                MissingApi.ShowWindow(this);
                super.show();
            } catch (NoClassDefFoundError e) {
            }
        } else
            super.show();
        if (Platforms.IsLinux())
            Toolkit.getDefaultToolkit().sync();
        if (EditFrame.Host() instanceof MultiFrameEditorHost) {
            setState(Frame.NORMAL);
        }
    }

    /**
     * A plain JFrame show without the platform steps above.
     */
    public void originalShow() {
        super.show();
    }

    long time = 0;
    IActionTarget deleg;

    // from WindowListener
    public void windowActivated(WindowEvent e) {
        try {
            if (e != null)
                Tracer.This.println("-----------------" + e.getSource());
            // Closes an open menu popup that belongs to another top-level window.
            if (JWMenuBar.thePopup != null && JWidgetsUtil.GetTopComponent(JWMenuBar.thePopup) != this)
                JWMenuBar.ResetMenu();
            // Only a switch from another window queues the job, and only when EditApp.App exists.
            // The job waits 300 ms, fires a help event for the first content component if the
            // workspace property is "true", and moves the agent to this frame.
            if (LastActivatedFrame != this) {
                if (EditApp.App != null) {
                    JWidgetsUtil.AddJob(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(300);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if ("true".equals(EditApp.App.getWorkspaceProperty("Boolean.TriggerHelpOnFrameActivation"))) {
                                JWidgetsUtil.HelpEvent(getContentPane().getComponent(0));
                            }
                            JWidgetsUtil.SetAgentPosition(NCFrame.this);
                        }
                    });
                }
            }
            // An exception earlier in the try leaves these flags unchanged.
            isActive = true;
            IsAnyFrameActive = true;
            LastActivatedFrame = this;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // from WindowListener
    public void windowClosed(WindowEvent e) {
    }

    // from WindowListener
    public void windowClosing(WindowEvent e) {
        if (getContentPane().getComponent(0) instanceof NCPanel)
            ((NCPanel) getContentPane().getComponent(0)).frameClosing();
        actionCloseWin(null, null);
    }

    // from WindowListener
    public void windowDeactivated(WindowEvent e) {
        // The global flag follows the latest activation or deactivation of any NCFrame, not a
        // count of active frames.
        isActive = false;
        IsAnyFrameActive = false;
    }

    // from WindowListener
    public void windowDeiconified(WindowEvent e) {
        iconified = false;
    }

    // from WindowListener
    public void windowIconified(WindowEvent e) {
        iconified = true;
    }

    public boolean isIconified() {
        return iconified;
    }

    // from WindowListener
    public void windowOpened(WindowEvent e) {
    }

    public boolean canClose() {
        return canClose;
    }

    // from IActionTarget
    // called to perform certain actions
    public boolean action(String sel, IValue val, Object sender) {
        return false;
    }

    public IActionTarget getDelegate() {
        return deleg;
    }

    public void setDelegate(IActionTarget t) {
        deleg = t;
    }

    // from Frame
    public Component add(String name, Component comp) {
        return getContentPane().add(name, comp);
    }

    // from Frame
    public Component add(Component comp) {
        return getContentPane().add(comp);
    }

    // from Frame
    public Component add(Component comp, int index) {
        return getContentPane().add(comp, index);
    }

    // from Frame
    public void add(Component comp, Object constraints, int index) {
        getContentPane().add(comp, constraints, index);
    }

    // LAYOUT
    // from Frame
    public void setLayout(LayoutManager lay) {
        if (getRootPane() != null)
            getContentPane().setLayout(lay);
        else
            super.setLayout(lay);
    }

    // PEER
    public native void setHook(int p0);

    /**
     * Native methods need a loaded native implementation; otherwise a call throws
     * UnsatisfiedLinkError.
     */
    public native void resetHook(int p0);

    static boolean libraryLoaded = false;


    /**
     * Sets the given scroll bar to a fixed value when run, for posting with invokeLater.
     */
    private class Adjuster implements Runnable {
        private JScrollBar scrollBar;
        private int value;

        public Adjuster(JScrollBar scrollBar, int value) {
            this.scrollBar = scrollBar;
            this.value = value;
        }

        public void run() {
            scrollBar.setValue(value);
        }
    }

    /**
     * Converts the screen point to frame coordinates, finds the deepest component there and walks
     * up its parents to a JWScrollPane.
     */
    public void notifyMouseWheel(short fwKeys, short zDelta, long xPos, long yPos) {
        Tracer.This.println("NOTIFY MOUSE WHEEL");
        JWMenuBar.ResetMenu();
        // find scrollpane
        Point p = new Point((int) xPos, (int) yPos);
        SwingUtilities.convertPointFromScreen(p, this);
        Component c = SwingUtilities.getDeepestComponentAt(this, p.x, p.y);
        Tracer.This.println("A:" + (c == null ? "null" : c.getClass().getName()));
        while (c != null && !(c instanceof JWScrollPane)) {
            c = c.getParent();
        }
        Tracer.This.println("B:" + (c == null ? "null" : c.getClass().getName()));
        // Scrolls later on the event thread by minus the delta; for example, yOff 400 and zDelta
        // 120 give 280.
        if (c instanceof JWScrollPane) {
            // The values are copied to final locals so the anonymous Runnable can capture them.
            final Object finalc = c;
            final int finalZData = zDelta;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((JWScrollPane) finalc).scrollYTo(((JWScrollPane) finalc).yOff() - finalZData);
                }
            });
            return;
        }
        // try JScrollPane around the component
        p = new Point((int) xPos, (int) yPos);
        SwingUtilities.convertPointFromScreen(p, this);
        c = SwingUtilities.getDeepestComponentAt(this, p.x, p.y);
        try {
            // Expects the component's grandparent to be a JScrollPane, as for a view inside a
            // viewport; otherwise the cast or a null parent throws and the catch drops the wheel
            // event.
            JScrollPane scrollPane = (JScrollPane) c.getParent().getParent();
            final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
            int nValue = scrollBar.getValue();
            // Each notification moves a fixed 50 px, up for a positive delta and down otherwise:
            // 120 and 480 both give -50, while 0 and -120 give +50.
            nValue += (zDelta > 0 ? -50 : 50);
            final int nV = nValue;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    scrollBar.setValue(nV);
                }
            });
        } catch (Exception e) {
        }
    }
}
