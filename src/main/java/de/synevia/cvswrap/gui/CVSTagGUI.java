/*
 * Builds the tag panel's widgets, places them with a scaling layout and wires the Create button
 * back to the panel. createGui makes the components, hands five of them to the panel's fields and
 * adds all eight with two rectangles each. It then sets the texts and attaches the action listener
 * last. getImage looks up an image through the target's getImageForBuilder method by reflection.
 */
package de.synevia.cvswrap.gui;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.runtime.ScalingLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class CVSTagGUI implements java.io.Serializable {

	/**
	 * String is loaded only once here: the first element finds stringClass null and stores it, and
	 * the second element reuses it.
	 */
	static Class[] imageGetterArgs = new Class[] { 
		CVSTagGUI.stringClass == null ? (CVSTagGUI.stringClass = classForName("java.lang.String")) : CVSTagGUI.stringClass,
		CVSTagGUI.stringClass == null ? (CVSTagGUI.stringClass = classForName("java.lang.String")) : CVSTagGUI.stringClass
	};
	static Class stringClass;
	static Class imageClass;
 
	public void createGui(CVSTag target) {
		try {
			JLabel jLabel1 = new JLabel();
			JLabel jLabel2 = new JLabel();
			JComboBox jComboBox3 = new JComboBox();
			// NCButton and NCTextField are created as beans through this class's loader rather
			// than with new.
			NCButton nCButton4 = (NCButton)java.beans.Beans.instantiate (getClass().getClassLoader (),"de.synevia.anyj.jwidgets.NCButton");
			JCheckBox jCheckBox5 = new JCheckBox();
			JTextArea jTextArea6 = new JTextArea();
			NCTextField nCTextField7 = (NCTextField)java.beans.Beans.instantiate (getClass().getClassLoader (),"de.synevia.anyj.jwidgets.beans.NCTextField");
			JLabel jLabel8 = new JLabel();
			
			// Must be set before the first putProps call, because each call casts getLayout() to
			// ScalingLayout.
			target.setLayout (new ScalingLayout (278, 274, 374, 388));
			// Only these five widgets are stored on the panel; the second and third labels and the
			// note area exist only as its children.
			target.reposLabel = jLabel1;
			target.projectsCombo = jComboBox3;
			target.createBtn = nCButton4;
			target.branchChk = jCheckBox5;
			target.nameTxt = nCTextField7;
			

			target.add (jLabel1);
			((ScalingLayout)target.getLayout ()).putProps (jLabel1, 4.000000, 240.000000, 188.000000, 28.000000, 4.000000, 356.000000, 280.000000, 28.000000);
			target.add (jLabel2);
			((ScalingLayout)target.getLayout ()).putProps (jLabel2, 8.000000, 4.000000, 228.000000, 20.000000, 8.000000, 4.000000, 252.000000, 20.000000);
			target.add (jComboBox3);
			((ScalingLayout)target.getLayout ()).putProps (jComboBox3, 8.000000, 24.000000, 264.000000, 28.000000, 8.000000, 28.000000, 360.000000, 28.000000);
			target.add (nCButton4);
			((ScalingLayout)target.getLayout ()).putProps (nCButton4, 196.000000, 240.000000, 76.000000, 28.000000, 292.000000, 356.000000, 76.000000, 28.000000);
			target.add (jCheckBox5);
			((ScalingLayout)target.getLayout ()).putProps (jCheckBox5, 12.000000, 108.000000, 260.000000, 24.000000, 12.000000, 108.000000, 260.000000, 24.000000);
			target.add (jTextArea6);
			((ScalingLayout)target.getLayout ()).putProps (jTextArea6, 8.000000, 140.000000, 260.000000, 88.000000, 8.000000, 140.000000, 356.000000, 208.000000);
			target.add (nCTextField7);
			((ScalingLayout)target.getLayout ()).putProps (nCTextField7, 8.000000, 76.000000, 264.000000, 25.000000, 8.000000, 76.000000, 360.000000, 25.000000);
			target.add (jLabel8);
			((ScalingLayout)target.getLayout ()).putProps (jLabel8, 8.000000, 56.000000, 100.000000, 20.000000, 8.000000, 56.000000, 100.000000, 20.000000);
			jLabel1.setOpaque (false);
			jLabel1.setForeground (new java.awt.Color (-16777216));
			jLabel1.setBorder (new javax.swing.border.EmptyBorder (0, 0, 0, 0));
			jLabel1.setBackground (new java.awt.Color (-7012096));
			jLabel2.setText ("Module / Project to apply RTag on:");
			jComboBox3.setForeground (new java.awt.Color (-16777216));
			nCButton4.setLabel ("Create");
			jCheckBox5.setLabel ("Create a branch (-b)");
			jTextArea6.setWrapStyleWord (true);
			jTextArea6.setOpaque (false);
			jTextArea6.setLineWrap (true);
			jTextArea6.setText ("Note: the tag is applied to the repository, using the nearest revision to your local files (see CVS documentation: the RTAG command)");
			jTextArea6.setEditable (false);
			jLabel8.setText ("Tag Name");
			
			// The click is forwarded to the panel, which checks the name and starts the tag
			// thread.
			target.createBtn.addActionListener (new java.awt.event.ActionListener () {
 				public void actionPerformed(java.awt.event.ActionEvent ae) {
					target.createBtn_actionPerformed (ae);
				}
 			});

		} catch (Exception ex) {
			// Any exception stops the build here and is only printed; fields assigned before it
			// stay set.
			ex.printStackTrace();
		}
		
	} 	
 
	public java.awt.Image getImage(Object target, String name) {
		String pack = "."+target.getClass().getName();
		pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
		java.awt.Image result = null;
		try {
			java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The method is invoked only when its return type is exactly Image; with any other
			// return type the result stays null.
			if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) 
				result = (java.awt.Image)m.invoke(target, name, pack);
		} catch (Exception ex) {
		}
		// Exceptions are dropped silently here, so a target without the method just yields null.
		return result;
    }
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
