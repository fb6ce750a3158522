/*
 * Builds the scrolled JList for a ManyOfManyEditor and resolves builder images by reflection.
 * createGui sets a ScalingLayout on the target, assigns the list to the target's list field, then
 * adds and lays out the scroll pane around the list. getImage calls the object's
 * getImageForBuilder(String, String) with the image name and the object's package path.
 */
package de.synevia.modeller.editors;

import de.synevia.runtime.ScalingLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class ManyOfManyEditorGUI
		implements java.io.Serializable {
	
	public void createGui(ManyOfManyEditor target) {
		try {
			JList list = new JList();
			// The JScrollPane constructor makes the list the view of its viewport. So
			// list.getParent() is the viewport and its parent is the pane added below.
			new JScrollPane(list);
			target.setLayout(new ScalingLayout (104, 90, 1022, 573));
			target.list = list;
			// The scroll pane is added instead of the bare list, so the list can scroll.
			target.add(list.getParent().getParent());
			((ScalingLayout)target.getLayout()).putProps(list.getParent().getParent(), 0, 0, 104, 88, 0, 0, 1020, 88);
		} catch (Exception ex) {
			// Errors are only printed, so the target may be left without a list.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Two String.class entries match the getImageForBuilder(String, String) signature. stringClass
	 * is filled lazily.
	 */
	static Class[] imageGetterArgs = {(ManyOfManyEditorGUI.stringClass == null) ? ManyOfManyEditorGUI.stringClass = classForName("java.lang.String") : ManyOfManyEditorGUI.stringClass, (ManyOfManyEditorGUI.stringClass == null) ? ManyOfManyEditorGUI.stringClass = classForName("java.lang.String") : ManyOfManyEditorGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		// Example: for class x.y.Z the path is "/x/y". A class in the default package gives "".
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The call is made only if the return type is exactly java.awt.Image.
			if ((m != null) && (m.getReturnType() == ((imageClass == null) ? imageClass = classForName("java.awt.Image") : imageClass))) {
				result = (java.awt.Image)m.invoke (target, new Object[] {name, pack});
			}
        } catch (Exception ex) {
		}
		// Gives null when the method is absent, has another return type or throws, since all
		// exceptions are dropped.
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
