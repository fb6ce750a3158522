package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** The running program indexes its workspace, and index and mounted folders are there again after reopening it. */
public class SourceIndexTest {

  @BeforeClass
  public static void app() throws Exception {
    SearchApp.start();
  }

  @Test
  public void workspaceIndexSurvivesReopen() throws Exception {
    String hello = SearchApp.file("p/Hello.java").getAbsolutePath();
    IndexEntry ie = SourceBase.This().getPossibleClassDefFor("Hello", hello);
    assertNotNull(ie);
    assertEquals("p", ie.realPackage());
    assertTrue(SourceBase.This().isClass("User"));

    // Workspace > Open Workspace to another one and back: the index is saved, closed and loaded,
    // and the workspace brings its mounted folders back
    final File other = new File(SearchApp.ws.getParentFile(), "otherws");
    other.mkdirs();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditApp.App.changeProject(other);
        EditApp.App.remFileSetupEntry(SearchApp.ws.getAbsolutePath());
      }
    });
    assertTrue(!SourceBase.This().isClass("Hello"));
    assertTrue(EditApp.App.getScanableDirs().isEmpty());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        EditApp.App.changeProject(SearchApp.ws);
      }
    });
    assertEquals(SearchApp.ws.getAbsolutePath(), EditApp.App.getScanableDirs().elementAt(0));
    assertTrue(SourceBase.This().isClass("Hello"));
    assertNotNull(SourceBase.This().getPossibleClassDefFor("User", SearchApp.file("p/User.java").getAbsolutePath()));
    assertTrue(!SourceBase.This().builder.shouldUpdate(new File(hello)));
  }
}
