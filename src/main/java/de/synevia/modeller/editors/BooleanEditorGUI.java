/*
 * Builds the check-box widget for a BooleanEditor and finds builder images for any object by
 * reflection. createGui puts a ScalingLayout on the target, stores the new JCheckBox in the
 * target's chkBox field and registers the box's bounds with that layout. getImage calls the
 * object's own getImageForBuilder(String, String), if it has one, with the image name and the
 * object's package as a path.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import javax.swing.JCheckBox;

public class BooleanEditorGUI
		implements java.io.Serializable {
	
	public void createGui(BooleanEditor target) {
		try {
			JCheckBox chkBox = new JCheckBox();
			// The layout has to be installed first, because the putProps call reads it back from
			// the target and casts it.
			target.setLayout(new ScalingLayout (186, 22, 705, 82));
			target.chkBox = chkBox;
			target.add(chkBox);
			((ScalingLayout)target.getLayout()).putProps(chkBox, 0, 0, 184, 20, 0, 0, 184, 20);
		} catch (Exception ex) {
			// A failure is only printed, so the target may be left without a layout or check box.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Both entries are String.class, the parameter list of getImageForBuilder(String, String).
	 * classForName fills stringClass on first use.
	 */
	static Class[] imageGetterArgs = {(BooleanEditorGUI.stringClass == null) ? BooleanEditorGUI.stringClass = classForName("java.lang.String") : BooleanEditorGUI.stringClass, (BooleanEditorGUI.stringClass == null) ? BooleanEditorGUI.stringClass = classForName("java.lang.String") : BooleanEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: for class a.b.C, ".a.b.C" is cut at its last dot to ".a.b", which becomes
		// "/a/b". A class in the default package gives "".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The call is made only when the method returns exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Returns null when the method is missing, has another return type or throws, because
		// every Exception is swallowed.
		return result;
	}
	
	static Class classForName (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so a missing core class fails loudly.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
