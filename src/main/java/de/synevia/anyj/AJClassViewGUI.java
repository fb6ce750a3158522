/*
 * Creates AJClassView's label, two NCTreeBean lists and a split pane, and stores them in the
 * view's fields so that its initGui can rearrange them. This must run before the view reads those
 * fields. getImage uses reflection to call the target's getImageForBuilder(String, String), but
 * createGui itself loads no images.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class AJClassViewGUI implements Serializable {
	/**
	 * The two String entries form the parameter list getImage looks up. stringClass is still null
	 * during this initializer, so the first entry loads it.
	 */
	static Class[] imageGetterArgs = 
		new Class[] {
			AJClassViewGUI.stringClass == null ? 
				(AJClassViewGUI.stringClass = classForName("java.lang.String")) : AJClassViewGUI.stringClass, 
			AJClassViewGUI.stringClass == null ? 
				(AJClassViewGUI.stringClass = classForName("java.lang.String")) : AJClassViewGUI.stringClass};
	static Class stringClass;
	static Class imageClass;

public void createGui(AJClassView target) {
	try {
		JLabel classLabel = new JLabel();
		NCTreeBean methodsTree = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		NCTreeBean classTree = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		JSplitPane splitPane = new JSplitPane();

		target.setLayout(new ScalingLayout(104, 400, 660, 905));
		target.classLabel = classLabel;
		target.methodsList = methodsTree;
		target.classList = classTree;
		target.splitPane = splitPane;

		target.add(classLabel);
		((ScalingLayout)target.getLayout()).putProps(classLabel, 4.0, 4.0, 96.0, 16.0, 8.0, 4.0, 648.0, 16.0);

		target.add(methodsTree);
		((ScalingLayout)target.getLayout()).putProps(methodsTree, 32.0, 140.0, 156.0, 56.0, 32.0, 140.0, 156.0, 56.0);

		target.add(classTree);
		((ScalingLayout)target.getLayout()).putProps(classTree, 16.0, 44.0, 156.0, 56.0, 16.0, 44.0, 156.0, 56.0);

		target.add(splitPane);
		((ScalingLayout)target.getLayout()).putProps(splitPane, 0.0, 24.0, 104.0, 376.0, 0.0, 24.0, 660.0, 880.0);

		methodsTree.setTree(false);
		classTree.setDrawIndent(true);
		classTree.setTree(false);
		// Orientation 0 is JSplitPane.VERTICAL_SPLIT, which stacks the class list above the member
		// panel.
		splitPane.setOrientation(0);
		splitPane.setContinuousLayout(true);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

public Image getImage(Object target, String name) {
	String pack = "." + target.getClass().getName();
	pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
	Image result = null;
	try {
		// Only a public method whose return type is exactly java.awt.Image is called, and any
		// reflective failure returns null.
		Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
		if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
			result = (Image) m.invoke(target, new String[]{name, pack});
		}
	} catch(Exception ex) { }
	return(result);
}
/**
 * Turns a missing class into an error so that static initializers can call this.
 */
static Class classForName(String className) {
	try { return(Class.forName(className)); } 
	catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
}
}
