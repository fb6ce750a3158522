/*
 * Runs the application shutdown sequence on its own thread. It saves usage statistics and checks
 * open edit frames for unsaved documents. If none are modified it iconifies and disables the GUI;
 * otherwise it asks the app to close its edit windows and abandons the exit if that fails. It then
 * saves the key map, app properties and source index, writes the last-project file, suspends the
 * IPC thread, closes the index database and ends the JVM.
 */
package editapp;

import BriteZo.VFile;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.application.EditFrame;
import de.synevia.util.Tracer;

import alvatix.IPCStub;

class EditAppExitThread extends Thread {
    private final EditApp app;

    EditAppExitThread(EditApp reference) {
        this.app = reference;
    }

    public void run() {

        // A failure here is only printed, and shutdown carries on without the statistics.
        try {
            java.io.FileOutputStream fos = new java.io.FileOutputStream(new VFile("#userdata/usage.log"));
            ServiceRegistry.Statistics.save(fos, "Usage Counter");
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean modified = false;
        java.util.Vector editFrames = EditFrame.Host().getOpenEditFrames();
        // The loop breaks at the first modified document, so rewritePositions runs only on frames
        // up to and including that one.
        for (int i = 0; i < editFrames.size(); i++) {
            ((EditFrame)editFrames.elementAt(i)).rewritePositions();
            if (((EditFrame)editFrames.elementAt(i)).getDocument().isModified()) {
                modified = true;
                break;
            }
        }
        if (!modified) {
            app.mainWindowIconified();
            app.disableGUI("Please wait until AnyJ has saved your workspace");
        } else {
            // Returning here leaves the application running and skips every save step below.
            if (!app.closeEditWindows())
                return;
        }

        app.saveKeyMap();
        app.storeAppProperties();
        // The builder must be stopped before the index is saved, so the saved file is not taken
        // while it is still changing.
        SourceBase.InstanceFor(this).waitForBuilderStop();
        SourceBase.InstanceFor(this).save(SourceBase.InstanceFor(this).getIndexFile());

        try {
            // The fields are written in a fixed order: project file, look and feel, editor host
            // name, then each recent project. Anything reading this file must use the same order.
            java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.FileOutputStream(VFile.ResolveName("#userdata/lastproject")));
            out.writeUTF(EditApp.currentProject.file);
            out.writeUTF(AJIDEOptions.This.getLF());
            out.writeUTF(AJIDEOptions.This.isMultiLayout() ? "MultiFrameEditorHost" : "CardPanelEditorHost");
            for (int k = 0; k < app.recentProjects.size(); k++)
                out.writeUTF(app.recentProjects.elementAt(k).toString());
            out.close();
        } catch (Exception e) {
            e.printStackTrace(Tracer.This);
        }

        Object c = null;

        if (IPCStub.This != null) {
            if (IPCStub.This.thread != null)
                try {
                IPCStub.This.thread.suspend();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IndexEntry.ExitDBFile();

        // The exit status is 0 even when one of the writes above failed.
        System.exit(0);
    }
}
