package sydelio.scripts;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.cvswrap.VersioningApp;
import editapp.EditApp;

public class CCCGetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The scripts take project and package from the ajharvest.txt found upwards from the selected
	 * file (the server's command-line clients themselves are not available here).
	 */
	@Test
	public void signatureFileIsFoundAboveTheSelection() throws Exception {
		File src = tmp.newFolder("view", "src", "a");
		Files.write(new File(tmp.getRoot(), "view/ajharvest.txt").toPath(), "thePackage\ntheProject\n".getBytes());
		File f = new File(src, "A.java");
		Files.write(f.toPath(), "class A {}".getBytes());
		assertArrayEquals(new String[] {"theProject", "thePackage"}, CCCGet.FindAJHarvestSigFile(f));
		assertNull(CCCGet.FindAJHarvestSigFile(tmp.newFolder("other")));
	}

	/**
	 * Get on a folder runs the client (the stand-in stubs/bin/hco, which logs its arguments and
	 * ends at once) with -s *, and its whole log is shown.
	 */
	@Test(timeout = 120000)
	public void getOfAFolderPassesStarAndShowsTheWholeLog() throws Exception {
		VersioningApp.start();
		File dir = tmp.newFolder("view", "src");
		Files.write(new File(dir, "A.java").toPath(), "class A {}".getBytes());
		String[] env = {"ccch_user", "u", "ccch_pwd", "p", "ccch_repository", "r", "ccch_project", "theProject",
				"ccch_localroot", dir.getParent()};
		for (int i = 0; i < env.length; i += 2)
			EditApp.App.getOptions().putUserProp(env[i], env[i + 1]);
		for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
			EditApp.App.setWorkspaceProperty(lib, ""); // as the setup wizard leaves them
		CCCGet get = new CCCGet();
		assertTrue(get.canProcessSelection(dir));
		get.doProcess(dir);
		answerDialog(); // Get
		answerDialog(); // no check for deleted files
		AJExecPanel out = (AJExecPanel) JEBatchHostFrame.This().createOutput("CCC GET FOR BROWSE");
		String text = "";
		while (!text.contains("--DONE")) {
			Thread.sleep(200);
			text = "";
			for (Object line : out.listPanel.getList())
				text += ((BasicListItem) line).getDisplayString() + "\n";
		}
		assertTrue(text, text.contains("\nhco|-vp|/src|") && text.contains("|-s|*|\n"));
	}

	/** Waits for the next dialog and presses its default button, or answers its question with No. */
	static void answerDialog() throws Exception {
		while (true) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JDialog d = (JDialog) w;
					Component c = d.getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> {
						if (c instanceof JOptionPane)
							((JOptionPane) c).setValue(JOptionPane.NO_OPTION);
						else
							d.getRootPane().getDefaultButton().doClick();
					});
					return;
				}
			Thread.sleep(100);
		}
	}
}
