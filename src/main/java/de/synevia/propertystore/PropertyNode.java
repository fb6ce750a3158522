/*
 * A property tree node whose children live in a Hashtable keyed by child name. It is Serializable
 * so that BasicStoreAccess can save and load whole trees. Adding a child under a name already in
 * use replaces the old child, and renaming a child does not move its key.
 */
package de.synevia.propertystore;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A tree-node implementation using a hashtable
 */
public class PropertyNode extends AbstractPropertyNode implements Serializable {
	Hashtable subNodes;
	String name,value;
	String description;
	/**
	 * Fixed stream version id, checked when saved trees are read back.
	 */
	private static final long serialVersionUID = 1421746759512286394L;
	
	public PropertyNode(String name,String value) {
		this.name=name;
		this.value=value;
		this.subNodes=new Hashtable(17);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name=name;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setDescription(String descr) {
		this.description=descr;
	}

	/**
	 * Never returns null, so copyDeep and other callers need no null check.
	 */
	public String getDescription() {
		return description==null ? "" : description;
	}
	
	public void remChildren() {
		subNodes.clear();
	}
	
	public void setValue(String val) {
		this.value=val;
	}
	
	public AbstractPropertyNode getNode(String name) {
		return (AbstractPropertyNode) subNodes.get(name);
	}
	
	/**
	 * Lets the key differ from the node's own name.
	 */
	void addNode(String name,AbstractPropertyNode node){
		subNodes.put(name,node);
	}
	
	public void addNode(AbstractPropertyNode node){
		subNodes.put(node.getName(),node);
	}
	
	public void clear() {
		subNodes.clear();
	}
	
	public void remNode(AbstractPropertyNode node){
		subNodes.remove(node.getName());
	}
	
	public Enumeration getSubnodes() {
		return subNodes.elements();
	}
	
	/**
	 * Copies the name, value and description, then each child recursively, so the copy shares no
	 * nodes with the original.
	 */
	public AbstractPropertyNode copyDeep() {
		PropertyNode result=new PropertyNode(getName(),getValue()); 
		result.setDescription(getDescription());
		Enumeration en=this.getSubnodes();
		while (en.hasMoreElements()) {
			AbstractPropertyNode next=(AbstractPropertyNode) en.nextElement();
			result.addNode(next.copyDeep());
		}
		return result;
	}
	
	public int getSubnodesSize() {
		return subNodes.size();
	}
	
}
