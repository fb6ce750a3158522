/*
 * Builds the checkout panel on a given CVSCheckout: createGui creates the buttons, combos, labels
 * and a directory chooser bean and places each with a ScalingLayout. It then stores the
 * interactive widgets in the target's fields and wires the three buttons to the target's handlers.
 * The fields must be assigned first, because each listener reads its button back from the target.
 * getImage fetches an image by calling the target's getImageForBuilder through reflection, and
 * returns null when that fails.
 */
package de.synevia.cvswrap.gui;

import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

public class CVSCheckoutGUI  implements Serializable {
	public void createGui(CVSCheckout target) {
		// Any exception, such as one from Beans.instantiate, is caught at the end, so every step
		// after the failing one is skipped and later target fields stay unassigned.
		try {
			//##### GEN-BEGIN[CVSCheckoutGUI_vars]
			javax.swing.JButton getTagsBtn = new javax.swing.JButton();
			getTagsBtn.setMargin(new Insets(1,1,1,1));
			javax.swing.JLabel tagLabel = new javax.swing.JLabel();
			javax.swing.JComboBox tagsCombo = new javax.swing.JComboBox();
			javax.swing.JButton okBtn = new javax.swing.JButton();
			okBtn.setMargin(new Insets(1,1,1,1));
			javax.swing.JButton cancelBtn = new javax.swing.JButton();
			cancelBtn.setMargin(new Insets(1,1,1,1));
			javax.swing.JLabel checkoutDirLabel = new javax.swing.JLabel();
			// Beans.instantiate resolves the bean class by name through this class's loader, so a
			// missing class or a bad cast ends up in the catch below.
			de.synevia.propertystore.beans.PropertyFileSel checkoutDir = (de.synevia.propertystore.beans.PropertyFileSel)Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			javax.swing.JLabel projectLabel = new javax.swing.JLabel();
			javax.swing.JComboBox projectsCombo = new javax.swing.JComboBox();
			//##### GEN-END[CVSCheckoutGUI_vars]
			//##### GEN-BEGIN[CVSCheckoutGUI_createGUI]
			target.setLayout(new de.synevia.runtime.ScalingLayout(278, 207, 374, 388));
			// Only widgets the target works with later are stored; the three labels stay local to
			// this method.
			target.getTagsBtn = getTagsBtn;
			target.tagsCombo = tagsCombo;
			target.okBtn = okBtn;
			target.cancelBtn = cancelBtn;
			target.checkoutDir = checkoutDir;
			target.projectsCombo = projectsCombo;
			target.add(getTagsBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(getTagsBtn, 8.0, 172.0, 100.0, 28.0, 104.0, 352.0, 100.0, 28.0);
			target.add(tagLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(tagLabel, 8.0, 60.0, 32.0, 20.0, 8.0, 60.0, 32.0, 20.0);
			target.add(tagsCombo);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(tagsCombo, 8.0, 80.0, 156.0, 24.0, 8.0, 80.0, 156.0, 24.0);
			target.add(okBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(okBtn, 112.0, 172.0, 76.0, 27.0, 208.0, 352.0, 76.0, 27.0);
			target.add(cancelBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(cancelBtn, 192.0, 172.0, 76.0, 27.0, 288.0, 352.0, 76.0, 27.0);
			target.add(checkoutDirLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(checkoutDirLabel, 8.0, 112.0, 200.0, 20.0, 8.0, 112.0, 200.0, 20.0);
			target.add(checkoutDir);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(checkoutDir, 8.0, 132.0, 260.0, 24.0, 8.0, 132.0, 356.0, 24.0);
			target.add(projectLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(projectLabel, 8.0, 10.0, 122.0, 20.0, 8.0, 10.0, 122.0, 20.0);
			target.add(projectsCombo);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(projectsCombo, 8.0, 32.0, 212.0, 24.0, 8.0, 32.0, 272.0, 24.0);
			//##### GEN-END[CVSCheckoutGUI_createGUI]
			//##### GEN-BEGIN[CVSCheckoutGUI_init]
			getTagsBtn.setLabel("Retrieve Tags");
			tagLabel.setText("Tag");
			// Editable, so the user can type a tag or project that is not in the list.
			tagsCombo.setEditable(true);
			okBtn.setLabel("Checkout");
			cancelBtn.setLabel("Cancel");
			checkoutDirLabel.setText("to Directory (will be projectroot):");
			projectLabel.setText("Check out project:");
			projectsCombo.setEditable(true);
			//##### GEN-END[CVSCheckoutGUI_init]
			//##### GEN-BEGIN[CVSCheckoutGUI_listeners]
			target.getTagsBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.getTagsBtn_actionPerformed(evt);
				}
			});
			target.okBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.okBtn_actionPerformed(evt);
				}
			});
			target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
			//##### GEN-END[CVSCheckoutGUI_listeners]
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	static Class[] imageGetterArgs = new Class[] {String.class, String.class};
	/**
	 * Set to java.awt.Image on the first getImage call and shared by all instances after that.
	 */
	static Class imageClass;
	//###### GEN-BEGIN[CVSCheckoutGUI_imageMethod]
public Image getImage(Object target, String name) {
		// The leading dot keeps lastIndexOf from returning -1 for default-package classes. For
		// example, "de.synevia.cvswrap.gui.CVSCheckout" becomes
		// "/de/synevia/cvswrap/gui", and "Foo" becomes "".
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		pack = pack.substring(0, pack.lastIndexOf('.'));
		pack = pack.replace('.', '/');
		Image result = null;
		try {
			// getMethod finds only public methods, inherited ones included; when none matches, it
			// throws NoSuchMethodException, which the empty catch turns into a null result.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The return type must be exactly java.awt.Image before the method is invoked with the
			// image name and the slash-separated package path.
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
				result = (Image)m.invoke(target, new Object[] {name, pack});
			}
		} catch (Exception ex) {}
		return result;		
	}
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error that passes through
	 * getImage's catch (Exception).
	 */
	static Class loadClass(String className) {
		try{
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	//###### GEN-END[CVSCheckoutGUI_imageMethod]
}
