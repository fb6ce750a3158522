/*
 * Sets up the AJFindResult panel. createGui installs a ScalingLayout and adds no components, and
 * getImage fetches images through the target's getImageForBuilder by reflection, with its own
 * lazily cached Class objects.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.lang.reflect.Method;

public class AJFindResultGUI {
  /**
   * Static, so no instance is needed; any exception is printed and leaves the layout unset.
   */
  public static void createGui(AJFindResult aJFindResult) {
    try {
      aJFindResult.setLayout(new ScalingLayout(373, 387, 374, 388));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // Asks the target for the image through its getImageForBuilder(String, String) method, if it has one.
  public static Image getImage(Object theClass, String filename) {
    // The leading "." keeps lastIndexOf at or above 0. "de.synevia.anyj.AJFindResult" yields
    // "/de/synevia/anyj"; a default-package class yields "".
    String packageName = "." + theClass.getClass().getName();
    packageName = packageName.substring(0, packageName.lastIndexOf('.')).replace('.', '/');
    Image image = null;
    try {
      Method method = theClass.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass))
        image = (Image)method.invoke(theClass, new Object[] { filename, packageName});
    } catch (Exception ex) {
      // A missing or failing getImageForBuilder is printed here before null is returned.
      ex.printStackTrace();
    }
    return image;
  }

  static Class stringClass;
  static Class imageClass;
  /**
   * stringClass is still null when this runs, so the first element loads String and the second
   * reuses it.
   */
  static Class[] imageGetterArgs = { (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)};
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
