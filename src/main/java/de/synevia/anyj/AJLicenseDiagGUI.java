/*
 * Builds the license panel's widgets into a given AJLicenseDiag. It creates buttons, fields,
 * labels, an info text area and an icon label, stores the ones the panel uses in its
 * package-visible fields, places each one with a ScalingLayout and wires the three buttons to the
 * panel's handler methods. Images come from getImage, which finds and calls the target's
 * getImageForBuilder(String,String) by reflection. The two Class fields are loaded through
 * classFor on first use and then cached.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
* GUI statements for the AJLicenseDiag panel
*/

public class AJLicenseDiagGUI implements java.io.Serializable {

  /**
   * Parameter types for the reflective lookup: String twice, matching
   * getImageForBuilder(String,String). The first element loads and caches stringClass and the
   * second reuses it; since stringClass has no initializer, its later declaration does not clear
   * the cached value.
   */
  static Class [] imageGetterArgs = new Class [] { 
                        AJLicenseDiagGUI.stringClass != null ? AJLicenseDiagGUI.stringClass : 
                        (stringClass = classFor("java.lang.String")),
                        AJLicenseDiagGUI.stringClass != null ? AJLicenseDiagGUI.stringClass : 
                        (stringClass = classFor("java.lang.String"))  };

  /**
   * imageClass stays null until the first getImage call fills it.
   */
  static Class stringClass,imageClass;


  /**
   * The target fields must be assigned before the listeners are added, because the listeners reach
   * the buttons through target.orderBtn and the other fields. If any step throws, the exception is
   * printed and every later step is skipped, so fields not yet assigned stay null.
   */
  public void createGui(AJLicenseDiag target) 
  {
    try {
java.awt.event.ActionListener aEv;
    ScalingLayout glayout = new ScalingLayout(334,292,681,528);

// The buttons are created through Beans.instantiate with this class's loader; the other widgets
// are created with new.
NCButton orderBtn=(NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
JTextField keyTxt=new javax.swing.JTextField();
JLabel keyLabel=new javax.swing.JLabel();
JLabel companyLabel=new javax.swing.JLabel();
JLabel nameLabel=new javax.swing.JLabel();
JTextField companyTxt=new javax.swing.JTextField();
JTextField emailTxt=new javax.swing.JTextField();
NCButton okBtn=(NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
NCButton cancelBtn=(NCButton) java.beans.Beans.instantiate(getClass().getClassLoader(),"de.synevia.anyj.jwidgets.NCButton");
JTextArea infoArea=new javax.swing.JTextArea();
JLabel iconLabel=new javax.swing.JLabel();

    // The layout is installed before any add, so putProps can record bounds for each child as it
    // is added.
    target.setLayout(glayout);
    target.orderBtn=orderBtn;
    target.keyTxt=keyTxt;
    target.companyTxt=companyTxt;
    target.emailTxt=emailTxt;
    target.okBtn=okBtn;
    target.cancelBtn=cancelBtn;

    target.add(orderBtn);
    // Each putProps call takes two sets of four numbers; here they are equal, and only the two
    // labels below differ, in the third value of the second set.
    glayout.putProps(orderBtn, 72., 256., 104., 28., 72., 256., 104., 28.); 
    target.add(keyTxt);
    glayout.putProps(keyTxt, 76., 124., 156., 20., 76., 124., 156., 20.); 
    target.add(keyLabel);
    glayout.putProps(keyLabel, 76., 104., 112., 17., 76., 104., 112., 17.); 
    target.add(companyLabel);
    glayout.putProps(companyLabel, 76., 56., 256., 17., 76., 56., 464., 17.); 
    target.add(nameLabel);
    glayout.putProps(nameLabel, 76., 8., 252., 17., 76., 8., 392., 17.); 
    target.add(companyTxt);
    glayout.putProps(companyTxt, 76., 76., 156., 20., 76., 76., 156., 20.); 
    target.add(emailTxt);
    glayout.putProps(emailTxt, 76., 28., 156., 20., 76., 28., 156., 20.); 
    target.add(okBtn);
    glayout.putProps(okBtn, 184., 256., 68., 28., 184., 256., 68., 28.); 
    target.add(cancelBtn);
    glayout.putProps(cancelBtn, 260., 256., 68., 28., 260., 256., 68., 28.); 
    target.add(infoArea);
    glayout.putProps(infoArea, 76., 160., 248., 80., 76., 160., 248., 80.); 
    target.add(iconLabel);
    glayout.putProps(iconLabel, 0., 0., 68., 296., 0., 0., 68., 296.); 
    orderBtn.setLabel("ORDER NOW !");
    orderBtn.setFont(java.awt.Font.decode("SansSerif-bold-12"));
    orderBtn.setActionCommand("");
    keyLabel.setText("License key:");
    // These hint texts name the temporary name/company pair that chkLc accepts without a key.
    companyLabel.setText("Company Name (tmp license: 'unregistered')");
    nameLabel.setText("License Name (tmp license: 'unknown')");
    okBtn.setActionCommand("");
    okBtn.setLabel("Ok");
    cancelBtn.setLabel("Cancel");
    infoArea.setBorder(javax.swing.plaf.BorderUIResource.getBlackLineBorderUIResource());
    infoArea.setWrapStyleWord(true);
    infoArea.setMargin(new java.awt.Insets(2,2,2,2));
    infoArea.setOpaque(true);
    infoArea.setText("Use of AnyJ without license is granted only for non-commercial purposes. Read the license.html for detailed information.");
    infoArea.setLineWrap(true);
    infoArea.setFont(java.awt.Font.decode("SansSerif-bold-12"));
    iconLabel.setText("");
    iconLabel.setVerticalAlignment(1);
    // Only the file name is passed; the panel's getImageForBuilder looks it up under "images/".
    iconLabel.setIcon( new ImageIcon(getImage(target,"licdata.gif")));
    iconLabel.setHorizontalAlignment(10);

        // aEv is reused as a temporary; each anonymous listener only forwards the event to the
        // matching handler on the panel.
        aEv = new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            target.orderBtn_actionPerformed(evt);
            }
          };
      target.orderBtn.addActionListener(aEv);
        aEv = new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            target.okBtn_actionPerformed(evt);
            }
          };
      target.okBtn.addActionListener(aEv);
        aEv = new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
            target.cancelBtn_actionPerformed(evt);
            }
          };
      target.cancelBtn.addActionListener(aEv);


    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // asks the target for an image via its getImageForBuilder method, if it has one
  public Image getImage(Object target,String name)
  {
    // The leading "." guarantees that lastIndexOf finds a dot. For example,
    // "de.synevia.anyj.AJLicenseDiag" gives "/de/synevia/anyj", and a class in the
    // default package gives "".
    String pack = ("."+target.getClass().getName());
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    java.lang.reflect.Method m; Image result=null; 
    try {
      // getMethod finds only public methods, inherited ones included, whose parameter types are
      // exactly String and String.
      m = target.getClass().getMethod ("getImageForBuilder",imageGetterArgs);
      // The return type must be exactly Image, not a subtype. Any failure, such as a missing
      // method or an exception thrown by the call, is swallowed and null is returned.
      if (m!=null && m.getReturnType()== (imageClass!=null ? imageClass 
        : (imageClass = classFor("java.awt.Image"))))
        result = (Image) m.invoke(target,new Object []{ name, pack });
    } 
    catch(Exception ex) {}
    return result;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error so that this can run inside
   * static field initializers without a try block.
   */
  static Class classFor(String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) 
      { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
