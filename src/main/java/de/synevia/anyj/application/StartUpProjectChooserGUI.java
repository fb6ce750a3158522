/*
 * Builds the chooser panel's widgets, stores them in the target's fields and wires its Exit and
 * Start buttons to the target's handlers. createGui must finish before the target touches
 * timeoutLabel, projectList or button. getImage resolves images by calling the target's
 * getImageForBuilder(String, String) by reflection when that method exists and returns
 * java.awt.Image.
 */
package de.synevia.anyj.application;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;
import de.synevia.swingx.NCGradientLabel;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JLabel;

public class StartUpProjectChooserGUI implements Serializable
{
	public StartUpProjectChooserGUI()
	{
	}
	
	static Class[] imageGetterArgs = new Class[] {String.class,String.class};
	public void createGui(StartUpProjectChooser target)
	{
		try
		{
			NCGradientLabel nCGradientLabel1 = (NCGradientLabel) Beans.instantiate(getClass().getClassLoader(), "de.synevia.swingx.NCGradientLabel");
			JLabel jLabel2 = new JLabel();
			JButton jButton3 = new JButton();
			jButton3.setMargin(new Insets(1,1,1,1));
			NCTreeBean nCTreeBean4 = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			JButton jButton5 = new JButton();
			jButton5.setMargin(new Insets(1,1,1,1));
			target.setLayout(new ScalingLayout(255,168,1013,745));
			target.timeoutLabel = jLabel2;
			target.exbutton = jButton3;
			target.projectList = nCTreeBean4;
			target.button = jButton5;

			target.add(nCGradientLabel1);
			((ScalingLayout)target.getLayout()).putProps(nCGradientLabel1,0,0,260,24,0,0,1024,24);
			target.add(jLabel2);
			((ScalingLayout)target.getLayout()).putProps(jLabel2,8,140,124,24,4,716,884,24);
			target.add(jButton3);
			((ScalingLayout)target.getLayout()).putProps(jButton3,140,140,44,24,896,716,44,24);
			target.add(nCTreeBean4);
			((ScalingLayout)target.getLayout()).putProps(nCTreeBean4,4,28,248,108,4,28,1004,684);
			target.add(jButton5);
			((ScalingLayout)target.getLayout()).putProps(jButton5,188,140,65,24,944,716,65,24);
			nCGradientLabel1.setText("Choose a Workspace, please");
			// Alignment 0 is SwingConstants.CENTER; the 11 used below is SwingConstants.TRAILING.
			nCGradientLabel1.setHorizontalAlignment(0);
			nCGradientLabel1.setFont(Font.decode("SansSerif-bold-12"));
			jLabel2.setHorizontalTextPosition(11);
			// Initial text only; the chooser's countdown replaces it in its first step.
			jLabel2.setText("3");
			jLabel2.setHorizontalAlignment(11);
			jLabel2.setFont(Font.decode("SansSerif-bold-12"));
			jButton3.setLabel("Exit");
			jButton5.setLabel("Start");

			target.exbutton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.exbutton_actionPerformed(evt); } });
			target.button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.button_actionPerformed(evt); } });
		}
		catch (Exception ex)
		{
			// A failure leaves the fields assigned so far set and the rest null, so the target's
			// later calls on them would throw.
			ex.printStackTrace();
		}
	}
	static Class imageClass;
	public Image getImage(Object target, String name)
	{
		String pack = "."+target.getClass().getName();
		// Package path from the class name: "de.synevia.anyj.application.StartUpProjectChooser"
		// becomes "/de/synevia/anyj/application"; the leading "." makes a class with no package
		// yield an empty string.
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
		Image result = null;
		try
		{
			Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			// The Image class is looked up once and cached in imageClass; a target without the
			// method throws inside the try, and any exception or other return type leaves the
			// result null.
			if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
			{
				result = (Image) m.invoke(target, new Object[] {name, pack});
			}
		}
		catch (Exception ex)
		{
		}
		return result;
	}
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is rethrown as an Error, which the catch in getImage (Exception
			// only) does not catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
