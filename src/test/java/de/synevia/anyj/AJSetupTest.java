package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

import BriteZo.VFile;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import editapp.EditApp;
import editapp.ShellApp;

/**
 * The first-run setup wizard (what a start on an empty userdata runs), answered the way a user
 * does: this machine's JDK in the JDK step, the first button of every question.
 */
public class AJSetupTest {

    @Test
    public void wizardRunsAllStepsWithThisMachinesJdk() throws Exception {
        ShellApp.start();
        final String jdk = new File(System.getProperty("java.home")).getCanonicalPath();
        assertTrue(new File(jdk, "bin/javac").exists());
        EditApp.ServReg.getServiceNamed("Save All").setShortcut(null);
        EditApp.SetupSession = true;
        Thread wiz = new Thread(() -> EditApp.App.runInstallWiz());
        wiz.start();
        StringBuilder asked = new StringBuilder();
        long end = System.currentTimeMillis() + 240000;
        while (wiz.isAlive() && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing())
                    continue;
                final AJDirSelector sel = ShellApp.find(w, AJDirSelector.class);
                final Confirm conf = ShellApp.find(w, Confirm.class);
                if (sel != null) {
                    asked.append(sel.toSearch).append(' ');
                    ShellApp.onEdt(() -> {
                        if ("javac".equals(sel.toSearch)) {
                            sel.setInitialDir(jdk);
                            sel.actionSelect(null, null);
                        } else
                            sel.actionCancel(null, null);
                    });
                } else if (conf != null)
                    ShellApp.onEdt(() -> conf.actionButton(null, ShellApp.find(conf, NCButton.class)));
            }
            Thread.sleep(200);
        }
        assertFalse("wizard did not finish; asked: " + asked, wiz.isAlive());
        assertTrue(asked.toString(), asked.toString().startsWith("javac "));
        assertFalse(EditApp.SetupSession);
        System.out.println("wizard asked for: " + asked);
        assertEquals(jdk, EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
        assertEquals(jdk + "/bin/javac", EditApp.App.getWorkspaceProperty("File.javac"));
        assertEquals("unknown", EditApp.App.getWorkspaceProperty("License.Email"));
        assertEquals("unregistered", EditApp.App.getWorkspaceProperty("License.Name"));
        assertTrue(new VFile("#userdata/projects/welcomeproject").isDirectory());
        // the chosen shortcut preset (default_shortcuts.ajpr) is applied after the steps
        assertEquals("Shift Ctrl S", "" + EditApp.ServReg.getServiceNamed("Save All").getShortcut());
        // the hello script package the wizard wrote is compiled, so the script init of a start loads it
        EditApp.ServReg.getServiceNamed("Scripting Support Reload Scripts").doProcess(null, null);
        assertNotNull(EditApp.ServReg.getServiceNamed("Scripts Hello"));
    }
}
