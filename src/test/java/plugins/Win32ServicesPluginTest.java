/*
 * Checks that "Open Explorer from here" runs the workspace's Commandline.Explorer command with the
 * selected directory appended. The command points at a shell script that writes its first argument
 * into a marker file. The test polls that file up to 100 times at 100 ms and compares its trimmed
 * content with the directory path.
 */
package plugins;

import static org.junit.Assert.*;

import alvatix.JEBasicService;

import editapp.EditApp;
import editapp.ToolsApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class Win32ServicesPluginTest {

	/** "Explorer from here" runs the command of Commandline.Explorer with the directory appended. */
	@Test(timeout = 120000)
	public void explorerCommandGetsTheDirectory() throws Exception {
		ToolsApp.start();
		File dir = Files.createTempDirectory("explorer").toFile();
		File script = new File(dir, "explorer.sh"), marker = new File(dir, "opened");
		Files.write(script.toPath(), ("echo \"$1\" > " + marker + "\n").getBytes());
		EditApp.App.setWorkspaceProperty("Commandline.Explorer", "sh " + script);
		new Win32ServicesPlugin().init(EditApp.App);
		JEBasicService s = (JEBasicService)EditApp.ServReg.getServiceNamed("Open Explorer from here");
		// A plain String selection is refused.
		assertFalse(s.canProcess("text", null));
		s.doProcess(dir, null);
		for (int i = 0; i < 100 && marker.length() == 0; i++)
			Thread.sleep(100);
		assertEquals(dir.getAbsolutePath(), new String(Files.readAllBytes(marker.toPath())).trim());
		marker.delete(); script.delete(); dir.delete();
	}
}
