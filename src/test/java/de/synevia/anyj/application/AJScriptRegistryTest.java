/*
 * Runs the scripting services end to end against a started ToolsApp. The first test writes a
 * script source into a package under ToolsApp.userdata, runs "Compile Scripts" and polls its
 * output panel for the finish marker. It then writes a description.xml, runs "Reload Scripts" and
 * checks which services were registered and what the enabled one prints. The second test reloads a
 * package that only adds a menu, twice, and counts the menu bar entries with that name. Both tests
 * use the application's global service registry, and neither removes its package afterwards.
 */
package de.synevia.anyj.application;

import static org.junit.Assert.*;

import alvatix.JEBatchHostFrame;
import alvatix.JEBasicService;

import de.synevia.anyj.AJExecPanel;

import editapp.EditApp;
import editapp.ToolsApp;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuBar;

import org.junit.Test;

public class AJScriptRegistryTest {

	/** Compile Scripts compiles a script package of one's own; Reload Scripts loads it and it runs from its menu service. */
	@Test(timeout = 120000)
	public void reloadedScriptPackageRunsFromItsService() throws Exception {
		ToolsApp.start();
		File pkg = new File(ToolsApp.userdata, "scripts/demo");
		pkg.mkdirs();
		File src = new File(pkg, "DemoScript.java");
		Files.write(src.toPath(), ("import de.synevia.anyj.scripting.*;\n"
			+ "public class DemoScript extends AJExternalService {\n"
			+ " public boolean canProcessSelection(Object s) { return true; }\n"
			+ " public void doProcess(Object s) { AnyJAPI.This().getOrCreateOutputPanel(\"Scripting\").printLine(\"demo: \" + s); }\n"
			+ "}\n").getBytes());
		// Points the JDK setting at the home of the JVM that runs the test.
		EditApp.App.setJdk(System.getProperty("java.home"));
		// The panel is fetched before compiling so that the loop below can poll it; if
		// "-FINISHED-" never appears, only the 120 s timeout ends the test.
		AJExecPanel log = (AJExecPanel)JEBatchHostFrame.This().createOutput("Compile Scripts", false);
		EditApp.ServReg.getServiceNamed("Scripting Support Compile Scripts").doProcess(null, null);
		while (log.listPanel.indexOfByString("-FINISHED-") < 0)
			Thread.sleep(100);
		// description.xml is written after compiling and lists DemoScript twice, the second entry
		// with enabled="false". The reload should therefore register "Scripts demo" (category, a
		// space, then name) but not "Scripts off".
		Files.write(new File(pkg, "description.xml").toPath(), ("<Scripts>\n"
			+ "<Script><Class>DemoScript</Class><Category>Scripts</Category><Name>demo</Name><VisibleInLists>true</VisibleInLists></Script>\n"
			+ "<Script enabled=\"false\"><Class>DemoScript</Class><Category>Scripts</Category><Name>off</Name></Script>\n"
			+ "</Scripts>\n").getBytes());

		EditApp.ServReg.getServiceNamed("Scripting Support Reload Scripts").doProcess(null, null);

		// A disabled entry must leave no service under its category-and-name key.
		assertNull(EditApp.ServReg.getServiceNamed("Scripts off"));
		JEBasicService s = (JEBasicService)EditApp.ServReg.getServiceNamed("Scripts demo");
		assertTrue(s.canProcess("sel", null));
		s.doProcess("sel", null);
		// Asking createOutput for "Scripting" gives the panel the script wrote to through
		// getOrCreateOutputPanel, where the line "demo: " plus the selection must appear.
		AJExecPanel out = (AJExecPanel)JEBatchHostFrame.This().createOutput("Scripting", false);
		assertTrue(out.listPanel.indexOfByString("demo: sel") >= 0);
	}

	/** Reload Scripts twice: the menu a script package adds is in the menu bar once. */
	@Test(timeout = 120000)
	public void reloadingTwiceShowsAPackagesMenuOnce() throws Exception {
		ToolsApp.start();
		File pkg = new File(ToolsApp.userdata, "scripts/menus");
		pkg.mkdirs();
		Files.write(new File(pkg, "description.xml").toPath(), ("<Scripts>\n"
			+ "<AddMenu><Name>Demo Menu</Name><Category>=>Scripts</Category></AddMenu>\n"
			+ "</Scripts>\n").getBytes());
		// Two reloads in a row; the count below must still be 1, so a reload has to replace the
		// package's menu rather than add a second one.
		for (int n = 0; n < 2; n++)
			EditApp.ServReg.getServiceNamed("Scripting Support Reload Scripts").doProcess(null, null);
		JMenuBar mb = EditApp.App.getMainMenu();
		int count = 0;
		for (int n = 0; n < mb.getMenuCount(); n++)
			if (mb.getMenu(n).getText().equals("Demo Menu"))
				count++;
		assertEquals(1, count);
	}
}
