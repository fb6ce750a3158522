/*
 * Builds the components of a DebuggerConnect: Connect and Cancel buttons, a scrolling argument
 * table, a label, the connector combo box and a read-only wrapping description area. It positions
 * each one through ScalingLayout.putProps, stores them in the target's package fields, and routes
 * button and combo events to the target's handler methods. DebuggerConnect's constructor calls
 * createGui before it touches the table, so the fields must be set here. getImage reflectively
 * calls a public getImageForBuilder(String, String) on a target and passes it the target's package
 * as a path. Any exception while building is printed and swallowed, and components after the
 * failure stay unattached.
 */
package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * This class creates the user interface 
 * contents of <i>DebuggerConnect</i>.
 *
 * @see de.synevia.anyj.debugger.DebuggerConnect
 */
public class DebuggerConnectGUI implements java.io.Serializable {
	/**
	 * Default constructor.
	 */
	public DebuggerConnectGUI() {
	}
/**
 * This method creates the user interface for <i>target</i> and adds all UI components to it.
 *
 * @param target the <i>DebuggerConnect</i> instance to add the UI components to.
 */
public void createGui(DebuggerConnect target){
	try {
		// Buttons are created through Beans.instantiate with this class's loader rather than with
		// new.
		NCButton applyBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		javax.swing.JTable table = new javax.swing.JTable();
		JScrollPane tableScrollPane = new JScrollPane(
			table,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		javax.swing.JLabel label = new javax.swing.JLabel();
		javax.swing.JComboBox connectors = new javax.swing.JComboBox();
		javax.swing.JTextArea description = new javax.swing.JTextArea();
		NCButton cancelBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");


		// The layout must be in place first, because each putProps call below casts
		// target.getLayout() to ScalingLayout.
		target.setLayout(new ScalingLayout(276,256,800,666));

		// Assigned before the listeners are added, since the registrations below go through
		// target's fields.
		target.applyBtn = applyBtn;
		target.table = table;
		target.connectors = connectors;
		target.description = description;
		target.cancelBtn = cancelBtn;

		target.add( applyBtn );
		((ScalingLayout)target.getLayout()).putProps(applyBtn, 120.0, 224.0, 72.0, 28.0, 640.0, 632.0, 76.0, 28.0);

		target.add( tableScrollPane );
		((ScalingLayout)target.getLayout()).putProps(tableScrollPane, 4.0, 112.0, 268.0, 108.0, 4.0, 112.0, 792.0, 516.0);

		target.add(label);
		((ScalingLayout)target.getLayout()).putProps(label, 8.0, 8.0, 120.0, 18.0, 8.0, 8.0, 120.0, 18.0);
		target.add(connectors);
		((ScalingLayout)target.getLayout()).putProps(connectors, 4.0, 28.0, 268.0, 24.0, 4.0, 28.0, 792.0, 24.0);
		target.add(description);
		((ScalingLayout)target.getLayout()).putProps(description, 8.0, 56.0, 264.0, 52.0, 8.0, 56.0, 784.0, 52.0);
		target.add(cancelBtn);
		((ScalingLayout)target.getLayout()).putProps(cancelBtn, 195.0, 224.0, 76.0, 28.0, 720.0, 632.0, 76.0, 28.0);

		applyBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));

		applyBtn.setLabel("Connect");

		// The action command is left empty; the handlers do not read it.
		applyBtn.setActionCommand("");

		label.setText("Choose a Connector");

		// Non-opaque and read-only, so the description reads like a label over the panel
		// background.
		description.setOpaque(false);

		description.setEditable(false);

		// Together with setLineWrap, long descriptions break at word boundaries.
		description.setWrapStyleWord(true);

		description.setLineWrap(true);

		cancelBtn.setLabel("Cancel");

		cancelBtn.setMargin(new java.awt.Insets(0, 0, 0, 0));

		// Each listener only forwards the event to the matching handler method on target.
		target.applyBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				}
			});
		target.connectors.addItemListener(
			new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.connectors_itemStateChanged(evt);
				}
			});
		target.cancelBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}	
/**
 * This method gets the image for <i>name</i> by invoking getImageForBuilder on <i>target</i> if implemented.
 *
 * @return An image.
 */
public java.awt.Image getImage(Object target,String name){
	// Turns the class name into a package path. For example,
	// "de.synevia.anyj.debugger.DebuggerConnect" becomes "/de/synevia/anyj/debugger". A
	// class in the default package gives "".
	String pack=".";
	// The leading "." means lastIndexOf always finds a dot, so substring never receives -1.
	pack+=target.getClass().getName();
	pack=pack.substring(0,pack.lastIndexOf('.'));
	pack=pack.replace('.','/');
	
	java.awt.Image result=null;
	try {
		// getMethod finds only public methods; if none matches, the exception is swallowed and
		// null is returned.
		java.lang.reflect.Method m=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
		// The return type must be exactly java.awt.Image; imageClass is resolved on first use and
		// then reused.
		if (m!=null && m.getReturnType()==(imageClass==null?imageClass=classForName("java.awt.Image"):imageClass)) {
			result=(java.awt.Image)m.invoke(target,new Object [] {name,pack});
		}
	}
	catch(Exception ex) {}
	// null when the method is absent, has another return type, or throws.
	return result;
}
	
static Class stringClass,imageClass;
/**
 * Both entries are the String class: the first resolves and caches it, and the second reuses the
 * cache.
 */
static Class[] imageGetterArgs=new Class [] {stringClass==null?stringClass=classForName("java.lang.String"):stringClass,stringClass==null?stringClass=classForName("java.lang.String"):stringClass};
	
/**
 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so static initializers can
 * call it.
 */
static Class classForName(String x0) {
  try { return Class.forName(x0); }
  catch (ClassNotFoundException x1) { throw new NoClassDefFoundError(x1.getMessage()); }
}

}
