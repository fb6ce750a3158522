package de.synevia.anyj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

import de.synevia.anyj.AJCompileAndBuild;
import de.synevia.util.xml.XmlWriter;
import editapp.EditApp;
import editapp.WorkspaceTestApp;

/** Job "Export/import the workspace description": what Export as .ajpr writes, Import .ajpr restores. */
public class XMLProjectDescriptionTest {

    @Test
    public void exportThenImportRestoresDirsAndCompileOptions() throws Exception {
        EditApp app = WorkspaceTestApp.app();
        File base = WorkspaceTestApp.newDir("ajpr");
        File lib = new File(base, "lib");
        lib.mkdirs();
        File ajpr = new File(base, "ws.ajpr");
        String options = AJCompileAndBuild.This.getClineJavac().getText();
        try {
            app.addFilesToProject(lib, false, false, false, true, false);
            AJCompileAndBuild.This.getClineJavac().setText("-g -Xlint");
            // the steps Jolanthe.xmlExport takes after its file dialog
            XMLProjectDescription doc = new XMLProjectDescription(base.getAbsolutePath());
            doc.writeConfig(true, true, true, true, true, true, true, true);
            FileOutputStream out = new FileOutputStream(ajpr);
            new XmlWriter().write(out, doc.getRoot());
            out.close();

            AJCompileAndBuild.This.getClineJavac().setText("changed");
            app.remFileSetupEntry(lib.getAbsolutePath());
            assertNull(app.getOptionsFor(lib.getAbsolutePath()));

            app.jol.xmlImport(ajpr);
            assertEquals("-g -Xlint", AJCompileAndBuild.This.getClineJavac().getText());
            assertNotNull(app.getOptionsFor(lib.getAbsolutePath()));
        } finally {
            AJCompileAndBuild.This.getClineJavac().setText(options);
            app.remFileSetupEntry(lib.getAbsolutePath());
            WorkspaceTestApp.delete(base);
        }
    }
}
