/*
 * Hosts a set of text editors as tabs of one JTabbedPane and lays out the application's tree,
 * help, output and editor areas in three nested split panes. Each EditFrame is wrapped in an EP
 * holder. Open EPs are kept in frames, and closed ones are parked in toReuse so that a later open
 * reloads an existing frame instead of building a new one. A most-recent-first list of files
 * drives back navigation. All frames share one status bar, reached through EditFrame.Status().
 * Areas are shown or hidden by moving split dividers according to the layout mode, and divider
 * positions, recent files and window bounds are saved to and loaded from a "CardHost" stream in a
 * fixed order.
 */
package de.synevia.anyj.application;

import DalbeRen.JIterationFunc;

import BriteZo.VFile;

import Jxe.EditPanel;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ISelectionProvider;
import de.synevia.anyj.jwidgets.JTabbedPaneSelHilight;
import de.synevia.anyj.jwidgets.JWImagedBBar;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import alvatix.FileSetupEntry;
import alvatix.JEBatchHostFrame;

import synevia.tools.PropWriter;

/**
 * This class provides the core functionality for managing the EditFrames and EditPanels.
 * Methods from {@link IEditorHost} and {@link ISelectionProvider} are implemented here.
 * During initialization, the GUI is created via {@link CardPanelEditorHostGUI}.
 * Many operations get delegated to the currently selected {@link EditFrame}.
 */
public class CardPanelEditorHost extends NCPanel implements IEditorHost, ISelectionProvider {

    /**
     * Registers the "changed" image key that setTitle later uses to mark modified documents.
     */
    static
    {
        NCApplication.PutImage("changed", "changed.gif");
    }

    /** the card panel. Contains all EditPanels */
    JTabbedPane cardPanel;
    /**
     * layout mode, selects the arrangement of the split panes.
     */
    int mode = 1;
    /** list of embedded editors */
    Vector frames = new Vector();
    /** reuse list of closed editors */
    Vector toReuse = new Vector();
    /** recently used files */
    Vector recentList = new Vector();

    /**
     * Public so that CardPanelPopupListener can show it over the tab pane.
     */
    public JPopupMenu pop;
    /**
     * File most recently opened by showPrevEditor; addRecent compares against it to decide whether
     * a back sequence is still running.
     */
    File lastPrev;
    /**
     * Index into recentList for the next back step; it starts at 1 because index 0 holds the
     * currently selected file.
     */
    int lastPrevIndex = 1;
    /**
     * Time of the last back step; addRecent restarts the back sequence once more than 2000 ms have
     * passed.
     */
    long lastBackPress = 0;
    /**
     * Created by layoutSplitPanes; before that call every show/hide and is-showing method here
     * would dereference null.
     */
    JSplitPane topLevelSplit, bottomSplit, topSplit;
    /**
     * Kept by layoutSplitPanes so that the toggle methods can measure and move the areas later.
     */
    JComponent output, agent, editors, trees;
    /**
     * Non-editor documents shown as extra tabs; they are never put in frames, so editor-only
     * operations skip them.
     */
    ArrayList ajDocs = new ArrayList(10);

