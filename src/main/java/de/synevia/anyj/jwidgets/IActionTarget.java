/*
 * Callback for named actions: action gets an action name, the IValue source and an extra object
 * and returns a boolean, while getDelegate returns another target.
 */
package de.synevia.anyj.jwidgets;

public interface IActionTarget {
  boolean action(String action, IValue v, Object miscObject);
  IActionTarget getDelegate();
}
