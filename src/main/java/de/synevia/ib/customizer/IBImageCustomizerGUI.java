/*
 * Builds the image customizer's widgets: an Apply button, a property choice, a tree list of image
 * files, a titled preview panel, a label and two explanatory text areas, each placed through
 * ScalingLayout. Only the button, the choice, the preview panel and the tree go into the target's
 * fields; the label and the text areas are added without any further reference. getImage looks up
 * and calls a public getImageForBuilder(String, String) method reflectively. Exceptions raised
 * while building are printed and not rethrown.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.JChoice;
import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * AnyJ GUI for IBImageCustomizer class
 * @depend - - - de.synevia.anyj.jwidgets.JChoice
 * @depend - - - de.synevia.anyj.jwidgets.NCButton
 * @depend - - - de.synevia.anyj.jwidgets.beans.NCTreeBean
 */

public class IBImageCustomizerGUI {
  
  public void createGui( final IBImageCustomizer target)  {
    try  {
      // Beans.instantiate loads the widget by class name through this class's loader, and a
      // failure jumps to the catch below.
      final NCButton imageBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      final JTextArea infoBox = new JTextArea();
      final JChoice imageKey = (JChoice) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.JChoice");
      final JPanel customPanel = new JPanel();
      // The justification is LEFT and the position 2 is TitledBorder.TOP; the title becomes
      // "Image" further down.
      final TitledBorder customPanelBorder = new TitledBorder( null, "none", TitledBorder.LEFT, 2, Font.decode("helvetica-bold-12"));
      customPanel.setBorder( customPanelBorder);
      final JLabel jLabel1 = new JLabel();
      final JTextArea jTextArea1 = new JTextArea();
      final NCTreeBean image = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
      // The layout gets two sizes, and every putProps call gives a matching pair of four-number
      // groups. For the tree list they are 4, 24, 120, 160 and 4, 24, 120, 396, so only its last
      // value grows between the two sizes.
      target.setLayout( new ScalingLayout(306, 270, 548, 517));
      customPanel.setLayout( new ScalingLayout(168, 168, 408, 404));
      // IBImageCustomizer.init and its actions read these four fields.
      target.imageBtn = imageBtn;
      target.imageKey = imageKey;
      target.customPanel = customPanel;
      target.image = image;
      target.add(imageBtn);
      ((ScalingLayout)target.getLayout()).putProps(imageBtn, 212.0, 236.0, 88.0, 28.0, 452.0, 480.0, 88.0, 28.0);
      // infoBox is styled below through the local variable only.
      target.add(infoBox);
      ((ScalingLayout)target.getLayout()).putProps(infoBox, 4.0, 196.0, 152.0, 16.0, 4.0, 436.0, 152.0, 20.0);
      target.add(imageKey);
      ((ScalingLayout)target.getLayout()).putProps(imageKey, 160.0, 192.0, 140.0, 24.0, 160.0, 432.0, 140.0, 24.0);
      target.add(customPanel);
      ((ScalingLayout)target.getLayout()).putProps(customPanel, 132.0, 16.0, 168.0, 168.0, 132.0, 16.0, 408.0, 404.0);
      target.add(jLabel1);
      ((ScalingLayout)target.getLayout()).putProps(jLabel1, 6.0, 6.0, 148.0, 16.0, 6.0, 6.0, 148.0, 16.0);
      target.add(jTextArea1);
      ((ScalingLayout)target.getLayout()).putProps(jTextArea1, 4.0, 220.0, 200.0, 48.0, 4.0, 460.0, 420.0, 48.0);
      target.add(image);
      ((ScalingLayout)target.getLayout()).putProps(image, 4.0, 24.0, 120.0, 160.0, 4.0, 24.0, 120.0, 396.0);
      // The target sets the mnemonic 'A' after this method returns.
      imageBtn.setLabel("Apply Image");
      infoBox.setFont(Font.decode("SansSerif-plain-12"));
      infoBox.setDoubleBuffered(false);
      // Wrapping at word boundaries lets the fixed-width areas break their text across lines.
      infoBox.setWrapStyleWord(true);
      infoBox.setLineWrap(true);
      infoBox.setText("Properties of Type 'Image':");
      infoBox.setVisible(true);
      // A non-opaque area lets the panel background show through.
      infoBox.setOpaque(false);
      customPanelBorder.setTitle("Image");
      jLabel1.setText("Images");
      jTextArea1.setFont(Font.decode("SansSerif-plain-12"));
      jTextArea1.setWrapStyleWord(true);
      jTextArea1.setLineWrap(true);
      // Describes the fallback that IBImageCustomizer.setPropertyNames applies when the base
      // images directory lists nothing.
      jTextArea1.setText("Images are searched in '[Base Dir]/images' after that (if empty) in '[workspaceDir]/images'");
      jTextArea1.setOpaque(false);
    }
    
    catch(Exception ex) {
      // Failures are printed only, and the target may keep null fields.
      ex.printStackTrace();
    }
  }
  
  // looks up getImageForBuilder(String, String) on the target reflectively
  public Image
  getImage(Object target, String name) {
    // The leading dot means lastIndexOf always finds one. Example:
    // de.synevia.ib.customizer.IBImageCustomizer gives /de/synevia/ib/customizer, and a
    // default-package class gives "".
    String pack = "."+target.getClass().getName();
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    Image result = null;
    try {
      // getMethod sees only public methods, inherited ones included. A missing method raises
      // NoSuchMethodException, which is caught, and null is returned.
      Method m = target.getClass().getMethod("getImageForBuilder",imageGetterArgs);
      // The call is made only when the return type is exactly java.awt.Image. imageClass is loaded
      // on first use and cached after that.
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
   * Both slots hold String.class. stringClass is declared later and is still null here, so the
   * first slot loads it and the second reuses it.
   */
  static Class[] imageGetterArgs = new Class[] {IBImageCustomizerGUI.stringClass==null ? (IBImageCustomizerGUI.stringClass = loadClass("java.lang.String")) : IBImageCustomizerGUI.stringClass, IBImageCustomizerGUI.stringClass==null ? (IBImageCustomizerGUI.stringClass = loadClass("java.lang.String")) : IBImageCustomizerGUI.stringClass};
  static Class stringClass;
  static Class imageClass;
  
  static Class
  loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      // Rethrown unchecked so that static field initializers can call this method.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
