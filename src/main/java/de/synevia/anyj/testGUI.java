/*
 * Builds the test panel's contents and gives the target object reflective hooks. createGui lets
 * the target swap in its own component through instantiationHook, installs a ScalingLayout, places
 * a JFileChooser, then sets it to pick several directories with no control buttons. getImage and
 * instantiationHook look up a public method of the same name on the given object. They call it
 * only when its return type matches, and otherwise yield null or the suggested object.
 */
package de.synevia.anyj;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;

public class testGUI implements Serializable {
    /**
     * Static fields initialize in textual order: these arrays fill stringClass and objectClass
     * through the lazy assignments, and the later declarations without initializers leave those
     * values in place.
     */
    static Class[] imageGetterArgs = new Class[] {
        (testGUI.stringClass != null ? testGUI.stringClass : (testGUI.stringClass = classForName("java.lang.String"))),
        (testGUI.stringClass != null ? testGUI.stringClass : (testGUI.stringClass = classForName("java.lang.String")))
    };
    static Class[] instantiateArgs = new Class[] {
        (testGUI.objectClass != null ? testGUI.objectClass : (testGUI.objectClass = classForName("java.lang.Object")))
    };

    static Class stringClass;
    static Class imageClass;
    static Class objectClass;

    public void createGui(test target) {
        de.synevia.runtime.ScalingLayout layout;
        try {
            // If the hook returns something other than a JFileChooser, the cast throws
            // ClassCastException, which the catch below reports.
            javax.swing.JFileChooser tempCa1 = (javax.swing.JFileChooser)instantiationHook(target, new javax.swing.JFileChooser());

            layout = new de.synevia.runtime.ScalingLayout(688, 680, 871, 816);
            target.setLayout(layout);
            target.add(tempCa1);
            layout.putProps(tempCa1, 60.000000, 48.000000, 336.000000, 452.000000, 60.000000, 48.000000, 336.000000, 452.000000);

            tempCa1.setControlButtonsAreShown(false);
            tempCa1.setDialogType(JFileChooser.CUSTOM_DIALOG);
            tempCa1.setAutoscrolls(true);
            tempCa1.setMultiSelectionEnabled(true);
            tempCa1.setOpaque(true);
            tempCa1.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Image getImage(Object obj, String name) {
        // For class de.synevia.anyj.test this gives ".de.synevia.anyj.test", then
        // ".de.synevia.anyj", then "/de/synevia/anyj"; a class in the default package yields "".
        String pkg = ("." + obj.getClass().getName());
        pkg = pkg.substring(0, pkg.lastIndexOf('.')).replace('.', '/');
        Method m;
        Image result = null;
        try {
            // getMethod sees only public methods, inherited ones included; a missing method throws
            // NoSuchMethodException, which is swallowed, so the result stays null.
            m = obj.getClass().getMethod("getImageForBuilder", imageGetterArgs);
            if (m != null && m.getReturnType() == (imageClass != null ? imageClass : (imageClass = classForName("java.awt.Image")))) {
                result = (Image)m.invoke(obj, new Object[]{name, pkg});
            }
        } catch (Exception e) {}
        return result;
    }

    public Object instantiationHook(Object obj, Object sug) {
        Method m;
        Object result = sug;
        try {
            // Without a public instantiationHook(Object) on obj, the suggested object is returned
            // unchanged.
            m = obj.getClass().getMethod("instantiationHook", instantiateArgs);
            if (m != null && m.getReturnType() == (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")))) {
                result = (Object)m.invoke(obj, new Object[]{sug});
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Turns ClassNotFoundException into an Error, so it passes through the callers' catch
     * (Exception) blocks.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
