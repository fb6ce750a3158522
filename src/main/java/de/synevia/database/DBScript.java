/*
 * Runs a plain-text SQL script against connections it opens itself, writing each statement, its
 * result and any error to an INCPrintOut. execute(File) cuts the file into statements at
 * line-ending semicolons, and execute(ArrayList) runs them in order. CONNECT and DISCONNECT are
 * handled here; every other statement goes to the current connection in con, and AJDBServices
 * dumps its result. Drivers come from the same DBCreateConnection cache that DBRootNode uses.
 */
package de.synevia.database;

import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCProperties;
import de.synevia.util.NCStringUtilities;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import synevia.beans.NCClassloader;
import synevia.tools.INCPrintOut;

public class DBScript {
	Connection con;

	NCClassloader loader = new NCClassloader();

	INCPrintOut out;

	public DBScript(INCPrintOut out) {
		this.out = out;
	}

	public void execute(File sqlFile) {
		ArrayList statements = new ArrayList(20);
		try {
			// The whole file is read into memory and decoded with the platform default charset,
			// then split into lines with DataInputStream.readLine.
			StringBufferInputStream in = new StringBufferInputStream(new String(NCFileUtilities.GetFileBytes(sqlFile)));
			DataInputStream din = new DataInputStream(in);
			StringBuffer stat = new StringBuffer(1000);
			String line = "";
			while ((line = din.readLine()) != null) {
				line = line.trim();
				// Only trimmed lines starting with "//" are skipped; other comment styles stay in
				// the SQL text.
				if (line.startsWith("//")) {
					// comment...
					continue;
				}
				// A statement ends only where a trimmed line ends with ";", and that semicolon is
				// dropped: "SELECT *" then "FROM t;" gives "SELECT * \nFROM t". Text after the
				// last such line is never run, and a semicolon inside a line does not split.
				if (line.endsWith(";")) {
					stat.append(line);
					stat.setLength(stat.length() - 1);
					statements.add(stat.toString().trim());
					stat.setLength(0);
				}
				else {
					stat.append(line + " \n");
				}
			}
			execute(statements);
		}
		catch (IOException ex) {
			out(ex);
		}
	}

	public void execute(ArrayList statements) {
		for (int i = 0; i < statements.size(); i++) {
			String stat = (String) statements.get(i);
			out("");
			out("");

			try {
				if (stat.startsWith("CONNECT ")) {
					// expected form: CONNECT USER <user> PWD <pwd> DRIVER <driver class>
					// URL "<jdbc url>" CLASSPATH <path>
					stat = stat.substring("CONNECT ".length());
					// Tokens are split on single spaces and read in key/value pairs, so values
					// cannot contain spaces; an odd token count makes get(ii + 1) throw, and the
					// outer catch reports it.
					Vector v = NCStringUtilities.SplitSeparatedString(" ", stat);
					HashMap args = new HashMap(v.size() / 2);
					for (int ii = 0; ii < v.size(); ii = ii + 2) {
						String arg = (String) v.get(ii + 1);
						if (arg.startsWith("\"")) {
							arg = arg.substring(1);
						}
						if (arg.endsWith("\"")) {
							arg = arg.substring(0, arg.length() - 1);
						}
						args.put(v.get(ii), arg);
					}
					// The password is masked in the log; the other values are printed as given.
					out("Connecting to " + args.get("URL") + " USER:" + args.get("USER") + " PWD:***");

					loader.setClassPath(NCFileUtilities.GetPathAsVector((String) args.get("CLASSPATH")));
					out((String) args.get("CLASSPATH"));

					{

						String dbDriver = (String) args.get("DRIVER");
						String dbName = (String) args.get("URL");

						Driver dr = (Driver) DBCreateConnection.DriverToInstance.get(dbDriver);
						out("== CONNECTING TO DB:" + dbName);
						if (dr == null) {
							dr = (Driver) Class.forName(dbDriver, false, loader).newInstance();
							DBCreateConnection.DriverToInstance.put(dbDriver, dr);
						}
						Properties prps = new NCProperties();
						prps.put("user", (String) args.get("USER"));
						prps.put("password", (String) args.get("PWD"));
						try {
							con = dr.connect(dbName, prps);
						}
						catch (Exception ex) {
							out(ex);
							con = null;
						}

						// A failed or refused connect ends the whole run, so the remaining
						// statements are skipped.
						if (con == null) {
							out("CONNECTION FAILED");
							return;
						}
						else {
							out("connected successfully");
						}
					}

				}
				else if (stat.startsWith("DISCONNECT;") || stat.startsWith("DISCONNECT") || stat.startsWith("DISCONNECT ")) {
					out("disconnected");
					// con is closed but kept, and the next CONNECT replaces it.
					con.close();
				}
				else {
					out(stat);
					// st.close runs in finally, so the statement is released even when execution
					// throws.
					Statement st = con.createStatement();
					try {
						st.execute(stat);
						AJDBServices.This().dumpResult(st.getResultSet(), null, out);
					}
					finally {
						st.close();
					}
				}
			}
			catch (Exception ex) {
				// Each error is reported and the loop goes on with the next statement.
				out(ex.getClass().getName());
				out(ex.getMessage());
				out(ex);
			}
		}
	}

	void out(Exception s) {
		NCStringUtilities.DumpException(out, s);
	}

	void out(String s) {
		out.printLine(s);
	}

	/**
	 * Runs a fixed script file with output to System.out.
	 */
	public static void main(String[] args) {
		new DBScript(NCStringUtilities.GetNCFromStream(System.out)).execute(new File("D:\\work\\dbcontext\\scripts\\versioning.sql"));
	}

}
