package de.synevia.database;

import de.synevia.anyj.jwidgets.IPropertyStorer;
import de.synevia.anyj.jwidgets.NCPanel;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.application.services.NCCustomPopupGetter;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.Tracer;

import editapp.EditApp;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

import javax.swing.JButton;

import synevia.tools.PropWriter;

/**
 *  Tree of database connections and their stored queries.
 */
public class DBExplorer extends NCPanel implements IPropertyStorer {

	/**  Field cutBtn */
	JButton cutBtn;
	/**  Field connectBtn */
	JButton connectBtn;
	/**  Field listPanel */
	NCTreeBean listPanel;
	/**  last created instance of this Class */
	public static DBExplorer This;
	
	/**  Constructor for the DBExplorer object */
	public DBExplorer() {
		initGui();
		// The target method is registered by its name string, so actionListSel must keep this
		// exact name.
		listPanel.binder().addTarget( this, "actionListSel");
		listPanel.setPopUpGetter(new NCCustomPopupGetter(EditApp.App.getServReg(), new String[]{"Database"}));
		// Nothing is selected at start. Removal stays disabled until a connection node is
		// selected.
		cutBtn.setEnabled(false);
		// Overwritten by each new instance.
		This=this;
	}
	
	/**
	 *  Enables the remove button only while a connection node is selected.
	 *
	 *@param  src  event source
	 *@param  obj  event argument
	 *@return null
	 */
	public Object actionListSel( Object src, Object obj) {
			cutBtn.setEnabled(listPanel.getSelectedItem() instanceof DBRootNode);
		return null;
	}
	
	/**
	 *  This Method collapses all Nodes and expands them then.
	 */
	public void update() {
		listPanel.collapseAndExpandAll();
	}
	
	/**  Initializes the user interface objectts */
	public void initGui() {
		new DBExplorerGUI().createGui(this);
	}
	
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(this.getClass(),"images/"+imageName);
	}
	
	 public void connectBtn_actionPerformed( ActionEvent event) {
		DBRootNode root=null;
		// A selected connection only prefills the dialog. A new node is added and the selected one
		// is left unchanged.
		if(listPanel.getSelectedItem() instanceof DBRootNode) 
			root=(DBRootNode) listPanel.getSelectedItem();
		DBCreateConnection dbc=DBCreateConnection.Open(EditApp.App.getMainWindow(),root);
		if(dbc!=null) {
			// The dialog has already closed its test connection. The new node keeps only the
			// entered settings.
			DBRootNode dbRoot=new DBRootNode();
			dbRoot.setDbDriver(dbc.driverNameTxt.getText());
			dbRoot.setClassPath(dbc.driverJar.getText());
			dbRoot.setDbName(dbc.dbUrlTxt.getText());
			dbRoot.setPwd(dbc.pwdTxt.getText());
			dbRoot.setUser(dbc.userTxt.getText());
			listPanel.addItemRepainting(dbRoot);
		}
	}
	
	/**
	 *  Closes the selected connection and removes it together with its child nodes.
	 *
	 *@param  event  the action event
	 */
	public void cutBtn_actionPerformed( ActionEvent event) {
		// The cut button is enabled only while a DBRootNode is selected, which this cast relies
		// on.
		DBRootNode dbr=(DBRootNode) listPanel.getSelectedItem();
			try {
				if(dbr.connection!=null) dbr.connection.close();
			}catch(Exception ex) {
				ex.printStackTrace(Tracer.This);
			}
			// Relies on remSelection leaving the following row selected. Rows deeper than the
			// connection are removed until a row at the same or a shallower depth, or no row, is
			// reached.
			int startD=listPanel.getSelectedItem().getDepth();
			listPanel.remSelection();
		while(listPanel.getSelectedItem()!=null && listPanel.getSelectedItem().getDepth()>startD) {
			listPanel.remSelection();
		}
	}
	
	/**
	 *  Writes the connections and their queries.
	 *
	 *@param  o                   property writer
	 *@exception  java.lang.Exception  on write errors
	 */
	public void storeProperty( PropWriter o) throws java.lang.Exception{
		DataOutputStream out=(o.createStream("DBExplorer"));
		// Collapsing first leaves only top-level rows, so listSize() and at(i) cover exactly the
		// connection nodes cast below.
		listPanel.collapseAll();
		out.writeInt( listPanel.listSize());
		for(int i=0;i<listPanel.listSize();i++) {
			DBRootNode node=(DBRootNode)listPanel.at(i);
			out.writeUTF(node.getClassPath());
			out.writeUTF(node.getDbDriver());
			out.writeUTF(node.getDbName());
			out.writeUTF(node.getUser());
			// writeUTF throws on a null value and on strings longer than 65535 encoded bytes, so
			// every stored field must satisfy both.
			out.writeUTF(node.getPwd());
			// Layout: a count, five strings and a marker per connection, then per connection a
			// query count and query, name, marker triples. loadProperty reads the same order and
			// skips the markers without checking them.
			out.writeUTF("SEPARATOR");
		}
		for(int i=0;i<listPanel.listSize();i++) {
			DBRootNode node=(DBRootNode)listPanel.at(i);
			List queries=node.getQueries();
			out.writeInt( queries.size());
			for(int ii=0; ii< queries.size();ii++) {
				DBQueryNode qn=(DBQueryNode) queries.get(ii);
				out.writeUTF( qn.getQuery());
				out.writeUTF( qn.getName());
				out.writeUTF( "separator");
			}
		}
	}
	
	/**
	 *  Reads the connections and their queries written by storeProperty.
	 *
	 *@param  o                                 property writer
	 *@exception  java.lang.Exception  on read errors
	 */
	public void loadProperty( PropWriter o) throws java.lang.Exception
	{
		DataInputStream in=(o.getStream("DBExplorer"));
		int count= in.readInt();
		for(int i=0;i<count;i++) {
			DBRootNode node=new DBRootNode();
			node.setClassPath(in.readUTF());
			node.setDbDriver(in.readUTF());
			node.setDbName(in.readUTF());
			node.setUser(in.readUTF());
			node.setPwd(in.readUTF());
			// The query section is matched to nodes by list index, so the list must hold exactly
			// these nodes in this order.
			listPanel.addItem(node);
			in.readUTF(); // separator
		}
		for(int i=0;i<listPanel.listSize();i++) {
			DBRootNode node=(DBRootNode)listPanel.at(i);
			int queryCount= in.readInt();
			for(int ii=0; ii<queryCount;ii++) {
				String query= in.readUTF();
				String name= in.readUTF();
				in.readUTF(); 
				node.addQuery(new DBQueryNode(node,query,name));
			}			
		}		
	}
	
	
	/**
	 *  The main program for the DBExplorer class
	 *
	 *@param  args  The command line arguments
	 */
	public static void main(String[] args) {
		javax.swing.JFrame f=new javax.swing.JFrame();
		DBExplorer dbEx=new DBExplorer();
		f.getContentPane().add(dbEx);
		f.pack();
		f.show();
	}
}
