/*
 * Builds NCColorChooser's widgets. Each new component first passes through instantiationHook,
 * which may replace it with whatever the target's own public instantiationHook(Object) method
 * returns. The components are then stored in the target's fields, placed with a ScalingLayout,
 * labelled, and connected to the target's button handlers. getImage looks up an optional
 * getImageForBuilder method in the same way.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;

public class NCColorChooserGUI implements Serializable {
	public void createGui(NCColorChooser target) {
		try {
			JButton jButton1 = new JButton();
			// The hook's result replaces the component, so it must be a JButton here; otherwise
			// the ClassCastException ends construction in the catch below.
			jButton1 = (JButton) instantiationHook(target, jButton1);
			jButton1.setMargin(new Insets(1, 1, 1, 1));
			JButton jButton2 = new JButton();
			jButton2 = (JButton) instantiationHook(target, jButton2);
			jButton2.setMargin(new Insets(1, 1, 1, 1));
			JColorChooser jColorChooser3 = new JColorChooser();
			jColorChooser3 = (JColorChooser) instantiationHook(target, jColorChooser3);
			JComboBox jComboBox4 = new JComboBox();
			jComboBox4 = (JComboBox) instantiationHook(target, jComboBox4);
			JButton jButton5 = new JButton();
			jButton5 = (JButton) instantiationHook(target, jButton5);
			jButton5.setMargin(new Insets(1, 1, 1, 1));
			target.setLayout(new ScalingLayout(458, 301, 893, 732));
			// The fields are assigned before the listeners are added, because the listener
			// registrations read them.
			target.okBtn = jButton1;
			target.cancelBtn = jButton2;
			target.colorChooser = jColorChooser3;
			target.choice = jComboBox4;
			target.applyBtn = jButton5;
			target.add(jButton1);
			((ScalingLayout) target.getLayout()).putProps(jButton1, 216.0, 268.0, 76.0, 28.0, 652.0, 700.0, 76.0, 28.0);
			target.add(jButton2);
			((ScalingLayout) target.getLayout()).putProps(jButton2, 296.0, 268.0, 76.0, 28.0, 732.0, 700.0, 76.0, 28.0);
			target.add(jColorChooser3);
			((ScalingLayout) target.getLayout()).putProps(jColorChooser3, 0.0, 0.0, 456.0, 260.0, 0.0, 0.0, 892.0, 696.0);
			target.add(jComboBox4);
			((ScalingLayout) target.getLayout()).putProps(jComboBox4, 4.0, 268.0, 180.0, 24.0, 4.0, 700.0, 180.0, 24.0);
			target.add(jButton5);
			((ScalingLayout) target.getLayout()).putProps(jButton5, 376.0, 268.0, 76.0, 28.0, 812.0, 700.0, 76.0, 28.0);
			// setLabel is the older alias of setText on AbstractButton.
			jButton1.setLabel("Ok");
			jButton2.setLabel("Cancel");
			jButton5.setLabel("Apply");
			target.okBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.okBtn_actionPerformed(evt);
				}
			});
			target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
			target.applyBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				}
			});
		} catch (Exception ex) {
			// Printed to standard error; any component that comes later is not built.
			ex.printStackTrace();
		}
	}

	/**
	 * Same as getImage in FontChooserGUI, except that any exception is ignored and null is
	 * returned.
	 */
	public Image getImage(Object target, String name) {
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass)) {
				result = (Image) m.invoke(target, new Object[] { name, pack });
			}
		}
		catch (Exception ex) {
		}
		return result;
	}

	static Class[] imageGetterArgs = new Class[] {
		NCColorChooserGUI.stringClass == null ? NCColorChooserGUI.stringClass = classForName("java.lang.String") : NCColorChooserGUI.stringClass, NCColorChooserGUI.stringClass == null ? NCColorChooserGUI.stringClass = classForName("java.lang.String") : NCColorChooserGUI.stringClass };

	static Class stringClass;

	static Class imageClass;

	/**
	 * Returns the component unchanged unless the target's class has a public
	 * instantiationHook(Object) method; getMethod finds it even when it is inherited.
	 */
	public Object instantiationHook(Object target, Object component) {
		Object result = component;
		try {
			Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
			// The method is used only if its declared return type is exactly Object; any
			// reflection failure leaves the original component.
			if (m != null && m.getReturnType() == (objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass)) {
				result = m.invoke(target, new Object[] { component });
			}
		}
		catch (Exception ex) {
		}
		return result;
	}

	/**
	 * A single parameter of type Object; objectClass has no initializer of its own, so the value
	 * set here is kept.
	 */
	static Class[] instantiateArgs = new Class[] {
		NCColorChooserGUI.objectClass == null ? NCColorChooserGUI.objectClass = classForName("java.lang.Object") : NCColorChooserGUI.objectClass };

	static Class objectClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
