/*
 * Checks file.createDep, which writes dep.txt into a directory, listing in slash form the classes
 * that its class files refer to.
 */
package util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class fileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** dep.txt of a directory lists each class its class files refer to, once. */
	@Test
	public void depFileListsReferencedClasses() throws Exception {
		File dir = tmp.newFolder("deploy");
		String cls = "/" + fileTest.class.getName().replace('.', '/') + ".class";
		// Two copies of this test's own class file make each reference appear twice, so duplicates
		// must be written only once.
		Files.copy(fileTest.class.getResourceAsStream(cls), new File(dir, "A.class").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(fileTest.class.getResourceAsStream(cls), new File(dir, "B.class").toPath(), StandardCopyOption.REPLACE_EXISTING);
		file.createDep(dir);
		List lines = Files.readAllLines(new File(dir, "dep.txt").toPath());
		assertTrue(lines.toString(), lines.contains("org/junit/rules/TemporaryFolder"));
		// indexOf equals lastIndexOf only when the line appears at most once; the next assertion
		// rules out zero.
		assertEquals(lines.indexOf("java/io/File"), lines.lastIndexOf("java/io/File"));
		assertTrue(lines.indexOf("java/io/File") >= 0);
	}
}
