/*
 * Builds FontChooser's widgets. It creates the components, stores them in the target's fields,
 * places each one with a ScalingLayout, sets the initial values and labels, and connects listeners
 * to the target's handler methods. An exception is printed to Tracer.This and ends construction at
 * the point where it occurred. getImage looks up an optional public getImageForBuilder method on a
 * target through reflection.
 */
package de.synevia.anyj.jwidgets.beans;

import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.runtime.ScalingLayout;
import de.synevia.util.Tracer;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class FontChooserGUI {
	public void createGui(FontChooser target) {
		try {
			JComboBox jComboBox1 = new JComboBox();
			// Beans.instantiate creates the bean from its class name using this class's loader.
			NumberPanel numberPanel2 = (NumberPanel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
			JTextField jTextField3 = new JTextField();
			NCTreeBean nCTreeBean4 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JCheckBox jCheckBox5 = new JCheckBox();
			JCheckBox jCheckBox6 = new JCheckBox();
			JButton jButton7 = new JButton();
			jButton7.setMargin(new Insets(1, 1, 1, 1));
			target.setLayout(new ScalingLayout(252, 238, 537, 576));
			// The fields are assigned before the listeners are added below, because those
			// registrations go through target.numPanel and the other fields.
			target.choice = jComboBox1;
			target.numPanel = numberPanel2;
			target.textField = jTextField3;
			target.listPanel = nCTreeBean4;
			target.italicChk = jCheckBox5;
			target.boldChk = jCheckBox6;
			target.applyBtn = jButton7;
			target.add(jComboBox1);
			((ScalingLayout) target.getLayout()).putProps(jComboBox1, 4.0, 204.0, 156.0, 24.0, 4.0, 540.0, 268.0, 24.0);
			target.add(numberPanel2);
			((ScalingLayout) target.getLayout()).putProps(numberPanel2, 176.0, 64.0, 64.0, 32.0, 464.0, 64.0, 64.0, 32.0);
			target.add(jTextField3);
			((ScalingLayout) target.getLayout()).putProps(jTextField3, 4.0, 136.0, 240.0, 59.0, 4.0, 472.0, 524.0, 59.0);
			target.add(nCTreeBean4);
			((ScalingLayout) target.getLayout()).putProps(nCTreeBean4, 4.0, 10.0, 160.0, 120.0, 4.0, 10.0, 448.0, 452.0);
			target.add(jCheckBox5);
			((ScalingLayout) target.getLayout()).putProps(jCheckBox5, 180.0, 32.0, 60.0, 20.0, 468.0, 32.0, 60.0, 20.0);
			target.add(jCheckBox6);
			((ScalingLayout) target.getLayout()).putProps(jCheckBox6, 180.0, 12.0, 60.0, 20.0, 468.0, 12.0, 60.0, 20.0);
			target.add(jButton7);
			((ScalingLayout) target.getLayout()).putProps(jButton7, 168.0, 204.0, 76.0, 28.0, 452.0, 540.0, 76.0, 28.0);
			numberPanel2.setValue(11);
			jTextField3.setText("A simple Text");
			nCTreeBean4.setTree(true);
			jCheckBox5.setLabel("Italic");
			jCheckBox6.setLabel("Bold");
			jButton7.setLabel("Apply");
			// Each listener forwards its event to the target's handler, and each of these handlers
			// calls setFont.
			target.numPanel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.numPanel_actionPerformed(evt);
				}
			});
			target.italicChk.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.italicChk_itemStateChanged(evt);
				}
			});
			target.boldChk.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					target.boldChk_itemStateChanged(evt);
				}
			});
			target.applyBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					target.applyBtn_actionPerformed(evt);
				}
			});
		} catch (Exception ex) {
			// Components that come after a failing step are not created or added.
			ex.printStackTrace(Tracer.This);
		}
	}

	/**
	 * Example: for a target of class a.b.C, pack becomes ".a.b.C", is cut at the last dot to
	 * ".a.b" and then becomes "/a/b". The target's getImageForBuilder(String, String) receives the
	 * name and this path; if that method is absent or fails, the result is null.
	 */
	public Image getImage(Object target, String name) {
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');

		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The method is used only if it returns exactly java.awt.Image; the Image class is
			// looked up once and cached in imageClass.
			if (m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass)) {
				result = (Image) m.invoke(target, new Object[] { name, pack });
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(Tracer.This);
		}
		return result;
	}

	/**
	 * Both parameter types are String. stringClass has no initializer of its own, so the value set
	 * here is kept.
	 */
	static Class[] imageGetterArgs = new Class[] {
		FontChooserGUI.stringClass == null ? FontChooserGUI.stringClass = classForName("java.lang.String") : FontChooserGUI.stringClass, FontChooserGUI.stringClass == null ? FontChooserGUI.stringClass = classForName("java.lang.String") : FontChooserGUI.stringClass };

	static Class stringClass;

	static Class imageClass;

	/**
	 * Turns a missing class into an unchecked error, so the caller needs no catch block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
