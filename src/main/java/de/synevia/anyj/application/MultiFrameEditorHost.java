/*
 * Hosts each open document's editor in its own top-level window, and keeps the project tree,
 * output and help-agent panels in separate windows arranged around a main window. Opening goes
 * through openNewEditFrame. It reuses a window already showing the file, recycles an unmodified
 * one once the editor limit is passed, takes a pooled window left by close, or builds a new one
 * with createEP. The frames list, the toReuse pool, the most-recent-first recentList and
 * lastActivated are shared by most methods. Window bounds and the recent list are written by
 * storeProperty and read back by loadProperty in the same order.
 */
package de.synevia.anyj.application;

import DalbeRen.JIterationFunc;

import BriteZo.VFile;

import Jxe.EditPanel;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.JWMenuBar;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

import alvatix.FileSetupEntry;
import alvatix.JEBatchHostFrame;

import synevia.tools.PropWriter;

/**
 * Implements ISelectionProvider so that window activation can register this host through
 * EditApp.SetLastSelectionProvider; getDataSelection answers for whichever editor was activated
 * last.
 */
public class MultiFrameEditorHost extends NCPanel implements IEditorHost, ISelectionProvider {

    /**
     * Layout mode read by layoutSplitPanes and orderEditors. Modes 1, 3 and 5 put the tree and
     * agent windows on the left, and 2, 4 and 6 put them on the right; any other value leaves the
     * windows where they are. The default of 1 selects the left layout.
     */
    int mode = 1;

    /**
     * Entries for the documents currently open, in opening order; orderEditors cascades them in
     * this order and the last one ends up in front.
     */
    Vector frames = new Vector();
    /**
     * Entries of closed editors, kept with their windows hidden; openNewEditFrame takes the last
     * one added before it builds a new window.
     */
    Vector toReuse = new Vector();

    /**
     * Files with the most recent first, without duplicates and at most 40 long; saved by
     * storeProperty.
     */
    Vector recentList = new Vector();
    /**
     * Editor whose window was activated most recently; getCurrentEditFrame returns it and createEP
     * places new windows relative to it.
     */
    EditFrame lastActivated;
    /**
     * lastPrev, lastPrevIndex and lastBackPress are the state showPrevEditor uses to step back
     * through recentList; addRecent resets them.
     */
    File lastPrev;
    int lastPrevIndex = 1;
    long lastBackPress = 0;

    JComponent output;
    JComponent agent;
    JComponent editors;
    JComponent trees;

    /**
     * Saved bounds keyed by absolute file path or by "trees", "output", "agent" and "main"; stays
     * null until loadProperty runs.
     */
    Hashtable windowProps;

    public void setCardLayout(int lay) {

    }

    static {
        // Registers the "changed" image name that setTitle uses for the modified marker.
        NCApplication.PutImage("changed", "changed.gif");
    }

    public boolean isDoubleBuffered() {
        return true;
    }

    public Object[] getDataSelection() {
        // Never returns null: with no current editor, an empty array is returned.
        EditFrame f = getCurrentEditFrame();
        if (f != null)
            return f.getDataSelection();
        else
            return new Object[0];
    }

    /** (non-Javadoc)
    * @see de.synevia.anyj.application.IEditorHost#setLine(EditFrame)
    */
    public void setLine(EditFrame frame) {
        // The frame argument is not used. Focus goes to the line field of the static status bar,
        // and selectAll lets typing replace the number at once.
        EditFrame.Status().getLine().requestFocus();
        EditFrame.Status().getLine().selectAll();
    }

