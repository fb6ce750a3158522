package editapp;

import DalbeRen.JUnsafeTable;

import Jxe.CharAttr;
import Jxe.JXEOptions;

import de.synevia.anyj.AJEditOptions;
import de.synevia.anyj.AJHelpAgent;
import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.AJJDKOptions;
import de.synevia.anyj.AJKeymapOptions;
import de.synevia.anyj.AJLibsAndTools;
import de.synevia.anyj.AJServiceOptions;
import de.synevia.anyj.AJWSpaceOptions;
import de.synevia.anyj.ITabbedPaneDiag;
import de.synevia.anyj.TemplateOptions;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.IValue;
import de.synevia.anyj.jwidgets.JListPanel;
import de.synevia.anyj.jwidgets.JWColor;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCColorChooser;
import de.synevia.util.NCCollectionUtilities;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.Tracer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import alvatix.FileSetupEntry;
import alvatix.IJEPlugin;

import synevia.tools.PropWriter;

/**
 * The container for options configuration panels. Contains Panels of AJWSpaceOptions, AJIDEOptions, AJEditOptions and AJLibsAndTools. This
 * class does a lot of notifications on options changes as it is the most central container of options related panel.
 * @stereotype dialog
 * @stereotype show-frame
 * @help options/Editor
 * @help options/Configuration
 */

public class DlgOptions extends NCPanel {
    CharAttr bufStyles[]; // the buffer styles
    public AJWSpaceOptions fileSetup; // the file setup panel(AJWSpaceOptions)
    AJIDEOptions intelliOpt; // the intelliSense option panel
    AJEditOptions edit; // the edit options panel
    AJKeymapOptions keymapOptions; // the keymap panel
    AJServiceOptions servOpt; // service options
    JListPanel optionsTree; // the tree to select views
    NCPanel leftContainer = new NCPanel(); // each view (right side)

    AJLibsAndTools libs; // additional libraries and tools
    AJJDKOptions jdkLibs; // mostly system libraries
    TemplateOptions templateOpt;
    NCPanel helpAgentHolder;
    OptionsNode global;
    OptionsNode project;
    AJHelpAgent myAgent;

    /** Init the dialog. Initialize buffers to configure. */
    public void init() {
        super.init();
        setBackground(JWColor.For("background"));
        setLayout(new BorderLayout());
        JSplitPane split = new JSplitPane();
        EditApp.AdjustSplitPane(split);
        add("Center", split);

        // setup help agent
        myAgent = new AJHelpAgent();
        myAgent.initGui();

        myAgent.setMinimumSize(new Dimension(300, 100));
        add("East", myAgent);

        setFont(NCPanel.PanelFont);
        split.setLeftComponent(optionsTree = new JListPanel());
        split.setRightComponent(leftContainer);

        leftContainer.setLayout(new CardLayout());

        optionsTree.init();

        //make the selection know
        optionsTree.binder().addTarget(this, "actionOptionTreeSel");

        // build all the components. They shall not init their gui by themself !!
        edit = new AJEditOptions();
        edit.setName("hideditor");
        edit.initGui();
        fileSetup = new AJWSpaceOptions();
        fileSetup.setApplication(EditApp.App);
        intelliOpt = new AJIDEOptions();
        intelliOpt.initGui();
        EditApp.App.getPlugins(); // make sure they are initialized
        keymapOptions = new AJKeymapOptions();
        keymapOptions.setApplication(EditApp.App);
        keymapOptions.initGui();
        servOpt = new AJServiceOptions();
        servOpt.setApplication(EditApp.App);
        servOpt.initGui();

        // init options node template here
        templateOpt = new TemplateOptions();
        templateOpt.initGui();

        // A failure here is only printed and leaves libs null; the tree node for it then has no
        // panel and selecting it shows the empty card.
        try {
            libs = new AJLibsAndTools();
            libs.setName("hidToolOpt");
            libs.initGui();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // As with libs, a failure leaves jdkLibs null.
        try {
            jdkLibs = new AJJDKOptions();
            jdkLibs.setName("hidJDKOpt");
            jdkLibs.initGui();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        getApplication().binderApplication().addTarget(this, "actionApplication");

        // initialize dialogs and use them
        initOptionsTree();

        // show the empty selection
        setDlg("nosel", new JLabel("  no Selection"));
        optionsTree.expandAll();
        split.setDividerLocation(250);
    }

    public Hashtable getUserProperties()
    {
        return intelliOpt.userProps;
    }

    public Hashtable getMergedUserProperties()
    {
        // Local properties are copied second, so they win on shared keys: userProps {a=1, b=2} and
        // userLocalProps {b=3} give {a=1, b=3}.
        Hashtable result = new Hashtable(intelliOpt.userProps.size() + intelliOpt.userLocalProps.size());
        Iterator it = intelliOpt.userProps.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            result.put(key, intelliOpt.userProps.get(key));
        }

        it = intelliOpt.userLocalProps.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            result.put(key, intelliOpt.userLocalProps.get(key));
        }

        return result;
    }

