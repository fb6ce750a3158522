package editapp;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run through EditApp.main, with a temporary user folder that
 * already names a last workspace (so no first-run wizard runs); shared by the workspace tests.
 */
public class WorkspaceTestApp {

    static File base;
    static boolean prepared;

    /** The running app; started on first use (needs a display, e.g. xvfb-run). */
    public static synchronized EditApp app() throws Exception {
        if (EditApp.App == null || EditApp.App.getMainWindow() == null) {
            base = Files.createTempDirectory("wsapp").toFile();
            File ud = new File(base, "userdata");
            File ws = new File(base, "ws");
            ud.mkdirs();
            ws.mkdirs();
            EditorApp.launch(ud, ws, ws);
            Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { delete(base); } });
        }
        if (!prepared) {
            prepared = true;
            // an app started by another test may have lost its temporary user folder
            new File(BriteZo.VFile.ResolveName("#process")).mkdirs();
            // what the first-run setup leaves in the workspace
            EditApp.App.setWorkspaceProperty("Directory.jdkHome", System.getProperty("java.home"));
            EditApp.App.setWorkspaceProperty("File.javac", System.getProperty("java.home") + "/bin/javac");
            EditApp.App.setWorkspaceProperty("Library.Classes", "unknown");
            EditApp.App.setWorkspaceProperty("Library.Swing", "unknown");
            EditApp.App.setWorkspaceProperty("Library.ServletSDK", BriteZo.VFile.ResolveName("#jxebase/lib/tomcat/lib/servlet.jar"));
        }
        return EditApp.App;
    }

    /** A fresh directory below the system temp folder; removed by delete(). */
    public static File newDir(String prefix) throws Exception {
        return Files.createTempDirectory(prefix).toFile();
    }

    public static void delete(File f) {
        File[] l = f.listFiles();
        for (int n = 0; l != null && n < l.length; n++)
            delete(l[n]);
        f.delete();
    }

    /**
     * Answers the next Confirm dialog that shows (within 10 s) as a user would: types text into
     * its field, if given, and presses the button labelled button.
     */
    public static void answer(final String text, final String button) {
        new Thread() {
            public void run() {
                for (int n = 0; n < 100; n++) {
                    java.awt.Window[] ws = java.awt.Window.getWindows();
                    for (int i = 0; i < ws.length; i++) {
                        if (ws[i].isShowing() && ws[i] instanceof javax.swing.JDialog) {
                            final java.awt.Container c = ((javax.swing.JDialog) ws[i]).getContentPane();
                            final javax.swing.AbstractButton b = find(c, javax.swing.AbstractButton.class, button);
                            if (b != null) {
                                try {
                                    onEdt(new Runnable() { public void run() {
                                        javax.swing.JTextField f = find(c, javax.swing.JTextField.class, null);
                                        if (text != null && f != null)
                                            f.setText(text);
                                        b.doClick();
                                    }});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                    }
                    try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
    }

    static <T> T find(java.awt.Component c, Class<T> type, String label) {
        if (type.isInstance(c) && (label == null || label.equals(((javax.swing.AbstractButton) c).getText())))
            return type.cast(c);
        if (c instanceof java.awt.Container) {
            java.awt.Component[] l = ((java.awt.Container) c).getComponents();
            for (int n = 0; n < l.length; n++) {
                T t = find(l[n], type, label);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
