/*
 * Builds the update panel's widgets, places them with a ScalingLayout and stores them in the
 * panel's package-visible fields. It then routes each button and checkbox event to the matching
 * handler on the panel. Any exception during construction is printed and swallowed, which can
 * leave the panel partly built. getImage is a separate reflective helper that asks an object for
 * an image through its own getImageForBuilder method.
 */
package de.synevia.installer;

import de.synevia.runtime.ScalingLayout;
import de.synevia.swingx.NCGradientLabel;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

public class AJUpdatePanelGUI implements java.io.Serializable {

  /**
   * Must be called before the panel touches any widget field. The listeners capture target, so
   * events reach that panel.
   */
  public void createGui(AJUpdatePanel target) {
    try {
      NCGradientLabel NCGradientLabel1 = (NCGradientLabel) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.swingx.NCGradientLabel");
      JButton JButton1 = new javax.swing.JButton();
      JButton1.setMargin(new java.awt.Insets(1, 1, 1, 1));
      JButton JButton2 = new javax.swing.JButton();
      JButton2.setMargin(new java.awt.Insets(1, 1, 1, 1));
      JButton JButton3 = new javax.swing.JButton();
      JButton3.setMargin(new java.awt.Insets(1, 1, 1, 1));
      JLabel JLabel1 = new javax.swing.JLabel();
      JLabel JLabel2 = new javax.swing.JLabel();
      JTextField JTextField1 = new javax.swing.JTextField();
      JTextField JTextField2 = new javax.swing.JTextField();
      JCheckBox JCheckBox1 = new javax.swing.JCheckBox();
      // Uses the HTML content type so the handler's html strings render; the placeholder text is
      // replaced by initGui.
      JEditorPane JEditorPane1 = new javax.swing.JEditorPane("text/html", "<b>Html</b>Pane");
      JEditorPane1.setEditable(false);
      JScrollPane JScrollPane1 = new javax.swing.JScrollPane();
      JViewport JViewport1 = JScrollPane1.getViewport();
      // The editor pane lives in the scroll pane's viewport, the nesting that initGui relies on
      // when it walks up two parents.
      JViewport1.add(JEditorPane1); JViewport1.setBackingStoreEnabled(false);
      JProgressBar JProgressBar1 = new javax.swing.JProgressBar();
      target.setLayout(new ScalingLayout(313,251,876,878));
      // These assignments connect the built widgets to the panel, whose handlers read them through
      // these fields.
      target.updateBtn = JButton1;    target.cancelBtn = JButton2;    target.checlUpdateBtn = JButton3;    target.portTxt = JTextField1;    target.hostTxt = JTextField2;    target.useProxChk = JCheckBox1;    target.msgTxt = JEditorPane1;    target.progress = JProgressBar1;
      // Each component is added and then given its eight placement values in the ScalingLayout.
      target.add(NCGradientLabel1);        ((ScalingLayout)target.getLayout()).putProps(NCGradientLabel1, 0.0, 0.0, 320.0, 24.0, 0.0, 0.0, 884.0, 24.0);
      target.add(JButton1);        ((ScalingLayout)target.getLayout()).putProps(JButton1, 156.0, 216.0, 72.0, 28.0, 716.0, 840.0, 72.0, 28.0);
      target.add(JButton2);        ((ScalingLayout)target.getLayout()).putProps(JButton2, 232.0, 216.0, 72.0, 28.0, 792.0, 840.0, 72.0, 28.0);
      target.add(JButton3);        ((ScalingLayout)target.getLayout()).putProps(JButton3, 8.0, 216.0, 144.0, 28.0, 572.0, 840.0, 140.0, 28.0);
      target.add(JLabel1);        ((ScalingLayout)target.getLayout()).putProps(JLabel1, 8.0, 184.0, 52.0, 24.0, 12.0, 772.0, 52.0, 24.0);
      target.add(JLabel2);        ((ScalingLayout)target.getLayout()).putProps(JLabel2, 8.0, 156.0, 52.0, 24.0, 12.0, 744.0, 52.0, 24.0);
      target.add(JTextField1);        ((ScalingLayout)target.getLayout()).putProps(JTextField1, 64.0, 184.0, 64.0, 24.0, 68.0, 772.0, 64.0, 24.0);
      target.add(JTextField2);        ((ScalingLayout)target.getLayout()).putProps(JTextField2, 64.0, 156.0, 240.0, 24.0, 68.0, 744.0, 240.0, 24.0);
      target.add(JCheckBox1);        ((ScalingLayout)target.getLayout()).putProps(JCheckBox1, 12.0, 132.0, 248.0, 20.0, 16.0, 720.0, 248.0, 20.0);
      target.add(JScrollPane1);        ((ScalingLayout)target.getLayout()).putProps(JScrollPane1, 8.0, 32.0, 296.0, 66.0, 8.0, 32.0, 860.0, 652.0);
      target.add(JProgressBar1);        ((ScalingLayout)target.getLayout()).putProps(JProgressBar1, 8.0, 104.0, 296.0, 20.0, 8.0, 692.0, 860.0, 20.0);
    NCGradientLabel1.setText("Update AnyJ from the Internet");
    NCGradientLabel1.setHorizontalAlignment(0);
    NCGradientLabel1.setFont(java.awt.Font.decode("SansSerif-bold-12"));
    JButton1.setLabel("Update");
    JButton2.setLabel("Cancel");
    JButton3.setLabel("Look for Updates");
    JLabel1.setText("Port:");
    // 11 is SwingConstants.TRAILING, which puts the label text against the field on its right.
    JLabel1.setHorizontalAlignment(11);
    JLabel2.setText("Host:");
    JLabel2.setHorizontalAlignment(11);
    JCheckBox1.setLabel("Use Http Proxy");
    JEditorPane1.setOpaque(false);
    JEditorPane1.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
    JEditorPane1.setBackground(new java.awt.Color(-1908255));
    JProgressBar1.setStringPainted(true);
      // Each listener only forwards the event to the panel's handler of the same name.
      target.updateBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
           target.updateBtn_actionPerformed(evt);
         }
      }
);
      target.cancelBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
           target.cancelBtn_actionPerformed(evt);
         }
      }
);
      target.checlUpdateBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
           target.checlUpdateBtn_actionPerformed(evt);
         }
      }
);
      // A ChangeListener fires for every button model change, including press and rollover, not
      // only selection. The handler therefore runs repeatedly, and each run just redoes the same
      // enabling and copying.
      target.useProxChk.addChangeListener(new javax.swing.event.ChangeListener() {
         public void stateChanged(javax.swing.event.ChangeEvent evt) {
           target.useProxChk_stateChanged(evt);
         }
      }
);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

