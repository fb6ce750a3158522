/*
 * Tests PackageFinder both as a library call and as a program. FindImportsIn walks a folder tree
 * and collects, into a JSet, the packages named in the import lines of .java files. A nested
 * A.java therefore adds java.util and javax.swing, while the same import syntax in notes.txt adds
 * nothing.
 */
package plugins.tools;

import static org.junit.Assert.*;

import DalbeRen.JSet;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageFinderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Imports of the .java files in every subdirectory are collected; other files are skipped. */
	@Test
	public void findsImportsInSubdirectories() throws Exception {
		File sub = tmp.newFolder("a", "b");
		Files.write(new File(sub, "A.java").toPath(), "package a.b;\nimport java.util.Vector;\nimport javax.swing.*;\nclass A {}\n".getBytes());
		Files.write(new File(sub, "notes.txt").toPath(), "import java.net.URL;\n".getBytes());
		JSet imports = PackageFinder.FindImportsIn(tmp.getRoot().getAbsolutePath());
		assertNotNull(imports.find("java.util"));
		assertNotNull(imports.find("javax.swing"));
		assertNull(imports.find("java.net"));
	}

	/** Run from the command line, a successful scan ends with exit status 0. */
	@Test
	public void mainEndsWithSuccessStatus() throws Exception {
		Files.write(tmp.newFile("A.java").toPath(), "import java.util.Vector;\nclass A {}\n".getBytes());
		// The class runs in a fresh JVM from the current java.home with the test's classpath, so
		// its main method and exit status are checked as on a command line. inheritIO sends its
		// output to the test log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				PackageFinder.class.getName(), tmp.getRoot().getAbsolutePath()).inheritIO().start();
		assertEquals(0, p.waitFor());
	}
}
