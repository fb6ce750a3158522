/*
 * Keeps an ordered list of mounted directories and archives, each a FileSetupEntry with flags for
 * scanning, read-only, class scanning, visibility and change checking. The tree list shows copies
 * of the applied list in dirs, and the checkboxes are bound to the selected copy through readFrom
 * and writeTo. Applying adopts the list's objects as dirs, compares the old and new lists to find
 * entries that newly need scanning, notifies the application and rebuilds the upper-cased path map
 * that getOptionsFor searches. initGui also registers five directory context-menu services that
 * toggle classpath, source-path, parse and derive-from-parent settings. Settings persist as a
 * count followed by that many serialized entries.
 */
package de.synevia.anyj;

import DalbeRen.DirIterator;
import DalbeRen.JArray;
import DalbeRen.JIterationFunc;
import DalbeRen.JUnsafeTable;

import BriteZo.VFile;

import Jxe.DocumentStream;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.KeyFilter;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.INCService;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.SourceBase;
import editapp.ToolActionSetup;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;

import alvatix.FileSetupEntry;
import alvatix.JEBasicService;

import synevia.tools.PropWriter;

import plugins.JavacPlugin;

public class AJWSpaceOptions extends NCPanel
{
    PropertyFileSel fileTxt;
    NCButton removeBtn, cancelBtn, applyBtn, addBtn, sortBtn;
    JLabel            dirLabel;
    NCCheckBox        readOnlyChk, scanChk, visibleChk, scanClassChk, checkChk;
    NCButton          downBtn;
    NCButton          upBtn;
    NCTreeBean        listPanel;
    /**
     * Applied entries. The list panel holds copies of these, so edits made in the panel reach dirs
     * only when writeDirs runs during an apply.
     */
    Vector            dirs = new Vector();
    /**
     * Entry whose settings the checkboxes show. It is written back from the checkboxes before the
     * selection changes, and set to null after an add or remove so no checkbox state is written
     * into the wrong entry.
     */
    public FileSetupEntry currSel = null;
    /**
     * Set to the most recently constructed instance.
     */
    public static AJWSpaceOptions This;
    /**
     * Flipped on every sort, so consecutive sorts alternate between the string order and its
     * inverse.
     */
    boolean direction;

    public AJWSpaceOptions()
    {
        // This is assigned before initGui runs.
        This = this;
        initGui();
    }

