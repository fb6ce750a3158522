/*
 * Leaf tree node holding a named SQL query under a DBRootNode. It borrows the root's connection on
 * first request and caches it, shows its name as display text, and uses a fixed sql.gif icon.
 */
package de.synevia.database;

import editapp.EditApp;

import java.awt.Image;
import java.sql.Connection;

/**
 * A stored SQL query below a database connection node.
 */

public class DBQueryNode extends BasicDBNode {

	String query;

	String name;

	DBRootNode root;

	public DBQueryNode(DBRootNode root, String query, String name) {
		super(null);
		this.root = root;
		this.query = query;
		this.name = name;
	}
	public DBRootNode getRoot() {
		return root;
	}

	public Connection getConnection() {
		// Once cached, later connection changes on the root are not seen here unless setConnection
		// is called on this node.
		if (connection == null)
			connection = root.getConnection();
		return connection;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasContent() {
		return false;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	public String getDisplayString() {
		return getName();
	}
	/* (non-Javadoc)
	 * @see de.synevia.anyj.jwidgets.BasicListItem#getImage()
	 */
	public Image getImage() {
		return EditApp.GetImage("/de/synevia/database/images/sql.gif");
	}

}