/**
 * Get an image.  This method tries to use reflection to get the getImageForBuilder() method on the source object
 * and calls it with the image name and the package path of the source object's class.
 *
 */
  public java.awt.Image getImage(Object target, String name) {
    // Derives the package path from the class name, and the leading dot keeps lastIndexOf from
    // returning -1. For de.synevia.installer.AJUpdatePanel the result is /de/synevia/installer.
    // For a class in the default package it is the empty string.
    String pack = "." + target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.','/');
    java.awt.Image result = null;
    try {
      // Looks up a public getImageForBuilder(String, String). Any exception here or in the call
      // leaves result null.
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // Invokes the method only when its return type is exactly java.awt.Image, and caches that
      // Class in imageClass on first use.
      if (m!=null && m.getReturnType() == (imageClass==null?imageClass = classForName("java.awt.Image"):imageClass)) {
        result = (java.awt.Image) m.invoke(target, new Object[]{name, pack});
        }
      } catch (Exception ex) {}
   return result;
  }

/** Args used to look for app specific access to an image. */
  static Class[] imageGetterArgs = new Class[]{AJUpdatePanelGUI.stringClass==null?AJUpdatePanelGUI.stringClass=classForName("java.lang.String"):AJUpdatePanelGUI.stringClass, AJUpdatePanelGUI.stringClass==null?AJUpdatePanelGUI.stringClass=classForName("java.lang.String"):AJUpdatePanelGUI.stringClass};

  static Class stringClass;
  static Class imageClass;

  /**
   * Wraps ClassNotFoundException in the unchecked NoClassDefFoundError so the method can be used
   * in field initializers.
   */
  static Class classForName(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }

  }