    public void initGui()
    {
        // Runs before init, which uses the widget fields.
        new AJWSpaceOptionsGUI().createGui(this);

        init();
        removeBtn.setMnemonic('R');
        addBtn.setMnemonic('A');
        applyBtn.setMnemonic('O');
        cancelBtn.setMnemonic('C');

        INCService ser = null;

        // Offered for directories and .jar files. The check mark shows whether the absolute path
        // is already on the compile classpath, compared case-insensitively by upper-casing both
        // sides.
        ser = new JEBasicService("DirProperties", "Add to ClassPath", 1)
        {
            public boolean canProcess(Object selection, Object selector)
            {
                if ((selection instanceof File)
                    && (((File) selection).isDirectory()
                        || ((File) selection).getName().endsWith(".jar")))
                {
                    String selString =
                        ((File) selection).getAbsolutePath();
                    String cp =
                        JavacPlugin.This().getClasspath().toUpperCase();
                    Vector v = NCFileUtilities.GetPathAsVector(cp);
                    setChecked(
                        v.contains(selString.toUpperCase()));
                    return true;
                }
                return false;
            }

            public boolean isCheckable()
            {
                return true;
            }

            public boolean getShowInList()
            {
                return true;
            }

            // Toggles membership. The path is removed when it is checked and appended when it is
            // not.
            public void doProcess(Object selection, Object selector)
            {
                String cp = JavacPlugin.This().getClasspath();
                String selString =
                    ((File) selection).getAbsolutePath();

                if (isChecked())
                {
                    // The split classpath is kept twice, once in its original case and once
                    // upper-cased. The index is found in the upper-cased list and removed from the
                    // original list, so the remaining entries keep their spelling. Example: with
                    // entries [C:\Lib, D:\x] and selection c:\lib, index 0 matches and [D:\x] is
                    // left.
                    Vector v = NCFileUtilities.GetPathAsVector(cp);
                    Vector v1 = NCFileUtilities.GetPathAsVector(cp.toUpperCase());
                    int idx = v1.indexOf(selString.toUpperCase());

                    if (idx >= 0)
                    {
                        v.remove(idx);
                    }

                    String s = NCFileUtilities.GetVectorAsPath(v);
                    EditApp.App.setCompileClasspath(s);
                    setChecked(false);
                }
                else
                {
                    EditApp.App.addToCompileClasspath(
                        ((File) selection).getAbsolutePath());
                    setChecked(true);
                }
            }
        };
        EditApp.ServReg.addService(ser);

        // Offered only for directories covered by some entry. If the covering entry already checks
        // for changes but belongs to a parent rather than this directory, the service is not
        // offered. Otherwise the check mark mirrors checkForChanges.
        ser = new JEBasicService("DirProperties", "Add to SourcePath [Compile on Build]", 1)
        {
            public boolean canProcess(Object selection, Object selector)
            {
                if ((selection instanceof File)
                    && ((File) selection).isDirectory())
                {
                    String dir =
                        ((File) selection).getAbsolutePath();
                    FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                    if (fse == null)
                    {
                        return false;
                    }
                    if (fse.checkForChanges
                        && !fse.path.equals(((File) selection).getAbsolutePath()))
                    {
                        return false;
                    }
                    setChecked(fse.checkForChanges);
                    return true;
                }
                return false;
            }

            public boolean isCheckable()
            {
                return true;
            }

            public boolean getShowInList()
            {
                return true;
            }

            public void doProcess(Object selection, Object selector)
            {
                addToSourcePathServiceUtility(this, selection, false);
            }
        };
        EditApp.ServReg.addService(ser);

        // Same coverage rules as the compile-on-build service. The check mark shows change
        // checking and scanning both turned on.
        ser = new JEBasicService("DirProperties", "Add to SourcePath and Parse", 1)
        {
            public boolean canProcess(Object selection, Object selector)
            {
                if ((selection instanceof File)
                    && ((File) selection).isDirectory())
                {
                    String dir =
                        ((File) selection).getAbsolutePath();
                    FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                    if (fse == null)
                    {
                        return false;
                    }
                    if (fse.checkForChanges
                        && !fse.path.equals(((File) selection).getAbsolutePath()))
                    {
                        return false;
                    }
                    setChecked(
                        fse.checkForChanges
                        && fse.doScan);
                    return true;
                }
                return false;
            }

            public boolean isCheckable()
            {
                return true;
            }

            public boolean getShowInList()
            {
                return true;
            }

            public void doProcess(Object selection, Object selector)
            {
                addToSourcePathServiceUtility(this, selection, true);
            }
        };
        EditApp.ServReg.addService(ser);

        // Offered for directories and jars covered by an entry. It is checked when that entry
        // scans.
        ser = new JEBasicService("DirProperties", "Parse for Completion", 1)
        {
            public boolean canProcess(Object selection, Object selector)
            {
                if ((selection instanceof File)
                    && (((File) selection).isDirectory()
                        || ((File) selection).getName().endsWith(".jar")))
                {
                    String dir =
                        ((File) selection).getAbsolutePath();
                    FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                    if (fse == null)
                    {
                        return false;
                    }
                    setChecked(fse.doScan());
                    return true;
                }
                return false;
            }

            public boolean isCheckable()
            {
                return true;
            }

            public boolean getShowInList()
            {
                return true;
            }

            public void doProcess(Object selection, Object selector)
            {
                String dir = ((File) selection).getAbsolutePath();
                FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                if (fse == null)
                {
                    return;
                }
                // The directory has its own entry, so the toggle goes through the list UI: select
                // the entry, flip the scan checkbox, then apply. The entry is fetched again
                // afterwards because apply replaces dirs with the list panel's objects.
                if (fse.path.equals(dir))
                {
                    int i = listPanel.findStringIgnoreCase(fse.path);

                    if (i >= 0)
                    {
                        listPanel.setSelectionIndex(i);
                        listPanel.notifyTargets();
                        scanChk.setSelected(!scanChk.isSelected());
                    }
                    actionApply(null, null);
                    fse = AJWSpaceOptions.this.getOptionsFor(dir);
                }
                else
                {
                    // The directory is only covered by a parent, so an invisible copy of the
                    // parent's entry with the scan flag flipped is added for this exact path and
                    // applied at once.
                    fse = fse.createCopy();
                    fse.doScan = !fse.doScan();
                    fse.path = dir;
                    fse.isVisible = false;
                    addFileSetupEntry(fse, false, true);
                }
                setChecked(fse.doScan());
            }
        };
        EditApp.ServReg.addService(ser);

        // Offered only for a directory that has its own entry and that entry is not visible, such
        // as the ones the services above add. Removing it lets the parent's entry cover the
        // directory again.
        ser = new JEBasicService("DirProperties", "Derive from parent", 1)
        {
            public boolean canProcess(Object selection, Object selector)
            {
                if ((selection instanceof File)
                    && ((File) selection).isDirectory())
                {
                    String dir = ((File) selection).getAbsolutePath();
                    FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                    if (fse == null)
                    {
                        return false;
                    }
                    return fse.path.equals(dir)
                        && !fse.isVisible;
                }
                return false;
            }

            public boolean getShowInList()
            {
                return true;
            }

            public void doProcess(Object selection, Object selector)
            {
                // subDirs is false, so only the entry whose path equals the directory is removed.
                remFileSetupEntry(
                    ((File) selection).getAbsolutePath(),
                    false);
            }
        };
        EditApp.ServReg.addService(ser);
        actionListSel(null, null);
    }

    /**
     * Shared by both source-path services and run as a queued widget job. The new flag value is
     * the inverse of the service's current check state, and alsoParse sets doScan to the same
     * value.
     */
    void addToSourcePathServiceUtility(
        final JEBasicService serv,
        final Object selection,
        final boolean alsoParse)
    {
        JWidgetsUtil.AddJob(new Runnable()
            {
                public void run()
                {
                    String dir = ((File) selection).getAbsolutePath();
                    FileSetupEntry fse = AJWSpaceOptions.this.getOptionsFor(dir);

                    if (fse == null)
                    {
                        return;
                    }
                    // When change checking is being turned on (checkForChanges is false), the
                    // interactive source-root check runs first and a true result, meaning abort,
                    // stops the change. Turning the flag off skips the check.
                    if (fse.checkForChanges || !checkDirIsSourceRootInteractive(dir))
                    {
                        if (fse.path.equals(dir))
                        {
                            int i =
                                listPanel.findStringIgnoreCase(fse.path);

                            if (i >= 0)
                            {
                                // Selecting and notifying makes this entry currSel, so the writeTo
                                // inside apply copies the checkboxes set below into it.
                                listPanel.setSelectionIndex(i);
                                listPanel.notifyTargets();
                                checkChk.setSelected(!serv.isChecked());
                                if (alsoParse)
                                {
                                    scanChk.setSelected(!serv.isChecked());
                                }
                            }
                            actionApply(null, null);
                            fse = AJWSpaceOptions.this.getOptionsFor(dir);
                        }
                        else
                        {
                            // Only a parent covers the directory, so an invisible copy of the
                            // parent's entry is added for the exact path with the new flags and
                            // applied immediately.
                            fse = fse.createCopy();
                            if (alsoParse)
                            {
                                fse.doScan = !serv.isChecked();
                            }
                            fse.checkForChanges = !serv.isChecked();
                            fse.path = dir;
                            fse.isVisible = false;
                            addFileSetupEntry(fse, false, true);
                        }
                        if (alsoParse)
                        {
                            serv.setChecked(
                                fse.checkForChanges
                                    && fse.doScan);
                        }
                        else
                        {
                            serv.setChecked(fse.checkForChanges);
                        }
                    }
                }
            });
    }

