/*
 * Builds the installer window's Swing components onto an InstallMain and wires them back into it.
 * createGui creates the components, stores six of them in fields of the target, places all eight
 * under a ScalingLayout, sets their properties and forwards both buttons' action events to handler
 * methods on the target. getImage fetches the side label's icon by calling an image getter on the
 * target through reflection.
 */
package de.synevia.installer;

import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class InstallMainGUI implements java.io.Serializable{

	/**
	 * Parameter types for the reflective lookup of getImageForBuilder(String, String) in getImage.
	 */
	static Class imageGetterArgs[] = {String.class,String.class};

	/**
	 * Any exception is printed and swallowed, so a failure partway leaves the target holding only
	 * the fields and children set before it.
	 */
	public void createGui(final InstallMain target)
	{
		try {
		
		JEditorPane  	jEditorPane1=new javax.swing.JEditorPane("text/html","<b>Html</b>Pane");
		jEditorPane1.setEditable(false);
		
		JScrollPane		htmlScroller=new JScrollPane();
		JViewport		vp=htmlScroller.getViewport();
		vp.add(jEditorPane1);
		vp.setBackingStoreEnabled(false);
		JProgressBar  	jProgressBar2=new javax.swing.JProgressBar();
		JProgressBar  	jProgressBar3=new javax.swing.JProgressBar();
		JLabel  	jLabel4=new javax.swing.JLabel();
		JButton  	jButton5=new javax.swing.JButton();
		jButton5.setMargin(new java.awt.Insets(1,1,1,1));
		JButton  	jButton6=new javax.swing.JButton();
		jButton6.setMargin(new java.awt.Insets(1,1,1,1));
		// Made through Beans.instantiate with this class's loader, which can also load a
		// serialized instance of the bean instead of calling a constructor.
		PropertyFileSel  	propertyFileSel7=(PropertyFileSel)java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.propertystore.beans.PropertyFileSel");
		JLabel  	jLabel8=new javax.swing.JLabel();


		// Must come before the adds, since each putProps call below casts getLayout() back to
		// ScalingLayout.
		target.setLayout(new de.synevia.runtime.ScalingLayout(451, 300, (int) 453, (int) 301));
		target.htmlPane = jEditorPane1;
		target.fullProgress = jProgressBar2;
		target.fileProgress = jProgressBar3;
		target.installBtn = jButton5;
		target.cancelBtn = jButton6;
		target.dirTxt = propertyFileSel7;

		// Every putProps call repeats the same four values in both halves of its argument list.
		target.add(htmlScroller);
		((ScalingLayout)target.getLayout()).putProps(htmlScroller, (double) 76, (double) 8, (double) 364, (double) 164, (double) 76, (double) 8, (double) 364, (double) 164);
		target.add(jProgressBar2);
		((ScalingLayout)target.getLayout()).putProps(jProgressBar2, (double) 76, (double) 228, (double) 208, (double) 24, (double) 76, (double) 228, (double) 208, (double) 24);
		target.add(jProgressBar3);
		((ScalingLayout)target.getLayout()).putProps(jProgressBar3, (double) 288, (double) 228, (double) 152, (double) 24, (double) 288, (double) 228, (double) 152, (double) 24);
		target.add(jLabel4);
		((ScalingLayout)target.getLayout()).putProps(jLabel4, (double) 76, (double) 176, (double) 348, (double) 17, (double) 76, (double) 176, (double) 348, (double) 17);
		target.add(jButton5);
		((ScalingLayout)target.getLayout()).putProps(jButton5, (double) 276, (double) 264, (double) 80, (double) 29, (double) 276, (double) 264, (double) 80, (double) 29);
		target.add(jButton6);
		((ScalingLayout)target.getLayout()).putProps(jButton6, (double) 360, (double) 264, (double) 80, (double) 29, (double) 360, (double) 264, (double) 80, (double) 29);
		target.add(propertyFileSel7);
		((ScalingLayout)target.getLayout()).putProps(propertyFileSel7, (double) 76, (double) 196, (double) 364, (double) 28, (double) 76, (double) 196, (double) 364, (double) 28);
		target.add(jLabel8);
		((ScalingLayout)target.getLayout()).putProps(jLabel8, (double) 0, (double) 0, (double) 68, (double) 300, (double) 0, (double) 0, (double) 68, (double) 300);

		//property set section for jEditorPane1:
		jEditorPane1.setOpaque(false);
		// Replaces the constructor's placeholder markup with an empty document.
		jEditorPane1.setText("");
		//property set section for jProgressBar2:
		jProgressBar2.setFont(java.awt.Font.decode("SansSerif-plain-11"));
		jProgressBar2.setStringPainted(true);
		//property set section for jLabel4:
		jLabel4.setText("Install to Directory:");
		//property set section for jButton5:
		jButton5.setLabel("Install");
		//property set section for jButton6:
		jButton6.setLabel("Cancel");
		//property set section for propertyFileSel7:
		propertyFileSel7.setAcceptedExtensions("none");
		//property set section for jLabel8:
		jLabel8.setText("");
		jLabel8.setIcon(new javax.swing.ImageIcon(getImage(target,"install.gif")));
		//eventhandler hookup section:
		target.installBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				target.installBtn_actionPerformed(evt);
			}
		});
		target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				target.cancelBtn_actionPerformed(evt);
			}
		});
				//eventhandler hookup section (done)
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Turns the target's class name into a slash path and passes it with the image name to the
	 * target's public getImageForBuilder(String, String). For class a.b.Main, ".a.b.Main" is cut
	 * at its last dot to ".a.b", giving "/a/b"; a class in the default package gives an empty
	 * path.
	 */
	public Image getImage(Object target, java.lang.String name) {
		String clname=target.getClass().getName();
		String pack="."+clname;
		pack=pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		Image result=null;
		try {
			// getMethod throws when no matching public method exists; that, a return type other
			// than exactly Image, or a failing call all leave the result null.
			Method m=target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
			if(m!=null) {
				if(m.getReturnType()==Image.class) {
					result=(java.awt.Image)m.invoke(target,new Object[]{name,pack});
				}
			}
		} catch(Exception ex) {
		}
		return result;
	}

}
