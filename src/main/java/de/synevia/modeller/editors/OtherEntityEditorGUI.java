/*
 * Builds the combo box for an OtherEntityEditor and resolves builder images by reflection.
 * createGui puts a ScalingLayout on the target, assigns the JComboBox to its combo field, adds it
 * and registers its bounds. getImage finds getImageForBuilder(String, String) on the passed object
 * and calls it with the image name and the object's package as a path.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import javax.swing.JComboBox;

public class OtherEntityEditorGUI
		implements java.io.Serializable {
	
	public void createGui(OtherEntityEditor target) {
		try {
			JComboBox combo = new JComboBox();
			// Must be installed before putProps, which reads the layout back from the target and
			// casts it.
			target.setLayout(new ScalingLayout (104, 25, 870, 524));
			target.combo = combo;
			target.add(combo);
			((ScalingLayout)target.getLayout()).putProps(combo, 0, 0, 104, 24, 0, 0, 868, 24);
		} catch (Exception ex) {
			// Only printed, so a failed build leaves combo unset.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Two String.class entries for the getImageForBuilder(String, String) lookup, filled lazily
	 * through classForName.
	 */
	static Class[] imageGetterArgs = {(OtherEntityEditorGUI.stringClass == null) ? OtherEntityEditorGUI.stringClass = classForName("java.lang.String") : OtherEntityEditorGUI.stringClass, (OtherEntityEditorGUI.stringClass == null) ? OtherEntityEditorGUI.stringClass = classForName("java.lang.String") : OtherEntityEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: "m.n.O" becomes "/m/n", and a class without a package gives "".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The method is called only if it returns exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Null when the method is absent, has another return type or throws, as every exception is
		// dropped.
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
