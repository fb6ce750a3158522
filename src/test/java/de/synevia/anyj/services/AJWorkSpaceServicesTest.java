/*
 * Runs three workspace services end to end: generating and running an Ant build, printing source
 * metrics into the Metrics output tab, and writing a per-package HTML report. Each test writes
 * sources into the workspace returned by BuildRunApp.start and runs the service by name through
 * the service registry. It then waits until the named output tab shows a marker word before
 * checking the text. The Ant test runs only when a local Ant installation with its launcher jar
 * exists, and it resets the compiler output directory afterwards.
 */
package de.synevia.anyj.services;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import editapp.EditApp;
import plugins.BuildRunApp;
import plugins.JavacPlugin;

/** The Ant build tool and the source metrics of the workspace services. */
public class AJWorkSpaceServicesTest {

    @Test(timeout = 120000)
    public void generatedBuildFileCompilesWithAnt() throws Exception {
        File antHome = new File("/usr/share/ant"); // Debian's ant (1.10): Main needs lib/ant-launcher.jar too
        // Assume marks the test as skipped, not failed, when the launcher jar is absent.
        Assume.assumeTrue("needs Debian's ant", new File(antHome, "lib/ant-launcher.jar").isFile());
        File ws = BuildRunApp.start();
        File classes = new File(ws, "antclasses");
        // The workspace src folder is added to the project before the build file is generated from
        // it.
        EditApp.App.addFilesToProject(new File(ws, "src"), true, true, false, true, false);
        EditApp.App.getOptions().putUserProp("anthome", antHome.getAbsolutePath());
        // The javac output directory points at antclasses, where a/Hello.class is later expected.
        // The finally block sets it back to an empty string, even when an assertion fails.
        JavacPlugin.This().setOutputDir(classes.getAbsolutePath());
        try {
            EditApp.ServReg.getServiceNamed("Generate Ant build.xml File in Selected Dir").doProcess(ws, null);
            assertTrue(new File(ws, "build.xml").isFile());
            EditApp.ServReg.getServiceNamed("Run Ant in selected Dir").doProcess(ws, null);
            // The wait ends at the first "BUILD", which Ant prints for both success and failure.
            // The next assertion tells the two apart.
            String out = BuildRunApp.waitFor((AJExecPanel) JEBatchHostFrame.This().getTabComponent("Ant"), "BUILD");
            assertTrue(out, out.indexOf("BUILD SUCCESSFUL") >= 0);
            assertTrue(new File(classes, "a/Hello.class").isFile());
        } finally {
            JavacPlugin.This().setOutputDir("");
        }
    }

    @Test(timeout = 60000)
    public void metricsCountTheSourcesAndWriteTheReport() throws Exception {
        File src = new File(BuildRunApp.start(), "metrics");
        BuildRunApp.write(new File(src, "m/One.java"), "package m;\nclass One {\n    int f() { return new Object().hashCode(); }\n}\n");
        EditApp.ServReg.getServiceNamed("Compute Metrics of Selected Dir").doProcess(src, null);
        AJExecPanel out = (AJExecPanel) JEBatchHostFrame.This().getTabComponent("Metrics");
        // The tab text is read only once it holds "Constructors", and the class count is checked
        // after that.
        String text = BuildRunApp.waitFor(out, "Constructors");
        assertTrue(text, text.indexOf("Classes             = 1") >= 0);

        EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", "true"); // no browser window
        EditApp.ServReg.getServiceNamed("Compute Per Package Metrics of Selected Dir").doProcess(src, null);
        text = BuildRunApp.waitFor(out, "finished");
        int i = text.indexOf("Generating ");
        assertTrue(text, i >= 0 && text.indexOf("finished") > i);
        // The report path runs from just after "Generating " through ".html". The +5 covers the
        // dot and the four letters, so "Generating /tmp/x.html" gives "/tmp/x.html".
        File report = new File(text.substring(i + "Generating ".length(), text.indexOf(".html", i) + 5));
        String html = new String(Files.readAllBytes(report.toPath()));
        assertTrue(html, html.indexOf("<td>1</td>") >= 0); // the one class of package a
        report.delete();
    }

    @Test(timeout = 60000)
    public void metricsCountTheOtherSourcesPastOneThatDoesNotParse() throws Exception {
        File src = new File(BuildRunApp.start(), "metricsbad");
        // Bad.java has an unbalanced parameter list, so it cannot be parsed. The test expects one
        // parse error while One.java is still counted as a class.
        BuildRunApp.write(new File(src, "m/Bad.java"), "package m;\nclass Bad {\n    int f( { return ; \n}\n");
        BuildRunApp.write(new File(src, "m/One.java"), "package m;\nclass One {\n    int f() { return 1; }\n}\n");
        EditApp.ServReg.getServiceNamed("Compute Metrics of Selected Dir").doProcess(src, null);
        String text = BuildRunApp.waitFor((AJExecPanel) JEBatchHostFrame.This().getTabComponent("Metrics"), "Constructors");
        assertTrue(text, text.indexOf("Parse Errors        = 1") >= 0 && text.indexOf("Classes             = 1") >= 0);
    }
}
