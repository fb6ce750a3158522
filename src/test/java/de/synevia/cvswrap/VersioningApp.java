package de.synevia.cvswrap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.UIManager;

import editapp.EditApp;

/**
 * Starts the program once per JVM through EditApp.main (as EditAppTest does) on a temporary
 * user folder and workspace, for the version-control, database and GUI-builder tests; reuses an
 * already running program.
 */
public class VersioningApp {

    public static File workspace;

    public static synchronized void start() throws Exception {
        if (EditApp.App != null) {
            return;
        }
        File ud = Files.createTempDirectory("vud").toFile();
        workspace = Files.createTempDirectory("vws").toFile();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(ud, "lastproject")));
        out.writeUTF(ud.getAbsolutePath());
        out.writeUTF(UIManager.getCrossPlatformLookAndFeelClassName());
        out.writeUTF("SDI");
        out.close();
        System.setProperty("userdata", ud.getAbsolutePath());
        System.setProperty("jxebase", "001_de/src/main/dist");
        EditApp.main(new String[] {"-proj", workspace.getAbsolutePath()});
    }
}
