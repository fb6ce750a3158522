package de.synevia.anyj.jwidgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * helper object which filters actions for a menubar and a popup menu.
 * Whenever action happens, the action prefix+"_"+command is sent to the target.
 */
public class JMenuAdaptor implements ActionListener {
  Object target;
  String prefix;
  public JMenuAdaptor(Object _target,String _prefix) {
    target=_target;prefix=_prefix;
  }
  public void actionPerformed(ActionEvent e) {
    // Prefix "file" and command "open" give the action "file_open".
    String action=prefix+"_"+e.getActionCommand();
    // A dedicated action handler wins; otherwise an IGenericTarget gets it; otherwise the action
    // is dropped.
    if (NCApplication.RespondsToAction(target,action))
      NCApplication.PerformAction(target,action,e,this);
    else if (target instanceof IGenericTarget)
      ((IGenericTarget)target).genericAction(action,e,this);
  }
}
