/*
 * Builds the widgets of a DBCreateConnection panel and connects them to it. It creates the beans,
 * stores each in the target's package-level fields, and adds them under a ScalingLayout with eight
 * placement values each. It then sets label texts and icons, and wires the two buttons to the
 * target's cancel and apply handlers. The fields must be filled before the listeners run and
 * before the DBCreateConnection constructor writes default texts into them after createGui
 * returns. getImage finds the target's getImageForBuilder(String, String) by reflection and
 * returns null when it is absent or fails.
 */
package de.synevia.database;

import java.awt.Image;
import java.beans.Beans;

/**
 *  SyneVia code GUI Implementation
 */
public class DBCreateConnectionGUI implements java.io.Serializable {

	/**
	 * Parameter types used to look up getImageForBuilder(String, String). They are resolved during
	 * class initialisation through loadClass.
	 */
	static Class[] imageGetterArgs = { loadClass("java.lang.String"), loadClass("java.lang.String")};
	/**
	 * Resolved on the first getImage call and then reused, so the lookup of java.awt.Image happens
	 * once per class.
	 */
	static Class imageClass;

	public void createGui(final DBCreateConnection target) {
		try {
			// Beans.instantiate uses this class's loader and returns Object, hence the cast; a
			// failure jumps to the catch at the end.
			de.synevia.propertystore.beans.PathEditorBean driverJarEditor = (de.synevia.propertystore.beans.PathEditorBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
			javax.swing.JTextField dbUrlField = new javax.swing.JTextField();
			javax.swing.JLabel urlLabel = new javax.swing.JLabel();
			javax.swing.JLabel passwordLabel = new javax.swing.JLabel();
			javax.swing.JLabel userLabel = new javax.swing.JLabel();
			javax.swing.JLabel driverNameLabel = new javax.swing.JLabel();
			javax.swing.JLabel titleLabel = new javax.swing.JLabel();
			javax.swing.JLabel driverJarLabel = new javax.swing.JLabel();
			de.synevia.anyj.jwidgets.NCButton cancelButton = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton applyButton = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			javax.swing.JTextField userField = new javax.swing.JTextField();
			javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField();
			javax.swing.JTextField driverNameField = new javax.swing.JTextField();

			// Each putProps call below gives eight values. Labels repeat their first four as the
			// last four; text fields change only the third value (184 to 796) and buttons only the
			// first (e.g. 228 to 840).
			target.setLayout(new de.synevia.runtime.ScalingLayout(305, 225, 919, 804));


			// Register beans in target class


			target.driverJar = driverJarEditor;

			// These assignments must come before the listener wiring below, which reads
			// target.cancelBtn and target.applyBtn rather than the local variables.
			target.dbUrlTxt = dbUrlField;

			target.cancelBtn = cancelButton;

			target.applyBtn = applyButton;

			target.userTxt = userField;

			target.pwdTxt = passwordField;

			target.driverNameTxt = driverNameField;


			// Add beans to target class Container

			target.add(driverJarEditor);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(driverJarEditor, 116.00d, 36.00d, 184.00d, 24.00d, 116.00d, 36.00d, 796.00d, 24.00d);

			target.add(dbUrlField);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(dbUrlField, 116.00d, 96.00d, 184.00d, 24.00d, 116.00d, 96.00d, 796.00d, 24.00d);

			target.add(urlLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(urlLabel, 8.00d, 96.00d, 104.00d, 24.00d, 8.00d, 96.00d, 104.00d, 24.00d);

			target.add(passwordLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(passwordLabel, 8.00d, 156.00d, 104.00d, 24.00d, 8.00d, 156.00d, 104.00d, 24.00d);

			target.add(userLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(userLabel, 8.00d, 124.00d, 104.00d, 24.00d, 8.00d, 124.00d, 104.00d, 24.00d);

			target.add(driverNameLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(driverNameLabel, 8.00d, 68.00d, 104.00d, 24.00d, 8.00d, 68.00d, 104.00d, 24.00d);

			target.add(titleLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(titleLabel, 8.00d, 0.00d, 284.00d, 24.00d, 8.00d, 0.00d, 284.00d, 24.00d);

			target.add(driverJarLabel);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(driverJarLabel, 4.00d, 36.00d, 104.00d, 24.00d, 4.00d, 36.00d, 104.00d, 24.00d);

			target.add(cancelButton);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cancelButton, 228.00d, 192.00d, 72.00d, 28.00d, 840.00d, 192.00d, 72.00d, 28.00d);

			target.add(applyButton);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(applyButton, 152.00d, 192.00d, 72.00d, 28.00d, 764.00d, 192.00d, 72.00d, 28.00d);

			target.add(userField);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(userField, 116.00d, 124.00d, 184.00d, 24.00d, 116.00d, 124.00d, 796.00d, 24.00d);

			target.add(passwordField);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(passwordField, 116.00d, 156.00d, 184.00d, 24.00d, 116.00d, 156.00d, 796.00d, 24.00d);

			target.add(driverNameField);
			((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(driverNameField, 116.00d, 68.00d, 184.00d, 24.00d, 116.00d, 68.00d, 796.00d, 24.00d);


			//Set target properties


			// driverJarEditor

			driverJarEditor.setAcceptedExtensions(".zip;.jar");


			// urlLabel

			urlLabel.setText("Database URL:");
			// 11 is SwingConstants.TRAILING, which is the right edge only in left-to-right
			// component orientation.
			urlLabel.setHorizontalAlignment(11); // Right aligned


			// PasswordLabel

			passwordLabel.setText("Password:");
			passwordLabel.setHorizontalAlignment(11); // Right aligned


			// userLabel

			userLabel.setText("User:");
			userLabel.setHorizontalAlignment(11); // Right aligned


			// driverNameLabel

			driverNameLabel.setText("JDBC Driver Name:");
			driverNameLabel.setHorizontalAlignment(11); // Right aligned


			// titleLabel

			titleLabel.setText("New Database Connection");
			// Font.decode reads the string as family, style and point size.
			titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-14"));


			// driverJarLabel

			driverJarLabel.setText("JDBC Driver .jar:");
			driverJarLabel.setHorizontalAlignment(11); // Right aligned


			// cancelButton

			cancelButton.setLabel("Cancel");


			// applyButton

			applyButton.setActionCommand("Cancel");
			applyButton.setLabel("Connect");


			// Added underwater wiring for cancelButton


			target.cancelBtn.addActionListener(
				new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						target.cancelBtn_actionPerformed(evt);
					}
				});


			// Added underwater wiring for applyButton


			target.applyBtn.addActionListener(
				new java.awt.event.ActionListener() {
					// Apply is also the dialog's default button (set in DBCreateConnection.Open),
					// so pressing Enter reaches this handler too.
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						target.applyBtn_actionPerformed(evt);
					}
				});


		}catch (Exception ex) {
			// Any exception here is only printed. Beans assigned before the failure stay set,
			// later fields stay null, and the target's constructor then dereferences them.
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
		// The leading '.' makes lastIndexOf find a dot even without a package. For example,
		// de.synevia.database.DBCreateConnection gives "/de/synevia/database", and a
		// class in the default package gives "".
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try {
			// getMethod finds only public methods, and it throws NoSuchMethodException when the
			// target has none with this signature. The catch below swallows that and leaves result
			// null.
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);

			// The return type must be exactly java.awt.Image; a subclass return type would not
			// match this identity check.
			if(m != null && m.getReturnType() == (imageClass != null? imageClass : (imageClass = loadClass("java.awt.Image")))) {
				// DBCreateConnection's implementation ignores the package path and loads "images/"
				// + name relative to its own class through ApplicationHelper.
				result = (Image)m.invoke(target, new Object[]{name, pack});
			}
		}catch (Exception ex) {

		}
		// null when the method is missing, returns another type, or throws during invoke.
		return result;
	}


	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError. That is an Error, so it passes
	 * through catch (Exception) blocks, and in the static initialiser it would fail class
	 * initialisation.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
