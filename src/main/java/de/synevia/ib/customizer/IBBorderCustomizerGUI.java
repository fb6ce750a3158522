/*
 * Builds the border customizer's widgets and hands them to the target: a titled sample panel, an
 * Apply button and two choice boxes are created, stored in the target's fields, placed through
 * ScalingLayout, and border-list item events are routed to the target's preview handler. getImage
 * is a separate helper that finds a public getImageForBuilder(String, String) method on any object
 * by reflection and calls it with the object's package path. Any exception while building is
 * printed and swallowed, so the target can be left with some fields still null.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * AnyJ GUI for IBBorderCustomizer class
 * @depend - - - de.synevia.anyj.jwidgets.JChoice
 * @depend - - - de.synevia.anyj.jwidgets.NCButton
 */

public class IBBorderCustomizerGUI {
  
  public void createGui( final IBBorderCustomizer target)  {
    try  {
      final JPanel customPanel = new JPanel();
      // The justification is LEFT and the position 2 is TitledBorder.TOP; the placeholder title
      // "none" is cleared further down.
      final TitledBorder customPanelBorder = new TitledBorder( null, "none", TitledBorder.LEFT, 2, Font.decode("helvetica-bold-12"));
      customPanel.setBorder( customPanelBorder);
      // Beans.instantiate loads each widget by class name through this class's loader, and a
      // failure lands in the catch below.
      final NCButton jwBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      final JLabel borderLabel = new JLabel();
      final JChoice borderChoice = (JChoice) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.JChoice");
      final JLabel propertyLabel = new JLabel();
      final JChoice propChoice = (JChoice) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.JChoice");
      target.setLayout( new ScalingLayout(248, 188, 534, 455));
      // Each putProps call passes two groups of four numbers, one for each size given to a layout.
      // For customPanel the groups are 8, 68, 232, 77 and 8, 68, 516, 77, so between the two sizes
      // only its third value changes.
      customPanel.setLayout( new ScalingLayout(232, 77, 516, 77));
      // init() and the action methods of IBBorderCustomizer rely on these assignments.
      target.customPanel = customPanel;
      target.jwBtn = jwBtn;
      target.borderChoice = borderChoice;
      target.propChoice = propChoice;
      target.add(customPanel);
      ((ScalingLayout)target.getLayout()).putProps(customPanel, 8.0, 68.0, 232.0, 77.0, 8.0, 68.0, 516.0, 77.0);
      target.add(jwBtn);
      ((ScalingLayout)target.getLayout()).putProps(jwBtn, 144.0, 152.0, 96.0, 28.0, 428.0, 152.0, 96.0, 28.0);
      target.add(borderLabel);
      ((ScalingLayout)target.getLayout()).putProps(borderLabel, 8.0, 40.0, 84.0, 16.0, 8.0, 40.0, 84.0, 16.0);
      target.add(borderChoice);
      ((ScalingLayout)target.getLayout()).putProps(borderChoice, 100.0, 36.0, 140.0, 24.0, 100.0, 36.0, 240.0, 24.0);
      target.add(propertyLabel);
      ((ScalingLayout)target.getLayout()).putProps(propertyLabel, 8.0, 12.0, 84.0, 16.0, 8.0, 12.0, 84.0, 16.0);
      target.add(propChoice);
      ((ScalingLayout)target.getLayout()).putProps(propChoice, 100.0, 8.0, 140.0, 24.0, 100.0, 8.0, 240.0, 24.0);
      // Replaces the placeholder title with an empty one.
      customPanelBorder.setTitle("");
      jwBtn.setLabel("Apply Border");
      borderLabel.setText("Border");
      propertyLabel.setText("Property");
      // Each item event is forwarded unfiltered to the preview handler.
      target.borderChoice.addItemListener(  new ItemListener() {
        public void itemStateChanged( ItemEvent evt) {
          target.borderChoice_itemStateChanged(evt);
        }// itemStateChanged
      });
    }
    
    catch(Exception ex) {
      // createGui returns normally even after a failure, with no sign to the caller.
      ex.printStackTrace();
    }
  }
  
  // looks up getImageForBuilder(String, String) on the target reflectively
  public Image
  getImage(Object target, String name) {
    // The leading dot means lastIndexOf always finds one, so a default-package class gives "".
    // Example: de.synevia.ib.customizer.IBBorderCustomizer gives
    // /de/synevia/ib/customizer.
    String pack = "."+target.getClass().getName();
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    Image result = null;
    try {
      // getMethod finds only public methods, inherited ones included. If none matches,
      // NoSuchMethodException is caught and null is returned.
      Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
      // The result is used only when the declared return type is exactly java.awt.Image.
      // imageClass is loaded on first use and then reused.
      if(m!=null && m.getReturnType()==(imageClass==null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
        result = (Image) m.invoke(target,new Object[] {name,pack});
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }
  
  /**
   * Both entries resolve to String.class. stringClass, declared after this line, is still null
   * when this initializer runs, so the first entry loads it and the second reuses it.
   */
  static Class[] imageGetterArgs = new Class[] {IBBorderCustomizerGUI.stringClass==null ? (IBBorderCustomizerGUI.stringClass = loadClass("java.lang.String")) : IBBorderCustomizerGUI.stringClass, IBBorderCustomizerGUI.stringClass==null ? (IBBorderCustomizerGUI.stringClass = loadClass("java.lang.String")) : IBBorderCustomizerGUI.stringClass};
  static Class stringClass;
  static Class imageClass;
  
  static Class
  loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      // Turns the checked exception into an unchecked error so that field initializers can call
      // this method.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
