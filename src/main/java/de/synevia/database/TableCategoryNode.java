package de.synevia.database;

import de.synevia.anyj.jwidgets.IListItem;

import java.sql.Connection;

/**
 * Groups the tables of one table type (TABLE, VIEW ...) below a database connection.
 */
public class TableCategoryNode extends BasicDBNode {
	String tableType;
	IListItem[] tables;
	DBRootNode root;

	public TableCategoryNode(Connection con, String tableType, IListItem[] tables, DBRootNode root) {
		super(con);
		this.tableType = tableType;
		this.tables = tables;
		this.root = root;
	}
	public IListItem[] contents() {
		return tables;
	}
	public DBRootNode getRoot() {
		return root;
	}
	public String getDisplayString() {
		return tableType;
	}
}
