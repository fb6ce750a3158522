/*
 * Checks which HTTP proxy the update panel uses when it asks the update server for its message.
 * Two loopback servers act as proxies and log each request under their name. The JVM proxy
 * properties point at one of them, and the dialog's fields at the other. check presses the update
 * button and polls until enough requests are logged and the button is enabled again. The log order
 * then shows the dialog proxy first and, after unticking, the start proxy.
 */
package de.synevia.installer;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class AJUpdatePanelTest {

	/** A loopback HTTP proxy that notes each request and answers as an update server that is being updated. */
	static HttpServer proxy(String name, List<String> log) throws Exception {
		// Port 0 lets the system choose a free port; the tests read it back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			synchronized (log) {
				// Handler threads and the test thread both use the log, so the add and the size
				// check lock on it.
				log.add(name + " " + ex.getRequestURI());
			}
			// Every request gets the same body, in_update, whatever URL was asked for.
			byte[] b = "in_update\n".getBytes();
			ex.getResponseHeaders().add("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, b.length);
			OutputStream o = ex.getResponseBody();
			o.write(b);
			o.close();
		});
		server.start();
		return server;
	}

	/**
	 * Waits up to 200 × 50 ms, 10 s in all; requests is the total log size expected so far, so the
	 * second call waits for 2.
	 */
	static void check(AJUpdatePanel panel, List<String> log, int requests) throws Exception {
		panel.checlUpdateBtn_actionPerformed(null);
		for (int i = 0; i < 200; i++) {
			synchronized (log) {
				if (log.size() >= requests && panel.checlUpdateBtn.isEnabled()) return;
			}
			Thread.sleep(50);
		}
		fail("no answer from the update server, asked: " + log);
	}

	/**
	 * A proxy ticked in the dialog is used; unticking it again goes back to the proxy the
	 * program was started with.
	 */
	@Test(timeout = 60000)
	public void untickingTheProxyGoesBackToTheProxyGivenAtStart() throws Exception {
		List<String> log = new ArrayList<String>();
		HttpServer atStart = proxy("start", log), inDialog = proxy("dialog", log);
		try {
			System.setProperty("proxyHost", "127.0.0.1");
			System.setProperty("proxyPort", "" + atStart.getAddress().getPort());
			// The .invalid host cannot be resolved, so a request only succeeds through a proxy,
			// and the proxy logs the full URL.
			Synchronizer.This.baseUrl = "http://update.invalid/";
			AJUpdatePanel panel = new AJUpdatePanel();
			// The Swing components are built and changed on the event thread.
			SwingUtilities.invokeAndWait(() -> {
				panel.initGui();
				panel.useProxChk.setSelected(true);
				panel.hostTxt.setText("127.0.0.1");
				panel.portTxt.setText("" + inDialog.getAddress().getPort());
			});
			check(panel, log, 1);
			SwingUtilities.invokeAndWait(() -> panel.useProxChk.setSelected(false));
			check(panel, log, 2);
			assertEquals("[dialog http://update.invalid/update/msg.txt, start http://update.invalid/update/msg.txt]", log.toString());
		} finally {
			atStart.stop(0);
			inDialog.stop(0);
		}
	}
}
