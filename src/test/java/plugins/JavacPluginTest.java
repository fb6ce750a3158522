/*
 * Tests the compile services against an app started once for the whole class by BuildRunApp.start,
 * whose workspace directory is kept in ws and shared by every test. Each test looks a service up
 * by name in EditApp.ServReg and calls doProcess. It then polls the output panel with
 * BuildRunApp.waitFor until a marker text appears, and asserts on the text collected. Tests that
 * change the workspace or the compile classpath set them back after use.
 */
package plugins;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import de.synevia.anyj.AJCompilePanel;
import editapp.EditApp;

/** Compile and build: the Compile services JavacPlugin registers, run on the started app. */
public class JavacPluginTest {
    static File ws;

    @BeforeClass
    public static void startApp() throws Exception {
        ws = BuildRunApp.start();
    }

    @Test(timeout = 60000)
    public void compileFileWritesClassAndListsErrors() throws Exception {
        File hello = new File(ws, "src/a/Hello.java");
        File cls = new File(ws, "src/a/Hello.class");
        // Deleting the old class first means the isFile check can only pass if this compile wrote
        // it.
        cls.delete();
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(hello, null);
        AJCompilePanel panel = JavacPlugin.compilePanel;
        // The text returned by waitFor serves as the assertion message, so a failure shows the
        // panel output.
        assertTrue(BuildRunApp.waitFor(panel, "- done -"), cls.isFile());

        File bad = BuildRunApp.write(new File(ws, "src/a/Bad.java"),
                "package a;\nclass Bad {\n    int x = undefinedName;\n}\n");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(bad, null);
        String out = BuildRunApp.waitFor(panel, "compiled with errors");
        assertTrue(out, out.indexOf("Bad.java:3") >= 0);
        String errors = BuildRunApp.lines(panel.unressolvedPanel);
        assertTrue(errors, errors.indexOf("a.Bad") >= 0);

        // Goto Next Error runs with the Compile tab showing and is expected to open the file of
        // the listed error.
        alvatix.JEBatchHostFrame.This().showTab("Compile");
        EditApp.ServReg.getServiceNamed("Goto Next Error").doProcess(null, null);
        assertNotNull(EditApp.App.findOpenFileNamed(bad.getAbsolutePath()));
        bad.delete();
    }

    @Test(timeout = 60000)
    public void errorLineWithoutFileIsListed() throws Exception {
        File jar = BuildRunApp.write(new File(ws, "bad.jar"), "no zip");
        String src = new File(ws, "src").getAbsolutePath();
        // A bad.jar that is not a zip archive puts an error on the classpath that belongs to no
        // source line.
        EditApp.App.setCompileClasspath(src + File.pathSeparator + jar.getAbsolutePath());
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(new File(ws, "src/a/Hello.java"), null);
        String out = BuildRunApp.waitFor(JavacPlugin.compilePanel, "compiled with errors");
        // The classpath is set back before asserting, so a failure does not leave the bad jar for
        // other tests.
        EditApp.App.setCompileClasspath(src);
        assertTrue(out, out.indexOf("zip END header not found") >= 0);
    }

    @Test(timeout = 30000)
    public void runRmicWithoutRemoteClassesAsksForSetup() throws Exception {
        EditApp.ServReg.getServiceNamed("Run RMIC").doProcess(null, null);
        // The RMIC tab appears later, so this polls up to 100 times at 100 ms, which is about ten
        // seconds.
        for (int i = 0; i < 100 && alvatix.JEBatchHostFrame.This().getTabComponent("RMIC") == null; i++)
            Thread.sleep(100);
        String out = BuildRunApp.waitFor((de.synevia.anyj.AJExecPanel) alvatix.JEBatchHostFrame.This()
                .getTabComponent("RMIC"), "Remote Classes");
        assertTrue(out, out.indexOf("Please setup up Remote Classes") >= 0);
    }
}
