package de.synevia.cvswrap.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.cvswrap.VersioningApp;
import de.synevia.cvswrap.commands.CVSCommand;
import de.synevia.cvswrap.commands.CheckoutWrapper;
import de.synevia.cvswrap.commands.CommitWrapper;
import de.synevia.cvswrap.commands.CreateWrapper;
import de.synevia.cvswrap.commands.LogEntry;
import de.synevia.cvswrap.commands.StatusWrapper;
import de.synevia.cvswrap.commands.UpdateWrapper;
import editapp.EditApp;
import plugins.CVSPlugin;

/**
 * A local repository made through the wrappers the CVS plug-in runs, the Commit and Update
 * Center showing a modified file, then a commit (needs the cvs client).
 */
public class CVSCommitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startApp() throws Exception {
        VersioningApp.start();
    }

    @Test
    public void createProjectThenModifiedFileIsFoundAndCommitted() throws Exception {
        String root = ":local:" + new File(tmp.getRoot(), "cvsroot").getAbsolutePath();
        File ws = tmp.newFolder("ws");
        File a = new File(ws, "a.txt");
        write(a, "one\n");
        CreateWrapper cw = new CreateWrapper(root);
        assertNull(cw.runInit(root));
        assertNull(cw.runCreate(root, ws.getAbsolutePath(), "proj", "first"));
        assertTrue(new File(ws, "CVS/Root").exists());

        write(a, "two\n");
        UpdateWrapper uw = new UpdateWrapper(null);
        assertNull(uw.runUpdate(ws.getAbsolutePath(), true, null));
        assertEquals("[" + a.getAbsolutePath() + "]", uw.getModified().toString());
        EditApp.ServReg.getServiceNamed("CVS Commit and Update Center").doProcess(ws, null);
        CVSCommit center = (CVSCommit) EditApp.App.jol.getTabToolNamed("CVS Commit & Update");
        for (int n = 0; n < 100 && (CVSPlugin.CVSLocked || center.tree.listSize() == 0); n++)
            Thread.sleep(100);
        String shown = "";
        for (Object node : center.tree.getList())
            shown += ((BasicListItem) node).getDisplayString() + ";";
        assertTrue(shown, shown.contains("a.txt"));

        CommitWrapper co = new CommitWrapper(null);
        assertNull(co.runCommit(ws.getAbsolutePath(), "second", new Object[] {a.getAbsolutePath()}, false));
        assertTrue(co.getCommitSuccessful());
        assertEquals("[" + a.getAbsolutePath() + "]", co.getCommited().toString());

        StatusWrapper sw = new StatusWrapper(null);
        assertNull(sw.runLog(ws.getAbsolutePath(), "a.txt"));
        assertEquals("1.2", ((LogEntry) sw.getLogEntries().elementAt(0)).getRevision());
    }

    /** A project that cannot be imported is reported, and its directory keeps its name. */
    @Test(timeout = 60000)
    public void failedImportIsReported() throws Exception {
        File ws = tmp.newFolder("ws");
        String root = ":local:" + tmp.newFile("norepo").getAbsolutePath();
        assertNotNull(new CreateWrapper(root).runCreate(root, ws.getAbsolutePath(), "proj", "first"));
        assertTrue(ws.isDirectory());
    }

    @Test(timeout = 120000)
    public void differencesMarkTheChangedLines() throws Exception {
        File a = imported("a\nb\nc\n");
        write(a, "a\nB\nc\nd\n");
        assertNull(new CommitWrapper(null).runCommit(a.getParent(), "second", new Object[] {a.getAbsolutePath()}, false));
        write(a, "a\nB\nc\n");

        EditApp.ServReg.getServiceNamed("CVS Differences").doProcess(a, null);
        CVSDiff diff = CVSPlugin.This.getCvsDiff();
        for (int n = 0; n < 100 && (diff == null || diff.revA.getTable().getRowCount() < 2); n++, diff = CVSPlugin.This.getCvsDiff())
            Thread.sleep(100);
        assertEquals("rev 1.2 against rev 1.1: a|-b|+B|c|+d|", diff(diff, 0, 1));
        assertEquals("local version against rev 1.2: a|B|c|-d|", diff(diff, 0, 0));
    }

    /** Overwrite on a modified file puts the repository version back and keeps a backup. */
    @Test(timeout = 120000)
    public void overwriteFetchesTheRepositoryVersion() throws Exception {
        File a = imported("one\n");
        write(a, "two\n");
        EditApp.ServReg.getServiceNamed("CVS Commit and Update Center").doProcess(a.getParentFile(), null);
        CVSCommit center = (CVSCommit) EditApp.App.jol.getTabToolNamed("CVS Commit & Update");
        int i = -1;
        for (int n = 0; n < 100 && i < 0; n++) {
            Thread.sleep(100);
            for (int k = 0; !CVSPlugin.CVSLocked && k < center.tree.listSize(); k++)
                if (a.getPath().equals(((CVSNode) center.tree.at(k)).getUpdateEntry()))
                    i = k;
        }
        center.tree.setSelectionIndex(i);
        center.overWrite();
        for (int n = 0; n < 100 && !"one\n".equals(read(a)); n++)
            Thread.sleep(100);
        assertEquals("one\n", read(a));
        // the other tests wait for a new tree to fill
        for (int n = 0; n < 100 && CVSPlugin.CVSLocked; n++)
            Thread.sleep(100);
        center.tree.clear();
    }

    /** A checkout of a module the repository does not hold is reported as failed. */
    @Test(timeout = 60000)
    public void checkoutOfAnUnknownModuleFails() throws Exception {
        imported("one\n");
        String root = ":local:" + new File(tmp.getRoot(), "cvsroot").getAbsolutePath();
        assertTrue(new CheckoutWrapper(root).checkout("proj", new File(tmp.getRoot(), "co1").getAbsolutePath(), null, true));
        assertFalse(new CheckoutWrapper(root).checkout("nosuchproj", new File(tmp.getRoot(), "co2").getAbsolutePath(), null, true));
    }

    /** Cancel after a further edit puts back the commands last applied, not those before them. */
    @Test
    public void cancelPutsBackTheLastAppliedCommand() throws Exception {
        CVSConfig config = (CVSConfig) CVSPlugin.This.getConfigPanel();
        String commit = CVSCommand.COMMIT;
        try {
            config.commitTxt.setText("commit -f");
            config.applyBtn_actionPerformed(null);
            config.commitTxt.setText("commit -R");
            config.cancelBtn_actionPerformed(null);
            assertEquals("commit -f ", CVSCommand.COMMIT);
            assertEquals("commit -f", config.commitTxt.getText());
        } finally {
            config.commitTxt.setText(commit.trim());
            config.applyBtn_actionPerformed(null);
        }
    }

    /** Imports a workspace holding a.txt with the given text into a new repository and returns a.txt. */
    File imported(String text) throws Exception {
        String root = ":local:" + new File(tmp.getRoot(), "cvsroot").getAbsolutePath();
        File a = new File(tmp.newFolder("ws"), "a.txt");
        write(a, text);
        assertNull(new CreateWrapper(root).runInit(root));
        assertNull(new CreateWrapper(root).runCreate(root, a.getParent(), "proj", "first"));
        return a;
    }

    /** Selects the rows, runs Diff and returns the title and the lines shown, removed ones marked -, added ones +. */
    static String diff(CVSDiff diff, int first, int last) throws Exception {
        diff.revA.getTable().setRowSelectionInterval(first, last);
        diff.diffBtn_actionPerformed(null);
        // the diff runs as a job on the UI worker thread; a job queued after it runs once it ended
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        de.synevia.anyj.jwidgets.JWidgetsUtil.AddJob(done::countDown);
        done.await();
        Jxe.TextDocument doc = diff.diffView.getDocument();
        String shown = diff.titleLabel.getText() + ": ";
        for (int i = 0; i < doc.size(); i++)
            shown += (doc.lineAt(i).getMark() == '\u0001' ? "-" : doc.lineAt(i).getMark() == '\u0002' ? "+" : "") + doc.lineAt(i) + "|";
        return shown;
    }

    static String read(File f) throws Exception {
        return f.exists() ? new String(java.nio.file.Files.readAllBytes(f.toPath())) : null;
    }

    static void write(File f, String s) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(s);
        w.close();
    }
}
