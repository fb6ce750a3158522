/*
 * Drives the Plugins panel of the running program in a fixed order. It unloads the bookmark
 * plug-in, moves the debugger plug-in up and stores the start list. Only then does it load
 * bookmarks again, so the stored list still lacks them and later tests get them back.
 */
package editapp;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import synevia.tools.PropWriter;

public class PluginSetupTest {

	/** Unloading and moving plug-ins in the Plugins panel changes the stored start list. */
	@Test(timeout = 120000)
	public void storedPluginListFollowsUnloadAndOrder() throws Exception {
		ToolsApp.start();
		PluginSetup ps = PluginSetup.This();
		assertTrue(ps.loadedPanel.findString("plugins.BookmarkPlugin") >= 0);
		ps.loadedPanel.setSelectionIndex(ps.loadedPanel.findString("plugins.BookmarkPlugin"));
		ps.actionUnload(null, null);
		// The index is taken after the unload, so it counts positions in the shortened list.
		int dbg = ps.loadedPanel.findString("Debugger11Plugin");
		ps.loadedPanel.setSelectionIndex(dbg);
		ps.actionUp(null, null);
		PropWriter pw = new PropWriter();
		ps.storeGlobalProperty(pw);
		// put Bookmarks back for the other tests of this JVM
		ps.allPanel.setSelectionIndex(ps.allPanel.findString("plugins.BookmarkPlugin"));
		ps.actionLoad(null, null);

		// The stored data is read as an int count followed by that many UTF names.
		DataInputStream in = pw.getStream(ps);
		List names = new ArrayList();
		for (int n = in.readInt(); n > 0; n--)
			names.add(in.readUTF());
		assertFalse(names.contains("plugins.BookmarkPlugin"));
		// One actionUp moves the debugger plug-in from dbg to dbg - 1, for example from 4 to 3.
		assertEquals(dbg - 1, names.indexOf("Debugger11Plugin"));
	}
}
