/*
 * Checks that VersionControl.historyFor records a file's content again after the file changes. It
 * also checks that restoreDocument rebuilds each recorded state by index, with the first state at
 * 0.
 */
package versioncontrol;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import DalbeRen.JUnsafeArray;

/** Looking at a file's history records its changed state; an earlier state is restored from it. */
public class VersionControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void historyKeepsEarlierStateOfChangedFile() throws Exception {
        File f = tmp.newFile("A.java");
        Files.write(f.toPath(), "class A {\n int x;\n}\n".getBytes());
        VersionControl vc = new VersionControl();
        // The first look records the current content as the only entry.
        assertEquals(1, vc.historyFor(f.getAbsolutePath()).size());
        Files.write(f.toPath(), "class A {\n int y;\n int z;\n}\n".getBytes());
        // Moving the time five seconds ahead makes sure the modification time differs from the one
        // seen by the first historyFor call.
        f.setLastModified(System.currentTimeMillis() + 5000);
        JUnsafeArray h = vc.historyFor(f.getAbsolutePath());
        assertEquals(2, h.size());
        assertEquals("class A {\n int x;\n}\n", vc.restoreDocument(h, 0).toString());
        assertEquals("class A {\n int y;\n int z;\n}\n", vc.restoreDocument(h, 1).toString());
    }
}
