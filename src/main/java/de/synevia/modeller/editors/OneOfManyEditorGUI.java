/*
 * Builds the combo box for a OneOfManyEditor and resolves builder images by reflection. createGui
 * installs a ScalingLayout on the target, stores the JComboBox in the target's combo field, adds
 * it and registers its bounds. getImage looks up getImageForBuilder(String, String) on the given
 * object and calls it with the image name and a slash-separated package path.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import javax.swing.JComboBox;

public class OneOfManyEditorGUI
		implements java.io.Serializable {
	
	public void createGui(OneOfManyEditor target) {
		try {
			JComboBox combo = new JComboBox();
			// Set before putProps, which casts the target's layout back to ScalingLayout.
			target.setLayout(new ScalingLayout (104, 26, 986, 217));
			target.combo = combo;
			target.add(combo);
			((ScalingLayout)target.getLayout()).putProps(combo, 0, 0, 104, 24, 0, 0, 984, 24);
		} catch (Exception ex) {
			// Exceptions are only printed, and the target may be left without a combo box.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Both entries are String.class, the parameters of getImageForBuilder. classForName resolves
	 * them lazily.
	 */
	static Class[] imageGetterArgs = {(OneOfManyEditorGUI.stringClass == null) ? OneOfManyEditorGUI.stringClass = classForName("java.lang.String") : OneOfManyEditorGUI.stringClass, (OneOfManyEditorGUI.stringClass == null) ? OneOfManyEditorGUI.stringClass = classForName("java.lang.String") : OneOfManyEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: "p.q.R" becomes ".p.q.R", then ".p.q", then "/p/q".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// Invokes the method only when it returns exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Null when no suitable method exists or it throws, since all exceptions are swallowed.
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
