/*
 * Builds IBResizeWiz's widgets: a tabbed pane with two pages, each holding a large step number, a
 * read-only wrapping text and buttons. It stores the pane and the five buttons in the wizard's
 * fields and forwards tab changes to its tabbedPane_stateChanged. Each component is placed through
 * its container's ScalingLayout with putProps. An exception anywhere in building is printed, and
 * createGui then returns normally. getImage fetches an image by calling the target's
 * getImageForBuilder through reflection.
 */
package de.synevia.ib;

import java.awt.Image;

public class IBResizeWizGUI {
  public void createGui(IBResizeWiz target) {
    try {


      javax.swing.JTabbedPane jTabbedPane1 = new javax.swing.JTabbedPane();
      javax.swing.JPanel groupBeanTarget2 = new javax.swing.JPanel();
      javax.swing.JTextArea jTextArea3 = new javax.swing.JTextArea();
      javax.swing.JLabel jLabel4 = new javax.swing.JLabel();
      // Beans.instantiate can throw IOException or ClassNotFoundException, and either ends in the
      // catch block below.
      de.synevia.anyj.jwidgets.NCButton nCButton5 = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      de.synevia.anyj.jwidgets.NCButton nCButton6 = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      javax.swing.JPanel groupBeanTarget7 = new javax.swing.JPanel();
      javax.swing.JLabel jLabel8 = new javax.swing.JLabel();
      javax.swing.JTextArea jTextArea9 = new javax.swing.JTextArea();
      de.synevia.anyj.jwidgets.NCButton nCButton10 = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      de.synevia.anyj.jwidgets.NCButton nCButton11 = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      de.synevia.anyj.jwidgets.NCButton nCButton12 = (de.synevia.anyj.jwidgets.NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");


      // Each container gets its ScalingLayout before any child is added, because the putProps
      // calls cast getLayout() to ScalingLayout, and any other layout would throw
      // ClassCastException.
      target.setLayout(new de.synevia.runtime.ScalingLayout(340, 196, 613, 456));
      groupBeanTarget2.setLayout(new de.synevia.runtime.ScalingLayout(328, 163, 599, 422));
      groupBeanTarget7.setLayout(new de.synevia.runtime.ScalingLayout(328, 163, 599, 422));
      // The fields are set before the change listener is added, since that listener reads
      // target.tabbedPane.
      target.tabbedPane = jTabbedPane1;
      target.contBtn = nCButton5;
      target.cancelBtn = nCButton6;
      target.recallBtn = nCButton10;
      target.backBtn = nCButton11;
      target.doneBtn = nCButton12;


      target.add(jTabbedPane1);
      ((de.synevia.runtime.ScalingLayout)target.getLayout()).putProps(jTabbedPane1, 4, 4, 333, 189, 4, 4, 604, 448);

      // The order of the addTab calls fixes the indices: "Minimum Size" is 0 and "Large Size" is
      // 1, which is what showTab and tabbedPane_stateChanged rely on.
      jTabbedPane1.addTab("Minimum Size", groupBeanTarget2);
      groupBeanTarget2.add(jTextArea3);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget2.getLayout()).putProps(jTextArea3, 52, 12, 260, 104, 52, 12, 528, 340);
      groupBeanTarget2.add(jLabel4);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget2.getLayout()).putProps(jLabel4, 16, 8, 44, 56, 16, 8, 44, 56);
      // Next here and Back on the second page get identical putProps values, as do Cancel and
      // Finish, so the buttons sit in the same spot on both pages.
      groupBeanTarget2.add(nCButton5);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget2.getLayout()).putProps(nCButton5, 148, 128, 84, 28, 416, 384, 84, 28);
      groupBeanTarget2.add(nCButton6);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget2.getLayout()).putProps(nCButton6, 236, 128, 84, 28, 504, 384, 84, 28);
      jTabbedPane1.addTab("Large Size", groupBeanTarget7);
      groupBeanTarget7.add(jLabel8);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget7.getLayout()).putProps(jLabel8, 12, 8, 44, 56, 12, 8, 44, 56);
      groupBeanTarget7.add(jTextArea9);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget7.getLayout()).putProps(jTextArea9, 52, 12, 264, 104, 52, 12, 520, 348);
      // The recall button appears only on the second page.
      groupBeanTarget7.add(nCButton10);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget7.getLayout()).putProps(nCButton10, 8, 128, 112, 28, 8, 384, 112, 28);
      groupBeanTarget7.add(nCButton11);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget7.getLayout()).putProps(nCButton11, 148, 128, 84, 28, 416, 384, 84, 28);
      groupBeanTarget7.add(nCButton12);
      ((de.synevia.runtime.ScalingLayout)groupBeanTarget7.getLayout()).putProps(nCButton12, 236, 128, 84, 28, 504, 384, 84, 28);
       
      // Both text areas are read-only, wrap at word boundaries and are not opaque, so the page
      // background shows through.
      jTextArea3.setFont(java.awt.Font.decode("SansSerif-plain-12"));
      jTextArea3.setWrapStyleWord(true);
      jTextArea3.setEditable(false);
      jTextArea3.setLineWrap(true);
      jTextArea3.setText("Set the Minimum Size of your Form. Usually this is the Form size you are editing without beeing in resize mode. (Please read the AnyJ Guide for more Information on AnyJ's Resize Wizard)");
      jTextArea3.setOpaque(false);
      jLabel4.setFont(java.awt.Font.decode("SansSerif-bold-60"));
      jLabel4.setText("1");
      nCButton5.setLabel("Next");
      nCButton5.setToolTipText("Move to Large Size");
      nCButton6.setLabel("Cancel");
      nCButton6.setToolTipText("Stop Layout Editing Mode");
      jLabel8.setFont(java.awt.Font.decode("SansSerif-bold-60"));
      jLabel8.setText("2");
      jTextArea9.setFont(java.awt.Font.decode("SansSerif-plain-12"));
      jTextArea9.setWrapStyleWord(true);
      jTextArea9.setEditable(false);
      jTextArea9.setLineWrap(true);
      jTextArea9.setText("Set the Maximum size for your Form. After that place your Components as they should appear when the Form is resized to larger. (Note that the Layout Definition of a Component is lost if you move it during edit later on. It is recommended to do Layout at Deployment time)");
      jTextArea9.setOpaque(false);
      nCButton10.setLabel("Recall Previous");
      nCButton10.setToolTipText("Recall the Maximum Size set in a previous session");
      nCButton11.setLabel("Back");
      nCButton11.setToolTipText("Back to Minimum Size");
      nCButton12.setLabel("Finish");
      nCButton12.setToolTipText("Finish Layout Editing Mode");
      // Added after both tabs exist, so the selection of the first tab on insertion is not
      // forwarded; only later page changes reach the wizard.
      target.tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() { 
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
          target.tabbedPane_stateChanged(evt);
        }
      });
    }
    catch(Exception ex) {
      // If building stops part way, the target keeps only the fields assigned before the failure.
      ex.printStackTrace();
    }
  }

  /**
   * A missing getImageForBuilder makes getMethod throw NoSuchMethodException, which lands in the
   * catch, so the result is null. A method whose return type is not exactly Image also yields
   * null.
   */
  public Image getImage (Object target, String imageName) {
    // Example: de.synevia.ib.IBResizeWiz becomes ".de.synevia.ib.IBResizeWiz", then
    // ".de.synevia.ib", then "/de/synevia/ib". The leading dot keeps a class without a
    // package from giving lastIndexOf -1.
    String pack = "."+target.getClass().getName();
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    Image result = null;
    try {
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if(m==null || m.getReturnType() != (imageClass == null ?
        (imageClass = classForName("java.awt.Image")) : imageClass))
        return null;
      // The slash path goes in as packageAsPath; IBResizeWiz's implementation ignores it.
      result = (Image)m.invoke(target, new Object[] {imageName, pack});
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Both parameter types are String: the first element fills the stringClass cache and the second
   * reads it. stringClass is declared below without an initializer, so the value set here survives
   * static initialization, which runs in textual order.
   */
  static Class[] imageGetterArgs = new Class[] {IBResizeWizGUI.stringClass == null ?
    (IBResizeWizGUI.stringClass = classForName("java.lang.String")) : IBResizeWizGUI.stringClass,
    IBResizeWizGUI.stringClass == null ?
    (IBResizeWizGUI.stringClass = classForName("java.lang.String")) : IBResizeWizGUI.stringClass};
  static Class classForName(String param) {
    try {
      return Class.forName(param);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  static Class stringClass;
  /**
   * Filled on the first getImage call.
   */
  static Class imageClass;
}
