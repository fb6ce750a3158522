/*
 * Models one database connection as the root of a browsable tree. It opens a JDBC connection on
 * first use and lists the database's tables grouped by table type, followed by the saved query
 * nodes. connect loads the driver class through a private class loader built from the configured
 * class path. It reuses driver instances from the DBCreateConnection.DriverToInstance map, which
 * DBScript shares, keyed by driver class name. getConnection and contents both call connect, so
 * callers never need to connect first. Once the inherited connection field is set, later changes
 * to URL, driver, user or password do not affect it.
 */
package de.synevia.database;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.anyj.jwidgets.NCApplication;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCProperties;

import java.awt.Image;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import synevia.beans.NCClassloader;

public class DBRootNode
		extends BasicDBNode {
	/**
	 * Driver classes load through this loader, so they need not be on the application class path;
	 * its search path is reset from getClassPath each time connect actually opens a connection.
	 */
	NCClassloader loader = new NCClassloader();

	String dbName = "";

	String dbDriver = "";

	String user = "";

	String pwd = "";

	String classPath;

	/**
	 * contents casts every element to DBQueryNode, so only query nodes may be stored here;
	 * setQueries replaces the list by reference.
	 */
	ArrayList queries = new ArrayList(3);

	/**
	 * Holds the array last built by contents; if a listing throws, whatever this field holds at
	 * that moment is returned, which is null before any build.
	 */
	IListItem[] cont;

	Image img;

	public DBRootNode(String aDBName, String aDriverName) {
		dbName = aDBName;
		dbDriver = aDriverName;
	}

	public DBRootNode() {
	}

	public void setQueries(ArrayList queries) {
		this.queries = queries;
	}

	public ArrayList getQueries() {
		return queries;
	}

	/*
	 * Centralize access to connection.
	 */
	public Connection getConnection() {
		// Any failure in connect, including driver loading, is printed and turned into a null
		// return, so callers get null rather than an exception.
		try {
			connect();
			return connection;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Only the first successful call does work; while connection stays null, each call retries.
	 * Per JDBC, Driver.connect returns null when the driver does not accept the URL, and
	 * connection then stays null.
	 */
	public void connect() throws Exception {
		if (connection == null) {
			loader.setClassPath(NCFileUtilities.GetPathAsVector(getClassPath()));
			// The cache is keyed by class name only, so a driver already cached keeps the class
			// loader it was first loaded with, whatever getClassPath now returns.
			Driver dr = (Driver) DBCreateConnection.DriverToInstance.get(dbDriver);
			System.out.println("== CONNECTING TO DB:" + dbName);
			if (dr == null) {
				// forName with initialize=false defers static initialization, and newInstance then
				// runs the constructor; the instance is cached for every later root node and
				// script run.
				dr = (Driver) Class.forName(dbDriver, false, loader).newInstance();
				DBCreateConnection.DriverToInstance.put(dbDriver, dr);
			}
			Properties prps = new NCProperties();
			prps.put("user", user);
			prps.put("password", pwd);
			connection = dr.connect(dbName, prps);
		}
	}

	public IListItem[] contents() {
		try {
			if (connection == null) {
				connect();
			}

			DatabaseMetaData meta = connection.getMetaData();

			HashMap typeToTable = new HashMap();
			// Null catalog and schema patterns plus "%" and a null type list ask for every table
			// of every type the driver reports.
			ResultSet tabs = meta.getTables(null, null, "%", null);

			while (tabs.next()) {
				String tabType = tabs.getString("TABLE_TYPE");
				tabs.getString("TABLE_NAME");
				// PostgreSQL gives its TOAST tables no type; they get no category
				if (tabType == null) {
					continue;
				}

				ArrayList tables = (ArrayList) typeToTable.get(tabType);

				if (tables == null) {
					tables = new ArrayList();
					typeToTable.put(tabType, tables);
				}
				// initFrom must read the current row before tabs.next() moves the cursor on.
				TableNode node = new TableNode(this, connection);
				node.initFrom(tabs);
				tables.add(node);
			}

			tabs.close();
			// Without auto-commit the metadata query may leave a transaction open; committing ends
			// it.
			if (!connection.getAutoCommit()) {
				connection.commit();
			}

			// One slot per table type plus one per query; with types "TABLE" and "VIEW" and two
			// queries, slots 0 and 1 hold the categories and slots 2 and 3 the queries.
			cont = new IListItem[typeToTable.size() + queries.size()];
			ArrayList cats = new ArrayList();
			cats.addAll(typeToTable.keySet());
			// Natural string order, so "SYSTEM TABLE" comes before "TABLE", which comes before
			// "VIEW".
			Collections.sort(cats);
			for (int i = 0; i < cats.size(); i++) {
				ArrayList catContArr = (ArrayList) typeToTable.get(cats.get(i));
				IListItem[] catCont = new IListItem[catContArr.size()];

				for (int ii = 0; ii < catContArr.size(); ii++) {
					catCont[ii] = (IListItem) catContArr.get(ii);
				}
				TableCategoryNode catNode = new TableCategoryNode(connection, "" + cats.get(i), catCont, this);
				cont[i] = catNode;
			}

			for (int i = 0; i < queries.size(); i++) {
				cont[i + cats.size()] = (DBQueryNode) queries.get(i);
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
			Confirm.MsgException(ex);
		}

		return cont;
	}

	public String getDisplayString() {
		return dbName;
	}

	public Image getImage() {
		if (img == null) {
			// Loaded on first request and cached in img for later calls.
			img = NCApplication.GetImage("/de/synevia/database/images/connection.gif");
		}
		return img;
	}

	public void addQuery(DBQueryNode query) {
		queries.add(query);
	}

	public void remQuery(DBQueryNode query) {
		queries.remove(query);
	}

	public void setClassPath(String classPath) {
		this.classPath = classPath;
	}

	public String getClassPath() {
		return classPath;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}
}
