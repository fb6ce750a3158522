/*
 * Builds a fixed widget tree on an AJSourceAssistant and hands the widgets to it through its
 * fields. createGui creates each widget and passes it through instantiationHook so the component
 * may swap it. It then gives the component and both tab panels a ScalingLayout, stores the widgets
 * in the component's fields, adds and places them, and finally sets labels, texts and initial
 * selections. instantiationHook and getImage reach the component only by reflection and quietly
 * fall back when it lacks the matching public method. The static Class fields serve as the
 * reflection signatures and expected return types.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTable;
import de.synevia.anyj.jwidgets.beans.NCTextField;

import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class AJSourceAssistantGUI implements java.io.Serializable {
  
  static Class stringClass;
  /**
   * Resolved on first use in getImage and compared there with the return type of the method found.
   */
  static Class imageClass;
  /**
   * Filled during class set-up, and the conditional assigns objectClass as a side effect; the
   * later declaration of objectClass has no initializer, so it does not reset that value. The
   * array is the parameter list (Object) that instantiationHook searches for.
   */
  static Class instantiateArgs[] = {AJSourceAssistantGUI.objectClass == null ? (AJSourceAssistantGUI.objectClass = classForName("java.lang.Object")) : AJSourceAssistantGUI.objectClass};
  /**
   * Parameter list (String, String) for the getImageForBuilder lookup; the first element resolves
   * stringClass and the second reuses it.
   */
  static Class imageGetterArgs[] = {AJSourceAssistantGUI.stringClass == null ? (AJSourceAssistantGUI.stringClass = classForName("java.lang.String")) : AJSourceAssistantGUI.stringClass,
                                    AJSourceAssistantGUI.stringClass == null ? (AJSourceAssistantGUI.stringClass = classForName("java.lang.String")) : AJSourceAssistantGUI.stringClass};
  static Class objectClass;

  public void createGui(AJSourceAssistant component){ 
    try{ 
      // Beans.instantiate loads the class through this class's loader, or may read a serialized
      // instance saved under that name. The hook's result replaces the local, so a substituted
      // widget is what gets stored and added.
      NCTable generatedNCTable1 = (NCTable)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTable");
      generatedNCTable1 = (NCTable)instantiationHook(component, generatedNCTable1);
      NCButton generatedNCButton2 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      generatedNCButton2 = (NCButton)instantiationHook(component, generatedNCButton2);
      // The label gets no component field; it is only added, placed and given its text.
      JLabel generatedJLabel3 = new JLabel();
      generatedJLabel3 = (JLabel)instantiationHook(component, generatedJLabel3);
      NCTextField generatedNCTextField4 = (NCTextField)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
      generatedNCTextField4 = (NCTextField)instantiationHook(component, generatedNCTextField4);
      NCCheckBox generatedNCCheckBox5 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox5 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox5);
      NCCheckBox generatedNCCheckBox6 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox6 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox6);
      NCCheckBox generatedNCCheckBox7 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox7 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox7);
      JTabbedPane generatedJTabbedPane8 = new JTabbedPane();
      generatedJTabbedPane8 = (JTabbedPane)instantiationHook(component, generatedJTabbedPane8);
      JPanel generatedJPanel9 = new JPanel();
      generatedJPanel9 = (JPanel)instantiationHook(component, generatedJPanel9);
      NCTextField generatedNCTextField10 = (NCTextField)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTextField");
      generatedNCTextField10 = (NCTextField)instantiationHook(component, generatedNCTextField10);
      NCCheckBox generatedNCCheckBox11 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox11 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox11);
      NCButton generatedNCButton12 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      generatedNCButton12 = (NCButton)instantiationHook(component, generatedNCButton12);
      JPanel generatedJPanel13 = new JPanel();
      generatedJPanel13 = (JPanel)instantiationHook(component, generatedJPanel13);
      NCCheckBox generatedNCCheckBox14 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox14 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox14);
      NCCheckBox generatedNCCheckBox15 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox15 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox15);
      NCCheckBox generatedNCCheckBox16 = (NCCheckBox)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      generatedNCCheckBox16 = (NCCheckBox)instantiationHook(component, generatedNCCheckBox16);
      NCButton generatedNCButton17 = (NCButton)java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      generatedNCButton17 = (NCButton)instantiationHook(component, generatedNCButton17);
      // The layouts must be set before the putProps calls, which cast getLayout() to
      // ScalingLayout. Each putProps carries two rectangles: the first four numbers fit inside 296
      // by 283 and the last four inside 833 by 736. For example, the table reaches 4+288=292 by
      // 174+106=280 in the first and 4+828=832 by 176+558=734 in the second.
      component.setLayout(new de.synevia.runtime.ScalingLayout(296, 283, 833, 736));
      // Both tab panels use the pair 283 by 72 and 821 by 72; the redirect field, for instance,
      // ends at 104+172=276 and at 104+684=788.
      generatedJPanel9.setLayout(new de.synevia.runtime.ScalingLayout(283, 72, 821, 72));
      generatedJPanel13.setLayout(new de.synevia.runtime.ScalingLayout(283, 72, 821, 72));
      // The widgets stored here are the ones the hook returned, possibly substitutes; the label
      // and the two tab panels get no field.
      component.tableView = generatedNCTable1;
      component.showBtn = generatedNCButton2;
      component.classTxt = generatedNCTextField4;
      component.fieldsChk = generatedNCCheckBox5;
      component.methodsChk = generatedNCCheckBox6;
      component.privateChk = generatedNCCheckBox7;
      component.cardPanel = generatedJTabbedPane8;
      component.txtFld = generatedNCTextField10;
      component.superChk = generatedNCCheckBox11;
      component.overrideBtn = generatedNCButton12;
      component.remFirstChk = generatedNCCheckBox14;
      component.gettersChk = generatedNCCheckBox15;
      component.settersChk = generatedNCCheckBox16;
      component.accessorBtn = generatedNCButton17;
      component.add(generatedNCTable1);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCTable1, 4.0d, 174.0d, 288.0d, 106.0d, 4.0d, 176.0d, 828.0d, 558.0d);
      component.add(generatedNCButton2);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCButton2, 128.0d, 18.0d, 72.0d, 28.0d, 190.0d, 18.0d, 72.0d, 28.0d);
      component.add(generatedJLabel3);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedJLabel3, 8.0d, 0.0d, 76.0d, 20.0d, 8.0d, 0.0d, 76.0d, 20.0d);
      component.add(generatedNCTextField4);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCTextField4, 8.0d, 20.0d, 116.0d, 24.0d, 8.0d, 20.0d, 176.0d, 24.0d);
      component.add(generatedNCCheckBox5);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCCheckBox5, 12.0d, 48.0d, 60.0d, 20.0d, 12.0d, 48.0d, 60.0d, 20.0d);
      component.add(generatedNCCheckBox6);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCCheckBox6, 72.0d, 48.0d, 76.0d, 20.0d, 72.0d, 48.0d, 76.0d, 20.0d);
      component.add(generatedNCCheckBox7);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedNCCheckBox7, 148.0d, 48.0d, 88.0d, 20.0d, 148.0d, 48.0d, 88.0d, 20.0d);
      component.add(generatedJTabbedPane8);
      ((de.synevia.runtime.ScalingLayout)component.getLayout()).putProps(generatedJTabbedPane8, 4.0d, 68.0d, 288.0d, 100.0d, 4.0d, 72.0d, 826.0d, 101.0d);
      generatedJTabbedPane8.addTab("Generate Methods", generatedJPanel9);
      // Children of each tab are placed with that panel's own ScalingLayout, not with the
      // component's.
      generatedJPanel9.add(generatedNCTextField10);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel9.getLayout()).putProps(generatedNCTextField10, 104.0d, 8.0d, 172.0d, 24.0d, 104.0d, 8.0d, 684.0d, 24.0d);
      generatedJPanel9.add(generatedNCCheckBox11);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel9.getLayout()).putProps(generatedNCCheckBox11, 16.0d, 8.0d, 84.0d, 20.0d, 16.0d, 8.0d, 84.0d, 20.0d);
      generatedJPanel9.add(generatedNCButton12);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel9.getLayout()).putProps(generatedNCButton12, 196.0d, 40.0d, 80.0d, 28.0d, 736.0d, 40.0d, 80.0d, 28.0d);
      generatedJTabbedPane8.addTab("Generate Accessors", generatedJPanel13);
      generatedJPanel13.add(generatedNCCheckBox14);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel13.getLayout()).putProps(generatedNCCheckBox14, 104.0d, 12.0d, 168.0d, 20.0d, 104.0d, 12.0d, 168.0d, 20.0d);
      generatedJPanel13.add(generatedNCCheckBox15);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel13.getLayout()).putProps(generatedNCCheckBox15, 20.0d, 36.0d, 88.0d, 20.0d, 20.0d, 36.0d, 88.0d, 20.0d);
      generatedJPanel13.add(generatedNCCheckBox16);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel13.getLayout()).putProps(generatedNCCheckBox16, 20.0d, 12.0d, 88.0d, 20.0d, 20.0d, 12.0d, 88.0d, 20.0d);
      generatedJPanel13.add(generatedNCButton17);
      ((de.synevia.runtime.ScalingLayout)generatedJPanel13.getLayout()).putProps(generatedNCButton17, 196.0d, 40.0d, 80.0d, 28.0d, 736.0d, 40.0d, 80.0d, 28.0d);
      // Texts and selections are applied only after every widget is placed; the class field starts
      // as "JComponent" and the three accessor-tab checkboxes start selected.
      generatedNCButton2.setLabel("Display");
      generatedJLabel3.setText("Class:");
      generatedNCTextField4.setToolTipText("enter classname (*without*) package");
      generatedNCTextField4.setText("JComponent");
      generatedNCCheckBox5.setToolTipText("show variables");
      generatedNCCheckBox5.setLabel("Fields");
      generatedNCCheckBox6.setToolTipText("show methods");
      generatedNCCheckBox6.setLabel("Methods");
      generatedNCCheckBox7.setToolTipText("show private methods/fields");
      generatedNCCheckBox7.setLabel("incl. private");
      generatedNCTextField10.setToolTipText("a variable to generate '[var].[method]'");
      generatedNCTextField10.setText("");
      generatedNCCheckBox11.setLabel("redirect to");
      generatedNCButton12.setLabel("Generate");
      generatedNCCheckBox14.setSelected(true);
      generatedNCCheckBox14.setToolTipText("Remove first Character of variable name");
      generatedNCCheckBox14.setLabel("Remove first Character");
      generatedNCCheckBox15.setSelected(true);
      generatedNCCheckBox15.setLabel("Getters");
      generatedNCCheckBox16.setSelected(true);
      generatedNCCheckBox16.setLabel("Setters");
      generatedNCButton17.setLabel("Generate");
    }
    catch(Exception ex){ 
      // Any exception, such as a ClassCastException when the hook returns another type, is printed
      // and swallowed. The rest of the build is then skipped, and createGui still returns
      // normally.
      ex.printStackTrace();
    }
  }
  
  /** 
   * this is the image lookup mechanism
   */
  public Image getImage(Object component, String fileName){
    // Turns the component's package into a slash path: ".de.synevia.anyj.AJSourceIndexer" is cut
    // at its last dot to ".de.synevia.anyj" and becomes "/de/synevia/anyj". A class in the default
    // package yields an empty string.
    String path = "." + component.getClass().getName();
    path = path.substring(0,path.lastIndexOf('.')).replace('.','/');
    Image i = null;
    try{
    // getMethod finds only a public getImageForBuilder(String, String), inherited ones included. A
    // missing method, a different return type or an exception from the call each leave i null.
    java.lang.reflect.Method method = component.getClass().getMethod("getImageForBuilder", imageGetterArgs);
    if ((method != null) && (method.getReturnType() ==  (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass))){
      i = (Image)method.invoke(component, new Object[]{fileName,path});
    }
  }catch(Exception e){}
  return i;
  }

  /** 
   * this hook is called with each created
   * Object, which can be in turn substituted
   */
  public Object instantiationHook(Object component, Object containee){ 

    // The containee is the default result. It comes back unchanged when the component has no
    // public instantiationHook(Object) returning exactly Object, or when the lookup or the call
    // throws.
    Object returnMe = containee;
    try{
    java.lang.reflect.Method method = component.getClass().getMethod("instantiationHook", instantiateArgs);
    if ((method != null) && (method.getReturnType() == (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass))){
      // Whatever the component's hook returns, null included, becomes the result.
      returnMe = method.invoke(component, new Object[]{containee});
    }
  }catch(Exception e){}
  return returnMe;
  }

  /**
   * resolves a class by name
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e) {
      /** a missing class is rethrown as NoClassDefFoundError */
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
 
}
