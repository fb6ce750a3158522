/*
 * Drives the workspace-from-directories panel through its own main, then finds the shown panel
 * among the open frames. Two Java files, one under src and one under lib, both declare package a.
 * Analysing the temporary folder therefore finds two source roots, and selecting one lists the
 * other as a conflict holding package a. The analysis runs off the test thread, so the test polls
 * the root list until it fills.
 */
package de.synevia.anyj;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Derive a workspace from existing directories: the panel as its main shows it, its folder
 * tree, analyse button and conflict lists.
 */
public class AJProjectFromWombatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a one-class file in package a and names the class after the file; both test files
     * share this package, which is what makes their roots conflict.
     */
    void write(String rel) throws Exception {
        File f = new File(tmp.getRoot(), rel);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write("package a;\nclass " + f.getName().replace(".java", "") + " {}\n");
        w.close();
    }

    /** The panel main shows, found in its frame. */
    static AJProjectFromWombat find(java.awt.Container c) {
        // Depth-first search; when a subtree holds the panel it is searched twice, once to test
        // and once to return the hit.
        for (java.awt.Component k : c.getComponents())
            if (k instanceof AJProjectFromWombat)
                return (AJProjectFromWombat) k;
            else if (k instanceof java.awt.Container && find((java.awt.Container) k) != null)
                return find((java.awt.Container) k);
        return null;
    }

    @Test(timeout = 60000)
    public void analyseShowsRootsAndConflicts() throws Exception {
        write("src/a/B.java");
        write("lib/a/C.java");
        AJProjectFromWombat.main(new String[0]);
        AJProjectFromWombat found = null;
        // Only the first showing frame that holds the panel is used.
        for (java.awt.Frame f : java.awt.Frame.getFrames())
            if (found == null && f.isShowing())
                found = find(f);
        final AJProjectFromWombat p = found;
        // the folder tree shows this machine's root folder
        assertEquals(java.util.Arrays.toString(File.listRoots()), java.util.Arrays.toString(p.pathBean.listPanel.getList().stream()
            .map(n -> ((de.synevia.anyj.jwidgets.DirNode) n).file.getPath()).toArray()));
        final String src = new File(tmp.getRoot(), "src").getPath(), lib = new File(tmp.getRoot(), "lib").getPath();
        p.pathBean.setPath(tmp.getRoot().getPath());
        p.magicBtn_actionPerformed(null);
        // Polls up to 100 times at 100 ms, about ten seconds, for the analysis to list both roots.
        for (int n = 0; n < 100 && p.sourceRootList.listSize() < 2; n++)
            Thread.sleep(100);
        assertEquals(2, p.sourceRootList.listSize());
        // The selection is set and its handler is then called explicitly, both on the event
        // thread; the conflict list is filled by that handler.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            p.sourceRootList.setSelectedString(src);
            p.actionSourceListSel(null, null);
        }});
        assertEquals(1, p.conflictList.listSize());
        assertEquals(lib, ((de.synevia.anyj.jwidgets.ListItem) p.conflictList.at(0)).getDisplayString());
        // Selecting the conflicting root and calling its handler fills the package list with the
        // packages the two roots share, here only a.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            p.conflictList.setSelectedString(lib);
            p.actionConflictListSel(null, null);
        }});
        assertEquals("a", ((de.synevia.anyj.jwidgets.ListItem) p.conflictPackList.at(0)).getDisplayString());
    }
}
