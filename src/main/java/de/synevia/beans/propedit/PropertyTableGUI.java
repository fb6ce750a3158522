/*
 * Builds a PropertyTable's widgets: two buttons and a scrolling table placed by a ScalingLayout,
 * stored into the target's fields and wired to its button handlers. Icons come from getImage,
 * which asks the target by reflection for an image through a getImageForBuilder(String, String)
 * method. An exception while building is printed and ends the build.
 */
package de.synevia.beans.propedit;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PropertyTableGUI implements Serializable {
	public void createGui(final PropertyTable target) {
   		try {
    		JButton remBtn1;
    		JButton addBtn1;
    		JTable table1;

    		remBtn1=new JButton();
    		remBtn1.setMargin(new Insets(1,1,1,1));
    		addBtn1=new JButton();
    		addBtn1.setMargin(new Insets(1,1,1,1));
    		table1=new JTable();
    		// 20 and 30 are the as-needed vertical and horizontal scroll bar policies. The pane is
    		// not kept; it becomes the table's grandparent (via the viewport) and is reached below
    		// through getParent twice.
    		new JScrollPane(table1,20,30);


    		target.setLayout(new ScalingLayout(215, 93, 487, 406));
    		target.remBtn=remBtn1;
    		target.addBtn=addBtn1;
    		target.table=table1;

    		target.add(remBtn1);
    		((ScalingLayout)target.getLayout()).putProps(remBtn1,120, 60, 88, 28, 392, 372, 88, 28);

    		target.add(addBtn1);
    		((ScalingLayout)target.getLayout()).putProps(addBtn1,32, 60, 84, 28, 304, 372, 84, 28);

    		target.add(table1.getParent().getParent());
    		((ScalingLayout)target.getLayout()).putProps(table1.getParent().getParent(),4, 8, 204, 48, 4, 8, 476, 360);

    		remBtn1.setActionCommand("a Button");
    		remBtn1.setLabel("Remove");
    		remBtn1.setIcon(new ImageIcon(getImage(target, "minus.gif")));

    		addBtn1.setActionCommand("a Button");
    		addBtn1.setLabel("Add");
    		addBtn1.setIcon(new ImageIcon(getImage(target, "plus.gif")));

    		table1.setShowVerticalLines(false);
    		table1.setShowHorizontalLines(false);

    		target.remBtn.addActionListener(new ActionListener(){
     			public void actionPerformed(ActionEvent evt){
      				target.remBtn_actionPerformed(evt);
      		}});

    		target.addBtn.addActionListener(new ActionListener(){
     			public void actionPerformed(ActionEvent evt){
      				target.addBtn_actionPerformed(evt);
      		}});
   		} catch (Exception ex) {
    		ex.printStackTrace();
   		}
  	}


 	static Class stringClass;
 	/**
 	 * Two String parameter types for the getImageForBuilder lookup; stringClass is declared first,
 	 * so it is still null here and gets loaded for the first element.
 	 */
 	static Class[] imageGetterArgs=new Class[]{
    	(stringClass==null)? (stringClass=loadClass("java.lang.String")) : stringClass,
    	(stringClass==null)? (stringClass=loadClass("java.lang.String")) : stringClass
    	};


	public Image getImage(final Object target,final String name) {
    	String pack=(target.getClass()).getName();
    	// The leading dot lets a class in the default package give an empty path instead of
    	// failing. Example: de.synevia.beans.propedit.PropertyTable becomes
    	// /de/synevia/beans/propedit.
    	pack="."+pack;
    	pack=pack.substring(0,pack.lastIndexOf(46)).replace('.','/');
    	Image result=null;
    	try {
    		Method m = (target.getClass()).getMethod("getImageForBuilder",imageGetterArgs);
    		// The method is used only if it returns java.awt.Image; otherwise, or on any
    		// exception, null is returned.
    		if ((m==null)||(m.getReturnType()!=((imageClass==null)? (imageClass=loadClass("java.awt.Image")) : imageClass))){
    		}
    		else{
    			result=(Image)(m.invoke(target,new Object[]{name,pack}));
    		}
    	} catch (Exception ex) {
    	}
    	return result;
  }
   static Class imageClass;


 static Class loadClass(String className) {
  try {
   return Class.forName(className);
  } catch (ClassNotFoundException e) {
   throw new NoClassDefFoundError(e.getMessage());
  }
 }


}
