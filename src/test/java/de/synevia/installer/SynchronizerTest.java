/*
 * Tests the updater against loopback HTTP servers that serve files from a temporary site folder. A
 * fake install is made from a zipped anyj.jar and a class map written by Synchronizer.main. The
 * site gets a newer jar, its map as update/classes.txt and the changed class files under
 * update/classes. findClassUpdates compares the maps to find the changed entries, and patchClasses
 * fetches them and builds bin/anyjupd.jar. The tests cover a normal update, a failing rename, a
 * cancel midway, and patchFiles writing into directories that do not exist yet.
 */
package de.synevia.installer;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import de.synevia.anyj.jwidgets.INCStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SynchronizerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Array entries alternate between entry name and content; an odd length throws at i + 1.
	 */
	static void zip(File f, String[] namesAndContents) throws Exception {
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < namesAndContents.length; i += 2) {
			z.putNextEntry(new ZipEntry(namesAndContents[i]));
			z.write(namesAndContents[i + 1].getBytes());
		}
		z.close();
	}

	/**
	 * A status sink that ignores all progress reports.
	 */
	static final INCStatus NO_STATUS = new INCStatus() {
		public void setText(String t) {}
		public void setToDo(int t) {}
		public void setDone(int d) {}
	};

	/** A loopback update server for the files below site (files.txt is asked for as //update/files.txt). */
	static HttpServer serve(File site) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// The request URI is used unchanged as a relative path under site, so
			// //update/files.txt reads site/update/files.txt; a missing file makes readAllBytes
			// throw before any reply is sent.
			byte[] b = Files.readAllBytes(new File(site, ex.getRequestURI().toString()).toPath());
			ex.getResponseHeaders().add("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, b.length);
			OutputStream o = ex.getResponseBody();
			o.write(b);
			o.close();
		});
		server.start();
		return server;
	}

	/** An installed anyj.jar with its map, and a site whose newer jar changes a/A.class. */
	File installWithClassUpdate(File home, File site) throws Exception {
		File bin = new File(home, "bin");
		bin.mkdirs();
		zip(new File(bin, "anyj.jar"), new String[] {"a/A.class", "old A", "a/B.class", "same B"});
		// main, given a jar and an output path, writes that jar's class map; the installed map
		// goes to bin/classes.txt.
		Synchronizer.main(new String[] {new File(bin, "anyj.jar").getPath(), new File(bin, "classes.txt").getPath()});
		File newJar = new File(site, "anyjdeploy.jar");
		zip(newJar, new String[] {"a/A.class", "new A", "a/B.class", "same B"});
		new File(site, "update/classes/a").mkdirs();
		// The site's map is made from the newer jar, in which only a/A.class differs.
		Synchronizer.main(new String[] {newJar.getPath(), new File(site, "update/classes.txt").getPath()});
		// Only the changed class is put on the site; the last test shows that unchanged entries
		// such as a/B.class are taken from the installed jar.
		Files.write(new File(site, "update/classes/a/A.class").toPath(), "new A".getBytes());
		return bin;
	}

	/**
	 * When the new jar cannot be put in place, the map of the installed classes stays as it was,
	 * so the next check still offers the update.
	 */
	@Test(timeout = 60000)
	public void failedRenameKeepsTheClassMap() throws Exception {
		File home = tmp.newFolder("home"), site = tmp.newFolder("site");
		File bin = installWithClassUpdate(home, site);
		// A non-empty directory under the target name makes the rename onto bin/anyjupd.jar fail.
		new File(bin, "anyjupd.jar/locked").mkdirs();
		HttpServer server = serve(site);
		try {
			Synchronizer s = new Synchronizer();
			s.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Set diffs = s.findClassUpdates(home.getPath(), NO_STATUS);
			try {
				s.patchClasses(diffs, home.getPath(), NO_STATUS);
				fail("rename onto a locked target should fail");
			} catch (RuntimeException expected) {
			}
			// The same differences are found again, so the installed map was not replaced.
			assertEquals(diffs, s.findClassUpdates(home.getPath(), NO_STATUS));
		} finally {
			server.stop(0);
		}
	}

	/** An updated file in a directory the install does not have yet is written there. */
	@Test(timeout = 60000)
	public void newFileInNewDirectoryIsWritten() throws Exception {
		File home = tmp.newFolder("home"), site = tmp.newFolder("site");
		new File(home, "bin").mkdirs();
		new File(site, "update/files/newdir/sub").mkdirs();
		Files.write(new File(site, "update/files/newdir/sub/note.txt").toPath(), "note".getBytes());
		// Present so that a request for update/files.txt can be answered; its content is only the
		// word map.
		Files.write(new File(site, "update/files.txt").toPath(), "map".getBytes());
		HttpServer server = serve(site);
		try {
			Synchronizer s = new Synchronizer();
			s.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// newdir/sub does not exist under home, so patchFiles has to create the directories
			// before it writes note.txt.
			s.patchFiles(new java.util.HashSet(java.util.Arrays.asList("newdir/sub/note.txt")), home.getPath(), NO_STATUS);
		} finally {
			server.stop(0);
		}
		assertEquals("note", new String(Files.readAllBytes(new File(home, "newdir/sub/note.txt").toPath())));
	}

	/** Cancelling while the jar is patched lets go of both jars, drops the half-built one and keeps the map. */
	@Test(timeout = 60000)
	public void cancelWhilePatchingReleasesTheJars() throws Exception {
		File home = tmp.newFolder("home"), site = tmp.newFolder("site");
		File bin = installWithClassUpdate(home, site);
		HttpServer server = serve(site);
		try {
			Synchronizer s = new Synchronizer();
			s.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			Set diffs = s.findClassUpdates(home.getPath(), NO_STATUS);
			s.patchClasses(diffs, home.getPath(), new INCStatus() {
				public void setText(String t) {}
				public void setToDo(int t) {}
				// Cancel is requested from the first progress report onward.
				public void setDone(int d) { s.doCancel = true; }
			});
			// After the cancel the installed map is unchanged, so the same differences come back.
			assertEquals(diffs, s.findClassUpdates(home.getPath(), NO_STATUS));
		} finally {
			server.stop(0);
		}
		// The partly built jar has this name, and it must be gone after the cancel.
		assertFalse(new File(bin, "anyj_in_update.jar").exists());
		// Linux only: each entry in /proc/self/fd links to a file this process holds open, and
		// none may be a jar under bin. Entries that close during the listing throw
		// NoSuchFileException and are skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				String target = Files.readSymbolicLink(fd.toPath()).toString();
				assertFalse(target, target.startsWith(bin.getPath()) && target.contains(".jar"));
			} catch (java.nio.file.NoSuchFileException gone) {
			}
		}
	}

	/**
	 * The release map of a newer jar on a (loopback) update server gives the changed and new
	 * classes; patchClasses fetches only those and builds bin/anyjupd.jar with its map.
	 */
	@Test(timeout = 60000)
	public void updatesChangedClassesFromTheUpdateServer() throws Exception {
		File home = tmp.newFolder("home"), bin = new File(home, "bin"), site = tmp.newFolder("site");
		bin.mkdirs();
		zip(new File(bin, "anyj.jar"), new String[] {"a/A.class", "old A", "a/B.class", "same B"});
		Synchronizer.main(new String[] {new File(bin, "anyj.jar").getPath(), new File(bin, "classes.txt").getPath()});
		File newJar = new File(site, "anyjdeploy.jar");
		// The new jar also adds a/C.class, which the installed map lacks, so it counts as new.
		zip(newJar, new String[] {"a/A.class", "new A", "a/B.class", "same B", "a/C.class", "new C"});
		new File(site, "update/classes/a").mkdirs();
		Synchronizer.main(new String[] {newJar.getPath(), new File(site, "update/classes.txt").getPath()});
		Files.write(new File(site, "update/classes/a/A.class").toPath(), "new A".getBytes());
		Files.write(new File(site, "update/classes/a/C.class").toPath(), "new C".getBytes());

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// Unlike serve, this handler uses only the URI path, leaving out any query.
			byte[] b = Files.readAllBytes(new File(site, ex.getRequestURI().getPath()).toPath());
			ex.getResponseHeaders().add("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, b.length);
			OutputStream o = ex.getResponseBody();
			o.write(b);
			o.close();
		});
		server.start();
		try {
			// Here the server address comes from the updateurl property instead of baseUrl; it is
			// cleared in finally so that later tests do not see it.
			System.setProperty("updateurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			Synchronizer s = new Synchronizer();
			INCStatus status = new INCStatus() {
				public void setText(String t) {}
				public void setToDo(int t) {}
				public void setDone(int d) {}
			};
			Set diffs = s.findClassUpdates(home.getPath(), status);
			// A changed and C is new; B is equal in both maps and is left out.
			assertEquals(new java.util.HashSet(java.util.Arrays.asList("a/A.class", "a/C.class")), diffs);
			s.patchClasses(diffs, home.getPath(), status);
		} finally {
			server.stop(0);
			System.clearProperty("updateurl");
		}
		// anyjupd.jar holds the fetched A and C, plus B copied from the installed jar.
		ZipFile upd = new ZipFile(new File(bin, "anyjupd.jar"));
		assertEquals("new A", new String(upd.getInputStream(upd.getEntry("a/A.class")).readAllBytes()));
		assertEquals("same B", new String(upd.getInputStream(upd.getEntry("a/B.class")).readAllBytes()));
		assertEquals("new C", new String(upd.getInputStream(upd.getEntry("a/C.class")).readAllBytes()));
		upd.close();
	}
}
