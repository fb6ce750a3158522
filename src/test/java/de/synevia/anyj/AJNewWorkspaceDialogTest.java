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

/** Job "Create a workspace": the New Workspace dialog and the wizard run it starts. */
public class AJNewWorkspaceDialogTest {

    @Test
    public void coreJavaWorkspaceFromDialog() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        File parent = WorkspaceTestApp.newDir("newws");
        final File ws = new File(parent, "ws1");
        String servlet = app.getWorkspaceProperty("Library.ServletSDK");
        File before = new File(app.getCurrentProjectDir());
        try {
            final AJNewWorkspaceDialog[] d = new AJNewWorkspaceDialog[1];
            WorkspaceTestApp.onEdt(new Runnable() { public void run() {
                d[0] = AJNewWorkspaceDialog.CreateDialog(app.mainFrame, false, false);
                d[0].listPanel.setSelectedString("Core Java Workspace");
                d[0].setDir(ws.getAbsolutePath());
            }});
            ListItem item = (ListItem) d[0].listPanel.getSelectedItem();
            assertNotNull("wizards listed", item);
            assertTrue(d[0].isOKEnabled());
            d[0].getDialog().dispose();
            assertTrue(AJNewWorkspaceDialog.CreateWSpaceFromWiz(ws.getAbsolutePath(), (IApplicationWizard) item.wrappedObject(), false));
            assertEquals(ws.getAbsolutePath(), EditApp.currentProject.getPath());
            assertEquals(servlet, app.getWorkspaceProperty("Library.ServletSDK"));
            app.storeAppProperties();
            assertTrue(new File(ws, EditApp.PROPFILENAME).isFile());
        } finally {
            app.changeProject(before);
            WorkspaceTestApp.delete(parent);
        }
    }
}