    public Image getImageForBuilder(String imageName, String packageAsPath)
    {
        // packageAsPath is not used. The image is looked up under images/ relative to this class.
        return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
    }

    /** Returns the value of applyed. */
    public boolean isApplied()
    {
        // setApplyEnabled(false) runs after every apply and cancel, so a disabled Apply button
        // means there are no pending edits.
        return !applyBtn.isEnabled();
    }

    public void init()
    {
        fileTxt.setText("");
        // Targets are bound by method-name strings, so these names must match the action methods
        // declared below.
        upBtn.addTarget(this, "actionUp");
        downBtn.addTarget(this, "actionDown");
        sortBtn.addTarget(this, "actionSort");
        removeBtn.addTarget(this, "actionRemoveDir");
        // Delete removes the selected entry, and Insert opens the directory chooser.
        listPanel.addKeyListener(new KeyFilter(KeyEvent.VK_DELETE, this, "actionRemoveDir"));
        listPanel.addKeyListener(new KeyFilter(KeyEvent.VK_INSERT, this, "actionChooseDirAndAdd"));
        applyBtn.addTarget(this, "actionApply");
        cancelBtn.addTarget(this, "actionCancel");
        listPanel.addTarget(this, "actionListSel");
        setApplyEnabled(false);
        setBackground(JWColor.For("background"));
        scanChk.addTarget(this, "actionChkChanged");
        readOnlyChk.addTarget(this, "actionChkChanged");
        scanClassChk.addTarget(this, "actionChkChanged");
        visibleChk.addTarget(this, "actionChkChanged");
        checkChk.addTarget(this, "actionChkChanged");
        listPanel.setPopUpGetter(EditApp.ServReg);
        listPanel.clear();
        removeBtn.setEnabled(false);
        setName("hidworkspace_options");
        freeMem();
        actionListSel(null, null);
    }

    public String getPossiblePackageFor(File dir, File toExclude)
    {
        return getPossiblePackageFor(dir, toExclude, true);
    }

