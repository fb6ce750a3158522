/*
 * Holds a meta model parsed from an XML file and answers lookups by name over it. loadMetaModel
 * sets the root node, and every find and get method reads that root, so none of them work before a
 * successful load. A lookup scans the subnodes with one tag name in order and returns the first
 * one whose name field matches.
 */
package de.synevia.modeller.model;

import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;
import de.synevia.util.xml.XmlReader;

import java.io.File;
import java.io.FileInputStream;

public class MetaModel {
	
	Node root;
	File file;
	
	public Node getRoot() {
		return root;
	}
	
	public File getFile() {
		return file;
	}
	
	public String getName() {
		return file.getName();
	}
	
	/**
	 * The stream is closed even when parsing fails. root is set only after the read succeeds, and
	 * file after that, so a failed load keeps both previous values.
	 */
	public void loadMetaModel(File f) throws Exception {
		FileInputStream is = new FileInputStream(f);
		try {
			XmlReader reader = new XmlReader();
			root = (Node) reader.read(is);	// TODO print/print meaningfull errors
		} finally {
			is.close();
		}
		file = f;
	}
	
	public Node findEntity(String name) {
		return findObject(root, name, "Entity");
	}
	
	public Node findConnection(String name) {
		return findObject(root, name, "Connection");
	}
	
	public Node findProperty(Node entityOrConnection, String name) {
		return findObject(entityOrConnection, name, "Property");
	}
	
	public Node findProperty(String name) {
		return findObject(root, name, "Property");
	}
	
	/**
	 * Returns null when no subnode with that tag has a matching name field.
	 */
	protected Node findObject(Node root, String name, String tagName) {
		XMLIterator it = root.getSubnodes(tagName);
		
		// TODO this should be optimized
		Node entity = null;
		while (it.hasMoreElements()) {
			Node entityNode = (Node) it.nextElement();
			if (entityNode.getField("name", "").equals(name)) {
				entity = entityNode;
				break;
			}
		}
		return entity;
	}
	
	public XMLIterator getConnections() {
		return root.getSubnodes("Connection");
	}

	public XMLIterator getEntities() {
		return root.getSubnodes("Entity");
	}
	
}
