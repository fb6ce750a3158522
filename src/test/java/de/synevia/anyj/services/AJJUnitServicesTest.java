/*
 * Runs the JUnit services on a TestCase written into a BuildRunApp workspace. The test compiles it
 * with "Compile File or Dir", waits for the compile panel's "- done -" marker and indexes the
 * file. It then generates AllTests.java for the file's directory, runs the suite and waits for the
 * text runner's "OK (1 test)" in an output tab named after the class. The compile class path is
 * swapped for the test and restored in the finally block.
 */
package de.synevia.anyj.services;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import editapp.EditApp;
import plugins.BuildRunApp;
import plugins.JavacPlugin;

/** Unit tests: Generate TestSuite lists a compiled TestCase, Run Test Suite runs it with the text runner. */
public class AJJUnitServicesTest {

    @Test(timeout = 90000)
    public void generateSuiteAndRunTestCase() throws Exception {
        File ws = BuildRunApp.start();
        File test = BuildRunApp.write(new File(ws, "unit/t/CalcTest.java"), "package t;\n"
                + "public class CalcTest extends junit.framework.TestCase {\n"
                + "    public void testAdd() { assertEquals(2, 1 + 1); }\n}\n");
        String cp = EditApp.App.getCompileClasspath();
        // The class path is the unit source root plus this JVM's class path, so
        // junit.framework.TestCase resolves when compiling.
        EditApp.App.setCompileClasspath(new File(ws, "unit") + File.pathSeparator + System.getProperty("java.class.path"));
        try {
            EditApp.ServReg.getServiceNamed("Compile File or Dir").doProcess(test, null);
            BuildRunApp.waitFor(JavacPlugin.compilePanel, "- done -");
            editapp.SourceBase.This().update(test.getAbsolutePath()); // as the indexer does for workspace files

            EditApp.ServReg.getServiceNamed("Generate TestSuite").doProcess(test.getParentFile(), null);
            String suite = new String(Files.readAllBytes(new File(test.getParentFile(), "AllTests.java").toPath()));
            // The suite names the test class fully qualified, here t.CalcTest from package t.
            assertTrue(suite, suite.indexOf("suite.addTestSuite(t.CalcTest.class)") >= 0);

            assertTrue(EditApp.ServReg.getServiceNamed("Run Test Suite").canProcess(test, null));
            EditApp.ServReg.getServiceNamed("Run Test Suite").doProcess(test, null);
            AJExecPanel out = null;
            // The tab "JUnit " plus the class name is polled for up to 100 × 100 ms, because it
            // may not exist yet when doProcess returns; out stays null if it never appears.
            for (int i = 0; i < 100 && out == null; i++) {
                Thread.sleep(100);
                out = (AJExecPanel) JEBatchHostFrame.This().getTabComponent("JUnit t.CalcTest");
            }
            String text = BuildRunApp.waitFor(out, "OK (1 test)");
            assertTrue(text, text.indexOf("OK (1 test)") >= 0);
        } finally {
            EditApp.App.setCompileClasspath(cp);
        }
    }
}
