package de.synevia.anyj.jwidgets;

import java.awt.Component;

/**
 * add instance to composite.
 * Returns the component held on the build stack (args[0]).
 */
public class IB_ItemAdder implements IMethod {
  /**
   * Adds nothing itself. It only returns the component IB_Creator left in args[0].
   */
  public Object impl(IClassCreator cc,Object args[]) {
    Component c=(Component)args[0];

    return c;
  }
}
