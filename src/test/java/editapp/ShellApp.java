package editapp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Starts the program once per test JVM the way a user does (EditApp.main with -proj), on a
 * temporary userdata that already has a lastproject (so no first-run wizard) and a temporary
 * workspace; both are deleted when the JVM ends. Reuses the program when another test class of
 * the JVM has started it.
 */
public class ShellApp {
    public static File userdata, workspace;

    public static synchronized EditApp start() throws Exception {
        if (userdata == null && EditApp.App != null) {
            // another test class of this JVM started the program already; a second start would
            // meet the option panels' singletons
            userdata = new File(BriteZo.VFile.ResolveName("#userdata"));
            workspace = new File(EditApp.currentProject.getPath());
        }
        if (userdata == null) {
            userdata = Files.createTempDirectory("shell-ud").toFile();
            workspace = Files.createTempDirectory("shell-ws").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    delete(userdata);
                    delete(workspace);
                }
            });
            EditorApp.launch(userdata, workspace, workspace);
        }
        return EditApp.App;
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The first showing window that holds a component of the given type, waiting up to 20 s. */
    public static <T extends Component> T waitForShowing(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing()) {
                    T c = find(w, type);
                    if (c != null)
                        return c;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with " + type.getName());
    }

    public static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container)c).getComponents()) {
                T t = find(k, type);
                if (t != null)
                    return t;
            }
        return null;
    }

    static void delete(File f) {
        File[] l = f.listFiles();
        if (l != null)
            for (File k : l)
                delete(k);
        f.delete();
    }
}
