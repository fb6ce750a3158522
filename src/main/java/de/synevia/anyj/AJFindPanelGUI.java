/*
 * Builds the find panel's widgets in code. createGui creates labels, a text field, history
 * choices, check boxes, buttons, a tree and a path editor, and stores most of them in fields of
 * the given AJFindPanel. It adds each one to that panel with two placement rectangles for its
 * ScalingLayout, then sets texts, icons and tooltips, and wires three listeners back to the
 * panel's handler methods. Icons come from getImage, which calls the panel's own
 * getImageForBuilder method by reflection, so the panel supplies the images. The static Class
 * fields are filled lazily and shared by every call.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.NCButton;
import de.synevia.anyj.jwidgets.NCCheckBox;
import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.beans.NCHistoryChoice;
import de.synevia.propertystore.beans.PathEditorBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.BorderUIResource;

/**
 * Has no instance fields; everything createGui builds lives on the panel it is given.
 */
public class AJFindPanelGUI implements Serializable {
  /**
   * Adds components without removing any, so calling it twice on one panel adds a second set.
   */
  public void createGui(AJFindPanel aJFindPanel) {
    try {
      JLabel jLabel1 = new JLabel();
      JTextField jTextField1 = new JTextField();
      // Beans.instantiate loads the named class through this class's loader and may return a
      // deserialized instance instead of calling the constructor; an unknown name throws
      // ClassNotFoundException, which the catch below handles.
      NCHistoryChoice ncHistoryChoice1 = (NCHistoryChoice) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice");
      NCCheckBox ncCheckBox2 = (NCCheckBox) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      NCCheckBox ncCheckBox3 = (NCCheckBox) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      JButton jButton4 = new JButton();
      // A 1-pixel margin lets the icon fit the 24x24 cell this button gets from putProps below.
      jButton4.setMargin(new Insets(1, 1, 1, 1));
      NCCheckBox ncCheckBox5 = (NCCheckBox) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      NCCheckBox ncCheckBox6 = (NCCheckBox) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      NCCheckBox ncCheckBox7 = (NCCheckBox) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      NCTreeBean ncTreeBean1 = (NCTreeBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");
      PathEditorBean pathEditorBean1 = (PathEditorBean) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.propertystore.beans.PathEditorBean");
      NCHistoryChoice ncHistoryChoice2 = (NCHistoryChoice) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.beans.NCHistoryChoice");
      JButton jButton5 = new JButton();
      jButton5.setMargin(new Insets(1, 1, 1, 1));
      NCButton ncButton1 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton ncButton2 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton ncButton3 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      NCButton ncButton4 = (NCButton) Beans.instantiate(this.getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCButton");
      JLabel jLabel2 = new JLabel();
      JLabel jLabel3 = new JLabel();
      JLabel jLabel4 = new JLabel();
      JTextArea jTextArea1 = new JTextArea();
      // The layout is installed before any add, so each putProps call can cast getLayout() to
      // ScalingLayout. The first quadruple of every putProps fits the first size pair and the
      // second quadruple fits the second: the tree reaches 240+428=668 of 672 wide in the first
      // and 240+1296=1536 of 1541 in the second.
      aJFindPanel.setLayout(new ScalingLayout(672, 212, 1541, 812));
      // jLabel1, jLabel2 and jLabel4 are not kept in any field and are reachable only as children
      // of the panel.
      aJFindPanel.undoTag = jTextField1;
      aJFindPanel.searchField = ncHistoryChoice1;
      aJFindPanel.regexpChk = ncCheckBox2;
      aJFindPanel.matchWordChk = ncCheckBox3;
      aJFindPanel.replaceAllBtn = jButton4;
      aJFindPanel.recurseChk = ncCheckBox5;
      aJFindPanel.matchChk = ncCheckBox6;
      aJFindPanel.ignoreCommentsChk = ncCheckBox7;
      aJFindPanel.resTree = ncTreeBean1;
      aJFindPanel.txtField = pathEditorBean1;
      aJFindPanel.replaceTxt = ncHistoryChoice2;
      aJFindPanel.openBtn = jButton5;
      aJFindPanel.stopBtn = ncButton1;
      aJFindPanel.replaceBtn = ncButton2;
      aJFindPanel.nextBtn = ncButton3;
      aJFindPanel.findBtn = ncButton4;
      aJFindPanel.findLabel = jLabel3;
      aJFindPanel.resultLabel = jTextArea1;
      aJFindPanel.add(jLabel1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jLabel1, 4.0, 92.0, 60.0, 16.0, 4.0, 92.0, 60.0, 16.0);
      aJFindPanel.add(jTextField1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jTextField1, 68.0, 88.0, 164.0, 22.0, 68.0, 88.0, 164.0, 22.0);
      aJFindPanel.add(ncHistoryChoice1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncHistoryChoice1, 68.0, 36.0, 164.0, 24.0, 68.0, 36.0, 164.0, 24.0);
      aJFindPanel.add(ncCheckBox2);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncCheckBox2, 24.0, 152.0, 172.0, 16.0, 24.0, 152.0, 172.0, 16.0);
      aJFindPanel.add(ncCheckBox3);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncCheckBox3, 24.0, 168.0, 172.0, 16.0, 24.0, 168.0, 172.0, 16.0);
      aJFindPanel.add(jButton4);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jButton4, 124.0, 4.0, 24.0, 24.0, 124.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(ncCheckBox5);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncCheckBox5, 508.0, 184.0, 156.0, 16.0, 1380.0, 784.0, 156.0, 16.0);
      aJFindPanel.add(ncCheckBox6);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncCheckBox6, 24.0, 136.0, 172.0, 16.0, 24.0, 136.0, 172.0, 16.0);
      aJFindPanel.add(ncCheckBox7);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncCheckBox7, 24.0, 120.0, 172.0, 16.0, 24.0, 120.0, 172.0, 16.0);
      aJFindPanel.add(ncTreeBean1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncTreeBean1, 240.0, 20.0, 428.0, 160.0, 240.0, 20.0, 1296.0, 760.0);
      aJFindPanel.add(pathEditorBean1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(pathEditorBean1, 292.0, 184.0, 212.0, 24.0, 292.0, 784.0, 1080.0, 24.0);
      aJFindPanel.add(ncHistoryChoice2);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncHistoryChoice2, 68.0, 60.0, 164.0, 24.0, 68.0, 60.0, 164.0, 24.0);
      aJFindPanel.add(jButton5);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jButton5, 100.0, 4.0, 24.0, 24.0, 100.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(ncButton1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncButton1, 76.0, 4.0, 24.0, 24.0, 76.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(ncButton2);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncButton2, 52.0, 4.0, 24.0, 24.0, 52.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(ncButton3);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncButton3, 28.0, 4.0, 24.0, 24.0, 28.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(ncButton4);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(ncButton4, 4.0, 4.0, 24.0, 24.0, 4.0, 4.0, 24.0, 24.0);
      aJFindPanel.add(jLabel2);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jLabel2, 8.0, 64.0, 56.0, 16.0, 8.0, 64.0, 56.0, 16.0);
      aJFindPanel.add(jLabel3);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jLabel3, 8.0, 40.0, 56.0, 16.0, 8.0, 40.0, 56.0, 16.0);
      aJFindPanel.add(jLabel4);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jLabel4, 232.0, 188.0, 56.0, 16.0, 232.0, 788.0, 56.0, 16.0);
      aJFindPanel.add(jTextArea1);
      ((ScalingLayout)aJFindPanel.getLayout()).putProps(jTextArea1, 244.0, 4.0, 412.0, 16.0, 244.0, 4.0, 580.0, 16.0);
      jLabel1.setText("Undo Tag:");
      // 4 is SwingConstants.RIGHT, which pushes the label text toward the field on its right.
      jLabel1.setHorizontalAlignment(4);
      ncHistoryChoice1.setSharedHistoryTag("FIND");
      ncCheckBox2.setLabel("Regular Expression");
      ncCheckBox3.setLabel("Whole word only");
      jButton4.setBorder(BorderUIResource.getEtchedBorderUIResource());
      jButton4.setToolTipText("Open Result in Editor");
      // getImage returns null when the panel has no public getImageForBuilder(String, String)
      // returning Image; whatever it returns goes straight to ImageIcon.
      jButton4.setIcon(new ImageIcon(getImage(aJFindPanel, "replaceall.gif")));
      // setLabel is the older alias of setText; the empty text leaves only the icon.
      jButton4.setLabel("");
      // 4 is SwingConstants.RIGHT for the text position and 2 is LEFT for the alignment.
      ncCheckBox5.setHorizontalTextPosition(4);
      ncCheckBox5.setHorizontalAlignment(2);
      ncCheckBox5.setLabel("include subdirectories");
      ncCheckBox6.setLabel("match Case");
      ncCheckBox7.setToolTipText("don't search comments");
      ncCheckBox7.setLabel("ignore Comments");
      ncTreeBean1.setDrawLines(true);
      ncTreeBean1.setTree(true);
      pathEditorBean1.setText("");
      pathEditorBean1.setFileToSearch("null");
      pathEditorBean1.setLabel("Edit Search Path");
      ncHistoryChoice2.setSharedHistoryTag("REPLACE");
      jButton5.setBorder(BorderUIResource.getEtchedBorderUIResource());
      jButton5.setToolTipText("Open Result in Editor");
      jButton5.setIcon(new ImageIcon(getImage(aJFindPanel, "open.gif")));
      jButton5.setLabel("");
      ncButton1.setBorder(BorderUIResource.getEtchedBorderUIResource());
      ncButton1.setToolTipText("Stop");
      ncButton1.setIcon(new ImageIcon(getImage(aJFindPanel, "stop.gif")));
      ncButton1.setLabel("");
      ncButton2.setBorder(BorderUIResource.getEtchedBorderUIResource());
      ncButton2.setToolTipText("Replace");
      ncButton2.setIcon(new ImageIcon(getImage(aJFindPanel, "replace.gif")));
      ncButton2.setLabel("");
      ncButton3.setBorder(BorderUIResource.getEtchedBorderUIResource());
      ncButton3.setToolTipText("Find Next");
      ncButton3.setIcon(new ImageIcon(getImage(aJFindPanel, "right.gif")));
      ncButton3.setLabel("");
      ncButton4.setBorder(BorderUIResource.getEtchedBorderUIResource());
      ncButton4.setToolTipText("Start");
      ncButton4.setIcon(new ImageIcon(getImage(aJFindPanel, "find in directory.gif")));
      ncButton4.setLabel("");
      jLabel2.setText("Replace:");
      jLabel2.setHorizontalAlignment(4);
      jLabel3.setText("Text:");
      jLabel3.setHorizontalAlignment(4);
      jLabel4.setText("Dir/Path:");
      jLabel4.setHorizontalAlignment(4);
      // Wrapped by words, transparent and read-only, the text area serves as a multi-line label
      // drawn over the panel background.
      jTextArea1.setWrapStyleWord(true);
      jTextArea1.setOpaque(false);
      jTextArea1.setLineWrap(true);
      // Font.decode reads family-style-size, here SansSerif, plain, 11 point.
      jTextArea1.setFont(Font.decode("SansSerif-plain-11"));
      jTextArea1.setEditable(false);
      // In this method only the regexp box and the replace-all and open buttons get listeners.
      // Each anonymous class passes the event unchanged to the panel's matching handler, so the
      // handling logic stays in AJFindPanel.
      aJFindPanel.regexpChk.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
          aJFindPanel.regexpChk_stateChanged(evt);
        }
      });
      aJFindPanel.replaceAllBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          aJFindPanel.replaceAllBtn_actionPerformed(evt);
        }
      });
      aJFindPanel.openBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          aJFindPanel.openBtn_actionPerformed(evt);
        }
      });
    } catch (Exception ex) {
      // A failure anywhere above is only printed to standard error; the caller gets no sign that
      // the panel was left incomplete.
      ex.printStackTrace();
    }
  }

  // Asks the target for the image through its getImageForBuilder(String, String) method, if it has one.
  public Image getImage(Object theClass, String filename) {
    // The leading "." makes lastIndexOf never return -1. "de.synevia.anyj.AJFindPanel" gives
    // "/de/synevia/anyj". A class in the default package gives "".
    String packageName = "." + theClass.getClass().getName();
    packageName = packageName.substring(0, packageName.lastIndexOf('.')).replace('.', '/');
    Image image = null;
    try {
      // getMethod finds only public methods, inherited ones included. It throws
      // NoSuchMethodException instead of returning null, so a panel without the method ends in the
      // empty catch and null is returned.
      Method method = theClass.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // The return type must be exactly Image, compared by identity with the cached class; a
      // method declared to return a subclass is skipped.
      if (method != null && method.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass))
        image = (Image)method.invoke(theClass, new Object[] { filename, packageName});
    } catch (Exception ex) {
    }
    return image;
  }

  /**
   * Lazily filled caches of Class objects; each ternary loads its class once and reuses it after
   * that.
   */
  static Class stringClass;
  static Class imageClass;
  /**
   * Static initializers run in textual order, so stringClass is still null here: the first element
   * loads String and stores it, and the second reuses the cached value.
   */
  static Class[] imageGetterArgs = { (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)};
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so it escapes the catch
   * (Exception) in getImage.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
