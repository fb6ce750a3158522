/*
 * Works on the Files tree of the workspace application, each test mounting a folder of its own:
 * the New and Rename services with answers queued for their dialogs, and whether expanded rows
 * stay open after the tree is rebuilt. Every test mounts its folder with addFilesToProject and, in
 * finally, removes the setup entry and deletes the folder, so the tests after it see a tree
 * without it. Tree work runs on the event thread through WorkspaceTestApp.onEdt. The two helpers
 * at the end select a mounted folder's row and check a row's expansion across a rebuild.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Work with files in the Files tree: popup New ▸ Folder / Empty File / Html File and Rename on a mounted directory. */
public class JolantheFilesTest {

    @Test
    public void newFolderFileHtmlAndRename() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        final File dir = WorkspaceTestApp.newDir("files");
        try {
            app.addFilesToProject(dir, true, false, false, false, false);
            // Selecting changes the tree, so it runs on the event thread.
            WorkspaceTestApp.onEdt(new Runnable() { public void run() { selectInFiles(app, dir); }});
            // getSelectedObject gives the File behind the selected row.
            assertEquals(dir, app.jol.getSelectedObject());

            // The name given holds a separator, and both levels are created.
            WorkspaceTestApp.answer("sub" + File.separator + "deeper", "Ok");
            app.getServiceNamed("New Folder").doProcess(dir, null);
            assertTrue(new File(dir, "sub/deeper").isDirectory());

            WorkspaceTestApp.answer("notes.txt", "Ok");
            app.getServiceNamed("New Empty File").doProcess(dir, null);
            assertTrue(new File(dir, "notes.txt").isFile());

            // Given "index", the service adds the ".html" extension.
            WorkspaceTestApp.answer("index", "Ok");
            app.getServiceNamed("New Html File").doProcess(dir, null);
            assertTrue(new String(Files.readAllBytes(new File(dir, "index.html").toPath())).toLowerCase().contains("<html"));

            WorkspaceTestApp.answer("renamed.txt", "Ok");
            // Rename gets the file as its selection, and the queued text is the new name.
            app.getServiceNamed("File Rename File ..").doProcess(new File(dir, "notes.txt"), null);
            assertTrue(new File(dir, "renamed.txt").isFile());
        } finally {
            // Editors are closed before the folder is deleted, so none still holds one of its
            // files.
            app.closeEditWindows();
            app.remFileSetupEntry(dir.getAbsolutePath());
            WorkspaceTestApp.delete(dir);
        }
    }

    @Test
    public void expandedXmlNodesStayOpenWhenTheTreeIsRebuilt() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        final File dir = WorkspaceTestApp.newDir("xmltree");
        // Nested elements give the tree rows doc and part that can be expanded under a.xml.
        Files.write(new File(dir, "a.xml").toPath(), "<doc><part><leaf/></part></doc>".getBytes());
        try {
            app.addFilesToProject(dir, true, false, false, false, false);
            // a.xml, doc and part are expanded in turn, and part must still be open after the
            // rebuild.
            assertTrue(staysOpenWhenRebuilt(app, dir, "a.xml", "doc", "part"));
        } finally {
            app.remFileSetupEntry(dir.getAbsolutePath());
            WorkspaceTestApp.delete(dir);
        }
    }

    /** File ▸ New ▸ Folder with a file selected creates the folder beside it, in the file's folder. */
    @Test
    public void newFolderFromTheMenuWithAFileSelected() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        final File dir = WorkspaceTestApp.newDir("newbeside");
        Files.write(new File(dir, "A.java").toPath(), "class A {}".getBytes());
        try {
            app.addFilesToProject(dir, true, false, false, false, false);
            WorkspaceTestApp.onEdt(new Runnable() { public void run() {
                selectInFiles(app, dir);
                // Expands the folder's row and selects A.java in it, so the new folder's place
                // comes from A.java's folder, dir.
                app.jol.fileList.expandNodeAt(app.jol.fileList.getSelectionIndex());
                app.jol.fileList.setSelectionIndex(app.jol.fileList.findString("A.java"));
            }});
            WorkspaceTestApp.answer("sub", "Ok");
            // Calls the service the way the global menu does, so the target comes from the tree
            // selection.
            app.jol.callNewServiceFromGlobalMenu(app.getServiceNamed("New Folder"));
            assertTrue(new File(dir, "sub").isDirectory());
        } finally {
            app.remFileSetupEntry(dir.getAbsolutePath());
            WorkspaceTestApp.delete(dir);
        }
    }

    @Test
    public void foldersExpandedTenLevelsDeepStayOpenWhenTheTreeIsRebuilt() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        final File dir = WorkspaceTestApp.newDir("deeptree");
        File d = dir;
        // Nests ten folders, f1x to f10x, each one inside the one before; A.java at the bottom
        // gives the last folder content.
        for (int n = 1; n <= 10; n++)
            (d = new File(d, "f" + n + "x")).mkdirs();
        Files.write(new File(d, "A.java").toPath(), "class A {}".getBytes());
        try {
            app.addFilesToProject(dir, true, false, false, false, false);
            // The row names run from the top folder down to f10x, and the last one is the row
            // checked.
            String[] rows = new String[10];
            for (int n = 1; n <= 10; n++)
                rows[n - 1] = "f" + n + "x";
            assertTrue(staysOpenWhenRebuilt(app, dir, rows));
        } finally {
            app.remFileSetupEntry(dir.getAbsolutePath());
            WorkspaceTestApp.delete(dir);
        }
    }

    /** Expands the mounted folder dir and then the rows named, rebuilds the tree, and tells whether the last row is still open. */
    static boolean staysOpenWhenRebuilt(final EditApp app, final File dir, final String... rows) throws Exception {
        // A one-element array carries the result out of the Runnable.
        final boolean[] open = new boolean[1];
        WorkspaceTestApp.onEdt(new Runnable() { public void run() {
            selectInFiles(app, dir);
            // The folder's own row is expanded first, so its children get rows that findString can
            // find.
            app.jol.fileList.expandNodeAt(app.jol.fileList.getSelectionIndex());
            for (String row : rows)
                app.jol.fileList.expandNodeAt(app.jol.fileList.findString(row));
            // The rebuild runs between the expansions and the check, inside the same event-thread
            // task.
            app.binderApplication().notifyTargets("VisibleSourceChanged"); // as after the index settings change
            // The row is looked up again, because the rebuild can change row indices.
            int last = app.jol.fileList.findString(rows[rows.length - 1]);
            // A row that isn't found, with findString below 0, counts as not open.
            open[0] = last >= 0 && app.jol.fileList.isContentVisible(last);
        }});
        return open[0];
    }

    /** Shows the Files page and selects the row of the mounted folder dir. */
    static void selectInFiles(EditApp app, File dir) {
        // Shows the Files page and refreshes the tree, so the mounted folder has a row.
        app.jol.selectTab("Files");
        app.updateDirTree();
        // Walks the rows and stops at the folder's row; if no row matches, the last row stays
        // selected.
        for (int n = 0; n < app.jol.fileList.listSize(); n++) {
            app.jol.fileList.setSelectionIndex(n);
            if (dir.equals(app.jol.getSelectedObject()))
                break;
        }
    }
}
