package sydelio.scripts;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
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

	/** A folder whose path holds a space reaches the client as one argument for each of -cp and -o. */
	@Test(timeout = 120000)
	public void getOfAFolderWithASpaceInItsPathKeepsEachPathOneArgument() throws Exception {
		File dir = tmp.newFolder("my view", "src");
		String text = get(dir);
		assertTrue(text, text.contains("|-cp|" + dir + "|-b|") && text.contains("|-o|" + dir + "/hco.log|-br|"));
		while (CCCGet.IsRunning)
			Thread.sleep(100);
	}

	/** Only a get of a folder asks to check for deleted files; a get of a single file ends without it. */
	@Test(timeout = 120000)
	public void getOfASingleFileDoesNotAskForDeletedFiles() throws Exception {
		File f = new File(tmp.newFolder("view", "src"), "A.java");
		Files.write(f.toPath(), "class A {}".getBytes());
		String text = get(f);
		assertTrue(text, text.contains("|-s|A.java|"));
		while (CCCGet.IsRunning) {
			for (Window w : Window.getWindows())
				assertFalse("a question after the get of a file", w instanceof JDialog && w.isShowing());
			Thread.sleep(100);
		}
	}

	/** A check-in comment holding double quotes reaches the client as typed, as one argument. */
	@Test(timeout = 120000)
	public void checkInPassesACommentWithQuotesAsTyped() throws Exception {
		VersioningApp.start();
		File f = new File(tmp.newFolder("view", "src"), "A.java");
		Files.write(f.toPath(), "class A {}".getBytes());
		String[] env = {"ccch_user", "u", "ccch_pwd", "p", "ccch_repository", "r", "ccch_project", "theProject",
				"ccch_localroot", f.getParentFile().getParent()};
		for (int i = 0; i < env.length; i += 2)
			EditApp.App.getOptions().putUserProp(env[i], env[i + 1]);
		for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
			EditApp.App.setWorkspaceProperty(lib, "");
		AJExecPanel out = (AJExecPanel) JEBatchHostFrame.This().createOutput("CCC CHECKIN");
		CCCCheckIn checkIn = new CCCCheckIn();
		assertTrue(checkIn.canProcessSelection(f));
		checkIn.doProcess(f);
		JDialog d = null;
		while (d == null) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					d = (JDialog) w;
		}
		JDialog dialog = d;
		SwingUtilities.invokeAndWait(() -> {
			editorIn(dialog.getContentPane()).setText("fix the \"Save\" button");
			dialog.getRootPane().getDefaultButton().doClick();
		});
		String text = "";
		while (!text.contains("--DONE")) {
			Thread.sleep(200);
			text = "";
			for (Object line : out.listPanel.getList().toArray())
				text += ((BasicListItem) line).getDisplayString();
		}
		assertTrue(text, text.contains("|-de|fix the \"Save\" button|"));
		while (CCCCheckIn.IsRunning)
			Thread.sleep(100);
	}

	/** The first editor pane inside c, such as the comment field of the check-in dialog. */
	static JEditorPane editorIn(Container c) {
		for (Component k : c.getComponents()) {
			JEditorPane e = k instanceof JEditorPane ? (JEditorPane) k : k instanceof Container ? editorIn((Container) k) : null;
			if (e != null)
				return e;
		}
		return null;
	}

	/** Runs a get of sel below its folder's parent as root, answers its dialogs and returns the panel's text (lines wrapped there joined) once shown. */
	static String get(File sel) throws Exception {
		VersioningApp.start();
		File root = sel.isDirectory() ? sel.getParentFile() : sel.getParentFile().getParentFile();
		String[] env = {"ccch_user", "u", "ccch_pwd", "p", "ccch_repository", "r", "ccch_project", "theProject",
				"ccch_localroot", root.getPath()};
		for (int i = 0; i < env.length; i += 2)
			EditApp.App.getOptions().putUserProp(env[i], env[i + 1]);
		for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
			EditApp.App.setWorkspaceProperty(lib, "");
		while (CCCGet.IsRunning)
			Thread.sleep(100); // an earlier get is still ending
		AJExecPanel out = (AJExecPanel) JEBatchHostFrame.This().createOutput("CCC GET FOR BROWSE");
		SwingUtilities.invokeAndWait(() -> out.clear());
		CCCGet get = new CCCGet();
		assertTrue(get.canProcessSelection(sel));
		get.doProcess(sel);
		answerDialog(); // Get
		if (sel.isDirectory())
			answerDialog(); // no check for deleted files
		String text = "";
		while (!text.contains("--DONE")) {
			Thread.sleep(200);
			text = "";
			for (Object line : out.listPanel.getList().toArray()) // lines still come in
				text += ((BasicListItem) line).getDisplayString();
		}
		SwingUtilities.invokeAndWait(() -> out.clear());
		return text;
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
