/*
 * Checks that the analyzer, given a list of directories, scans the Java sources under them. It
 * maps each package name to the set of source root folders that hold that package.
 * computeSourceRoots must return the union of those roots.
 */
package de.synevia.anyj.wombatanalyzer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WombatAnalyzerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parent folders are created first, because FileWriter fails when the directory is missing.
	 */
	void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	/**
	 * Two roots holding package a are both reported for it, each once.
	 */
	@Test
	public void collectsSourceRootsPerPackage() throws Exception {
		File root = tmp.getRoot();
		write(root, "src/a/B.java", "package a;\nclass B {}\n");
		// With two files of package a under src, the test checks that a root is reported once even
		// when it holds several files of the package.
		write(root, "src/a/C.java", "package a;\nclass C {}\n");
		write(root, "lib/a/D.java", "package a;\nclass D {}\n");
		WombatAnalyzer w = new WombatAnalyzer();
		Vector dirs = new Vector();
		dirs.add(root.getPath());
		w.doMagic(dirs, null);
		// Comparing as sets makes the order of the two roots irrelevant.
		HashSet roots = new HashSet(Arrays.asList(new String[] {
			new File(root, "src").getPath(), new File(root, "lib").getPath() }));
		assertEquals(roots, w.packages.get("a"));
		assertEquals(roots, w.computeSourceRoots());
	}
}
