package plugins;

import static org.junit.Assert.*;

import de.synevia.anyj.AJIDEOptions;
import de.synevia.anyj.filenodes.FileType;

import editapp.EditApp;
import editapp.ShellApp;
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

	/** A new -proj folder: IDE Options shows the plugins' default list, and Ok keeps .txt files in the tree. */
	@Test(timeout = 120000)
	public void ideOptionsShowTheDefaultTypes() throws Exception {
		ToolsApp.start();
		assertEquals("html;htm;txt;java;jsp;xml", AJIDEOptions.This.getFileTypesTxt().getText());
		ShellApp.onEdt(() -> EditApp.App.openOptions("IDE Options"));
		ShellApp.onEdt(() -> AJIDEOptions.This.applyBtn_actionPerformed(null));
		// what the next start registers for the Files tree
		assertTrue(EditApp.App.getWorkspaceProperty("StringList.Filetypes").contains("txt"));
	}

	/** A file without a dot of its own in a folder with a dot: the type comes from the file name. */
	@Test(timeout = 120000)
	public void makefileInAFolderWithADot() throws Exception {
		ToolsApp.start();
		new FileType("makefile", null);
		assertEquals("makefile", FileType.Of("/x/app.v2/Makefile").getExtension());
	}
}
