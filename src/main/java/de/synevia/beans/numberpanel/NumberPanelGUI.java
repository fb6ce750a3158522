/*
 * Builds a NumberPanel's children: a read-only, centered text field and a scroll bar placed with
 * ScalingLayout and stored in the panel's public fields. Key presses and scroll adjustments are
 * routed back to the panel's handler methods. Separately, getImage uses reflection to ask a target
 * for an image through getImageForBuilder(String, String).
 */
package de.synevia.beans.numberpanel;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class NumberPanelGUI implements Serializable {

	public void createGui(final NumberPanel target) {
	try {
		JTextField jTextField1 = new JTextField();
		JScrollBar jScrollBar2 = new JScrollBar();

		target.setLayout(new ScalingLayout(104,33,105,34));

		// The fields are set before the listeners, so the panel's handlers and its later
		// getValueFromSB call find both components.
		target.textField = jTextField1;
		target.scrollBar = jScrollBar2;
		target.add(jTextField1);
		((ScalingLayout)target.getLayout()).putProps(jTextField1,4d,4d,36d,23d,4d,4d,36d,23d);
		target.add(jScrollBar2);
		((ScalingLayout)target.getLayout()).putProps(jScrollBar2,40d,0d,20d,32d,40d,0d,20d,32d);
		jTextField1.setEditable(false);
		jTextField1.setHorizontalAlignment(JTextField.CENTER);
		// A visible amount of 1 matches NumberPanel, which reports the scroll bar maximum minus 1
		// as its largest value.
		jScrollBar2.setVisibleAmount(1);
		target.textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) { target.textField_keyPressed(evt); } });
		target.scrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent evt) { target.scrollBar_adjustmentValueChanged(evt); } });

	} catch(Exception ex) {
		ex.printStackTrace();
	}
	}
	static Class[] imageGetterArgs = {
		NumberPanelGUI.stringClass != null ? NumberPanelGUI.stringClass : (NumberPanelGUI.stringClass = classForName("java.lang.String")),
		NumberPanelGUI.stringClass != null ? NumberPanelGUI.stringClass : (NumberPanelGUI.stringClass = classForName("java.lang.String"))};
	/**
	 * Has no initializer, so the value assigned while building imageGetterArgs is kept.
	 */
	static Class stringClass;
	// asks the target for an image through its getImageForBuilder(String, String) method, if it has one
	public Image getImage(Object target, String imageIdentifier) {
		String pack = "."+target.getClass().getName();
		// Turns the package into a path: class a.b.C gives ".a.b.C", then ".a.b", then "/a/b"; a
		// class with no package gives an empty string.
		pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		Image result;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			// The return type must be exactly Image; a missing or non-public method throws, and
			// the catch returns null.
			if((m != null)&&(m.getReturnType() == (imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image")))))
				result = (Image)m.invoke(target, new Object[] { imageIdentifier, pack });
			else
				result = null;
		} catch(Exception ex) {
			result = null;
		}
		return result;
	}
	static Class imageClass;
	static Class classForName(String name){
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
