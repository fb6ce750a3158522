package de.synevia.anyj.scripting;

import static org.junit.Assert.*;

import alvatix.JEBatchHostFrame;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.application.EditFrame;
import de.synevia.cvswrap.VersioningApp;

import java.io.File;

import javax.swing.JPanel;

import org.junit.Test;

import plugins.InterpreterPlugin;

public class AnyJAPIScriptTest {

	@Test
	public void scriptWritesToAnOutputPanelThroughTheInterpreterPlugin() {
		// the output area sits in the editor host's split panes, as the main window places it
		EditFrame.Host().layoutSplitPanes(new JPanel(), new JPanel(), new JEBatchHostFrame(null), new JPanel());
		new InterpreterPlugin();
		InterpreterPlugin.This.interpret("import de.synevia.anyj.scripting.*;\n"
			+ "AJSOutput out = AnyJAPI.This().getOrCreateOutputPanel(\"Script\");\n"
			+ "out.printLine(\"hello \" + (6 * 7));");
		AJExecPanel out = (AJExecPanel)JEBatchHostFrame.This().createOutput("Script", false);
		assertTrue(out.listPanel.indexOfByString("hello 42") >= 0);
	}

	/** A caller whose thread is interrupted still waits for the command's end, gets its exit code and keeps the interrupt. */
	@Test(timeout = 120000)
	public void externalProcessReturnsItsExitCodeToAnInterruptedCaller() throws Exception {
		VersioningApp.start();
		Thread.currentThread().interrupt();
		assertEquals(3, AnyJAPI.This().executeExternalProcess("Run", File.separator, "sh -c 'sleep 1; exit 3'"));
		assertTrue(Thread.interrupted());
	}
}
