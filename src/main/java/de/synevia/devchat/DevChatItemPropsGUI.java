/*
 * Builds the Swing editor for a chat item's properties into the given DevChatItemProps and wires
 * its parts to the target's fields. createGui creates every component, stores them in the target's
 * fields, lays them out on two tabs, labels them, and last routes the Apply button to the target's
 * handler. getImage asks an object for an image through a public getImageForBuilder(String,
 * String) method found by reflection, and passes it the object's package as a path.
 */
package de.synevia.devchat;

import de.synevia.beans.numberpanel.NumberPanel;
import de.synevia.runtime.ScalingLayout;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.plaf.BorderUIResource;

public class DevChatItemPropsGUI implements Serializable {
  public void createGui(final DevChatItemProps target) {
    try {
      JTabbedPane tabbedPane1 = new JTabbedPane();
      JPanel panel1 = new JPanel();
      JButton jButton1 = new JButton();
      jButton1.setMargin(new Insets(1, 1, 1, 1));
      JCheckBox jCheckBox1 = new JCheckBox();
      JEditorPane jEditorPane1 = new JEditorPane("text/plain", "");
      JScrollPane jScrollPane1 = new JScrollPane(jEditorPane1);
      JTextField jTextField1 = new JTextField();
      JCheckBox jTaskCheckBox = new JCheckBox();
      JPanel jTaskPanel = new JPanel();
      JCheckBox jDoneCheckBox = new JCheckBox();
      JLabel jLabel1 = new JLabel();
      // The number panel is created through Beans.instantiate by class name with this class's
      // loader; if that or any later step throws, the catch below only prints the trace and the
      // target is left partly built.
      NumberPanel jPrioNP = (NumberPanel) Beans
          .instantiate(this.getClass().getClassLoader(), "de.synevia.beans.numberpanel.NumberPanel");
      JTextField jDurationTF = new JTextField();
      JLabel jDurationLabel = new JLabel();

      // Each ScalingLayout is set before anything is added, because the putProps calls below cast
      // the container's layout to ScalingLayout.
      target.setLayout(new ScalingLayout(158, 133, 932, 824));
      panel1.setLayout(new ScalingLayout(155, 109, 927, 797));
      jTaskPanel.setLayout(new ScalingLayout(155, 109, 927, 797));
      // These fields are filled before the layout work so the target's own code can read the
      // widgets, such as okBtn in the listener below.
      target.tabbedPane = tabbedPane1;
      target.okBtn = jButton1;
      target.isDir = jCheckBox1;
      target.text = jEditorPane1;
      target.subject = jTextField1;
      target.finish = jTaskCheckBox;
      target.done = jDoneCheckBox;
      target.prio = jPrioNP;
      target.duration = jDurationTF;

      target.add(tabbedPane1);
      ((ScalingLayout)target.getLayout()).putProps(tabbedPane1, 0.0d, 0.0d, 160.0d, 136.0d, 0.0d, 0.0d, 932.0d, 824.0d);
      tabbedPane1.addTab("Note", panel1);
      panel1.add(jButton1);
      ((ScalingLayout)panel1.getLayout()).putProps(jButton1, 108.0d, 4.0d, 44.0d, 20.0d, 876.0d, 4.0d, 44.0d, 20.0d);
      panel1.add(jCheckBox1);
      ((ScalingLayout)panel1.getLayout()).putProps(jCheckBox1, 76.0d, 24.0d, 72.0d, 20.0d, 76.0d, 24.0d, 572.0d, 20.0d);
      // the editor pane is added through its enclosing scroll pane
      panel1.add(jEditorPane1.getParent().getParent());
      ((ScalingLayout)panel1.getLayout()).putProps(jEditorPane1.getParent().getParent(), 4.0d, 48.0d, 148.0d, 60.0d, 4.0d, 48.0d, 920.0d, 748.0d);
      panel1.add(jTextField1);
      ((ScalingLayout)panel1.getLayout()).putProps(jTextField1, 4.0d, 4.0d, 104.0d, 20.0d, 4.0d, 4.0d, 872.0d, 20.0d);
      panel1.add(jTaskCheckBox);
      ((ScalingLayout)panel1.getLayout()).putProps(jTaskCheckBox, 8.0d, 24.0d, 64.0d, 20.0d, 8.0d, 24.0d, 64.0d, 20.0d);
      tabbedPane1.addTab("Task", jTaskPanel);
      jTaskPanel.add(jDoneCheckBox);
      ((ScalingLayout)jTaskPanel.getLayout()).putProps(jDoneCheckBox, 4.0d, 88.0d, 64.0d, 21.0d, 8.0d, 88.0d, 64.0d, 21.0d);
      jTaskPanel.add(jLabel1);
      ((ScalingLayout)jTaskPanel.getLayout()).putProps(jLabel1, 8.0d, 56.0d, 28.0d, 24.0d, 8.0d, 56.0d, 28.0d, 24.0d);
      jTaskPanel.add(jPrioNP);
      ((ScalingLayout)jTaskPanel.getLayout()).putProps(jPrioNP, 44.0d, 52.0d, 68.0d, 32.0d, 44.0d, 52.0d, 68.0d, 32.0d);
      jTaskPanel.add(jDurationTF);
      ((ScalingLayout)jTaskPanel.getLayout()).putProps(jDurationTF, 4.0d, 24.0d, 112.0d, 20.0d, 4.0d, 24.0d, 112.0d, 20.0d);
      jTaskPanel.add(jDurationLabel);
      ((ScalingLayout)jTaskPanel.getLayout()).putProps(jDurationLabel, 4.0d, 4.0d, 144.0d, 16.0d, 4.0d, 4.0d, 912.0d, 16.0d);

      jButton1.setBorder(BorderUIResource.getEtchedBorderUIResource());
      jButton1.setLabel("Apply");
      jCheckBox1.setLabel("is Folder");
      jTaskCheckBox.setLabel("isTask");
      jDoneCheckBox.setLabel("Done");
      jLabel1.setText("Prio");
      jLabel1.setHorizontalAlignment(JLabel.RIGHT);
      // Priority values run from 1 to 10 inclusive.
      jPrioNP.setMaxValue(10);
      jPrioNP.setMinValue(1);
      jDurationLabel.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
      jDurationLabel.setText("<html>Estim. Duration (Days/Hours)</html>");
      jDurationLabel.setVerticalAlignment(javax.swing.SwingConstants.CENTER);


      // The listener is added last, so if any earlier step throws, Apply does nothing; it only
      // forwards the event to okBtn_actionPerformed on the target.
      target.okBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          target.okBtn_actionPerformed(evt);
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }



  /**
   * Gets an image by asking the target for it through its method
   * <code>getImageForBuilder</code>, if that method exists and returns an
   * image. The method gets the image name and the target's package path
   * (with '/' as separator) as parameters.
   *
   * @param name The name of the image
   * @return The image, or <code> null </code> if none could be found.
   */
  public Image getImage(Object target, String name) {
    // The leading dot means lastIndexOf always finds a dot: "de.synevia.devchat.X" becomes
    // "/de/synevia/devchat", and a class in the default package gives "".
    String pack = "." + target.getClass().getName();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    Image ret = null;
    try {
      // getMethod finds only public methods; if none exists, the exception is swallowed below and
      // null is returned.
      Method meth = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // The return type must be exactly Image; a method declared to return a subclass is not
      // called.
      if (meth != null && meth.getReturnType() == Image.class) {
        ret = (Image) meth.invoke(target, new Object[] {name, pack});
      }
    } catch (Exception ex) {
    } // tried to find getImageForBuilder, but failed.

    return ret;
  }

  static Class stringClass;
  /**
   * Both entries are String.class; the first one loads it into stringClass and the second reuses
   * that value.
   */
  static Class[] imageGetterArgs = {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
      stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // The checked ClassNotFoundException becomes an unchecked error so it can be thrown from a
      // static initializer.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
