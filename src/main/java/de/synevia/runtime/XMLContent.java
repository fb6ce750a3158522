/*
 * An XML node carrying a mutable text string; it passes null to the XMLNode constructor.
 */
package de.synevia.runtime;

public class XMLContent extends XMLNode{
	String content;
	public XMLContent(String cont) {
		super(null);
		content = cont;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
}