    public String getMergedUserProperty(String key)
    {
        // Same precedence as getMergedUserProperties: a local value hides the user value for the
        // same key.
        String res = (String) intelliOpt.userLocalProps.get(key);

        if (res == null)
            return (String) intelliOpt.userProps.get(key);

        return res;
    }

    public void putUserProp(String key, String val)
    {
        // val must not be null. Slashes become the platform separator, so "lib/x.jar" is stored as
        // "lib\x.jar" on Windows. The value is put in before the cancel and apply calls so both
        // see it.
        intelliOpt.userProps.put(key, val.replace('/', File.separatorChar));
        intelliOpt.cancelBtn_actionPerformed(null);
        intelliOpt.applyBtn_actionPerformed(null);
    }

    /** Builds the options tree and registers the option panels. */
    void initOptionsTree() {
        OptionsNode wspaceNode = new OptionsNode("folder8i.gif", "Directories", new IListItem[] {}, fileSetup);
        OptionsNode isenseNode = new OptionsNode("ideopt.gif", "IDE Options", new IListItem[] {}, intelliOpt);
        OptionsNode keymapNode = new OptionsNode("Keymap", new IListItem[] {}, keymapOptions);
        OptionsNode editNode = new OptionsNode("Editor", new IListItem[] {}, edit);
        OptionsNode servNode = new OptionsNode("buttons/keymap.gif", "Menus & Shortcuts", new IListItem[] {}, servOpt);
        OptionsNode pluginNode = new OptionsNode("Plugins", new IListItem[] {}, PluginSetup.This());
        OptionsNode libNode = new OptionsNode("System Specific Tools", new IListItem[] {}, libs);
        OptionsNode jdkNode = new OptionsNode("JDK and System Libraries", new IListItem[] {}, jdkLibs);
        OptionsNode templateNode = new OptionsNode("menus/file(s) from template.gif", "Templates", new IListItem[] {}, templateOpt);
        // jdkNode is left out, so its panel is added to the card layout only when setDlg first
        // shows it. pluginNode and keymapNode are registered even if the tree never shows them.
        OptionsNode[] nodes = {editNode, wspaceNode, isenseNode, keymapNode, servNode, pluginNode, libNode, templateNode};

        //first add the panels to a hash list
        for(int n = 0; n < nodes.length; n++)if(nodes[n].getDlg() != null)addPanel(nodes[n].getDisplayString(), nodes[n].getDlg());

        // this are the global settings. each of them can bring it's own set of settings. refine them !!
        global = new OptionsNode("options-dir", "options-dir-open", "Global", new IListItem[] {editNode, isenseNode, servNode, templateNode,
                libNode}, null);
        // The plugin and keymap entries appear only when the matching system property is set,
        // whatever its value.
        if(System.getProperty("ruedi") != null)global.addItem(pluginNode);
        if(System.getProperty("keymap") != null)global.addItem(keymapNode);

        // this are the active project settings. each of them can have it's own set.
        project = new OptionsNode("options-active", "options-active-open", "Workspace", new IListItem[] {wspaceNode, jdkNode}, null);

        optionsTree.addItem(global);
        optionsTree.addItem(project);

        // now we have to add all JTabbedPanes in this panel. There should be in every panel a JTabbedPane
        Vector allNodes = new Vector(20);
        // Works on a snapshot, because expandNode adds tab children to these nodes. The children
        // added here are not expanded in turn.
        NCCollectionUtilities.AddAll(allNodes, global.contents());
        NCCollectionUtilities.AddAll(allNodes, project.contents());

        for(int n = 0; n < allNodes.size(); n++)
            if(allNodes.elementAt(n) instanceof OptionsNode) {
                OptionsNode node = (OptionsNode)allNodes.elementAt(n);

                // vector mit den neu erzeugten Nodes ist ineffektiv kann aber nicht direkt im Iterator ....
                expandNode(node);
            }
        optionsTree.collapseAndExpandAll();
    }