    /** (non-Javadoc)
    * @see de.synevia.anyj.application.IEditorHost#refreshDocumentFonts()
    */
    public void refreshDocumentFonts() {
        // Pooled windows in toReuse are refreshed too, so a window taken from the pool already has
        // the current fonts. Among the batch host's panels, only AJExecPanel instances are
        // touched.
        Vector editors = getOpenEditFrames();
        for (int n = 0; n < editors.size(); n++) {
            ((EditFrame) editors.elementAt(n)).refreshFonts();
        }
        for (int n = 0; n < toReuse.size(); n++) {
            ((EP) toReuse.elementAt(n)).ef.refreshFonts();
        }
        Enumeration en = JEBatchHostFrame.This().getPanels();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            if (obj instanceof AJExecPanel)
                ((AJExecPanel) obj).refreshFont();
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setMode(int)
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getMode()
     */
    public int getMode() {
        return mode;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#findEditHost(Component)
     */
    public IEditorHost findEditHost(Component panel) {
        // Every component maps to this single host, whatever is passed.
        return this;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#findEditFrame(EditPanel)
     */
    public EditFrame findEditFrame(EditPanel panel) {
        // Matches by identity of the editor panel, not by equality; returns null when the panel
        // belongs to no open entry.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            if (ep.ef.editPanel == panel)
                return ep.ef;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setIconImage(EditFrame, Image)
     */
    public void setIconImage(EditFrame f, Image img) {
        // A null image is ignored, so the window keeps its current icon.
        if (img == null)
            return;
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            if (ep.ef == f)
                ep.frame.setIconImage(img);
        }
    }

    /**
     * Builds the window for an editor. The editor panel sits in the centre of a fresh entry
     * container, which fills the content pane of a new NCFrame. The editFrame's editPanel must
     * already exist, as set up by initComponents.
     */
    EP createEP(final EditFrame editFrame) {
        EP ep = new EP();
        ep.ef = editFrame;
        ep.ep = editFrame.editPanel;
        ep.setLayout(new BorderLayout());
        ep.add("Center", ep.ep);
        NCFrame f = new NCFrame();
        ep.frame = f;
        f.getContentPane().setLayout(new BorderLayout());
        f.getContentPane().add("Center", ep);
        // Escape on the edit canvas dismisses the completion popup of this editor only.
        editFrame.editPanel.getEditCanvas().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    editFrame.closeCompletionPopup();
                }
            }
        });
        f.init();
        f.pack();
        // The first window gets 640x400 at the origin. Later ones copy the last activated window's
        // bounds shifted by 16 pixels, so (100, 50, 640, 400) gives (116, 66, 640, 400).
        if (lastActivated == null) {
            f.setBounds(0, 0, 640, 400);
        } else {
            Rectangle lastBounds = lastActivated.editPanel.getTopLevelAncestor().getBounds();
            lastBounds.x += 16;
            lastBounds.y += 16;
            f.setBounds(lastBounds);
        }
        EditApp.App.addFrame(f);
        f.addWindowListener(new WindowAdapter() {
            // Per-window time of the last activation that was forwarded to the editor.
            public long lastActivate = 0;
            public void windowActivated(WindowEvent ev) {
                EditApp.SetLastSelectionProvider(MultiFrameEditorHost.this);
                JWMenuBar.ResetMenu();
                // Activation is forwarded to the editor at most once per 500 ms for this window,
                // so quick repeated activation events do not re-run editFrame.windowActivated.
                // lastActivated and the status bar are still updated every time.
                if (editFrame != null && System.currentTimeMillis() - lastActivate > 500) {
                    editFrame.windowActivated(null);
                    lastActivate = System.currentTimeMillis();
                }
                lastActivated = editFrame;
                updateStatus();
            }
            public void windowClosing(WindowEvent ev) {
                // The window close button is handed to the editor's close(false) rather than
                // handled here.
                editFrame.close(false);
            }
        });
        return ep;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#initComponents(EditFrame)
     */
    public void initComponents(EditFrame ed) {
        // Gives a new editor its button bar and editor panel; createEP relies on editPanel being
        // set.
        ed.bbar = new JWImagedBBar();
        ed.editPanel = new EditPanel();
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getFrame(EditFrame)
     */
    public Frame getFrame(EditFrame frame) {
        // Identity lookup; returns null when the editor has no entry in frames, and that includes
        // pooled editors in toReuse.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            if (ep.ef == frame)
                return ep.frame;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#show(EditFrame)
     */
    public void show(EditFrame frame) {
        // The editor must be in frames; otherwise getFrame returns null and f.show() throws.
        // setState(NORMAL) restores a minimized window before the editor is told it is active.
        Frame f = getFrame(frame);
        f.show();
        f.setState(Frame.NORMAL);
        updateStatus();
        EditApp.SetLastSelectionProvider(this);
        frame.windowActivated(null);
    }

    void updateStatus() {
        // Shows only the current editor: its title, and the document's cX() and cY() values as the
        // column and line text.
        EditFrame fr = getCurrentEditFrame();
        if (fr != null) {
            setStatusText(fr, fr.getTitle());
            setStatusCol(fr, "" + fr.getDocument().cX());
            setStatusLine(fr, "" + fr.getDocument().cY());
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setVisible(boolean)
     */
    public void setVisible(boolean b) {
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getOpenEditFrames()
     */
    public Vector getOpenEditFrames() {
        // Returns a new Vector, so callers can iterate it while editors open or close.
        Vector res = new Vector(frames.size());
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            res.addElement(ep.ef);
        }
        return res;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getRecentFiles()
     */
    public Vector getRecentFiles() {
        // Returns the live list, so a caller's changes affect this host and what storeProperty
        // saves.
        return recentList;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setStatusCol(EditFrame, String)
     */
    public void setStatusCol(EditFrame f, String colText) {
        EditFrame.Status().getCol().setText(colText);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setStatusLine(EditFrame, String)
     */
    public void setStatusLine(EditFrame f, String lineText) {
        EditFrame.Status().getLine().setText(lineText);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setStatusText(EditFrame, String)
     */
    public void setStatusText(EditFrame ff, String text) {
        // A leading "#" plus one code character picks a status icon: "#e" for stop, "#o" for the
        // green flag, "#!" for a warning and "#i" for continue. The two characters are stripped
        // even when the code is unknown, and the icon then stays as it was. For example,
        // "#eCompile failed" shows the stop icon with "Compile failed". Text without "#", or null,
        // clears the icon.
        if (text != null && text.startsWith("#")) {
            if (text.startsWith("#e"))
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/de/synevia/anyj/application/images/stop.gif")));
            else if (text.startsWith("#o"))
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/flaggreen.gif")));
            else if (text.startsWith("#!"))
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/warn.gif")));
            else if (text.startsWith("#i"))
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/continue.gif")));
            text = text.substring(2);
        } else
            EditFrame.Status().getLabel().setIcon(null);
        EditFrame.Status().getLabel().setText(text);
    }

    /**
     * Resolved on the first close and cached after that.
     */
    static Class completionPopupClass;

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#close(EditFrame)
     */
    public void close(EditFrame frame) {
        // Only the first entry for the editor is handled. Its completion popup is removed, its
        // window hidden, the entry moved from frames to toReuse, and listeners told of the closed
        // file. The window is kept for reuse, not disposed.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            if (ep.ef != frame)
                continue;
            ep.ef.removeComponent(completionPopupClass==null? (completionPopupClass=classForName("de.synevia.anyj.application.NCCompletionPopup")) : completionPopupClass);
            ep.frame.hide();
            frames.removeElement(ep);
            notifyFileClosed(frame.getDocument().getFile());
            frame.reset();
            toReuse.add(ep);
            break;
        }
        // Focus returns to the current editor when an entry is still open.
        if (getCurrentEditFrame() != null)
            getCurrentEditFrame().editPanel.requestFocus();
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
    }

    void addRecent(File f) {
        // The back-navigation index restarts at 1 unless this file is the one showPrevEditor just
        // opened and the last back press was at most 2 seconds ago. With recentList [A, B, C], a
        // press opens B and sets the index to 2. If B then arrives here within 2 seconds, it moves
        // to the front, giving [B, A, C], and the next press opens C.
        if (Math.abs(lastBackPress - System.currentTimeMillis()) > 2000 || (lastPrev != null && !lastPrev.equals(f))) {
            lastPrevIndex = 1;
            lastPrev = null;
        }
        // Removing the file first keeps the list free of duplicates; entries past the 40th are
        // dropped.
        recentList.remove(f);
        recentList.add(0, f);
        if (recentList.size() > 40)
            recentList.setSize(40);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setTitle(EditFrame, String)
     */
    public void setTitle(EditFrame frame, String title) {
        // Besides setting the window title, this records the file as most recent and refreshes the
        // status path, the read-only icon and the modified marker.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            if (ep.ef != frame)
                continue;
            addRecent(frame.getDocument().getFile());
            ep.frame.setTitle(title);
            setStatusText(frame, frame.getDocument().getFile().getAbsolutePath());
            if (frame.getDocument().isReadOnly()) {
                EditFrame.Status().getRoLabel().setIcon(new ImageIcon(NCApplication.GetImage("notwritable.gif")));
            } else {
                EditFrame.Status().getRoLabel().setIcon(new ImageIcon(NCApplication.GetImage("writable.gif")));
            }
            if (frame.getDocument().isModified())
                EditFrame.Status().getImageLabel().setIcon(new ImageIcon(NCApplication.GetImage("changed")));
            else
                EditFrame.Status().getImageLabel().setIcon(null);
            // The window icon is "/images/filetypes/" plus the file's extension plus ".gif"; when
            // no such image exists, the icon stays unchanged.
            String ext = VFile.Extension(frame.getDocument().getFile().getAbsolutePath());
            Image img = NCApplication.GetImage("/images/filetypes/" + ext + ".gif");
            if (img != null)
                ep.frame.setIconImage(img);
            break;
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#tileWindows()
     */
    public void tileWindows() {
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#cascadeEditors()
     */
    public void cascadeEditors() {

    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#closeEditWindows()
     */
    public boolean closeEditWindows() {
        boolean result = true;
        // Iterates a copy because each close moves an entry out of frames. Every window is tried
        // even after one refuses, and false is returned if any close(false) returned false.
        Vector frclone = (Vector) frames.clone();
        for (int n = 0; n < frclone.size(); n++) {
            if (!((EP) frclone.elementAt(n)).ef.close(false))
                result = false;
        }
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
        return result;
    }

    public EditFrame getEditFrameIfPresent(File f) {
        for (int n = 0; n < frames.size(); n++) {
            // Compares the document's file with File.equals, so a file given under a differently
            // spelled path is not found.
            if (((EP) frames.elementAt(n)).ef.getDocument().getFile().equals(f)) {
                return ((EP) frames.elementAt(n)).ef;
            }
        }
        return null;
    }

    public void forAllOpenDocuments(JIterationFunc jit) {
        EditFrame editFrame = null;
        // Stops at the first document for which the function returns true.
        for (Enumeration e = frames.elements(); e.hasMoreElements();) {
            if (jit.func((editFrame = ((EP) e.nextElement()).ef).getDocument()))
                break;
        }
    }

    public Rectangle isTiled() {
        return null;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#openNewEditFrame(File)
     */
    public EditFrame openNewEditFrame(File file) {
        // The path is normalised, made canonical and then mapped by the application; a null
        // mapping ends the call with null and no message.
        File f2 = new File(EditApp.App.normalizePath(file.getAbsolutePath()));
        EditFrame editFrame = null;
        boolean bug = false;

        try {
            String path = f2.getCanonicalPath();
            path = EditApp.App.mapPath(path, null);
            if (path == null)
                return null;
            // Archives and class files are not opened as text; a message names the path and null
            // is returned.
            if (path.endsWith(".jar") || path.endsWith(".zip") || path.endsWith(".class")) {
                Confirm.UnModalMsg(EditApp.App.getMainWindow(), "Cannot display", new String[] {
                                       "This file was scanned from " + path,
                                       "No source found, no javadoc found.",
                                       "Perhaps your path settings are invalid."
                                   });
                return null;
            }
            // Only existing regular files are opened. A directory or a missing path falls through
            // to the end and returns null without a message.
            if (!f2.isDirectory() && f2.exists()) {
                editFrame = getEditFrameIfPresent(file);
                if (editFrame == null) {
                    // Above EditApp.MaxEditors open entries, the recent list is searched from its
                    // oldest end for a file whose editor is open and unmodified. That editor is
                    // reset and loaded with the new file, so the number of windows does not grow.
                    if (frames.size() > EditApp.MaxEditors) {
                        for (int n = recentList.size() - 1; n >= 0; n--) {
                            File f = (File) recentList.elementAt(n);
                            EditFrame fr = getEditFrameIfPresent(f);
                            if (fr != null && !fr.getDocument().isModified()) {
                                editFrame = fr;
                                editFrame.reset();
                                editFrame.load(file);
                                EditApp.App.retrieveCursor(editFrame.getDocument());
                                break;
                            }
                        }
                    }
                }
                if (editFrame == null) {
                    EP ep = null;
                    // A pooled entry is reused last-in first-out and its window keeps its old
                    // bounds. A newly built window takes saved bounds from windowProps, keyed by
                    // the file's absolute path, when they exist.
                    if (toReuse.size() > 0) {
                        ep = (EP) toReuse.lastElement();
                        toReuse.remove(toReuse.size() - 1);
                        notifyFileOpening(file);
                        editFrame = ep.ef;
                        editFrame.load(file);
                        EditApp.App.retrieveCursor(editFrame.getDocument());
                        FileSetupEntry fse = EditApp.App.getOptionsFor(file.getAbsolutePath());
                        if (fse != null) {
                            // Read-only is set when the file cannot be written or its setup entry
                            // says so; without a setup entry, the flag is not touched here.
                            editFrame.getDocument().setReadOnly(!file.canWrite() || fse.readOnly);
                        }
                    } else {
                        editFrame = openNewEditFrameHidden(file);
                        ep = createEP(editFrame);
                        if (windowProps != null) {
                            Rectangle r = (Rectangle) windowProps.get(file.getAbsolutePath());
                            if (r != null)
                                ep.frame.setBounds(r);
                        }
                    }
                    frames.addElement(ep);
                    Tracer.This.println("ADDING EP");
                    editFrame.setTitle();
                }
                // Reached for found, recycled and new editors alike; each of these paths then
                // shows the window and returns the editor.
                EditApp.App.addFrame((NCFrame) editFrame.editPanel.getTopLevelAncestor());
                show(editFrame);
                return editFrame;
            }
        } catch (Exception ex) {
            // Any failure is printed and reported as "Can't open" with the normalised path, and
            // the method then returns null.
            ex.printStackTrace();
            bug = true;
        }
        if (bug) {
            Confirm.UnModalMsg(EditApp.App.getMainWindow(), "Can't open", new String[] { "Unable to open File " + f2.getAbsolutePath()});
        }
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
        return null;
    }

    public EditFrame openNewEditFrameHidden(File file) {

        // Trailing separators and separator-dot endings are removed one character per pass, so
        // "/src/." becomes "/src/" and then "/src".
        String fiString = file.getAbsolutePath();

        // strip trailing separators and "/." endings
        while (fiString.endsWith(File.separator + ".") || fiString.endsWith(File.separator)) {
            fiString = fiString.substring(0, fiString.length() - 1);
            file = new File(fiString);
        }
        // Listeners are told before loading. The editor is created, initialised and loaded without
        // a window or entry; openNewEditFrame adds those afterwards through createEP.
        notifyFileOpening(file);
        EditFrame editFrame = new EditFrame();
        editFrame.init();
        editFrame.setInitOffsets(0, 0);
        editFrame.load(file);
        EditApp.App.retrieveCursor(editFrame.getDocument());
        FileSetupEntry fse = EditApp.App.getOptionsFor(file.getAbsolutePath());
        // A missing setup entry is only logged, and the read-only flag keeps whatever value it has
        // after load.
        if (fse == null) {
            NCApplication.Pln("!!!!!!!!!!!!!!!!!!FileSetupEntry not found");
        } else {
            editFrame.getDocument().setReadOnly(!file.canWrite() || fse.readOnly);
        }
        editFrame.editPanel.sph.setSelection(0);
        editFrame.editPanel.checkComponentValues();
        editFrame.editPanel.spv.page(false);
        editFrame.editPanel.spv.page(true);
        return editFrame;
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getCurrentEditFrame()
     */
    public EditFrame getCurrentEditFrame() {
        // Returns null whenever no entry is open, even if lastActivated still holds an editor.
        if (frames.size() > 0)
            return lastActivated;
        else
            return null;
    }

    void notifyFileClosed(File f) {
        EditApp.App.notifyFileClosed(f);
    }

    void notifyFileOpening(File f) {
        EditApp.App.notifyFileOpening(f);
    }

    public void showNextEditor(boolean onlyOpen) {
    }

    public void showPrevEditor(boolean onlyOpen) {
        // Stepping starts at index 1, so the head of the list is skipped. With onlyOpen, a file
        // without an open editor makes the call do nothing: the index does not advance, so later
        // presses stay on that entry until addRecent resets it.
        if (recentList.size() > lastPrevIndex) {
            EditFrame ef = getEditFrameIfPresent((File) recentList.elementAt(lastPrevIndex));
            if (onlyOpen && ef != null || !onlyOpen) {
                lastPrev = (File) recentList.elementAt(lastPrevIndex);
                openNewEditFrame((File) recentList.elementAt(lastPrevIndex));
                lastPrevIndex++;
                lastBackPress = System.currentTimeMillis();
            }
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#layoutSplitPanes(JComponent, JComponent, JComponent, JComponent)
     */
    public JComponent layoutSplitPanes(JComponent trees, JComponent helpAgent, JComponent output, JComponent editors) {
        // Keeps the four panels. Each of output, trees and agent that is not already inside a
        // JFrame gets its own NCFrame, sized from saved bounds under "output", "trees" or "agent"
        // when windowProps has them.
        this.output = output;
        this.editors = editors;
        this.trees = trees;
        this.agent = helpAgent;
        JComponent[] comps = { output, trees, agent };
        String[] props = { "output", "trees", "agent" };
        for (int n = 0; n < comps.length; n++) {
            if (!(comps[n].getTopLevelAncestor() instanceof JFrame)) {
                NCFrame f = new NCFrame();
                f.getContentPane().setLayout(new BorderLayout());
                f.getContentPane().add("Center", comps[n]);
                f.init();
                EditApp.App.addFrame(f);
                f.pack();
                if (windowProps != null) {
                    Rectangle r = (Rectangle) windowProps.get(props[n]);
                    if (r != null)
                        f.setBounds(r);
                }
            }
        }
        ((Frame) trees.getTopLevelAncestor()).setTitle("Project Explorer");
        ((NCFrame) trees.getTopLevelAncestor()).setCanClose(false);
        ((Frame) output.getTopLevelAncestor()).setTitle("Output");
        ((Frame) agent.getTopLevelAncestor()).setTitle("HelpAgent");
        // Positions come from the screen size and the main window's height. With a 1280x1024
        // screen, a main window 80 high and an odd mode, trees go to (0, 80, 320, 594), output to
        // (0, 688, 1280, 306), agent to (0, 674, 320, 290), and editors cascade from (320, 80).
        // Even modes move trees and agent to x = 960 and start the editors at x = 0.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Window w;
        switch (mode) {
        case 1:
        case 3:
        case 5:
        {
            EditApp.App.getMainWindow().setBounds(0, 0, screen.width, EditApp.App.getMainWindow().getHeight());
            w = (Window) trees.getTopLevelAncestor();
            w.setBounds(0, EditApp.App.getMainWindow().getHeight(), screen.width / 4, screen.height
                        - EditApp.App.getMainWindow().getHeight() - screen.width / 4 - 30);
            w = (Window) output.getTopLevelAncestor();
            w.setBounds(0, screen.height - 30 - 50 - screen.height / 4, screen.width, screen.height / 4 + 50);
            w = (Window) agent.getTopLevelAncestor();
            w.setBounds(0, EditApp.App.getMainWindow().getHeight() + trees.getTopLevelAncestor().getHeight(), screen.width
                        / 4, screen.width / 4 - 30);
            orderEditors(screen.width / 4, EditApp.App.getMainWindow().getHeight());
            break;
        }
        case 2:
        case 4:
        case 6:
        {
            EditApp.App.getMainWindow().setBounds(0, 0, screen.width, EditApp.App.getMainWindow().getHeight());
            w = (Window) trees.getTopLevelAncestor();
            w.setBounds(screen.width - screen.width / 4, EditApp.App.getMainWindow().getHeight(), screen.width / 4, screen.height
                        - EditApp.App.getMainWindow().getHeight() - screen.width / 4 - 30);
            w = (Window) output.getTopLevelAncestor();
            w.setBounds(0, screen.height - 30 - 50 - screen.height / 4, screen.width, screen.height / 4 + 50);
            w = (Window) agent.getTopLevelAncestor();
            w.setBounds(screen.width - screen.width / 4, EditApp.App.getMainWindow().getHeight()
                        + trees.getTopLevelAncestor().getHeight(), screen.width / 4, screen.width / 4 - 30);
            orderEditors(0, EditApp.App.getMainWindow().getHeight());
            break;
        }
        }
        // Returns the static status bar so the caller can place it.
        return EditFrame.Status();
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#orderEditors()
     */
    public void orderEditors() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        switch (mode) {
        case 1:
        case 3:
        case 5:
            // In odd modes the offset here is the tree window's current width, whereas
            // layoutSplitPanes uses a quarter of the screen width.
            orderEditors(trees.getTopLevelAncestor().getWidth(), EditApp.App.getMainWindow().getHeight());
            break;
        case 2:
        case 4:
        case 6:
            orderEditors(0, EditApp.App.getMainWindow().getHeight());
            break;
        }
    }

    void orderEditors(int offx, int offy) {
        // Each window moves 16 pixels right and down from the one before and is brought to the
        // front. The third one (n = 2) lands at (offx + 32, offy + 32), and the last one in frames
        // ends on top.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            ep.frame.setLocation(offx + n * 16, offy + n * 16);
            ep.frame.toFront();
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setProgressMaximum(int)
     */
    public void setProgressMaximum(int value) {
        EditFrame.Status().getProgress().setMaximum(value);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setProgressValue(int)
     */
    public void setProgressValue(int value) {
        EditFrame.Status().getProgress().setValue(value);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#setProgressString(String)
     */
    public void setProgressString(String s) {
        EditFrame.Status().getProgress().setString(s);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#toggleCompilePanel()
     */
    public void toggleCompilePanel() {
        // Whether the output panel's window is showing decides the toggle; output must already
        // have been set by layoutSplitPanes.
        showCompilePanel(!output.getTopLevelAncestor().isShowing());
    }

    boolean isCompilePanelVisible() {
        return output.getTopLevelAncestor().isShowing();
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#showCompilePanel(boolean)
     */
    public void showCompilePanel(boolean b) {
        boolean show = !isCompilePanelVisible();
        output.getTopLevelAncestor().setVisible(b);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#toggleTreePanel()
     */
    public void toggleTreePanel() {
        // Does nothing until a tree panel has been laid out.
        if (trees != null) {
            showTreePanel(!trees.getTopLevelAncestor().isShowing());
        }
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#showTreePanel(boolean)
     */
    public void showTreePanel(boolean b) {
        trees.getTopLevelAncestor().setVisible(b);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#toggleHelpAgent()
     */
    public void toggleHelpAgent() {
        showHelpAgent(!agent.getTopLevelAncestor().isShowing());
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#showHelpAgent(boolean)
     */
    public void showHelpAgent(boolean b) {
        agent.getTopLevelAncestor().setVisible(b);
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#storeProperty(PropWriter)
     */
    public void storeProperty(PropWriter pw) throws IOException {
        // Two objects go into the "MultiFrameHost" stream, in this order: the recent list, then a
        // table of window bounds. loadProperty reads them back in the same order.
        ObjectOutputStream out = new ObjectOutputStream(pw.createStream("MultiFrameHost"));
        out.writeObject(recentList);

        Hashtable windows = new Hashtable();
        // Each open editor's window is keyed by its document's absolute path, the key
        // openNewEditFrame later looks up; the three tool windows and the main window use fixed
        // names.
        for (int n = 0; n < frames.size(); n++) {
            EP ep = (EP) frames.get(n);
            windows.put(ep.ef.getDocument().getFile().getAbsolutePath(), ep.frame.getBounds());
        }
        windows.put("trees", trees.getTopLevelAncestor().getBounds());
        windows.put("output", output.getTopLevelAncestor().getBounds());
        windows.put("agent", agent.getTopLevelAncestor().getBounds());
        windows.put("main", EditApp.App.getMainWindow().getBounds());
        out.writeObject(windows);
        out.close();

    }

    public void storeGlobalProperty(PropWriter pw) throws IOException {
    }

    public void loadGlobalProperty(PropWriter pw) throws IOException {
    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#loadProperty(PropWriter)
     */
    public void loadProperty(PropWriter pw) throws IOException {
        try {
            // Each read fails on its own. A broken recent list or bounds table is printed and
            // replaced by an empty one, and an OutOfMemoryError ends the application through
            // outOfMemExit.
            ObjectInputStream in = new ObjectInputStream(pw.getStream("MultiFrameHost"));

            try {
                recentList = (Vector) in.readObject();
            } catch (Throwable ex) {
                ex.printStackTrace();
                recentList = new Vector();
                if (ex instanceof OutOfMemoryError) {
                    EditApp.App.outOfMemExit();
                }
            }

            try {
                windowProps = (Hashtable) in.readObject();
            } catch (Throwable ex) {
                ex.printStackTrace();
                windowProps = new Hashtable();
                if (ex instanceof OutOfMemoryError) {
                    EditApp.App.outOfMemExit();
                }
            }

            // Saved bounds go to the window that contains each panel, and that window is shown;
            // the main window gets its bounds directly. Panels that are not yet set are skipped.
            Component[] comps = { output, trees, agent, EditApp.App.getMainWindow() };
            String[] props = { "output", "trees", "agent", "main" };
            for (int n = 0; n < comps.length; n++) {
                if (comps[n] != null) {
                    Rectangle r = (Rectangle) windowProps.get(props[n]);
                    if (r != null) {
                        if (comps[n] instanceof JComponent) {
                            ((JComponent) comps[n]).getTopLevelAncestor().setBounds(r);
                            ((JComponent) comps[n]).getTopLevelAncestor().show();
                        } else {
                            comps[n].setBounds(r);
                        }
                    }
                }
            }

        } catch (Throwable ex) {
            // A failure outside the two reads, such as one thrown by getStream before either read,
            // leaves recentList and windowProps as they were.
            ex.printStackTrace();
            if (ex instanceof OutOfMemoryError) {
                EditApp.App.outOfMemExit();
            }
        }
        // A main window taller than 400 pixels is reset to 800x80 at the origin, whatever was
        // saved.
        if (EditApp.App.getMainWindow().getHeight() > 400)
            EditApp.App.getMainWindow().setBounds(0, 0, 800, 80);
        // Afterwards, each tool panel that is set but not showing has its window shown.
        if (trees != null && !trees.isShowing()) {
            trees.getTopLevelAncestor().show();
        }
        if (output != null && !output.isShowing()) {
            output.getTopLevelAncestor().show();
        }
        if (agent != null && !agent.isShowing()) {
            agent.getTopLevelAncestor().show();
        }

    }
    public void notifyTopComponentAdded() {}

    public void notifyInitComplete() {}

    public void notifyViewSwitch(String name) {}

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#addAJDoc(IAJDocument)
     */
    public void addAJDoc(IAJDocument doc) {

    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#remAJDoc(IAJDocument)
     */
    public void remAJDoc(IAJDocument doc) {

    }

    /* (non-Javadoc)
     * @see de.synevia.anyj.application.IEditorHost#getAJDocs()
     */
    public Iterator getAJDocs() {
        return null;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so the cached lookup in
     * close needs no checked exception handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
