/*
 * Runs SQL script files through DBScript and checks the lines it prints. A script connects with a
 * CONNECT line giving user, password, driver, URL and class path, then runs statements that may
 * span lines and end with a semicolon, and closes with DISCONNECT. Each test keeps its own
 * connection to its named in-memory database, so the content can be checked afterwards.
 */
package de.synevia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import synevia.tools.INCPrintOut;

/** A script connects by its CONNECT line, runs its statements, a failing one does not stop the rest. */
public class DBScriptTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scriptConnectsCreatesAndFillsTable() throws Exception {
        String url = "jdbc:h2:mem:w5script;DB_CLOSE_DELAY=-1";
        // This connection, together with DB_CLOSE_DELAY=-1, keeps the database open, so the table
        // the script creates can still be queried after DISCONNECT.
        Connection keep = DriverManager.getConnection(url, "sa", "");
        File sql = tmp.newFile("s.sql");
        // The script opens with a comment line and splits CREATE TABLE over two lines. It inserts
        // into the missing table NOSUCH before the valid insert, so finding the row in T shows the
        // failing statement did not stop the script.
        Files.write(sql.toPath(), ("// a comment\nCONNECT USER sa PWD \"\" DRIVER org.h2.Driver URL \"" + url + "\" CLASSPATH .;\n"
                + "CREATE TABLE T (ID INT,\nNAME VARCHAR(10));\nINSERT INTO NOSUCH VALUES (1);\n"
                + "INSERT INTO T VALUES (1, 'x');\nDISCONNECT;\n").getBytes());
        ArrayList lines = run(sql);

        assertTrue(lines.toString(), lines.contains("connected successfully") && lines.contains("disconnected"));
        ResultSet rs = keep.createStatement().executeQuery("SELECT NAME FROM T");
        assertTrue(rs.next());
        assertEquals("x", rs.getString(1));
        keep.close();
    }

    @Test
    public void failedConnectStopsTheScript() throws Exception {
        String url = "jdbc:h2:mem:w5fail;DB_CLOSE_DELAY=-1";
        // Opening the database first as sa with an empty password makes the script's wrong
        // password fail to connect.
        Connection keep = DriverManager.getConnection(url, "sa", "");
        File sql = tmp.newFile("f.sql");
        Files.write(sql.toPath(), ("CONNECT USER sa PWD wrong DRIVER org.h2.Driver URL \"" + url + "\" CLASSPATH .;\n"
                + "CREATE TABLE T (ID INT);\n").getBytes());
        ArrayList lines = run(sql);
        keep.close();

        // The CREATE statement must not appear among the printed lines, showing nothing ran after
        // the failed connect.
        assertTrue(lines.toString(), lines.contains("CONNECTION FAILED") && !lines.contains("CREATE TABLE T (ID INT)"));
    }

    /** Executes the script as Execute SQL Script does; the lines it printed. */
    static ArrayList run(File sql) throws Exception {
        // The anonymous printer adds each printed line to this list and ignores processTerminated.
        // The list is returned right after execute, so it holds only the lines printed by then.
        final ArrayList lines = new ArrayList();
        new DBScript(new INCPrintOut() {
            public void printLine(String s) { lines.add(s); }
            public void processTerminated(int v) { }
        }).execute(sql);
        return lines;
    }
}
