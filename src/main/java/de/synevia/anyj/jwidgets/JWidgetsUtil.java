package de.synevia.anyj.jwidgets;

import DalbeRen.JArray;
import DalbeRen.JUnsafeTable;

import de.synevia.anyj.AJDirSelector;
import de.synevia.anyj.application.CardPanelEditorHost;
import de.synevia.anyj.application.EditFrame;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JTextField;

import synevia.tools.Platforms;

/**
 * This class provides utilty functions which are used by several GUI implementation classes. No members, just a number
 * of static functions.
 */
public class JWidgetsUtil {
    /** Turn this on to show debug trace. */
    public static boolean DEBUG = true;

    /** The color used to make up the fancy button image... this color is varied brighter. */
    static Color veryLightColor;

    /** The base color used to make up the fancy button image. */
    static Color lightColor;

    /** The color used to make up the fancy button image... this color is varied darker. */
    static Color darkColor;

    /** The color used to make up the fancy button image... this color is varied darker. */
    static Color veryDarkColor;

    /** A cached classpath. */
    static Vector ClassPath;

    /** an agent */
    public static IHelpAgent HelpAgent = null;

    public static boolean IsAgentShowing() {
        if (HelpAgent == null) {
            return false;
        }
        return HelpAgent.isAgentShowing();
    }

    public static void SetAgentPosition(Window w) {
        if (HelpAgent == null) {
            return;
        }
        HelpAgent.setAgentPosition(w);
    }

    public static void ShowAgent(boolean show) {
        if (HelpAgent == null) {
            return;
        }
        HelpAgent.showAgent(show);
    }

    public static void HelpEvent(String id) {
        if (HelpAgent == null) {
            return;
        }
        // Spaces become underscores; id must be non-null when an agent is set.
        HelpAgent.helpEvent(id.replace(' ', '_'));
    }

    public static void CenterOnScreen(Window w) {
        Rectangle dimP = JWidgetsUtil.GetScreenBounds();
        Dimension dimD = w.getSize();
        // Only the location changes; the window keeps its size.
        w.setLocation(dimP.x + (dimP.width / 2) - (dimD.width / 2), dimP.y + (dimP.height / 2) - (dimD.height / 2));
    }

    public static void HelpEvent(Component comp) {
        if (HelpAgent == null) {
            return;
        }
        HelpAgent.helpEvent(comp);
    }

   

    public static Vector ClassPath() {
        // Computed on first call and kept; the same Vector is returned each time, so changes by
        // callers are shared.
        if (ClassPath == null) {
            String s = System.getProperty("java.class.path");
            ClassPath = NCStringUtilities.SplitSeparatedString(File.pathSeparator, s);
        }

        return ClassPath;
    }

   

    public static File LocateResource(String name) {
        // name is joined directly to each classpath entry, so it needs a leading separator.
        name = name.replace('/', File.separatorChar);

        File res = null;
        Vector v = (Vector) ClassPath().clone();
        // The current directory is tried after the classpath entries.
        v.addElement(".");

        for (int n = 0; n < v.size(); ++n) {
            res = new File(v.elementAt(n).toString() + name);

            if (res.exists()) 
                break;
            
        }

        // When no candidate exists, the last tried path is returned, so callers must check
        // exists().
        return res;
    }

    public static void EnableAllComponents(Container act, boolean b) {
        Vector v = new Vector(20);
        AllComponents(v, act);    

        for (int n = 0; n < v.size(); ++n) {
            ((Component) (v.elementAt(n))).setEnabled(b);
        }
    }

    /**
     * Depth first, each container before its children; act itself is not added.
     */
    public static void AllComponents(Vector v, Container act) {
        if (act == null) {
            return;
        }

        for (int n = 0; n < act.countComponents(); ++n) {
            v.addElement(act.getComponent(n));

            if (act.getComponent(n) instanceof Container) {
                AllComponents(v, (Container) act.getComponent(n));
            }
        }
    }

    /**
     * The trace starts with this method's own frame.
     */
    public static String StackTrace() {
        Exception ex = new Exception();
        ex.fillInStackTrace();

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buf);
        ex.printStackTrace(out);

