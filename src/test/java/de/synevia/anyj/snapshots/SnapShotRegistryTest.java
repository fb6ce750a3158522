/*
 * Checks a snapshot registry kept in a temporary folder. The registry copies a file under a tag
 * and keeps the first copy when the same tag is taken again. The test also queries tags for the
 * file, for its parent folder and for an unrelated path, which must give none.
 */
package de.synevia.anyj.snapshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A tagged snapshot keeps the old file and is found again for the file and its folder. */
public class SnapShotRegistryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void snapshotIsFoundForFileAndFolderAndNotOverwritten() throws Exception {
        SnapShotRegistry reg = new SnapShotRegistry(tmp.newFolder("snapshots").getAbsolutePath());
        File dir = tmp.newFolder("src");
        File f = new File(dir, "A.java");
        Files.write(f.toPath(), "old".getBytes());
        reg.makeSnapShot(f, "t1");
        Files.write(f.toPath(), "new".getBytes());
        // This second snapshot under t1 comes after the file changed. The test still expects one
        // tag, and its copy must hold "old".
        reg.makeSnapShot(f, "t1");

        ArrayList tags = reg.getTagsFor(f.getAbsolutePath());
        assertEquals(1, tags.size());
        // Each tag entry is a String array: element 0 is the tag name and element 1 is the
        // snapshot path.
        String[] t = (String[]) tags.get(0);
        assertEquals("t1", t[0]);
        assertEquals("old", new String(Files.readAllBytes(new File(t[1]).toPath())));

        // For the folder query, element 1 names a directory that holds the copied A.java.
        String[] d = (String[]) reg.getTagsFor(dir.getAbsolutePath()).get(0);
        assertTrue(new File(d[1], "A.java").isFile());
        assertEquals(0, reg.getTagsFor(tmp.getRoot().getAbsolutePath() + "/other").size());
    }
}
