package editapp;

import java.io.File;

/**
 * Starts the program once per test JVM as a user does (EditApp.main with -proj) on a temporary
 * userdata with a lastproject (no first-run wizard) and a temporary workspace, both deleted when
 * the JVM ends; reuses the program when another test class of the JVM has started it.
 */
public class ToolsApp {
    public static File userdata, workspace;

    public static synchronized EditApp start() throws Exception {
        EditApp app = ShellApp.start(); // the same start as the shell tests
        userdata = ShellApp.userdata;
        workspace = ShellApp.workspace;
        return app;
    }
}
