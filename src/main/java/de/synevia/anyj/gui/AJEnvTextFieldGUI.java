/*
 * Builds the children of an AJEnvTextField: a JComboBox and an NCTextField created by
 * Beans.instantiate. Both are placed with a ScalingLayout and stored in the target's fields, and
 * the combo's item events are forwarded to comboBox_itemStateChanged. getImage finds the target's
 * public getImageForBuilder(String,String) by reflection and returns its Image. It returns null
 * when the method is missing or has another return type.
 */
package de.synevia.anyj.gui;

import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JComboBox;

public class AJEnvTextFieldGUI {
	
	/**
	 * stringClass is still null when this runs, so it is filled through classForName on first use.
	 */
	static Class[] imageGetterArgs={ AJEnvTextFieldGUI.stringClass==null ? (AJEnvTextFieldGUI.stringClass=classForName("java.lang.String")) : AJEnvTextFieldGUI.stringClass, AJEnvTextFieldGUI.stringClass==null ? (AJEnvTextFieldGUI.stringClass=classForName("java.lang.String")) : AJEnvTextFieldGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public void createGui(AJEnvTextField target) {
		try {
			JComboBox jComboBox1=new JComboBox();
			NCTextField nCTextField2=(NCTextField)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTextField");
			target.setLayout(new ScalingLayout(264,28,376,55));
			// The fields must be set before the listener registration below, which goes through
			// target.comboBox.
			target.comboBox=jComboBox1;
			target.txtField=nCTextField2;
			target.add(jComboBox1);
			((ScalingLayout)target.getLayout()).putProps(jComboBox1,140,0,124,24,236,0,140,24);
			target.add(nCTextField2);
			((ScalingLayout)target.getLayout()).putProps(nCTextField2,0,0,140,24,0,0,236,24);
			target.comboBox.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent evt) {
						target.comboBox_itemStateChanged(evt);
					}
				});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public Image getImage(Object target,String name) {
		String pack=("."+target.getClass().getName());
		// Example: "de.synevia.anyj.gui.AJEnvTextField" becomes "/de/synevia/anyj/gui".
		// The leading "." covers classes in the default package.
		pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		Image result=null;
		try {
			Method m=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			if(m!=null&&m.getReturnType()==( imageClass==null ? (imageClass=classForName("java.awt.Image")) : imageClass)) result=(Image)m.invoke(target,name,pack);
		} catch(Exception ex) {
			// A missing getImageForBuilder prints a NoSuchMethodException trace, and null is
			// returned.
			ex.printStackTrace();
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
