/*
 * Presents a BasicStoreAccess as a Swing TreeModel whose root is the node acc.getNode returns for
 * null. Every child query re-enumerates the parent's subnodes, casting each node to
 * AbstractPropertyNode, so order and counts follow whatever the store enumerates at call time.
 * Registered listeners sit in a Vector and are notified by the three fire methods; none of them
 * change the store.
 */
package de.synevia.propertystore.gui;

import de.synevia.propertystore.AbstractPropertyNode;
import de.synevia.propertystore.BasicStoreAccess;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class StoreTreeModel implements TreeModel {

	/**
	 * Notified in registration order; a listener added twice is called twice, and removeElement
	 * drops only one copy.
	 */
	Vector listeners = new Vector();
	BasicStoreAccess acc;

	public StoreTreeModel(BasicStoreAccess acc) {
		this.acc = acc;
	}

	public void fireTreeEvent(TreeModelEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(e);
	}

	/**
	 * Only reports treeNodesChanged with newValue as the event source; the store itself is left
	 * unchanged.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		for (int i = 0; i < listeners.size(); i++) {
			((TreeModelListener) listeners.elementAt(i)).treeNodesChanged(new TreeModelEvent(
					newValue, path));
		}
	}

	public void structureChanged(TreePath path, Object newValue) {
		for (int i = 0; i < listeners.size(); i++) {
			((TreeModelListener) listeners.elementAt(i)).treeStructureChanged(new TreeModelEvent(
					newValue, path));
		}
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.removeElement(l);
	}

	public boolean isLeaf(Object node) {
		// Every node must be an AbstractPropertyNode, and a node with no subnodes counts as a
		// leaf.
		return !((AbstractPropertyNode) node).getSubnodes().hasMoreElements();
	}

	public Object getRoot() {
		return acc.getNode(null);
	};

	/**
	 * Each lookup walks the subnodes in order and compares with equals. It returns -1 when the
	 * child is absent.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		Enumeration e = ((AbstractPropertyNode) parent).getSubnodes();
		int n = -1;
		while (e.hasMoreElements()) {
			n++;
			if (e.nextElement().equals(child))
				return n;
		}
		return -1;
	}

	/**
	 * Counts by walking the whole enumeration, so each call is linear in the number of children.
	 */
	public int getChildCount(Object parent) {
		Enumeration e = ((AbstractPropertyNode) parent).getSubnodes();
		int n = 0;
		while (e.hasMoreElements()) {
			n++;
			e.nextElement();
		}
		return n;

	}

	/**
	 * Counts positions exactly as getIndexOfChild does, so for a stable enumeration getChild(p, 2)
	 * returns the child whose index is 2, the third element read.
	 */
	public Object getChild(Object parent, int index) {
		Enumeration e = ((AbstractPropertyNode) parent).getSubnodes();
		Object act;
		int n = 0;
		while (e.hasMoreElements()) {
			act = e.nextElement();
			if (n == index)
				return act;
			n++;
		}
		// Out-of-range indexes, including negative ones, return null rather than throwing.
		return null;

	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.addElement(l);
	}
}
