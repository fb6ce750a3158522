/*
 * Checks that two template services create a web application and then a servlet inside it on disk.
 * Each service runs on its own thread because it stops at a name prompt, which the test thread
 * answers through BuildRunApp. The test then polls the generated file for an expected line. The
 * servlet step runs in the shop folder made by the first step, so the order of the two steps
 * matters.
 */
package de.synevia.anyj.services;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import editapp.EditApp;
import plugins.BuildRunApp;

/**
 * Web applications: New WebApplication and New Servlet fill the tomcat templates into a
 * webapps folder (running them needs a servlet container, which does not ship).
 */
public class AJWebAppServicesTest {

    @Test(timeout = 60000)
    public void newWebApplicationAndServletFromTemplates() throws Exception {
        File webapps = new File(BuildRunApp.start(), "tomcat/webapps");
        new File(webapps, "ROOT").mkdirs();
        assertTrue(EditApp.ServReg.getServiceNamed("New WebApplication").canProcess(webapps, null));
        // doProcess waits for the name prompt, so it has to run off this thread; called here, it
        // would block before answerPrompt could supply "shop".
        new Thread(() -> EditApp.ServReg.getServiceNamed("New WebApplication").doProcess(webapps, null)).start();
        BuildRunApp.answerPrompt("shop");
        File webXml = new File(webapps, "shop/WEB-INF/web.xml");
        assertTrue(waitForText(webXml, "<display-name>shop</display-name>"));

        // Two getParentFile calls climb from shop/WEB-INF/web.xml to the shop folder, which the
        // New Servlet service is run on.
        File shop = webXml.getParentFile().getParentFile();
        new Thread(() -> EditApp.ServReg.getServiceNamed("New Servlet").doProcess(shop, null)).start();
        BuildRunApp.answerPrompt("HelloServlet");
        File servlet = new File(shop, "WEB-INF/classes/HelloServlet.java");
        assertTrue(waitForText(servlet, "public class HelloServlet extends HttpServlet"));
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 s), for the file to exist and hold the text.
     * The sleep sits in the loop update, so the first check runs without waiting.
     */
    static boolean waitForText(File f, String text) throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            if (f.isFile() && new String(Files.readAllBytes(f.toPath())).indexOf(text) >= 0)
                return true;
        return false;
    }
}
