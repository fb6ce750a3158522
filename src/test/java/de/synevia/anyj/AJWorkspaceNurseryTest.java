/*
 * Runs the workspace checks of AJWorkspaceNursery and reads its findings from the Workspace Check
 * output panel. One test opens the checks through the menu service and presses OK once the dialog
 * enables it. The others mount temporary source roots, switch to the computed source path and call
 * run directly. Each mounting test removes its mounts and turns the computed source path off again
 * in finally.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.Test;

import editapp.EditApp;
import editapp.EditorApp;
import editapp.ShellApp;
import editapp.WorkspaceTestApp;

/** Check workspace settings: the checks the Workspace menu's Check Workspace Settings runs. */
public class AJWorkspaceNurseryTest {

    /**
     * Creates the missing parent folders, then writes the given text as the whole file.
     */
    static void write(File root, String rel, String text) throws Exception {
        File f = new File(root, rel);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /**
     * -proj on a folder without a workspace file (started first here: the other tests set a javac
     * path): Check Workspace Settings from the menu finds javac, which the new workspace takes from
     * the system path.
     */
    @Test(timeout = 120000)
    public void findsTheCompilerOfANewFolder() throws Exception {
        EditorApp.start();
        // This property value shows that the new workspace takes javac from the system path.
        assertEquals("Host System path lookup", EditApp.App.getWorkspaceProperty("File.javac"));
        // invokeLater leaves the test thread free to wait for the dialog that the service opens.
        SwingUtilities.invokeLater(() -> EditApp.ServReg.getServiceNamed("Check Workspace Settings").doProcess(null, null));
        AJWorkspaceNursery n = ShellApp.waitForShowing(AJWorkspaceNursery.class);
        // OK is enabled only once the checks have finished; this loop is bounded only by the
        // test's timeout.
        while (!n.okBtn.isEnabled())
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(n.okBtn::doClick);
        // The findings are read from the Workspace Check output panel; -1 means that no line
        // matches the error text.
        AJExecPanel out = (AJExecPanel) alvatix.JEBatchHostFrame.This().createOutput("Workspace Check", false);
        assertEquals(-1, out.listPanel.indexOfByString("[ERROR] Could not find compiler - javac"));
    }

    @Test
    public void reportsClassTwiceOnSourcePath() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File r1 = WorkspaceTestApp.newDir("nurse1"), r2 = WorkspaceTestApp.newDir("nurse2");
        write(r1, "a/B.java", "package a;\npublic class B {}\n");
        write(r2, "a/B.java", "package a;\npublic class B {}\n");
        try {
            // Both roots hold a/B.java, so the same class appears twice on the computed source
            // path.
            app.addFilesToProject(r1, true, true, false, true, false);
            app.addFilesToProject(r2, true, true, false, true, false);
            AJCompileAndBuild.This.plugBtn.setSelected(true); // source path computed from the mounted roots
            AJWorkspaceNursery n = new AJWorkspaceNursery();
            n.run();
            // The duplicate is recorded once in doubles.
            assertEquals(1, n.doubles.size());
            // this machine's JDK 17 (lib/modules and jmods, no tools.jar or rt.jar) is a valid JDK
            AJExecPanel out = (AJExecPanel) alvatix.JEBatchHostFrame.This().createOutput("Workspace Check", false);
            assertEquals(-1, out.listPanel.indexOfByString("[ERROR] JDK is not valid [JRE instead JDK ?] - missing tools.jar"));
            assertEquals(-1, out.listPanel.indexOfByString("[ERROR] JDK is not valid - missing rt.jar"));
            // OK stays enabled even with the duplicate reported.
            assertTrue(n.okBtn.isEnabled());
        } finally {
            AJCompileAndBuild.This.plugBtn.setSelected(false);
            app.remFileSetupEntry(r1.getAbsolutePath());
            app.remFileSetupEntry(r2.getAbsolutePath());
            WorkspaceTestApp.delete(r1);
            WorkspaceTestApp.delete(r2);
        }
    }

    @Test
    public void classInTheDefaultPackageOnlyWarnsOfNoPackage() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File r = WorkspaceTestApp.newDir("nursedef");
        write(r, "Greeter.java", "public class Greeter {}\n");
        String path = new File(r, "Greeter.java").getAbsolutePath();
        try {
            app.addFilesToProject(r, true, true, false, true, false);
            AJCompileAndBuild.This.plugBtn.setSelected(true);
            new AJWorkspaceNursery().run();
            AJExecPanel out = (AJExecPanel) alvatix.JEBatchHostFrame.This().createOutput("Workspace Check", false);
            assertTrue(out.listPanel.indexOfByString("[WARN ] NO PACKAGE - " + path + ":0") >= 0);
            assertEquals(-1, out.listPanel.indexOfByString("[ERROR] Package Root not part of Sourcepath - " + path));
        } finally {
            AJCompileAndBuild.This.plugBtn.setSelected(false);
            app.remFileSetupEntry(r.getAbsolutePath());
            WorkspaceTestApp.delete(r);
        }
    }
}
