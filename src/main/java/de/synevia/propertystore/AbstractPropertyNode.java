/*
 * Abstract tree node for the property store: each node has a name, a string value, a description
 * and named children, and subclasses supply the child storage and deep copying.
 */
package de.synevia.propertystore;

import java.util.Enumeration;

/**
 * This is the tree node interface that is behind the hirachical property
 * storage
 */

public abstract class AbstractPropertyNode {
	/**
	 * Separator for property paths; BasicStoreAccess splits paths on this same dot character.
	 */
	public static final char DEFAULT_SEPERATOR = '.';
	
	public abstract String getName();
	public abstract void setName(String name);
	public abstract String getValue();
	
	public abstract String getDescription();
	public abstract void setDescription(String description);
	
	public abstract void setValue(String value);
	public abstract Enumeration getSubnodes();
	public abstract int getSubnodesSize();
	public abstract AbstractPropertyNode getNode(String name);
	public abstract void remChildren();
	public abstract void remNode(AbstractPropertyNode node);
	public abstract void addNode(AbstractPropertyNode node);
	public abstract AbstractPropertyNode copyDeep();

	/**
	 * Returns the name, which is what BasicStoreAccess yields when it lists child names.
	 */
	public String toString() {
		return getName();
	}


	/**
	 * Looks only at direct children and returns null when the named child is missing. setValue
	 * below does nothing in that case.
	 */
	public String getValue(String name) {
		AbstractPropertyNode node =getNode(name);
		if (node!=null) return node.getValue();
		return null;
	}

	public void setValue(String name,String value) {
		AbstractPropertyNode node =getNode(name);
		if (node!=null) node.setValue(value);
	}

}
