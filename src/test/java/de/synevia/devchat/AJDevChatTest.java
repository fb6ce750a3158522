/*
 * Tests drive the DevChat page of the running application against a second network endpoint
 * created in the same JVM. The first test starts the application and sets the broadcaster's local
 * address to loopback. It starts the page, then has the peer announce itself and waits for the
 * HALLO reply that carries the page's port. Messages then go both ways and the user item's popup
 * menu is checked, and the finally block stops both sides. The second test puts 201 entries in the
 * deleted-items map and checks that storing the settings leaves 191.
 */
package de.synevia.devchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

import de.synevia.anyj.application.EditFrame;
import de.synevia.communication.INCCommunicationCallback;
import de.synevia.communication.NCBroadcaster;
import de.synevia.cvswrap.VersioningApp;
import editapp.EditApp;

/**
 * The DevChat page of the left pane, connected on loopback, meets another copy (its network
 * part), shows its messages and sends to it; the right-click menu on the user opens.
 */
public class AJDevChatTest {

    /**
     * Acts as the peer: its broadcaster calls these callbacks, and each one records the arrival as
     * a string in got so the test can poll it with a timeout. A user announcement is recorded as
     * command@port, a data message as command:trimmed data.
     */
    static class OtherCopy implements INCCommunicationCallback {
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        NCBroadcaster net = new NCBroadcaster(this);
        public void userReceived(String command, String sender, String host, int port) { got.add(command + "@" + port); }
        public void dataReceived(String command, String sender, String host, int port, String data) { got.add(command + ":" + data.trim()); }
        /**
         * Every request that expects an acknowledgement is answered with OK.
         */
        public String reqAckReceived(String c, String s, String h, int p, String d, String id) { return "OK"; }
    }

    @Test(timeout = 120000)
    public void pageMeetsOtherCopyAndExchangesMessages() throws Exception {
        // The page is looked up in the application's tool tabs, so the application has to be
        // started first.
        VersioningApp.start();
        AJDevChat chat = (AJDevChat) EditApp.App.jol.getTabToolNamed("DevChat");
        assertSame(AJDevChat.This(), chat);
        // this machine's address for DevChat, so its calls stay on loopback
        NCBroadcaster.localIp = "127.0.0.1";
        OtherCopy other = new OtherCopy();
        try {
            // The page is started before the peer initialises and pings, so it is already
            // listening when the ping arrives.
            chat.runBtn_actionPerformed(null);
            other.net.init();
            other.net.pingUsers();
            // The reply has the form HALLO@port, where the port is the one the page listens on; it
            // is used below for the direct send.
            String hallo = other.got.poll(10, TimeUnit.SECONDS);
            assertTrue(hallo, hallo.startsWith("HALLO@"));
            // The users list may fill only after the reply, so the test polls up to 100 times at
            // 100 ms, 10 s in all, for the first entry.
            for (int n = 0; n < 100 && chat.users.contents().length == 0; n++)
                Thread.sleep(100);
            AJUserItem user = (AJUserItem) chat.users.contents()[0];

            // substring(6) skips the six characters of HALLO@, so for HALLO@4711 the message goes
            // to port 4711.
            other.net.sendSingle("127.0.0.1", Integer.parseInt(hallo.substring(6)), "MESSAGE", "from the other copy");
            // Arrival is seen through the status bar's HTML, which is polled for up to 10 s as
            // well.
            for (int n = 0; n < 100 && !EditFrame.Status().computeMsgHtml().contains("from the other copy"); n++)
                Thread.sleep(100);
            assertTrue(EditFrame.Status().computeMsgHtml(), EditFrame.Status().computeMsgHtml().contains("from the other copy"));
            chat.sendMessage(user, "from the page");
            String m = other.got.poll(10, TimeUnit.SECONDS);
            // Other commands may reach the peer first, so entries are skipped until one starts
            // with MESSAGE; a poll that times out yields null and ends the loop.
            while (m != null && !m.startsWith("MESSAGE"))
                m = other.got.poll(10, TimeUnit.SECONDS);
            assertEquals("MESSAGE:from the page", m);

            // The menu depends on the selection, so the users node is expanded and the user
            // selected before the menu is fetched.
            chat.listPanel.expandNode(chat.users);
            chat.listPanel.setSelectedItem(user);
            JPopupMenu menu = chat.listPanel.getMenu();
            String items = "";
            for (int i = 0; i < menu.getComponentCount(); i++)
                if (menu.getComponent(i) instanceof JMenuItem)
                    items += ((JMenuItem) menu.getComponent(i)).getText() + ";";
            assertTrue(items, items.contains("Send Message"));
        } finally {
            // Runs even when an assertion fails, so both the page and the peer stop their
            // networking.
            chat.stopBtn_actionPerformed(null);
            other.net.stopNetwork();
        }
    }

    @Test(timeout = 120000)
    public void settingsAreStoredWithManyDeletedItems() throws Exception {
        VersioningApp.start();
        AJDevChat chat = AJDevChat.This();
        // The shared page's map is swapped for a fresh one and put back in finally, so the real
        // entries are untouched.
        java.util.HashMap old = chat.deletedItems;
        chat.deletedItems = new java.util.HashMap();
        try {
            for (int i = 0; i < 201; i++)
                chat.deletedItems.put("" + i, "1");
            chat.storeGlobalProperty(new synevia.tools.PropWriter());
            // With 201 entries stored, 191 remain, so storing dropped 10.
            assertEquals(191, chat.deletedItems.size());
        } finally {
            chat.deletedItems = old;
        }
    }
}
