package editapp;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import Jxe.TextDocument;
import alvatix.IJEService;
import de.synevia.anyj.application.EditFrame;

/**
 * Starts the program once per JVM through EditApp.main (as EditAppTest does) on a temporary user
 * folder, for the editor tests; reuses an already running program. Files for the editors go to
 * a temporary folder.
 */
public class EditorApp {

    public static File dir;

    public static synchronized void start() throws Exception {
        if (dir == null)
            dir = Files.createTempDirectory("edfiles").toFile();
        // the program finds its parser tables in the install tree it runs in
        JWJavaParser.ResetParser(new File("src/main/dist/java14.oos").getAbsolutePath());
        if (EditApp.App != null)
            return;
        File ud = Files.createTempDirectory("edud").toFile();
        launch(ud, ud, Files.createTempDirectory("edws").toFile());
    }

    /**
     * The one place the test helpers start the program (once per JVM; callers check that it is not
     * running yet): writes ud/lastproject naming last, sets userdata and jxebase, and calls
     * EditApp.main with -proj proj.
     */
    public static void launch(File ud, File last, File proj) throws Exception {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(ud, "lastproject")));
        out.writeUTF(last.getAbsolutePath());
        out.writeUTF(UIManager.getCrossPlatformLookAndFeelClassName());
        out.writeUTF("SDI");
        out.close();
        System.setProperty("userdata", ud.getAbsolutePath());
        System.setProperty("jxebase", "src/main/dist");
        EditApp.main(new String[] {"-proj", proj.getAbsolutePath()});
        // a folder without a workspace file mounts and indexes the JDK classes after the start
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("MountJDK"))
                t.join();
    }

    /** Writes the file and opens it in an editor as the program does. */
    public static EditFrame open(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        EditFrame[] ef = new EditFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            EditApp.App.openEditorOrShow(f.getAbsolutePath());
            ef[0] = EditApp.App.findOpenFrameNamed(f.getAbsolutePath());
        });
        return ef[0];
    }

    /** Closes the editors opened on the files here, dropping their changes, so no later test meets a save prompt. */
    public static void closeEditors() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Object o : new java.util.Vector(EditFrame.Host().getOpenEditFrames())) {
                EditFrame ef = (EditFrame) o;
                if (ef.getDocument().getFile().getAbsolutePath().startsWith(dir.getAbsolutePath())) {
                    ef.getDocument().setModifiedQuiet(false);
                    ef.close(true);
                }
            }
        });
    }

    /** Runs the named service on the document as a menu item does, if it accepts it. */
    public static boolean run(String service, TextDocument doc) throws Exception {
        IJEService s = EditApp.App.getServiceNamed(service);
        if (s == null || !s.canProcess(doc, doc))
            return false;
        SwingUtilities.invokeAndWait(() -> s.doProcess(doc, doc));
        return true;
    }
}
