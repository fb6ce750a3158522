/*
 * Checks that table metadata read through JDBC from an in-memory H2 database matches the declared
 * table. The first test covers the schema, the column count, one column's name, size and
 * nullability, and the primary key. The second checks that a table name with an underscore is
 * looked up literally, not as a pattern that also matches another table.
 */
package de.synevia.database;

import static org.junit.Assert.*;

import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.database.metadata.DBMetaData;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

public class DBMetaDataTest {
	@Test
	public void tableMetadataReadThroughJdbc() throws Exception {
		DBRootNode root = new DBRootNode("jdbc:h2:mem:dbmetatest;DB_CLOSE_DELAY=-1", "org.h2.Driver");
		root.setClassPath("");
		Connection con = root.getConnection();
		con.createStatement().execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40) NOT NULL, NOTE VARCHAR(200))");
		TableNode customer = null;
		IListItem[] cats = root.contents();
		// Every category is searched, so the table is found whichever category lists it. customer
		// stays null if none does.
		for (int i = 0; i < cats.length; i++) {
			IListItem[] tables = ((TableCategoryNode) cats[i]).contents();
			for (int n = 0; n < tables.length; n++)
				if (((TableNode) tables[n]).getTableName().equals("CUSTOMER"))
					customer = (TableNode) tables[n];
		}
		assertEquals("PUBLIC", customer.getSchema());
		// The type, schema and name passed to findTable all come from the node found in the tree.
		DBMetaData.Table t = new DBMetaData(con).findTable(customer.getType(), customer.getSchema(), customer.getTableName());
		assertEquals(3, t.getColumns().size());
		// Index 1 is the second declared column, NAME, so the test relies on declaration order.
		DBMetaData.Column name = (DBMetaData.Column) t.getColumns().get(1);
		assertEquals("NAME", name.getName());
		assertEquals(40, name.getSize());
		assertFalse(name.isNullable());
		assertEquals(Arrays.asList(new String[] {"ID"}), t.getPrimaryKey());
	}

	@Test
	public void underscoreInTableNameDescribesOnlyThatTable() throws Exception {
		// This connection is opened through DriverManager directly, without a DBRootNode.
		Connection con = java.sql.DriverManager.getConnection("jdbc:h2:mem:dbmetaunderscore");
		con.createStatement().execute("CREATE TABLE A_B (ID INT)");
		con.createStatement().execute("CREATE TABLE AXB (OTHER INT)");
		// In JDBC metadata patterns _ matches any one character, so a pattern lookup would also
		// hit AXB. Each table has one column, so a count of 2 would show both were described.
		assertEquals(1, new DBMetaData(con).findTable("TABLE", "PUBLIC", "A_B").getColumns().size());
	}
}
