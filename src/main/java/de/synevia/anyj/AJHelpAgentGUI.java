/*
 * Builds the help agent's widgets (a scroll pane, an image button bar and a check box) and stores
 * each one in the matching field of the AJHelpAgent passed in. It places them with a ScalingLayout
 * that holds one rectangle per widget for the 196x88 size and another for the 1108x1016 size.
 * getImage looks up the target's getImageForBuilder(String, String) by reflection and passes it
 * the target's package as a slash path, loading the static Class fields it compares against on
 * first use.
 */
package de.synevia.anyj;

public class AJHelpAgentGUI implements java.io.Serializable {
  public void createGui(de.synevia.anyj.AJHelpAgent target) {
    try {
      javax.swing.JScrollPane docScroll = new javax.swing.JScrollPane();
      // Beans.instantiate loads each widget by class name through this class's loader; if this or
      // any later step throws, the stack trace is printed and the remaining fields and components
      // stay unset.
      de.synevia.anyj.jwidgets.JWImagedBBar bbar = (de.synevia.anyj.jwidgets.JWImagedBBar) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.JWImagedBBar");
      de.synevia.anyj.jwidgets.NCCheckBox chkBox = (de.synevia.anyj.jwidgets.NCCheckBox) java.beans.Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.NCCheckBox");
      target.setLayout(new de.synevia.runtime.ScalingLayout(196,88,1108,1016));
      target.docScroll = docScroll;
      target.bbar = bbar;
      target.chkBox = chkBox;
      target.add(docScroll);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(docScroll, 0.000000, 32.000000, 196.000000, 56.000000, 0.000000, 32.000000, 1108.000000, 984.000000);
      target.add(bbar);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(bbar, 0.000000, 0.000000, 116.000000, 28.000000, 0.000000, 0.000000, 116.000000, 28.000000);
      target.add(chkBox);
      ((de.synevia.runtime.ScalingLayout) target.getLayout()).putProps(chkBox, 124.000000, 4.000000, 68.000000, 20.000000, 124.000000, 4.000000, 68.000000, 20.000000);
      docScroll.setOpaque(false);
      // 22 is ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS.
      docScroll.setVerticalScrollBarPolicy(22);
      chkBox.setToolTipText("Keeps the current page if checked");
      chkBox.setLabel("Lock");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Calls target's public getImageForBuilder(String, String) when it returns exactly Image.
   * Otherwise, or if it throws, the result is null. For de.synevia.anyj.AJHelpAgent, pack
   * becomes "/de/synevia/anyj".
   */
  public java.awt.Image getImage(Object target, String name) {
    // The leading dot keeps lastIndexOf from returning -1 for a class in the default package,
    // where "Foo" becomes ".Foo" and then the empty string.
    String pack = new StringBuffer().append(".").append(target.getClass().getName()).toString();
    pack = pack.substring(0, pack.lastIndexOf('.')).replace('.', '/');
    java.awt.Image result = null;
    try {
      java.lang.reflect.Method m = target.getClass().getMethod("getImageForBuilder", imageGetterArgs);
      if ((m != null) && (m.getReturnType() == (imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)))
        result = (java.awt.Image) m.invoke(target, new Object[] { name, pack });
    }
    catch (Exception ex) {
    }
    return result;
  }

  /***** PLAFCODE *****/
  static Class[] imageGetterArgs = { AJHelpAgentGUI.stringClass == null ? (AJHelpAgentGUI.stringClass = loadClass("java.lang.String")) : AJHelpAgentGUI.stringClass, AJHelpAgentGUI.stringClass == null ? (AJHelpAgentGUI.stringClass = loadClass("java.lang.String")) : AJHelpAgentGUI.stringClass};
  static Class stringClass;
  static Class imageClass;

  /**
   * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside static
   * initializers and expressions; Exception handlers such as the one in getImage do not catch it.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /***** END PLAFCODE *****/
}
