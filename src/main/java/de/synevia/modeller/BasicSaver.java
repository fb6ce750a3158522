/*
 * Shared helpers for the savers. They escape text so it can sit inside XML elements or attributes,
 * and they turn an XML node's child elements or attribute names into a name-to-value HashMap,
 * which the loaders hand to the modeller.
 */
package de.synevia.modeller;

import de.synevia.modeller.model.IDataModelSaver;
import de.synevia.util.NCStringUtilities;
import de.synevia.util.xml.Node;
import de.synevia.util.xml.XMLIterator;

import java.util.HashMap;

public abstract class BasicSaver implements IDataModelSaver {
  protected String quoteString(String value) {
	// & is escaped first so the entities added by the later replacements are not escaped again.
	// For example, "<" becomes "&lt;" and not "&amp;lt;".
	value = NCStringUtilities.Replace(value, "&", "&amp;");
	value = NCStringUtilities.Replace(value, "<", "&lt;");
	value = NCStringUtilities.Replace(value, "\r", "&#13;");
	value=  NCStringUtilities.Replace(value, "\n", "&#10;");
	value =  NCStringUtilities.Replace(value, "\"", "&#34;");
	value = NCStringUtilities.Replace(value, ">", "&gt;");
	return value;
  }

  /**
   * Maps each child element's name to that child's "content" field. A later child with the same
   * name overwrites an earlier one.
   */
  protected HashMap nodeToHMap(XMLIterator subnodes, Node node) {
	HashMap result = new HashMap();
	while (subnodes.hasMoreElements()) {
	  Node sub = (Node) subnodes.nextElement();
	  result.put(sub.getName(), sub.getField("content"));
	}
	return result;
  }

  /**
   * The iterator yields attribute names as Strings, and each value is read from the node by that
   * name.
   */
  protected HashMap nodeAttribsToHMap(XMLIterator attit, Node node) {
	HashMap result = new HashMap();
	while (attit.hasMoreElements()) {
	  String key = (String) attit.nextElement();
	  result.put(key, node.getField(key));
	}
	return result;
  }
}
