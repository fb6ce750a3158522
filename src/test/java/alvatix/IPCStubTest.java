package alvatix;

import static org.junit.Assert.*;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;

import editapp.EditApp;
import editapp.ShellApp;
import editapp.ToolsApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class IPCStubTest {

	/** "IPCStub 1 file;line" sent from the command line opens the file in the running program. */
	@Test(timeout = 120000)
	public void commandOneOpensTheFileInTheRunningProgram() throws Exception {
		ToolsApp.start();
		File f = new File(ToolsApp.workspace, "Remote.java");
		Files.write(f.toPath(), "class Remote {\n  int a;\n  int b;\n}\n".getBytes());
		IPCStub.main(new String[] {"1", f.getAbsolutePath() + ";3"});
		for (int i = 0; i < 100 && !EditApp.App.getOpenedFiles().contains(f.getCanonicalFile()); i++)
			Thread.sleep(100);
		assertTrue(EditApp.App.getOpenedFiles().contains(f.getCanonicalFile()));
	}

	/**
	 * Run as from the installed tree (class path "anyj.jar"), a file given alone opens and the
	 * sender ends; "2 file;line;col", as the usage has it, opens the file at that column.
	 */
	@Test(timeout = 120000)
	public void fileAloneFromTheJarAndCommandTwoOpenTheFile() throws Exception {
		ToolsApp.start();
		File f = new File(ToolsApp.workspace, "Remote2.java");
		Files.write(f.toPath(), "class Remote2 {\n  int a;\n  int b;\n}\n".getBytes());
		String cp = System.getProperty("java.class.path");
		IPCStub.SendSocket = null; // each sender is a process of its own
		System.setProperty("java.class.path", "anyj.jar");
		try {
			IPCStub.main(new String[] {f.getAbsolutePath()});
		} finally {
			System.setProperty("java.class.path", cp);
			IPCStub.SendSocket = null;
		}
		assertTrue(EditApp.App.getOpenedFiles().contains(f.getCanonicalFile()));
		IPCStub.main(new String[] {"2", f.getAbsolutePath() + ";3;5"});
		IPCStub.SendSocket = null;
		EditFrame ef = EditApp.App.findOpenFrameNamed(f.getCanonicalPath());
		for (int i = 0; i < 100 && ef.getDocument().cX() != 4; i++)
			Thread.sleep(100);
		assertEquals(4, ef.getDocument().cX());
	}

	/** "IPCStub -h" shows the usage box instead of sending "-h" as a file to open. */
	@Test(timeout = 60000)
	public void helpShowsTheUsageBox() throws Exception {
		Thread t = new Thread(() -> IPCStub.main(new String[] {"-h"}));
		t.start();
		Confirm c = ShellApp.waitForShowing(Confirm.class);
		ShellApp.onEdt(() -> c.actionButton(null, ShellApp.find(c, NCButton.class)));
		t.join();
	}
}
