/*
 * Runs the quit path of the shared program twice. First it answers Cancel to the changed-files
 * prompt, which must leave no lastproject file. Then it answers the first button under a security
 * manager that turns System.exit into an exception, and checks lastproject, the usage log and the
 * workspace property file. A second test stores DevChat state, clears it, and checks that loading
 * the global properties brings back the item and the online state. answer finds the showing
 * Confirm dialog and presses one of its first two buttons by index.
 */
package editapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;

import org.junit.Test;

import de.synevia.anyj.application.EditFrame;
import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.communication.NCBroadcaster;
import de.synevia.devchat.AJDevChat;
import de.synevia.devchat.AJDevChatItem;

/**
 * File ▸ Quit (EditApp.exitApp → QuitThread) on the running program; the final System.exit is
 * refused so the test JVM lives on.
 */
public class EditAppQuitTest {

    @Test
    public void quitAsksForChangedFilesThenSavesTheSession() throws Exception {
        final EditApp app = ShellApp.start();
        File src = new File(ShellApp.workspace, "Changed.java");
        Files.write(src.toPath(), "class Changed {}\n".getBytes());
        ShellApp.onEdt(() -> app.openEditorOrShow(src.getPath()));
        // Typing into the opened editor marks the file changed, so quitting asks about changed
        // files.
        ShellApp.onEdt(() -> EditFrame.Host().getCurrentEditFrame().getDocument().insertAndMove("x"));
        // Registers one call of a service named Quit Test, which usage.log must count as 1 after
        // quitting.
        ServiceRegistry.AddServiceCall("Quit Test");
        File last = new File(ShellApp.userdata, "lastproject");
        last.delete();

        // Cancel in "There are changed files, quit anyway ?" keeps the program running
        Thread quit = new Thread(new QuitThread(app));
        quit.start();
        answer(1);
        quit.join(20000);
        assertFalse(last.exists());

        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // All other permissions are allowed and only exits are refused, so the quit thread
            // cannot end the test JVM.
            public void checkPermission(Permission p) {}
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            quit = new Thread(new QuitThread(app));
            quit.start();
            answer(0);
            quit.join(60000);
        }
        finally {
            // Restores the old security manager and undoes what quitting left behind: the index
            // database file is initialised again, the GUI is re-enabled and the typed character is
            // undone, so later tests find the program usable.
            System.setSecurityManager(sm);
            IndexEntry.InitDBFile();
            ShellApp.onEdt(() -> {
                app.enableGUI();
                app.mainWindowDeIconified();
                EditFrame.Host().getCurrentEditFrame().getDocument().undo();
            });
        }
        // lastproject holds three UTF strings: the workspace path, one that the test skips, and
        // the window mode, here SDI.
        DataInputStream in = new DataInputStream(new FileInputStream(last));
        assertEquals(ShellApp.workspace.getCanonicalFile(), new File(in.readUTF()).getCanonicalFile());
        in.readUTF();
        assertEquals("SDI", in.readUTF());
        in.close();
        Properties usage = new Properties();
        usage.load(new FileReader(new File(ShellApp.userdata, "usage.log")));
        assertEquals("1", usage.getProperty("Quit Test"));
        assertTrue(new File(ShellApp.workspace, EditApp.PROPFILENAME).exists());
    }

    /** What the quit path stores of DevChat (its items, online) a new start reads back. */
    @Test(timeout = 120000)
    public void devChatItemsAndOnlineStateAreBackAfterRestart() throws Exception {
        final EditApp app = ShellApp.start();
        final AJDevChat chat = AJDevChat.This();
        final NCTreeBean list = ShellApp.find(chat, NCTreeBean.class);
        NCBroadcaster.localIp = "127.0.0.1"; // this machine's address for DevChat, else it asks
        ShellApp.onEdt(() -> {
            list.setSelectedItem(chat.getPersonal());
            chat.newBtn_actionPerformed(null);
            chat.runBtn_actionPerformed(null);
        });
        AJDevChatItem item = (AJDevChatItem)list.getSelectedItem();
        app.storeAppProperties();

        // what a new start has before it reads the files, then reads
        chat.stopBtn_actionPerformed(null);
        NCBroadcaster.localIp = "127.0.0.1"; // stopping forgets it
        // Emptying the personal list stands in for a fresh start, so findItemWithID can succeed
        // only through loadGlobalProperties.
        chat.getPersonal().contents(new IListItem[0]);
        ShellApp.onEdt(() -> app.loadGlobalProperties());
        assertNotNull(chat.findItemWithID(item.getId()));
        // Going online again happens in the background, so it is polled for up to 100 × 100 ms,
        // about ten seconds.
        for (int i = 0; i < 100 && !chat.isNetworkOnline(); i++)
            Thread.sleep(100);
        assertTrue(chat.isNetworkOnline());
        chat.stopBtn_actionPerformed(null);
    }

    static void answer(int button) throws Exception {
        Confirm c = ShellApp.waitForShowing(Confirm.class);
        NCButton[] b = new NCButton[2];
        for (java.awt.Component k : c.getComponents())
            if (k instanceof NCButton)
                b[b[0] == null ? 0 : 1] = (NCButton)k;
        ShellApp.onEdt(() -> c.actionButton(null, b[button]));
    }
}
