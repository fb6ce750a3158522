package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

import BriteZo.VFile;
import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import editapp.EditApp;
import editapp.EditorApp;
import editapp.IndexEntry;
import editapp.SourceBase;
import editapp.ShellApp;

/**
 * The first-run setup wizard (what a start on an empty userdata runs), answered the way a user
 * does: this machine's JDK in the JDK step, the first button of every question.
 */
public class AJSetupTest {

    @Test(timeout = 300000)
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
        // a JDK 9 or later holds Swing: no Swing folder is asked for
        assertEquals("javac ", asked.toString());
        assertFalse(EditApp.SetupSession);
        System.out.println("wizard asked for: " + asked);
        assertEquals(jdk, EditApp.App.getWorkspaceProperty("Directory.jdkHome"));
        assertEquals(jdk + "/bin/javac", EditApp.App.getWorkspaceProperty("File.javac"));
        assertEquals("unknown", EditApp.App.getWorkspaceProperty("License.Email"));
        assertEquals("unregistered", EditApp.App.getWorkspaceProperty("License.Name"));
        // the Linux tools the wizard sets on the System Specific Tools page are the workspace's
        assertEquals("konqueror file://", EditApp.App.getWorkspaceProperty("Commandline.HtmlBrowser"));
        assertEquals("konqueror", EditApp.App.getWorkspaceProperty("Commandline.Explorer"));
        assertTrue(new VFile("#userdata/projects/welcomeproject").isDirectory());
        // the chosen shortcut preset (default_shortcuts.ajpr) is applied after the steps
        assertEquals("Shift Ctrl S", "" + EditApp.ServReg.getServiceNamed("Save All").getShortcut());
        // the hello script package the wizard wrote is compiled, so the script init of a start loads it
        EditApp.ServReg.getServiceNamed("Scripting Support Reload Scripts").doProcess(null, null);
        assertNotNull(EditApp.ServReg.getServiceNamed("Scripts Hello"));

        // what the start does after the wizard: the JDK's classes (its jmods) go into the index
        assertEquals(jdk + "/jmods", EditApp.App.getWorkspaceProperty("Library.Classes"));
        EditApp.App.replaceCLZIP(EditApp.App.getWorkspaceProperty("Library.Classes"));
        IndexEntry vector = SourceBase.This().getClassDef("Vector", "java.util");
        assertNotNull(vector);
        // Browse in ClassTree finds the superclasses up to java.lang.Object
        IndexEntry[] line = SourceBase.This().deriveLineFor(vector);
        assertEquals("java.lang.Object", line[line.length - 1].realPackage() + "." + line[line.length - 1].realClassName());

        // a later start opens the workspace again, its index filtered by the workspace's mounts:
        // the JDK's classes are still there, so a List variable completes to List's members
        final File ws = new File(EditApp.currentProject.getPath()), other = new File(ws.getParentFile(), "otherws");
        ShellApp.onEdt(() -> {
            EditApp.App.changeProject(other);
            EditApp.App.changeProject(ws);
        });
        EditorApp.start();
        final EditFrame ef = EditorApp.open("UseList.java", "import java.util.List;\nclass UseList {\nvoid u() {\nList l;\nl.si\n}\n}\n");
        ef.getDocument().moveCursorAbs(4, 4);
        ShellApp.onEdt(() -> EditApp.App.requestCompletionIn(ef));
        assertEquals("l.size()", ef.getDocument().lineAt(4).toString());
        EditorApp.closeEditors();
    }
}
