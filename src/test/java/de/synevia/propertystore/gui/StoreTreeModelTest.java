/*
 * Checks that StoreTreeModel.structureChanged reaches a registered TreeModelListener as exactly
 * one treeStructureChanged call and no other event. The model is built with a null store, since
 * only the notification is under test. The listener records the kind of each call it receives, so
 * any extra or different event would show in the list.
 */
package de.synevia.propertystore.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class StoreTreeModelTest {

	/** structureChanged tells the listeners that the structure below the path changed. */
	@Test
	public void structureChangedSendsAStructureChange() {
		StoreTreeModel model = new StoreTreeModel(null);
		final List heard = new ArrayList();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { heard.add("nodes"); }
			public void treeNodesInserted(TreeModelEvent e) { heard.add("inserted"); }
			public void treeNodesRemoved(TreeModelEvent e) { heard.add("removed"); }
			public void treeStructureChanged(TreeModelEvent e) { heard.add("structure"); }
		});
		model.structureChanged(new TreePath("root"), "root");
		assertEquals("[structure]", heard.toString());
	}
}
