/*
 * Holds the values a generation run shares with its templates. Connection, template directory and
 * metadata are fixed at construction, connection settings come from setConnectInfo, and the
 * current table, properties and result file name can be replaced at any time through their
 * setters.
 */
package de.synevia.database.metadata;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;

/**
 * The context a generator template gets: the connection and its settings, the table being
 * generated, the layered properties for it, and the name of the result file, which the template
 * may change.
 */
public class DBGenerationContext {
	Connection connection;
	File templateDir;
	DBMetaData dbMetaData;
	/**
	 * driver, url, user, pwd and classPath stay null until setConnectInfo is called.
	 */
	String driver, url, user, pwd, classPath, resultFileName;
	/**
	 * currentProps and currentTable start null, and nothing here keeps them in step with each
	 * other.
	 */
	Properties currentProps;
	DBMetaData.Table currentTable;

	/**
	 * Connection settings are not taken here and need a separate setConnectInfo call.
	 */
	public DBGenerationContext(Connection con, File templateDir, DBMetaData meta) {
		connection = con;
		this.templateDir = templateDir;
		dbMetaData = meta;
	}
	public void setConnectInfo(String driver, String url, String user, String pwd, String classPath) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.pwd = pwd;
		this.classPath = classPath;
	}
	public Connection getConnection() { return connection; }
	public File getTemplateDir() { return templateDir; }
	public DBMetaData getDbMetaData() { return dbMetaData; }
	public String getDriver() { return driver; }
	public String getUrl() { return url; }
	public String getUser() { return user; }
	public String getPwd() { return pwd; }
	public String getClassPath() { return classPath; }
	public void setCurrentProps(Properties currentProps) { this.currentProps = currentProps; }
	public Properties getCurrentProps() { return currentProps; }
	public void setCurrentTable(DBMetaData.Table currentTable) { this.currentTable = currentTable; }
	public DBMetaData.Table getCurrentTable() { return currentTable; }
	public void setResultFileName(String resultFileName) { this.resultFileName = resultFileName; }
	public String getResultFileName() { return resultFileName; }
}
