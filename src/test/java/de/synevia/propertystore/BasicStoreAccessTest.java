/*
 * Checks the dotted-path property store. Setting two keys under ide.editor creates two subnodes
 * there. A change fired at ide.editor reaches a listener on a path below it, but one fired at
 * ide.other does not. Values survive a save and load through a temporary file.
 */
package de.synevia.propertystore;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BasicStoreAccessTest {

	/**
	 * Dotted paths build the tree, a change reaches the listeners below the changed path, and a
	 * saved store loads back with its values.
	 */
	@Test
	public void treeListenersAndSaveLoad() throws Exception {
		BasicStoreAccess st = new BasicStoreAccess();
		st.setValue("ide.editor.tabsize", "4");
		st.setValue("ide.editor.font", "Mono");
		assertEquals(2, st.getSubnodesSize("ide.editor"));
		assertEquals(4, st.getIntValue("ide.editor.tabsize", 8));
		// Mono is not a number, so the default 8 comes back.
		assertEquals(8, st.getIntValue("ide.editor.font", 8));
		final List heard = new ArrayList();
		st.addPathListener("ide.editor.font", new StoreChangeListener() {
			public void propertyChanged(String path) { heard.add(path); }
		});
		st.firePropChange("ide.editor");
		st.firePropChange("ide.other");
		assertEquals(1, heard.size());

		File f = File.createTempFile("store", ".ser");
		try {
			st.save(f.getPath());
			BasicStoreAccess back = new BasicStoreAccess();
			back.load(f.getPath());
			assertEquals("Mono", back.getValue("ide.editor.font"));
			assertEquals(4, back.getIntValue("ide.editor.tabsize", 8));
		} finally {
			f.delete();
		}
	}
}
