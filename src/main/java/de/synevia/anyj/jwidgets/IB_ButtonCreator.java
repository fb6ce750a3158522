/*
 * Builds a button from the kind name in slot 0 and the label in slot LABEL, applies the common
 * properties, and replaces slot 0 with the button.
 */
package de.synevia.anyj.jwidgets;

import java.awt.Component;

//---------------------------------------
// Creates a Button
//
public class IB_ButtonCreator implements IMethod {

  public Object impl(IClassCreator cc, Object[] args) {
    Component c=null;
    if(((String)args[0]).equals("CheckBox"))
      c=ButtonFactory.CheckBox((String)args[IBC.LABEL]);
    else if(((String)args[0]).equals("PushButton"))
      c=ButtonFactory.TextButton((String)args[IBC.LABEL]);
    else if(((String)args[0]).equals("TextButton"))
      c=ButtonFactory.TextButton((String)args[IBC.LABEL]);
    else if(((String)args[0]).equals("ArrowButton"))
      c=ButtonFactory.BorderedArrowButton(3,10,10);

    IB_Creator.SetProperties(c,args);
    args[0]=c;
    return c;
  }

}
