/*
 * Builds the evaluation panel: a tree bean, two icon buttons and a header label, placed with a
 * ScalingLayout and stored in the panel's fields, with button clicks routed to the panel's
 * handlers. Icons come from the panel's own getImageForBuilder, which getImage finds by
 * reflection.
 */
package de.synevia.anyj.debugger;

import de.synevia.runtime.ScalingLayout;

import javax.swing.ImageIcon;

/**
 * The GUI part
 */
public class DBGEvalPanelGUI implements java.io.Serializable{

public void createGui(final de.synevia.anyj.debugger.DBGEvalPanel target){
	try{
		de.synevia.anyj.jwidgets.beans.NCTreeBean b1 =(de.synevia.anyj.jwidgets.beans.NCTreeBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
		javax.swing.JButton b2 =new javax.swing.JButton();
		b2.setMargin(new java.awt.Insets(1,1,1,1));

		javax.swing.JButton b3 =new javax.swing.JButton();
		b3.setMargin(new java.awt.Insets(1,1,1,1));

		javax.swing.JLabel b4 =new javax.swing.JLabel();


		// Each putProps call gives two groups of four numbers that match the two sizes passed
		// here: the tree fills 0..168 by 32..124 in the first and 0..1540 by 32..784 in the
		// second, while both buttons end 4 pixels short of the right edge in each.
		target.setLayout(new ScalingLayout(168,125,1540,784));
		target.evalTree=b1;
		target.clearEvalBtn=b2;
		target.remEvalButton=b3;
		target.add(b1);
		((ScalingLayout)target.getLayout()).putProps(b1,0,32,168,92,0,32,1540,752);
		target.add(b2);
		((ScalingLayout)target.getLayout()).putProps(b2,140,4,24,24,1512,4,24,24);
		target.add(b3);
		((ScalingLayout)target.getLayout()).putProps(b3,112,4,24,24,1484,4,24,24);
		target.add(b4);
		((ScalingLayout)target.getLayout()).putProps(b4,4,4,104,20,4,4,1456,20);

		b1.setToolTipText("Use 'Evaluate in Debugger' from the Menu to add Objects");
		b1.setDrawLines(true);
		b1.setTree(true);
		b2.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		
		b2.setToolTipText("Remove Watch");
		b2.setIcon(new ImageIcon(getImage(target,"close.gif")));
		b2.setLabel("");
		b3.setBorder(javax.swing.plaf.BorderUIResource.getEtchedBorderUIResource());
		
		b3.setToolTipText("Remove Watch");
		b3.setIcon(new ImageIcon(getImage(target,"minus.gif")));
		b3.setLabel("");
		b4.setText("Evaluation Results (use 'Evaluate in Debugger' from the Menu)");

		target.clearEvalBtn.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(java.awt.event.ActionEvent evt){target.clearEvalBtn_actionPerformed(evt);}});
		target.remEvalButton.addActionListener(new java.awt.event.ActionListener(){public void actionPerformed(java.awt.event.ActionEvent evt){target.remEvalButton_actionPerformed(evt);}});
	}catch(Exception e){
		// Any failure is only printed, so the panel may be left with some fields null and no
		// listeners.
		e.printStackTrace();
	}
}

/**
 * Example: "de.synevia.anyj.debugger.DBGEvalPanel" becomes "/de/synevia/anyj/debugger".
 * The leading dot keeps lastIndexOf from returning -1 for a class in the default package, which
 * then yields "".
 */
public java.awt.Image getImage(Object target, String name)
{
	String pack = "."+target.getClass().getName();
	pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
	java.awt.Image result=null;
	try{
		// A target without a getImageForBuilder(String, String) throws here; the exception is
		// swallowed and null is returned.
		java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
		if (m!=null && m.getReturnType()==java.awt.Image.class)
			result=((java.awt.Image)m.invoke(target,new Object[]{name,pack}));
		}
	catch(Exception e){
		}
	return result;
}
	static Class[] imageGetterArgs=new Class[]{String.class, String.class};
}
