/*
 * Exercises AJVControl, the access-control options page of the shared application started by
 * VersioningApp, together with its CVS button and the Mark Diff panel. The lock tests configure
 * the page for one user on a temporary lock directory. A second AccessControl instance on the same
 * directory acts as another user, so each side sees the other's locks. Each lock test turns access
 * control off again in finally, so the shared app leaves it off for later tests. The Mark Diff
 * tests compare a folder or file against another one and read back the text left in place.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.synevia.cvswrap.VersioningApp;
import editapp.EditApp;
import versioncontrol.AccessControl;

/** Edit locks of two team members on one lock directory, set on the AccessControl options page. */
public class AJVControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The CVS button adds the CVS external tools (its notice is closed as a user would). */
    @Test
    public void cvsButtonAddsExternalTools() throws Exception {
        VersioningApp.start();
        EditApp.App.setWorkspaceProperty("Commandline.HtmlBrowser", "true");
        // The timer fires every 300 ms on the event thread and disposes any showing modal dialog,
        // so the notice the button raises cannot block the invokeAndWait below.
        Timer close = new Timer(300, new ActionListener() { public void actionPerformed(ActionEvent e) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) w.dispose();
        }});
        close.start();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            ((AJVControl) EditApp.App.getAccessControl()).cvsBtn_actionPerformed(null);
        }});
        close.stop();
        assertNotNull(EditApp.ServReg.getServiceNamed("CVS COMMIT"));
        assertNotNull(EditApp.ServReg.getServiceNamed("CVS STATUS"));
    }

    /** Sets bob's lock directory and root on the options page, turns access control on and applies. */
    static AJVControl applyAsBob(File lockDir, File root) {
        // The options page is the app's access control object, cast here to AJVControl.
        AJVControl vc = (AJVControl) EditApp.App.getAccessControl();
        vc.setLockDir(lockDir.getAbsolutePath());
        vc.setUserRoot(root.getAbsolutePath());
        vc.setUserName("bob");
        vc.useChkBox.setPressed(true);
        // Apply puts the page's fields into effect; the lock calls in the tests depend on it
        // having run.
        vc.applyBtn_actionPerformed(null);
        return vc;
    }

    @Test
    public void fileLockedByAnotherUserIsNotOwnedUntilReleased() throws Exception {
        VersioningApp.start();
        File lockDir = tmp.newFolder("locks");
        File root = tmp.newFolder("src");
        File f = new File(root, "A.java");
        AJVControl vc = applyAsBob(lockDir, root);
        try {
            // A separate AccessControl on the same lock directory acts as the other user; setLock
            // returns the user holding the lock, here the caller itself.
            AccessControl alice = new AccessControl(lockDir.getAbsolutePath());
            alice.setUserPath(root.getAbsolutePath());
            assertEquals("alice", alice.setLock(f.getAbsolutePath(), "alice"));

            assertFalse(EditApp.App.isCurrentUserOwnerOf(f));
            // When another user holds the lock, setLock on the page returns a message naming the
            // holder instead of null.
            assertEquals("File is currently locked by alice", vc.setLock(f));
            // Clearing by a user who does not hold the lock keeps it and returns the holder;
            // clearing by the holder returns null.
            assertEquals("alice", alice.clearLock(f.getAbsolutePath(), "bob"));
            assertNull(alice.clearLock(f.getAbsolutePath(), "alice"));

            // Null means the page's user now holds the lock, so the other instance's setLock
            // returns that user instead of taking the lock.
            assertNull(vc.setLock(f));
            assertTrue(EditApp.App.isCurrentUserOwnerOf(f));
            assertEquals("bob", alice.setLock(f.getAbsolutePath(), "alice"));
        } finally {
            vc.useChkBox.setPressed(false);
        }
    }

    /** A lock directory gone after Apply: opening a file gets a message, not the lock. */
    @Test
    public void lockThatCannotBeWrittenIsReported() throws Exception {
        VersioningApp.start();
        File lockDir = tmp.newFolder("gone");
        File root = tmp.newFolder("src2");
        AJVControl vc = applyAsBob(lockDir, root);
        try {
            // The history file is deleted first so the folder is empty and the directory delete
            // can succeed.
            new File(lockDir, "history").delete();
            lockDir.delete();
            // A non-null result is the message returned in place of the lock.
            assertNotNull(vc.setLock(new File(root, "A.java")));
        } finally {
            vc.useChkBox.setPressed(false);
        }
    }

    /** Mark Diff (-DDBS): a file with no counterpart and no header comment keeps its text. */
    @Test(timeout = 60000)
    public void markDiffKeepsFileWithoutHeader() throws Exception {
        VersioningApp.start();
        File old = tmp.newFolder("old");
        File dir = tmp.newFolder("new");
        File b = new File(dir, "B.java");
        Files.write(b.toPath(), "class B {\n}\n".getBytes());
        // The DBS property is set only around this run and is cleared once the expected output has
        // arrived.
        System.setProperty("DBS", "1");
        SwingUtilities.invokeAndWait(() -> {
            DBSirMarks m = DBSirMarks.This(dir.getAbsolutePath());
            m.diffPathTxt.setText(old.getAbsolutePath());
            m.applyBtn_actionPerformed(null);
        });
        // Blocks until the Mark Diffs output tab prints the given text; the output is kept for the
        // failure message below.
        String out = plugins.BuildRunApp.waitFor((AJExecPanel) alvatix.JEBatchHostFrame.This().getTabComponent("Mark Diffs"),
                "Inserted new header");
        System.clearProperty("DBS");
        // The file text stays as written even though a header message was printed.
        assertEquals(out, "class B {\n}\n", new String(Files.readAllBytes(b.toPath())));
    }

    /** Mark Diff on a file without a final line break against a version with more lines: the added block gets its end marker. */
    @Test(timeout = 60000)
    public void markDiffClosesBlockAddedAtTheEnd() throws Exception {
        VersioningApp.start();
        File other = tmp.newFile("Other.java");
        File b = tmp.newFile("B.java");
        Files.write(other.toPath(), "class B {}\nclass C {}\n".getBytes());
        // b has no trailing line break, and the other file has one more class line than b.
        Files.write(b.toPath(), "class B {}".getBytes());
        SwingUtilities.invokeAndWait(() -> {
            DBSirMarks m = DBSirMarks.This(b.getAbsolutePath());
            m.diffPathTxt.setText(other.getAbsolutePath());
            m.applyBtn_actionPerformed(null);
        });
        // The line found only in the other file is added after b's own line, between a begin
        // marker line and an end marker line.
        assertEquals(java.util.Arrays.asList("class B {}", "//*** SIR 18555 BEGIN", "class C {}", "//*** SIR 18555 END"),
            Files.readAllLines(b.toPath()));
    }
}
