/*
 * Builds the AJFileDiff panel: createGui creates a DiffView bean and a title label, stores them in
 * the target's fields and places them with a ScalingLayout. getImage and classForName perform the
 * same reflective getImageForBuilder lookup as the other builders in this package, though
 * createGui here loads no images.
 */
package de.synevia.anyj;

import de.synevia.cvswrap.components.DiffView;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;

import javax.swing.JLabel;

public class AJFileDiffGUI implements Serializable {
	/**
	 * stringClass is declared below and so is still null here. The first element loads and stores
	 * String, and the second reuses it.
	 */
	static Class[] imageGetterArgs = {
		AJFileDiffGUI.stringClass == null
			? AJFileDiffGUI.stringClass = classForName("java.lang.String")
			: AJFileDiffGUI.stringClass,
		AJFileDiffGUI.stringClass == null
			? AJFileDiffGUI.stringClass = classForName("java.lang.String")
			: AJFileDiffGUI.stringClass };
	static Class stringClass;
	static Class imageClass;
	public AJFileDiffGUI() {}

	/**
	 * If Beans.instantiate fails or returns another type, the exception is printed and
	 * target.diffView and target.titleLabel stay unassigned. A later AJFileDiff.setDocuments would
	 * then dereference null fields.
	 */
	public void createGui(AJFileDiff target) {
		try {
			DiffView diffView = (DiffView) Beans.instantiate(
				getClass().getClassLoader(),
				"de.synevia.cvswrap.components.DiffView");
			JLabel titleLabel = new JLabel();
			// The putProps calls below cast getLayout() back to ScalingLayout, so this must still
			// be the target's layout when they run.
			target.setLayout(new ScalingLayout(521, 237, 756, 544));
			target.diffView = diffView;
			target.titleLabel = titleLabel;
			target.add(diffView);
			((ScalingLayout) target.getLayout()).putProps(
				diffView,
				0.0,
				20.0,
				520.0,
				216.0,
				0.0,
				20.0,
				756.0,
				524.0);
			target.add(titleLabel);
			((ScalingLayout) target.getLayout()).putProps(
				titleLabel,
				8.0,
				4.0,
				504.0,
				16.0,
				8.0,
				4.0,
				740.0,
				16.0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Derives pack from the target's class name, giving "/de/synevia/anyj" for AJFileDiff, and
	 * passes it with name to the target's getImageForBuilder. Any failure in the lookup or the
	 * call leaves the result null.
	 */
	public Image getImage(Object target, String name) {
		String pack =
			"." + target.getClass().getName();
		pack =
			pack
				.substring(0, pack.lastIndexOf('.'))
				.replace('.', '/');
		Image result = null;
		try {
			java.lang.reflect.Method m =
				target.getClass().getMethod(
					"getImageForBuilder",
					imageGetterArgs);
			if ( m != null
				&& m.getReturnType()
					== (imageClass == null
						? imageClass =
							classForName(
								"java.awt.Image")
						: imageClass))
				result = (Image) m.invoke(target, name, pack);
		} catch (Exception ex) {
		}
		return result;
	}
	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError, which the catch (Exception) in
	 * getImage does not catch.
	 */
	static Class classForName(String className) {
		try {
			Class result = Class.forName(className);
			return result;
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
