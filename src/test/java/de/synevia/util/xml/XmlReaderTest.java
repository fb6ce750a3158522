/*
 * Exercises the XML reader and writer on in-memory text and bytes. Elements become Node trees
 * whose attributes are fields, and text content is read from a child subnode with entities
 * unescaped. Non-ASCII text must survive with and without an encoding declaration, and through a
 * write and read round trip. Malformed input must raise a ParseException with a message, and
 * clearing one field of a Node must leave the others.
 */
package de.synevia.util.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class XmlReaderTest {
	@Test
	public void xmlTextBecomesNodeTree() {
		Node root = (Node) XmlReader.readFromString("<types version=\"2\">\n <type ext=\"java\">Java &amp; more</type>\n</types>");
		assertEquals("types", root.getName());
		assertEquals("2", root.getField("version"));
		DataNode type = root.getSubnode("type");
		assertEquals("java", type.getField("ext"));
		assertEquals("Java & more", type.getSubnode(0).getField(""));
	}

	@Test
	public void nonAsciiTextReadsFromString() {
		assertEquals("\u00e9t\u00e9", ((Node) XmlReader.readFromString("<a>\u00e9t\u00e9</a>")).getSubnode(0).getField(""));
		assertEquals("\u00e9t\u00e9", ((Node) XmlReader.readFromString("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9t\u00e9</a>")).getSubnode(0).getField(""));
	}

	@Test
	public void writtenNonAsciiTextReadsBack() {
		Node root = new Node("a");
		root.addSubnode("b", "\u00e9t\u00e9");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new XmlWriter().write(out, root);
		assertEquals("\u00e9t\u00e9", XmlReader.readFromStream(new ByteArrayInputStream(out.toByteArray())).getField("b"));
	}

	@Test
	public void malformedXmlThrowsParseException() {
		try {
			XmlReader.readFromString("<types>\n<type></types>");
			fail();
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().length() > 0);
		}
	}

	@Test
	public void removingAFieldKeepsTheOthers() {
		Node node = new Node("a");
		node.putField("type", "1");
		node.putField("class", "2");
		node.putField("id", "3");
		node.putField("path", "4");
		// Putting null removes type, and path, which was added after it, must still be found, so
		// the removal must not disturb the remaining entries.
		node.putField("type", null);
		assertEquals("4", node.getField("path"));
	}
}
