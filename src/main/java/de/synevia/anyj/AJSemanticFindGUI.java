/*
 * Builds the search panel of an AJSemanticFind container: it creates the checkboxes, text fields,
 * labels, buttons and bean widgets, stores each one in a field of the target, adds it with two
 * sets of ScalingLayout bounds, sets texts and icons, and wires two action listeners. Button icons
 * come from getImage, which calls a public getImageForBuilder(String, String) method on the target
 * by reflection, passing the image name and the target's package path. The static Class fields
 * cache the String and Image classes for that lookup. Any exception while building is printed, and
 * the panel keeps whatever was built up to that point.
 */
package de.synevia.anyj;

import java.awt.Font;
import java.beans.Beans;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.plaf.BorderUIResource;

public class AJSemanticFindGUI implements Serializable {

  /**
   * Static fields are initialized in textual order, so stringClass is still null when this runs:
   * the first element calls loadClass and caches the result, and the second reuses it. Both
   * elements end up as String.class, matching getImageForBuilder(String, String). Because
   * stringClass has no initializer of its own, the cached value survives when its declaration is
   * reached.
   */
  static Class[] imageGetterArgs =
      new Class[]{AJSemanticFindGUI.stringClass == null ? (stringClass = loadClass("java.lang.String")) : AJSemanticFindGUI.stringClass,
                  AJSemanticFindGUI.stringClass == null ? (stringClass = loadClass("java.lang.String")) : AJSemanticFindGUI.stringClass};
  /**
   * Lazily filled cache of java.lang.String, set by the initializer of imageGetterArgs.
   */
  static Class stringClass;
  /**
   * Lazily filled cache of java.awt.Image, set on the first getImage call and compared against the
   * reflected method's return type.
   */
  static Class imageClass;

