/*
 * Checks that horst.URLClassLoader loads classes over HTTP and from a jar. Both tests use bytes
 * built by emptyClass, whose internal name must match the entry or URL the loader is asked for.
 * One test serves a class from a local JDK HttpServer with chunked transfer. The other writes a
 * jar into a temporary folder and loads a packaged class after loadJAR.
 */
package horst;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class URLClassLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The bytes of an empty public class of the given internal name, e.g. <code>p/Hello</code>. */
	static byte[] emptyClass(String name) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The class-file header: the magic number, then minor version 0 and major version 49.
		out.writeInt(0xCAFEBABE);
		out.writeShort(0);
		out.writeShort(49);
		// The constant-pool count is one more than its four entries, because the pool is indexed
		// from 1.
		out.writeShort(5);
		// Entry 1 is a Class pointing at entry 2, the UTF-8 name. writeUTF writes the two-byte
		// length followed by the bytes, which matches that entry's layout.
		out.writeByte(7); out.writeShort(2);
		out.writeByte(1); out.writeUTF(name);
		out.writeByte(7); out.writeShort(4);
		out.writeByte(1); out.writeUTF("java/lang/Object");
		// Access flags 0x21 are public plus super. this_class is entry 1 and super_class is entry
		// 3 (Object).
		out.writeShort(0x21);
		out.writeShort(1);
		out.writeShort(3);
		// Zero interfaces, fields, methods and attributes, so the class has no constructor at all.
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		return bytes.toByteArray();
	}

	/** A class served without a content length (chunked) is loaded. */
	@Test(timeout = 60000)
	public void classServedChunkedIsLoaded() throws Exception {
		final byte[] hello = emptyClass("Hello");
		// Port 0 lets the system choose a free port on loopback; the real port is read back from
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/classes/Hello.class", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// With the JDK HttpServer, a response length of 0 means chunked encoding with no
				// Content-Length header.
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(hello);
				out.close();
			}
		});
		server.start();
		try {
			URLClassLoader loader = new URLClassLoader();
			loader.setURLString("http://127.0.0.1:" + server.getAddress().getPort() + "/classes");
			assertEquals("Hello", loader.loadClass("Hello").getName());
		} finally {
			// Stopping in finally frees the server even when loading fails.
			server.stop(0);
		}
	}

	/** A class in a package of a loaded jar is then found by its class name. */
	@Test
	public void classInAPackageOfALoadedJarIsFound() throws Exception {
		File jar = tmp.newFile("hello.jar");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
		// The entry path p/Hello.class matches the internal name p/Hello written into the class
		// bytes.
		out.putNextEntry(new ZipEntry("p/Hello.class"));
		out.write(emptyClass("p/Hello"));
		out.close();
		URLClassLoader loader = new URLClassLoader();
		loader.loadJAR(tmp.getRoot().toURI().toString(), "hello.jar");
		assertEquals("p.Hello", loader.loadClass("p.Hello").getName());
	}
}
