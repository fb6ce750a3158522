package plugins;

import static org.junit.Assert.*;

import de.synevia.anyj.filenodes.FileType;

import editapp.EditApp;
import editapp.ToolsApp;

import org.junit.Test;

public class FileTypesPluginTest {

	/** The default list is shown at start; a list set in the IDE options is taken on apply. */
	@Test(timeout = 120000)
	public void fileTreeShowsTheListedTypes() throws Exception {
		ToolsApp.start();
		assertNotNull(FileType.Of("/x/readme.txt"));
		assertNull(FileType.Of("/x/app.log"));
		EditApp.App.setWorkspaceProperty("StringList.Filetypes", "html;htm;txt;log");
		EditApp.App.propertyChanged();
		assertTrue(FileType.Named("log").accept(null, "app.log"));
	}
}
