package plugins;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.ListItem;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import editapp.EditApp;

/**
 * Starts the program once per JVM (as EditAppTest does) on a workspace holding src/a/Hello.java,
 * with the JDK settings the setup wizard stores; shared by the build/run/debug tests.
 */
public class BuildRunApp {
    static File ws;

    public static synchronized File start() throws Exception {
        if (ws != null)
            return ws;
        File ud = Files.createTempDirectory("buildrun-ud").toFile();
        ws = Files.createTempDirectory("buildrun-ws").toFile();
        final File[] temps = {ud, ws};
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (File t : temps)
                delete(t);
        }));
        write(new File(ws, "src/a/Hello.java"), "package a;\npublic class Hello {\n"
                + "    public static void main(String[] args) {\n        System.out.println(\"hi \" + 1);\n    }\n}\n");
        if (EditApp.App == null) { // another test class of this JVM may have started it already
            editapp.EditorApp.launch(ud, ud, ws);
        }
        editapp.JWJavaParser.ResetParser(new File("src/main/dist/java14.oos").getAbsolutePath()); // tests run from the repo root
        String jdk = System.getProperty("java.home");
        EditApp.App.setWorkspaceProperty("Directory.jdkHome", jdk);
        EditApp.App.setWorkspaceProperty("File.javac", jdk + "/bin/javac");
        EditApp.App.setWorkspaceProperty("Library.Classes", "unknown");
        EditApp.App.setWorkspaceProperty("Library.Swing", "unknown");
        EditApp.App.setWorkspaceProperty("Library.ServletSDK", "unknown");
        EditApp.App.setCompileClasspath(new File(ws, "src").getAbsolutePath());
        JavacPlugin.This().setOutputDir(""); // the classes beside the sources, as after the setup wizard
        return ws;
    }

    static void delete(File f) {
        File[] kids = f.listFiles();
        for (int i = 0; kids != null && i < kids.length; i++)
            delete(kids[i]);
        f.delete();
    }

    public static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    /** Waits for a showing window holding a component of that type; returns the component. */
    public static <T> T waitForShowing(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, type) != null)
                    return find(w, type);
        }
        return null;
    }

    public static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                if (find(k, type) != null)
                    return find(k, type);
        return null;
    }

    /** Answers the next name prompt (Confirm.GetText) with text. */
    public static void answerPrompt(String text) throws Exception {
        JTextComponent field = null;
        for (int i = 0; i < 200 && field == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, Confirm.class) != null && find(w, JTextComponent.class) != null)
                    field = find(find(w, Confirm.class), JTextComponent.class);
        }
        JTextComponent f = field;
        Confirm c = (Confirm) SwingUtilities.getAncestorOfClass(Confirm.class, f);
        SwingUtilities.invokeAndWait(() -> {
            f.setText(text);
            c.actionOk(null, null);
        });
    }

    /** Waits until the panel's output holds a line containing text; returns all of its lines. */
    public static String waitFor(AJExecPanel panel, String text) throws Exception {
        String all = "";
        for (int i = 0; i < 300 && all.indexOf(text) < 0; i++) {
            Thread.sleep(100);
            all = lines(panel);
        }
        return all;
    }

    public static String lines(AJExecPanel panel) {
        return lines(panel.listPanel);
    }

    public static String lines(NCTreeBean list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.listSize(); i++) {
            Object o = list.at(i);
            sb.append(o instanceof ListItem ? ((ListItem) o).getDisplayString() : String.valueOf(o)).append('\n');
        }
        return sb.toString();
    }
}
