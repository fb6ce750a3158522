/*
 * Runs the shutdown sequence. It asks for confirmation when any open editor holds unsaved changes,
 * then saves usage statistics, stops the debugger and execution, saves the key map, properties,
 * source index and last-project settings, and exits the process. Failures while writing the usage
 * log or the project file are printed to the tracer and shutdown continues.
 */
package editapp;

import BriteZo.VFile;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.util.Tracer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import alvatix.IPCStub;

import plugins.DebuggerPlugin;

class QuitThread extends Thread {
    private final EditApp app;

    QuitThread(EditApp app) {
        this.app = app;
    }

    public void run() {
        Vector ef = EditFrame.Host().getOpenEditFrames();
        boolean modified = false;
        for (int n = 0; n < ef.size(); n++) {
            if (((EditFrame)ef.elementAt(n)).getDocument().isModified()) {
                modified = true;
                break;
            }
        }
        // The quit is cancelled only when something is modified and the user declines the dialog.
        if (
           !(
           !modified || Confirm.ModalConfirm(
           "There are changed files,", new String[] {"quit anyway ?"})))
            return;
        try {
            FileOutputStream usageOut = new FileOutputStream(new VFile("#userdata/usage.log"));
                ServiceRegistry.Statistics.save(usageOut, "Usage Counter");
                usageOut.flush();
                usageOut.close();
        }
        catch (Exception errs) {errs.printStackTrace(Tracer.This);}
        
        DebuggerMainPanel.This().stopDebugger();
        DebuggerPlugin.This().stopExec();
        // Positions are rewritten only for frames without unsaved changes.
        for (int n = 0; n < ef.size(); n++) {
            if (!((EditFrame)ef.elementAt(n)).getDocument().isModified())
                ((EditFrame)ef.elementAt(n)).rewritePositions();
        }
        app.mainWindowIconified();    
        app.disableGUI("Please wait until AnyJ has saved your workspace");
        app.saveKeyMap();
        app.storeAppProperties();
        SourceBase.This().waitForBuilderStop();
        SourceBase.This().save(SourceBase.This().getIndexFile());
        try {
           // Written in this order: project file, look and feel, layout name, then each recent
           // project whose file still exists; a reader must use the same order.
           DataOutputStream dos = new DataOutputStream(new FileOutputStream(VFile.ResolveName("#userdata/lastproject")));
           dos.writeUTF(EditApp.currentProject.file);
           dos.writeUTF(AJIDEOptions.This.getLF());
           // Multi-frame takes precedence over docking, and neither gives SDI.
           dos.writeUTF(AJIDEOptions.This.isMultiLayout() ? "MultiFrameEditorHost" : AJIDEOptions.This.isDockingLayout() ? "Docking" : "SDI");
           for (int n = 0; n < app.recentProjects.size(); n++)
              if (new File(app.recentProjects.elementAt(n).toString()).exists())
                 dos.writeUTF(app.recentProjects.elementAt(n).toString());
           dos.close();
        }
        catch (Exception ex) {
           ex.printStackTrace(Tracer.This);
        }
        String res = null;
        if (IPCStub.This != null && IPCStub.This.thread != null) {
           try {
              IPCStub.This.thread.suspend();
           }
           catch (Exception ex) {
              ex.printStackTrace(Tracer.This);
           }
        }
        IndexEntry.ExitDBFile();
        app.startUpdateCopy();
        // Status 0 ends the JVM even if other threads are still running.
        System.exit(0);
    }
}
