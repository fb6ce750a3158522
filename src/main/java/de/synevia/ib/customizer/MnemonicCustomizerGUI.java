/*
 * Fills a MnemonicCustomizer with a Keycodes label, an Apply Mnemonic button and a tree bean
 * placed through ScalingLayout, storing only the button on the target and attaching no listeners.
 * getImage and the static class cache work as in LayoutCustomizerGUI, except that getImage drops
 * exceptions silently.
 */
package de.synevia.ib.customizer;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.beans.Beans;

import javax.swing.JLabel;

public class MnemonicCustomizerGUI {

  /**
   * An exception stops the build and is printed, leaving what was added so far on the target.
   */
  public void createGui( final MnemonicCustomizer target )
  {
    try{
      JLabel keywordsLabel = new JLabel();
      NCButton applyBtn = (NCButton) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCTreeBean treeBean = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

      //layout
      target.setLayout(new ScalingLayout(277, 215, 374, 388));

      //variables
      target.applyBtn = applyBtn;

      //properties
      target.add(keywordsLabel);
      ((ScalingLayout)target.getLayout()).putProps(keywordsLabel, 8.0,4.0,80.0,20.0, 8.0,4.0,80.0,20.0);
      // Both groups in each call are identical and fit the layout's 277 by 215 pair: the tree ends
      // at 8+260=268 and 28+140=168, the button at 148+120=268 and 176+28=204.
      target.add(applyBtn);
      ((ScalingLayout)target.getLayout()).putProps(applyBtn, 148.0,176.0,120.0,28.0, 148.0,176.0,120.0,28.0);
      target.add(treeBean);
      ((ScalingLayout)target.getLayout()).putProps(treeBean, 8.0,28.0,260.0,140.0, 8.0,28.0,260.0,140.0);
      //other properties
      keywordsLabel.setText("Keycodes");
      applyBtn.setLabel("Apply Mnemonic");
    }catch( Exception ex ){
      ex.printStackTrace();
    }
  }

  /**
   * MnemonicCustomizer's getImageForBuilder takes two Strings and returns Image, so it passes the
   * check and receives /de/synevia/ib/customizer as its second argument.
   */
  public java.awt.Image getImage( Object target, String name )
  {
    String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
    pack = pack.substring( 0, pack.lastIndexOf('.') ).replace('.', '/');
    java.awt.Image result = null;
    try{
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if ((m != null) && (m.getReturnType() == (imageClass != null ? imageClass : (imageClass = loadClass("java.awt.Image"))))) {
        result = (java.awt.Image) m.invoke( target, new Object[]{name, pack} );
      }
    }catch(Exception ex){}
    return result;
  }

  /**
   * stringClass is filled while this array is built, because static fields initialize in source
   * order.
   */
  static Class[] imageGetterArgs = { MnemonicCustomizerGUI.stringClass != null ? MnemonicCustomizerGUI.stringClass : (MnemonicCustomizerGUI.stringClass = loadClass("java.lang.String")), MnemonicCustomizerGUI.stringClass != null ? MnemonicCustomizerGUI.stringClass : (MnemonicCustomizerGUI.stringClass = loadClass("java.lang.String"))};
  static Class stringClass;
  static Class imageClass;

  static Class loadClass( String className )
  {
    try{
      return Class.forName( className );
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
