/*
 * Checks peer discovery and messaging of the broadcaster on loopback. Each Peer pairs a
 * broadcaster with a callback that puts every received user notice or data message into a blocking
 * queue, so the test thread can wait on it with a timeout. The test pins the static local address,
 * pings, and expects GUCKU at the other peer and a HALLO reply. It then sends one message and
 * checks that it arrives unchanged. Both networks are stopped in finally.
 */
package de.synevia.communication;

import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NCBroadcasterTest {

	static class Peer implements INCCommunicationCallback {
		LinkedBlockingQueue got = new LinkedBlockingQueue();
		NCBroadcaster net = new NCBroadcaster(this);
		/**
		 * Recording command@port lets the assertions check which peer's receive port was reported.
		 */
		public void userReceived(String command, String sender, String host, int port) { got.add(command + "@" + port); }
		public void dataReceived(String command, String sender, String host, int port, String data) { got.add(command + ":" + data); }
		/**
		 * Every acknowledgement request is answered with OK.
		 */
		public String reqAckReceived(String c, String s, String h, int p, String d, String id) { return "OK"; }
	}

	/**
	 * With the local address set to 127.0.0.1 everything stays on loopback: a ping finds the
	 * other user, who answers, and a message with separators in it arrives whole.
	 */
	@Test(timeout = 30000)
	public void usersFindEachOtherAndExchangeMessagesOnLoopback() throws Exception {
		// localIp is static, so it applies to both peers; it is set before either init.
		NCBroadcaster.localIp = "127.0.0.1";
		Peer a = new Peer(), b = new Peer();
		a.net.init();
		b.net.init();
		try {
			a.net.pingUsers();
			assertEquals("GUCKU@" + a.net.receivePort, b.got.poll(5, TimeUnit.SECONDS));
			assertEquals("HALLO@" + b.net.receivePort, a.got.poll(5, TimeUnit.SECONDS));
			a.net.sendSingle("127.0.0.1", b.net.receivePort, "MSG", "hi; you & me");
			Object m = b.got.poll(5, TimeUnit.SECONDS);
			// Any queued GUCKU entries ahead of the message are skipped before the text is
			// compared.
			while ("GUCKU@".equals(m) || (m + "").startsWith("GUCKU"))
				m = b.got.poll(5, TimeUnit.SECONDS);
			assertEquals("MSG:hi; you & me", m);
		} finally {
			a.net.stopNetwork();
			b.net.stopNetwork();
		}
	}
}
