/*
 * Holds an element ID, break and block flags fixed at construction, and a mutable attribute
 * Hashtable, with getName() deriving the name from HTMLDefs. getAttributes() and setAttributes()
 * pass the table by reference, so outside changes show up here. getAttributesCopy() instead copies
 * the key/value pairs into a new table, which a later clearAttributes() leaves untouched.
 */
package horst.parser;

import java.util.Enumeration;
import java.util.Hashtable;

public class Tag {
  private boolean blockTag;
  private boolean breakTag;
  private int id;
  private Hashtable atts;

  public Tag (int id) {
	this (id, false, false);
	}

  public Tag (int id, boolean causesBreak, boolean isBlock) {
	this.id = id;
	breakTag = causesBreak;
	blockTag = isBlock;
	atts = new Hashtable();
	}

  public boolean breaksFlow() {
	return breakTag;
	}

  public void clearAttributes() {
	atts.clear();
	}

  public Object getAttribute (Object key) {
	return atts.get (key);
	}

  public Hashtable getAttributes() {
	return atts;
	}

  public Hashtable getAttributesCopy() {
	Hashtable hash = new Hashtable();
	Enumeration e = atts.keys();
	while (e.hasMoreElements()) {
	  Object key = e.nextElement();
	  Object val = atts.get (key);
	  hash.put (key, val);
	  }
	return hash;
	}

  public int getID() {
	return id;
	}

  public String getName() {
	return HTMLDefs.getName (id);
	}

  public boolean isAttributeDefined (Object key) {
	return atts.containsKey (key);
	}

  public boolean isBlockTag() {
	return blockTag;
	}

  public void setAttribute (Object key, Object value) {
	atts.put (key, value);
	}

  public void setAttributes (Hashtable atts) {
	this.atts = atts;
	}

}
