/*
 * Builds the DebugTreeView widgets, stores them in the view's fields, places them with a
 * ScalingLayout and forwards find-field key presses to the view. It also provides a reflective
 * image lookup that calls the target's getImageForBuilder(String, String) only when that method
 * returns Image.
 */
package Jack.gui;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DebugTreeViewGUI
	implements Serializable
{
	/**
	 * Parameter types matching getImageForBuilder(String, String). Because stringClass has no
	 * initializer, the class loaded while building this array is kept.
	 */
	static Class[] imageGetterArgs = new Class[] {DebugTreeViewGUI.stringClass == null ? (DebugTreeViewGUI.stringClass=classForName("java.lang.String")) : DebugTreeViewGUI.stringClass, DebugTreeViewGUI.stringClass == null ? (DebugTreeViewGUI.stringClass=classForName("java.lang.String")) : DebugTreeViewGUI.stringClass};
	static Class stringClass;
	static Class imageClass;
	public void createGui(DebugTreeView target)
	{
		try 
		{
			JTextField findField = new JTextField();
			JLabel label = new JLabel();
			NCTreeBean scopeTree = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JEditorPane area = new JEditorPane ("text/plain","");
			// the scroll pane becomes the area's grandparent, added below
			new JScrollPane(area);
			// The view's fields are assigned only after both trees are instantiated, so an
			// exception up to here leaves every widget field of the view unset.
			NCTreeBean list = (NCTreeBean)Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.beans.NCTreeBean");
			target.setLayout(new ScalingLayout(407, 388, 795, 713));
			target.findTxt = findField;
			target.label = label;
			target.scopeList = scopeTree;
			target.area = area;
			target.list = list;
			target.add(findField);
			((ScalingLayout)target.getLayout()).putProps(findField, 244.0, 236.0, 160.0, 24.0, 588.0, 560.0, 204.0, 24.0);
			target.add(label);
			((ScalingLayout)target.getLayout()).putProps(label, 8.0, 236.0, 232.0, 20.0, 8.0, 560.0, 572.0, 20.0);
			target.add(scopeTree);
			((ScalingLayout)target.getLayout()).putProps(scopeTree, 240.0, 4.0, 164.0, 228.0, 536.0, 4.0, 256.0, 552.0);
			// The area's parent is the viewport and the viewport's parent is the scroll pane, so
			// the scrollable wrapper is what gets added and sized.
			target.add(area.getParent().getParent());
			((ScalingLayout)target.getLayout()).putProps(area.getParent().getParent(), 4.0, 260.0, 400.0, 124.0, 4.0, 584.0, 788.0, 124.0);
			target.add(list);
			((ScalingLayout)target.getLayout()).putProps(list, 4.0, 4.0, 232.0, 228.0, 4.0, 4.0, 528.0, 552.0);
			scopeTree.setDrawLines(true);
			scopeTree.setTree(true);
			list.setDrawLines(true);
			list.setTree(true);
			// Every key press is forwarded; the view itself reacts only to Enter.
			target.findTxt.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent evt)
				{
					target.findTxt_keyPressed(evt);
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	public Image getImage(Object target, String name)
	{
		// Turns the target's package into a path: for Jack.gui.DebugTreeView,
		// ".Jack.gui.DebugTreeView" is cut to ".Jack.gui" and becomes "/Jack/gui"; a class in the
		// default package gives "".
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try
		{
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// Invoked only when the method returns Image; any lookup or invocation exception is
			// swallowed, and null is returned.
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass=classForName("java.awt.Image")) : imageClass))
				result = (Image)m.invoke(target, new Object[] {name, pack});
		} catch(Exception ex) {}
		return result;
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Converts the checked exception into an Error so the lazy class lookups can run
			// inside field initializers and expressions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
