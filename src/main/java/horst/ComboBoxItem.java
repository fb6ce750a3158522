/*
 * Holds a copy of a tag's attributes with display text, which toString returns and which starts
 * empty.
 */
package horst;

import horst.parser.Tag;

import java.util.Hashtable;

public class ComboBoxItem {

	Hashtable m_atts;
	String m_text;

	public ComboBoxItem(Tag t) {
		m_atts = t.getAttributesCopy();
		m_text = "";
	}

	public String toString() { return m_text; }

}
