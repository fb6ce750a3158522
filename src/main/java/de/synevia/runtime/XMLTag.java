package de.synevia.runtime;

import java.util.Vector;

/**
 * An element of a form file: its name and its attributes. attrNames keeps the attribute names in
 * document order, also after remAttr.
 */
public class XMLTag extends XMLNode {
	String name;
	SmallMemTable attributes = new SmallMemTable(7);
	Vector attrNames = new Vector();
	public XMLTag(XMLNode parent, String name) {
		super(parent);
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public SmallMemTable getAttributes() {
		return attributes;
	}
	public void putAttr(String key, String value) {
		attributes.put(key, value);
		attrNames.addElement(key);
	}
	public void remAttr(String key) {
		attributes.remove(key);
	}
	/** null when the attribute is absent */
	public String getString(String key) {
		return (String) attributes.get(key);
	}
	/** "" when the attribute is absent */
	public String getSaveString(String key) {
		String s = getString(key);
		return s == null ? "" : s;
	}
	/** Integer.MAX_VALUE when the attribute is absent */
	public int getInt(String key) {
		String s = getString(key);
		return s == null ? Integer.MAX_VALUE : BasicTypeMapper.GetMultiInt(s, 1)[0];
	}
	/** the values in reverse order, as BasicTypeMapper.GetMultiInt gives them */
	public int[] getMultiInt(String key, int n) {
		return BasicTypeMapper.GetMultiInt(getSaveString(key), n);
	}
}