  /**
   * Requires a non-null target; every widget is stored in one of its fields, so the target's
   * handlers can reach them after this returns. Steps run in a fixed order: create the widgets,
   * assign the fields, add and position them, set properties, then attach listeners. The listeners
   * read target fields, so the field assignments must come before them.
   */
  public void createGui(AJSemanticFind target) {
    try {
      // Variable declarations
      javax.swing.JCheckBox jCheckBox1, jCheckBox6, jCheckBox7, jCheckBox8, jCheckBox9, jCheckBox10, jCheckBox11;
      javax.swing.JTextField jTextField2;
      javax.swing.JLabel jLabel3, jLabel20, jLabel21, jLabel22;
      javax.swing.JButton jButton5, jButton15;
      de.synevia.anyj.jwidgets.beans.NCTreeBean nCTreeBean12;
      de.synevia.propertystore.beans.PathEditorBean pathEditorBean13;
      javax.swing.JTextArea jTextArea23;
      de.synevia.anyj.jwidgets.NCCheckBox nCCheckBox24, nCCheckBox25, nCCheckBox26, nCCheckBox27;
      de.synevia.anyj.jwidgets.NCButton nCButton16, nCButton17, nCButton18, nCButton19;
      de.synevia.beans.NCHistoryChoice nCHistoryChoice4, nCHistoryChoice14;
      // Component instantiation
      jCheckBox1 = new javax.swing.JCheckBox();
      jTextField2 = new javax.swing.JTextField();
      jLabel3 = new javax.swing.JLabel();
      // Beans.instantiate with this class's loader first looks for a serialized bean resource of
      // that name and otherwise constructs the class. A failure throws, which ends the whole build
      // in the catch at the end of the method.
      nCHistoryChoice4 = (de.synevia.beans.NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),
                                                                                   "de.synevia.beans.NCHistoryChoice");
      jButton5 = new javax.swing.JButton();
      {
        // The one-pixel margin lets the icon fill most of the 24 by 24 bounds this button gets
        // below.
        jButton5.setMargin(new java.awt.Insets(1, 1, 1, 1));
      }
      jCheckBox6 = new javax.swing.JCheckBox();
      jCheckBox7 = new javax.swing.JCheckBox();
      jCheckBox8 = new javax.swing.JCheckBox();
      jCheckBox9 = new javax.swing.JCheckBox();
      jCheckBox10 = new javax.swing.JCheckBox();
      jCheckBox11 = new javax.swing.JCheckBox();
      nCTreeBean12 = (de.synevia.anyj.jwidgets.beans.NCTreeBean) Beans.instantiate(getClass().getClassLoader(),
                                                                                        "de.synevia.anyj.jwidgets.beans.NCTreeBean");
      pathEditorBean13 = (de.synevia.propertystore.beans.PathEditorBean) Beans.
                             instantiate(getClass().getClassLoader(),
                                         "de.synevia.propertystore.beans.PathEditorBean");
      nCHistoryChoice14 = (de.synevia.beans.NCHistoryChoice) Beans.instantiate(getClass().getClassLoader(),
                                                                                    "de.synevia.beans.NCHistoryChoice");
      jButton15 = new javax.swing.JButton();
      {
        jButton15.setMargin(new java.awt.Insets(1, 1, 1, 1));
      }
      nCButton16 = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(),
                                                                              "de.synevia.anyj.jwidgets.NCButton");
      nCButton17 = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(),
                                                                              "de.synevia.anyj.jwidgets.NCButton");
      nCButton18 = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(),
                                                                              "de.synevia.anyj.jwidgets.NCButton");
      nCButton19 = (de.synevia.anyj.jwidgets.NCButton) Beans.instantiate(getClass().getClassLoader(),
                                                                              "de.synevia.anyj.jwidgets.NCButton");
      jLabel20 = new javax.swing.JLabel();
      jLabel21 = new javax.swing.JLabel();
      jLabel22 = new javax.swing.JLabel();
      jTextArea23 = new javax.swing.JTextArea();
      nCCheckBox24 = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(),
                                                                                  "de.synevia.anyj.jwidgets.NCCheckBox");
      nCCheckBox25 = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(),
                                                                                  "de.synevia.anyj.jwidgets.NCCheckBox");
      nCCheckBox26 = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(),
                                                                                  "de.synevia.anyj.jwidgets.NCCheckBox");
      nCCheckBox27 = (de.synevia.anyj.jwidgets.NCCheckBox) Beans.instantiate(getClass().getClassLoader(),
                                                                                  "de.synevia.anyj.jwidgets.NCCheckBox");

      // Container target
      target.setLayout(new de.synevia.runtime.ScalingLayout(613, 233, 1440, 764));
      // Field assignment comes before any add call or listener. A target field whose widget was
      // never created stays unassigned if an exception ends the build early.
      target.recurseChk = nCCheckBox24;
      target.matchChk = nCCheckBox25;
      target.undoTag = jTextField2;
      target.searchField = nCHistoryChoice4;
      target.resTree = nCTreeBean12;
      target.stopBtn = nCButton16;
      target.nextBtn = nCButton18;
      target.replaceBtn = nCButton17;
      target.findBtn = nCButton19;
      target.methodDeclChk = jCheckBox1;
      target.regexpChk = nCCheckBox26;
      target.ignoreCommentsChk = nCCheckBox27;
      target.replaceAllBtn = jButton5;
      target.txtField = pathEditorBean13;
      target.classRefChk = jCheckBox6;
      target.conCallChk = jCheckBox7;
      target.methCallChk = jCheckBox8;
      target.varUsageChk = jCheckBox9;
      target.varAsgnChk = jCheckBox10;
      target.declfChk = jCheckBox11;
      target.replaceTxt = nCHistoryChoice14;
      target.findLabel = jLabel21;
      target.resultLabel = jTextArea23;
      target.openBtn = jButton15;
      target.add(jCheckBox1);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox1,
          12D, 208D, 196D, 16D, 12D, 208D, 196D, 16D);
      target.add(jTextField2);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jTextField2,
          64D, 84D, 148D, 22D, 64D, 84D, 148D, 22D);
      target.add(jLabel3);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jLabel3,
          0D, 88D, 60D, 16D, 4D, 88D, 60D, 16D);
      target.add(nCHistoryChoice4);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCHistoryChoice4,
          64D, 32D, 148D, 24D, 64D, 32D, 216D, 24D);
      // The toolbar buttons sit at x 4, 28, 52, 76, 100 and 124, each 24 wide. That makes them
      // touch in a row, and the two groups are identical, so the row has the same bounds in both
      // areas.
      target.add(jButton5);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jButton5,
          124D, 4D, 24D, 24D, 124D, 4D, 24D, 24D);
      target.add(jCheckBox6);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox6,
          12D, 112D, 200D, 16D, 12D, 112D, 200D, 16D);
      target.add(jCheckBox7);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox7,
          12D, 128D, 196D, 16D, 12D, 128D, 196D, 16D);
      target.add(jCheckBox8);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox8,
          12D, 144D, 196D, 16D, 12D, 144D, 196D, 16D);
      target.add(jCheckBox9);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox9,
          12D, 176D, 204D, 16D, 12D, 176D, 204D, 16D);
      target.add(jCheckBox10);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox10,
          12D, 192D, 196D, 16D, 12D, 192D, 196D, 16D);
      target.add(jCheckBox11);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jCheckBox11,
          12D, 160D, 200D, 16D, 12D, 160D, 200D, 16D);
      // The result tree changes the most between the two groups: 388 by 184 in the first area,
      // 1152 by 716 in the second.
      target.add(nCTreeBean12);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCTreeBean12,
          220D, 16D, 388D, 184D, 284D, 16D, 1152D, 716D);
      // In both groups the path editor starts just under the tree. The tree ends at 16 + 184 = 200
      // against y 204, and at 16 + 716 = 732 against y 736. Its width grows from 172 to 936.
      target.add(pathEditorBean13);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(pathEditorBean13,
          272D, 204D, 172D, 24D, 336D, 736D, 936D, 24D);
      target.add(nCHistoryChoice14);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCHistoryChoice14,
          64D, 56D, 148D, 24D, 64D, 56D, 216D, 24D);
      target.add(jButton15);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jButton15,
          100D, 4D, 24D, 24D, 100D, 4D, 24D, 24D);
      target.add(nCButton16);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCButton16,
          76D, 4D, 24D, 24D, 76D, 4D, 24D, 24D);
      target.add(nCButton17);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCButton17,
          52D, 4D, 24D, 24D, 52D, 4D, 24D, 24D);
      target.add(nCButton18);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCButton18,
          28D, 4D, 24D, 24D, 28D, 4D, 24D, 24D);
      target.add(nCButton19);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCButton19,
          4D, 4D, 24D, 24D, 4D, 4D, 24D, 24D);
      target.add(jLabel20);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jLabel20,
          4D, 60D, 56D, 16D, 4D, 60D, 56D, 16D);
      target.add(jLabel21);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jLabel21,
          4D, 36D, 56D, 16D, 4D, 36D, 56D, 16D);
      target.add(jLabel22);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jLabel22,
          208D, 208D, 60D, 16D, 272D, 740D, 60D, 16D);
      target.add(jTextArea23);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(jTextArea23,
          220D, 0D, 300D, 16D, 288D, 0D, 300D, 16D);
      // The subdirectory checkbox follows the path editor's right edge: 272 + 172 = 444 before x
      // 448, and 336 + 936 = 1272 before x 1276.
      target.add(nCCheckBox24);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCCheckBox24,
          448D, 204D, 156D, 20D, 1276D, 736D, 156D, 20D);
      // This checkbox and the two after it lie at y 312 to 372, below the 233-high first area, and
      // are made invisible further down.
      target.add(nCCheckBox25);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCCheckBox25,
          52D, 332D, 172D, 20D, 52D, 332D, 172D, 20D);
      target.add(nCCheckBox26);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCCheckBox26,
          52D, 372D, 172D, 20D, 52D, 372D, 172D, 20D);
      target.add(nCCheckBox27);
      ( (de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(nCCheckBox27,
          52D, 312D, 172D, 20D, 52D, 312D, 172D, 20D);

      // Component property values
      { // jCheckBox1
        // setLabel sets the button's text, like setText.
        jCheckBox1.setLabel("Method Declaration");
      }
      { // jLabel3
        jLabel3.setText("Undo Tag:");
        // Alignment 4 is SwingConstants.RIGHT, so the label text sits against the field that
        // starts at x 64.
        jLabel3.setHorizontalAlignment(4);
      }
      { // nCHistoryChoice4
        // The search field and the replace field use different history tags, "FIND" and "REPLACE".
        nCHistoryChoice4.setSharedHistoryTag("FIND");
      }
      { // jButton5
        jButton5.setBorder(BorderUIResource.getEtchedBorderUIResource());
        jButton5.setToolTipText("Replace All");
        // getImage is given the target, so the image is resolved against the target's class and
        // package rather than this builder's. It returns null when the target has no matching
        // getImageForBuilder method. The empty label that follows leaves the icon as the button's
        // only content.
        jButton5.setIcon(new ImageIcon(getImage(target, "replaceall.gif")));
        jButton5.setLabel("");
      }
      { // jCheckBox6
        jCheckBox6.setLabel("Class Reference");
      }
      { // jCheckBox7
        jCheckBox7.setLabel("Constructor Call");
      }
      { // jCheckBox8
        jCheckBox8.setLabel("Method Call");
      }
      { // jCheckBox9
        jCheckBox9.setLabel("Field References");
      }
      { // jCheckBox10
        jCheckBox10.setLabel("Field Assignment");
      }
      { // jCheckBox11
        jCheckBox11.setLabel("Fields of Type [Identifier]");
      }
      { // nCTreeBean12
        nCTreeBean12.setDrawLines(true);
        nCTreeBean12.setTree(true);
      }
      { // pathEditorBean13
        pathEditorBean13.setText("");
        // The argument is the four-character string "null", not a null reference.
        pathEditorBean13.setFileToSearch("null");
        pathEditorBean13.setLabel("Edit Search Path");
      }
      { // nCHistoryChoice14
        nCHistoryChoice14.setSharedHistoryTag("REPLACE");
      }
      { // jButton15
        jButton15.setBorder(BorderUIResource.getEtchedBorderUIResource());
        jButton15.setToolTipText("Open Result in Editor");
        jButton15.setIcon(new ImageIcon(getImage(target, "open.gif")));
        jButton15.setLabel("");
      }
      { // nCButton16
        nCButton16.setBorder(BorderUIResource.getEtchedBorderUIResource());
        nCButton16.setToolTipText("Stop");
        nCButton16.setIcon(new ImageIcon(getImage(target, "stop.gif")));
        nCButton16.setLabel("");
      }
      { // nCButton17
        nCButton17.setBorder(BorderUIResource.getEtchedBorderUIResource());
        nCButton17.setToolTipText("Replace");
        nCButton17.setIcon(new ImageIcon(getImage(target, "replace.gif")));
        nCButton17.setLabel("");
      }
      { // nCButton18
        nCButton18.setBorder(BorderUIResource.getEtchedBorderUIResource());
        nCButton18.setToolTipText("Find Next");
        nCButton18.setIcon(new ImageIcon(getImage(target, "right.gif")));
        nCButton18.setLabel("");
      }
      { // nCButton19
        nCButton19.setBorder(BorderUIResource.getEtchedBorderUIResource());
        nCButton19.setToolTipText("Start");
        // The image name contains spaces and is passed to getImageForBuilder unchanged.
        nCButton19.setIcon(new ImageIcon(getImage(target, "find in directory.gif")));
        nCButton19.setLabel("");
      }
      { // jLabel20
        jLabel20.setText("Replace:");
        jLabel20.setHorizontalAlignment(4);
      }
      { // jLabel21
        jLabel21.setText("Identifier:");
        jLabel21.setHorizontalAlignment(4);
      }
      { // jLabel22
        jLabel22.setText("Dir/Path:");
        jLabel22.setHorizontalAlignment(4);
      }
      { // jTextArea23
        // The result area works as a label that can span several lines: words wrap, the background
        // shows through, and the user can't edit it.
        jTextArea23.setWrapStyleWord(true);
        jTextArea23.setOpaque(false);
        jTextArea23.setLineWrap(true);
        jTextArea23.setFont(Font.decode("SansSerif-plain-11"));
        jTextArea23.setEditable(false);
      }
      { // nCCheckBox24
        nCCheckBox24.setHorizontalAlignment(4);
        nCCheckBox24.setLabel("include subdirectories");
      }
      { // nCCheckBox25
        // Hidden widgets are still assigned to target fields, so the target can read or show them
        // later.
        nCCheckBox25.setVisible(false);
        nCCheckBox25.setLabel("match Case");
      }
      { // nCCheckBox26
        nCCheckBox26.setVisible(false);
        nCCheckBox26.setLabel("Regular Expression");
      }
      { // nCCheckBox27
        nCCheckBox27.setVisible(false);
        nCCheckBox27.setToolTipText("don't search comments");
        nCCheckBox27.setLabel("ignore Comments");
      }

      // Listeners
      target.replaceAllBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.replaceAllBtn_actionPerformed(evt);
        }
      });
      target.openBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          target.openBtn_actionPerformed(evt);
        }
      });
    }
    catch (java.lang.Exception ex) {
      // A failure anywhere above is only printed. Widgets already added stay in the target, and
      // nothing is rethrown to the caller.
      ex.printStackTrace();
    }
  }

  /**
   * Returns the image from the target's public getImageForBuilder(String, String), called with
   * (resource, package path). For a target in de.synevia.anyj and "stop.gif", the call is
   * getImageForBuilder("stop.gif", "/de/synevia/anyj"). It returns null if the method is missing,
   * has a different return type, or throws.
   */
  public java.awt.Image getImage(Object target, String resource) {
    // The leading '.' makes lastIndexOf always find a dot. "de.synevia.anyj.AJSemanticFind"
    // becomes "/de/synevia/anyj", and a class in the default package gives "".
    String pack = new StringBuffer().append('.').append(target.getClass().getName()).toString();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    java.awt.Image result = null;
    try {
      // getMethod finds only public methods, declared or inherited, whose parameter types exactly
      // match imageGetterArgs.
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      // The return type must be exactly java.awt.Image; a method declared to return a subclass is
      // skipped and the result stays null. A NoClassDefFoundError from loadClass is an Error, so
      // the catch Exception below does not stop it.
      if (m != null && m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
        result = (java.awt.Image) m.invoke(target, new Object[]{resource, pack});
      }
    }
    catch (java.lang.Exception ex) {}

    // Null here means that no usable getImageForBuilder was found, or that it threw or returned
    // null.
    return result;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers such as the
   * static initializer need no checked-exception handling. There it would surface as an
   * ExceptionInInitializerError.
   */
  static Class loadClass(String name) {
    try {
      // Class.forName loads and initializes the class through the loader that defined this builder
      // class.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
