/*
 * Builds the statement builder's widgets and layout onto a given DBStatementBuilder, in the style
 * of generated bean code. Each component is created, passed through instantiationHook, stored in
 * the target's fields, added with ScalingLayout bounds, then labeled and wired to the target's
 * *_actionPerformed methods. instantiationHook and getImage let a target replace components or
 * supply images by declaring methods looked up reflectively by name and parameter types. If it
 * declares none, the defaults stand. Class objects are looked up on demand and cached in static
 * fields.
 */
package de.synevia.database;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCEditor;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.lang.reflect.Method;

import javax.swing.JLabel;

public class DBStatementBuilderGUI implements java.io.Serializable {
	/**
	 * Parameter types (String, String) used to find getImageForBuilder. The class-qualified names
	 * let these initializers use stringClass and objectClass, which are declared later in the
	 * text; by the Java rules on forward references, a simple name would not compile here. Those
	 * fields have no initializers, so the values set here persist.
	 */
	static Class[] imageGetterArgs =
		{
			(DBStatementBuilderGUI.stringClass == null ? (DBStatementBuilderGUI.stringClass = classForName("java.lang.String")) : DBStatementBuilderGUI.stringClass),
			(DBStatementBuilderGUI.stringClass == null ? (DBStatementBuilderGUI.stringClass = classForName("java.lang.String")) : DBStatementBuilderGUI.stringClass)
		};
	/**
	 * Parameter types (Object) used to find a target's instantiationHook.
	 */
	static Class[] instantiateArgs =
		{
			(DBStatementBuilderGUI.objectClass == null ? (DBStatementBuilderGUI.objectClass = classForName("java.lang.Object")) : DBStatementBuilderGUI.objectClass)
		};
	public void createGui(final DBStatementBuilder target) {
		try {
			// Beans.instantiate loads a serialized "NCButton.ser" resource if one exists,
			// otherwise it constructs the class with this class's loader.
			NCButton addBtn =
				(NCButton) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.NCButton");
			// The hook may return a different object; if it is not an NCButton, the cast throws
			// and the outer catch abandons the rest of the build.
			addBtn = (NCButton) instantiationHook(target, addBtn);

			JLabel titleLabel = new JLabel();
			titleLabel = (JLabel) instantiationHook(target, titleLabel);

			NCButton applyBtn =
				(NCButton) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.NCButton");
			applyBtn = (NCButton) instantiationHook(target, applyBtn);

			NCButton cancelBtn =
				(NCButton) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.NCButton");
			cancelBtn = (NCButton) instantiationHook(target, cancelBtn);

			JLabel columnLabel = new JLabel();
			columnLabel = (JLabel) instantiationHook(target, columnLabel);

			JLabel tablesLabel = new JLabel();
			tablesLabel = (JLabel) instantiationHook(target, tablesLabel);

			NCTreeBean columnList =
				(NCTreeBean) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			columnList = (NCTreeBean) instantiationHook(target, columnList);

			NCTreeBean tableList =
				(NCTreeBean) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			tableList = (NCTreeBean) instantiationHook(target, tableList);

			NCEditor editPanel =
				(NCEditor) java.beans
					.Beans
					.instantiate((getClass().getClassLoader()), "de.synevia.anyj.jwidgets.beans.NCEditor");
			editPanel = (NCEditor) instantiationHook(target, editPanel);

			target.setLayout(new ScalingLayout(369, 344, 1025, 853));
			// The fields must be set before createGui returns, because DBStatementBuilder.initGui
			// uses tableList, columnList and editPanel right after; if anything above throws, they
			// stay null.
			target.addBtn = addBtn;
			target.titleLabel = titleLabel;
			target.applyBtn = applyBtn;
			target.cancelBtn = cancelBtn;
			target.columnList = columnList;
			target.tableList = tableList;
			target.editPanel = editPanel;

			target.add(addBtn);
			((ScalingLayout) target.getLayout())
				.putProps(addBtn, 140.0, 308.0, 72.0, 28.0, 796.0, 820.0, 72.0, 28.0);
			target.add(titleLabel);
			((ScalingLayout) target.getLayout())
				.putProps(titleLabel, 8.0, 4.0, 352.0, 22.0, 8.0, 4.0, 1008.0, 22.0);
			target.add(applyBtn);
			((ScalingLayout) target.getLayout())
				.putProps(applyBtn, 216.0, 308.0, 72.0, 28.0, 872.0, 820.0, 72.0, 28.0);
			target.add(cancelBtn);
			((ScalingLayout) target.getLayout())
				.putProps(cancelBtn, 292.0, 308.0, 72.0, 28.0, 948.0, 820.0, 72.0, 28.0);
			target.add(columnLabel);
			((ScalingLayout) target.getLayout())
				.putProps(columnLabel, 188.0, 228.0, 172.0, 16.0, 552.0, 420.0, 172.0, 16.0);
			target.add(tablesLabel);
			((ScalingLayout) target.getLayout())
				.putProps(tablesLabel, 4.0, 228.0, 172.0, 16.0, 4.0, 420.0, 172.0, 16.0);
			target.add(columnList);
			((ScalingLayout) target.getLayout())
				.putProps(columnList, 188.0, 244.0, 176.0, 56.0, 552.0, 436.0, 468.0, 380.0);
			target.add(tableList);
			((ScalingLayout) target.getLayout())
				.putProps(tableList, 4.0, 244.0, 176.0, 56.0, 4.0, 436.0, 540.0, 380.0);
			target.add(editPanel);
			((ScalingLayout) target.getLayout())
				.putProps(editPanel, 4.0, 28.0, 360.0, 196.0, 4.0, 28.0, 1016.0, 388.0);

			addBtn.setActionCommand("Cancel");
			// These labels are defaults; DBStatementBuilder.Open(DBQueryNode) later relabels
			// addBtn to "Ok".
			addBtn.setLabel("Add");
			titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-12"));
			applyBtn.setActionCommand("Cancel");
			applyBtn.setLabel("Execute");
			cancelBtn.setLabel("Cancel");
			columnLabel.setText("Column");
			tablesLabel.setText("Tables");
			// Each listener only forwards the event to the matching method on the target.
			target.addBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.addBtn_actionPerformed(evt);
				}
			});
			target.applyBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				}
			});
			target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public java.awt.Image getImage(Object target, String name) {
		// The leading '.' yields a leading '/'. "de.synevia.database.DBStatementBuilder"
		// becomes "/de/synevia/database", and a class in the default package gives "".
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			// getMethod throws rather than returning null when the target lacks the method, so a
			// missing getImageForBuilder ends in the empty catch and a null result.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null
				&& m.getReturnType()
					== (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
				result = (java.awt.Image) m.invoke(target, name, pack);
			}
		}
		catch (Exception ex2) {
		}
		return result;
	}
	/**
	 * Returns what the target's public instantiationHook(Object) returns if it declares one
	 * returning Object; otherwise, or on any exception, the component itself. For
	 * DBStatementBuilder, which declares none, every component comes back unchanged.
	 */
	public Object instantiationHook(Object target, Object component) {
		Object result = component;
		try {
			Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
			if (m != null
				&& m.getReturnType()
					== (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
				result = m.invoke(target, component);
			}
		}
		catch (Exception ex2) {
		}
		return result;
	}
	static Class stringClass;
	static Class imageClass;
	static Class objectClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the method can be
	 * called inside field initializers and expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
