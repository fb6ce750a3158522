package de.synevia.cvswrap;

import java.io.File;
import java.nio.file.Files;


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
        editapp.EditorApp.launch(ud, ud, workspace);
    }
}