    /**
     * constructor.
     * Creates the GUI, the tab listeners and the popup menu.
     */
    public CardPanelEditorHost()
    {
        // Must run first: the lines below use cardPanel, and nothing else in this class assigns
        // it.
        initGui();

        // Assumes the built GUI holds at least one tab; removeTabAt throws
        // IndexOutOfBoundsException on an empty pane.
        cardPanel.removeTabAt(0);

        // The selection highlighter is attached only when the look-and-feel class name contains
        // "Windows".
        if (UIManager.getLookAndFeel().getClass().getName().indexOf("Windows") >= 0) {
            final JTabbedPaneSelHilight hilighter = new JTabbedPaneSelHilight(cardPanel);
            cardPanel.addChangeListener(hilighter);
        }

        // Listens on the selection model, so every tab switch refreshes the status bar and
        // selection provider; the focus and recent-file work is posted with invokeLater and runs
        // on a later event-queue turn.
        cardPanel.getModel().addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent ev) {
                        updateStatus();
                        EditApp.SetLastSelectionProvider(CardPanelEditorHost.this);
                        SwingUtilities.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        // When no EP tab is selected (empty pane or an AJ document
                                        // tab), the shared status fields are cleared to "" and
                                        // "0".
                                        if (getCurrentEditFrame() != null) {
                                            getCurrentEditFrame().windowActivated(null);
                                            getCurrentEditFrame().editPanel.requestFocus();
                                            // Every selection moves its file to the front of
                                            // recentList through addRecent.
                                            addRecent(getCurrentEditFrame().getDocument().getFile());
                                        }
                                        else
                                        {
                                            setStatusText(null, "");
                                            setStatusCol(null, "0");
                                            setStatusLine(null, "0");
                                        }
                                    }
                                });
                    }
                });

        cardPanel.setToolTipText("Ctrl+PgUp,PgDown to Page");

        // Close acts on the selected frame only; Close All runs closeEditWindows, but only while
        // some edit frame is selected.
        pop = new JPopupMenu();
        JMenuItem it;
        it = pop.add("Close");
        it.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (getCurrentEditFrame() != null) {
                            getCurrentEditFrame().close(false);
                        }
                    }
                });
            it = pop.add("Close All");
        it.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (getCurrentEditFrame() != null) {
                            closeEditWindows();
                        }
                    }
                });

        cardPanel.addMouseListener(
                new CardPanelPopupListener(this)
                );

    }

    /**
     * The frame argument is ignored; focusing the shared line field and selecting its text lets
     * typed input replace the shown line number.
     */
    public void setLine(EditFrame frame) {
        EditFrame.Status().getLine().requestFocus();
        EditFrame.Status().getLine().selectAll();
    }

    /**
     * lay goes straight to setTabPlacement, so it must be a JTabbedPane placement constant; other
     * values throw IllegalArgumentException.
     */
    public void setCardLayout(int lay) {
        cardPanel.setTabPlacement(lay);
    }

    public boolean isDoubleBuffered() {
        return true;
    }


    /**
     * init the gui.
     */
    public void initGui() {
        new CardPanelEditorHostGUI().createGui(this);
    }

            /**
             * Loads from "images/" relative to this class; packageAsPath is not used.
             */
            public Image getImageForBuilder(String imageName, String packageAsPath)
            {
                return ApplicationHelper.Singleton().getImage(getClass(), "images/"+imageName);
            }

    /** provide the CU data selection from the current edit panel */
    public Object[] getDataSelection() {
        // Returns an empty array rather than null when no editor tab is selected.
        EditFrame f = getCurrentEditFrame();
        if (f != null) {
            return f.getDataSelection();
        }
        return new Object[0];
    }

    /** refresh the fonts of all editors, exec panels and the debugger. */
    public void refreshDocumentFonts() {
        // Frames parked in toReuse are refreshed too, so a reused editor comes back with the
        // current fonts.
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
            if (obj instanceof AJExecPanel) {
                ((AJExecPanel) obj).refreshFont();
            }
        }
        DebuggerMainPanel.This().refreshFonts();
    }

    /**
     * set the layout mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Walks the parent chain from panel upward and returns the first IEditorHost, which is panel
     * itself if it is one; returns null when none is found or panel is null.
     */
    public IEditorHost findEditHost(Component panel) {
        Component cur;
        for (cur = panel; cur != null && (!(cur instanceof IEditorHost)); cur = cur.getParent()) {

        }
        return (IEditorHost) cur;
    }

    /**
     * Linear scan comparing edit panels by identity; returns null when the panel sits in no EP
     * tab.
     */
    public EditFrame findEditFrame(EditPanel panel) {
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponent(n);
                if (ep.ef.editPanel == panel) {
                    return ep.ef;
                }
            }
        }
        return null;
    }

    /**
     * A null image leaves every icon unchanged; otherwise each tab whose EP holds f gets the
     * image.
     */
    public void setIconImage(EditFrame f, Image img) {
        if (img == null) {
            return;
        }
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponent(n);
                if (ep.ef == f) {
                    cardPanel.setIconAt(n, new ImageIcon(img));
                }
            }
        }
    }

    /**
     * creates a new EP (only for inner use)
     */
    EP createEP(EditFrame editFrame) {
        // Later lookups find a tab by comparing ep.ef identity, so each EP must keep the frame it
        // was created for; the edit panel fills the centre.
        EP ep = new EP();
        ep.ef = editFrame;
        ep.ep = editFrame.editPanel;
        ep.setLayout(new BorderLayout());
        ep.add("Center", ep.ep);
        return ep;
    }

    /**
     * used during initialisation of an EditFrame.
     */
    public void initComponents(EditFrame ed) {
        // Called while an EditFrame initialises; supplies the button bar and edit panel that
        // createEP later places in a tab.
        ed.bbar = new JWImagedBBar();
        ed.editPanel = new EditPanel();
    }

    /**
     * The frame argument is ignored; the cast throws ClassCastException if the top-level ancestor
     * is not a Frame.
     */
    public Frame getFrame(EditFrame frame) {
        return (Frame) getTopLevelAncestor();
    }

    /**
     * Brings the window up, then selects the frame's tab; status and selection provider are also
     * set here because setSelectedIndex on an already selected index fires no change event.
     */
    public void show(EditFrame frame) {
        ((Frame) getTopLevelAncestor()).show();
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponent(n);
                if (ep.ef == frame) {
                    cardPanel.setSelectedIndex(n);
                    updateStatus();
                    EditApp.SetLastSelectionProvider(this);
                    frame.windowActivated(null);
                }
            }
        }
    }

    /**
     * Column and line come from the document's cX and cY and are shown as decimal text.
     */
    void updateStatus()
    {
        EditFrame fr = getCurrentEditFrame();
        if (fr != null)
        {
            setStatusText(fr, fr.getTitle());
            setStatusCol(fr, "" + fr.getDocument().cX());
            setStatusLine(fr, "" + fr.getDocument().cY());
        }
    }

    /**
     * Only cardPanel is hidden or shown; the host panel's own visibility is not changed by this
     * override.
     */
    public void setVisible(boolean b) {
        cardPanel.setVisible(b);
    }

    /**
     * Tabs in order, with non-EP tabs skipped, so the result can be shorter than the tab count it
     * was sized with.
     */
    public Vector getOpenEditFrames() {
        Vector res = new Vector(cardPanel.getTabCount());
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponentAt(n);
                res.addElement(ep.ef);
            }
        }
        return res;
    }

    public Vector getRecentFiles() {
        return recentList;
    }

    /**
     * Both frame arguments are ignored by the status setters because one status bar serves all
     * frames.
     */
    public void setStatusCol(EditFrame f, String colText)
    {
        EditFrame.Status().getCol().setText(colText);
    }
    public void setStatusLine(EditFrame f, String lineText)
    {
        EditFrame.Status().getLine().setText(lineText);
    }
    /**
     * A leading "#" marks a two-character prefix: "#e" shows the stop icon, "#o" the green flag,
     * "#!" the warning icon and "#i" the continue icon, while any other "#x" keeps the current
     * icon. The prefix is always stripped, so "#eSyntax error" shows "Syntax error". A text
     * starting with "#" must be at least two characters long for substring(2). Null text or text
     * without "#" clears the icon.
     */
    public void setStatusText(EditFrame ff, String text)
    {
        if (text != null && text.startsWith("#")) {
            if (text.startsWith("#e")) {
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/de/synevia/anyj/application/images/stop.gif")));
            } else if (text.startsWith("#o")) {
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/flaggreen.gif")));
            } else if (text.startsWith("#!")) {
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/warn.gif")));
            } else if (text.startsWith("#i")) {
                EditFrame.Status().getLabel().setIcon(new ImageIcon(EditApp.GetImage("/images/continue.gif")));
            }
            text = text.substring(2);
        } else {
            EditFrame.Status().getLabel().setIcon(null);
        }
        EditFrame.Status().getLabel().setText(text);
    }

    /**
     * The tab is removed, the EP leaves frames and goes onto toReuse, and the frame is reset for a
     * later reload; the completion popup is removed before the tab goes. The loop stops at the
     * first match, and focus then moves to whichever editor is now selected.
     */
    public void close(EditFrame frame) {
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponent(n);
                if (ep.ef == frame) {
                    ep.ef.removeComponent(NCCompletionPopup.class);
                    cardPanel.removeTabAt(n);
                    frames.removeElement(ep);
                    notifyFileClosed(frame.getDocument().getFile());
                    frame.reset();
                    toReuse.add(ep);
                    break;
                }
            }
        }
        if (getCurrentEditFrame() != null) {
            getCurrentEditFrame().editPanel.requestFocus();
        }
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
    }

    /**
     * Restarts back navigation unless this call is the selection made by a back step within 2000
     * ms. With recent [A,B,C], a back step opens B (index 1 → 2). Selecting B calls addRecent(B)
     * inside the window with B equal to lastPrev, so no reset happens. The list becomes [B,A,C],
     * and the next quick press opens index 2, C. Duplicates are removed by equals before the file
     * is put at the front, and the list is capped at 40 entries.
     */
    void addRecent(File f) {
        if (Math.abs(lastBackPress - System.currentTimeMillis()) > 2000 ||
                (lastPrev != null && (!lastPrev.equals(f)))) {
            lastPrevIndex = 1;
            lastPrev = null;
        }
        recentList.remove(f);
        recentList.add(0, f);
        if (recentList.size() > 40) {
            recentList.setSize(40);
        }
    }

    /**
     * Stops at the first tab holding frame. The tab shows the file name and the full title as its
     * tooltip. Read-only state sets the shared read-only icon; a modified document gets the
     * "changed" icon and dark red tab text. The tab icon comes from "/images/filetypes/" plus the
     * file extension plus ".gif" and is cleared when no such image exists.
     */
    public void setTitle(EditFrame frame, String title) {
        for (int n = 0; n < cardPanel.getTabCount(); n++) {
            if (cardPanel.getComponent(n) instanceof EP) {
                EP ep = (EP) cardPanel.getComponent(n);
                if (ep.ef == frame) {
                    addRecent(frame.getDocument().getFile());
                    cardPanel.setTitleAt(n, ep.ef.getDocument().getFile().getName());
                    if (frame.getDocument().isReadOnly()) {
                        EditFrame.Status().getRoLabel().setIcon(new ImageIcon(NCApplication.GetImage("notwritable.gif")));
                    } else {
                        EditFrame.Status().getRoLabel().setIcon(new ImageIcon(NCApplication.GetImage("writable.gif")));
                    }
                    if (frame.getDocument().isModified()) {
                        EditFrame.Status().getImageLabel().setIcon(new ImageIcon(NCApplication.GetImage("changed")));
                        cardPanel.setForegroundAt(n, Color.red.darker());
                    } else {
                        EditFrame.Status().getImageLabel().setIcon(null);
                        cardPanel.setForegroundAt(n, Color.black);
                    }
                    File f = frame.getDocument().getFile();
                    String ext = VFile.Extension(f.getAbsolutePath());
                    Image img = NCApplication.GetImage("/images/filetypes/" + ext + ".gif");
                    if (img != null) {
                        cardPanel.setIconAt(n, new ImageIcon(img));
                    } else {
                        cardPanel.setIconAt(n, null);
                    }
                    cardPanel.setToolTipTextAt(n, title);
                    return;
                }
            }
        }
    }

    /**
     * Left empty, as is cascadeEditors; isTiled likewise reports null.
     */
    public void tileWindows() {
    }

    public void cascadeEditors() {
    }

    /**
     * Iterates over a snapshot so the loop is unaffected if a close removes entries from frames.
     * The pane is hidden while closing. Any frame whose close returns false makes the result
     * false, but the remaining frames are still tried.
     */
    public boolean closeEditWindows() {
        boolean result = true;
        Vector frclone = (Vector) frames.clone();
        cardPanel.setVisible(false);
        for (int n = 0; n < frclone.size(); n++) {
            if (frclone.elementAt(n) instanceof EP) {
                if (!((EP) frclone.elementAt(n)).ef.close(false)) {
                    result = false;
                }
            }
        }
        cardPanel.setVisible(true);
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
        return result;
    }

    /**
     * Matches with File.equals, so the path must be spelled the same as the one the frame was
     * loaded with.
     */
    public EditFrame getEditFrameIfPresent(File file) {
        for (int n = 0; n < frames.size(); n++) {
            if (frames.elementAt(n) instanceof EP &&
                    ((EP) frames.elementAt(n)).ef.getDocument().getFile().equals(file)
                    ) {
                return ((EP) frames.elementAt(n)).ef;
            }
        }
        return null;
    }

    /**
     * Visits open frames in the order they were added and stops as soon as jit.func returns true;
     * parked frames in toReuse are not visited.
     */
    public void forAllOpenDocuments(JIterationFunc jit) {
        EditFrame editFrame = null;
        Enumeration e = frames.elements();
        while (e.hasMoreElements()) {
            Object tmp = e.nextElement();
            if (tmp instanceof EP) {
                editFrame = ((EP) tmp).ef;
                if (jit.func(editFrame.getDocument())) {
                    return;
                }
            }
        }
    }

    public Rectangle isTiled() {
        return null;
    }

    /**
     * Normalises and canonicalises the path, then maps it; an unmapped path aborts silently and
     * archive or class files are refused with a message. An already open file is just shown.
     * Otherwise a frame is taken, in order, from the least recently used unmodified open file
     * (only when tabs exceed EditApp.MaxEditors), then from toReuse, then newly built.
     */
    public EditFrame openNewEditFrame(File inputFile) {
        File file = new File(EditApp.App.normalizePath(inputFile.getAbsolutePath()));
        // Set only in the catch, so the "Can't open" message appears only after an exception; the
        // other null returns stay silent.
        boolean bug = false;

        try {
            String path = file.getCanonicalPath();
            path = EditApp.App.mapPath(path, null);

            if (path == null)
                return null;

            if (path.endsWith(".jar") || path.endsWith(".zip") || path.endsWith(".class"))
            {
                Confirm.UnModalMsg(EditApp.App.getMainWindow(), "Cannot display",
                                   new String[] { "This file was scanned from " + path,
                                                  "No source found, no javadoc found.",
                                                  "Perhaps your path settings are invalid." });
                return null;
            }
            
            // Directories and files that do not exist fall through to the final return null with
            // no message.
            if (!file.isDirectory() && file.exists()) {
                EditFrame editFrame = getEditFrameIfPresent(inputFile);
                if (editFrame == null) {
                    // Tab count includes AJ document tabs. The scan runs from the oldest end of
                    // recentList, so the least recently used open, unmodified file gives up its
                    // frame and that tab is reloaded in place.
                    if (cardPanel.getTabCount() > EditApp.MaxEditors) {
                        for (int n = recentList.size() - 1; n >= 0; n--) {
                            File f = (File) recentList.elementAt(n);
                            EditFrame fr = getEditFrameIfPresent(f);
                            if (fr != null && !fr.getDocument().isModified()) {
                                editFrame = fr;
                                editFrame.reset();
                                editFrame.load(inputFile);
                                EditApp.App.retrieveCursor(editFrame.getDocument());
                                break;
                            }
                        }
                    }
                    if (editFrame == null) {
                        EP ep = null;
                        // toReuse is used last-in first-out, so the most recently closed editor is
                        // reused first; read-only is set only when file options are found.
                        if (toReuse.size() > 0) {
                            ep = (EP) toReuse.lastElement();
                            toReuse.remove(toReuse.size() - 1);
                            notifyFileOpening(inputFile);
                            editFrame = ep.ef;
                            editFrame.load(inputFile);
                            EditApp.App.retrieveCursor(editFrame.getDocument());
                            FileSetupEntry fse = EditApp.App.getOptionsFor(inputFile.getAbsolutePath());
                            if (fse != null) {
                                editFrame.getDocument().setReadOnly(!(inputFile.canWrite()) || fse.readOnly);
                            }
                        }
                        else {
                            editFrame = openNewEditFrameHidden(inputFile);
                            ep = createEP(editFrame);
                        }
                        frames.addElement(ep);
                        Tracer.This.println("ADDING EP");
                        // "." is a placeholder title; setTitle on the next line replaces it with
                        // the file name.
                        cardPanel.addTab(".", ep);
                        editFrame.setTitle();
                    }
                }
                show(editFrame);
                return editFrame;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            bug = true;
        }
        if (bug) {
            Confirm.UnModalMsg(EditApp.App.getMainWindow(), "Can't open", new String[] {"Unable to open File " + file.getAbsolutePath()});
        }
        Tracer.This.println("FRAMELIST SIZE:" + frames.size());
        Tracer.This.println("REUSELIST SIZE:" + toReuse.size());
        return null;
    }

    /**
     * Strips trailing "/." and separator endings before loading: "/a/b/." becomes "/a/b/", whose
     * File form is "/a/b", and the loop ends. The file is reported as opening before load. A
     * missing FileSetupEntry only logs a marker and leaves read-only as load set it. The frame is
     * not added to any tab here.
     */
    public EditFrame openNewEditFrameHidden(File file) {

        String fiString = file.getAbsolutePath();
        while (fiString.endsWith(File.separator + ".") || fiString.endsWith(File.separator)) {
            file = new File(fiString.substring(0, fiString.length() - 1));
            fiString = file.getAbsolutePath();
        }
        notifyFileOpening(file);
        EditFrame editFrame = new EditFrame();
        editFrame.init();
        editFrame.setInitOffsets(0, 0);
        editFrame.load(file);
        EditApp.App.retrieveCursor(editFrame.getDocument());
        FileSetupEntry fse = EditApp.App.getOptionsFor(file.getAbsolutePath());
        if (fse == null) {
            NCApplication.Pln("!!!!!!!!!!!!!!!!!!FileSetupEntry not found");
        } else {
            editFrame.getDocument().setReadOnly(!(file.canWrite()) || fse.readOnly);
        }
        // Resets the horizontal scroller to 0 and syncs the panel's component values after
        // loading.
        editFrame.editPanel.sph.setSelection(0);
        editFrame.editPanel.checkComponentValues();
        editFrame.editPanel.spv.page(false);
        editFrame.editPanel.spv.page(true);
        return editFrame;
    }

    /**
     * Null when nothing is selected or the selected tab is not an EP, such as an AJ document.
     */
    public EditFrame getCurrentEditFrame() {
        if (cardPanel.getSelectedComponent() instanceof EP) {
            return ((EP) cardPanel.getSelectedComponent()).ef;
        }
        return null;
    }

    void notifyFileClosed(File f) {
        EditApp.App.notifyFileClosed(f);
    }

    void notifyFileOpening(File f) {
        EditApp.App.notifyFileOpening(f);
    }

    /**
     * Moves forward and wraps around: with 3 tabs and index 2 selected, index 0 is next. A non-EP
     * tab is simply selected. onlyOpen is not used, and nothing happens when no tab is selected.
     */
    public void showNextEditor(boolean onlyOpen) {
        int i = cardPanel.getSelectedIndex();
        if (i >= 0) {
            i = (i + 1) % cardPanel.getTabCount();
            if (cardPanel.getComponentAt(i) instanceof EP) {
                show(((EP) cardPanel.getComponentAt(i)).ef);
            } else {
                cardPanel.setSelectedIndex(i);
            }
        }
    }

    /**
     * Walks recentList from lastPrevIndex. With onlyOpen, files that are not open are skipped. The
     * first eligible file is opened, and lastPrev and lastBackPress are recorded so the resulting
     * addRecent keeps the sequence going. When the list runs out, nothing happens and the index
     * stays past the end until addRecent resets it.
     */
    public void showPrevEditor(boolean onlyOpen) {
        while (recentList.size() > lastPrevIndex) {
            EditFrame ef = getEditFrameIfPresent((File) recentList.elementAt(lastPrevIndex));
            if ((onlyOpen && ef != null) || (!onlyOpen)) {
                lastPrev = (File) recentList.elementAt(lastPrevIndex);
                this.openNewEditFrame((File) recentList.elementAt(lastPrevIndex));
                lastPrevIndex++;
                lastBackPress = System.currentTimeMillis();
                return;
            }
            lastPrevIndex++;
        }
    }

    /**
     * Same action as the popup's Close item.
     */
    public void dismissBtn_actionPerformed(ActionEvent event) {
        if (getCurrentEditFrame() != null) {
            getCurrentEditFrame().close(false);
        }
    }


    /**
     * arranges trees, help agent, output and editors in nested split panes according to the mode.
     * @param helpAgent either the help area or the java files agent panel.
     * @return the top level split pane.
     */
    public JComponent layoutSplitPanes(JComponent trees, JComponent helpAgent, JComponent output, JComponent editors) {

        // Remembers the four areas for the toggle methods and builds three fresh split panes each
        // time it is called.
        this.output = output;
        this.editors = editors;
        this.trees = trees;
        this.agent = helpAgent;
        topLevelSplit = new JSplitPane();
        EditApp.AdjustSplitPane(topLevelSplit);
        // Vertical stays in effect only for modes 3 and 4, which do not override it.
        topLevelSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        bottomSplit = new JSplitPane();
        EditApp.AdjustSplitPane(bottomSplit);
        bottomSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        topSplit = new JSplitPane();
        EditApp.AdjustSplitPane(topSplit);
        topSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        // Mode 1: trees over help on the left, editors over output on the right. Mode 2: editors
        // over output on the left, trees over help on the right. Mode 3: trees beside editors
        // above help beside output. Mode 4: editors beside trees above output beside help. Mode 5:
        // trees left, editors beside help above output on the right. Mode 6: mode 5 mirrored with
        // trees on the right. Any other mode leaves the panes empty.
        switch (mode) {
            case 1:
                topLevelSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                topLevelSplit.setLeftComponent(topSplit);
                topLevelSplit.setRightComponent(bottomSplit);
                topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                topSplit.setTopComponent(trees);
                topSplit.setBottomComponent(helpAgent);
                bottomSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                bottomSplit.setTopComponent(editors);
                bottomSplit.setBottomComponent(output);
                break;

            case 2:
                topLevelSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                topLevelSplit.setLeftComponent(topSplit);
                topLevelSplit.setRightComponent(bottomSplit);
                bottomSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                bottomSplit.setTopComponent(trees);
                bottomSplit.setBottomComponent(helpAgent);
                topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                topSplit.setTopComponent(editors);
                topSplit.setBottomComponent(output);
                break;

            case 3:
                topLevelSplit.setTopComponent(topSplit);
                topLevelSplit.setBottomComponent(bottomSplit);
                topSplit.setLeftComponent(trees);
                topSplit.setRightComponent(editors);
                bottomSplit.setLeftComponent(helpAgent);
                bottomSplit.setRightComponent(output);
                break;

            case 4:
                topLevelSplit.setTopComponent(topSplit);
                topLevelSplit.setBottomComponent(bottomSplit);
                topSplit.setLeftComponent(editors);
                topSplit.setRightComponent(trees);
                bottomSplit.setLeftComponent(output);
                bottomSplit.setRightComponent(helpAgent);
                break;

            case 5:
                topLevelSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                topLevelSplit.setLeftComponent(trees);
                topLevelSplit.setRightComponent(topSplit);
                topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                topSplit.setTopComponent(bottomSplit);
                topSplit.setBottomComponent(output);
                bottomSplit.setLeftComponent(editors);
                bottomSplit.setRightComponent(helpAgent);
                break;

            case 6:
                topLevelSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                topLevelSplit.setLeftComponent(topSplit);
                topLevelSplit.setRightComponent(trees);

                topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
                topSplit.setTopComponent(bottomSplit);
                topSplit.setBottomComponent(output);

                bottomSplit.setRightComponent(helpAgent);
                bottomSplit.setLeftComponent(editors);
                break;

        }

        return topLevelSplit;
    }

    /**
     * Progress methods drive the single shared status-bar progress bar.
     */
    public void setProgressMaximum(int value)
    {
        EditFrame.Status().getProgress().setMaximum(value);
    }
    public void setProgressValue(int value)
    {
        EditFrame.Status().getProgress().setValue(value);
    }
    public void setProgressString(String s)
    {
        EditFrame.Status().getProgress().setString(s);
    }

    /**
     * Does nothing until layoutSplitPanes has stored the output area.
     */
    public void toggleCompilePanel() {
        if (output != null) {
            Tracer.This.println(output.size());
            boolean show = !isCompilePanelVisible();
            showCompilePanel(show);
        }
    }

    /**
     * Here show actually means hidden: output thinner than 10 px in either direction. In modes 3
     * and 4, output is hidden when fewer than 200 px remain below the top-level divider; a 900 px
     * frame with the divider at 750 leaves 150, so it is hidden. The negation is returned.
     */
    boolean isCompilePanelVisible() {
        boolean show = output.getHeight() < 10 || output.getWidth() < 10;
        if (mode == 4 || mode == 3) {
            show = getFrame().getHeight() - topLevelSplit.getDividerLocation() < 200;
        }
        Tracer.This.println("ISCOMPILEPANELVISIBLE:" + (!show));
        return !show;
    }

    /**
     * Returns early if output is already in the requested state. Output sits in bottomSplit for
     * mode 1, in topSplit for modes 2, 5 and 6, and in topLevelSplit for modes 3 and 4. Showing
     * restores the last divider location, or uses two thirds of cardPanel's height if none is
     * known (600 px gives 400). Hiding pushes the divider to the far end.
     */
    public void showCompilePanel(boolean b) {

        boolean show = !isCompilePanelVisible();
        if (show != b) {
            return;
        }
        switch (mode) {
            case 1:
                if (b) {
                    if (bottomSplit.getLastDividerLocation() <= 0) {
                        bottomSplit.setDividerLocation(2 * cardPanel.getHeight() / 3);
                    } else {
                        bottomSplit.setDividerLocation(bottomSplit.getLastDividerLocation());
                    }
                } else {
                    bottomSplit.setDividerLocation(1.0);
                }
                break;
            case 5:
            case 2:
            case 6:
                if (b) {
                    if (topSplit.getLastDividerLocation() <= 0) {
                        topSplit.setDividerLocation(2 * cardPanel.getHeight() / 3);
                    } else {
                        topSplit.setDividerLocation(topSplit.getLastDividerLocation());
                    }
                } else {
                    topSplit.setDividerLocation(1.0);
                }
                break;
            case 4:
            case 3:
                if (b) {
                    if (topLevelSplit.getLastDividerLocation() <= 0) {
                        topLevelSplit.setDividerLocation(2 * cardPanel.getHeight() / 3);
                    } else {
                        topLevelSplit.setDividerLocation(topLevelSplit.getLastDividerLocation());
                    }
                } else {
                    topLevelSplit.setDividerLocation(1.0);
                }
                break;
        }
    }

    /**
     * Does nothing until layoutSplitPanes has stored the tree area.
     */
    public void toggleTreePanel() {
        if (trees != null) {
            showTreePanel(!isTreeShowing());
        }
    }

    /**
     * Trees sit left of topLevelSplit in modes 1 and 5 and left of topSplit in mode 3, and count
     * as showing when the divider is past 100 px. In modes 2, 6 and 4 they sit on the right, and
     * count as showing if the divider is negative or more than 100 px from the pane width; width
     * 1200 with the divider at 1150 counts as hidden. Unknown modes report false.
     */
    public boolean isTreeShowing() {
        switch (mode) {
            case 1:
            case 5:
                return topLevelSplit.getDividerLocation() > 100;
            case 2:
            case 6:
                return (topLevelSplit.getDividerLocation() < 0) ||
                        Math.abs(topLevelSplit.getDividerLocation() - topLevelSplit.getWidth()) > 100;
            case 3:
                return topSplit.getDividerLocation() > 100;
            case 4:
                return (topSplit.getDividerLocation() < 0) ||
                        Math.abs(topSplit.getDividerLocation() - topSplit.getWidth()) > 100;
        }
        return false;
    }

    /**
     * Left-side trees are restored to the last divider location or collapsed at 0.0. Right-side
     * trees are restored, and if still not showing the divider is placed 350 px from the right
     * edge (width 1200 gives 850); hiding moves it to 1.0.
     */
    public void showTreePanel(boolean b) {
        switch (mode) {
            case 1:
                if (b) {
                    topLevelSplit.setDividerLocation(topLevelSplit.getLastDividerLocation());
                } else {
                    topLevelSplit.setDividerLocation(0.0);
                }
                break;
            case 2:
                if (b) {
                    topLevelSplit.setDividerLocation(topLevelSplit.getLastDividerLocation());
                    if (!isTreeShowing()) {
                        topLevelSplit.setDividerLocation(topLevelSplit.getWidth() - 350);
                    }
                } else {
                    topLevelSplit.setDividerLocation(1.0);
                }
                break;

            case 3:
                if (b) {
                    topSplit.setDividerLocation(topSplit.getLastDividerLocation());
                } else {
                    topSplit.setDividerLocation(0.0);
                }
                break;
            case 4:
                if (b) {
                    topSplit.setDividerLocation(topSplit.getLastDividerLocation());
                    if (!isTreeShowing()) {
                        topSplit.setDividerLocation(topSplit.getWidth() - 350);
                    }
                } else {
                    topSplit.setDividerLocation(1.0);
                }
                break;

            case 5:
                if (b) {
                    topLevelSplit.setDividerLocation(topLevelSplit.getLastDividerLocation());
                } else {
                    topLevelSplit.setDividerLocation(0.0);
                }
                break;
            case 6:
                if (b) {
                    topLevelSplit.setDividerLocation(topLevelSplit.getLastDividerLocation());
                    if (!isTreeShowing()) {
                        topLevelSplit.setDividerLocation(topLevelSplit.getWidth() - 350);
                    }
                } else {
                    topLevelSplit.setDividerLocation(1.0);
                }
                break;
        }
    }

    /**
     * isAgentShowing is true when the agent measures under 10 px, so passing it straight through
     * shows a collapsed agent and hides a visible one.
     */
    public void toggleHelpAgent() {
        if (agent != null) {
            showHelpAgent(isAgentShowing());
        }
    }

    boolean isAgentShowing() {
        return agent.getHeight() < 10 || agent.getWidth() < 10;
    }

    /**
     * Mode 1 moves topSplit, whose bottom holds the agent, to at least 300 px or its last
     * location. Modes 2, 4, 5 and 6 use bottomSplit, keeping the divider at least 300 px short of
     * the far edge: width 1000 and last location 500 give max(700, 500) = 700. Mode 3 places the
     * left-hand agent of bottomSplit and hides it at 0.0. In every branch, the divider is then set
     * to 300 whenever isAgentShowing reports false.
     */
    public void showHelpAgent(boolean b) {
        switch (mode) {
            case 1:
                if (b) {
                    topSplit.setDividerLocation(Math.max(300, topSplit.getLastDividerLocation()));
                    if (!isAgentShowing()) {
                        topSplit.setDividerLocation(300);
                    }

                } else {
                    topSplit.setDividerLocation(1.0);
                }
                break;
            case 5:
            case 2:
            case 4:
            case 6:
                if (b) {
                    // The agent sits on the right of bottomSplit here (at the bottom in mode 2),
                    // and the divider is kept no closer than 300 px to that far edge.
                    bottomSplit.setDividerLocation(Math.max((mode == 2 ? bottomSplit.getHeight() : bottomSplit.getWidth()) - 300, bottomSplit.getLastDividerLocation()));
                    if (!isAgentShowing()) {
                        bottomSplit.setDividerLocation(300);
                    }
                } else {
                    bottomSplit.setDividerLocation(1.0);
                }
                break;
            case 3:
                if (b) {
                    bottomSplit.setDividerLocation(Math.max(300, bottomSplit.getLastDividerLocation()));
                    if (!isAgentShowing()) {
                        bottomSplit.setDividerLocation(300);
                    }
                } else {
                    bottomSplit.setDividerLocation(0.0);
                }
                break;
        }
    }


    /**
     * Both global property hooks are empty; this host stores everything through storeProperty.
     */
    public void storeGlobalProperty(PropWriter pw) throws IOException {

    }

    public void loadGlobalProperty(PropWriter pw) throws IOException {

    }


    /**
     * Writes the topLevel, top and bottom divider ints, then recentList, then the main window
     * bounds; loadProperty reads in exactly this order, so both must change together.
     */
    public void storeProperty(PropWriter pw) throws IOException {

        ObjectOutputStream out = new ObjectOutputStream(pw.createStream("CardHost"));

        out.writeInt(topLevelSplit.getDividerLocation());
        out.writeInt(topSplit.getDividerLocation());
        out.writeInt(bottomSplit.getDividerLocation());
        out.writeObject(recentList);
        out.writeObject(EditApp.App.getMainWindow().getBounds());
        out.close();
    }

    /**
     * Negative stored dividers are clamped to 0. An unreadable recent list falls back to an empty
     * one, and unreadable bounds leave the window as it is. A window shorter than 400 px is reset
     * to the screen origin with 150 px taken off each size, so 1920x1080 gives 1770x930.
     */
    public void loadProperty(PropWriter pw) throws IOException {
        ObjectInputStream in = new ObjectInputStream(pw.getStream("CardHost"));

        topLevelSplit.setDividerLocation(Math.max(0, in.readInt()));
        topSplit.setDividerLocation(Math.max(0, in.readInt()));
        bottomSplit.setDividerLocation(Math.max(0, in.readInt()));
        getFrame().repaint();

        try {
            recentList = (Vector) in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            recentList = new Vector();
        }
        try {
            Rectangle r = (Rectangle) in.readObject();
            EditApp.App.getMainWindow().setBounds(r);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (EditApp.App.getMainWindow().getBounds().height < 400) {
            Rectangle screen = JWidgetsUtil.GetScreenBounds();
            EditApp.App.getMainWindow().setBounds(screen.x, screen.y, screen.width - 150, screen.height - 150);
        }

    }

    /**
     * do nothing here.
     */
    public void notifyInitComplete() {
        // no-op
    }

    /**
     * The tab gets doc's title and component; getCurrentEditFrame returns null while such a tab is
     * selected.
     */
    public void addAJDoc(IAJDocument doc)
    {
        ajDocs.add(doc);
        cardPanel.addTab(doc.getTitle(), doc.getComponent());
    }
    /**
     * Removes the tab by component rather than by index.
     */
    public void remAJDoc(IAJDocument doc)
    {
        ajDocs.remove(doc);
        cardPanel.remove(doc.getComponent());
    }
    /**
     * Iterator over the live list, so adding or removing documents during iteration breaks it.
     */
    public Iterator getAJDocs() {
        return ajDocs.iterator();
    }

    /** do nothing here */
    public void notifyTopComponentAdded() {
        // no-op
    }
    /** do nothing here */
    public void notifyViewSwitch(String name) {
        // no-op
    }



}
