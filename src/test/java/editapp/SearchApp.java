package editapp;

import alvatix.FileSetupEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

/**
 * The running program for the search, browse and refactor tests: EditApp.main on a workspace
 * holding p/Hello.java, p/User.java and p/Greeter.java (from src/test/resources/editapp/searchws), indexed once
 * through "Update Source Index".
 */
public class SearchApp {

  public static File ws;

  /**
   * Starts the program once per JVM (or takes the one already running) on the search workspace;
   * when another test opened another workspace since, opens this one again.
   */
  public static synchronized File start() throws Exception {
    // the program runs in its install tree and finds its parser tables there
    JWJavaParser.ResetParser("src/main/dist/java14.oos");
    if (ws != null) {
      if (!new File(EditApp.currentProject.getPath()).equals(ws))
        openWorkspace();
      index(); // brings the index up to date after other tests
      return ws;
    }
    final File root = Files.createTempDirectory("searchapp").toFile();
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        delete(root);
      }
    });
    ws = new File(root, "ws");
    for (String n : new String[] {"Hello", "User", "Greeter"}) {
      File f = new File(ws, "p/" + n + ".java");
      f.getParentFile().mkdirs();
      Files.copy(SearchApp.class.getResourceAsStream("searchws/p/" + n + ".java.txt"), f.toPath());
    }
    if (EditApp.App == null) {
      File ud = new File(root, "userdata");
      ud.mkdirs();
      EditorApp.launch(ud, ud, ws);
    } else
      openWorkspace();
    // Mount Directory, answered "source directory"
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // without the JDK classes a new folder mounts at the start
        EditApp.App.remFileSetupEntry("" + EditApp.App.getWorkspaceProperty("Library.Classes"));
        EditApp.App.addFileSetupEntry(new FileSetupEntry(true, false, false, ws.getAbsolutePath(), true, true), false, true);
      }
    });
    index();
    return ws;
  }

  static void delete(File f) {
    File[] in = f.listFiles();
    for (int n = 0; in != null && n < in.length; n++)
      delete(in[n]);
    f.delete();
  }

  /** Workspace > Open Workspace on the search workspace. */
  static void openWorkspace() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditApp.App.changeProject(ws);
      }
    });
  }

  /** Runs "Update Source Index" as the menu does and waits until the background build ends. */
  public static void index() throws Exception {
    call("Update Source Index", null, null);
    Thread t = SourceBase.This().builder.thread;
    if (t != null)
      t.join(60000);
  }

  /** Calls a service as its menu item does, on the event thread. */
  public static void call(final String service, final Object sel, final Object target) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditApp.ServReg.getServiceNamed(service).doProcess(sel, target);
      }
    });
  }

  /** Calls a service as its menu item does, without waiting: for services that open a modal dialog. */
  public static void callLater(final String service, final Object sel) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        EditApp.ServReg.getServiceNamed(service).doProcess(sel, null);
      }
    });
  }

  /** Waits up to 10 s for a showing component of exactly that class. */
  public static Component waitFor(Class c) throws Exception {
    for (int n = 0; n < 200; n++) {
      Component f = find(c);
      if (f != null)
        return f;
      Thread.sleep(50);
    }
    return null;
  }

  /** Answers the message box (Confirm) that is showing: types the text, if any, and presses the button. */
  public static void answer(final String text, final String button) throws Exception {
    final Component box = waitFor(de.synevia.anyj.jwidgets.Confirm.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        if (text != null)
          ((javax.swing.text.JTextComponent) all(box, javax.swing.text.JTextComponent.class).get(0)).setText(text);
        for (Object b : all(box, javax.swing.AbstractButton.class))
          if (button.equals(((javax.swing.AbstractButton) b).getText()))
            ((javax.swing.AbstractButton) b).doClick();
      }
    });
  }

  static java.util.List all(Component p, Class c) {
    java.util.List res = new java.util.ArrayList();
    if (c.isInstance(p))
      res.add(p);
    if (p instanceof Container)
      for (Component k : ((Container) p).getComponents())
        res.addAll(all(k, c));
    return res;
  }

  /** Opens the file in the editor as File > Open does and returns its frame once it is the current one. */
  public static de.synevia.anyj.application.EditFrame open(final File f) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditApp.App.openEditorOrShow(f.getAbsolutePath());
      }
    });
    de.synevia.anyj.application.EditFrame ef = null;
    for (int n = 0; n < 100; n++) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      ef = de.synevia.anyj.application.EditFrame.Host().getCurrentEditFrame();
      if (ef != null && ef.getDocument().getFile().equals(f.getAbsoluteFile())) {
        ef.getDocument().unsetSelection(); // as a click into the text does
        return ef;
      }
      Thread.sleep(50);
    }
    return ef;
  }

  /** Writes a source file into the workspace. */
  public static File write(String rel, String text) throws Exception {
    File f = file(rel);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    return f;
  }

  public static File file(String rel) {
    return new File(ws, rel);
  }

  /** The first showing component of exactly the given class in any window. */
  public static Component find(Class c) {
    for (Window w : Window.getWindows())
      if (w.isShowing()) {
        Component f = find(w, c);
        if (f != null)
          return f;
      }
    return null;
  }

  static Component find(Component p, Class c) {
    if (p.getClass() == c && p.isShowing())
      return p;
    if (p instanceof Container)
      for (Component k : ((Container) p).getComponents()) {
        Component f = find(k, c);
        if (f != null)
          return f;
      }
    return null;
  }
}
