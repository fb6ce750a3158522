/*
 * Builds the fixed widget set of the new-workspace dialog into a supplied AJNewWorkspaceDialog and
 * offers reflective image lookup on that target. createGui instantiates beans by name, stores them
 * in the target's fields, adds them under a ScalingLayout with per-component bounds, then sets
 * texts and fonts. getImage calls a public getImageForBuilder(String, String) on the target,
 * passing the image name and the target's package path. The static Class fields cache classes
 * loaded through loadClass; the initializer of imageGetterArgs runs first and fills stringClass,
 * which has no initializer of its own and so keeps that value.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/****************************************************************
* DO NOT CHANGE THIS FILE MANUALLY,                             *
* USE GUIBuilder TO BUILD YOUR GUIs                             *
****************************************************************/
public class AJNewWorkspaceDialogGUI implements java.io.Serializable {
	/** creator method in frame for image retrieval */
	static Class[] imageGetterArgs	= { AJNewWorkspaceDialogGUI.stringClass == null ? (AJNewWorkspaceDialogGUI.stringClass = loadClass("java.lang.String")) : AJNewWorkspaceDialogGUI.stringClass, AJNewWorkspaceDialogGUI.stringClass == null ? (AJNewWorkspaceDialogGUI.stringClass = loadClass("java.lang.String")) : AJNewWorkspaceDialogGUI.stringClass };
	/** used for reflections */
	static Class	stringClass;
	/** used for reflections */
	static Class	imageClass;

	/** populates a panel with GUI elements */
	public void createGui(de.synevia.anyj.AJNewWorkspaceDialog target) {
		// Everything sits in one try, so a failing instantiate or cast stops the build partway and
		// is only printed, leaving the target partly populated.
		try {
			// Beans.instantiate loads the named class through this class's loader and casts the
			// result, so each bean class must be reachable from that loader.
			de.synevia.anyj.jwidgets.NCButton okButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.anyj.jwidgets.NCButton cancelButton = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			de.synevia.propertystore.beans.PropertyFileSel locationField = (de.synevia.propertystore.beans.PropertyFileSel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			final JTextArea descriptionArea = new JTextArea();
			de.synevia.anyj.jwidgets.beans.NCTreeBean listTree = (de.synevia.anyj.jwidgets.beans.NCTreeBean) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			final JLabel titleLabel = new JLabel();
			// The layout must be installed before the putProps calls below, because each one casts
			// target.getLayout() to ScalingLayout.
			target.setLayout(new ScalingLayout(278, 300, 635, 641));
			// Only these five widgets are stored on the target; the title label is added but kept
			// nowhere else.
			target.okBtn = okButton;
			target.cancelBtn = cancelButton;
			target.locationTxt = locationField;
			target.description = descriptionArea;
			target.listPanel = listTree;
			// Each add is paired with a putProps call that registers that component's numbers with
			// the layout.
			target.add(okButton);
			((ScalingLayout) target.getLayout()).putProps(okButton, 116.0, 264.0, 80.0, 28.0, 472.0, 608.0, 80.0, 28.0);
			target.add(cancelButton);
			((ScalingLayout) target.getLayout()).putProps(cancelButton, 200.0, 264.0, 72.0, 28.0, 556.0, 608.0, 72.0, 28.0);
			target.add(locationField);
			((ScalingLayout) target.getLayout()).putProps(locationField, 8.0, 228.0, 264.0, 24.0, 8.0, 572.0, 620.0, 24.0);
			target.add(descriptionArea);
			((ScalingLayout) target.getLayout()).putProps(descriptionArea, 12.0, 156.0, 256.0, 68.0, 12.0, 348.0, 612.0, 212.0);
			target.add(listTree);
			((ScalingLayout) target.getLayout()).putProps(listTree, 8.0, 40.0, 264.0, 112.0, 8.0, 40.0, 620.0, 300.0);
			target.add(titleLabel);
			((ScalingLayout) target.getLayout()).putProps(titleLabel, 4.0, 0.0, 272.0, 32.0, 4.0, 0.0, 272.0, 32.0);
			okButton.setActionCommand("Cancel");
			okButton.setLabel("Create");
			cancelButton.setLabel("Cancel");
			locationField.setText("");
			locationField.setLabel("Select Workspace Dir");
			locationField.setAcceptedExtensions("none");
			descriptionArea.setOpaque(false);
			descriptionArea.setWrapStyleWord(true);
			descriptionArea.setLineWrap(true);
			// Font.decode reads the family-style-size form, here SansSerif, plain, 12 point.
			descriptionArea.setFont(Font.decode("SansSerif-plain-12"));
			titleLabel.setText("New Workspace");
			titleLabel.setFont(Font.decode("SansSerif-bold-18"));
		}
		catch (Exception __ex)
		{
			__ex.printStackTrace();
		}
	}

	/** image retrieval */
	public Image getImage(Object target, String name) {
		// The leading dot keeps lastIndexOf from returning -1 for a class in the default package,
		// which then yields an empty path. For example, de.synevia.anyj.AJNewWorkspaceDialog
		// becomes "/de/synevia/anyj".
		String pack = "." + target.getClass().getName();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
		Image result = null;
		try {
			// getMethod finds only public methods and throws when none matches, which the empty
			// catch turns into a null result.
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (m != null) {
				// The java.awt.Image class is loaded once and cached in imageClass for later
				// calls.
				if (m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass))
					result = (Image) m.invoke(target, new Object[] { name, pack });
			}
		}
		catch (Exception __ex)
		{
		}
		// Null when the method is missing, returns another type, or throws.
		return result;
	}

	/** helper for creating non-primitive classes by name */
	static Class loadClass(String className) {
		try {
			// Class.forName resolves the name through the loader of this class.
			return Class.forName(className);
		}
		catch (ClassNotFoundException __ex)
		{
			// The checked exception becomes an Error so loadClass can be used inside the static
			// field initializer.
			throw new NoClassDefFoundError(__ex.getMessage());
		}
	}
}