    /**
     * Derives a package name for a directory in three tiers. First it uses the path relative to a
     * change-checked entry, then the package declaration of a .java file inside the directory,
     * then the path relative to a visible entry. Returns null for non-directories and an empty
     * string when nothing matches.
     */
    public String getPossiblePackageFor(File dir, File toExclude, boolean onlyScanable)
    {
        if (!dir.isDirectory())
        {
            return null;
        }
        String result = "";

        try
        {
            Vector v = getDependencyCheckedDirs();

            for (int i = 0; i < v.size(); i++)
            {
                String compdir = (String) v.get(i);

                // The prefix must end at a path boundary: equal length, a root ending in a
                // separator, or a separator right after the prefix. This keeps /src/foobar from
                // matching root /src.
                if (dir.getAbsolutePath().startsWith(compdir)
                    && (dir.getAbsolutePath().length() == compdir.length()
                        || compdir.endsWith(File.separator)
                        || dir.getAbsolutePath().startsWith(File.separator, compdir.length())))
                {
                    // Example: root /p/src and dir /p/src/com/x give com/x, which is trimmed of
                    // separators and becomes com.x.
                    String pack =
                        dir.getAbsolutePath().substring(compdir.length());
                    while (pack.startsWith(
                        File.separator) && pack.length() > 0)
                        pack = pack.substring(1);
                    while (pack.endsWith(
                        File.separator) && pack.length() > 0)
                        pack = pack.substring(0, pack.length() - 1);
                    pack =
                        pack.replace(File.separatorChar, '.');
                    return pack;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace(Tracer.This);
        }
        String[] s = dir.list();

        if (s != null && s.length > 1)
        {
            for (int n = 0; n < s.length; n++)
            {
                if (s[n].endsWith(".java") && !(new File(dir, s[n])).equals(toExclude))
                {
                    String pack =
                        DocumentStream.ScanPackage(new File(dir.getAbsolutePath()
                                + File.separator + s[n]));
                    return pack;
                }
            }
        }
        // Upper-cased so the prefix test ignores case. The substring below cuts the original-case
        // path at entry.path's length, which is the same length in either case.
        String dirname = dir.getAbsolutePath().toUpperCase();
        int n = 0;

        while (n < dirs.size())
        {
            FileSetupEntry entry = (FileSetupEntry) dirs.elementAt(n);

            // On the first pass only scanning entries count. When onlyScanable is false, any
            // visible entry counts.
            if (entry.isVisible
                && (entry.doScan() || !onlyScanable))
            {
                if (dirname.startsWith(entry.path.toUpperCase())
                    && (dirname.length() == entry.path.length()
                        || entry.path.endsWith(File.separator)
                        || dirname.startsWith(File.separator, entry.path.length())))
                {
                    String pack =
                        dir.getAbsolutePath().substring(entry.path.length());
                    while (pack.length() > 0 && pack.startsWith(File.separator))
                    {
                        pack = pack.substring(1);
                    }
                    while (pack.length() > 0 && pack.endsWith(File.separator))
                    {
                        pack = pack.substring(0, pack.length() - 1);
                    }
                    // Doubled separators are collapsed, and a leading source. or src. segment is
                    // dropped. Example: entry /p and dir /p/src/com/x give src.com.x, which
                    // becomes com.x.
                    pack =
                        VFile.StripDoubleSeps(
                            pack,
                            File.separatorChar).toString();
                    pack =
                        pack.replace(File.separatorChar, '.');
                    if (pack.startsWith("source."))
                    {
                        pack = pack.substring("source.".length());
                    }
                    if (pack.startsWith("src."))
                    {
                        pack = pack.substring("src.".length());
                    }
                    return pack;
                }
            }
            n++;
        }
        // Nothing matched among scanning entries, so the search is retried once against all
        // visible entries before giving up with an empty string.
        if (onlyScanable)
        {
            return getPossiblePackageFor(dir, toExclude, false);
        }
        else
        {
            return "";
        }
    }

    void setApplyEnabled(boolean b)
    {
        // Apply and Cancel are always enabled or disabled together. Enabling also makes Apply the
        // root pane's default button when the panel has a root pane.
        applyBtn.setEnabled(b);
        cancelBtn.setEnabled(b);
        if (b && getRootPane() != null) { getRootPane().setDefaultButton(applyBtn); }
    }

    public Object actionToolSetup(Object arg, Object sen)
    {
        ToolActionSetup.EditTools((java.awt.Window) getFrame());
        return null;
    }

    public Object actionSort(Object arg, Object sen)
    {
        // Selection is cleared before the panel's list is reordered and repainted. The new order
        // reaches dirs only when the list is next written back by an apply.
        listPanel.setSelectionIndex(-1);
        Vector v = listPanel.getList();

        if (this.direction)
        {
            JArray.QuickSort(new JArray(v), JArray.StringSortFunc());
        }
        else
        {
            JArray.QuickSort(new JArray(v), JArray.StringSortFuncInverse());
        }
        direction = !direction;
        listPanel.repaint();
        return null;
    }

    public Object actionUp(Object arg, Object sen)
    {
        if (listPanel.getSelectedObject() != null)
        {
            // Loads the selected entry into the checkboxes before moving it, then marks the edit
            // as pending.
            readFrom((FileSetupEntry)listPanel.getSelectedObject());
            listPanel.moveSelUp();
            setApplyEnabled(true);
        }
        return null;
    }

    public Object actionDown(Object arg, Object sen)
    {
        if (listPanel.getSelectedObject() != null)
        {
            readFrom((FileSetupEntry)listPanel.getSelectedObject());
            listPanel.moveSelDown();
            setApplyEnabled(true);
        }
        return null;
    }

    /**
     * Replaces dirs with newDirs, skipping any entry whose path is already in the table, so the
     * first entry for a path wins. It then reloads the list and applies without rescanning.
     */
    public void setAndClearProjectDirs(Vector newDirs)
    {
        JUnsafeTable alreadyIn = new JUnsafeTable(31);

        dirs = new Vector(newDirs.size() + 4);
        for (int n = 0; n < newDirs.size(); n++)
        {
            if (alreadyIn.get(((FileSetupEntry)newDirs.elementAt(n)).path) == null)
            {
                dirs.addElement(newDirs.elementAt(n));
                alreadyIn.put(((FileSetupEntry)newDirs.elementAt(n)).path, Boolean.TRUE);
            }
        }
        readDirs();
        applyDirChanges(false);
    }

    /**
     * The panel always receives copies, so checkbox and order edits never touch dirs until
     * writeDirs runs.
     */
    public void readDirs()
    {
        Vector v = new Vector(dirs.size());
        for (int n = 0; n < dirs.size(); n++)
        {
            v.addElement(((FileSetupEntry)dirs.elementAt(n)).createCopy());
        }
        listPanel.setList(v, 0.0, -1);
    }

    /**
     * Adopts the panel's objects as dirs, then gives the panel fresh copies so dirs and the panel
     * never share entries.
     */
    void writeDirs()
    {
        dirs = listPanel.getList();
        readDirs();
    }

    void addCurrentDir()
    {
        // The typed path gets its OS capitalisation and loses trailing separators while more than
        // three characters remain, so a drive root such as C:\ keeps its separator. The entry is
        // added with the interactive mount dialog and left pending for Apply.
        String sel = fileTxt.getText().trim();

        sel = VFile.GetOSCapitalization(sel);

        while (sel.length() > 3 && sel.endsWith(File.separator))
        {
            sel = sel.substring(0, sel.length() - 1);
        }
        fileTxt.setText(sel);
        FileSetupEntry entry = new FileSetupEntry();

        entry.path = sel;
        addFileSetupEntry(entry, true, false);
        setApplyEnabled(true);
        listPanel.binder().notifyTargets(listPanel);

        selectOptionsFor(entry.path);
    }

    public Object actionChooseDirAndAdd(Object a, Object s)
    {
        String currentSel = fileTxt.getText().trim();

        // Deselecting first runs actionListSel, which commits the checkboxes to the previously
        // selected entry and clears currSel before anything new is chosen.
        listPanel.setSelectionIndex(-1);
        listPanel.notifyTargets();
        // The chooser also accepts .zip and .jar files.
        File sel =
            AJDirSelector.SelectDirModal((java.awt.Window) this.getFrame(), null, "Please select a Directory", null, currentSel, ".zip;.jar");
        if (sel != null)
        {
            fileTxt.setText(sel.getAbsolutePath());
            addCurrentDir();
        }
        return null;
    }

    public Object actionChkChanged(Object a, Object s)
    {
        // A checkbox change only counts as a pending edit while an entry is selected.
        if (listPanel.getSelectionIndex() >= 0)
        {
            listPanel.repaint();
            setApplyEnabled(true);
        }
        return null;
    }

    public Object actionListSel(Object a, Object s)
    {
        // The checkboxes are written into the entry being left before they are reloaded from the
        // new selection.
        if (currSel != null)
        {
            writeTo(currSel);
        }
        currSel = (FileSetupEntry)listPanel.getSelectedItem();
        if (currSel != null)
        {
            dirLabel.setText(currSel.path);
        }
        else
        {
            dirLabel.setText("");
        }
        NCCheckBox[] checks =
            new NCCheckBox[] { scanChk, readOnlyChk, scanClassChk, visibleChk, checkChk };

        if (currSel != null)
        {
            readFrom(currSel);
            int i = listPanel.getSelectionIndex();

            // Up is enabled unless the entry is first, and Down is enabled unless it is last.
            upBtn.setEnabled(i > 0);
            downBtn.setEnabled(i < listPanel.listSize() - 1);
            writeTo(currSel);
            for (int n = 0; n < checks.length; n++)
            {
                checks[n].setEnabled(true);
            }
            // For archives, class scanning is forced on and change checking forced off, and the
            // read-only, class-scan and change-check boxes are disabled.
            if (currSel.path.endsWith(
                ".jar") || currSel.path.endsWith(".zip"))
            {
                readOnlyChk.setEnabled(false);
                scanClassChk.setEnabled(false);
                scanClassChk.setSelected(true);
                checkChk.setSelected(false);
                checkChk.setEnabled(false);
            }
            removeBtn.setEnabled(true);
        }
        else
        {
            upBtn.setEnabled(false);
            downBtn.setEnabled(false);
            for (int n = 0; n < checks.length; n++)
            {
                checks[n].setEnabled(false);
            }
            removeBtn.setEnabled(false);
        }
        return null;
    }

    public Object actionCancel(Object a, Object s)
    {
        // Pending list edits are discarded by reloading copies of dirs, and the entry matching the
        // current text field is selected again.
        readDirs();
        setApplyEnabled(false);
        selectOptionsFor(fileTxt.getText());
        actionListSel(null, null);
        return null;
    }

    public Object actionRemoveDir(Object a, Object s)
    {
        if (listPanel.getSelectedObject() != null)
        {
            // Removes only from the list panel. dirs changes on the next apply. The panel's new
            // selection, if any, is loaded into the checkboxes.
            listPanel.removeItemRepainting(listPanel.getSelectedItem());
            currSel = (FileSetupEntry)listPanel.getSelectedObject();
            if (currSel != null)
            {
                readFrom(currSel);
            }
            setApplyEnabled(true);
        }
        return null;
    }

    public boolean remFileSetupEntry(String dir, boolean subDirs)
    {
        // Applies pending edits first, then reloads the list so it is a copy of dirs in the same
        // order. The list index found below is therefore valid for dirs too. The search is
        // case-insensitive and finds either the exact path or, with subDirs, the first entry
        // starting with it.
        actionApply(null, null);
        readDirs();

        int i = -1;

        if (!subDirs)
        {
            i = listPanel.findStringIgnoreCase(dir);
        }
        else
        {
            i = listPanel.findStringIgnoreCaseStarting(dir, 0);
        }
        if (i >= 0)
        {
            // After removing, the list is reloaded and applied again, and the map is rebuilt.
            // Returns true only when an entry was found.
            dirs.removeElementAt(i);
            currSel = null;
            readDirs();
            actionApply(null, null);
            rebuildEntryMap();
            return true;
        }
        return false;
    }

    /**
     * Shows a non-modal wait window and runs a SourceRootChecker thread while the caller blocks.
     * Returns abort[0], which is true when the directory should not be mounted.
     */
    public boolean checkDirIsSourceRootInteractive(String path)
    {
        final Window conf =
            Confirm.UnModalMsg(
                EditApp.App.getMainWindow(),
                "Please Wait", new String[] { "Checking if directory is a valid SourceRoot ...      " },
                new String[0]);
        final Object lock = new Object();
        final boolean[] abort =
            new boolean[] { false };

        try
        {
            // The thread is started while lock is held and only notifies inside
            // synchronized(lock), so it cannot notify before wait has released the lock.
            synchronized (lock)
            {
                new SourceRootChecker(this, path, abort, conf, lock).start();
                lock.wait();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace(Tracer.This);
        }
        return abort[0];
    }

    public void addFileSetupEntry(FileSetupEntry entry, boolean check, boolean autoApply)
    {
        // All trailing separators are stripped, with no minimum length here.
        while (entry.path != null && entry.path.endsWith(File.separator))
        {
            entry.path = entry.path.substring(0, entry.path.length() - 1);
        }
        // With check set, a directory goes through the mount dialog. dir means no scanning, lib
        // means scanning only, and src means scanning plus change checking after a source-root
        // check that can cancel the add. A null answer also cancels.
        if (check && !entry.path.endsWith(".jar") && !entry.path.endsWith(".zip"))
        {
            String res = AJMountDirPanel.DoModal();

            Tracer.This.println("KULLE:1");
            if (res == null)
            {
                return;
            }
            entry.readOnly = false;
            entry.isVisible = true;
            if (res == null)
            {
                return;
            }
            if (res.equals("dir"))
            {
                entry.doScan = false;
                entry.scanClasses = false;
                entry.checkForChanges = false;
            }
            else if (res.equals("lib"))
            {
                entry.doScan = true;
                entry.scanClasses = false;
                entry.checkForChanges = false;
            }
            else if (res.equals("src"))
            {
                if (checkDirIsSourceRootInteractive(entry.path))
                {
                    return;
                }
                entry.doScan = true;
                entry.scanClasses = false;
                entry.checkForChanges = true;
            }
        }
        else if (check)
        {
            // An archive added with check set is scanned and visible without any dialog.
            entry.doScan = true;
            entry.isVisible = true;
        }
        listPanel.addItemRepainting(entry);
        // The new entry is selected, which makes actionListSel load it into the checkboxes.
        int i = listPanel.findStringIgnoreCase(entry.path);

        if (i >= 0)
        {
            listPanel.setSelectionIndex(i);
            listPanel.notifyTargets();
        }
        // With currSel null, the following apply or selection change does not write checkbox state
        // back into any entry.
        currSel = null;
        if (autoApply)
        {
            actionApply(null, null);
        }
        else
        {
            setApplyEnabled(true);
        }
        rebuildEntryMap();
    }

    /**
     * Lists scanning entries whose contents do not seem to be indexed yet. For an archive it tests
     * the archive itself. For a directory it tests only the first .class or .java file found,
     * depending on scanClasses. A directory with no such file is left out.
     */
    public Vector getUnscannedDirsFuzzy()
    {
        Vector v = dirs;
        Vector result = new Vector(7);

        for (int n = 0; n < v.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)v.elementAt(n);

            if (fse.doScan())
            {
                if (fse.path.endsWith(".jar") || fse.path.endsWith(".zip"))
                {
                    if ((SourceBase.This().definitionsInFile(fse.path).size() == 0))
                    {
                        result.addElement(
                            new ListItem(new File(fse.path)));
                    }
                }
                else
                {
                    if (fse.scanClasses)
                    {
                        File path = new File(fse.path);
                        File first = findFirstFileEnding(path, ".class");

                        if (first != null)
                        {
                            if (SourceBase.This().definitionsInFile(first.getAbsolutePath()).size() == 0)
                            {
                                result.addElement(new ListItem(path));
                            }
                        }
                    }
                    else
                    {
                        File path = new File(fse.path);
                        File first = findFirstFileEnding(path, ".java");

                        if (first != null)
                        {
                            if (SourceBase.This().definitionsInFile(first.getAbsolutePath()).size() == 0)
                            {
                                result.addElement(new ListItem(path));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public void readFrom(FileSetupEntry fse)
    {
        scanChk.setPressed(fse.doScan());
        // The visible checkbox is inverted: pressed means the entry is hidden.
        visibleChk.setPressed(!fse.isVisible);
        checkChk.setPressed(fse.checkForChanges);
        readOnlyChk.setPressed(fse.readOnly);
        fileTxt.setText(fse.path);
        scanClassChk.setPressed(fse.scanClasses);
    }

    /**
     * Copies every checkbox flag into the entry. The path is not written back; a different text
     * field only triggers a repaint.
     */
    public void writeTo(FileSetupEntry fse)
    {
        boolean notify = false;

        if (fse.doScan() != scanChk.isPressed())
        {
            notify = true;
        }
        fse.doScan = scanChk.isPressed();
        fse.readOnly = readOnlyChk.isPressed();
        fse.scanClasses = scanClassChk.isPressed();
        fse.isVisible = !visibleChk.isPressed();
        fse.checkForChanges = checkChk.isPressed();
        if (!fse.path.equals(fileTxt.getText()))
        {
            notify = true;
            listPanel.repaint();
        }
    }

    void notifyScanableSourceChanged()
    {
        getApplication().binderApplication().notifyTargets("ScanSourceChanged");
    }

    void notifyVisibleSourceChanged()
    {
        getApplication().binderApplication().notifyTargets("VisibleSourceChanged");
    }

    public Object actionOpenSourceIndexer(Object a, Object s)
    {
        ((EditApp)this.getApplication()).indexerFrame.show();
        return null;
    }

    /**
     * Returns the entries that need scanning: new paths that scan, and existing paths whose scan
     * flag went from off to on. Example: old {A not scanning} and new {A scanning, B scanning, C
     * not scanning} give [A, B]. Paths that disappeared are only traced.
     */
    Vector compareSettings(Vector old, Vector newDirs)
    {
        Hashtable ht = new Hashtable(31);
        Hashtable htNew = new Hashtable(31);
        Vector removed = new Vector(31);
        Vector added = new Vector(31);

        for (int n = 0; n < old.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)old.elementAt(n);

            ht.put(fse.path, fse);
        }
        for (int n = 0; n < newDirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)newDirs.elementAt(n);

            htNew.put(fse.path, fse);
            if (ht.get(fse.path) == null)
            {
                if (fse.doScan())
                {
                    added.addElement(fse);
                    Tracer.This.println(
                        "added * " + fse.path);
                }
            }
            else
            {
                if (fse.doScan()
                    && !((FileSetupEntry)ht.get(fse.path)).doScan())
                {
                    added.addElement(fse);
                }
            }
        }

        for (int n = 0; n < old.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)old.elementAt(n);

            if (htNew.get(fse.path) == null)
            {
                removed.addElement(fse);
                Tracer.This.println(
                    "removed * " + fse.path);
            }
        }
        return added;
    }

    /**
     * The filter passes only names with the suffix, and the callback stores the match and returns
     * true on it. Returns null when nothing matches.
     */
    public File findFirstFileEnding(File dir, final String endsWith)
    {
        final File[] jfile =
            new File[] { null };

        DirIterator.Iterate(
            dir,
            new JIterationFunc()
            {
                public boolean func(Object o)
                {
                    File f = (File)o;
                    String s = f.getAbsolutePath();

                    if (s.endsWith(endsWith))
                    {
                        jfile[0] = f;
                        return true;
                    }
                    return false;
                }
            },
            true,
            new FilenameFilter()
            {
                public boolean accept(
                    File dir,
                    String name)
                {
                    return name.endsWith(endsWith);
                }
            });
        return jfile[0];
    }

    public void checkNewEntriesSettings(FileSetupEntry fse)
    {
        // Archives are forced to scanning, read-only, no class scanning and no change checking.
        if (fse.path.endsWith(".jar") || fse.path.endsWith(".zip"))
        {
            fse.scanClasses = false;
            fse.doScan = true;
            fse.readOnly = true;
            fse.checkForChanges = false;
        }
        else
        {
            // For a directory, bit 1 records that a .java file was found and bit 2 that a .class
            // file was seen. The callback returns true on the first .java file.
            final int[] issrc =
                new int[] { 0 };
            final File[] jfile =
                new File[] { null };

            DirIterator.Iterate(
                new File(fse.path),
                new JIterationFunc()
                {
                    public boolean func(Object o)
                    {
                        File f = (File)o;
                        String s = f.getAbsolutePath();

                        if (s.endsWith(".java"))
                        {
                            issrc[0] |= 1;
                            return true;
                        }
                        else if ((issrc[0] & 2) == 0 && s.endsWith(".class"))
                        {
                            issrc[0] |= 2;
                        }
                        return false;
                    }
                },
                true,
                new FilenameFilter()
                {
                    public boolean accept(
                        File dir,
                        String name)
                    {
                        return true;
                    }
                });

            if ((issrc[0] & 1) == 1 && fse.scanClasses)
            {
            }
            if ((issrc[0] & 1) == 1 && !fse.doScan())
            {
            }
            if (issrc[0] == 2 && !fse.scanClasses)
            {
            }
            if (issrc[0] == 2 && !fse.doScan())
            {
            }
        }
    }

    /**
     * Each added entry has its settings normalised before its path is queued for asynchronous
     * scanning, which only happens when AutoScan is on.
     */
    public void processAdded(Vector added)
    {
        Vector newFiles = new Vector(added.size() + 4);

        for (int n = 0; n < added.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)added.elementAt(n);

            this.checkNewEntriesSettings(fse);
            newFiles.addElement(new ListItem(new File(fse.path)));
        }
        if (EditApp.AutoScan)
        {
            EditApp.App.scanAsynchronous(newFiles, true);
        }
    }

    public Object applyDirChanges(boolean rescan)
    {
        // dirs is snapshotted as copies before writeDirs replaces it, so compareSettings can
        // compare the state before and after the apply.
        Vector prevDirs = new Vector(dirs.size() + 5);

        for (int n = 0; n < dirs.size(); n++)
        {
            prevDirs.addElement(
                ((FileSetupEntry)dirs.elementAt(n)).createCopy());
        }
        if (currSel != null)
        {
            writeTo(currSel);
        }
        // The wait cursor is reset in finally, so a failure during the apply does not leave it
        // showing.
        this.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try
        {
            EditApp.currentProject.compileExtern = true;
            writeDirs();
            Vector added = compareSettings(prevDirs, dirs);

            notifyScanableSourceChanged();
            notifyVisibleSourceChanged();
            // The filtered index is cleared and the entry map rebuilt before the rebuildIndex
            // notification goes out.
            SourceBase.This().filteredIndex = null;
            rebuildEntryMap();
            EditApp.App.binderApplication().notifyTargets("rebuildIndex");
            if (rescan && EditApp.AutoScan)
            {
                processAdded(added);
            }
        }
        finally
        {
            this.getFrame().setCursor(Cursor.getDefaultCursor());
        }
        // Ends with no edits pending and reselects the entry named in the text field.
        setApplyEnabled(false);
        listPanel.setSelectedString(fileTxt.getText());
        return null;
    }

    public Object actionApply(Object a, Object s)
    {
        Vector prevDirs = new Vector(dirs.size() + 5);

        if (a != null || s != null)
        {
            for (int n = 0; n < dirs.size(); n++)
            {
                prevDirs.addElement(
                    ((FileSetupEntry)dirs.elementAt(n)).createCopy());
            }
        }
        // Every apply through this method rescans newly scanning entries.
        applyDirChanges(true);
        actionListSel(null, null);
        return null;
    }

    /**
     * Maps each upper-cased entry path to its entry in dirs. It must be rebuilt whenever dirs
     * changes, or getOptionsFor returns entries that are no longer applied.
     */
    JUnsafeTable entryMap = new JUnsafeTable(300);

    public String normalizeDir(String dir)
    {
        return dir = VFile.GetOSCapitalization(dir);
    }

    public void rebuildEntryMap()
    {
        entryMap.clear();
        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            // Each entry's path is normalised in place before it is keyed, so stored paths and
            // keys stay consistent.
            fse.path = normalizeDir(fse.path);
            entryMap.put(
                fse.path.toUpperCase(),
                dirs.elementAt(n));
        }
    }

    public void selectOptionsFor(String pathOrFile)
    {
        FileSetupEntry fse = getOptionsFor(pathOrFile);

        if (fse == null)
        {
            return;
        }
        listPanel.setSelectedString(fse.path);
        actionListSel(null, null);
    }

    /**
     * Finds the nearest covering entry by dropping the last separator-delimited segment until a
     * key matches. Example: C:\P\SRC\COM\X.JAVA tries that path, then C:\P\SRC\COM, then C:\P\SRC.
     * The loop stops once no separator remains, so a last segment such as C: is never looked up,
     * and null is returned.
     */
    public FileSetupEntry getOptionsFor(String pathOrFile)
    {
        String toSearch = pathOrFile.toUpperCase();
        FileSetupEntry result = null;
        int i = 0;

        while (toSearch.length() > 0
            && (i = toSearch.lastIndexOf(File.separator)) >= 0)
        {
            if ((result = (FileSetupEntry)entryMap.get(toSearch)) != null)
            {
                return result;
            }
            toSearch = toSearch.substring(0, i);
        }
        return result;
    }

    public Vector getAllDirs()
    {
        if (currSel != null)
        {
            writeTo(currSel);
        }
        // Paths come from the applied dirs, not from unapplied edits in the list panel.
        Vector res = new Vector(dirs.size());

        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            res.addElement(fse.path);
        }
        return res;
    }

    public Vector getVisibleDirs()
    {
        if (currSel != null)
        {
            writeTo(currSel);
        }
        Vector res = new Vector(dirs.size());

        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            if (fse.isVisible)
            {
                res.addElement(fse.path);
            }
        }
        return res;
    }

    public Vector getScanableFiles()
    { // currently brute force.
        // A set removes duplicates when scanning roots are nested.
        HashSet set = new HashSet(4000);
        Vector  baseDirs = getScanableDirs();

        for (int i = 0; i < baseDirs.size(); i++)
        {
            Vector v =
                DirIterator.DirContent(
                    new File((String)baseDirs.get(i)),
                    ".java");

            set.addAll(v);
        }
        Vector v = new Vector(set);

        for (int i = 0; i < v.size(); i++)
        {
            File javaFile = (File)v.get(i);
            FileSetupEntry fse =
                EditApp.App.getOptionsFor(javaFile.getAbsolutePath());

            // Files are dropped when EditApp.App.getOptionsFor reports no entry or a non-scanning
            // entry for them, or when their path ends with ")".
            if (fse == null
                || !fse.doScan()
                || javaFile.getAbsolutePath().endsWith(")"))
            {
                set.remove(javaFile);
            }
        }
        v = new Vector(set);
        return v;
    }

    public Vector getScanableDirs()
    {
        if (currSel != null)
        {
            writeTo(currSel);
        }
        Vector res = new Vector(dirs.size());

        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            if (fse.doScan())
            {
                res.addElement(fse.path);
            }
        }
        return res;
    }

    public Vector getDependencyCheckedDirs()
    {
        if (currSel != null)
        {
            writeTo(currSel);
        }
        Vector res = new Vector(dirs.size());

        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            if (fse.checkForChanges)
            {
                res.addElement(fse.path);
            }
        }
        return res;
    }

