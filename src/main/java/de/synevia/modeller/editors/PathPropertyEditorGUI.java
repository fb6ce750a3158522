/*
 * Creates the PathEditorBean for a PathPropertyEditor and resolves builder images by reflection.
 * createGui instantiates the bean by class name, sets a ScalingLayout on the target, stores the
 * bean in the target's pathFld field, adds it and registers its bounds. getImage looks for
 * getImageForBuilder(String, String) on the given object and calls it with the image name and the
 * object's package path.
 */
package de.synevia.modeller.editors;

import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

public class PathPropertyEditorGUI
		implements java.io.Serializable {
	
	public void createGui(PathPropertyEditor target) {
		try {
			// java.beans.Beans.instantiate first looks for a serialized ".ser" resource of that
			// name and otherwise calls the no-argument constructor, both through this class's
			// loader.
			PathEditorBean pathEditor = (PathEditorBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
			target.setLayout(new ScalingLayout (120, 24, 702, 398));
			target.pathFld = pathEditor;
			target.add(pathEditor);
			((ScalingLayout)target.getLayout()).putProps(pathEditor, 0, 0, 120, 24, 0, 0, 700, 24);
		} catch (Exception ex) {
			// Any failure, including a missing bean class, is only printed, and pathFld stays
			// unset.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Both entries are String.class, matching getImageForBuilder(String, String). stringClass is
	 * resolved lazily.
	 */
	static Class[] imageGetterArgs = {(PathPropertyEditorGUI.stringClass == null) ? PathPropertyEditorGUI.stringClass = classForName("java.lang.String") : PathPropertyEditorGUI.stringClass, (PathPropertyEditorGUI.stringClass == null) ? PathPropertyEditorGUI.stringClass = classForName("java.lang.String") : PathPropertyEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: "u.v.W" gives "/u/v".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// Invoked only if the return type is exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Null when no such method exists or it throws, since exceptions are ignored.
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
