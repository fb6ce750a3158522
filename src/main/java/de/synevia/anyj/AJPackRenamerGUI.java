/*
 * Builds the user interface of an AJPackRenamer: it creates two file choosers, two labels, a
 * property table and a start button, and stores them in the target's fields. It lays them out with
 * a ScalingLayout, sets their texts and connects the start button to
 * target.startBtn_actionPerformed. Each new component and each text first goes through an optional
 * method on the target, found by reflection, which may replace it. When that method is missing,
 * has another return type or throws, the given value is kept. The Class objects used for these
 * lookups are loaded on first use and cached in static fields.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.beans.propedit.PropertyTable;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JLabel;

public class AJPackRenamerGUI  {
	/**
	 * Runs during class initialisation before stringClass's declaration is reached, but because
	 * stringClass has no initializer of its own, the value stored here is not reset afterwards.
	 */
	static Class[] imageGetterArgs = { AJPackRenamerGUI.stringClass == null ? (AJPackRenamerGUI.stringClass = classForName("java.lang.String")) : AJPackRenamerGUI.stringClass, AJPackRenamerGUI.stringClass == null ? (AJPackRenamerGUI.stringClass = classForName("java.lang.String")) : AJPackRenamerGUI.stringClass };
	static Class[] internationalizeArgs = { AJPackRenamerGUI.stringClass == null ? (AJPackRenamerGUI.stringClass = classForName("java.lang.String")) : AJPackRenamerGUI.stringClass };
	static Class[] instantiateArgs = { AJPackRenamerGUI.objectClass == null ? (AJPackRenamerGUI.objectClass = classForName("java.lang.Object")) : AJPackRenamerGUI.objectClass };
	static Class stringClass;
	static Class imageClass;
	static Class objectClass;
	public AJPackRenamerGUI() { }

	public void createGui(AJPackRenamer target) {	
		try {
			// Beans.instantiate loads the class through this GUI class's loader and may return a
			// serialized instance instead of a fresh object.
			PropertyFileSel outputRootChooser = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			// If the hook returns an object of another type, the cast throws ClassCastException,
			// the catch below ends the build, and the components added so far stay on the target.
			outputRootChooser = (PropertyFileSel)instantiationHook(target, outputRootChooser);
			JLabel outputRootLabel = new JLabel();
			outputRootLabel = (JLabel)instantiationHook(target, outputRootLabel);
			JLabel sourceRootLabel = new JLabel();
			sourceRootLabel = (JLabel)instantiationHook(target, sourceRootLabel);
			PropertyFileSel sourceRootChooser = (PropertyFileSel)Beans.instantiate(getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
			sourceRootChooser = (PropertyFileSel)instantiationHook(target, sourceRootChooser);
			PropertyTable propertyTable = (PropertyTable)Beans.instantiate(getClass().getClassLoader(), "de.synevia.beans.propedit.PropertyTable");
			propertyTable = (PropertyTable)instantiationHook(target, propertyTable);
			NCButton startButton = (NCButton)Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
			startButton = (NCButton)instantiationHook(target, startButton);

			// Each putProps call below gives two x, y, width, height groups whose extents match
			// the two sizes given here. For example, the property table is 240x136 in the first
			// group and 744x412 in the second.
			target.setLayout(new ScalingLayout(241, 260, 745, 546));
			// Publishing the components through the target's fields lets the target's own code
			// reach them after this method returns.
			target.outputRoot = outputRootChooser;
			target.sourceRoot = sourceRootChooser;
			target.propEdit = propertyTable;
			target.startBtn = startButton;
			
			target.add(outputRootChooser);
			((ScalingLayout)target.getLayout()).putProps(outputRootChooser, 4.000000, 196.000000, 228.000000, 25.000000, 4.000000, 472.000000, 728.000000, 25.000000);
			target.add(outputRootLabel);
			((ScalingLayout)target.getLayout()).putProps(outputRootLabel, 4.000000, 180.000000, 216.000000, 16.000000, 4.000000, 456.000000, 584.000000, 16.000000);
			target.add(sourceRootLabel);
			((ScalingLayout)target.getLayout()).putProps(sourceRootLabel, 4.000000, 136.000000, 216.000000, 16.000000, 4.000000, 412.000000, 584.000000, 16.000000);
			target.add(sourceRootChooser);
			((ScalingLayout)target.getLayout()).putProps(sourceRootChooser, 4.000000, 152.000000, 228.000000, 25.000000, 4.000000, 428.000000, 728.000000, 25.000000);
			target.add(propertyTable);
			((ScalingLayout)target.getLayout()).putProps(propertyTable, 0.000000, 0.000000, 240.000000, 136.000000, 0.000000, 0.000000, 744.000000, 412.000000);
			// The start button keeps 68x28 in both groups and only shifts toward the lower right.
			target.add(startButton);
			((ScalingLayout)target.getLayout()).putProps(startButton, 168.000000, 228.000000, 68.000000, 28.000000, 672.000000, 512.000000, 68.000000, 28.000000);
			
			// Passes through internationalize like the visible texts, so a target translation of
			// "none" also changes the accepted-extensions value.
			outputRootChooser.setAcceptedExtensions(internationalize(target, "none"));
			outputRootLabel.setText(internationalize(target, "Output Root"));
			sourceRootLabel.setText(internationalize(target, "Root of processed Files"));
			sourceRootChooser.setAcceptedExtensions(internationalize(target, "none"));
			startButton.setLabel(internationalize(target, "Start"));
			// Reads the button back through target.startBtn, which was assigned above, and
			// forwards each click to the target.
			target.startBtn.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { target.startBtn_actionPerformed(evt); } });
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// asks the target for an image via its optional getImageForBuilder(String, String) method
	public Image getImage(Object target, String name) {
		// The leading dot makes lastIndexOf always find a dot. For example,
		// "de.synevia.anyj.AJPackRenamer" becomes "/de/synevia/anyj", and a class in the
		// default package becomes "".
		String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
		pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
		Image result = null;
		try {
			Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if(m != null && m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)) {
				result = (Image) m.invoke(target, name, pack); 
			}
		}
		catch (Exception ex) { }
		return result;
	}
	
	// translates the text via the target's optional internationalize(String) method
	public String internationalize(Object target, String name) {
		// Starts as the untranslated text, so a target without a usable internationalize method
		// gets its input back unchanged.
		String result = name;
		try {
			// getMethod finds only public methods, inherited ones included. A missing method
			// raises NoSuchMethodException, which the empty catch turns into the default.
			Method m = target.getClass().getMethod("internationalize", internationalizeArgs);
			// The return type must be exactly String, and otherwise the call is skipped.
			if(m != null && m.getReturnType() == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
				result = (String) m.invoke(target, name); 
			}
		}
		catch (Exception ex) { }
		return result;
	}
	
	// lets the target replace a created component via its optional instantiationHook(Object) method
	public Object instantiationHook(Object target, Object component) {
		// Defaults to the component that was passed in, so without a hook the caller keeps its own
		// instance.
		Object result = component;
		try {
			Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
			// Only a hook declared to return exactly Object is called; one declared with a
			// narrower return type is ignored.
			if(m != null && m.getReturnType() == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)) {
				result = m.invoke(target, component); 
			}
		}
		catch (Exception ex) { }
		return result;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be used inside the static
	 * field initializers above.
	 */
	static Class classForName(String name) {
	   try {
	      return Class.forName(name);
	   } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	   }
	}
}
