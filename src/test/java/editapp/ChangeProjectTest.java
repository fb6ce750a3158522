/*
 * Drives workspace switching on the shared running program obtained from WorkspaceTestApp. One
 * test saves a workspace, switches away and reopens it through the Open Workspace service. It
 * checks the saved setting, the window title and the recent-projects list. The other test checks
 * that a breakpoint set in one workspace is gone after switching to another. Each test restores
 * the starting workspace and deletes its two folders in finally, so later tests find the program
 * as it was.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import alvatix.IJEService;

/** Open, switch and save a workspace: Save Workspace, the Open Workspace popup, changeProject. */
public class ChangeProjectTest {

    @Test
    public void saveSwitchAndReopenRestoresSettings() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File a = WorkspaceTestApp.newDir("wsa"), b = WorkspaceTestApp.newDir("wsb");
        File before = new File(app.getCurrentProjectDir());
        try {
            IJEService open = app.getServiceNamed("Open Open Workspace");
            app.changeProject(a);
            // Open Workspace refuses a folder until it holds the workspace property file, which
            // Save Workspace writes.
            assertFalse(open.canProcess(a, null));
            app.setWorkspaceProperty("Commandline.Explorer", "explorer-a");
            app.getServiceNamed("Workspace Save Workspace").doProcess(null, null);
            assertTrue(new File(a, EditApp.PROPFILENAME).isFile());
            assertTrue(open.canProcess(a, null));

            app.changeProject(b);
            app.setWorkspaceProperty("Commandline.Explorer", "explorer-b");
            // Leaving a workspace puts it at the front of the recent list. Reopening a then puts b
            // there and takes out a, which is now current.
            assertEquals(a.getAbsolutePath(), app.recentProjects.elementAt(0));

            open.doProcess(a, null);
            assertEquals(a.getAbsolutePath(), app.getCurrentProjectDir());
            assertEquals("explorer-a", app.getWorkspaceProperty("Commandline.Explorer"));
            assertEquals("Workspace: " + a.getAbsolutePath(), app.getMainWindow().getTitle());
            assertEquals(b.getAbsolutePath(), app.recentProjects.elementAt(0));
            assertFalse(app.recentProjects.contains(a.getAbsolutePath()));
        } finally {
            app.changeProject(before);
            WorkspaceTestApp.delete(a);
            WorkspaceTestApp.delete(b);
        }
    }

    @Test
    public void switchedWorkspaceKeepsNoBreakpointOfTheLastOne() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File a = WorkspaceTestApp.newDir("wsa"), b = WorkspaceTestApp.newDir("wsb");
        File before = new File(app.getCurrentProjectDir());
        File src = new File(a, "A.java");
        try {
            app.changeProject(a);
            assertTrue(src.createNewFile());
            plugins.DebuggerPlugin.This().setBreakpoint(1, src, true);
            app.changeProject(b);
            assertFalse(plugins.DebuggerPlugin.This().hasBreakPoint(src.getAbsolutePath(), 1));
        } finally {
            app.changeProject(before);
            WorkspaceTestApp.delete(a);
            WorkspaceTestApp.delete(b);
        }
    }
}
