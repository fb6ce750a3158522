/*
 * Manages a user-editable list of external tools, each a ToolItem holding a name, working
 * directory, command line and console flag. Each tool is registered with the application as a
 * service named "External Tools " plus its display string, and whenever that set changes,
 * "servicesChanged" is sent. The list panel's selection drives the editor fields through
 * setUIState. Apply copies the fields into the item and re-registers its service, while Cancel
 * reloads them. The tools are persisted as the "ToolsConfig" stream and can also be run by name
 * through executeTool, which expands environment variables and runs the command either in a
 * console tab or detached.
 */
package de.synevia.anyj;

import Jxe.TextDocument;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.gui.AJEnvTextField;
import de.synevia.anyj.jwidgets.ISelectedContext;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.INCService;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;
import editapp.ToolActionSetup;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import alvatix.JEBasicService;
import alvatix.JEBatchHostFrame;
import alvatix.JEPluginOptions;

import synevia.tools.Executor;
import synevia.tools.PropWriter;

import plugins.tools.ToolExec;

public class AJExternalTools extends JEPluginOptions {
    /**
     * Static reference to the most recent instance that ran initGui.
     */
    public static AJExternalTools This;
    // begin:vcg-fold-variables
    NCButton
        addBtn,
        removeBtn,
        invokeBtn,
        cancelBtn,
        applyBtn;
    AJEnvTextField
        clineFld,
        wdFld;
    NCTextField
        toolFld;
    NCCheckBox
        consoleChk;
    NCTreeBean
        listPanel;
    // end:vcg-fold-variables
    public void initGui() {
        This = this;
        // begin:vcg-guibuilder-part
        new AJExternalToolsGUI().createGui(this);
        // end:vcg-guibuilder-part
        init();
        applyBtn.setMnemonic('O');
        cancelBtn.setMnemonic('C');
    }
    /**
     * Fits the reflective lookup in AJExportProjectGUI.getImage: two String arguments and an Image
     * result. packageAsPath is ignored, and the image is loaded from "images/" relative to this
     * class.
     */
    public Image getImageForBuilder(
        String imageName,
        String packageAsPath) {
        return ApplicationHelper
            .Singleton()
            .getImage(getClass(), "images/" + imageName);
    }
    public void enableApplyButtons(boolean b) {
        applyBtn.setEnabled(b);
        cancelBtn.setEnabled(b);
        // Apply becomes the Enter key's default button only while a tool is selected and the panel
        // sits inside a root pane.
        if (listPanel.getSelectedItem() != null
            && getRootPane() != null) {
            getRootPane().setDefaultButton(applyBtn);
        }
    }
    public void init() {
        super.init();
        // Any edit in the command, tool name or working directory field marks the entry as changed
        // by enabling Apply and Cancel.
        DocumentListener textListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                enableApplyButtons(true);
            }
            public void removeUpdate(DocumentEvent e) {
                enableApplyButtons(true);
            }
            public void changedUpdate(DocumentEvent e) {
                enableApplyButtons(true);
            }
        };
        clineFld.addDocumentListener(textListener);
        toolFld.getDocument().addDocumentListener(textListener);
        wdFld.addDocumentListener(textListener);
        // Targets are named by method, so these strings must match the action methods below.
        removeBtn.addTarget(this, "actionRemove");
        listPanel.addTarget(this, "actionListSelection");
        addBtn.addTarget(this, "actionAdd");
        applyBtn.addTarget(this, "actionApply");
        listPanel.clear();
        // addTool indexes items with positions from listPanel.indexOfByString, so the panel's
        // order must stay the same as this vector's.
        listPanel.setList(items, 0.0, -1);
        setName("hidplugins_toolsplugin");
        Tracer.This.println("app " + app);
        setUIState();
        // service that opens the options page and adds a new tool entry
        JEBasicService addService =
            new JEBasicService(
            "External Tools",
            "Add External Tool",
            1) {
            public boolean canProcess(
                Object selection,
                Object selector) {
                return true;
            }
            public void doProcess(
                Object selection,
                Object selector) {
                EditApp.App.openOptions("Global.External Tools");
                AJExternalTools.this.actionAdd(null, null);
            }
        };
        EditApp.ServReg.addService(addService);
    }
    public void setUIState() {
        // With no selection, every editor is cleared and disabled; otherwise the selected
        // ToolItem's stored values are loaded into the fields.
        if (listPanel.getSelectedItem() == null) {
            removeBtn.setEnabled(false);
            clineFld.setText("");
            toolFld.setText("");
            wdFld.setText("");
            applyBtn.setEnabled(false);
            cancelBtn.setEnabled(false);
            clineFld.setEnabled(false);
            toolFld.setEnabled(false);
            wdFld.setEnabled(false);
            consoleChk.setEnabled(false);
        }
        else {
            ToolItem t = (ToolItem)listPanel.getSelectedItem();
            removeBtn.setEnabled(true);
            applyBtn.setEnabled(true);
            cancelBtn.setEnabled(true);
            clineFld.setText(t.cline);
            toolFld.setText(t.tool);
            wdFld.setText(t.wDir);
            clineFld.setEnabled(true);
            toolFld.setEnabled(true);
            wdFld.setEnabled(true);
            consoleChk.setEnabled(true);
            consoleChk.setPressed(t.useConsole);
        }
    }
    public Object actionRemove(Object arg, Object sen) {
        ToolItem t = (ToolItem)listPanel.getSelectedItem();
        // The service is removed by its current name before the item leaves the list; with no
        // selection only the list call runs.
        if (t != null) getApplicationStub().remServiceNamed("External Tools " + t.getDisplayString());
        listPanel.removeItemRepainting( listPanel.getSelectedItem() );
        setUIState();
        getApplicationStub().binderApplication().notifyTargets("servicesChanged");
        return null;
    }
    public Object actionListSelection(Object arg, Object sen) {
        setUIState();
        // The setText calls in setUIState can fire the document listener and enable the buttons.
        // Disabling them afterwards marks the freshly loaded values as unchanged.
        applyBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        return null;
    }
    public Object actionAdd(Object arg, Object sen) {
        ToolItem t = new ToolItem();
        // "($workspaceDir)" is stored literally and expanded by insertEnvVars only when the tool
        // runs.
        t.wDir = "($workspaceDir)";
        t.tool = "New Added";
        t.cline = "";
        listPanel.addItem(t);
        // The new item is added last, so selecting index size minus one selects it and fills the
        // editors through setUIState.
        listPanel.setSelectionIndex(listPanel.listSize()-1);
        listPanel.repaint();
        setUIState();
        return null;
    }
    public Object actionApply(Object arg, Object sen) {
        // collect state, create service and register
        ToolItem t = (ToolItem)listPanel.getSelectedItem();
        // The old service is looked up and removed under the name taken before the fields are
        // overwritten, so editing the tool name still finds the previous registration. A selection
        // is required; setUIState keeps Apply disabled without one.
        INCService old = getApplicationStub().getServiceNamed("External Tools " + t.getDisplayString());
        getApplicationStub().remServiceNamed("External Tools " + t.getDisplayString());
        removeBtn.setEnabled(true);
        t.cline = clineFld.getText();
        t.tool  = toolFld.getText();
        t.wDir  = wdFld.getText();
        t.useConsole = consoleChk.isPressed();
        listPanel.repaint();
        applyBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
        // reinstate service
        INCService newServ = constructService(t);
        // Attributes from the previous service are carried over to its replacement.
        if (old != null) newServ.copyAttributes(old);
        getApplicationStub().addService(newServ);
        getApplicationStub().binderApplication().notifyTargets("servicesChanged");
        return null;
    }
    public String getJIBName() {
        return "cline.jib";
    }
    /**
     * Builds the runnable service for one tool. It only accepts ISelectedContext selections, from
     * which buildEnvironment fills the variables substituted into the command line and working
     * directory.
     */
    INCService constructService(final ToolItem t) {
        final EditApp editApp = getApplicationStub();
        INCService ser =
            new JEBasicService(
            "External Tools",
            t.tool,
            10) {
            public boolean canProcess(
                Object selection,
                Object selector) {
                return selection instanceof ISelectedContext;
            }
            public void doProcess(
                Object selection,
                Object selector) {
                ISelectedContext sel = (ISelectedContext)selection;
                Hashtable env = editApp.buildEnvironment(sel);
                String cline = editApp.insertEnvVars(t.cline, env);
                String wDir = editApp.insertEnvVars(t.wDir, env);
                // A console tool gets its own tab in the batch host frame, named after the tool,
                // where the process output is shown; otherwise the command is started detached.
                if (t.useConsole) {
                    ToolExec toolEx = new ToolExec(AJExternalTools.this.app);
                    JEBatchHostFrame.This().addPanel(t.tool, toolEx, 
                        true, NCApplication.GetImage("/images/props/External Tools.gif"));
                    JEBatchHostFrame.This().showTab(t.tool);
                    toolEx.setWdir(wDir);
                    toolEx.setCommandText(cline);
                    toolEx.startProcess();
                }
                else {
                    Executor.ExecAndForget(cline, wDir);
                }
                // Afterwards, a job polls the current document's file up to four times, 500 ms
                // apart (two seconds at most). The first time the file is writable, it refreshes
                // the directory tree and the editor's read-only state.
                if (EditFrame.Host().getCurrentEditFrame() != null) {
                    final TextDocument doc = EditFrame.Host().getCurrentEditFrame().getDocument();
                    JWidgetsUtil.AddJob(new Runnable() {
                        public void run() {
                            for(int n = 0; n < 4; n++) {
                                try {
                                    Thread.sleep(500);
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                                Tracer.This.println("waiting for checkout to finish");
                                if (doc.getFile().canWrite()) {
                                    EditApp.App.updateDirTree();
                                    EditFrame.Host().getCurrentEditFrame().checkReadOnly();
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        };
        return ser;
    }
    /**
     * Backing store of the tool list, with initial capacity 20; _loadProperty and executeTool read
     * it directly.
     */
    Vector items = new Vector(20);
    public void addTool(String name, String wdir, String cline, boolean useConsole) {
        ToolItem ti = null;
        boolean exists = false;
        // A tool whose name is already listed is updated in place; otherwise a new item is
        // appended. In both cases a fresh service is registered.
        if (listPanel.indexOfByString(name) >= 0) {
            ti = (ToolItem)items.elementAt( listPanel.indexOfByString(name) );
            exists = true;
        }
        else ti = new ToolItem();
        ti.tool = name;
        ti.wDir = wdir;
        ti.cline = cline;
        ti.useConsole = useConsole;
        if (!exists) {
            items.addElement(ti);
            listPanel.repaint();
        }
        INCService newServ = constructService(ti);
        getApplicationStub().addService(newServ);
        getApplicationStub().binderApplication().notifyTargets("servicesChanged");
    }

    public Vector getItems() {
        return items;
    }
    /**
     * Writes the count, then wDir, tool, cline and useConsole for each item, in the order
     * _loadProperty reads them back. writeUTF fails on a null string, so every field must be
     * non-null.
     */
    public void _storeProperty(PropWriter pw) throws Exception {
        DataOutputStream o = pw.createStream("ToolsConfig");
        Vector v = listPanel.getList();
        o.writeInt(v.size());
        for(int n = 0; n < v.size(); n++) {
            ToolItem ti = (ToolItem)v.elementAt(n);
            o.writeUTF(ti.wDir);
            o.writeUTF(ti.tool);
            o.writeUTF(ti.cline);
            o.writeBoolean(ti.useConsole);
        }
    }
    public void _loadProperty(PropWriter pw) throws Exception {
        DataInputStream o = pw.getStream("ToolsConfig");
        // clear old entries
        if (items.size() != 0) items.setSize(0);
        if (listPanel != null) listPanel.setList(items, 0.0, -1);
        // read
        int count = o.readInt();
        for(int n = 0; n < count; n++) {
            ToolItem ti = new ToolItem();
            ti.wDir = o.readUTF();
            ti.tool = o.readUTF();
            ti.cline = o.readUTF();
            ti.useConsole = o.readBoolean();
            items.addElement(ti);
        }
        // register tools
        for(int n = 0; n < items.size(); n++) {
            getApplicationStub().addService(constructService((ToolItem)items.elementAt(n)));
        }
        if (listPanel != null) setUIState();
    }

    public void executeTool(final String name, final File context) {

        // get tool
        ToolItem t = null;
        // The loop does not break, so if two tools share a display string the last one wins.
        for(int n = 0; n < items.size(); n++) {
            ToolItem ti = (ToolItem)items.elementAt(n);
            if (ti.getDisplayString().equals(name)) t = ti;
        }
        if (t == null) return; // no tool with name defined
        // Wraps the single file as a one-element selection, so the same environment building used
        // by the services applies.
        ISelectedContext sel = new ISelectedContext() {
            public int size() { return 1; }
            public Object at(int n) { return context; }
        };
        Hashtable env = EditApp.App.buildEnvironment( sel );
        String cline = EditApp.App.insertEnvVars(t.cline, env);
        String wDir = EditApp.App.insertEnvVars(t.wDir, env);
        if (t.useConsole) {
            ToolExec toolEx = new ToolExec(app);
            JEBatchHostFrame.This().addPanel(t.tool, toolEx, 
                true, NCApplication.GetImage("/images/props/External Tools.gif"));
            JEBatchHostFrame.This().showTab(t.tool);
            toolEx.setWdir(wDir);
            toolEx.setCommandText(cline);
            toolEx.startProcess();
        }
        else {
            Executor.ExecAndForget(cline, wDir);
        }
        // Unless the tool is named "checkout" in any letter case, a background job waits two
        // seconds and then rechecks the read-only and modified state of any open editor for the
        // file.
        if (! "checkout".equals(name.toLowerCase())) {
            JWidgetsUtil.AddLongRunningJob(
                new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                        EditFrame f = EditApp.App.getEditFrameIfPresent(context);
                        if (f != null) {
                            f.checkReadOnly();
                            f.checkModified();
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            );
        }
    }

    /**
     * Toggling the console checkbox counts as an edit, just like typing in the text fields.
     */
    public void consoleChk_itemStateChanged(
        ItemEvent evt) {
        applyBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
    }
    public void consoleChk_stateChanged(
        ChangeEvent evt) {
        applyBtn.setEnabled(true);
        cancelBtn.setEnabled(true);
    }
    public void invokeBtn_actionPerformed(
        ActionEvent evt) {
        ToolActionSetup.EditTools( (Window)getFrame() );
    } // end of invokeBtn_actionPerformed
    
    public void cancelBtn_actionPerformed(
        ActionEvent evt) {
        // Discards unapplied edits by reloading the selected item's stored values, then disables
        // Apply and Cancel again.
        setUIState();
        applyBtn.setEnabled(false);
        cancelBtn.setEnabled(false);
    } // end of cancelBtn_actionPerformed
}
