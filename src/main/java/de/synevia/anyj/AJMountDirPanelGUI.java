/*
 * Builds the mount-type panel's widgets into a given AJMountDirPanel: a title, Mount and Cancel
 * buttons, three radio buttons, each with an icon and a read-only description, placed with a
 * ScalingLayout. The buttons and radio buttons are stored in the target's package-visible fields,
 * and the two buttons are wired to the panel's handlers. Icons come from getImage, which calls the
 * target's getImageForBuilder(String,String) by reflection and returns null if that call fails.
 */
package de.synevia.anyj;

import de.synevia.runtime.ScalingLayout;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
* GUI statements for AJMountDirPanel 
* mounting of directories into workspace
*/

public class AJMountDirPanelGUI implements java.io.Serializable {

  /**
   * String is listed twice to match getImageForBuilder(String,String); the first element loads
   * stringClass and the second reuses the cached value.
   */
  static Class [] imageGetterArgs = new Class [] { 
                        AJMountDirPanelGUI.stringClass != null ? AJMountDirPanelGUI.stringClass : 
                        (stringClass = classFor("java.lang.String")),
                        AJMountDirPanelGUI.stringClass != null ? AJMountDirPanelGUI.stringClass : 
                        (stringClass = classFor("java.lang.String"))  };

  /**
   * imageClass is filled the first time getImage runs.
   */
  static Class stringClass,imageClass;


