package de.synevia.database;

import de.synevia.anyj.jwidgets.Confirm;
import de.synevia.anyj.jwidgets.JWidgetsUtil;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ApplicationHelper;
import de.synevia.util.NCFileUtilities;
import de.synevia.util.NCProperties;
import de.synevia.util.Tracer;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import synevia.beans.NCClassloader;

/**
 *  SyneVia Connection- Builder
 */
public class DBCreateConnection extends JPanel {

	/**  Driver class name -> cached driver instance */
	public static HashMap DriverToInstance = new HashMap();

	/**
	 *  Opens a connection using the driver class loaded from the given class path.
	 *
	 *@param  loader           class loader used for the driver
	 *@param  cp               class path of the driver
	 *@param  dbDriver         driver class name
	 *@param  user             user name
	 *@param  pwd              password
	 *@param  dbName           database URL
	 *@return                  the connection returned by the driver
	 *@exception  Exception    if the driver cannot be loaded or connected
	 */
	public static Connection Connect(NCClassloader loader, String cp, String dbDriver, String user, String pwd, String dbName) throws Exception {
		
		// Sets the class path before the driver lookup, so a driver that is not cached yet is
		// loaded from cp.
		loader.setClassPath(NCFileUtilities.GetPathAsVector(cp));
		
		// Drivers are cached by class name for the whole application. Once one is cached, later
		// calls reuse that instance whatever cp is passed.
		Driver dr = (Driver) DriverToInstance.get(dbDriver);
		if(dr == null) {
			// The driver is created through the given loader and called directly, not through
			// DriverManager.
			dr = (Driver) Class.forName(dbDriver, false, loader).newInstance();
			DriverToInstance.put(dbDriver, dr);
		}
		Properties prps = new NCProperties();
		prps.put("user", user);
		prps.put("password", pwd);
		// Driver.connect returns null rather than throwing when the driver does not accept the
		// URL, so callers must handle a null result.
		return dr.connect(dbName, prps);
	}

	public static DBCreateConnection Open(Frame par) {
		return Open(par, null);
	}

	/**
	 *  Shows the modal connection dialog.
	 *
	 *@param  par    parent frame
	 *@param  node   node to prefill the fields from, may be null
	 *@return        the panel if a connection could be made, otherwise null
	 */
	public static DBCreateConnection Open(Frame par, DBRootNode node) {
		// The dialog is modal, so show() blocks until it is disposed and result can be read right
		// after it.
		JDialog dg = new JDialog(par, "New Connection", true);
		DBCreateConnection dbc = new DBCreateConnection();
		dg.getContentPane().add(dbc);
		dg.pack();
		
		// If centering fails, the dialog simply opens at its default position.
		try {
			JWidgetsUtil.CenterWindow(dg, par);
		}catch (Exception ex) {

		}
		
		// The root pane exists only once the panel is inside the dialog, so this must come after
		// add(). Enter then triggers Connect.
		dbc.getRootPane().setDefaultButton(dbc.applyBtn);
		// Called after the constructor, so the node's values replace the prefilled defaults.
		if(node != null) dbc.init(node);
		dg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		
		dg.show();
		// result is set only by a successful Connect. Cancel or closing the window leaves it
		// false, and null is returned.
		if(dbc.result) return dbc;
		return null;
	}

	public boolean result = false;
	
	public DBRootNode dbRoot;

	/**  Constructor for the DBCreateConnection object */
	public DBCreateConnection() {
		initGui();
		
		// Prefilled defaults for a new connection.
		dbUrlTxt.setText("jdbc:db2:sample");
		driverJar.setText("e:\\Programme\\SQLLIB\\java\\db2java.zip");
		driverNameTxt.setText("COM.ibm.db2.jdbc.app.DB2Driver");
	}

	public void init(DBRootNode node) {
		driverJar.setText(node.getClassPath());
		dbUrlTxt.setText(node.getDbName());
		driverNameTxt.setText(node.getDbDriver());
		pwdTxt.setText(node.getPwd());
		userTxt.setText(node.getUser());
	}

	//GUIF-BEGIN
	PathEditorBean driverJar;
	JTextField dbUrlTxt;
	NCButton cancelBtn;
	NCButton applyBtn;

	/**
	 *  Initializes the user interface objectts
	 */
	public void initGui() {
		// The builder assigns the widget fields. This must run before anything else touches them.
		new DBCreateConnectionGUI().createGui(this);
	}
	//GUIF-END


	JTextField userTxt;
	JPasswordField pwdTxt;
	JTextField driverNameTxt;

	public Image getImageForBuilder(String imageName, String packageAsPath) {
		return ApplicationHelper.Singleton().getImage(this.getClass(),"images/"+imageName);
	}
	
	public void cancelBtn_actionPerformed(ActionEvent event) {
		((java.awt.Window)this.getTopLevelAncestor()).dispose();	
	}


	/**
	 *  Tests the connection and closes the dialog on success.
	 *
	 *@param  event  the action event
	 */
	public void applyBtn_actionPerformed(ActionEvent event) {
				
		// Only tests the settings: the connection is closed again at once. The caller reads the
		// field values after the dialog closes.
		Connection con = null;		
	
		NCClassloader loader = new NCClassloader();
		
		// A new loader is made on every press, but a driver already in DriverToInstance is reused
		// without it.
		Vector v=NCFileUtilities.GetPathAsVector(driverJar.getText());
		loader.setClassPath(v);
		
		try {			
			try {				
				// Drivers already registered with DriverManager are tried first. An SQLException
				// is only logged so that the fallback below runs.
				con = DriverManager.getConnection(dbUrlTxt.getText(), userTxt.getText(), pwdTxt.getText());				
			} catch (SQLException ex) {
				Tracer.This.println(ex);
			}
			
			// fall back to loading the driver from the given class path
			if(con == null) {
				Driver dr = (Driver) DriverToInstance.get(driverNameTxt.getText());
				if(dr == null) {
					// Unlike Connect, this loads the class with initialization.
					dr = (Driver) Class.forName(driverNameTxt.getText(), true, loader).newInstance();
					DriverToInstance.put(driverNameTxt.getText(), dr);
				}
				Properties prps = new NCProperties();
				prps.put("user", userTxt.getText());
				prps.put("password", pwdTxt.getText());
				con = dr.connect(dbUrlTxt.getText(), prps);
			}						
			// A null from connect means the URL was not accepted. It is turned into an exception
			// so it is reported like any other failure.
			if(con==null) throw new RuntimeException("Null connection returned");						

			con.close();
			
		}catch (java.lang.Throwable ex) {
			// Any failure, including class loading errors, is shown to the user and the dialog
			// stays open with result still false.
			ex.printStackTrace();			
			
			Confirm.MsgException(ex);
			return;
		} 
		// Reached only after the test connection was opened and closed.
		result=true;
		((java.awt.Window)this.getTopLevelAncestor()).dispose();
	}
		

	/**
	 *  The main program for the DBCreateConnection class
	 *
	 *@param  args  The command line arguments
	 */
	public static void main(String[] args) {
		Open(new JFrame());
	}
}
