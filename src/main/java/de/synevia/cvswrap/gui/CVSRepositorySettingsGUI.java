/*
 * Sets a fixed scaling layout on a repository settings panel and loads images by reflection
 * through the target's getImageForBuilder(String, String) method, when that method exists and
 * returns Image.
 */
package de.synevia.cvswrap.gui;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

public class CVSRepositorySettingsGUI {

	/**
	 * At class initialisation stringClass is still null, so the first element loads String and
	 * stores it, and the second element reuses it.
	 */
	static Class[] imageGetterArgs = new Class[] { 
		CVSRepositorySettingsGUI.stringClass == null ? (CVSRepositorySettingsGUI.stringClass = classForName("java.lang.String")) : CVSRepositorySettingsGUI.stringClass,
		CVSRepositorySettingsGUI.stringClass == null ? (CVSRepositorySettingsGUI.stringClass = classForName("java.lang.String")) : CVSRepositorySettingsGUI.stringClass
	};
	static Class stringClass;
	static Class imageClass;
 
	public static void createGui(CVSRepositorySettings target) {
		try {
			target.setLayout (new ScalingLayout (373, 387, 374, 388));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	} 	
 
	public static Image getImage(Object target, String name) {
		// The leading dot keeps lastIndexOf from returning -1: de.x.Panel gives /de/x, and a class
		// in the default package gives an empty path.
		String pack = "."+target.getClass().getName();
		pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) 
				result = (Image)m.invoke(target, name, pack);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	static Class classForName(String className) {
		try { 
			return Class.forName(className);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
	}

}