        return buf.toString();
    }

    public static FileInputStream LocateResourceStream(String name) {
        name = name.replace('/', File.separatorChar);

        String s = System.getProperty("java.class.path");
        Vector v = NCStringUtilities.SplitSeparatedString(File.pathSeparator, s);
        File res = null;

        for (int n = 0; n < v.size(); ++n) {
            res = new File(v.elementAt(n).toString() + name);

            if (res.exists()) 
                break;
            
        }

        // A last candidate that does not exist makes the stream open fail; the failure is traced
        // and null returned.
        try {
            if (res != null) 
                return new FileInputStream(res);
            
        } catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }

        return null;
    }

    /**
     * Center the given window.
     * @param f the window to center on screen
     */
    public static void CenterWindow(Window f) {
        Rectangle screen = GetScreenBounds();
        // Fixed size of 450x500, whatever the window's current size.
        Dimension fd = new Dimension(450, 500);
        f.setBounds(screen.x + ((screen.width - fd.width) / 2), screen.y + ((screen.height - fd.height) / 2),
                fd.width, fd.height);
    }

    /**
     * Detect a sensible bounding rectangle on the screen. This function is used on startup to make our apps look
     * nice. It fails for multi-screen workspaces. 
     * we make up a wild guess on the probable resolution and center the main window on the probable screen.
     * This is not perfectly well-done, but works for most cases.
     */
    public static Rectangle GetScreenBounds() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle screen = new Rectangle(0, 0, screenSize.width, screenSize.height);

        // Up to 1950 pixels wide the whole screen is used.
        if (screen.width <= 1950) 
            return screen;
        
        Rectangle screen0 = screen;

        // On a wide screen, prefer the bounds of a showing editor main window
        // if it is large enough.
        if (EditFrame.host != null && 
            EditApp.App != null && 
            EditApp.App.getMainWindow() != null && 
            EditApp.App.getMainWindow().isShowing() && 
            EditFrame.host instanceof CardPanelEditorHost ) 
        {
            // On a wider screen, a showing main window of at least 1001x601 inside a
            // CardPanelEditorHost gives the bounds instead.
            screen = EditApp.App.getMainWindow().getBounds();
            if (screen.width > 1000 && 
                screen.height > 600) 
            {
                return screen;
            }
        }

        // Restores the screen rectangle, since screen may hold the main window bounds here.
        screen = screen0;
        // Otherwise use a fraction of the screen width.
        if( screen0.width < 3300 )
        {
            // Only the width shrinks; x, y and height stay those of the full screen. Example: 2560
            // wide gives 1280 at x = 0, so centered windows land on the left part.
            screen.width = screen0.width / 2;
        }
        else if( screen0.width < 5120 )
        {
            screen.width = screen0.width / 3;
        }
        else
        {
            screen.width = screen0.width / 4;
        }		    
        		    
        return screen;
    }

    /**
     * Center the given window with a given size.
     * @param f the window to center on screen
     * @param size dimension of the window to center
     */
    public static void CenterWindow(Window f, Dimension size) {


        Rectangle screen = GetScreenBounds();
        Dimension fd = size;
        f.setBounds(screen.x + ((screen.width - fd.width) / 2), screen.y + ((screen.height - fd.height) / 2),
                fd.width, fd.height);
    }

    /**
     * Center the given window on a given parent.
     * @param f window the window that should be centered
     * @param parent window the parent on which the window should be centered
     */
    public static void CenterWindow(Window f, Window parent) {
        // getLocationOnScreen requires the parent to be showing.
        Dimension screen = parent.getSize();
        Dimension fd = f.getSize();
        Point org = parent.getLocationOnScreen();
        f.setBounds(org.x + ((screen.width - fd.width) / 2), org.y + ((screen.height - fd.height) / 2), fd.width,
                fd.height);
    }

    /**
     * Keep a rectangle in the screen bounds by moving it left and up where it would exceed the right or bottom
     * screen edge.
     * @param r the rectangle to bound.
     * @param minDist the minimum distance to the right and bottom screen edges
     */
    public static void ForceToScreenSize(Rectangle r, int minDist) {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        // Only non-Linux platforms reserve 24 pixels at the bottom.
        if (!Platforms.IsLinux())
            d.height -= 24;
        
        // The rectangle only moves left or up, never right or down.
        if ((r.x + r.width + minDist) > d.width) {
            r.x -= (r.x + r.width + minDist) - d.width;
        }

        if ((r.y + r.height + minDist) > d.height) {
            r.y -= (r.y + r.height + minDist) - d.height;
        }
    }

    /** A job superthread for UI jobs. */
    public static WorkerThread ws = new WorkerThread();

    /** A job superthread for longterm jobs. */
    public static WorkerThread longterm;

    /** Shared TextComponentBugFix instance. */
    public static TextComponentBugFix JTextFieldBugFix;

    static {
        // Both worker threads start when the class loads; ws is already set by its initializer
        // above.
        ws.start();
        longterm = new WorkerThread();
        longterm.start();
        JTextFieldBugFix = new TextComponentBugFix();
    }

    /**
     * Return the array stored under the given key, creating it when it does not exist yet.
     * @param tab table object to change (key -> array)
     * @param key key to add an array to
     */
    public static JArray MakeArrayIfNone(JUnsafeTable tab, Object key) {
        JArray res = (JArray) tab.get(key);

        if (res == null) {
            // Later calls with the same key return this same array.
            res = new JArray(10);
            tab.put(key, res);
        }

        return res;
    }

    public static void AddJob(Runnable job) {
        ws.addJob(job);
    }

    /**
     * Add a runnable job to the worker thread where the job "may" be processed for a while.
     */
    public static void AddLongRunningJob(Runnable job) {
        longterm.addJob(job);
    }

    /**
     * Return the current empty-state of the long-term queue.
     */
    public static boolean IsLongTermQueueEmpty() {
        return longterm.getWaiting();
    }

    public static String Abbrev(String s, int length) {
        // Strings of length or longer are cut to length - 1 characters plus "..". Example:
        // ("abcdef", 4) gives "abc..". length must be at least 1 then.
        if (s.length() < length) return s;

        return s.substring(0, Math.min(length - 1, s.length())) + "..";
    }

    /**
     * Paint a button-like round border.
     * @param g the context to use.
     * @param back the background color.
     * @param fore the foreground color.
     * @param w the bounding box, width.
     * @param h the bounding box, height.
     * @param isPressed a flag indicating whether to draw the button pressed.
     */
    public static void PaintRoundBorder(Graphics g, Color back, Color fore, int w, int h, boolean isPressed) {
        int off = 1;

        // Unpressed draws a shadow arc and edges, then the fill at offset 0; pressed omits the
        // shadow and shifts the fill by 1 pixel.
        if (!isPressed) {
            g.setColor(back);
            g.drawArc(2, 1, h - 1, h - 1, 90, 180);

            g.drawLine(h / 2, h - 1, w - 2, h - 1);
            g.drawLine(w - 2, h, w - 2, 2);

            off = 0;
        }

        g.setColor(fore);
        g.fillArc(off, off, h - 1, h - 1, 90, 180);
        g.fillRect((h / 2) - 1 + off, off, (w - (h / 2)) - 1, h - 1);
    }

    /**
     * Paint a 3D-like border.
     * @param g the context to use.
     * @param w the bounding box, width.
     * @param h the bounding box, height.
     * @param isPressed a flag indicating whether to draw the button pressed.
     */
    public static void PaintBorder(Graphics g, int w, int h, boolean isPressed) {
        Dimension unused = new Dimension();
        PaintBorder(g, 0, 0, w, h, isPressed, false);
    }

    public static void PaintBorder(Graphics g, int x, int y, int w, int h, boolean isPressed) {
        PaintBorder(g, x, y, w, h, isPressed, false);
    }

    public static void PaintColoredBorder(Graphics g, int x, int y, int w, int h, boolean isPressed, boolean background) {
        PaintColoredBorder(g, x, y, w, h, isPressed, background, false);
    }

    public static void PaintColoredBorder(Graphics g, int x, int y, int w, int h, boolean isPressed, boolean background,
            boolean flat) {
        g.translate(x, y);

        Dimension d = new Dimension();
        d.width = w;
        d.height = h;

        // Decremented so the right and bottom lines land on the last pixel, w - 1 and h - 1.
        d.width--;
        d.height--;

        Color c = g.getColor();

        if (background) {
            g.setColor(c);
            g.fillRect(1, 1, w - 2, h - 2);
        }

        // Top and left lines are bright and bottom and right dark; pressed swaps them.
        if (!isPressed) {
            g.setColor(JWidgetsUtil.Brightness(c, 140));

            g.drawLine(0, 0, d.width, 0);
            g.drawLine(0, 0, 0, d.height);

            g.setColor(JWidgetsUtil.Brightness(c, 40));
            g.drawLine(0, d.height, d.width, d.height);
            g.drawLine(d.width, d.height, d.width, 0);
        } else {
            g.setColor(JWidgetsUtil.Brightness(c, 40));
            g.drawLine(0, 0, d.width, 0);
            g.drawLine(0, 0, 0, d.height);

            g.setColor(JWidgetsUtil.Brightness(c, 140));
            g.drawLine(0, d.height, d.width, d.height);
            g.drawLine(d.width, d.height, d.width, 0);
        }

        g.translate(-x, -y);

        ++d.width;
        ++d.height;
    }

    /**
     * Paint a 3D-like border on an arbitrary graphics context.
     * @param g the context to use.
     * @param x the current offset to use... clip rectangle, not controlled here.
     * @param y the current offset to use... clip rectangle, not controlled here.
     * @param w the bounding box, width.
     * @param h the bounding box, height.
     * @param isPressed a flag indicating whether to draw the button pressed.
     */
    public static void PaintBorder(Graphics g, int x, int y, int w, int h, boolean isPressed, boolean background) {
        g.translate(x, y);

        Dimension d = new Dimension();
        d.width = w;
        d.height = h;

        // Right and bottom lines sit at w - 4 and h - 4, not at the outer edge.
        d.width -= 4;
        d.height -= 4;

        // The colors come from CalcColors, which has to run before painting.
        if (background) {
            g.setColor(lightColor);
            g.fillRect(1, 1, w - 2, h - 2);
        }

        if (!isPressed) {
            g.setColor(veryLightColor);

            g.drawLine(0, 0, d.width, 0);
            g.drawLine(0, 0, 0, d.height);

            g.setColor(veryDarkColor);
            g.drawLine(1, d.height, d.width, d.height);
            g.drawLine(d.width, d.height, d.width, 1);
        } else {
            g.setColor(veryDarkColor);
            g.drawLine(0, 0, d.width, 0);
            g.drawLine(0, 0, 0, d.height);

            g.setColor(veryLightColor);
            g.drawLine(1, d.height, d.width, d.height);
            g.drawLine(d.width, d.height, d.width, 1);
        }

        g.translate(-x, -y);
    }

    public static void CalcColors() {
        lightColor = JWColor.For("background");
        veryLightColor = JWidgetsUtil.Brightness(lightColor, 140);

        darkColor = JWidgetsUtil.Brightness(lightColor, 75);
        veryDarkColor = JWidgetsUtil.Brightness(lightColor, 40);
    }

    /**
     * Fake transparency by blending two colors to one new.
     * @param front the foreground color.
     * @param back the background color.
     * @param alpha the fading value.
     * @param base the maximum alpha factor.
     * @return a resulting color that represents the fading towards the foreground.
     */
    public static Color FakeAlphaColor(Color front, Color back, int alpha, int base) {
        int crgb = front.getRGB();
        int brgb = back.getRGB();
        int res = 255 << 24;

        // Each channel is blended in place, as back + (front - back) * alpha / base, and masked
        // back to its own bits. alpha 0 gives back, alpha == base gives front; alpha forced
        // opaque.
        res |= 0xff0000 & (int) ((((brgb & 0xff0000) + ((float) ((crgb & 0xff0000) - (brgb & 0xff0000)) * alpha) / base)));
        res |= 0x00ff00 & (int) ((((brgb & 0xff00) + ((float) ((crgb & 0xff00) - (brgb & 0xff00)) * alpha) / base)));
        res |= 0x0000ff & (int) ((((brgb & 0xff) + ((float) ((crgb & 0xff) - (brgb & 0xff)) * alpha) / base)));

        return new Color(res);
    }

    /**
     * Return a brightened or darkened version of a given color.
     * @param perc the brigness/darkness in percent, 100 for no change.
     */
    public static Color Brightness(Color col, int perc) {
        int rgb = col.getRGB();
        int res = 255 << 24;

        // Each channel is scaled by perc / 100 and clamped to 255. Example: channel 200 at 140
        // gives 255, channel 100 at 40 gives 40. Result is always opaque.
        res |= Math.min(255, (((rgb & 0x0000ff) * perc) / 100)) + (Math.min(255, (((rgb & 0x00ff00) >> 8) * perc) / 100) << 8)
                                                                  + (Math.min(255, (((rgb & 0xff0000) >> 16) * perc) / 100) << 16);

        return new Color(res);
    }

    /**
     * Return the nearest ancestor that is a window or an applet, or null if there is none.
     */
    public static Container GetTopComponent(Component comp) {
        if (comp == null) return null;

        // Starts at the parent, so comp itself is never returned.
        Container c = comp.getParent();

        while (c != null && !(c instanceof Window || c instanceof Applet)) {
            c = c.getParent();
        }
        return c;
    }

    /**
     * Return the root of the component tree, i.e. the ancestor that has no parent itself.
     */
    public static Container GetTopComponentOne(Component comp) {
        if (comp == null) return null;

        Container c = comp.getParent();

        while (c != null && c.getParent() != null) {
            c = c.getParent();
        }

        return c;
    }

    /**
     * Return the nearest ancestor that is an NCPanel, or null if there is none.
     */
    public static Container GetTopNCPanel(Component comp) {
        // No null check: comp must be non-null.
        Container c = comp.getParent();

        while (c != null && !(c instanceof NCPanel))
            c = c.getParent();

        return c;
    }

    /**
     * Fake transparency by blending two colors to one new.
     * @param crgb the foreground color.
     * @param brgb the background color.
     * @param alpha the fading value.
     * @param base the maximum alpha factor.
     * @return a resulting color that represents the fading towards the foreground.
     */
    public static int FakeAlphaColor(int crgb, int brgb, int alpha, int base) {
        int res = 255 << 24;

        res |= 0xff0000 & (int) ((((brgb & 0xff0000) + ((float) ((crgb & 0xff0000) - (brgb & 0xff0000)) * alpha) / base)));
        res |= 0x00ff00 & (int) ((((brgb & 0xff00) + ((float) ((crgb & 0xff00) - (brgb & 0xff00)) * alpha) / base)));
        res |= 0x0000ff & (int) ((((brgb & 0xff) + ((float) ((crgb & 0xff) - (brgb & 0xff)) * alpha) / base)));

        return res;
    }

    public static void SelectDirToText(final IClassCreator cc, final Frame f,
            final JTextField fileTxt, final String title, NCButton actionTrigger) {
        actionTrigger.addTarget(new Object() {
                    public Object action(Object arg, Object sen) {
                        // The trimmed field text is the starting selection; a null result leaves
                        // the field unchanged.
                        String currentSel = fileTxt.getText().trim();
                        File sel = AJDirSelector.SelectDirModal(f, null, title, null, currentSel, "");

                        if (sel != null) {
                            fileTxt.setText(sel.getAbsolutePath());
                        }

                        return null;
                    }
                }, "action");
    }

    public static void SelectDirToText(final IClassCreator cc, final NCPanel f,
            final JTextField fileTxt, final String title, NCButton actionTrigger) {
        actionTrigger.addTarget(new Object() {
                    public Object action(Object arg, Object sen) {
                        String currentSel = fileTxt.getText().trim();
                        // getFrame must return a Frame for this cast.
                        File sel = AJDirSelector.SelectDirModal((Frame) f.getFrame(), null, title, null,
                                currentSel, "");

                        if (sel != null)
                            fileTxt.setText(sel.getAbsolutePath());

                        return null;
                    }
                }, "action");
    }

    /**
     * Draw a button-like control with a blended arrow.
     * @param g the current graphics context.
     * @param type bit flags selecting the look of the button.
     * @param x the current x offset.
     * @param y the current y offset.
     * @param width the width of the control.
     */
    public static void DrawButton(Graphics g, int type, int x, int y, int width, int height) {
        Color arrowColor = ((type & 4) != 0)
                                   ? Color.red.darker() : Color.black;
        Color backColor = JWidgetsUtil.lightColor;

        // Type bits as tested here: 4 red arrow, 0x10 no fill, 8 no arrow, 2 arrow lines vertical,
        // 1 direction, 0x40 no glyph when 8 is set, 0x20 no border.
        if ((type & 0x10) == 0) {
            g.setColor(backColor);
            g.fillRect(x + 1, y + 1, width - 3, height - 3);
        }

        if ((type & 8) == 0) {
            if ((type & 2) == 0) {
                g.setColor(backColor);
                g.drawLine(x, y - 1, x + width - 1, y - 1);

                int dist = (height - 1) / 2;
                int foot = Math.min((width + 1) / 4, dist);
                int len = foot + foot;
                int offs = ((((width - 1) / 2) - foot));
                int run = 0;
                // Bit 1 picks the direction of the arrow; pos starts a quarter of the extent in
                // from the tip side and moves one line per step.
                int pos = ((type & 1) != 0) ? ((dist / 2)) : ((height - 2) - (dist / 2));

                while (len > 0) {
                    // run / dist is the blend weight, so the line ends fade from the arrow color
                    // toward the background as run grows. Example: height 11, width 11 gives dist
                    // 5, foot 3, len 6, offs 2; len drops by 2 each time run passes dist.
                    g.setColor(JWidgetsUtil.FakeAlphaColor(backColor, arrowColor, run, dist));
                    g.drawLine(x + offs, y + pos, x + offs + len, y + pos);
                    g.setColor(arrowColor);
                    g.drawLine(x + offs + 1, y + pos, x + offs + len - 1, y + pos);
                    pos += (((type & 1) != 0) ? 1 : (-1));

                    if ((run += foot) >= dist) {
                        run = run % dist;
                        ++offs;
                        len -= 2;
                    }
                }

                g.drawLine(x + offs, y + pos, x + offs + len, y + pos);
            } else {
                g.setColor(backColor);
                g.drawLine(x + width, y, x + width, y + height - 1);

                int dist = (width - 1) / 2;
                int foot = Math.min((height + 1) / 4, dist);
                int len = foot + foot;
                int offs = (((height - 1) / 2) - foot);
                int run = 0;
                int pos = ((type & 1) != 0) ? ((1 + (dist / 2)))
                                                                : ((width -
                                                                   2) -
                                                                  (dist / 2));

                while (len > 0) {
                    g.setColor(JWidgetsUtil.FakeAlphaColor(backColor, arrowColor, run, dist));
                    g.drawLine(x + pos, y + offs, x + pos, y + offs + len);
                    g.setColor(arrowColor);
                    g.drawLine(x + pos, y + offs + 1, x + pos, y + offs + len - 1);
                    pos += (((type & 1) != 0) ? 1 : (-1));

                    if ((run += foot) >= dist) {
                        run = run % dist;
                        ++offs;
                        len -= 2;
                    }
                }

                g.drawLine(x + pos, y + offs, x + pos, y + offs + len);
            }
        } else if ((type & 0x40) == 0) {
            int mx = (x + (width / 2)) - 4;
            int my = (y + (height / 2)) - 4;

            g.setColor(darkColor);
            g.drawRect(mx + 1, my, 1, 5);
            g.drawRect(mx, my + 1, 5, 1);

            g.setColor(Color.black);
            g.drawLine(mx + 2, my, mx + 4, my);
            g.drawLine(mx, my + 2, mx, my + 4);
            g.drawLine(mx + 2, my, mx, my + 2);

            g.setColor(backColor);
            g.drawLine(mx + 3, my + 2, mx + 6, my + 2);
            g.drawLine(mx + 2, my + 3, mx + 2, my + 6);

            g.setColor(Color.white);
            g.drawRect(mx + 4, my + 3, 1, 1);
            g.drawRect(mx + 3, my + 4, 1, 1);
        }

        // Drawn pressed only when bit 4 is set and bit 8 is clear.
        if ((type & 0x20) == 0)
            PaintBorder(g, x, y, width, height, (type & 0xc) == 4);
        
    }

    /**
     * @param fullName
     *            the full name of the class excluding a ".class" at the end.
     * @return a file if the class was found and null if the class was not part
     *         of the classpath.
     */
    public static File ClasspathLookUp(String fullName, String cp) {
        try {
            Vector classPath = NCStringUtilities.SplitSeparatedString(
                    File.pathSeparator, cp);
            // Dots and slashes become separators. Example: "a.b.C" looks for a/b/C.class under
            // each entry; the first match wins.
            fullName = fullName.replace('.', File.separatorChar);
            fullName = fullName.replace('/', File.separatorChar);

            for (int n = 0; n < classPath.size(); ++n) {
                String dir = classPath.elementAt(n).toString();

                File f = new File(dir + File.separator + fullName + ".class");

                if (f.exists()) {

                    Tracer.This.println("ClasspathLookup RESULT:"
                            + f.getAbsolutePath());
                    return f;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }

        Tracer.This.println("ClasspathLookup NO RESULT:");
        return null;
    }
}
