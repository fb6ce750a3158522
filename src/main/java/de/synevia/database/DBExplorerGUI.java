/*
 * Builds DBExplorer's two icon buttons and its tree bean, stores them in the target's fields,
 * places them under a ScalingLayout, and wires the buttons to the add and remove handlers. Icons
 * come from getImage, which calls the target's getImageForBuilder by reflection. DBExplorer's
 * constructor uses listPanel and cutBtn right after createGui returns, so these assignments must
 * succeed first.
 */
package de.synevia.database;

import java.awt.Image;
import java.beans.Beans;

/**
 *  SyneVia code GUI Implementation
 */
public class DBExplorerGUI implements java.io.Serializable {

	static Class[] imageGetterArgs = { loadClass("java.lang.String"), loadClass("java.lang.String")};
	static Class imageClass;

	public void createGui(final DBExplorer target) {
		try {
			javax.swing.JButton cutButton = new javax.swing.JButton();

			cutButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
			javax.swing.JButton connectButton = new javax.swing.JButton();

			connectButton.setMargin(new java.awt.Insets(1, 1, 1, 1));
			de.synevia.anyj.jwidgets.beans.NCTreeBean treePanel = (de.synevia.anyj.jwidgets.beans.NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

			target.setLayout(new de.synevia.runtime.ScalingLayout(237, 320, 980, 755));


			// Register beans in target class


			target.cutBtn = cutButton;

			target.connectBtn = connectButton;

			// The DBExplorer constructor calls listPanel.binder() immediately after createGui, so
			// this field must be set before any failure below.
			target.listPanel = treePanel;


			// Add beans to target class Container

			target.add(cutButton);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cutButton, 28.00d, 0.00d, 24.00d, 24.00d, 28.00d, 0.00d, 24.00d, 24.00d);

			target.add(connectButton);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(connectButton, 4.00d, 0.00d, 24.00d, 24.00d, 4.00d, 0.00d, 24.00d, 24.00d);

			// The buttons sit at y 0 with height 24, and the tree starts at y 28 beneath them.
			target.add(treePanel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(treePanel, 0.00d, 28.00d, 236.00d, 292.00d, 0.00d, 28.00d, 980.00d, 728.00d);


			//Set target properties


			// cutButton

			cutButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			cutButton.setToolTipText("Remove a Connection");
			// Resolves to DBExplorer.getImageForBuilder, which loads "images/cut.gif" relative to
			// DBExplorer's class.
			cutButton.setIcon(new javax.swing.ImageIcon(getImage(target, "cut.gif")));
			cutButton.setLabel("");


			// connectButton

			connectButton.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
			connectButton.setToolTipText("Add a new Connection");
			connectButton.setIcon(new javax.swing.ImageIcon(getImage(target, "connection.gif")));
			connectButton.setLabel("");


			// treePanel

			treePanel.setDrawIndent(true);

			treePanel.setDrawLines(true);

			treePanel.setTree(true);


			// Added underwater wiring for cutButton


			target.cutBtn.addActionListener(
				new java.awt.event.ActionListener() {
					// cutBtn_actionPerformed casts the selection to DBRootNode. The button starts
					// disabled and is enabled by actionListSel only while such a node is selected.
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						target.cutBtn_actionPerformed(evt);
					}
				});


			// Added underwater wiring for connectButton


			target.connectBtn.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						target.connectBtn_actionPerformed(evt);
					}
				});


		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 *  Loads an image through the target's getImageForBuilder method, if it has one.
	 * 
	 *@param  target  object providing getImageForBuilder
	 *@param  name    image name
	 *@return         the image, or null
	 */
	public Image getImage(Object target, String name) {
		// The leading '.' keeps lastIndexOf valid without a package. For example,
		// de.synevia.database.DBExplorer gives "/de/synevia/database".
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try {
			// Only a public getImageForBuilder(String, String) is found. Any reflection failure is
			// swallowed, and null is returned.
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);

			if(m != null && m.getReturnType() == (imageClass != null? imageClass : (imageClass = loadClass("java.awt.Image")))) {
				result = (Image)m.invoke(target, new Object[]{name, pack});
			}
		}catch (Exception ex) {

		}
		return result;
	}


	/**
	 * An unknown class becomes NoClassDefFoundError, which escapes the catch (Exception) blocks in
	 * this class.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
