package de.synevia.runtime;

/**
 * Node of the tree a form file is parsed into. A node made with a parent is appended as that
 * parent's last child; children are chained through getNext.
 */
public class XMLNode {
	protected XMLNode parent, children, next;
	public XMLNode(XMLNode parent) {
		this.parent = parent;
		if (parent != null) {
			if (parent.children == null)
				parent.children = this;
			else {
				XMLNode last = parent.children;
				while (last.next != null)
					last = last.next;
				last.next = this;
			}
		}
	}
	public XMLNode getParent() {
		return parent;
	}
	public XMLNode getChildren() {
		return children;
	}
	public XMLNode getNext() {
		return next;
	}
}
