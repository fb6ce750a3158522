/*
 * Builds the watch panel: a tree bean, a remove button, an add button and a header label, laid out
 * by a ScalingLayout and stored in the panel's fields. Clicks go to the panel's handlers, and
 * icons are loaded through the panel's getImageForBuilder, which getImage finds by reflection.
 */
package de.synevia.anyj.debugger;

import de.synevia.runtime.ScalingLayout;

import javax.swing.ImageIcon;

/**
 * DBGWatchPanel components
 */
public class DBGWatchPanelGUI implements java.io.Serializable{

public void createGui(final de.synevia.anyj.debugger.DBGWatchPanel target){
	try{
		de.synevia.anyj.jwidgets.beans.NCTreeBean b1 =(de.synevia.anyj.jwidgets.beans.NCTreeBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		javax.swing.JButton b2 =new javax.swing.JButton();
		b2.setMargin(new java.awt.Insets(1,1,1,1));

		javax.swing.JButton b3 =new javax.swing.JButton();
		b3.setMargin(new java.awt.Insets(1,1,1,1));

		javax.swing.JLabel b4 =new javax.swing.JLabel();


		// The two groups of four numbers in each putProps call match the two sizes here: the tree
		// spans 0..176 by 32..124 and 0..1408 by 32..760, and the remove button sits 4 pixels from
		// the right edge in both.
		target.setLayout(new ScalingLayout(176,125,1408,761));
		target.watchList=b1;
		target.remWatchButton=b2;
		target.addWatchButton=b3;
		target.add(b1);
		((ScalingLayout)target.getLayout()).putProps(b1,0,32,176,92,0,32,1408,728);
		target.add(b2);
		((ScalingLayout)target.getLayout()).putProps(b2,148,4,24,24,1380,4,24,24);
		target.add(b3);
		((ScalingLayout)target.getLayout()).putProps(b3,120,4,24,24,1352,4,24,24);
		target.add(b4);
		((ScalingLayout)target.getLayout()).putProps(b4,4,4,112,20,4,4,1332,20);

		b1.setToolTipText("Use 'add Watch' from the Menu to add");
		b1.setDrawLines(true);
		b1.setTree(true);
		b2.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		
		b2.setToolTipText("Remove Watch");
		b2.setIcon(new ImageIcon(getImage(target,"minus.gif")));
		b2.setLabel("");
		b3.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		
		b3.setToolTipText("Add Watch");
		b3.setIcon(new ImageIcon(getImage(target,"plus.gif")));
		b3.setLabel("");
		b4.setText("Watched Variables (use 'Add Watch' from the Menu)");

		// These read the fields assigned above, so they must stay after those assignments.
		target.remWatchButton.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(java.awt.event.ActionEvent evt){target.remWatchButton_actionPerformed(evt);}});
		target.addWatchButton.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(java.awt.event.ActionEvent evt){target.addWatchButton_actionPerformed(evt);}});
	}catch(Exception e){
		// Failures are only printed; the panel may then have null fields and no listeners.
		e.printStackTrace();
	}
}

/**
 * Example: "de.synevia.anyj.debugger.DBGWatchPanel" becomes "/de/synevia/anyj/debugger".
 * The prepended dot makes a default-package class give "".
 */
public java.awt.Image getImage(Object target, String name)
{
	String pack = "."+target.getClass().getName();
	pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
	java.awt.Image result=null;
	try{
		java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
		// Gives null when the target lacks a getImageForBuilder(String, String) returning Image,
		// or when the call throws.
		if (m!=null && m.getReturnType()==java.awt.Image.class)
			result=((java.awt.Image)m.invoke(target,new Object[]{name,pack}));
		}
	catch(Exception e){
		}
	return result;
}
	static Class[] imageGetterArgs=new Class[]{String.class, String.class};
}
