/*
 * Sets the label of the component held on the build stack (args[0]) from the text in args[10],
 * choosing the setter by the component's type, and returns that component.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * set label.
 */
public class IB_Labeler implements IMethod {
  /**
   * Types are tested in order and the first match wins; a component of none of these types keeps
   * its text, and a label that is not a String throws ClassCastException.
   */
  public static void SetLabel(Component c,Object label) {
    if (c instanceof Button)
        ((Button)c).setLabel((String)label);
    else if (c instanceof Checkbox)
        ((Checkbox)c).setLabel((String)label);
      else if (c instanceof JLabel)
        ((JLabel)c).setText((String)label);
      else if (c instanceof TextStatic)
        ((TextStatic)c).setText((String)label);
      else if (c instanceof JTextComponent)
        ((JTextComponent)c).setText((String)label);
      else if (c instanceof NCButton)
        ((NCButton)c).setText((String)label);
  }
  public Object impl(IClassCreator cc,Object args[]) {
    // set label
    Component c=(Component)args[0];

        SetLabel(c,args[10]);
    return c;
  }
}