    public void loadProperty(PropWriter pw) throws Exception
    {
        // Reads a count, then that many entries. This must stay in step with the format
        // storeProperty writes.
        DataInputStream o = pw.getStream("FileSetupPanel");
        int cnt = o.readInt();

        dirs.removeAllElements();
        for (int n = 0; n < cnt; n++)
        {
            FileSetupEntry fse = FileSetupEntry.ReadFrom(o);

            // Paths get OS capitalisation and lose trailing separators while more than three
            // characters remain, the same as typed paths in addCurrentDir.
            fse.path = VFile.GetOSCapitalization(fse.path);

            while (fse.path.length() > 3 && fse.path.endsWith(File.separator))
            {
                fse.path = fse.path.substring(0, fse.path.length() - 1);
            }
            dirs.addElement(fse);
        }
        readDirs();
        notifyScanableSourceChanged();
        notifyVisibleSourceChanged();
        rebuildEntryMap();
        actionListSel(null, null);
    }

    public void storeProperty(PropWriter pw) throws Exception
    {
        // Writes the entry count followed by each entry in dirs order, which is the format
        // loadProperty expects.
        DataOutputStream o = pw.createStream("FileSetupPanel");

        if (currSel != null)
        {
            writeTo(currSel);
        }
        o.writeInt(dirs.size());
        for (int n = 0; n < dirs.size(); n++)
        {
            FileSetupEntry fse = (FileSetupEntry)dirs.elementAt(n);

            fse.writeTo(o);
        }
    }

    public void addBtn_actionPerformed(ActionEvent event)
    {
        // Queued as a widget job instead of running inside the action event.
        JWidgetsUtil.AddJob(new Runnable()
            {
                public void run()
                {
                    addCurrentDir();
                }
            });
    }
}
