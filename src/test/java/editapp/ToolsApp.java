package editapp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.UIManager;

/**
 * Starts the program once per test JVM as a user does (EditApp.main with -proj) on a temporary
 * userdata with a lastproject (no first-run wizard) and a temporary workspace, both deleted when
 * the JVM ends; reuses the program when another test class of the JVM has started it.
 */
public class ToolsApp {
    public static File userdata, workspace;

    public static synchronized EditApp start() throws Exception {
        if (userdata == null && EditApp.App != null) {
            userdata = new File(BriteZo.VFile.ResolveName("#userdata"));
            workspace = new File(EditApp.currentProject.getPath());
        }
        if (userdata == null) {
            userdata = Files.createTempDirectory("tools-ud").toFile();
            workspace = Files.createTempDirectory("tools-ws").toFile();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(userdata, "lastproject")));
            out.writeUTF(workspace.getAbsolutePath());
            out.writeUTF(UIManager.getCrossPlatformLookAndFeelClassName());
            out.writeUTF("SDI");
            out.close();
            System.setProperty("userdata", userdata.getAbsolutePath());
            System.setProperty("jxebase", "001_de/src/main/dist");
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    delete(userdata);
                    delete(workspace);
                }
            });
            EditApp.main(new String[] {"-proj", workspace.getAbsolutePath()});
        }
        return EditApp.App;
    }

    static void delete(File f) {
        File[] c = f.listFiles();
        for (int i = 0; c != null && i < c.length; i++)
            delete(c[i]);
        f.delete();
    }
}
