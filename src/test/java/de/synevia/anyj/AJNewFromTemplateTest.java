package de.synevia.anyj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import editapp.EditApp;
import editapp.WorkspaceTestApp;

/** Create files from templates: popup New ▸ Class in a package folder of a mounted source root. */
public class AJNewFromTemplateTest {

    @Test
    public void classTemplateInPackageFolder() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        File root = WorkspaceTestApp.newDir("tpl");
        final File pkg = new File(root, "p");
        pkg.mkdirs();
        try {
            app.addFilesToProject(root, true, true, false, true, false);
            String text = newClassFoo(app, pkg);
            assertTrue(text, text.contains("package p;"));
            assertTrue(text, text.contains("public class Foo {"));
        } finally {
            app.closeEditWindows();
            app.remFileSetupEntry(root.getAbsolutePath());
            WorkspaceTestApp.delete(root);
        }
    }

    /** A folder beside a mounted source root whose name only begins with the root's name is outside it: no package. */
    @Test
    public void classTemplateInFolderBesideSourceRoot() throws Exception {
        final EditApp app = WorkspaceTestApp.app();
        File root = WorkspaceTestApp.newDir("tpl");
        final File beside = new File(root.getAbsolutePath() + "x");
        try {
            app.addFilesToProject(root, true, true, false, true, false);
            String text = newClassFoo(app, beside);
            assertFalse(text, text.contains("package"));
            assertTrue(text, text.contains("public class Foo {"));
        } finally {
            app.closeEditWindows();
            app.remFileSetupEntry(root.getAbsolutePath());
            WorkspaceTestApp.delete(root);
            WorkspaceTestApp.delete(beside);
        }
    }

    /** New ▸ Class "Foo" in dir through the template dialog; returns the text of the Foo.java written. */
    static String newClassFoo(final EditApp app, final File dir) throws Exception {
        final AJNewFromTemplate[] d = new AJNewFromTemplate[1];
        WorkspaceTestApp.onEdt(new Runnable() { public void run() {
            // as EditApp.newFromTemplate(dir, "Class") sets the dialog up, without the modal show
            d[0] = AJNewFromTemplate.CreateTplDialog(app.mainFrame, false, false);
            d[0].setDir(dir.getAbsolutePath());
            d[0].setInitialSel("Class");
            d[0].objectNameTxt.setText("Foo");
        }});
        assertTrue(d[0].isOKEnabled());
        d[0].actionOk(null, null);
        return new String(Files.readAllBytes(new File(dir, "Foo.java").toPath()));
    }
}