    // find the tab panes and add them in the tree !!
    // this code have to be able to be added to an already existing node
    void expandNode(OptionsNode node) {
        if(node.getDlg() instanceof ITabbedPaneDiag) {
            final JTabbedPane pane = ((ITabbedPaneDiag)node.getDlg()).getMainTabbedPane();
            pane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        // getTitleAt throws when no tab is selected (index -1); the catch keeps
                        // that out of the listener.
                        JWidgetsUtil.HelpEvent("options/"	+ pane.getTitleAt(pane.getSelectedIndex()));
                    } catch (Exception ex) {
                        ex.printStackTrace(Tracer.This);
                    }
                }
            });

            // One child per tab. tabIndex is the tab position, and parName is the parent's display
            // name, so selecting a child shows the parent's card with that tab selected.
            for(int nn = 0; nn < pane.getTabCount(); nn++) {
                OptionsNode newOne = node.createCopy();
                newOne.object = pane.getTitleAt(nn); // an index because there can be more than one
                newOne.tabIndex = nn;
                newOne.parName = node.getDisplayString();
                node.addItem(newOne);
            }
        }
    }

    // adds the panel to the container !!
    void addPanel(String key, Component comp) {
        isIn.put(key, comp);
        leftContainer.add(key, comp);
    }

    // here follow the callbacks !!
    /** Check if a new component shall be selected */
    public Object actionOptionTreeSel(Object arg, Object sen) {
        OptionsNode node = (OptionsNode)optionsTree.getSelectedItem();

        if(node != null) {
            Component comp = node.getDlg();

            if(comp != null) {
                // The help topic is the lowercased name, "Editor" giving "options/editor".
                JWidgetsUtil.HelpEvent(
                        "options/"
                                + node.getDisplayString().toLowerCase());

                // A tab child shares its parent's panel, so its card is looked up by parName
                // rather than by its own name.
                if(node.tabIndex >= 0) {
                    ((ITabbedPaneDiag)node.getDlg()).getMainTabbedPane().setSelectedIndex(node.tabIndex);
                    setDlg(node.parName, comp);
                } else
                    setDlg(node.getDisplayString(), comp);
            } else setDlg("nosel", null);
        } else setDlg("nosel", null);

        return null;
    }

    // creates a help event from the currently selected one in the options tree
    public void createHelpEvent() {
        if(optionsTree.getSelectedItem() != null) JWidgetsUtil.HelpEvent(
                "options/"
                        + ((BasicListItem)optionsTree.getSelectedItem())
                        .getDisplayString().toLowerCase());
    }

    /**
     * Selects the tree entry named by the last part of the dotted path and notifies the tree's targets.
     */
    public void selectNode(String path) {
        // Every segment is searched in the whole expanded tree, and only the index of the last
        // segment is used. "Global.Editor" selects "Editor"; if the last segment is missing, or
        // the path is empty, nothing is selected.
        Vector v = NCStringUtilities.SplitSeparatedString(".", path);
        optionsTree.expandAll();
        String currentName = "";
        int idx = -1;
        for(int n = 0; n < v.size(); n++) {
            currentName = v.elementAt(n).toString();
            idx = optionsTree.findString(currentName);
        }

        if(idx >= 0) {
            //if found, select it
            optionsTree.setSelectionIndex(idx);
            optionsTree.binder().notifyTargets(idx);
        }
    }

    // Add a config panel to the options tree reachable by the full property path
    // reachable as path.currentName
    void addConfigPanel(String path, Component comp) {
        Vector v = NCStringUtilities.SplitSeparatedString(".", path);
        String currentName = "";
        int idx = -1;
        int lastIndex = -1;
        optionsTree.collapseAndExpandAll();
        // Walks every segment but the last; lastIndex ends as the tree index of the deepest parent
        // found.
        for(int n = 0; n < v.size() - 1; n++) {
            currentName = v.elementAt(n).toString();
            idx = optionsTree.findString(currentName);

            if(idx < 0) {
                // item does not exist, create it and insert the added panel if found the right position.
                OptionsNode newNode = new OptionsNode(currentName, new IListItem[] {}, null);
                if(lastIndex < 0) {
                    // it should be at top level
                    optionsTree.addItem(newNode);
                    expandNode(newNode);
                } else {
                    // there is a parent
                    OptionsNode par = (OptionsNode)optionsTree.at(lastIndex);
                    expandNode(newNode);
                    par.addItems(new IListItem[] {newNode});
                }

                // Restarts the walk from the first segment so that the node just created is found.
                // Each pass creates at most one missing level: for "Tools.Foo.Bar" with nothing
                // present, the first pass adds "Tools" at top level, the second adds "Foo" under
                // it, and the third adds "Bar" holding comp.
                addConfigPanel(path, comp);
                return;
            }

            lastIndex = idx;
        }

        //execution here means, the last part shall be found
        currentName = v.elementAt(v.size() - 1).toString();
        idx = optionsTree.findString(currentName);

        //add the last entry in the path
        OptionsNode newNode = new OptionsNode(currentName, new IListItem[] {}, comp);
        expandNode(newNode);
        if(lastIndex < 0) {
            // no parent segment, it goes at top level
            optionsTree.addItem(newNode);
        } else {
            OptionsNode par = (OptionsNode)optionsTree.at(lastIndex);
            par.addItems(new IListItem[] {newNode});
        }

        optionsTree.collapseAndExpandAll();
        // The card is registered under the last segment only, the same key the new node's display
        // string gives in actionOptionTreeSel.
        addPanel(currentName, comp);
    }

    /** Mark plugins as already returned, I mean, getConfigPanel has been called for them. */
    static boolean first = true;
    public void initPlugins() {

        if(first) {
            // work on a copy of the plugin vector
            Vector v = (Vector)EditApp.App.getPlugins().clone();

            for(int n = 0; n < v.size(); n++) {
                IJEPlugin pin = (IJEPlugin)v.elementAt(n);

                if(EditApp.App.isLoaded(pin)) {
                    // only the plugins that are marked as loaded
                    Component p = pin.getConfigPanel();
                    if(p != null) // set the names of the plugin configs to obtain them by reference...
                        p.setName("hidconfig_" + pin.getName());
                }
            }
        }
        first = false;
    }

    void addPlugins() {
        Vector v = EditApp.App.getLoadedPlugins();

        for(int n = 0; n < v.size(); n++) {
            IJEPlugin pin = (IJEPlugin)v.elementAt(n);
            Component comp = pin.getConfigPanel();
            String path = pin.getPropertyPath();
            // Plugins without a property path or without a config panel get no tree entry.
            if((path != null) && (comp != null)) addConfigPanel(path, comp);
        }
        optionsTree.collapseAndExpandAll();
    }

    // holds true for each name of all components in the tree !!
    JUnsafeTable isIn = new JUnsafeTable(17);

    void setDlg(String key, Component value) {
        // Adds the component to the card layout only the first time a key is seen, and only if it
        // is not already there. show needs the key registered; a null value with a known key just
        // switches cards.
        if((isIn.get(key) == null) && (value != null) && (value.getParent() != leftContainer)) leftContainer.add(key, value);

        // Only non-null matters here: addPanel stores the component and setDlg stores
        // Boolean.TRUE.
        isIn.put(key, Boolean.TRUE);
        ((CardLayout)leftContainer.getLayout()).show(leftContainer, key);
    }

    // delegates to the file setup
    public void addFileSetupEntry(FileSetupEntry entry, boolean check, boolean autoApply) {
        fileSetup.addFileSetupEntry(entry, check, autoApply);
    }

    // this is the complete copy. there have to be removed all entries for the directory perhaps !!
    public boolean remFileSetupEntry(String dir, boolean subdirs) {
        return fileSetup.remFileSetupEntry(dir, subdirs);
    }

    public Vector getScanableDirs() {
        return fileSetup.getScanableDirs();
    }

    public Vector getScanableFiles() {
        return fileSetup.getScanableFiles();
    }

    public Vector getDependencyCheckedDirs() {
        return fileSetup.getDependencyCheckedDirs();
    }

    public void reInit() {
        fileSetup.readDirs();
    }

    String getPossiblePackageFor(File dir, File toExclude) {
        return fileSetup.getPossiblePackageFor(dir, toExclude);
    }

    public void updatePropertiesInPropDiag() {
        libs.readFromSysProps();
        jdkLibs.readFromSysProps();
    }

    public void setAndClearProjectDirs(Vector newDirs) {
        fileSetup.setAndClearProjectDirs(newDirs);
    }

    public Vector getUnscannedDirsFuzzy() {
        return fileSetup.getUnscannedDirsFuzzy();
    }

    public Vector getAllDirs() {
        return fileSetup.getAllDirs();
    }

    public Vector getVisibleDirs() {
        return fileSetup.getVisibleDirs();
    }

    public void loadProperty(PropWriter pw) {
        try {
            intelliOpt.loadProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }

        try {
            jdkLibs.loadProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }

        try {
            fileSetup.loadProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }
    }

    public void storeProperty(PropWriter pw) {
        // store the per project settings for this dialog
        try {
            intelliOpt.storeProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }

        try {
            jdkLibs.storeProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }

        try {
            fileSetup.storeProperty(pw);
        } catch (Exception ex) {
            ex.printStackTrace(Tracer.This);
        }
    }

    public void loadGlobalProperty(PropWriter pw) {
        try {
            DataInputStream o = pw.getStream(this);
            ObjectInputStream oi = new ObjectInputStream(o);
            // Any failure while opening the stream, reading this table or reading MaxEditors drops
            // into the outer catch, which calls EditApp.SetDefault.
            readHT(oi, EditApp.GlobalProperties);

            try {
                // A missing license.txt is skipped. The first three lines become License.Email,
                // License.Name and License.Key, and read errors are only printed.
                File f = new File("license.txt");

                if(f.exists()) {
                    DataInputStream in = new DataInputStream(new FileInputStream(f));
                    try {
                        String email = in.readLine();
                        String comp = in.readLine();
                        String key = in.readLine();

                        EditApp.App.setGlobalProperty("License.Email", email);
                        EditApp.App.setGlobalProperty("License.Name", comp);
                        EditApp.App.setGlobalProperty("License.Key", key);
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace(Tracer.This);
            }

            try {
                PluginSetup.This().loadGlobalProperty(pw.copy("opt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the plugin settings are loaded, so the plugin panels are named before
            // addPlugins puts them into the tree.
            initPlugins();
            addPlugins();

            // This int, the hashtable before it and the two colors after it must be read in the
            // same order that storeGlobalProperty writes them, since the stream has no field
            // markers.
            EditApp.MaxEditors = o.readInt();

            intelliOpt.loadGlobalProperty(pw.copy("opt"));

            try {
                keymapOptions.loadProperty(pw.copyAbsolute("keyboardmap"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                servOpt.loadProperty(pw.copyAbsolute("serviceopt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // new Color(int) ignores the alpha byte that getRGB wrote, so both colors come
                // back opaque. If the stream ends before these ints, the current colors stay.
                JXEOptions.EditorBG = new Color(o.readInt());
                JXEOptions.EditorLineBG = new Color(o.readInt());
            } catch(Exception e) {
                e.printStackTrace(Tracer.This);
            }
        } catch(Exception e) {
            e.printStackTrace(Tracer.This);
            EditApp.SetDefault();
        }
    }

    public void setAndApplyKeymap(String name) {
        edit.setAndApplyKeymap(name);
    }

    void readHT(ObjectInputStream in, Hashtable ht) throws Exception {
        // Format is a count followed by that many key/value object pairs, as written by storeHT.
        // Entries are merged into ht without clearing it: keys from the stream replace existing
        // ones, other keys stay. A count of zero reads nothing.
        int len = in.readInt();
        for(int n = 0; n < len; n++) {
            Object key = in.readObject();
            Object value = in.readObject();
            ht.put(key, value);
        }
    }

    void storeHT(ObjectOutputStream out, Hashtable h) throws Exception {
        Enumeration en = h.keys();
        // The count goes first so readHT knows how many pairs follow.
        out.writeInt(h.size());
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            out.writeObject(key);
            out.writeObject(h.get(key));
        }
    }

    /** Disables the Ok and Cancel buttons of the top level option panels. */
    public void applyAllOkCancel() {
        for(int n = 0; n < optionsTree.listSize(); n++)
            if(optionsTree.at(n) instanceof OptionsNode) {
                OptionsNode node = (OptionsNode)optionsTree.at(n);
                if(node.getDlg() != null) {
                    Component[] cont = ((Container)node.getDlg()).getComponents();

                    // Only buttons that are direct children of each panel are found, matched by
                    // the exact texts "Ok" and "Cancel".
                    for(int i = 0; i < cont.length; i++) if((cont[i] instanceof JButton)
                            && ((((JButton)cont[i]).getText().equals("Ok")) || (((JButton)cont[i])
                            .getText().equals("Cancel")))) cont[i].setEnabled(false);
                }
            }
    }

    public void readEditOptions() {
        edit.readEditOptions();
    }

    public void storeGlobalProperty(PropWriter pw) {
        try {
            DataOutputStream o = pw.createStream(this);
            ObjectOutputStream oo = new ObjectOutputStream(o);

            try {
                storeHT(oo, EditApp.GlobalProperties);
                oo.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PluginSetup.This().storeGlobalProperty(pw.copy("opt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                o.writeInt(edit.getMaxEditors().getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                intelliOpt.storeGlobalProperty(pw.copy("opt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                keymapOptions.storeProperty(pw.copyAbsolute("keyboardmap"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                servOpt.storeProperty(pw.copyAbsolute("serviceopt"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Written last, after MaxEditors; loadGlobalProperty reads the colors in this same
                // position and order.
                o.writeInt(JXEOptions.EditorBG.getRGB());
                o.writeInt(JXEOptions.EditorLineBG.getRGB());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void frameClosing() {
        // Detaches the shared color chooser from this dialog before closing.
        NCColorChooser.GetPanel(EditApp.App.getMainWindow()).setTarget(null, null);
        NCColorChooser.GetFrame(EditApp.App.getMainWindow()).hide();
        // Writes the currently shown file setup entry back before the panel closes.
        if (fileSetup.currSel != null)
            fileSetup.writeTo(fileSetup.currSel);
        super.frameClosing();
        EditApp.App.getMainWindow().repaint();
    }

    public FileSetupEntry getOptionsFor(String pathOrFile) {
        return fileSetup.getOptionsFor(pathOrFile);
    }

    public Object actionApplication(Object arg, Object sender) {
        // Always returns null; the projectChanged event is recognized but nothing is done with it.
        if(arg instanceof IValue && ((IValue)arg).value() instanceof String
                && ((IValue)arg).stringValue().equals("projectChanged")) {
            // i think this one is obsolete, better read system options from
            // external update
        }

        return null;
    }
}
