/*
 * Builds the widget tree of a DBSirMarks panel and wires it to that panel. createGui creates every
 * component, passes each one through the target's optional instantiationHook, stores eleven of
 * them in target fields, and adds all seventeen under a ScalingLayout with two sets of bounds
 * each. It then sets texts and forwards three buttons' action events to handler methods on the
 * target. getImage and instantiationHook use reflection to call optional public methods on the
 * target and fall back to null or the unchanged component. The static Class fields start null and
 * are filled on first lookup by classForName.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.propertystore.beans.PropertyFileSel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DBSirMarksGUI  implements Serializable {
  /**
   * Cached Class objects; each stays null until a ternary first fills it through classForName, and
   * later reads reuse it.
   */
  static Class stringClass;
  static Class imageClass;
  static Class objectClass;
  /**
   * Parameter types for getImageForBuilder(String, String); the first element fills stringClass,
   * so the second element reuses the cached value.
   */
  static Class[] imageGetterArgs = {stringClass == null ? stringClass = classForName("java.lang.String") : stringClass, stringClass == null ? stringClass = classForName("java.lang.String") : stringClass};
  /**
   * Parameter types for instantiationHook(Object); this also fills objectClass before
   * instantiationHook compares return types against it.
   */
  static Class[] instantiateArgs = {objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass};

  /**
   * All components are created and hooked before any is added. The layout must be set before the
   * first putProps call, because each call casts target.getLayout() to ScalingLayout. Any
   * exception stops the rest of the build and is only printed.
   */
  public void createGui(DBSirMarks target) {
    try {
      // Beans.instantiate loads the class by name through this class's loader. The hook may then
      // return a replacement object, which must still be an NCButton or the cast throws.
      NCButton snapshotBtn = (NCButton)Beans.instantiate (getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      snapshotBtn = (NCButton)instantiationHook (target, snapshotBtn);
      JCheckBox joinChk = new JCheckBox();
      joinChk = (JCheckBox)instantiationHook (target, joinChk);
      JCheckBox collapseChk = new JCheckBox();
      collapseChk = (JCheckBox)instantiationHook (target, collapseChk);
      JLabel diffPathLbl = new JLabel();
      diffPathLbl = (JLabel)instantiationHook (target, diffPathLbl);
      PropertyFileSel diffPathTxt = (PropertyFileSel)Beans.instantiate (getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
      diffPathTxt = (PropertyFileSel)instantiationHook (target, diffPathTxt);
      PropertyFileSel pathTxt = (PropertyFileSel)Beans.instantiate (getClass().getClassLoader(), "de.synevia.propertystore.beans.PropertyFileSel");
      pathTxt = (PropertyFileSel)instantiationHook (target, pathTxt);
      JLabel pathLbl = new JLabel();
      pathLbl = (JLabel)instantiationHook (target, pathLbl);
      NCButton applyBtn = (NCButton)Beans.instantiate (getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      applyBtn = (NCButton)instantiationHook (target, applyBtn);
      NCButton cancelBtn = (NCButton)Beans.instantiate (getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      cancelBtn = (NCButton)instantiationHook (target, cancelBtn);
      JTextField pastAdd = new JTextField();
      pastAdd = (JTextField)instantiationHook (target, pastAdd);
      JLabel pastAddLbl = new JLabel();
      pastAddLbl = (JLabel)instantiationHook (target, pastAddLbl);
      JTextField preAdd = new JTextField();
      preAdd = (JTextField)instantiationHook (target, preAdd);
      JLabel preAddLbl = new JLabel();
      preAddLbl = (JLabel)instantiationHook (target, preAddLbl);
      JTextField pastRem = new JTextField();
      pastRem = (JTextField)instantiationHook (target, pastRem);
      JLabel pastRemLbl = new JLabel();
      pastRemLbl = (JLabel)instantiationHook (target, pastRemLbl);
      JLabel preRemLbl = new JLabel();
      preRemLbl = (JLabel)instantiationHook (target, preRemLbl);
      JTextField preRem = new JTextField();
      preRem = (JTextField)instantiationHook (target, preRem);

      // The first and third arguments differ by 424 (659 - 235), and the putProps calls below
      // repeat that offset. Right-side buttons shift x by 424 (snapshotBtn 148 to 572). Stretching
      // fields grow their width by 424 (pathTxt 224 to 648). Labels and check boxes keep both sets
      // equal.
      target.setLayout(new ScalingLayout(235, 393, 659, 662));
      // Only these eleven are kept on the target; the six labels are added to the panel but not
      // stored.
      target.snapshotBtn = snapshotBtn;
      target.joinChk = joinChk;
      target.collapseChk = collapseChk;
      target.diffPathTxt = diffPathTxt;
      target.pathTxt = pathTxt;
      target.applyBtn = applyBtn;
      target.cancelBtn = cancelBtn;
      target.pastAdd = pastAdd;
      target.preAdd = preAdd;
      target.pastRem = pastRem;
      target.preRem = preRem;
      // Each add is paired with a putProps call for the same component, which gives it both bound
      // sets.
      target.add(snapshotBtn);
      ((ScalingLayout)target.getLayout()).putProps(snapshotBtn, 148, 272, 80, 24, 572, 272, 80, 24);
      target.add(joinChk);
      ((ScalingLayout)target.getLayout()).putProps(joinChk, 12, 324, 192, 20, 12, 324, 192, 20);
      target.add(collapseChk);
      ((ScalingLayout)target.getLayout()).putProps(collapseChk, 12, 304, 188, 20, 12, 304, 188, 20);
      target.add(diffPathLbl);
      ((ScalingLayout)target.getLayout()).putProps(diffPathLbl, 4, 256, 196, 16, 4, 256, 196, 16);
      target.add(diffPathTxt);
      ((ScalingLayout)target.getLayout()).putProps(diffPathTxt, 4, 272, 140, 28, 4, 272, 564, 28);
      target.add(pathTxt);
      ((ScalingLayout)target.getLayout()).putProps(pathTxt, 4, 224, 224, 28, 4, 224, 648, 28);
      target.add(pathLbl);
      ((ScalingLayout)target.getLayout()).putProps(pathLbl, 4, 208, 196, 16, 4, 208, 196, 16);
      target.add(applyBtn);
      ((ScalingLayout)target.getLayout()).putProps(applyBtn, 52, 360, 100, 28, 476, 360, 100, 28);
      target.add(cancelBtn);
      ((ScalingLayout)target.getLayout()).putProps(cancelBtn, 156, 360, 72, 28, 580, 360, 72, 28);
      target.add(pastAdd);
      ((ScalingLayout)target.getLayout()).putProps(pastAdd, 4, 168, 224, 24, 4, 168, 648, 24);
      target.add(pastAddLbl);
      ((ScalingLayout)target.getLayout()).putProps(pastAddLbl, 4, 148, 196, 16, 4, 148, 196, 16);
      target.add(preAdd);
      ((ScalingLayout)target.getLayout()).putProps(preAdd, 4, 120, 224, 24, 4, 120, 648, 24);
      target.add(preAddLbl);
      ((ScalingLayout)target.getLayout()).putProps(preAddLbl, 4, 100, 196, 16, 4, 100, 196, 16);
      target.add(pastRem);
      ((ScalingLayout)target.getLayout()).putProps(pastRem, 4, 72, 224, 24, 4, 72, 648, 24);
      target.add(pastRemLbl);
      ((ScalingLayout)target.getLayout()).putProps(pastRemLbl, 4, 52, 196, 16, 4, 52, 196, 16);
      target.add(preRemLbl);
      ((ScalingLayout)target.getLayout()).putProps(preRemLbl, 4, 4, 196, 16, 4, 4, 196, 16);
      target.add(preRem);
      ((ScalingLayout)target.getLayout()).putProps(preRem, 4, 24, 224, 24, 4, 24, 648, 24);
      snapshotBtn.setActionCommand("Cancel");
      snapshotBtn.setLabel("SnapShot ..");
      joinChk.setLabel("Join Remove followed by Add");
      collapseChk.setLabel("Collapse Removes");
      diffPathLbl.setText("Compare with Dir/File:");
      pathLbl.setText("Dir/File to modify");
      applyBtn.setActionCommand("Cancel");
      applyBtn.setLabel("Merge File(s)");
      cancelBtn.setActionCommand("Cancel");
      cancelBtn.setLabel("Close");
      pastAddLbl.setText("Tag after Add");
      preAddLbl.setText("Tag before Add");
      pastRemLbl.setText("Tag after remove");
      preRemLbl.setText("Tag before remove");
      // The listener reads the field assigned above and forwards the event. target is never
      // reassigned, so the anonymous class can capture it.
      target.snapshotBtn.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed(final java.awt.event.ActionEvent evt) {
target.snapshotBtn_actionPerformed(evt);      }
      });
      target.applyBtn.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed(final java.awt.event.ActionEvent evt) {
target.applyBtn_actionPerformed(evt);      }
      });
      target.cancelBtn.addActionListener( new java.awt.event.ActionListener() {
        public void actionPerformed(final java.awt.event.ActionEvent evt) {
target.cancelBtn_actionPerformed(evt);      }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Derives a path-style package name from the target's class. For
   * de.synevia.anyj.TemplateOptions, ".de.synevia.anyj.TemplateOptions" is cut at the last dot and
   * becomes "/de/synevia/anyj". The prepended dot keeps lastIndexOf at 0 or more, so a class with
   * no package gives "".
   */
  public Image getImage(Object target, String name) {
    String pack = "." + target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image result = null;
    try {
      // getMethod finds only public methods. If the method is absent, or invoke throws, the catch
      // leaves result null.
      Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // The return type must be exactly Image; a method declared to return a subclass is not
      // called.
      if ( m != null && m.getReturnType() == (imageClass == null ? imageClass = classForName("java.awt.Image") : imageClass)) {
        result = (Image)m.invoke(target, new Object[] {name, pack});
      }
    } catch (Exception ex) {// ignored, e.g. NoSuchMethodException if the target has no such method
    }
    return result;
  }

  /**
   * Returns the component unchanged unless the target has a public instantiationHook(Object)
   * declared to return exactly Object. In that case it returns whatever that method returns, which
   * may be a different object or null.
   */
  public Object instantiationHook(Object target, Object component) {
    Object result = component;
    try {
      Method m = target.getClass().getMethod("instantiationHook", instantiateArgs);
      if ( m != null && m.getReturnType() == (objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass)) {
        result = m.invoke(target, new Object[] {component});
      }
    } catch (Exception ex) {// ignored, e.g. NoSuchMethodException if the target has no such method
    }
    return result;
  }

  /**
   * Converts the checked ClassNotFoundException into an Error, so the lookup can run inside the
   * static field initializers above.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
