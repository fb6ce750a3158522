/*
 * Check box that passes its selected state as a Boolean to Binder targets after the regular action
 * listeners. The Binder is created on first use, and isPressed and setPressed read and write the
 * selection.
 */
package de.synevia.anyj.jwidgets;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class NCCheckBox extends JCheckBox
{

  Binder binder;

  public NCCheckBox()
  {
    super();
  }

  public NCCheckBox(String label)
  {
    super(label);
  }

  Binder binder()
  {
    if(binder == null)
      binder = new Binder(this);
    return (binder);
  }

  protected void fireActionPerformed(ActionEvent event)
  {
    super.fireActionPerformed(event);
    if (binder != null)
      binder.notifyTargets(new Boolean(isPressed()));
  }
	
  public void addTarget(Object target, String method)
  {
    binder().addTarget(target, method);
  }

  public boolean isPressed()
  {
    return super.isSelected();
  }


  public void setPressed(boolean b)
  {
    super.setSelected(b);
  }
}
