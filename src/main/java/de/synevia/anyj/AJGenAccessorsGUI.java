/*
 * Builds the accessor dialog's widgets and stores each one in a field of the given AJGenAccessors
 * panel. It lays them out with a ScalingLayout, sets their labels and defaults, and routes their
 * action events to the panel's handler methods. Any exception while creating the beans is printed
 * and stops the build, which leaves the panel partly filled. getImage is a reflective helper that
 * asks an object for an image through a getImageForBuilder(String, String) method.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AJGenAccessorsGUI implements Serializable
{
	/**
	 * Parameter types of the getImageForBuilder method that getImage looks up.
	 */
	static Class imageGetterArgs[] = { java.lang.String.class, java.lang.String.class };
public void createGui(AJGenAccessors target) {
	try {
		{
			JComboBox guiComponent1 = new JComboBox();
			// The heading label is added to the panel but not kept in any field of target.
			JLabel guiComponent2 = new JLabel();
			NCButton guiComponent3 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTreeBean guiComponent4 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			NCButton guiComponent5 = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCCheckBox guiComponent6 = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox guiComponent7 = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox guiComponent8 = (NCCheckBox) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			// The layout is installed before any add, because each putProps call casts getLayout()
			// to ScalingLayout.
			target.setLayout( new ScalingLayout(229,290,775,770));			target.combo = guiComponent1;
			target.cancelBtn = guiComponent3;
			target.listPanel = guiComponent4;
			target.accessorBtn = guiComponent5;
			target.settersChk = guiComponent6;
			target.gettersChk = guiComponent7;
			target.remFirstChk = guiComponent8;

			target.add(guiComponent1);
			((ScalingLayout)target.getLayout()).putProps( guiComponent1, 8.0, 24.0, 212.0, 24.0, 8.0, 24.0, 760.0, 24.0);
			target.add(guiComponent2);
			((ScalingLayout)target.getLayout()).putProps( guiComponent2, 8.0, 4.0, 212.0, 20.0, 8.0, 4.0, 756.0, 20.0);
			target.add(guiComponent3);
			((ScalingLayout)target.getLayout()).putProps( guiComponent3, 64.0, 256.0, 76.0, 28.0, 608.0, 736.0, 76.0, 28.0);
			target.add(guiComponent4);
			((ScalingLayout)target.getLayout()).putProps( guiComponent4, 8.0, 52.0, 212.0, 132.0, 8.0, 52.0, 760.0, 596.0);
			target.add(guiComponent5);
			((ScalingLayout)target.getLayout()).putProps( guiComponent5, 144.0, 256.0, 80.0, 28.0, 688.0, 736.0, 80.0, 28.0);
			target.add(guiComponent6);
			((ScalingLayout)target.getLayout()).putProps( guiComponent6, 8.0, 188.0, 88.0, 20.0, 8.0, 656.0, 316.0, 20.0);
			target.add(guiComponent7);
			((ScalingLayout)target.getLayout()).putProps( guiComponent7, 8.0, 208.0, 88.0, 20.0, 8.0, 676.0, 316.0, 20.0);
			target.add(guiComponent8);
			((ScalingLayout)target.getLayout()).putProps( guiComponent8, 8.0, 228.0, 168.0, 20.0, 8.0, 696.0, 388.0, 20.0);
			guiComponent2.setText("Generate Accessors for ..");
			guiComponent3.setLabel("Cancel");
			guiComponent5.setLabel("Generate");
			// Setters and Getters start ticked, and Remove first Character starts unticked.
			guiComponent6.setSelected(true);
			guiComponent6.setLabel("Setters");
			guiComponent7.setSelected(true);
			guiComponent7.setLabel("Getters");
			guiComponent8.setSelected(false);
			guiComponent8.setToolTipText("Remove first Character of variable name");
			guiComponent8.setLabel("Remove first Character");

			// Listeners are attached last, so setting up the widgets above fires no handlers.
			// combo_actionPerformed still guards against events that arrive before init.
			target.combo.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { target.combo_actionPerformed(e); } });
			target.cancelBtn.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { target.cancelBtn_actionPerformed(e); } });
			target.accessorBtn.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent e) { target.accessorBtn_actionPerformed(e); } });
		}
	} catch (Exception ex) { ex.printStackTrace(); }
}
// asks the target for the image through its getImageForBuilder method, if it has one
public Image getImage(Object target, String name)
{
	String pack=target.getClass().getName();
	// The leading dot means lastIndexOf always finds one. "de.synevia.anyj.AJGenAccessors"
	// gives "/de/synevia/anyj", and a class in the default package gives "".
	pack="."+pack;
	pack=pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
	Method m;
	java.awt.Image result = null;
	try
	{
		// getMethod throws rather than returning null when the method is missing. The empty catch
		// then leaves result as null, as it also does for a non-public method or a failed invoke.
		m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
		if (m!=null)
		{
			// A method with the right parameters but another return type is skipped, and the
			// result stays null.
			if(m.getReturnType()==java.awt.Image.class)
			{
				result=(java.awt.Image)m.invoke(target, new Object[] { name, pack });
			}
		}
	}
	catch(Exception ex)
	{
	}
	return result;
}
}
