package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.AJRunDebug;
import de.synevia.anyj.debugger.DebuggerMainPanel;
import de.synevia.anyj.debugger.DebuggerOutputPanel;
import plugins.BuildRunApp;

/**
 * Starts the program through EditApp.main (needs a display, e.g. xvfb-run) with a fresh user
 * folder that already has a lastproject, so no first-run wizard runs.
 */
public class EditAppTest {

    @Test
    public void startShowsMainWindowOnWorkspaceWithServices() throws Exception {
        // not a TemporaryFolder: the program keeps running on these for the later test classes
        File ud = Files.createTempDirectory("userdata").toFile();
        File ws = Files.createTempDirectory("ws").toFile();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(ud, "lastproject")));
        out.writeUTF(ud.getAbsolutePath());
        out.writeUTF(UIManager.getCrossPlatformLookAndFeelClassName());
        out.writeUTF("SDI");
        out.close();
        System.setProperty("userdata", ud.getAbsolutePath());
        System.setProperty("jxebase", "src/main/dist");

        // one program per JVM: the tests that need it running may have started it already
        if (EditApp.App == null)
            EditApp.main(new String[] {"-proj", ws.getAbsolutePath()});
        else
            ws = new File(EditApp.App.currentProject.getPath());

        assertTrue(EditApp.App.getMainWindow().isShowing());
        assertEquals("Workspace: " + ws.getAbsolutePath(), EditApp.App.getMainWindow().getTitle());
        assertNotNull(EditApp.ServReg.getServiceNamed("File Save"));
        assertTrue(EditApp.App.getMainMenu().getMenuCount() > 0);
        assertTrue(EditApp.App.getMainMenu().isShowing());
    }

    /**
     * -proj on a folder without a workspace file: the JDK page's Ok keeps the running JDK and javac
     * from the path, and a class compiles at once with debug information into classes/, as in a
     * Core Java Workspace, whose JDK classes are mounted and indexed.
     */
    @Test(timeout = 60000)
    public void newFolderGetsTheJdkAndCompilesAtOnce() throws Exception {
        EditorApp.start();
        File ws = new File(EditApp.App.getCurrentProjectDir());
        ShellApp.onEdt(() -> EditApp.App.getOptions().jdkLibs.applyBtn_actionPerformed(null));
        assertEquals(System.getProperty("java.home"), EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
        assertEquals("Host System path lookup", EditApp.App.getWorkspaceProperty("File.javac"));
        File hi = plugins.BuildRunApp.write(new File(ws, "Hi.java"), "public class Hi {}\n");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(hi, null);
        String out = plugins.BuildRunApp.waitFor(plugins.JavacPlugin.compilePanel, "- done -");
        assertTrue(out, new File(ws, "classes/Hi.class").isFile());
        assertTrue(plugins.JavacPlugin.getOptions().contains("-g"));
        for (int i = 0; i < 300 && !SourceBase.This().findPossiblePackages("Vector").contains("java.util"); i++)
            Thread.sleep(100);
        assertTrue(SourceBase.This().findPossiblePackages("Vector").contains("java.util"));
    }

    /**
     * -proj on a folder without a workspace file: the Working Directory list offers the ($…)
     * variables; Run Selected Class, Ok on the settings it then offers and Run Selected Class again
     * print the class's output, and Debug Selected Class runs it in the debugger.
     */
    @Test(timeout = 60000)
    public void newFolderRunsAndDebugsAClassAtOnce() throws Exception {
        EditorApp.start();
        JComboBox vars = ShellApp.find(AJRunDebug.This.getWorkingDirFld(), JComboBox.class);
        assertTrue(((DefaultComboBoxModel) vars.getModel()).getIndexOf("($workspaceDir)") > 0);
        File tally = BuildRunApp.write(new File(EditApp.App.getCurrentProjectDir(), "src/kit/Tally.java"),
                "package kit;\npublic class Tally {\n    public static void main(String[] args) {\n        System.out.println(\"tally \" + 3);\n    }\n}\n");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(tally, null);
        BuildRunApp.waitFor(plugins.JavacPlugin.compilePanel, "- done -");
        EditApp.ServReg.getServiceNamed("Run Selected Class").doProcess(tally, null); // opens the settings for kit.Tally
        ShellApp.onEdt(() -> AJRunDebug.This.applyBtn_actionPerformed(null));
        EditApp.ServReg.getServiceNamed("Run Selected Class").doProcess(tally, null);
        String out = BuildRunApp.waitFor((AJExecPanel) JEBatchHostFrame.This().getTabComponent("Run"), "tally 3");
        assertTrue(out, out.indexOf("tally 3") >= 0);
        EditApp.ServReg.getServiceNamed("Debug Selected Class").doProcess(tally, null);
        DebuggerOutputPanel dbg = ShellApp.find(DebuggerMainPanel.This(), DebuggerOutputPanel.class);
        for (int i = 0; i < 300 && BuildRunApp.lines(dbg.getPrintPanel()).indexOf("tally 3") < 0; i++)
            Thread.sleep(100);
        assertTrue(BuildRunApp.lines(dbg.getPrintPanel()), BuildRunApp.lines(dbg.getPrintPanel()).indexOf("tally 3") >= 0);
    }
}
