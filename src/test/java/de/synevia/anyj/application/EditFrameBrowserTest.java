/*
 * Tests the two services that hand a file to an external HTML browser. The browser command is
 * replaced by a shell script that appends its first argument to a log file. The browse helper
 * installs that script as the workspace property "Commandline.HtmlBrowser", runs the action and
 * returns the logged lines, so each test asserts on the path the service passed. The print test
 * also reads that page and checks that the source in it is escaped as HTML.
 */
package de.synevia.anyj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BriteZo.VFile;
import alvatix.IJEService;
import editapp.EditApp;
import editapp.ShellApp;

/** File ▸ Print (via Html) and Open ▸ Open in HtmlBrowser, with a browser command that logs its argument. */
public class EditFrameBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs r with the logging script as the browser and returns one line per launch. It waits up
     * to 100 × 100 ms for the log to appear, because the launch may still be in progress when r
     * returns. If the log never appears, readAllLines throws NoSuchFileException.
     */
    List<String> browse(Runnable r) throws Exception {
        File log = new File(tmp.getRoot(), "browser.log");
        File cmd = tmp.newFile("browser.sh");
        // The script appends "$1", so each launch adds exactly one line holding the path the
        // service passed.
        Files.write(cmd.toPath(), ("#!/bin/sh\necho \"$1\" >> " + log + "\n").getBytes());
        cmd.setExecutable(true);
        EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", cmd.getPath());
        r.run();
        for (int i = 0; i < 100 && !log.exists(); i++)
            Thread.sleep(100);
        return Files.readAllLines(log.toPath());
    }

    @Test
    public void printViaHtmlWritesTheSourceAsHtmlAndHandsItToTheBrowser() throws Exception {
        ShellApp.start();
        File src = tmp.newFile("Hello.java");
        // The source contains '<' and "&&", so the page must contain &lt; and &amp;&amp;.
        Files.write(src.toPath(), "class Hello { boolean b = 1 < 2 && true; }\n".getBytes());
        // The editor is opened on the event dispatch thread; the document read next is the one in
        // the current edit frame.
        ShellApp.onEdt(() -> EditApp.App.openEditorOrShow(src.getPath()));
        final Jxe.TextDocument doc = EditFrame.Host().getCurrentEditFrame().getDocument();
        final IJEService print = EditApp.App.getServiceNamed("Print (via Html)");
        assertTrue(print.canProcess(doc, null));

        List<String> args = browse(() -> print.doProcess(doc, null));
        assertEquals(1, args.size());
        File page = new File(args.get(0));
        // The generated page must lie directly in the directory that VFile resolves "#process" to.
        assertEquals(new File(VFile.ResolveName("#process")), page.getParentFile());
        String html = new String(Files.readAllBytes(page.toPath()));
        assertTrue(html, html.contains(src.getAbsolutePath()));
        assertTrue(html, html.contains("&lt;") && html.contains("&amp;&amp;"));
        page.delete();
    }

    @Test
    public void openInHtmlBrowserTakesOnlyHtmlFiles() throws Exception {
        ShellApp.start();
        final IJEService open = EditApp.App.getServiceNamed("Open in HtmlBrowser");
        // The upper-case ".HTM" extension must be accepted, while A.java below is refused.
        final File page = tmp.newFile("index.HTM");
        assertTrue(open.canProcess(page, null));
        assertFalse(open.canProcess(tmp.newFile("A.java"), null));
        assertEquals(page.getAbsolutePath(), browse(() -> open.doProcess(page, null)).get(0));
    }
}
