/*
 * Abstract list-item base for database tree nodes: it holds a JDBC Connection set by constructor
 * or setter, a tree depth starting at 1, and reports having content by default.
 */
package de.synevia.database;

import de.synevia.anyj.jwidgets.BasicListItem;

import java.sql.Connection;

public abstract class BasicDBNode extends BasicListItem {
	protected Connection connection;
	public BasicDBNode(Connection con) {connection=con;}
	public BasicDBNode() {}
	
	public void setConnection(Connection connection) {
		this.connection=connection;
	}
	public Connection getConnection() {
		return connection;
	}
	
	int depth=1;
	public void setDepth(int depth) {
		this.depth=depth;
	}
	public int getDepth() {
		return depth;
	}
	public boolean hasContent() {
		return true;
	}
}
