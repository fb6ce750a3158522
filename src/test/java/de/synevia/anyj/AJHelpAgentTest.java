/*
 * Checks which help page the agent beside the editors shows after an options page is opened, a
 * topic is asked for, or a menu item is hovered. It also checks that each Help and Tutorials
 * service hands an existing file to the browser command. Each test starts the shell program,
 * triggers an action and then reads the agent's lastFile through shownAfter.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import editapp.EditApp;
import editapp.ShellApp;

/** The help agent beside the editors of the running program. */
public class AJHelpAgentTest {

    /**
     * Runs the action, then polls up to 50 times at 100 ms until lastFile is a different object;
     * the check is by reference, so even a new File for the same page counts, and if nothing
     * changes the old value is returned and the caller's assertion fails on it.
     */
    static File shownAfter(AJHelpAgent agent, Runnable r) throws Exception {
        File before = agent.lastFile;
        r.run();
        for (int i = 0; i < 50 && agent.lastFile == before; i++)
            Thread.sleep(100);
        return agent.lastFile;
    }

    @Test
    public void optionsPageShowsItsHelpPageThroughTheNameMap() throws Exception {
        ShellApp.start();
        final AJHelpAgent agent = EditApp.App.agent;
        File page = shownAfter(agent, () -> {
            try {
                // Opened on the event thread; the checked exception is wrapped because a Runnable
                // cannot throw it.
                ShellApp.onEdt(() -> EditApp.App.openOptions("IDE Options"));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(new File("src/main/dist/staticdata/doc/agent/options/ide.html").getAbsoluteFile(),
            page.getAbsoluteFile());
    }

    @Test
    public void contentsListTheHelpPagesByTitle() throws Exception {
        ShellApp.start();
        final AJHelpAgent agent = EditApp.App.agent;
        String contents = new String(Files.readAllBytes(shownAfter(agent, () -> agent.showTopic("options")).toPath()));
        assertTrue(contents, contents.contains("<a href=\"options/tools\">System Specific Tools </a>"));
    }

    @Test
    public void contentsAreSortedByTitle() throws Exception {
        ShellApp.start();
        final AJHelpAgent agent = EditApp.App.agent;
        String contents = new String(Files.readAllBytes(shownAfter(agent, () -> agent.showTopic("options")).toPath()));
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Collects the text of every link, the part between the closing quote-bracket and the
        // closing tag, in page order.
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\">([^<]*)</a>").matcher(contents); m.find();)
            titles.add(m.group(1));
        java.util.List<String> sorted = new java.util.ArrayList<>(titles);
        java.util.Collections.sort(sorted);
        // Seven links are expected, and the sorted copy must equal the page order, so the titles
        // must already be in case-sensitive String order.
        assertEquals(7, titles.size());
        assertEquals(sorted, titles);
    }

    @Test(timeout = 60000)
    public void hoveringAMenuItemShowsItsPage() throws Exception {
        ShellApp.start();
        final AJHelpAgent agent = EditApp.App.agent;
        javax.swing.JMenuItem item = null;
        // Looks through the second menu of the main menu bar for the item with this text; item
        // stays null if no item has it.
        for (javax.swing.MenuElement m : EditApp.App.getMainMenu().getMenu(1).getPopupMenu().getSubElements())
            if (((javax.swing.JMenuItem) m).getText().equals("Format Region"))
                item = (javax.swing.JMenuItem) m;
        final javax.swing.JMenuItem hovered = item;
        File page = shownAfter(agent, () -> {
            try {
                // A synthetic MOUSE_ENTERED, dispatched on the event thread, plays the pointer
                // moving over the item.
                ShellApp.onEdt(() -> hovered.dispatchEvent(new java.awt.event.MouseEvent(hovered,
                    java.awt.event.MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(new File("src/main/dist/staticdata/doc/agent/services/format_region.html").getAbsoluteFile(),
            page.getAbsoluteFile());
    }

    @Test(timeout = 60000)
    public void helpMenuItemsOpenExistingFiles() throws Exception {
        ShellApp.start();
        File log = File.createTempFile("browser", ".log");
        File browser = File.createTempFile("browser", ".sh");
        // The browser command is a script that appends each argument it gets to the log as one
        // line, so each page opened leaves one line.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> " + log.getAbsolutePath() + "\n").getBytes());
        browser.setExecutable(true);
        EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", browser.getAbsolutePath());
        int opened = 0;
        for (Object o : EditApp.ServReg.getServices()) {
            de.synevia.application.services.INCService s = (de.synevia.application.services.INCService) o;
            // Every Help or Tutorials service except About is run once and counted.
            if ((s.getCategory().equals("Help") || s.getCategory().equals("Tutorials")) && !s.getMenuName().equals("About")) {
                s.doProcess(null, null);
                opened++;
            }
        }
        EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", null);
        java.util.List<String> files = Files.readAllLines(log.toPath());
        // The script can finish after doProcess returns, so the log is reread for up to ten
        // seconds until it has one line per service run.
        for (int i = 0; i < 100 && files.size() < opened; i++) {
            Thread.sleep(100);
            files = Files.readAllLines(log.toPath());
        }
        // Twelve pages are expected, and each logged path must name an existing file.
        assertEquals(12, files.size());
        for (String f : files)
            assertTrue(f, new File(f).isFile());
    }
}
