/*
 * Checks two things: a volume defined through another volume's #name resolves to the joined real
 * path, and an unknown #volume stays a plain relative path.
 */
package BriteZo;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class VVolumeTest {

	@Test
	public void virtualPathsResolveThroughNestedVolumes() {
		VVolume.New("testbase", "/opt/ide/");
		VVolume.New("testdata", "#testbase/staticdata");
		assertEquals(new File("/opt/ide/staticdata/doc/a.html").getPath(), VFile.resolveName("#testdata/doc/a.html"));
		assertEquals(new File("unknownvol/x").getPath(), VFile.resolveName("#unknownvol/x"));
	}
}
