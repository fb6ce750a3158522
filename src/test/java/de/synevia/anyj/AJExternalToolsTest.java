/*
 * Adds external tools as the tools page would and checks both ends of their life. An added tool
 * becomes a service that runs its command line with ($currentFile) and ($currentDir) filled from
 * the selection and prints into a tab named after the tool. A removed tool can no longer be found
 * in the service registry.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.jwidgets.ISelectedContext;
import editapp.EditApp;
import plugins.BuildRunApp;

/** Run external tools: a configured tool line gets its variables filled and runs in its own tab. */
public class AJExternalToolsTest {

    @Test(timeout = 60000)
    public void toolRunsWithCurrentFileVariable() throws Exception {
        File hello = new File(BuildRunApp.start(), "src/a/Hello.java");
        AJExternalTools.This.addTool("Line Count", "($currentDir)", "wc -l ($currentFile)", true);
        // A one-element selection whose only item is Hello.java; the tool's variables are filled
        // from this file.
        ISelectedContext sel = new ISelectedContext() {
            public int size() { return 1; }
            public Object at(int n) { return hello; }
        };
        assertTrue(EditApp.ServReg.getServiceNamed("Line Count").canProcess(sel, null));
        EditApp.ServReg.getServiceNamed("Line Count").doProcess(sel, null);
        String out = BuildRunApp.waitFor((AJExecPanel) JEBatchHostFrame.This().getTabComponent("Line Count"), "Hello.java");
        // wc -l prints the count before the name, so this expects the bare file name and a line
        // count of 6, which is tied to the content of the workspace's Hello.java.
        assertTrue(out, out.indexOf("6 Hello.java") >= 0); // ($currentFile) is the name, run in ($currentDir)
        assertTrue(out, out.indexOf("running with working dir " + hello.getParent()) >= 0);
    }

    /** Remove on the options page takes the tool out of the offered services, too. */
    @Test(timeout = 60000)
    public void removedToolIsNoLongerOffered() throws Exception {
        BuildRunApp.start();
        final AJExternalTools tools = AJExternalTools.This;
        tools.addTool("Word Count", "($currentDir)", "wc -w ($currentFile)", true);
        assertNotNull(EditApp.ServReg.getServiceNamed("Word Count"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selecting and removing run on the event thread, as a click on the list and on
                // Remove would.
                tools.listPanel.setSelectionIndex(tools.listPanel.indexOfByString("Word Count"));
                tools.actionRemove(null, null);
            }
        });
        assertNull(EditApp.ServReg.getServiceNamed("Word Count"));
    }
}
