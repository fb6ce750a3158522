/*
 * Round-trips workspace settings through an .ajpr project description. The export helper repeats
 * the export steps without a file dialog: it builds an XMLProjectDescription on the file's
 * directory, writes every config section and serializes the root with XmlWriter. The first two
 * tests change or remove what they exported, import the file through app.jol.xmlImport and check
 * that the values came back. Their finally blocks remove the mounted entries and the temporary
 * directory, and the first also puts the javac options back, because WorkspaceTestApp.app() and
 * AJCompileAndBuild.This are shared. The third test builds a description in memory, drops its
 * tools node and applies it directly.
 */
package de.synevia.anyj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

import org.junit.Test;

import alvatix.FileSetupEntry;
import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.anyj.AJRunDebug;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XmlWriter;
import editapp.EditApp;
import editapp.WorkspaceTestApp;

/** Export/import the workspace description: what Export as .ajpr writes, Import .ajpr restores. */
public class XMLProjectDescriptionTest {

    @Test
    public void exportThenImportRestoresDirsAndCompileOptions() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File base = WorkspaceTestApp.newDir("ajpr");
        File lib = new File(base, "lib");
        lib.mkdirs();
        File ajpr = new File(base, "ws.ajpr");
        // The current javac options are saved so that the finally block can restore the shared
        // AJCompileAndBuild state.
        String options = AJCompileAndBuild.This.getClineJavac().getText();
        try {
            // Mounts lib so that getOptionsFor returns an entry for its absolute path.
            app.addFilesToProject(lib, true, false, false, false, false);
            AJCompileAndBuild.This.getClineJavac().setText("-g -Xlint");
            export(ajpr);

            // Both the options and the mount are changed after the export, so the asserts after
            // the import pass only if xmlImport restored them from the file.
            AJCompileAndBuild.This.getClineJavac().setText("changed");
            app.remFileSetupEntry(lib.getAbsolutePath());
            // This confirms that the removal took effect; otherwise the assertNotNull after the
            // import would prove nothing.
            assertNull(app.getOptionsFor(lib.getAbsolutePath()));

            app.jol.xmlImport(ajpr);
            assertEquals("-g -Xlint", AJCompileAndBuild.This.getClineJavac().getText());
            assertNotNull(app.getOptionsFor(lib.getAbsolutePath()));
        } finally {
            AJCompileAndBuild.This.getClineJavac().setText(options);
            // Removes the mount again here so that a failing assert does not leave lib in the
            // shared workspace.
            app.remFileSetupEntry(lib.getAbsolutePath());
            WorkspaceTestApp.delete(base);
        }
    }

    @Test
    public void exportThenImportKeepsTheRolesOfSourceAndLibrary() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File base = WorkspaceTestApp.newDir("ajprroles");
        File src = new File(base, "src"), jar = new File(base, "lib.jar");
        src.mkdirs();
        jar.createNewFile();
        File ajpr = new File(base, "ws.ajpr");
        try {
            // a source folder and a library as the Workspace Settings page mounts them
            app.addFileSetupEntry(new FileSetupEntry(true, false, false, src.getAbsolutePath(), true, true), false, true);
            // The jar gets different FileSetupEntry flag values from the source folder, so the
            // import must keep the two entries' settings apart.
            app.addFileSetupEntry(new FileSetupEntry(true, true, false, jar.getAbsolutePath(), true, false), false, true);
            export(ajpr);
            app.remFileSetupEntry(src.getAbsolutePath());
            app.remFileSetupEntry(jar.getAbsolutePath());

            app.jol.xmlImport(ajpr);
            FileSetupEntry s = app.getOptionsFor(src.getAbsolutePath()), l = app.getOptionsFor(jar.getAbsolutePath());
            // After the import, the source folder must be visible, scanned, checked for changes
            // and not read-only. The library only has to be visible and scanned.
            assertTrue(s.isVisible && s.doScan && s.checkForChanges && !s.readOnly);
            assertTrue(l.isVisible && l.doScan);
        } finally {
            app.remFileSetupEntry(src.getAbsolutePath());
            app.remFileSetupEntry(jar.getAbsolutePath());
            WorkspaceTestApp.delete(base);
        }
    }

    /** A project description with user variables but no external tools section still sets up its main classes. */
    @Test
    public void importWithoutToolsSectionKeepsTheMainClasses() throws Exception {
        WorkspaceTestApp.app();
        File base = WorkspaceTestApp.newDir("ajprnotools");
        try {
            XMLProjectDescription doc = new XMLProjectDescription(base.getAbsolutePath());
            // A "KeyVal" node under userEnv with Key and content fields gives the description one
            // user variable.
            Node var = new Node(doc.userEnv, "KeyVal");
            var.putField("Key", "greeting");
            var.putField("content", "hello");
            // In the config array, element 0 is the name the loop below looks for and element 2 is
            // the main class it expects.
            doc.addConfig(new String[] {"NoTools", "", "a.NoTools", base.getAbsolutePath(), "false", "true"});
            // Removing the tools node produces a description without an external tools section,
            // which is the case under test.
            doc.root.removeSubnode(doc.tools);

            // Applies the edited root through a new XMLProjectDescription built from it, without
            // going through a file.
            new XMLProjectDescription(doc.root, base.getAbsolutePath()).applyConfig();
            String main = null;
            // Scans AJRunDebug's run configs for the one named "NoTools"; main stays null, and the
            // assert fails, if no such config was added.
            for (Enumeration en = AJRunDebug.This.getConfigs(); en.hasMoreElements();) {
                String[] c = (String[]) en.nextElement();
                if (c[0].equals("NoTools"))
                    main = c[2];
            }
            assertEquals("a.NoTools", main);
        } finally {
            WorkspaceTestApp.delete(base);
        }
    }

    /** The steps Jolanthe.xmlExport takes after its file dialog. */
    static void export(File ajpr) throws Exception {
        XMLProjectDescription doc = new XMLProjectDescription(ajpr.getParent());
        // All eight flags are true, so every section is written.
        doc.writeConfig(true, true, true, true, true, true, true, true);
        FileOutputStream out = new FileOutputStream(ajpr);
        new XmlWriter().write(out, doc.getRoot());
        out.close();
    }
}
