/*
 * Finds and caches the local host name in lower case, both fully qualified and as its first label.
 * When the JVM reports a name without a dot, the code runs the tracert command on that name and
 * reads its output on a helper thread. It then takes the word just before the first '[' in that
 * output as the qualified name. The results are kept in static fields after the first lookup.
 */
package de.synevia.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPUtils {

	private static String qualifiedHostName = null;
	private static String simpleHostName =  null;
	
	public static String getQualifiedHostName() throws UnknownHostException, IOException
	{
	    if (qualifiedHostName == null) {
            String s = InetAddress.getLocalHost().getHostName();
            if (s.indexOf('.') < 0)
                s = forceQualifiedHostName(s);
            qualifiedHostName  = s.toLowerCase();
	    }
        return qualifiedHostName;
	}
	
	public static String getSimpleHostName() throws UnknownHostException, IOException
	{
	    if (simpleHostName == null) {
	        String s = getQualifiedHostName();
	        // The simple name is the text before the first dot, or the whole name if there is
	        // none.
	        simpleHostName = (s.indexOf('.') < 0) ? s : s.substring(0, s.indexOf('.'));
	    }
	    return simpleHostName;
	}
	
	private static String forceQualifiedHostName(String prefix) throws IOException {
		final ByteArrayBuffer buf = new ByteArrayBuffer();
		final Process proc = Runtime.getRuntime().exec("tracert "+prefix);
		final InputStream pout = proc.getInputStream();
		final InputStream perr = proc.getErrorStream();
		// A one-cell flag that both threads lock, set by the reader thread once it has closed the
		// streams.
		final Boolean[] finished = new Boolean[] {Boolean.FALSE};
		new Thread(new Runnable() {
			public synchronized void run() {
			    // 259 serves as the keep-looping marker: it is set again whenever exitValue throws
			    // because the process is still running, and the loop breaks once the process has
			    // ended and both streams are drained.
			    int exitValue = 259;
				while (exitValue == 259) {
				    exitValue = 0;
    				try {
        				exitValue = proc.exitValue();
        				if ((pout.available() <= 0) && (perr.available() <= 0))
           					break;
    				} catch (Exception iex) {
        				exitValue = 259;
        				try { wait(10); } catch (Exception ex) { }
    				}
					try {
						buf.append(pout, pout.available());
						buf.append(perr, perr.available());
					} catch (Exception ex) { }
				}
				try { pout.close(); } catch (Exception ex) { }
				try { perr.close(); } catch (Exception ex) { }
				try { proc.getOutputStream().close(); } catch (Exception ex) { }
				synchronized (finished) { finished[0] = Boolean.TRUE; }
			}
		}).start();
		// Polls every 20 ms until a '[' has arrived or the reader has finished, then kills the
		// process.
		int idx = -1;
		for (;;) {
			synchronized (finished) {
				if (((idx = buf.indexOf('[', 0)) >= 0) || finished[0]) break;
				try { finished.wait(20); } catch (InterruptedException ex) { }
			}
		}
		proc.destroy();
		if (idx < 0)
			return prefix;
		int end = idx;
		byte[] arr = buf.getInternal();
		// Walks back from '[' over whitespace to the end of the preceding word, then to its start,
		// so "route to pc1.local [" yields "pc1.local".
		for (;;) {
			idx--;
			if (arr[idx] >  ' ') {
				while (arr[idx-1] > ' ') idx--; // get start of hostname
				return buf.toString(idx, end - idx);
			}
			end = idx;
		}
	}
}
