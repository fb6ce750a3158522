/*
 * Builds the filter bar of an AJClassTreeFilter: a label, a text field, and apply and reset icon
 * buttons, placed by a ScalingLayout and stored in the target's fields. Button clicks are passed
 * on to the target's resetBtn_actionPerformed and applyBtn_actionPerformed. Icons come from
 * getImage, which uses reflection to ask the target for an Image through
 * getImageForBuilder(String, String).
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

public class AJClassTreeFilterGUI implements Serializable {
	/**
	 * The two String entries are the parameter list that getImage looks up. stringClass is still
	 * null while this initializer runs, so the first entry loads it and the second reuses it.
	 */
	static Class[] imageGetterArgs = 
		new Class[] {
			AJClassTreeFilterGUI.stringClass == null ? 
				(AJClassTreeFilterGUI.stringClass = classForName("java.lang.String")) : AJClassTreeFilterGUI.stringClass, 
			AJClassTreeFilterGUI.stringClass == null ? 
				(AJClassTreeFilterGUI.stringClass = classForName("java.lang.String")) : AJClassTreeFilterGUI.stringClass};
	static Class stringClass;
	static Class imageClass;

public void createGui(AJClassTreeFilter target) {
	try {
		NCButton resetButton = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		NCButton applyButton = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
		JTextField filterField = new JTextField();
		JLabel filterLabel = new JLabel();

		// Each putProps gives two x, y, width, height sets that fit the two sizes passed here: the
		// reset button ends at 212+24=236 of 237, and at 1000+24=1024 of 1027.
		target.setLayout(new ScalingLayout(237, 29, 1027, 314));
		target.resetBtn = resetButton;
		target.applyBtn = applyButton;
		target.filterTxt = filterField;

		target.add(resetButton);
		((ScalingLayout)target.getLayout()).putProps(resetButton, 212.0, 4.0, 24.0, 24.0, 1000.0, 4.0, 24.0, 24.0);

		target.add(applyButton);
		((ScalingLayout)target.getLayout()).putProps(applyButton, 188.0, 4.0, 24.0, 24.0, 976.0, 4.0, 24.0, 24.0);

		target.add(filterField);
		((ScalingLayout)target.getLayout()).putProps(filterField, 92.0, 4.0, 96.0, 24.0, 92.0, 4.0, 884.0, 24.0);

		target.add(filterLabel);
		((ScalingLayout)target.getLayout()).putProps(filterLabel, 4.0, 4.0, 88.0, 20.0, 4.0, 4.0, 88.0, 20.0);

		resetButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
		resetButton.setToolTipText("Reset");
		resetButton.setDefaultCapable(false);
		resetButton.setFocusPainted(false);
		resetButton.setRequestFocusEnabled(false);
		resetButton.setLabel("");
		// The name close.gif and the target's package path are handed to the target's
		// getImageForBuilder.
		resetButton.setIcon(new ImageIcon(getImage(target, "close.gif")));
		applyButton.setBorder(BorderUIResource.getEtchedBorderUIResource());
		applyButton.setToolTipText("Apply Filter [Enter]");
		applyButton.setDefaultCapable(false);
		applyButton.setFocusPainted(false);
		applyButton.setRequestFocusEnabled(false);
		applyButton.setLabel("");
		applyButton.setIcon(new ImageIcon(getImage(target, "ok.gif")));
		filterLabel.setText("Package Filter:");

		// Create Listeners
		target.resetBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				target.resetBtn_actionPerformed(evt);
			}
		});
		target.applyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				target.applyBtn_actionPerformed(evt);
			}
		});
	} catch (Exception ex) {
		// Any failure while building is only printed, and the components added before it stay in
		// place.
		ex.printStackTrace();
	}
}

public Image getImage(Object target, String name) {
	// The leading dot keeps lastIndexOf from returning -1 for a class in the default package. That
	// case yields an empty path. A packaged class gives "/de/synevia/anyj" for
	// de.synevia.anyj.AJClassTreeFilter.
	String pack = "." + target.getClass().getName();
	pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
	Image result = null;
	try {
		// Only a public method is found. The result is used only if the return type is exactly
		// java.awt.Image, and any reflective failure leaves null.
		Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
		if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
			result = (Image) m.invoke(target, new String[]{name, pack});
		}
	} catch(Exception ex) { }
	return(result);
}
/**
 * Turns a missing class into an error, so that the static initializers can call this without a
 * checked exception.
 */
static Class classForName(String className) {
	try { return(Class.forName(className)); } 
	catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
}
}