  /**
   * Fields are assigned to the target before the listeners are attached, because the listeners
   * reach the buttons through target.okBtn and target.cancelBtn. An exception in any step is
   * printed, and the remaining steps are skipped.
   */
  public void createGui(AJMountDirPanel target) 
  {
    try {
java.awt.event.ActionListener aEv;
    ScalingLayout glayout = new ScalingLayout(287,346,374,388);

JLabel titleLabel=new javax.swing.JLabel();
// The small margins keep the labels readable inside the 64-wide buttons.
JButton okBtn=new javax.swing.JButton();okBtn.setMargin(new java.awt.Insets(1,1,1,1));
JButton cancelBtn=new javax.swing.JButton();cancelBtn.setMargin(new java.awt.Insets(1,1,1,1));
JRadioButton dirChk=new javax.swing.JRadioButton();
JRadioButton libChk=new javax.swing.JRadioButton();
JRadioButton sourceChk=new javax.swing.JRadioButton();
JTextArea sourceDesc=new javax.swing.JTextArea();
JTextArea libDesc=new javax.swing.JTextArea();
JLabel libIconLabel=new javax.swing.JLabel();
JLabel sourceIconLabel=new javax.swing.JLabel();
JLabel dirIconLabel=new javax.swing.JLabel();
JTextArea dirDesc=new javax.swing.JTextArea();

    // The layout has to be installed before the adds, so that each putProps applies to a child of
    // this layout.
    target.setLayout(glayout);
    target.okBtn=okBtn;
    target.cancelBtn=cancelBtn;
    target.dirChk=dirChk;
    target.libChk=libChk;
    target.sourceChk=sourceChk;

    target.add(titleLabel);
    // Both sets of four numbers are equal for every component in this panel.
    glayout.putProps(titleLabel, 4., 4., 276., 28., 4., 4., 276., 28.); 
    target.add(okBtn);
    glayout.putProps(okBtn, 148., 308., 64., 29., 148., 308., 64., 29.); 
    target.add(cancelBtn);
    glayout.putProps(cancelBtn, 216., 308., 64., 29., 216., 308., 64., 29.); 
    target.add(dirChk);
    glayout.putProps(dirChk, 36., 40., 143., 28., 36., 40., 143., 28.); 
    target.add(libChk);
    glayout.putProps(libChk, 36., 132., 143., 28., 36., 132., 143., 28.); 
    target.add(sourceChk);
    glayout.putProps(sourceChk, 36., 220., 143., 28., 36., 220., 143., 28.); 
    target.add(sourceDesc);
    glayout.putProps(sourceDesc, 36., 248., 236., 52., 36., 248., 236., 52.); 
    target.add(libDesc);
    glayout.putProps(libDesc, 36., 160., 236., 52., 36., 160., 236., 52.); 
    target.add(libIconLabel);
    glayout.putProps(libIconLabel, 12., 132., 20., 28., 12., 132., 20., 28.); 
    target.add(sourceIconLabel);
    glayout.putProps(sourceIconLabel, 12., 220., 20., 28., 12., 220., 20., 28.); 
    target.add(dirIconLabel);
    glayout.putProps(dirIconLabel, 12., 40., 20., 28., 12., 40., 20., 28.); 
    target.add(dirDesc);
    glayout.putProps(dirDesc, 36., 68., 236., 68., 36., 68., 236., 68.); 
    // The values 11 and 0 are the Swing constants LEADING and CENTER.
    titleLabel.setHorizontalTextPosition(11);
    titleLabel.setText("Mount Directory into Workspace");
    titleLabel.setHorizontalAlignment(0);
    titleLabel.setFont(java.awt.Font.decode("SansSerif-bold-14"));
    okBtn.setLabel("Mount");
    cancelBtn.setLabel("Cancel");
    dirChk.setLabel("Directory");
    libChk.setLabel("Library");
    sourceChk.setLabel("Project Source");
    // The description areas are transparent and not editable, so they read as labels that wrap at
    // word boundaries.
    sourceDesc.setWrapStyleWord(true);
    sourceDesc.setOpaque(false);
    sourceDesc.setLineWrap(true);
    sourceDesc.setText("Files in this Directory are indexed for Coding Assistance, and are compiled. (Your Source Code)");
    sourceDesc.setFont(java.awt.Font.decode("SansSerif-plain-11"));
    sourceDesc.setEditable(false);
    libDesc.setWrapStyleWord(true);
    libDesc.setOpaque(false);
    libDesc.setLineWrap(true);
    libDesc.setText("Files in this Directory are indexed for Coding Assistance, but don't get compiled. (E.g. JDK-Source, .JARs)");
    libDesc.setFont(java.awt.Font.decode("SansSerif-plain-11"));
    libDesc.setEditable(false);
    libIconLabel.setText("");
    // Each option gets its own folder icon, looked up by file name through the panel.
    libIconLabel.setIcon( new ImageIcon(getImage(target,"folder8i.gif")));
    sourceIconLabel.setText("");
    sourceIconLabel.setIcon( new ImageIcon(getImage(target,"folder8a.gif")));
    dirIconLabel.setText("");
    dirIconLabel.setIcon( new ImageIcon(getImage(target,"folder8.gif")));
    dirDesc.setWrapStyleWord(true);
    dirDesc.setOpaque(false);
    dirDesc.setLineWrap(true);
    dirDesc.setText("Directory is mounted, but .java Files are not indexed (=no Coding Assistance). (Resource Folders, archives of old java source)");
    dirDesc.setFont(java.awt.Font.decode("SansSerif-plain-11"));
    dirDesc.setEditable(false);

        // aEv is reused; each anonymous listener only forwards the event to the panel's handler.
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
    // The leading "." guarantees a dot for lastIndexOf. "de.synevia.anyj.AJMountDirPanel"
    // gives "/de/synevia/anyj".
    String pack = ("."+target.getClass().getName());
    pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
    java.lang.reflect.Method m; Image result=null; 
    try {
      // Only public methods are found, inherited ones included, and the parameter types must be
      // exactly (String, String).
      m = target.getClass().getMethod ("getImageForBuilder",imageGetterArgs);
      // The return type must be exactly Image. Any exception, from the lookup or from the call
      // itself, is swallowed and null is returned.
      if (m!=null && m.getReturnType()== (imageClass!=null ? imageClass 
        : (imageClass = classFor("java.awt.Image"))))
        result = (Image) m.invoke(target,new Object []{ name, pack });
    } 
    catch(Exception ex) {}
    return result;
  }

  /**
   * Wraps ClassNotFoundException in an unchecked error so this can be called from static field
   * initializers.
   */
  static Class classFor(String className)
  {
    try { return Class.forName(className); }
    catch (ClassNotFoundException e) 
      { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
