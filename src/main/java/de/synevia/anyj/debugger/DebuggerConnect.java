/*
 * A Swing panel where the user picks a JDI connector and edits its arguments in a KEY/VALUE table
 * before connecting. setConnectors fills the combo box and conList. Choosing a connector runs
 * connectors_itemStateChanged, which calls fillTable. fillTable loads the connector's default
 * arguments, replacing "home", "options" and "main" with the startup data and other keys with
 * values remembered in defVals. Connect copies the table into the connector's argument map,
 * publishes both through getResult and getResultMap, and closes the window; Cancel clears the
 * result. setStartUpData only affects tables filled after it is called.
 */
package de.synevia.anyj.debugger;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.Connector.Argument;
import com.sun.jdi.connect.Connector.BooleanArgument;
import com.sun.jdi.connect.Connector.IntegerArgument;
import com.sun.jdi.connect.Connector.SelectedArgument;
import com.sun.jdi.connect.Connector.StringArgument;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ApplicationHelper;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class DebuggerConnect extends JPanel {

	/**
	 * Placeholders until setStartUpData replaces them; fillTable puts them into the "main",
	 * "options" and "home" rows.
	 */
	String mainClass = "mc";
	String vmCline = "vmc";
	String args = "args";
	String javaHome = "home";
	/**
	 * Static, so shared by every dialog: it maps an argument key to the value last applied, and
	 * later tables pre-fill other keys from it.
	 */
	public static HashMap defVals = new HashMap();

	/**
	 * Set only by Connect; it is null before that and after Cancel.
	 */
	Connector result;
	Map resultMap;
	
	public DebuggerConnect() {
		super();
		initGui();
		// Starts with ten empty rows; the first fillTable clears them.
		tmodel = new DefaultTableModel(new Object[] { "KEY", "VALUE" }, 10);
		table.setModel(tmodel);
		// With a null column editor, JTable falls back to its default editor for the column class.
		table.getColumn("VALUE").setCellEditor(null);
		table.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					tableSelChanged();
				}
			});

	}
	/**
	 * Method getResult.
	 * @return Connector
	 */
	public Connector getResult() {
		return result;
	}

	/**
	 * Method tableSelChanged.
	 */
	public void tableSelChanged() {
		int i = table.getSelectedRow();
		if (i >= 0) {
			// modelShadow holds the Argument for each row in the same order, so row i maps to
			// element i.
			Object sel = modelShadow.get(i);

			description.setText(((Argument) sel).description());
			if (sel instanceof SelectedArgument) {

				java.util.List val =
					((SelectedArgument) sel).choices();

				// For choices "a" and "b" this appends " \nPossible Values: a, b, " to the
				// description.
				String des = description.getText() + " \nPossible Values: ";
				for (int n = 0; n < val.size(); n++) {
					des += val.get(n) + ", ";
				}
				description.setText(des);
			} else if (sel instanceof BooleanArgument) {
				String des =
					description.getText() + " \nPossible Values: true, false";
				description.setText(des);
			}

		}
	}

	/**
	 * Creates the UI for this class.
	 */
	public void initGui() {
		new DebuggerConnectGUI().createGui(this);
	}

	/**
	 * Method setConnectors.
	 * @param l
	 */
	public void setConnectors(java.util.List l) {
		// conList is assigned before items are added, because adding the first item selects it,
		// which fires connectors_itemStateChanged and reads conList by combo index.
		conList = l;
		for (int n = 0; n < l.size(); n++) {
			connectors.addItem(((Connector) l.get(n)).name());
		}
	}

	/**
	 * Method setStartUpData.
	 * @param mainClass
	 * @param vmCline
	 * @param args
	 * @param javaHome
	 */
	public void setStartUpData(
		String mainClass,
		String vmCline,
		String args,
		String javaHome) {
		this.mainClass = mainClass;
		this.vmCline = vmCline;
		this.args = args;
		this.javaHome = javaHome;

	}

	/**
	 * Method getImageForBuilder.
	 * @param imageName
	 * @param packageAsPath
	 * @return Image
	 */
	public Image getImageForBuilder(String imageName, String packageAsPath) {
		// packageAsPath is not used; the image is resolved relative to this class under "images/".
		return ApplicationHelper.Singleton().getImage(
			getClass(),
			"images/" + imageName);
	}

	/**
	 * This and the other component fields are assigned by DebuggerConnectGUI.createGui.
	 */
	NCButton applyBtn;
	
	/**
	 * Method cancelBtn_actionPerformed.
	 * @param evt
	 */
	public void cancelBtn_actionPerformed(ActionEvent evt) {
		// A null result tells callers of getResult that the dialog was cancelled.
		result = null;
		getTopLevelAncestor().hide();
		((Window) getTopLevelAncestor()).dispose();
	}
	/**
	 * Method applyValue.
	 * @param con
	 * @param arg
	 * @param val
	 * @return boolean
	 */
	public boolean applyValue(Connector con, Argument arg, String val) {
		// Every branch passes the raw string to setValue, so any parsing or checking happens
		// inside the argument's own setValue.
		if (arg instanceof StringArgument) {
			arg.setValue(val);

		} else if (arg instanceof BooleanArgument) {
			arg.setValue(val);
		} else if (arg instanceof StringArgument) {
			arg.setValue(val);
		} else if (arg instanceof IntegerArgument) {
			arg.setValue(val);
		} else if (arg instanceof SelectedArgument) {
			arg.setValue(val);
		} else {
			arg.setValue(val);
		}
		return true;
	}

	/**
	 * Method applyBtn_actionPerformed.
	 * @param evt
	 */
	public void applyBtn_actionPerformed(ActionEvent evt) {
		// Assumes a connector is selected, because the combo index is used directly as an index
		// into conList.
		int i = connectors.getSelectedIndex();

		Connector con = (Connector) conList.get(i);
		Map argMap = con.defaultArguments();
		// Stopping the edit commits a value still in the cell editor to the model before the rows
		// are read.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		for (int n = 0; n < tmodel.getRowCount(); n++) {

			String key = (String) tmodel.getValueAt(n, 0);
			System.out.println(key + "=" + tmodel.getValueAt(n, 1));
			// The keys come from fillTable for the selected connector, so each one names an entry
			// of argMap.
			Argument arg = (Argument) argMap.get(key);
			applyValue(con, arg, (String) tmodel.getValueAt(n, 1));
			// Stored so the next dialog pre-fills this key with the value.
			defVals.put(key, (String) tmodel.getValueAt(n, 1));
		}
		result = con;
		resultMap = argMap;
		getTopLevelAncestor().setVisible(false);
		((Window) getTopLevelAncestor()).dispose();
	}
	public Map getResultMap() {
		return resultMap;
	}
	
	/**
	 * Method connectors_itemStateChanged.
	 * @param evt
	 */
	public void connectors_itemStateChanged(ItemEvent evt) {
		int i = connectors.getSelectedIndex();
		if (i >= 0) {
			description.setText(((Connector) conList.get(i)).description());
			fillTable((Connector) conList.get(i));
		}

	}

	List conList;

	DefaultTableModel tmodel;
	/**
	 * Arguments shown in the table, row by row.
	 */
	Vector modelShadow = new Vector();
	void fillTable(Connector connector) {

		// The table and modelShadow are cleared together so that row indices stay aligned.
		tmodel.setRowCount(0);
		modelShadow.setSize(0);
		Map m = connector.defaultArguments();
		Iterator it = m.keySet().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			String key = o.toString();
			String defVal = ((Argument) m.get(o)).value().toString();
			// For example, with mainClass "Foo" and args "-x", the "main" row shows "Foo -x".
			if ("home".equals(key)) {
				defVal = javaHome;
			} else if ("options".equals(key)) {
				defVal = vmCline;
			} else if ("main".equals(key)) {
				defVal = mainClass+" "+args;
			} else if ("vmexec".equals(key)) {
				// vmexec always keeps the connector's default
			} else {
				if(defVals.get(key) != null) {
					defVal = (String)defVals.get(key);
				}
			}

			tmodel.addRow(new Object[] { key, defVal });
			// The shadow entry is appended in the same step as its row, which keeps both lists the
			// same length.
			modelShadow.add((Argument) m.get(o));
		}
		tmodel.fireTableDataChanged();
	}

	JTable table;
	JComboBox connectors;
	JTextArea description;
	NCButton cancelBtn;


	/**
	 * Standalone launcher that lists every connector known to JDI's VirtualMachineManager.
	 */
	public static void main(String[] args) {

		JDialog conDiag = new JDialog();
		DebuggerConnect con = new DebuggerConnect();
		conDiag.getContentPane().add(con);

		con.setConnectors(Bootstrap.virtualMachineManager()
.allConnectors());

		conDiag.pack();
		conDiag.show();
	}

}
