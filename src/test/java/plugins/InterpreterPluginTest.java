/*
 * Writes a one-line statement to a file, runs it through the Evaluate Selection service and checks
 * its output in the Interpret tab.
 */
package plugins;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import Jxe.TextDocument;
import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import editapp.EditApp;

/** Evaluate Java interactively: Evaluate Selection runs the selected statements, output in "Interpret". */
public class InterpreterPluginTest {
    static File ws;

    @BeforeClass
    public static void startApp() throws Exception {
        ws = BuildRunApp.start();
    }

    @Test(timeout = 60000)
    public void evaluateSelectionPrintsIntoInterpretTab() throws Exception {
        String code = "System.out.println(\"sum \" + (1+1));";
        TextDocument doc = new TextDocument(BuildRunApp.write(new File(ws, "Eval.java"), code + "\n"));
        doc.setSelection(code.length(), 0, 0, 0);
        EditApp.ServReg.getServiceNamed("Evaluate Selection").doProcess(doc, null);
        AJExecPanel out = null;
        // The Interpret tab appears only once evaluation starts, so it is polled for up to 10 s.
        for (int i = 0; i < 100 && out == null; i++) {
            Thread.sleep(100);
            out = (AJExecPanel) JEBatchHostFrame.This().getTabComponent("Interpret");
        }
        // Waits until the tab shows "==>", then checks that "sum 2" was printed.
        String text = BuildRunApp.waitFor(out, "==>");
        assertTrue(text, text.indexOf("sum 2") >= 0);
    }
}
