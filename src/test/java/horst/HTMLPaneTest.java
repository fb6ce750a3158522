/*
 * Feeds HTML strings through HTMLPane.syncOpenPage and checks the resulting HTMLDocument: its
 * title, link colour, anchors, element tree, flattened text and view positions after layout.
 * collect walks the element tree depth first and gathers the elements of one type code. lastTextY
 * and bottom measure how far down text views end up.
 */
package horst;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

public class HTMLPaneTest {

	private HTMLDocument open(String html) throws Exception {
		HTMLPane pane = new HTMLPane();
		pane.syncOpenPage(new StringReader(html), new URL("http://localhost/doc/index.html"));
		return pane.getDocument();
	}

	private void collect(Element e, int type, Vector found) {
		if (e.getType() == type)
			found.addElement(e);
		// Children are visited in order after their parent, so the indexes in found follow
		// document order.
		for (int i = 0; i < e.getElementCount(); i++)
			collect(e.getElementAt(i), type, found);
	}

	@Test
	public void pageIsParsedIntoTheDocument() throws Exception {
		HTMLDocument doc = open("<HTML><head><title>Find  Help</title><script>if (a<b) x();</script></head>\n"
			+ "<body bgcolor=\"#ffffff\" link=red><h1>Find</h1>\n<!-- note -->"
			+ "<p>See <A HREF=\"find.html#opt\" name=top>the options</a>.</body></html>");
		// The double space in "Find  Help" collapses to one.
		assertEquals("Find Help", doc.getTitle());
		assertEquals(java.awt.Color.red, doc.getLinkColor());
		assertNotNull(doc.getAnchor("top"));
		Vector texts = new Vector();
		collect(doc.getRootElement(), 9, texts);
		// The third element of type 9 in depth-first order is expected to hold the anchor's text
		// and its resolved href.
		Element link = (Element)texts.elementAt(2);
		assertEquals("the options", new String(link.getCharData()));
		assertEquals("http://localhost/doc/find.html#opt", link.getAttribute("href"));
		// Only body text reaches the buffer: the title, the script and the comment leave nothing
		// in it.
		assertEquals("FindSee the options.", doc.getTextBuffer().toString());
	}

	@Test
	public void whiteSpaceEntitiesAndPreformattedLines() throws Exception {
		HTMLDocument doc = open("<p>a \n b&lt;c&gt;&nbsp;&#100;&amp;e</p><pre>\nx\ty\nz</pre>");
		// "a \n b" collapses to "a b", and the entities give "<c>d&e". In the pre block the
		// leading newline is dropped, the tab becomes seven spaces after x, and the line breaks
		// add nothing to the buffer.
		assertEquals("a b<c>d&ex       yz", doc.getTextBuffer().toString());
		Vector found = new Vector();
		collect(doc.getRootElement(), 101, found);
		assertEquals(1, found.size());
		found.removeAllElements();
		collect(doc.getRootElement(), 7, found);
		assertEquals(1, found.size());
	}

	@Test
	public void spanInsideBoldKeepsTheBoldFont() throws Exception {
		HTMLDocument doc = open("<p><b>a<span>b</span>c</b></p>");
		Vector texts = new Vector();
		collect(doc.getRootElement(), 9, texts);
		assertTrue(((Element)texts.elementAt(2)).getFont().isBold());
	}

	@Test(timeout = 10000)
	public void tableWithHeightButNoRowsIsLaidOut() throws Exception {
		// The timeout fails the test if laying out a rowless table with a height does not finish
		// within 10 s.
		assertEquals(0, lastTextY("<table height=50></table>"));
	}

	@Test
	public void emptyLineBetweenBreaksKeepsItsHeight() throws Exception {
		// A second break adds an empty line, so "b" must sit lower than after one break.
		assertTrue(lastTextY("<div>a<br><br></div>b") > lastTextY("<div>a<br></div>b"));
	}

	private int lastTextY(String html) throws Exception {
		HTMLPane pane = new HTMLPane();
		pane.syncOpenPage(new StringReader(html), new URL("http://localhost/"));
		// View bounds are read only after this call on the pane.
		pane.getPreferredSize();
		return bottom(pane.m_rootView);
	}

	private int bottom(View v) {
		// Takes the top y of each TextView and keeps the largest in the tree; a tree without text
		// views gives 0.
		int y = v instanceof TextView ? v.getBounds().y : 0;
		for (int i = 0; i < v.m_children.length; i++)
			y = Math.max(y, bottom(v.m_children[i]));
		return y;
	}
}
