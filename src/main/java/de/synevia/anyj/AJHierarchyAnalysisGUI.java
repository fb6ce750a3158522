/*
 * Builds the hierarchy analyzer's widgets (a Close button, a class label, three check boxes and a
 * table) and stores each one in the matching field of the AJHierarchyAnalysis passed in. It places
 * them with a ScalingLayout that holds one rectangle per widget for the 281x168 size and one for
 * the 1122x1011 size. It then sets labels and initial check states, and only afterwards wires the
 * button and check boxes to the target's callbacks. getImage calls the target's
 * getImageForBuilder(String, String) by reflection, passing the target's package as a slash path.
 */
package de.synevia.anyj;

public class AJHierarchyAnalysisGUI implements java.io.Serializable {
  public void createGui(de.synevia.anyj.AJHierarchyAnalysis target) {
    try {
      // If any instantiation or later step throws, the trace is printed and the remaining fields,
      // layout entries and listeners stay unset, leaving the target with null widget fields.
      de.synevia.anyj.jwidgets.NCButton cancelBtn = (de.synevia.anyj.jwidgets.NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      javax.swing.JLabel classLabel = new javax.swing.JLabel();
      de.synevia.anyj.jwidgets.NCCheckBox privateChk = (de.synevia.anyj.jwidgets.NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      de.synevia.anyj.jwidgets.NCCheckBox methodsChk = (de.synevia.anyj.jwidgets.NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      de.synevia.anyj.jwidgets.NCCheckBox fieldsChk = (de.synevia.anyj.jwidgets.NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      de.synevia.anyj.jwidgets.beans.NCTable tableView = (de.synevia.anyj.jwidgets.beans.NCTable) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTable");
      target.setLayout(new de.synevia.runtime.ScalingLayout(281,168,1122,1011));
      target.cancelBtn = cancelBtn;
      target.classLabel = classLabel;
      target.privateChk = privateChk;
      target.methodsChk = methodsChk;
      target.fieldsChk = fieldsChk;
      target.tableView = tableView;
      target.add(cancelBtn);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(cancelBtn, 200.000000, 136.000000, 76.000000, 28.000000, 1040.000000, 980.000000, 76.000000, 28.000000);
      target.add(classLabel);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(classLabel, 8.000000, 4.000000, 264.000000, 20.000000, 8.000000, 4.000000, 1088.000000, 20.000000);
      target.add(privateChk);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(privateChk, 152.000000, 28.000000, 88.000000, 20.000000, 152.000000, 28.000000, 88.000000, 20.000000);
      target.add(methodsChk);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(methodsChk, 76.000000, 28.000000, 76.000000, 20.000000, 76.000000, 28.000000, 76.000000, 20.000000);
      target.add(fieldsChk);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(fieldsChk, 8.000000, 28.000000, 60.000000, 20.000000, 8.000000, 28.000000, 60.000000, 20.000000);
      target.add(tableView);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(tableView, 4.000000, 52.000000, 272.000000, 80.000000, 4.000000, 52.000000, 1112.000000, 924.000000);
      cancelBtn.setLabel("Close");
      classLabel.setText("Class:");
      privateChk.setToolTipText("show private methods/fields");
      privateChk.setLabel("incl. private");
      // Initial states are set before any listener is attached, so they do not call filterChanged,
      // which would run fillTable before init has set ieMain.
      privateChk.setPressed(true);
      methodsChk.setToolTipText("show methods");
      methodsChk.setLabel("Methods");
      methodsChk.setPressed(true);
      fieldsChk.setToolTipText("show variables");
      fieldsChk.setLabel("Fields");
      // Each listener forwards to the target's public callback, and the three check box callbacks
      // all rebuild the table.
      target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.cancelBtn_actionPerformed(evt);
        }
      });
      target.privateChk.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
          target.privateChk_stateChanged(evt);
        }
      });
      target.methodsChk.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
          target.methodsChk_stateChanged(evt);
        }
      });
      target.fieldsChk.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
          target.fieldsChk_stateChanged(evt);
        }
      });
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Finds only a public getImageForBuilder(String, String) and uses it only when its return type
   * is exactly Image; a missing method or any exception from the lookup or the call yields null.
   */
  public java.awt.Image getImage(Object target, String name) {
    // The leading dot keeps lastIndexOf at 0 or more: for de.synevia.anyj.AJHierarchyAnalysis the
    // path becomes "/de/synevia/anyj", and for a class in the default package it becomes the empty
    // string.
    String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    java.awt.Image result = null;
    try {
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // imageClass is loaded on first use and reused after that.
      if ((m != null) && (m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)))
        result = (java.awt.Image) m.invoke(target, new Object[] { name, pack });
    }
    catch (Exception ex) {
    }
    return result;
  }

  /***** PLAFCODE *****/
  static Class[] imageGetterArgs = { AJHierarchyAnalysisGUI.stringClass == null ? (AJHierarchyAnalysisGUI.stringClass = loadClass("java.lang.String")) : AJHierarchyAnalysisGUI.stringClass, AJHierarchyAnalysisGUI.stringClass == null ? (AJHierarchyAnalysisGUI.stringClass = loadClass("java.lang.String")) : AJHierarchyAnalysisGUI.stringClass};
  static Class stringClass;
  static Class imageClass;

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, an Error, so it can be called from
   * field initializers without a try block; getImage's catch of Exception does not catch it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /***** END PLAFCODE *****/
}
