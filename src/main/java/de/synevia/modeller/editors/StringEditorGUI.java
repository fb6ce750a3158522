/*
 * Builds the text field for a StringEditor and resolves builder images by reflection. createGui
 * sets a ScalingLayout on the target, assigns the JTextField to its txtFiedl field, adds it and
 * registers its bounds. getImage calls the object's getImageForBuilder(String, String) with the
 * image name and its package path.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import javax.swing.JTextField;

public class StringEditorGUI
		implements java.io.Serializable {
	
	public void createGui(StringEditor target) {
		try {
			JTextField txtFiedl = new JTextField();
			// Has to precede putProps, which casts the target's layout back to ScalingLayout.
			target.setLayout(new ScalingLayout (105, 25, 1299, 157));
			target.txtFiedl = txtFiedl;
			target.add(txtFiedl);
			((ScalingLayout)target.getLayout()).putProps(txtFiedl, 0, 0, 104, 24, 0, 0, 1296, 24);
		} catch (Exception ex) {
			// Failures are only printed, and txtFiedl may stay null.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Two String.class entries, the parameters of getImageForBuilder, resolved on first use.
	 */
	static Class[] imageGetterArgs = {(StringEditorGUI.stringClass == null) ? StringEditorGUI.stringClass = classForName("java.lang.String") : StringEditorGUI.stringClass, (StringEditorGUI.stringClass == null) ? StringEditorGUI.stringClass = classForName("java.lang.String") : StringEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: "s.t.U" becomes ".s.t.U", then ".s.t", then "/s/t".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// Called only when the return type is exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Null when the method is missing or throws, since every exception is dropped.
		return result;
	}
	
	static Class classForName (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
