/*
 * Swing panel for writing and running SQL against one DBRootNode's connection. It shows a table
 * list, the columns of the selected table, and an editor with SQL highlighting and completion. The
 * constructor has DBStatementBuilderGUI fill the component fields, and init must then bind the
 * panel to a connection before use. The Open variants show it in a non-modal dialog. The
 * DBQueryNode variant preloads the query text, and its Add button, relabeled Ok, writes the edited
 * text back to that node instead of creating a new one.
 */
package de.synevia.database;

import Jxe.completers.SqlCompleter;
import Jxe.highlighters.SqlHighlighter;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import alvatix.JEBatchHostFrame;

import synevia.tools.INCExtendedPrintout;

public class DBStatementBuilder extends JPanel {
	NCButton addBtn;

	JLabel titleLabel;

	NCButton applyBtn;

	NCButton cancelBtn;

	NCTreeBean columnList;

	NCTreeBean tableList;

	NCEditor editPanel;

	DBRootNode conn;

	DBQueryNode qNode;

	public static void Open(DBRootNode dn) {
		DBStatementBuilder dbsb = new DBStatementBuilder();
		JDialog dlg = new JDialog(EditApp.App.getMainWindow(), "Execute SQL", false);
		dbsb.init(dn, null, null);
		dlg.getContentPane().add(dbsb);
		dlg.pack();
		ApplicationHelper.Singleton().centerWindow(dlg);
		// Setting the default button after the panel is in the dialog lets Enter trigger Execute.
		dbsb.getRootPane().setDefaultButton(dbsb.applyBtn);

		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	public static void Open(DBQueryNode dn) {
		DBStatementBuilder dbsb = new DBStatementBuilder();
		JDialog dlg = new JDialog(EditApp.App.getMainWindow(), "Execute SQL", false);
		dbsb.init(dn.getRoot(), dn, null);
		dlg.getContentPane().add(dbsb);
		dlg.pack();
		ApplicationHelper.Singleton().centerWindow(dlg);
		dbsb.getRootPane().setDefaultButton(dbsb.applyBtn);

		dbsb.addBtn.setLabel("Ok");
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dlg.setVisible(true);
	}

	public DBStatementBuilder() {
		initGui();
	}

	public void initGui() {
		new DBStatementBuilderGUI().createGui(this);

		// The handler methods are named by string here, so their names must match these literals.
		tableList.binderDoubleClick().addTarget(this, "actionTableDClick");
		tableList.binder().addTarget(this, "actionTableClick");
		columnList.binderDoubleClick().addTarget(this, "actionColDClick");
		editPanel.getDocument().setHighlighter(new SqlHighlighter());
		editPanel.getDocument().setCompletionProvider(new SqlCompleter());
	}

	public Object actionTableDClick(Object arg, Object sen) {
		editPanel.getDocument().insertAndMove(tableList.getSelectedObject().toString());
		return null;
	}

	public Object actionColDClick(Object arg, Object sen) {
		editPanel.getDocument().insertAndMove(columnList.getSelectedObject().toString());
		return null;
	}

	/**
	 * Runs SELECT * on the selected table only to read its column names from the result metadata.
	 * With no selection nothing changes; on error the column list stays cleared and the trace is
	 * printed.
	 */
	public Object actionTableClick(Object arg, Object sen) {
		try {
			if (tableList.getSelectedItem() == null) {
				return null;
			}
			columnList.clear();
			Statement st = conn.getConnection().createStatement();

			boolean b = false;
			st.execute("SELECT * FROM " + tableList.getSelectedString());
			ResultSet rs = st.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				String name = md.getColumnName(i);
				columnList.addLine(name);
			}
			rs.close();
			st.close();
			columnList.sortByString(true);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Lists only rows of type "TABLE", qualified by schema when the driver gives one: schema
	 * PUBLIC and table ORDERS give "PUBLIC.ORDERS", a null schema gives "ORDERS". If getConnection
	 * returns null, the exception is traced and the list stays empty.
	 */
	public void init(DBRootNode connection, DBQueryNode qn, List connections) {
		this.conn = connection;
		this.qNode = qn;
		titleLabel.setText(conn.getDisplayString());
		if (qn != null) {
			editPanel.getDocument().readFromByteArrayNoReplace(qn.getQuery().getBytes());
		}
		// populate
		try {
			ResultSet tabs = conn.getConnection().getMetaData().getTables(null, null, "%", null);
			while (tabs.next()) {
				if ("TABLE".equals(tabs.getString("TABLE_TYPE"))) {
					String cat = tabs.getString("TABLE_SCHEM");
					if (cat == null) {
						cat = "";
					}
					else {
						cat = cat + ".";
					}
					tableList.addLine(cat + tabs.getString("TABLE_NAME"));
				}
			}
			tableList.sortByString();
			editPanel.getDocument().highlightAll();
		}
		catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
	}

	/**
	 * DBStatementBuilderGUI.getImage finds this method reflectively by its (String, String)
	 * signature; only imageName is used, resolved under images/ next to this class.
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(getClass(), "images/" + imageName);
	}

	public void addBtn_actionPerformed(ActionEvent evt) {
		// Deferred so the name prompt opens after the current button event finishes. A null name
		// means the prompt was cancelled: nothing is saved and the dialog stays open.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (qNode == null) {
					String name = Confirm.GetText((Window) getTopLevelAncestor(), null, "Query Name ?", new String[] {});
					if (name != null) {
						conn.addQuery(new DBQueryNode(conn, editPanel.getDocument().toString(), name));
						((Window) getTopLevelAncestor()).dispose();
						DBExplorer.This.update();
					}
				}
				else {
					qNode.setQuery(editPanel.getDocument().toString());
					((Window) getTopLevelAncestor()).dispose();
				}
			}
		});
	}

	public void cancelBtn_actionPerformed(ActionEvent evt) {
		((Window) getTopLevelAncestor()).dispose();
	}

	/**
	 * Runs the whole editor text in a new output window; the query is neither saved nor is the
	 * dialog closed.
	 */
	public void applyBtn_actionPerformed(ActionEvent evt) {
		INCExtendedPrintout out = JEBatchHostFrame.This().createOutput("SQL Execution");
		out.setWrapLines(false);
		AJDBServices.This.executeStatement(conn.getConnection(), editPanel.getDocument().toString(), out);
	}
}
