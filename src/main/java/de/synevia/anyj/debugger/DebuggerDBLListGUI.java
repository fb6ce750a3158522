package de.synevia.anyj.debugger;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JSplitPane;

/**
 * This class creates the user interface 
 * contents of <i>DebuggerDBLList</i>.
 *
 * @see de.synevia.anyj.debugger.DebuggerDBLList
 */
public class DebuggerDBLListGUI implements java.io.Serializable {
	/**
	 * Default constructor.
	 */
	public DebuggerDBLListGUI() {
	}
/**
 * This method creates the user interface for <i>target</i> and adds all UI components to it.
 *
 * @param target the <i>DebuggerDBLList</i> instance to add the UI components to.
 */
public void createGui(DebuggerDBLList target){
	try {
		// Each component passes through instantiationHook, so target may replace it before it is
		// stored or laid out.
		NCTreeBean rightList = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		rightList = (NCTreeBean) instantiationHook(target, rightList);
		javax.swing.JLabel label = new javax.swing.JLabel();
		label = (JLabel) instantiationHook(target, label);
		NCTreeBean leftList = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		leftList = (NCTreeBean) instantiationHook(target, leftList);
		javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane();
		splitPane = (JSplitPane) instantiationHook(target, splitPane);


		target.setLayout(new ScalingLayout(222,102,469,409));

		// Assigned after the hooks, so target's fields point at the substituted instances.
		target.rightList = rightList;
		target.label = label;
		target.leftList = leftList;
		target.splitPane = splitPane;

		// The lists get small placeholder bounds here, because DebuggerDBLList moves them into the
		// split pane afterwards.
		target.add( rightList );
		((ScalingLayout)target.getLayout()).putProps(rightList, 40.0, 44.0, 68.0, 68.0, 40.0, 44.0, 68.0, 68.0);
		target.add(label);
		((ScalingLayout)target.getLayout()).putProps(label, 4.0, 0.0, 216.0, 16.0, 4.0, 0.0, 420.0, 16.0);
		target.add( leftList );
		((ScalingLayout)target.getLayout()).putProps(leftList, 124.0, 44.0, 68.0, 60.0, 124.0, 44.0, 68.0, 60.0);
		target.add(splitPane);
		((ScalingLayout)target.getLayout()).putProps(splitPane, 0.0, 16.0, 220.0, 84.0, 0.0, 16.0, 468.0, 392.0);

		rightList.setDrawLines(true);

		rightList.setTree(true);

		// Default caption; DebuggerDBLList.setText replaces it.
		label.setText("Locals");

		leftList.setDrawLines(true);

		leftList.setTree(true);
		
	} catch (Exception ex) {
		ex.printStackTrace();
	}
}	
/**
 * This method gets the image for <i>name</i> by invoking getImageForBuilder on <i>target</i> if implemented.
 *
 * @return An image.
 */
public java.awt.Image getImage(Object target,String name){
	// For example, "de.synevia.anyj.debugger.DebuggerDBLList" becomes
	// "/de/synevia/anyj/debugger".
	String pack=".";
	pack+=target.getClass().getName();
	pack=pack.substring(0,pack.lastIndexOf('.'));
	pack=pack.replace('.','/');
	
	java.awt.Image result=null;
	try {
		java.lang.reflect.Method m=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
		if (m!=null && m.getReturnType()==(imageClass==null?imageClass=classForName("java.awt.Image"):imageClass)) {
			result=(java.awt.Image)m.invoke(target,new Object [] {name,pack});
		}
	}
	catch(Exception ex) {}
	return result;
}

static Class stringClass,imageClass;
static Class[] imageGetterArgs=new Class [] {stringClass==null?stringClass=classForName("java.lang.String"):stringClass,stringClass==null?stringClass=classForName("java.lang.String"):stringClass};
/**
 * This method is invoked for every created component. If the method has been
 * implemented in <i>target</i> it is invoked and its result is used for
 * the instantiated component.
 *
 * @return The instance used in <i>target</i>.
 */
public Object instantiationHook(Object target,Object component){
	Object result=component;
	try {
		// Applies only if target has a public instantiationHook(Object) returning exactly Object.
		// Otherwise, or on any exception, the component is returned unchanged.
		java.lang.reflect.Method m=target.getClass().getMethod("instantiationHook",instantiateArgs);
		if (m!=null && m.getReturnType()==(objectClass==null?objectClass=classForName("java.lang.Object"):objectClass)) {
			result=m.invoke(target,new Object [] {component});
		}
	}
	catch(Exception ex) {}
	return result;
}

static Class objectClass;
/**
 * Resolved when the class loads; a missing class becomes NoClassDefFoundError.
 */
static Class[] instantiateArgs=new Class [] {objectClass==null?objectClass=classForName("java.lang.Object"):objectClass};
static Class classForName(String x0) {
  try { return Class.forName(x0); }
  catch (ClassNotFoundException x1) { throw new NoClassDefFoundError(x1.getMessage()); }
}

}
