package sydelio.scripts;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CCCGetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The scripts take project and package from the ajharvest.txt found upwards from the selected
	 * file (the server's command-line clients themselves are not available here).
	 */
	@Test
	public void signatureFileIsFoundAboveTheSelection() throws Exception {
		File src = tmp.newFolder("view", "src", "a");
		Files.write(new File(tmp.getRoot(), "view/ajharvest.txt").toPath(), "thePackage\ntheProject\n".getBytes());
		File f = new File(src, "A.java");
		Files.write(f.toPath(), "class A {}".getBytes());
		assertArrayEquals(new String[] {"theProject", "thePackage"}, CCCGet.FindAJHarvestSigFile(f));
		assertNull(CCCGet.FindAJHarvestSigFile(tmp.newFolder("other")));
	}
}
