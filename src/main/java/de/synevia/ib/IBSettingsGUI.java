/*
 * Builds IBSettings: one inner panel, stored as the target's container, holding one check box
 * created through Beans.instantiate. Each child is placed through its parent's ScalingLayout, and
 * an exception during building is printed rather than rethrown. getImage calls the target's
 * getImageForBuilder(String, String) through reflection and returns null unless that method exists
 * and returns exactly Image.
 */
package de.synevia.ib;

import java.awt.Image;

public class IBSettingsGUI {
  public void createGui(IBSettings target) {
    try {


      javax.swing.JPanel groupBeanTarget1 = new javax.swing.JPanel();
      de.synevia.anyj.jwidgets.NCCheckBox nCCheckBox2 = (de.synevia.anyj.jwidgets.NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");


      // Layouts are set before any child is added, because putProps casts getLayout() to
      // ScalingLayout.
      target.setLayout(new de.synevia.runtime.ScalingLayout(337, 366, 374, 388));
      groupBeanTarget1.setLayout(new de.synevia.runtime.ScalingLayout(240, 196, 240, 196));
      // The field is assigned before the panel is added, so the target holds its container even if
      // a later step throws.
      target.container = groupBeanTarget1;


      target.add(groupBeanTarget1);
      ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(groupBeanTarget1, 8, 8, 240, 196, 8, 8, 240, 196);

      groupBeanTarget1.add(nCCheckBox2);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget1.getLayout()).putProps(nCCheckBox2, 28, 56, 96, 24, 28, 56, 96, 24);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public Image getImage (Object target, String imageName) {
    // Example: "de.synevia.ib.IBSettings" becomes ".de.synevia.ib" and then "/de/synevia/ib"; the
    // leading dot keeps lastIndexOf from returning -1 for a class in no package.
    String pack = "."+target.getClass().getName();
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    Image result = null;
    try {
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if(m==null || m.getReturnType() != (imageClass == null ?
        (imageClass = classForName("java.awt.Image")) : imageClass))
        return null;
      result = (Image)m.invoke(target, new Object[] {imageName, pack});
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Both entries are String. stringClass below has no initializer, so the value cached here is not
   * reset when static initialization reaches it.
   */
  static Class[] imageGetterArgs = new Class[] {IBSettingsGUI.stringClass == null ?
    (IBSettingsGUI.stringClass = classForName("java.lang.String")) : IBSettingsGUI.stringClass,
    IBSettingsGUI.stringClass == null ?
    (IBSettingsGUI.stringClass = classForName("java.lang.String")) : IBSettingsGUI.stringClass};
  static Class classForName(String param) {
    try {
      return Class.forName(param);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  static Class stringClass;
  static Class imageClass;
}
