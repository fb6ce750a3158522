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
                ShellApp.onEdt(() -> EditApp.App.openOptions("IDE Options"));
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(new File("001_de/src/main/dist/staticdata/doc/agent/options/ide.html").getAbsoluteFile(),
            page.getAbsoluteFile());
    }

    @Test
    public void contentsListTheHelpPagesByTitle() throws Exception {
        ShellApp.start();
        final AJHelpAgent agent = EditApp.App.agent;
        String contents = new String(Files.readAllBytes(shownAfter(agent, () -> agent.showTopic("options")).toPath()));
        assertTrue(contents, contents.contains("<a href=\"options/tools\">System Specific Tools </a>"));
    }
}
