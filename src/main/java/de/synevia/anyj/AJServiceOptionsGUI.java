/*
 * Builds the service options panel onto an AJServiceOptions target. It creates the widgets, stores
 * them in the target's fields, and places each one with a ScalingLayout in either the target or
 * its inner bordered panel. It then sets texts and tooltips, and finally routes button and
 * checkbox actions to the target's handler methods. The steps must run in that order, because the
 * layout casts need the layouts set first and the listeners read the target's fields. getImage
 * lets a target supply images by name through a public getImageForBuilder(String, String) method
 * that is found by reflection.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTextField;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Holds no instance state; the static Class fields are shared by all instances and are filled the
 * first time they are needed.
 */
public class AJServiceOptionsGUI implements java.io.Serializable {

	// This method creates the GUI based on GUI Builder data

	public void createGui(AJServiceOptions target) {

		// Any exception from here on, such as a failed Beans.instantiate or a cast that does not
		// match, skips every later step, so the target may be left with some fields set and no
		// listeners attached.
		try {
			
			JLabel                     AJServiceOptions1 = new JLabel();
			// Beans.instantiate loads the class by name through this class's loader and first
			// looks for a serialized form of it, so a missing class shows up here as an exception
			// rather than at compile time.
			NCButton                   NCButton4 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton                   NCButton17 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton                   NCButton18 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			JPanel                     JPanel6 = new JPanel();
			// The arguments 1 and 2 are TitledBorder.LEFT and TitledBorder.TOP; the title "none"
			// lasts only until the border is fetched back and retitled further down.
			JPanel6.setBorder(new TitledBorder(null, "none", 1, 2, Font.decode("helvetica-bold-12")));
			JLabel                     AJServiceOptions7 = new JLabel();
			NCTextField                NCTextField3 = (NCTextField)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
			NCButton                   NCButton8 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCButton                   NCButton9 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			NCTextField                NCTextField11 = (NCTextField)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
			NCCheckBox                 NCCheckBox13 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			JLabel                     AJServiceOptions14 = new JLabel();
			JLabel                     AJServiceOptions16 = new JLabel();
			NCCheckBox                 NCCheckBox15 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCCheckBox                 NCCheckBox6 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
			NCTreeBean                 NCTreeBean1 = (NCTreeBean)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
			// Both layouts must be set before the putProps calls below, which cast getLayout() to
			// ScalingLayout and would throw ClassCastException with any other manager.
			target.setLayout(new ScalingLayout(281, 376, 965, 867));
			JPanel6.setLayout(new ScalingLayout(272, 192, 956, 193));
			// The fields are filled before the listeners are added, since each listener reaches
			// its widget through these fields; none of the four plain labels is kept in a field.
			target.forteBtn = NCButton4;
			target.jbuilderBtn = NCButton17;
			target.defaultBtn = NCButton18;
			target.servLabel = JPanel6;
			target.abbrevTxt = NCTextField3;
			target.jwBtn = NCButton8;
			target.cancelBtn = NCButton9;
			target.txtFld = NCTextField11;
			target.oneKeyBox = NCCheckBox13;
			target.noEditorBox = NCCheckBox15;
			target.noListBox = NCCheckBox6;
			target.listPanel = NCTreeBean1;
			// Each add is followed by putProps with two groups of four numbers for the same child;
			// in the target every child's second group differs from its first, while inside the
			// inner panel only the Apply and Cancel buttons differ.
			target.add(AJServiceOptions1);
			((ScalingLayout)target.getLayout()).putProps(AJServiceOptions1, 4, 324, 228, 21, 4, 816, 228, 21);
			target.add(NCButton4);
			((ScalingLayout)target.getLayout()).putProps(NCButton4, 148, 344, 68, 28, 148, 836, 68, 28);
			target.add(NCButton17);
			((ScalingLayout)target.getLayout()).putProps(NCButton17, 76, 344, 68, 28, 76, 836, 68, 28);
			target.add(NCButton18);
			((ScalingLayout)target.getLayout()).putProps(NCButton18, 8, 344, 64, 28, 8, 836, 64, 28);
			target.add(JPanel6);
			((ScalingLayout)target.getLayout()).putProps(JPanel6, 4, 128, 272, 192, 4, 620, 956, 193);
			// Children of the inner panel are placed through that panel's own ScalingLayout, set
			// above, and not through the target's layout.
			JPanel6.add(AJServiceOptions7);
			((ScalingLayout)JPanel6.getLayout()).putProps(AJServiceOptions7, 12, 120, 100, 24, 12, 120, 100, 24);
			JPanel6.add(NCTextField3);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCTextField3, 116, 120, 72, 23, 116, 120, 72, 23);
			JPanel6.add(NCButton8);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCButton8, 116, 156, 72, 28, 796, 156, 72, 28);
			JPanel6.add(NCButton9);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCButton9, 192, 156, 72, 28, 872, 156, 72, 28);
			JPanel6.add(NCTextField11);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCTextField11, 16, 84, 128, 23, 16, 84, 128, 23);
			JPanel6.add(NCCheckBox13);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCCheckBox13, 108, 60, 136, 20, 108, 60, 136, 20);
			JPanel6.add(AJServiceOptions14);
			((ScalingLayout)JPanel6.getLayout()).putProps(AJServiceOptions14, 12, 60, 92, 20, 12, 60, 92, 20);
			JPanel6.add(AJServiceOptions16);
			((ScalingLayout)JPanel6.getLayout()).putProps(AJServiceOptions16, 148, 84, 116, 20, 148, 84, 116, 20);
			JPanel6.add(NCCheckBox15);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCCheckBox15, 16, 16, 184, 20, 16, 16, 184, 20);
			JPanel6.add(NCCheckBox6);
			((ScalingLayout)JPanel6.getLayout()).putProps(NCCheckBox6, 16, 36, 216, 20, 16, 36, 216, 20);
			target.add(NCTreeBean1);
			((ScalingLayout)target.getLayout()).putProps(NCTreeBean1, 4, 4, 272, 116, 4, 4, 956, 608);
			AJServiceOptions1.setText("Restore to Shortcut scheme ..");
			NCButton4.setToolTipText("Set a Forte-alike keymap");
			NCButton4.setLabel("Forte");
			NCButton17.setToolTipText("set a JBuilder-alike keymap");
			NCButton17.setLabel("JBuilder");
			NCButton18.setToolTipText("Restores the Default for *all* Services");
			NCButton18.setDefaultCapable(false);
			NCButton18.setLabel("AnyJ");
			((TitledBorder)JPanel6.getBorder()).setTitle("");
			AJServiceOptions7.setToolTipText("gets activated when abbrev. + SPACE is written in the editor");
			AJServiceOptions7.setText("Editor Abbrev.:");
			NCTextField3.setToolTipText("Assign Editor Abbreviation (type in editor + SPACE)");
			NCButton8.setActionCommand("Cancel");
			NCButton8.setLabel("Apply");
			NCButton9.setLabel("Cancel");
			NCTextField11.setToolTipText("Click and Type");
			NCCheckBox13.setToolTipText("only on key is needed to invoke the service");
			NCCheckBox13.setLabel("Enable ShortCut");
			AJServiceOptions14.setText("Shortcut Key:");
			AJServiceOptions16.setText("(Click and Type)");
			NCCheckBox15.setToolTipText("never display in the editor menu");
			NCCheckBox15.setLabel("Show in Editor Menu");
			NCCheckBox6.setToolTipText("never display in listbox menus");
			NCCheckBox6.setLabel("Show in Listbox/Tree Menu");
			NCTreeBean1.setToolTipText("available actions (services)");
			((NCTreeBean)NCTreeBean1).setTree(true);
			
			// Each anonymous listener only forwards the event to the matching handler method on
			// the target.
			target.forteBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.forteBtn_actionPerformed(evt);
				}
			});
			target.jbuilderBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.jbuilderBtn_actionPerformed(evt);
				}
			});
			target.defaultBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.defaultBtn_actionPerformed(evt);
				}
			});
			target.jwBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.jwBtn_actionPerformed(evt);
				}
			});
			target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.cancelBtn_actionPerformed(evt);
				}
			});
			// The shortcut checkbox is the only non-button control given a listener; the other two
			// checkboxes and both text fields get none here.
			target.oneKeyBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					target.oneKeyBox_actionPerformed(evt);
				}
			});
		}
		catch(Exception ex) {
			// add more exception handling to your GUI if needed
			ex.printStackTrace();
		}
	}

	// This method fetches an Image for the given name by calling
	// getImageForBuilder on the target object, if it has one.
	// Returns null if the target offers no such method.

	public Image getImage(Object target, String imageName) {
		// The leading dot keeps lastIndexOf from returning -1 for a class in the default package,
		// which then yields "". For example, ".de.synevia.anyj.AJServiceOptions" becomes
		// ".de.synevia.anyj" and then "/de/synevia/anyj".
		String packageAsPath = "." + target.getClass().getName();
		packageAsPath = packageAsPath.substring(
			0,
			packageAsPath.lastIndexOf('.')).replace('.','/');;
		Image image = null;
		try {
			// getMethod sees only public methods, including inherited ones, and needs parameter
			// types of exactly String and String; when none exists it throws
			// NoSuchMethodException, which the empty catch turns into a null result.
			Method method = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			// imageClass is loaded once and then cached; the == test accepts only a declared
			// return type of exactly java.awt.Image, and any other type leaves image null.
			if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
				image = (Image) method.invoke(target, new Object [] {imageName, packageAsPath});
		} 
		catch (Exception e) {}
		return image;
	}

	// This helper shortens getting Classes by name
	static Class classForName(String className) {
		// Turns a missing class into NoClassDefFoundError, an Error rather than an Exception, so
		// it is not swallowed by the catch (Exception) block in getImage.
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Arguments for the image getter method

	static Class[] imageGetterArgs = {
		AJServiceOptionsGUI.stringClass == null ? AJServiceOptionsGUI.stringClass = classForName("java.lang.String") : AJServiceOptionsGUI.stringClass, 
		AJServiceOptionsGUI.stringClass == null ? AJServiceOptionsGUI.stringClass = classForName("java.lang.String") : AJServiceOptionsGUI.stringClass};

	// Static fields for referencing Class data

	static Class stringClass;
	/**
	 * stringClass is filled while imageGetterArgs is initialized, and imageClass on the first
	 * getImage call; both keep those values because their declarations carry no initializer of
	 * their own.
	 */
	static Class imageClass;

}
