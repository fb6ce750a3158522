/*
 * Builds the children of an AJEnvFileTextField. It creates a PropertyFileSel through
 * Beans.instantiate and a JComboBox, then passes each through the target's instantiationHook,
 * found by reflection. It places both with a ScalingLayout and stores them in the target's
 * txtField and comboBox fields. Listeners forward componentShown and item events back to the
 * target's handler methods. The reflective helpers fall back to null or the unchanged component
 * when the method is missing or returns another type.
 */
package de.synevia.anyj.gui;

import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JComboBox;

public class AJEnvFileTextFieldGUI {
	
	/**
	 * Parameter types (String, String) used to look up getImageForBuilder. stringClass is declared
	 * later without an initializer, so it is still null here and gets filled on first use.
	 */
	static Class[] imageGetterArgs={ AJEnvFileTextFieldGUI.stringClass==null ? (AJEnvFileTextFieldGUI.stringClass=classForName("java.lang.String")) : AJEnvFileTextFieldGUI.stringClass, AJEnvFileTextFieldGUI.stringClass==null ? (AJEnvFileTextFieldGUI.stringClass=classForName("java.lang.String")) : AJEnvFileTextFieldGUI.stringClass};
	/**
	 * Single Object parameter type, matching AJEnvFileTextField.instantiationHook(Object).
	 */
	static Class[] instantiateArgs={ AJEnvFileTextFieldGUI.objectClass==null ? (AJEnvFileTextFieldGUI.objectClass=classForName("java.lang.Object")) : AJEnvFileTextFieldGUI.objectClass};
	static Class stringClass;
	static Class imageClass;
	static Class objectClass;
	
	public void createGui(AJEnvFileTextField target) {
		try {
			PropertyFileSel propertyFileSel1=(PropertyFileSel)Beans.instantiate(getClass().getClassLoader(),"de.synevia.propertystore.beans.PropertyFileSel");
			propertyFileSel1=(PropertyFileSel)instantiationHook(target,propertyFileSel1);
			JComboBox jComboBox2=new JComboBox();
			jComboBox2=(JComboBox)instantiationHook(target,jComboBox2);
			target.setLayout(new ScalingLayout(255,25,515,152));
			// The fields must be set before the listener registrations below, which go through
			// target.txtField and target.comboBox.
			target.txtField=propertyFileSel1;
			target.comboBox=jComboBox2;
			target.add(propertyFileSel1);
			((ScalingLayout)target.getLayout()).putProps(propertyFileSel1,0,0,144,24,0,0,404,24);
			target.add(jComboBox2);
			((ScalingLayout)target.getLayout()).putProps(jComboBox2,144,0,112,24,404,0,112,24);
			target.txtField.addComponentListener(new ComponentAdapter() {
					public void componentShown(ComponentEvent evt) {
						target.txtField_componentShown(evt);
					}
				});
			target.comboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						target.comboBox_itemStateChanged(evt);
					}
				});
			target.comboBox.addComponentListener(new ComponentAdapter() {
					public void componentShown(ComponentEvent evt) {
						target.comboBox_componentShown(evt);
					}
				});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public Image getImage(Object target,String name) {
		// Example: "de.synevia.anyj.gui.AJEnvFileTextField" becomes
		// "/de/synevia/anyj/gui". The leading "." keeps lastIndexOf from returning -1 for a
		// class in the default package.
		String pack=("."+target.getClass().getName());
		pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		Image result=null;
		try {
			// getMethod finds only public methods, inherited ones included. A
			// NoSuchMethodException falls into the empty catch and leaves result null.
			Method m=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			if(m!=null&&m.getReturnType()==( imageClass==null ? (imageClass=classForName("java.awt.Image")) : imageClass)) result=(Image)m.invoke(target,name,pack);
		} catch(Exception ex) {
		}
		return result;
	}
	public Object instantiationHook(Object target,Object component) {
		Object result=component;
		try {
			Method m=target.getClass().getMethod("instantiationHook",instantiateArgs);
			// The hook's result is used only if its declared return type is exactly Object;
			// otherwise the component passes through unchanged.
			if(m!=null&&m.getReturnType()==( objectClass==null ? (objectClass=classForName("java.lang.Object")) : objectClass)) result=m.invoke(target,component);
		} catch(Exception ex) {
		}
		return result;
	}
	/**
	 * Turns the checked exception into an Error so the method can be used in static field
	 * initializers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
