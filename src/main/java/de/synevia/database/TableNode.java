package de.synevia.database;

import de.synevia.anyj.jwidgets.NCApplication;

import java.awt.Image;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * A table (or view ...) below a table category of a database connection.
 */
public class TableNode extends BasicDBNode {
	DBRootNode root;
	String tableName, schema, type;

	public TableNode(DBRootNode root, Connection con) {
		super(con);
		this.root = root;
	}
	/**
	 * Reads the current row of a DatabaseMetaData.getTables result.
	 */
	public void initFrom(ResultSet rs) throws Exception {
		tableName = rs.getString("TABLE_NAME");
		schema = rs.getString("TABLE_SCHEM");
		if (schema == null)
			schema = "";
		type = rs.getString("TABLE_TYPE");
	}
	public DBRootNode getRoot() {
		return root;
	}
	public String getTableName() {
		return tableName;
	}
	/** "" when the database has no schemas */
	public String getSchema() {
		return schema;
	}
	public String getType() {
		return type;
	}
	public boolean hasContent() {
		return false;
	}
	public String getDisplayString() {
		return tableName;
	}
	public Image getImage() {
		return NCApplication.GetImage("/de/synevia/database/images/table.gif");
	}
}
