/*
 * Builds a setup panel of text labels beside icon labels on an AJSetup target. Each label is first
 * offered to the target's instantiationHook, which may return a replacement, and only the result
 * is stored, placed and given text. The icons come from the target through getImage. Both hooks
 * are found by reflection and fall back quietly, to the unchanged label or to a null image. An
 * exception anywhere while building is printed and skips the remaining steps.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class AJSetupGUI implements java.io.Serializable {

	// This method creates the GUI based on GUI Builder data

	public void createGui(AJSetup target) {

		try {
			
			JLabel                     AJSetup26 = new JLabel();
			// The cast means a replacement from the hook must still be a JLabel; otherwise
			// ClassCastException ends the build here.
			AJSetup26 = (JLabel) instantiationHook(target, AJSetup26);
			JLabel                     JLabel22 = new JLabel();
			JLabel22 = (JLabel) instantiationHook(target, JLabel22);
			JLabel                     AJSetup1 = new JLabel();
			AJSetup1 = (JLabel) instantiationHook(target, AJSetup1);
			JLabel                     JLabel18 = new JLabel();
			JLabel18 = (JLabel) instantiationHook(target, JLabel18);
			JLabel                     JLabel16 = new JLabel();
			JLabel16 = (JLabel) instantiationHook(target, JLabel16);
			JLabel                     AJSetup24 = new JLabel();
			AJSetup24 = (JLabel) instantiationHook(target, AJSetup24);
			JLabel                     JLabel14 = new JLabel();
			JLabel14 = (JLabel) instantiationHook(target, JLabel14);
			JLabel                     AJSetup25 = new JLabel();
			AJSetup25 = (JLabel) instantiationHook(target, AJSetup25);
			JLabel                     JLabel11 = new JLabel();
			JLabel11 = (JLabel) instantiationHook(target, JLabel11);
			JLabel                     AJSetup5 = new JLabel();
			AJSetup5 = (JLabel) instantiationHook(target, AJSetup5);
			JLabel                     JLabel20 = new JLabel();
			JLabel20 = (JLabel) instantiationHook(target, JLabel20);
			// The layout must be set before the putProps casts below; here, unlike the options
			// panel, every child gets the same group of four numbers twice.
			target.setLayout(new ScalingLayout(258, 301, 259, 302));
			// Fields are assigned after the hooks ran, so they hold whatever the hook returned;
			// the five icon-only labels are not kept in fields.
			target.inspectLabel = AJSetup26;
			target.searchSourceLabel = JLabel22;
			target.setupSamples = JLabel18;
			target.buildIndex = JLabel16;
			target.jdkSetupLabel = JLabel14;
			target.imageLabel = JLabel20;
			target.add(AJSetup26);
			((ScalingLayout)target.getLayout()).putProps(AJSetup26, 68, 16, 188, 28, 68, 16, 188, 28);
			target.add(JLabel22);
			((ScalingLayout)target.getLayout()).putProps(JLabel22, 68, 72, 188, 28, 68, 72, 188, 28);
			target.add(AJSetup1);
			((ScalingLayout)target.getLayout()).putProps(AJSetup1, 36, 44, 24, 28, 36, 44, 24, 28);
			target.add(JLabel18);
			((ScalingLayout)target.getLayout()).putProps(JLabel18, 68, 100, 188, 28, 68, 100, 188, 28);
			target.add(JLabel16);
			((ScalingLayout)target.getLayout()).putProps(JLabel16, 68, 128, 188, 28, 68, 128, 188, 28);
			target.add(AJSetup24);
			((ScalingLayout)target.getLayout()).putProps(AJSetup24, 36, 16, 24, 28, 36, 16, 24, 28);
			target.add(JLabel14);
			((ScalingLayout)target.getLayout()).putProps(JLabel14, 68, 44, 188, 28, 68, 44, 188, 28);
			target.add(AJSetup25);
			((ScalingLayout)target.getLayout()).putProps(AJSetup25, 36, 72, 24, 28, 36, 72, 24, 28);
			target.add(JLabel11);
			((ScalingLayout)target.getLayout()).putProps(JLabel11, 36, 100, 24, 28, 36, 100, 24, 28);
			target.add(AJSetup5);
			((ScalingLayout)target.getLayout()).putProps(AJSetup5, 36, 128, 24, 28, 36, 128, 24, 28);
			target.add(JLabel20);
			((ScalingLayout)target.getLayout()).putProps(JLabel20, 0, 0, 64, 336, 0, 0, 64, 336);
			// 11 and 10 are SwingConstants.TRAILING and LEADING; the 0 used for the icon labels
			// below is CENTER, and the 1 on the tall image label is TOP.
			AJSetup26.setHorizontalTextPosition(11);
			AJSetup26.setText("Inspecting System");
			AJSetup26.setHorizontalAlignment(10);
			JLabel22.setText("Searching / unpacking Source");
			AJSetup1.setText("");
			AJSetup1.setHorizontalAlignment(0);
			// getImage returns null when the target has no matching getImageForBuilder or the call
			// fails, and that null goes straight into the ImageIcon constructor.
			AJSetup1.setIcon(new ImageIcon(getImage(target, "jdk and system libraries.gif")));
			JLabel18.setText("Setup Samples");
			JLabel16.setHorizontalTextPosition(11);
			JLabel16.setText("Building Parser Database");
			AJSetup24.setHorizontalTextPosition(11);
			AJSetup24.setText("");
			AJSetup24.setIcon(new ImageIcon(getImage(target, "browse in filetree.gif")));
			AJSetup24.setHorizontalAlignment(0);
			JLabel14.setText("JDK Setup");
			AJSetup25.setText("");
			AJSetup25.setHorizontalAlignment(0);
			AJSetup25.setIcon(new ImageIcon(getImage(target, "find in directory.gif")));
			JLabel11.setText("");
			JLabel11.setHorizontalAlignment(0);
			JLabel11.setIcon(new ImageIcon(getImage(target, "folder8a.gif")));
			AJSetup5.setHorizontalTextPosition(11);
			AJSetup5.setText("");
			AJSetup5.setIcon(new ImageIcon(getImage(target, "update source index.gif")));
			AJSetup5.setHorizontalAlignment(0);
			JLabel20.setText("");
			JLabel20.setVerticalAlignment(1);
			JLabel20.setIcon(new ImageIcon(getImage(target, "ajsetup.gif")));
			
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
		// With AJSetup as target, ".de.synevia.anyj.AJSetup" is cut to
		// ".de.synevia.anyj" and becomes "/de/synevia/anyj".
		String packageAsPath = "." + target.getClass().getName();
		packageAsPath = packageAsPath.substring(
			0,
			packageAsPath.lastIndexOf('.')).replace('.','/');;
		Image image = null;
		try {
			// getMethod sees only public methods and needs parameters of exactly String and
			// String; a missing method throws NoSuchMethodException, which the empty catch turns
			// into null.
			Method method = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
			if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))
				image = (Image) method.invoke(target, new Object [] {imageName, packageAsPath});
		} 
		catch (Exception e) {}
		return image;
	}

	// Lets the target replace a created component through its own
	// instantiationHook method; otherwise the component is returned unchanged

	public Object instantiationHook(Object target, Object builderObject) {
		Object beanObject = builderObject;
		try {
			// The hook must be public and take exactly one Object parameter, since getMethod
			// matches instantiateArgs exactly; it must also declare Object as its return type, or
			// the component is kept as it was.
			Method method = target.getClass().getMethod("instantiationHook", instantiateArgs);
			if (method != null && method.getReturnType() == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass))
				beanObject = (Object) method.invoke(target, new Object [] { builderObject });
		}
		catch (Exception e) {}
		// Any exception from the lookup or from the hook itself is swallowed, so the original
		// component is returned.
		return beanObject;
	}

	// This helper shortens getting Classes by name
	static Class classForName(String className) {
		// NoClassDefFoundError is an Error, so it passes through the catch (Exception) blocks in
		// getImage and instantiationHook.
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	// Arguments for the image getter

	static Class[] imageGetterArgs = {
		AJSetupGUI.stringClass == null ? AJSetupGUI.stringClass = classForName("java.lang.String") : AJSetupGUI.stringClass, 
		AJSetupGUI.stringClass == null ? AJSetupGUI.stringClass = classForName("java.lang.String") : AJSetupGUI.stringClass};

	// Arguments for the instantiation hook

	static Class[] instantiateArgs = {
		AJSetupGUI.objectClass == null ? AJSetupGUI.objectClass = classForName("java.lang.Object") : AJSetupGUI.objectClass};

	// Static fields for referencing Class data

	static Class stringClass;
	static Class imageClass;
	/**
	 * objectClass is already filled when instantiateArgs is initialized, so instantiationHook's
	 * return-type check reuses it; imageClass is set on the first getImage call.
	 */
	static Class objectClass;

}
