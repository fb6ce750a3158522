/*
 * Builds the import dialog's widgets onto a given AJImportDialog. It creates four buttons, a title
 * label and the list bean, stores them in the panel's fields, places them with a ScalingLayout,
 * sets their texts and wires each button to its handler method. getImage looks up the target's
 * getImageForBuilder(String, String) by reflection and calls it with an image name and the
 * target's package as a path. The Class objects used for that lookup are cached in static fields
 * and resolved through classForName.
 */
package de.synevia.anyj;

import de.synevia.anyj.jwidgets.beans.NCTreeBean;
import de.synevia.runtime.ScalingLayout;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.Serializable;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AJImportDialogGUI implements Serializable {

static Class[] _cls = new Class[2];  // parameter types of getImageForBuilder(String, String)

/**
 * stringClass is declared further down without an initializer, so it is still null here and is
 * resolved on the first check. Both slots get String so that getMethod matches a (String, String)
 * signature.
 */
static 
{
  if ( AJImportDialogGUI.stringClass == null ) { AJImportDialogGUI.stringClass = classForName("java.lang.String"); }
  _cls[0] = AJImportDialogGUI.stringClass;
  if ( AJImportDialogGUI.stringClass == null ) { AJImportDialogGUI.stringClass = classForName("java.lang.String"); }
  _cls[1] = AJImportDialogGUI.stringClass;
}

/**
 * If any step throws, the stack trace is printed and createGui returns normally, so fields of
 * target assigned after the failing step stay null.
 */
public void createGui(AJImportDialog target)
{
  try {
    JButton  _InsertBtn = new JButton();
    _InsertBtn.setMargin(new Insets(1, 1, 1, 1));

    JButton  _ImportBtn = new JButton();
    _ImportBtn.setMargin(new Insets(1, 1, 1, 1));

    JButton  _CancelBtn = new JButton();
    _CancelBtn.setMargin(new Insets(1, 1, 1, 1));

    JButton  _ExactImpBtn = new JButton();
    _ExactImpBtn.setMargin(new Insets(1, 1, 1, 1));

    JLabel  _ChoiceTitle = new JLabel();

    // Beans.instantiate loads the bean by class name through this class's loader, and it tries a
    // serialized form before plain construction.
    NCTreeBean  _ListBox = (NCTreeBean) Beans.instantiate(getClass().getClassLoader(), "de.synevia.anyj.jwidgets.beans.NCTreeBean");

    target.setLayout(new ScalingLayout(236, 238, 908, 840));
    // The fields must be set before the connections below, because each listener calls the handler
    // on target, and those handlers read the fields.
    target.insertBtn = _InsertBtn;
    target.importBtn = _ImportBtn;
    target.cancelBtn = _CancelBtn;
    target.exactImpBtn = _ExactImpBtn;
    target.listBox = _ListBox;

    target.add(_InsertBtn);
    ((ScalingLayout)target.getLayout()).putProps(_InsertBtn, 4.0, 176.0, 228.0, 28.0, 4.0, 776.0, 900.0, 28.0);

    target.add(_ImportBtn);
    ((ScalingLayout)target.getLayout()).putProps(_ImportBtn, 4.0, 112.0, 228.0, 28.0, 4.0, 712.0, 900.0, 28.0);

    target.add(_CancelBtn);
    ((ScalingLayout)target.getLayout()).putProps(_CancelBtn, 4.0, 208.0, 228.0, 28.0, 4.0, 808.0, 900.0, 28.0);

    target.add(_ExactImpBtn);
    ((ScalingLayout)target.getLayout()).putProps(_ExactImpBtn, 4.0, 144.0, 228.0, 28.0, 4.0, 744.0, 900.0, 28.0);

    target.add(_ChoiceTitle);
    ((ScalingLayout)target.getLayout()).putProps(_ChoiceTitle, 4.0, 4.0, 228.0, 24.0, 4.0, 4.0, 900.0, 24.0);

    // Each putProps call passes two rectangles (x, y, width, height). Only the list's height
    // differs between the two sets: it is 72 in the first and 672 in the second. Every button
    // keeps a height of 28 and moves down by exactly that extra 600, for example Import goes from
    // y 112 to 712.
    target.add(_ListBox);
    ((ScalingLayout)target.getLayout()).putProps(_ListBox, 4.0, 32.0, 228.0, 72.0, 4.0, 32.0, 900.0, 672.0);

    // setLabel is the older AbstractButton name for setText.
    _InsertBtn.setLabel("Insert Full Qualified");
    _ImportBtn.setLabel("Import .*");
    _CancelBtn.setLabel("Don't create an import");
    _ExactImpBtn.setLabel("Exact Import (x.y.MyClass)");
    _ChoiceTitle.setText("Generate Import ?");
    _ChoiceTitle.setFont(Font.decode("SansSerif-bold-14"));

    // -------------------------------------------------
    // Start Connections
    // -------------------------------------------------
    target.insertBtn.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt) 
         { target.insertBtn_actionPerformed(evt); }
    });
 
    target.importBtn.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt) 
         { target.importBtn_actionPerformed(evt); }
    });
 
    target.cancelBtn.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt) 
         { target.cancelBtn_actionPerformed(evt); }
    });
 
    target.exactImpBtn.addActionListener(new ActionListener ()
    {
      public void actionPerformed (ActionEvent evt) 
         { target.exactImpBtn_actionPerformed(evt); }
    });
 
    // -------------------------------------------------
    // End Connections
    // -------------------------------------------------
  } catch (Exception ex) {
    ex.printStackTrace();
  }
}
/**
 * Worked example for the path: the class de.synevia.anyj.AJImportDialog becomes
 * ".de.synevia.anyj.AJImportDialog", then ".de.synevia.anyj" up to the last dot, then
 * "/de/synevia/anyj". The leading dot means a class in the default package yields "" instead of
 * lastIndexOf returning -1.
 */
public Image getImage(Object target, String name)
{
  String pack = "." + target.getClass().getName();
  pack = pack.substring(0,pack.lastIndexOf('.')).replace('.','/');
  Image result = null;
  try {
    Method m = target.getClass().getMethod("getImageForBuilder", _cls);
    // If the target has no such method, getMethod throws and the empty catch leaves result null. A
    // method with any return type other than Image is ignored the same way.
    if ((m != null) && (m.getReturnType() == (imageClass == null ? (imageClass = classForName("java.awt.Image")) : imageClass)))
        {result = (Image) m.invoke(target, new Object[] {name, pack});}
  } catch (Exception ex){}
  return result;
}
  static Class stringClass;
  static Class imageClass;
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the catch (Exception) in
   * getImage does not swallow it.
   */
  static Class classForName(String className) {
    try {
    return Class.forName(className);
    } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
  }
}
