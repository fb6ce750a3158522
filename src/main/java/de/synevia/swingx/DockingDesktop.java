/*
 * Hosts a docking layout in a BorderLayout panel: a tree of nested DockingContainers fills the
 * center, and a CollapsedPanelBar holding minimized panels sits at the south edge, optionally
 * docked into a superBar. createNewDockingContainer builds that tree two levels deep with
 * alternating orientation, so the root holds row containers and each row holds content panels.
 * Every wrapper added to the tree gets close and activation handlers through initDCWrapper, and a
 * three-slot ring tracks the primary and secondary selection. The layout can be saved to a compact
 * string and restored from it, with subclasses supplying the content through createFromSaveId.
 * Close, minimize, move and selection events reach registered DockingDesktopListeners, and init
 * has to run before the layout, selection or clear methods, since it creates subPanelStack and
 * centerDock.
 */
package de.synevia.swingx;

import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DockingDesktop extends JPanel {
    CollapsedPanelBar subPanelStack;

    // the CollapsedPanelBar at the bottom of the screen

    CollapsedPanelBar superBar;

    // optional CollapsedPanelBar into which subPanelStack is docked;
    // this may be null, whereas subPanelStack is always used.

    DockingContainer centerDock;

    /**
     * Static entry point for focus changes: from active it finds the enclosing desktop, titled
     * wrapper and container, and calls handleActivation only when all three are found, so a
     * component outside any desktop is ignored.
     */
    public static void SetWindowFocus(JComponent active) {
        DockingDesktop dt = DockingContainer.findDockingDesktop(active);
        if (dt != null) {
            DockingComponentWrapper dcWrapper = DockingContainer.findWindowedDockingWrapper(active);
            DockingContainer dContainer = DockingContainer.findDockingContainer(active);
            if (dcWrapper != null && dContainer != null) {
                dt.handleActivation(dContainer, dcWrapper);
            }
        }
    }

    public DockingDesktop() {
    }

    /**
     * Registered DockingDesktopListeners in registration order; addDockingDesktopListener keeps
     * the entries unique.
     */
    Vector listeners = new Vector(7);

    /**
     * Orientation handed to the root container by init and clear; changing it later only affects
     * the root built by the next clear.
     */
    boolean isVert = false;

    /**
     * Passed to setMaxComponents on every container built by createNewDockingContainer, so a
     * change only reaches containers created afterwards.
     */
    int defaultMaxComps = 0;

    /**
     * While true, paintAll and the repaint override below return without painting.
     */
    boolean ignoreRepaint = false;

    public void setIgnoreRepaint(boolean ignoreRepaint) {
        this.ignoreRepaint = ignoreRepaint;
    }

    public boolean getIgnoreRepaint() {
        return ignoreRepaint;
    }

    public void paintAll(Graphics graphics) {
        if (!ignoreRepaint) {
            super.paintAll(graphics);
        }
    }
    /**
     * Component.repaint() and its other overloads forward to this method, so the flag holds all of
     * them back; paint itself is not overridden.
     */
    public void repaint(long tm, int x, int y, int width, int height) {
        if (!ignoreRepaint) {
            super.repaint(tm,x,y,width,height);
        }
    }  
    /**
     * Default setup: builds the desktop with the fallback title and image, then swaps in the start
     * menu from createStartMenu and gives the bar an etched border.
     */
    public void init() {
        init(null, null, null);
        subPanelStack.setStartMenu(createStartMenu());
        subPanelStack.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Null arguments fall back to the overridable getStartButtonImage and getStartMenuTitle, and
     * the icon stays null if no image comes back. superBar is only used if setSuperBar ran before
     * this call.
     */
    public void init(JPopupMenu menu, String startButtonTitle, Icon icon) {
        setLayout(new BorderLayout());
        if (icon == null) {
            Image im = getStartButtonImage();
            if (im != null) {
                icon = new ImageIcon(im);
            }
        }
        if (startButtonTitle == null) {
            startButtonTitle = getStartMenuTitle();
        }
        // The bar has to exist before the root is built, because each DockingContainer made in
        // createNewDockingContainer receives subPanelStack in its constructor.
        subPanelStack = new CollapsedPanelBar(menu, startButtonTitle, icon);

        // A null parent makes createNewDockingContainer return a root that already holds one row
        // container with one empty panel.
        centerDock = (DockingContainer) createNewDockingContainer(null, new DockingComponentInfo[]{null}, isVert, 0, true);
        if (superBar != null) {
            add("South", superBar.addDockedComponent(subPanelStack, DockingComponentInfo.CollBar("Task Bar")));
        } else {
            add("South", subPanelStack);
        }
        add("Center", centerDock);

        // Bar events are routed to the panel's own container, which is laid out again, hidden or
        // shown, before the desktop listeners hear of it.
        subPanelStack.addCollapedPanelBarListener(new CollapsedPanelBarListener() {
            public void componentMinimized(DockingComponentWrapper wrapper) {
                panelHasBeenMinimized(DockingContainer.findDockingContainer(wrapper), wrapper);
            }

            public void componentDeMinimized(DockingComponentWrapper wrapper) {
                panelHasBeenDeMinimized(DockingContainer.findDockingContainer(wrapper), wrapper);
            }
        });
    }

    public DockingContainer getCenterDock() {
        return centerDock;
    }

    /**
     * Only used by init, so it must be called before init to take effect.
     */
    public void setSuperBar(CollapsedPanelBar cpBar) {
        superBar = cpBar;
    }

    public void setIsVert(boolean isVert) {
        this.isVert = isVert;
    }

    public boolean getIsVert() {
        return isVert;
    }

    /**
     * Tears down the whole layout: listeners get componentClosed for each titled wrapper, then the
     * root and the bar's contents are replaced by a fresh root holding one empty row and panel.
     */
    public void clear() {
        java.util.List l = findWindowedDockingWrappers();

        for (int i = 0; i < l.size(); i++) {
            DockingComponentWrapper dcWrapper = (DockingComponentWrapper) l.get(i);

            fireComponentClosed(dcWrapper);
        }
        remove(centerDock);
        subPanelStack.clear();
        centerDock = (DockingContainer) createNewDockingContainer(null, new DockingComponentInfo[]{null}, isVert, 0, true);
        add("Center", centerDock);
        repaint();
    }

    public CollapsedPanelBar getCollapsedPanelBar() {
        return subPanelStack;
    }

    /**
     * Rebuilds the layout from a string of the form W,H: followed by rows written -height, each
     * followed by panels written |width,saveId: or |mwidth,saveId: for a minimized panel. For
     * example 800,600:-300,|400,a:|400,b: gives one row 300 high holding panels a and b, each 400
     * wide. The returned list holds the deferred tasks that threw and is empty when every panel
     * was created.
     */
    public ArrayList setLayoutConfiguration(String config, Object userContext) {
        try {
            // Set for the whole rebuild and reset in the finally block, so a malformed string that
            // makes parseInt or substring throw still leaves the flag cleared.
            DockingContainer.disableLayoutRecalling = true;
            System.out.println("SETCONFIG:" + config);
            clear();
            DockingContainer currentVContainer = centerDock;
            DockingContainer currentHContainer = (DockingContainer) centerDock.getDockedComponent(0).getContentPanel();
            // After clear the first row and its first panel already exist, so the first '-' and
            // the first '|' of each row reuse them instead of adding new ones.
            boolean isFirstVEmptyPanel = true;
            boolean isFirstHEmptyPanel = true;
            // The window size sits before the first ':' and is split at the first ','.
            int sizeIdx = config.indexOf(":");
            int widthIdx = config.indexOf(",");
            Dimension winSize = new Dimension(Integer.parseInt(config.substring(0, widthIdx)), Integer.parseInt(config
                    .substring(widthIdx + 1, sizeIdx)));

            if ((getTopLevelAncestor() != null) && ((winSize.width > 0))) {
            }
            final ArrayList doThisStuffLater = new ArrayList(15);
            // Digits, ',' and ':' in the size prefix match no marker; after each marker i jumps to
            // that marker's terminator, so characters inside a save id are never read as markers.
            for (int i = 0; i < config.length(); i++) {
                if (config.charAt(i) == '-') {
                    final int numEndIdx = config.indexOf(',', i);
                    int saveIdEndIdx = config.indexOf(':', numEndIdx);
                    String saveId = saveIdEndIdx < 0 ? null : config.substring(numEndIdx + 1, saveIdEndIdx);

                    // The row height sits between '-' and the next ','; for -300, height is 300
                    // and i moves onto that comma.
                    String num = config.substring(i + 1, numEndIdx);
                    final int height = Integer.parseInt(num);
                    i = numEndIdx;
                    // Each later row adds an empty row to the root and takes the row at index 0 of
                    // centerDock as the container for the following panels, resetting the panel
                    // flag so that row's empty slot is reused first.
                    if (!isFirstVEmptyPanel) {
                        currentVContainer.addEmptyComponent();
                        currentHContainer = (DockingContainer) centerDock.getDockedComponent(0).getContentPanel();
                        isFirstHEmptyPanel = true;
                    }
                    final DockingComponentWrapper toResize = centerDock.getDockedComponent(0);
                    // Sizing is deferred; only the height comes from the string, while the width
                    // is a fixed 5.
                    doThisStuffLater.add(new Runnable() {
                        public void run() {
                            toResize.setSize(5, height);
                        }
                    });

                    isFirstVEmptyPanel = false;
                } else if (config.charAt(i) == '|') {
                    // An 'm' right after '|' marks a minimized panel; stepping past it lets the
                    // width and save id be parsed exactly as for a visible panel.
                    boolean minimized = false;
                    if (config.charAt(i + 1) == 'm') {
                        i++;
                        minimized = true;
                    }
                    final int numEndIdx = config.indexOf(',', i);
                    String num = config.substring(i + 1, numEndIdx);
                    // The save id runs from after the width's ',' to the next ':', so it may
                    // contain ',' but not ':'; i then moves onto that ':'.
                    final int saveIdEndIdx = config.indexOf(':', numEndIdx);
                    final String saveId = config.substring(numEndIdx + 1, saveIdEndIdx);
                    final int width = Integer.parseInt(num);
                    i = saveIdEndIdx;
                    // Every panel after the first in a row adds an empty slot to the current row
                    // and fills slot 0, in the same way rows are added above.
                    if (!isFirstHEmptyPanel) {
                        currentHContainer.addEmptyComponent();
                    }

                    final DockingComponentWrapper toResize = currentHContainer.getDockedComponent(0);
                    // Minimizing happens now, on the placeholder content, before the deferred task
                    // puts in the real component.
                    if (minimized) {
                        setMinimized(toResize.getContentPanel(), true);
                    }
                    final boolean finalMini = minimized;
                    // The task sizes the slot, asks createFromSaveId for content and installs it:
                    // a returned wrapper hands over its info and content panel, a plain component
                    // becomes the content directly, and null throws so the task stays in the
                    // returned list.
                    doThisStuffLater.add(new Runnable() {
                        public void run() {
                            toResize.setSize(width, 5);
                            toResize.getContentPanel();
                            JComponent comp = createFromSaveId(saveId, userContext, toResize.getInfo());
                            if (comp instanceof DockingComponentWrapper) {
                                DockingComponentWrapper dcWrapper = (DockingComponentWrapper) comp;
                                dcWrapper.getContentPanel();

                                toResize.setInfo(dcWrapper.getInfo());
                                toResize.setContentPanel(dcWrapper.getContentPanel(), subPanelStack);
                            } else if (comp != null) {
                                toResize.setContentPanel(comp, subPanelStack);
                            } else {
                                throw new RuntimeException("do this later");
                            }
                        }
                    });

                    isFirstHEmptyPanel = false;
                }
            }
            // Tasks run in reverse of their creation, so the last parsed panel is handled first; a
            // task is removed only after it succeeds, and a RuntimeException is printed to
            // Tracer.This while that task stays in the list.
            for (int i = doThisStuffLater.size() - 1; i >= 0; i--) {
                try {
                    ((Runnable) doThisStuffLater.get(i)).run();
                    doThisStuffLater.remove(i);
                } catch (RuntimeException ex) {
                    ex.printStackTrace(Tracer.This);
                }
            }
            this.invalidate();
            // The layout is printed back only inside a top-level ancestor, because
            // getLayoutConfiguration reads the window size from it.
            if (getTopLevelAncestor() != null) {
                System.out.println("GETCONFIG:" + getLayoutConfiguration(null));
            }
            return doThisStuffLater;
        } finally {
            DockingContainer.disableLayoutRecalling = false;
        }
    }

    /**
     * Hook for subclasses that turns a save id into content, given the info of the slot being
     * filled. The default returns null, so setLayoutConfiguration keeps that panel's task as
     * failed.
     */
    protected JComponent createFromSaveId(String saveId, Object userContext, DockingComponentInfo info) {
        return null;
    }

    /**
     * Writes the format read by setLayoutConfiguration. The top-level ancestor must be a Window.
     * Rows are visited from the highest index down and empty rows are left out; panels without a
     * save id are skipped and so are not restored, and a panel that is not visible gets the m
     * flag.
     */
    public String getLayoutConfiguration(Object userContext) {
        StringBuffer result = new StringBuffer(400);
        Dimension size = ((Window) getTopLevelAncestor()).getSize();
        result.append(size.width + "," + size.height + ":");

        for (int i = centerDock.getDockedComponentCount() - 1; i >= 0; i--) {
            DockingComponentWrapper component = centerDock.getDockedComponent(i);
            if (component.getContentPanel() instanceof IDockingContainer) {
                DockingContainer dContainer = (DockingContainer) component.getContentPanel();
                if (!dContainer.isEmpty()) {
                    result.append("-" + component.getHeight() + ",");
                    for (int ii = dContainer.getDockedComponentCount() - 1; ii >= 0; ii--) {
                        DockingComponentWrapper subComp = dContainer.getDockedComponent(ii);
                        // prepareForSave runs before getSaveId is read, so a subclass can assign
                        // or update the id here.
                        prepareForSave(subComp, userContext);

                        if (subComp.getSaveId() != null) {
                            if (subComp.isVisible()) {
                                result.append("|");
                            } else {
                                result.append("|m");
                            }
                            result.append(subComp.getWidth() + "," + subComp.getSaveId() + ":");
                        }
                    }
                }
            }
        }
        return result.toString();
    }

    protected void prepareForSave(DockingComponentWrapper dcWrapper, Object userContext) {
        // do nothing here.
    }

    /**
     * Keeps only the wrappers under centerDock that show a title bar. Containers made by
     * createNewDockingContainer hide theirs, so only content panels remain; closePanel resets the
     * desktop once this list is empty.
     */
    public java.util.List findWindowedDockingWrappers() {
        Vector result = new Vector();

        JWidgetsUtil.AllComponents(result, centerDock);

        // Walking backwards means a removal never shifts an entry that has not been checked yet.
        for (int i = result.size() - 1; i >= 0; i--) {
            if (!(result.get(i) instanceof DockingComponentWrapper)) {
                result.remove(i);
            } else {
                DockingComponentWrapper dcWrapper = (DockingComponentWrapper) result.get(i);
                if (!dcWrapper.getInfo().getShowTitleBar()) {
                    result.remove(i);
                }
            }
        }

        return result;
    }

    protected String getStartMenuTitle() {
        return "Demo";
    }

    protected Image getStartButtonImage() {
        return NCApplication.GetImage("/de/synevia/swingx/images/startdefault.gif");
    }

    /**
     * Builds a popup whose left inset equals the width of the image from getMenuImage; paint draws
     * that image at the bottom of the strip and frames the strip in black. The image is fetched
     * once and shared by both overrides.
     */
    public JPopupMenu createStartMenu() {
        JMenu men = new JMenu("Test");
        men.add(new JMenuItem("One"));
        men.add(new JMenuItem("Two"));
        men.add(new JMenuItem("Three"));

        men.add(new JMenuItem("One"));
        men.add(new JMenuItem("Two"));
        men.add(new JMenuItem("Three"));

        men.add(new JMenuItem("One"));
        men.add(new JMenuItem("Two"));
        men.add(new JMenuItem("Three"));

        final Image im = getMenuImage();

        JPopupMenu popMenu = new JPopupMenu() {
            public Insets getInsets() {
                return new Insets(2, im.getWidth(this), 2, 2);
            }

            public void paint(Graphics g) {
                super.paint(g);

                int imh = im.getHeight(this);
                g.drawImage(im, 0, getHeight() - imh, this);
                g.setColor(Color.black);
                g.drawRect(0, 0, im.getWidth(this) - 1, getHeight() - 1);
            }
        };

        popMenu.add(men);
        popMenu.add("Eins");
        popMenu.add("Zwei");
        popMenu.add("Drei");
        popMenu.add("Eins");
        popMenu.add("Zwei");
        popMenu.add("Drei");
        return popMenu;
    }

    protected Image getMenuImage() {
        return NCApplication.GetImage("/de/synevia/swingx/images/menudef.gif");
    }

    /**
     * Duplicates are rejected through Vector.contains, which compares with equals.
     */
    public void addDockingDesktopListener(DockingDesktopListener li) {
        if (!listeners.contains(li)) {
            listeners.add(li);
        }
    }

    public void removeDockingDesktopListener(DockingDesktopListener li) {
        listeners.remove(li);
    }

    /**
     * Each fire method calls the listeners in registration order on the caller's thread.
     */
    public void fireComponentAdded(DockingComponentWrapper dcWrapper) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DockingDesktopListener) listeners.get(i)).componentCreated(dcWrapper);
        }
    }

    protected void fireSelectionChanged(DockingComponentWrapper dcOldWrapperPrimary, DockingComponentWrapper dcOldWrapperSecondary) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DockingDesktopListener) listeners.get(i)).selectionChanged(dcOldWrapperPrimary, dcOldWrapperSecondary);
        }
    }

    protected void fireComponentClosed(DockingComponentWrapper dcWrapper) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DockingDesktopListener) listeners.get(i)).componentClosed(dcWrapper);
        }
    }

    protected void fireComponentMinimized(DockingComponentWrapper dcWrapper) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DockingDesktopListener) listeners.get(i)).componentMinimized(dcWrapper);
        }
    }

    protected void fireComponentDeMinimized(DockingComponentWrapper dcWrapper) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DockingDesktopListener) listeners.get(i)).componentDeMinimized(dcWrapper);
        }
    }

    /**
     * Builds one level of the container tree. At depth 0 and 1 it returns a DockingContainer and
     * writes an untitled, non-hideable split-bar info to resultInfo[0]; at depth 2 and deeper it
     * returns the component from createEmptyPanel. Each nested level flips horiz, so the root and
     * its rows split in opposite directions. With a null parent the container gets one child built
     * one level deeper; otherwise createInitial decides whether it starts with an empty panel.
     */
    final JComponent createNewDockingContainer(final IDockingContainer parent, final DockingComponentInfo[] resultInfo,
            final boolean horiz, final int depth, boolean createInitial) {
        JComponent emptyPanel;
        // A one-element array lets the anonymous subclass refer to its own instance, whose
        // reference exists only after the constructor returns.
        final DockingContainer[] newDockingContainer = {null};

        if (depth < 2) {
            resultInfo[0] = new DockingComponentInfo("");
            resultInfo[0].setShowTitleBar(false);
            resultInfo[0].setCanHide(false);
            resultInfo[0].setButtonType(DockingComponentInfo.BUTTON_TYPE_SPLITBAR);
            newDockingContainer[0] = new DockingContainer(subPanelStack, horiz) {
                public JComponent createNewComponent(DockingComponentInfo[] resultInfo) {
                    return createNewDockingContainer(newDockingContainer[0], resultInfo, !horiz, depth + 1, true);
                }

                protected void wrapperAdded(DockingComponentWrapper dcWrapper) {
                    initDCWrapper(newDockingContainer[0], dcWrapper);
                }

                // Only the root wraps: it returns a depth-1 container created without an initial
                // panel, while deeper containers return null.
                public DockingContainer createAutoWrapDockingContainer(DockingComponentWrapper sp) {
                    if (depth == 0) {
                        DockingContainer dContainer = (DockingContainer) createNewDockingContainer(newDockingContainer[0],
                                new DockingComponentInfo[]{null}, !horiz, depth + 1, false);
                        return dContainer;
                    } else {
                        return null;
                    }
                }
            };
            newDockingContainer[0].setMaxComponents(defaultMaxComps);
            newDockingContainer[0].addDockingContainerListener(new DockingContainerListener() {
                public void componentRemovedToOtherContainer(IDockingContainer oldCont, DockingComponentWrapper dcWrapper) {
                    panelHasMovedFromContainer(oldCont, dcWrapper);
                }

                public void componentDroppedFromOtherContainer(DockingComponentWrapper dcWrapper) {
                    panelHasDroppedFromOtherContainer(newDockingContainer[0], dcWrapper);
                }
            });

            if (parent == null) {
                // Arguments are evaluated left to right, so the recursive call overwrites
                // resultInfo[0] with the child's own split-bar info before addComponent reads it.
                newDockingContainer[0].addComponent(createNewDockingContainer(newDockingContainer[0], resultInfo, !horiz, depth + 1, true),
                        resultInfo[0], !horiz);
                return newDockingContainer[0];
            }

            if (createInitial) {
                DockingComponentInfo[] emptyInfo = {null};
                emptyPanel = createEmptyPanel(emptyInfo);
                if (depth == 0) {
                    emptyInfo[0].setTitle(null);
                }
                newDockingContainer[0].addComponent(emptyPanel, emptyInfo[0], !horiz);
            }
            return newDockingContainer[0];
        }
        emptyPanel = createEmptyPanel(resultInfo);
        return emptyPanel;
    }

    /**
     * Accepts a wrapper or its content; both resolve to the content component, which is what
     * subPanelStack collapses or reopens. Nothing happens when no wrapper is found.
     */
    public void setMinimized(JComponent contentComponent, boolean min) {
        DockingComponentWrapper dcWrapper = null;
        if (contentComponent instanceof DockingComponentWrapper) {
            dcWrapper = (DockingComponentWrapper) contentComponent;
            contentComponent = dcWrapper.getContentPanel();
        } else {
            dcWrapper = DockingContainer.findDockingWrapper(contentComponent);
        }

        if (dcWrapper != null) {
            if (min) {
                subPanelStack.collapseComponent(contentComponent);
            } else {
                subPanelStack.openComponent(contentComponent);
            }
        }
    }

    /**
     * Only titled wrappers get handlers: the close button calls closePanel and pressing the title
     * calls handleActivation, both with the container that was passed in when the wrapper was
     * added.
     */
    protected void initDCWrapper(final IDockingContainer parent, final DockingComponentWrapper dcWrapper) {
        if (dcWrapper.getTitleBar() != null) {
            dcWrapper.getTitleBar().getCloseBtn().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    closePanel(parent, dcWrapper);
                }
            });
            dcWrapper.getTitleBar().addTitleMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent mouseevent) {
                    handleActivation(parent, dcWrapper);

                }

            });
        }

    }

    protected final int selHistoryLen = 3;

    /**
     * Ring of recent activations. selHistoryPointer is the next slot to write; the primary
     * selection is one slot before it and the secondary two before. With the pointer at 1, primary
     * is slot 0 and secondary slot 2.
     */
    protected DockingComponentWrapper[] lastSelection = new DockingComponentWrapper[selHistoryLen];

    protected int selHistoryPointer = 0;

    public DockingComponentWrapper getPrimarySelection() {
        // Adding selHistoryLen before the modulo keeps the index non-negative when the pointer is
        // 0: (0 + 3 - 1) % 3 = 2.
        return lastSelection[(selHistoryPointer + selHistoryLen - 1) % selHistoryLen];
    }

    public DockingComponentWrapper getSecondarySelection() {
        return lastSelection[(selHistoryPointer + selHistoryLen - 2) % selHistoryLen];
    }

    protected void setPrimarySelection(DockingComponentWrapper dcWrapper) {
        lastSelection[(selHistoryPointer + selHistoryLen - 1) % selHistoryLen] = dcWrapper;
    }

    protected void setSecondarySelection(DockingComponentWrapper dcWrapper) {
        lastSelection[(selHistoryPointer + selHistoryLen - 2) % selHistoryLen] = dcWrapper;
    }

    /**
     * The receiving container records its layout again once a panel has been dropped into it.
     */
    protected void panelHasDroppedFromOtherContainer(IDockingContainer dockingParent, DockingComponentWrapper dcWrapper) {
        if (dockingParent instanceof DockingContainer) {
            ((DockingContainer) dockingParent).recallCurrentLayout();
        }
    }

    /**
     * After a panel leaves, its old container records its layout again, and once nothing in it is
     * visible it is hidden and its docking parent is laid out again.
     */
    protected void panelHasMovedFromContainer(IDockingContainer dockingParent, DockingComponentWrapper dcWrapper) {
        IDockingContainer parent = dockingParent;

        if (dockingParent instanceof DockingContainer) {
            ((DockingContainer) dockingParent).recallCurrentLayout();
        }

        if (!parent.isAnyComponentVisible()) {
            ((JComponent) parent).setVisible(false);
            IDockingContainer idcContainer = parent.getDockingParent();
            if (idcContainer != null) {
                ((JComponent) idcContainer).invalidate();
                ((JComponent) idcContainer).validate();
                ((JComponent) idcContainer).repaint();
            }
        }
    }

    /**
     * Same hiding as for a panel moving away, followed by componentMinimized to the listeners.
     */
    protected void panelHasBeenMinimized(IDockingContainer dockingParent, DockingComponentWrapper dcWrapper) {
        IDockingContainer parent = dockingParent;

        if (dockingParent instanceof DockingContainer) {
            ((DockingContainer) dockingParent).recallCurrentLayout();
        }

        if (!parent.isAnyComponentVisible()) {
            ((JComponent) parent).setVisible(false);
            IDockingContainer idcContainer = parent.getDockingParent();
            if (idcContainer != null) {
                ((JComponent) idcContainer).invalidate();
                ((JComponent) idcContainer).validate();
                ((JComponent) idcContainer).repaint();
            }
        }

        fireComponentMinimized(dcWrapper);
    }

    /**
     * Reverse of minimizing: the container is shown again once anything in it is visible, then
     * listeners get componentDeMinimized.
     */
    protected void panelHasBeenDeMinimized(IDockingContainer dockingParent, DockingComponentWrapper dcWrapper) {
        IDockingContainer parent = dockingParent;

        if (dockingParent instanceof DockingContainer) {
            ((DockingContainer) dockingParent).recallCurrentLayout();
        }

        if (parent.isAnyComponentVisible()) {
            ((JComponent) parent).setVisible(true);
            IDockingContainer idcContainer = parent.getDockingParent();
            if (idcContainer != null) {
                ((JComponent) idcContainer).invalidate();
                ((JComponent) idcContainer).validate();
                ((JComponent) idcContainer).repaint();
            }
        }

        fireComponentDeMinimized(dcWrapper);
    }

    /**
     * Makes dcWrapper the primary selection unless it already is or has no title bar. The old
     * primary turns secondary and the old secondary inactive, and listeners receive the previous
     * primary and secondary.
     */
    public void handleActivation(IDockingContainer parent, DockingComponentWrapper dcWrapper) {
        if (dcWrapper != getPrimarySelection()) {
            if (dcWrapper.getTitleBar() == null) {
                return;
            }
            DockingComponentWrapper oldPrimary = getPrimarySelection();
            DockingComponentWrapper oldSecondary = getSecondarySelection();
            // activation states: 0 = no focus, 1 = primary focus, 2 = last focus
            if (getPrimarySelection() != null) {
                getPrimarySelection().getTitleBar().setActivationState(DockingWindowTitleBar.STATE_ACTIVE_SECONDARY);
            }
            if (getSecondarySelection() != null) {
                getSecondarySelection().getTitleBar().setActivationState(DockingWindowTitleBar.STATE_INACTIVE);
            }
            // Writing at the pointer and then advancing makes this slot the one
            // getPrimarySelection reads, and the previous primary becomes the secondary.
            lastSelection[selHistoryPointer] = dcWrapper;
            selHistoryPointer = (selHistoryPointer + 1) % selHistoryLen;
            dcWrapper.getTitleBar().setActivationState(DockingWindowTitleBar.STATE_ACTIVE_PRIMARY);
            fireSelectionChanged(oldPrimary, oldSecondary);
        }
    }

    /**
     * The wrapper leaves its container first, and an emptied container is removed from its docking
     * parent; then the selection is purged and listeners are told. If no titled wrapper remains,
     * the desktop is reset to a fresh root before the old container records its layout.
     */
    protected void closePanel(IDockingContainer parent, DockingComponentWrapper dcWrapper) {
        parent.removeDockingComponent(dcWrapper);
        ((JComponent) parent).invalidate();
        ((JComponent) parent).validate();
        ((JComponent) parent).repaint();
        if (parent.isEmpty()) {
            IDockingContainer idcContainer = parent.getDockingParent();
            if (idcContainer != null) {
                idcContainer.removeDockingComponent((JComponent) parent);
                invalidate();
                validate();
                repaint();
            }
        }
        removeFromSelection(dcWrapper);
        fireComponentClosed(dcWrapper);
        if (findWindowedDockingWrappers().size() == 0) {
            clear();
            invalidate();
            validate();
            repaint();
        }
        if (parent instanceof DockingContainer) {
            ((DockingContainer) parent).recallCurrentLayout();
        }
    }
    /**
     * Nulls every ring slot holding dw without moving the pointer, so primary or secondary may
     * read null afterwards.
     */
    void removeFromSelection(DockingComponentWrapper dw) {
        for (int i = 0; i < lastSelection.length; i++) {
            if (lastSelection[i] == dw) {
                lastSelection[i] = null;
            }
        }
    }
    int titleCount = 0;

    /**
     * Default placeholder: a label, with an info titled Empty Panel written to resultInfo[0];
     * subclasses can supply their own.
     */
    protected JComponent createEmptyPanel(DockingComponentInfo[] resultInfo) {
        resultInfo[0] = new DockingComponentInfo("Empty Panel");
        return new JLabel("[Empty]");
    }

    /**
     * The saved layout is applied after pack, so the desktop already has a Window ancestor when
     * the layout is printed back.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame();
        DockingDesktop dt = new DockingDesktop();
        dt.init();
        jf.getContentPane().add(dt);
        jf.pack();
        dt
                .setLayoutConfiguration(
                        "1369,1121:-209,|749,de.exchange.eurex.trading.component.fastorderentry.FastOrderEntryScreen:"
                                + "|612,de.exchange.eurex.trading.component.quoteentry.QuoteEntryScreen:-391,|653,de.exchange.eurex.trading.component.marketoverview.MarketOverviewScreen:"
                                + "|708,de.exchange.eurex.trading.component.ownorderoverview.OwnOrderOverviewScreen:-439,|851,de.exchange.eurex.trading.component.onlinetimeandsalessheet.OnlineTimeAndSalesSheetScreen:|510,de.exchange.eurex.common.component.docking.EurexDockingEmptyPanel:",
                        null);
        jf.show();
    }
}
