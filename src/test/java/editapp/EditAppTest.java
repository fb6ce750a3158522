package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program through EditApp.main (needs a display, e.g. xvfb-run) with a fresh user
 * folder that already has a lastproject, so no first-run wizard runs.
 */
public class EditAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startShowsMainWindowOnWorkspaceWithServices() throws Exception {
        File ud = tmp.newFolder("userdata");
        File ws = tmp.newFolder("ws");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(ud, "lastproject")));
        out.writeUTF(ud.getAbsolutePath());
        out.writeUTF(UIManager.getCrossPlatformLookAndFeelClassName());
        out.writeUTF("SDI");
        out.close();
        System.setProperty("userdata", ud.getAbsolutePath());
        System.setProperty("jxebase", "001_de/src/main/dist");

        EditApp.main(new String[] {"-proj", ws.getAbsolutePath()});

        assertTrue(EditApp.App.getMainWindow().isShowing());
        assertEquals("Workspace: " + ws.getAbsolutePath(), EditApp.App.getMainWindow().getTitle());
        assertNotNull(EditApp.ServReg.getServiceNamed("File Save"));
        assertTrue(EditApp.App.getMainMenu().getMenuCount() > 0);
        assertTrue(EditApp.App.getMainMenu().isShowing());
    }
}
