/*
 * Drives the database services against in-memory H2 databases. The tests cover listing a table's
 * rows into an output tab, picking the table of the right schema, and saving the Database tab's
 * connections in the workspace property file. They also cover generating a bean from a table
 * through a created database module, and offering Select * in the explorer popup. The static table
 * helper creates a named database with one table and one row and returns that table's node. Each
 * test uses its own database name, because the named in-memory databases stay alive through
 * DB_CLOSE_DELAY=-1 and would otherwise share tables.
 */
package de.synevia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashSet;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import alvatix.JEBatchHostFrame;
import de.synevia.anyj.AJExecPanel;
import de.synevia.anyj.jwidgets.BasicListItem;
import de.synevia.anyj.jwidgets.IListItem;
import de.synevia.cvswrap.VersioningApp;
import de.synevia.database.metadata.DBGenerationContext;
import de.synevia.database.metadata.DBMetaData;
import editapp.EditApp;
import synevia.tools.PropWriter;

/**
 * The Database tab, Select * on a table into an output tab, a database module
 * generating a bean per table (H2 in memory, refusing commit in auto-commit mode as PostgreSQL does).
 */
public class AJDBServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startApp() throws Exception {
        // H2 then refuses commit() in auto-commit mode, as PostgreSQL's driver does
        System.setProperty("h2.forceAutoCommitOffOnCommit", "true");
        // The property is set before VersioningApp.start, so it is in place before the program
        // opens a connection.
        VersioningApp.start();
    }

    /**
     * Only the first category of the root is searched. The helper returns null if no table there
     * has the given name.
     */
    static TableNode table(String db, String name) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, so
        // later connections to the same URL still see the table.
        DBRootNode root = new DBRootNode("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", "org.h2.Driver");
        root.setClassPath("");
        Connection con = root.getConnection();
        con.createStatement().execute("CREATE TABLE " + name + " (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        con.createStatement().execute("INSERT INTO " + name + " VALUES (1, 'apple')");
        // The table is created through the node's own connection before contents is read, so the
        // listing includes it.
        IListItem[] tables = ((TableCategoryNode) root.contents()[0]).contents();
        for (int n = 0; n < tables.length; n++)
            if (((TableNode) tables[n]).getTableName().equals(name))
                return (TableNode) tables[n];
        return null;
    }

    @Test(timeout = 60000)
    public void selectStarListsRowsInOutputTab() throws Exception {
        TableNode item = table("w5select", "ITEM");
        EditApp.ServReg.getServiceNamed("Select *").doProcess(item, null);
        // The rows are read from the output tab titled "SELECT * " followed by the table name.
        AJExecPanel out = (AJExecPanel) JEBatchHostFrame.This().createOutput("SELECT * ITEM");
        String text = "";
        for (Object line : out.listPanel.getList())
            text += ((BasicListItem) line).getDisplayString() + "\n";
        assertTrue(text, text.contains("apple"));
    }

    @Test(timeout = 60000)
    public void selectStarReadsTheTableOfItsSchema() throws Exception {
        TableNode item = table("w9schema", "ITEM");
        Connection con = item.getConnection();
        // A second ITEM in schema S2 holds "pear". The assertion that "apple" is absent shows the
        // query read S2.ITEM and not PUBLIC.ITEM.
        con.createStatement().execute("CREATE SCHEMA S2");
        con.createStatement().execute("CREATE TABLE S2.ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))");
        con.createStatement().execute("INSERT INTO S2.ITEM VALUES (1, 'pear')");
        // Only the node whose schema is S2 gets Select *.
        for (IListItem t : ((TableCategoryNode) item.getRoot().contents()[0]).contents())
            if (((TableNode) t).getSchema().equals("S2"))
                EditApp.ServReg.getServiceNamed("Select *").doProcess(t, null);
        String text = "";
        for (Object line : ((AJExecPanel) JEBatchHostFrame.This().createOutput("SELECT * ITEM")).listPanel.getList())
            text += ((BasicListItem) line).getDisplayString() + "\n";
        assertTrue(text, text.contains("pear") && !text.contains("apple"));
    }

    @Test
    public void databaseTabKeepsConnectionsInWorkspaceFile() throws Exception {
        assertSame(DBExplorer.This, EditApp.App.jol.getTabToolNamed("Database"));
        // The new database's root is added to the explorer, the application properties are
        // written, and the file is loaded into a fresh explorer. Its first entry must carry the
        // same URL.
        DBExplorer.This.listPanel.addItem(table("w5store", "ITEM").getRoot());
        EditApp.App.storeAppProperties();
        PropWriter pw = new PropWriter();
        // The property file is read from the current project folder under the application's
        // property file name.
        pw.load(new File(EditApp.currentProject.getPath(), EditApp.PROPFILENAME).getAbsolutePath());
        DBExplorer loaded = new DBExplorer();
        loaded.loadProperty(pw);
        assertEquals("jdbc:h2:mem:w5store;DB_CLOSE_DELAY=-1", ((DBRootNode) loaded.listPanel.at(0)).getDbName());
    }

    @Test
    public void createdModuleGeneratesBeanForTable() throws Exception {
        TableNode item = table("w5gen", "ITEM");
        for (String lib : new String[] {"Library.Classes", "Library.Swing", "Library.ServletSDK"})
            EditApp.App.setWorkspaceProperty(lib, ""); // as the setup wizard leaves them
        AJCreateDBModule module = new AJCreateDBModule();
        module.dirSel.setText(tmp.getRoot().getAbsolutePath());
        new JDialog().getContentPane().add(module);
        // Add is expected to create dbcontext/dbmodule.prp under the chosen folder, and
        // findDBContext must then return that file.
        module.addBtn_actionPerformed(null);
        File prp = AJDBServices.This().findDBContext();
        assertTrue(new File(tmp.getRoot(), "dbcontext/dbmodule.prp").equals(prp));

        File genRoot = prp.getParentFile();
        File tpl = new File(genRoot, "templates");
        Connection con = item.getConnection();
        // The context gets the table's connection, the templates folder next to dbmodule.prp, and
        // metadata read from that same connection.
        DBGenerationContext ctx = new DBGenerationContext(con, tpl, new DBMetaData(con));
        // The template for table ITEM is expected to write genout/db/ITEMBean.java, with a getter
        // for the NAME column.
        AJDBServices.This().runTableTemplate(genRoot, ctx, tpl, item, new HashSet());
        String bean = new String(Files.readAllBytes(new File(genRoot, "genout/db/ITEMBean.java").toPath()));
        assertTrue(bean, bean.contains("public class ITEMBean") && bean.contains("String getName()"));
    }

    @Test(timeout = 60000)
    public void explorerPopupOffersTheJobsOfATable() throws Exception {
        TableNode item = table("w8pop", "ITEM");
        // invokeAndWait blocks until the options are reset on the event thread, so the popup is
        // built from the defaults.
        javax.swing.SwingUtilities.invokeAndWait(() -> de.synevia.anyj.AJServiceOptions.This.defaultBtn_actionPerformed(null));
        javax.swing.JPopupMenu pop = DBExplorer.This.listPanel.getPopUpGetter().getMenu(DBExplorer.This.listPanel, item);
        String items = "";
        // Only menu items are collected, so other components such as separators are skipped.
        for (java.awt.Component c : pop.getComponents())
            if (c instanceof javax.swing.JMenuItem)
                items += ((javax.swing.JMenuItem) c).getText() + ";";
        assertTrue(items, items.contains("Select *;"));
    }
}
