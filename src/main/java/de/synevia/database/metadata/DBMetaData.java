package de.synevia.database.metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Reads table descriptions of a database through JDBC's DatabaseMetaData, for the generator
 * templates.
 */
public class DBMetaData {
	DatabaseMetaData meta;

	/** A table with its columns and the names of its primary key columns. */
	public static class Table {
		public String type, schema, name;
		public Vector columns = new Vector(), primaryKey = new Vector();
		public String getType() { return type; }
		public String getSchema() { return schema; }
		public String getName() { return name; }
		public Vector getColumns() { return columns; }
		public Vector getPrimaryKey() { return primaryKey; }
	}
	/** A column; sqlType is a java.sql.Types constant. */
	public static class Column {
		public String name, typeName;
		public int sqlType, size, decimalDigits;
		public boolean nullable;
		public String getName() { return name; }
		public String getTypeName() { return typeName; }
		public int getSqlType() { return sqlType; }
		public int getSize() { return size; }
		public int getDecimalDigits() { return decimalDigits; }
		public boolean isNullable() { return nullable; }
	}

	public DBMetaData(Connection con) throws Exception {
		meta = con.getMetaData();
	}
	/** schema "" stands for a database without schemas */
	public Table findTable(String type, String schema, String name) throws Exception {
		Table t = new Table();
		t.type = type;
		t.schema = schema;
		t.name = name;
		String s = schema.length() == 0 ? null : schema;
		ResultSet rs = meta.getColumns(null, s, escapePattern(name), "%");
		while (rs.next()) {
			Column c = new Column();
			c.name = rs.getString("COLUMN_NAME");
			c.sqlType = rs.getInt("DATA_TYPE");
			c.typeName = rs.getString("TYPE_NAME");
			c.size = rs.getInt("COLUMN_SIZE");
			c.decimalDigits = rs.getInt("DECIMAL_DIGITS");
			c.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
			t.columns.addElement(c);
		}
		rs.close();
		rs = meta.getPrimaryKeys(null, s, name);
		while (rs.next())
			t.primaryKey.addElement(rs.getString("COLUMN_NAME"));
		rs.close();
		return t;
	}
	/** Makes a literal name usable as a metadata search pattern. */
	private String escapePattern(String p) throws Exception {
		String esc = meta.getSearchStringEscape();
		if (p == null || esc == null || esc.length() == 0)
			return p;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < p.length(); i++) {
			char ch = p.charAt(i);
			if (ch == '_' || ch == '%' || p.startsWith(esc, i))
				b.append(esc);
			b.append(ch);
		}
		return b.toString();
	}
}
