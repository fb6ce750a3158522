/*
 * Tests workspace creation in two ways. The first sets up the New Workspace dialog on the event
 * thread without showing it. The second hands the first registered wizard straight to
 * CreateWSpaceFromWiz. Both switch the current project to the new folder and check what the new
 * workspace holds. Each finally switches back to the project that was open before and deletes the
 * temporary parent, so the shared app returns to its earlier workspace.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import alvatix.IApplicationWizard;
import de.synevia.anyj.jwidgets.ListItem;
import editapp.EditApp;
import editapp.WorkspaceTestApp;

/** Create a workspace: the New Workspace dialog and the wizard run it starts. */
public class AJNewWorkspaceDialogTest {

    @Test
    public void coreJavaWorkspaceFromDialog() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        File parent = WorkspaceTestApp.newDir("newws");
        final File ws = new File(parent, "ws1");
        // The servlet library setting is read before creation, so the test can check that the new
        // workspace carries it over unchanged.
        String servlet = app.getWorkspaceProperty("Library.ServletSDK");
        // Kept so that finally can reopen the workspace the shared app had open before this test.
        File before = new File(app.getCurrentProjectDir());
        try {
            final AJNewWorkspaceDialog[] d = new AJNewWorkspaceDialog[1];
            // The dialog is built and filled on the event thread; the trailing false, false
            // arguments create it without a modal show, so the test keeps control.
            WorkspaceTestApp.onEdt(new Runnable() { public void run() {
                d[0] = AJNewWorkspaceDialog.CreateDialog(app.mainFrame, false, false);
                d[0].listPanel.setSelectedString("Core Java Workspace");
                d[0].setDir(ws.getAbsolutePath());
            }});
            ListItem item = (ListItem) d[0].listPanel.getSelectedItem();
            assertNotNull("wizards listed", item);
            assertTrue(d[0].isOKEnabled());
            // OK is never pressed: the dialog is disposed and the wizard run is started directly,
            // with the selected entry's wrapped wizard and the same path the dialog held.
            d[0].getDialog().dispose();
            assertTrue(AJNewWorkspaceDialog.CreateWSpaceFromWiz(ws.getAbsolutePath(), (IApplicationWizard) item.wrappedObject(), false));
            assertEquals(ws.getAbsolutePath(), EditApp.currentProject.getPath());
            assertEquals(servlet, app.getWorkspaceProperty("Library.ServletSDK"));
            // Storing writes the properties file into the new workspace folder, which the next
            // assertion looks for.
            app.storeAppProperties();
            assertTrue(new File(ws, EditApp.PROPFILENAME).isFile());
        } finally {
            app.changeProject(before);
            WorkspaceTestApp.delete(parent);
        }
    }

    /** The same from a workspace opened on a new folder, where no library is set yet. */
    @Test(timeout = 60000)
    public void coreJavaWorkspaceFromANewFolder() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        File parent = WorkspaceTestApp.newDir("newws");
        File ws = new File(parent, "ws2");
        File before = new File(app.getCurrentProjectDir());
        String[] keys = {"Library.Classes", "Library.Swing", "Library.ServletSDK"};
        String[] values = new String[keys.length];
        try {
            // Clearing the three library keys mimics a workspace on a fresh folder; the old values
            // are kept in values so finally can put them back.
            for (int n = 0; n < keys.length; n++) {
                values[n] = app.getWorkspaceProperty(keys[n]);
                app.setWorkspaceProperty(keys[n], null);
            }
            // Relies on the core Java wizard being registered first; the name assertion catches
            // any change in that order.
            IApplicationWizard coreJava = (IApplicationWizard) app.getRegisteredWizards().elementAt(0);
            assertEquals("Core Java Workspace", coreJava.getName());
            assertTrue(AJNewWorkspaceDialog.CreateWSpaceFromWiz(ws.getAbsolutePath(), coreJava, false));
            assertEquals(ws.getAbsolutePath(), EditApp.currentProject.getPath());
            // the wizard's last step, the compiler settings, is done
            assertEquals("($SystemClasses)" + File.pathSeparator + "($outputdir)", app.getCompileClasspath());
        } finally {
            app.changeProject(before);
            // The values are restored after the project change, so they land in the workspace that
            // was open before the test.
            for (int n = 0; n < keys.length; n++)
                app.setWorkspaceProperty(keys[n], values[n]);
            WorkspaceTestApp.delete(parent);
        }
    }
}
