/*
 * Builds the comment panel on a CVSCommentDiag: createGui creates a plain-text editor inside a
 * scroll pane, OK and Cancel buttons and a title bean, and places each with a ScalingLayout. It
 * stores the editor and the buttons in the target's fields before wiring the buttons to the
 * target's handlers, which read those fields. getImage calls the target's getImageForBuilder
 * through reflection and yields null whenever that lookup or call fails.
 */
package de.synevia.cvswrap.gui;

import java.awt.Image;
import java.awt.Insets;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

public class CVSCommentDiagGUI  implements Serializable {
	public void createGui(CVSCommentDiag target) {
		// If any step throws, for example Beans.instantiate, the catch prints the trace and the
		// remaining steps are skipped.
		try {
			//##### GEN-BEGIN[CVSCommentDiagGUI_vars]
			javax.swing.JEditorPane txtTxt = new javax.swing.JEditorPane("text/plain", "");
			// The scroll pane puts the editor in its viewport, which is why
			// txtTxt.getParent().getParent() below is the scroll pane; that pane is what gets
			// added and positioned, not the editor itself.
			javax.swing.JScrollPane tmp_1 = new javax.swing.JScrollPane(txtTxt);
			javax.swing.JButton okBtn = new javax.swing.JButton();
			okBtn.setMargin(new Insets(1,1,1,1));
			javax.swing.JButton cancelBtn = new javax.swing.JButton();
			cancelBtn.setMargin(new Insets(1,1,1,1));
			de.synevia.swingx.NCGradientLabel titleLabel = (de.synevia.swingx.NCGradientLabel)Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.swingx.NCGradientLabel");
			//##### GEN-END[CVSCommentDiagGUI_vars]
			//##### GEN-BEGIN[CVSCommentDiagGUI_createGUI]
			target.setLayout(new de.synevia.runtime.ScalingLayout(233, 171, 1081, 823));
			// These fields must be set before the listeners are added, since each listener reads
			// its button back from the target.
			target.txtTxt = txtTxt;
			target.okBtn = okBtn;
			target.cancelBtn = cancelBtn;
			target.add(txtTxt.getParent().getParent());
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(txtTxt.getParent().getParent(), 4.0, 28.0, 224.0, 108.0, 4.0, 28.0, 1072.0, 760.0);
			target.add(okBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(okBtn, 96.0, 140.0, 64.0, 27.0, 944.0, 792.0, 64.0, 27.0);
			target.add(cancelBtn);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(cancelBtn, 164.0, 140.0, 64.0, 27.0, 1012.0, 792.0, 64.0, 27.0);
			target.add(titleLabel);
			((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(titleLabel, 0.0, 0.0, 236.0, 24.0, 0.0, 0.0, 1084.0, 24.0);
			//##### GEN-END[CVSCommentDiagGUI_createGUI]
			//##### GEN-BEGIN[CVSCommentDiagGUI_init]
			okBtn.setLabel("Ok");
			cancelBtn.setLabel("Cancel");
			titleLabel.setText("Please specify a comment:");
			titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-12"));
			// 0 equals SwingConstants.CENTER, so the title text is centred both in the label and
			// relative to any icon.
			titleLabel.setHorizontalTextPosition(0);
			titleLabel.setHorizontalAlignment(0);
			//##### GEN-END[CVSCommentDiagGUI_init]
			//##### GEN-BEGIN[CVSCommentDiagGUI_listeners]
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
			//##### GEN-END[CVSCommentDiagGUI_listeners]
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	static Class[] imageGetterArgs = new Class[] {String.class, String.class};
	static Class imageClass;
	//###### GEN-BEGIN[CVSCommentDiagGUI_imageMethod]
public Image getImage(Object target, String name) {
		// The leading dot makes lastIndexOf work for classes in the default package; a target in
		// de.synevia.cvswrap.gui yields "/de/synevia/cvswrap/gui".
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		pack = pack.substring(0, pack.lastIndexOf('.'));
		pack = pack.replace('.', '/');
		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// The method is invoked only when its return type is exactly java.awt.Image; that
			// Class is cached in imageClass after the first lookup.
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
				result = (Image)m.invoke(target, new Object[] {name, pack});
			}
		} catch (Exception ex) {}
		return result;		
	}
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, which escapes getImage's catch
	 * (Exception).
	 */
	static Class loadClass(String className) {
		try{
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	//###### GEN-END[CVSCommentDiagGUI_imageMethod]
}
