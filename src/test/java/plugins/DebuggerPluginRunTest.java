package plugins;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.AJRunDebug;
import editapp.EditApp;
import synevia.tools.Executor;
import synevia.tools.INCPrintOut;

/** Run a program: Run Selected Class on a compiled main class shows its output in the Run tab. */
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

    @Test(timeout = 30000)
    public void lastLineWithoutNewlineIsShown() throws Exception {
        final StringBuffer lines = new StringBuffer();
        INCPrintOut po = new INCPrintOut() {
            public void printLine(String s) { lines.append(s).append('\n'); }
            public void processTerminated(int v) { }
        };
        Executor.Exec("printf 'first\\nscript end'", ws.getAbsolutePath(), po); // through the sh script
        Executor.ExecJava("printf direct", ws.getAbsolutePath(), po, false); // run directly, as javac is
        for (int i = 0; i < 100 && (lines.indexOf("script end") < 0 || lines.indexOf("direct") < 0); i++)
            Thread.sleep(100);
        assertTrue(lines.toString(), lines.indexOf("script end") >= 0 && lines.indexOf("direct") >= 0);
    }
}
