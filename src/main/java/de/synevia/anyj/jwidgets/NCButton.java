/*
 * Swing button that passes its selected state as a Boolean to Binder targets, after the normal
 * action listeners. The Binder is created by the first addTarget or binder() call; until then,
 * clicks notify nobody.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class NCButton extends JButton
{

  Binder binder;

  public NCButton()
  {
    super();
    // Only the no-argument constructor removes the margins.
    setMargin(new Insets(0, 0, 0, 0));
  }
	
  public NCButton(String label)
  {
    super(label);
  }

  public Binder binder()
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
	
  public boolean isPressed()
  {
    return super.isSelected();
  }


  public void setPressed(boolean b)
  {
    super.setSelected(b);
  }
	
  public void addTarget(Object target, String method)
  {
    binder().addTarget(target, method);
  }
}
