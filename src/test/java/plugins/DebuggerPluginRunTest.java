package plugins;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.AJRunDebug;
import editapp.EditApp;

/** Job "Run a program": Run Selected Class on a compiled main class shows its output in the Run tab. */
public class DebuggerPluginRunTest {
    static File ws;

    @BeforeClass
    public static void startApp() throws Exception {
        ws = BuildRunApp.start();
    }

    @Test(timeout = 60000)
    public void runSelectedClassShowsOutput() throws Exception {
        File hello = new File(ws, "src/a/Hello.java");
        EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(hello, null);
        BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
        AJRunDebug.This.getChkBox().setPressed(true); // run with the compile class path

        // the first call adds a run configuration for a.Hello, the second runs it
        EditApp.ServReg.getServiceNamed("Run Selected Class").doProcess(hello, null);
        EditApp.ServReg.getServiceNamed("Run Selected Class").doProcess(hello, null);
        String out = BuildRunApp.waitFor((AJExecPanel) JEBatchHostFrame.This().getTabComponent("Run"), "hi 1");
        assertTrue(out, out.indexOf("hi 1") >= 0);
    }
}
