/*
 * Abstract base for undo actions tied to one LayoutableComponent target, with a settable boolean
 * mark; subclasses supply performAction and getDescription.
 */
package norberia.swing;

import norberia.LayoutableComponent;

import synevia.undo.IUndoAction;

abstract public class BopUndoAction implements IUndoAction {
  protected LayoutableComponent target;
  /**
   * Starts false until setMark is called.
   */
  boolean mark;

  public BopUndoAction(LayoutableComponent aTarget) {
    target = aTarget;
  }

  public void setMark(boolean aMark) {
    mark = aMark;
  }

  public boolean getMark() {
    return mark;
  }

  abstract public boolean performAction(boolean undo);

  abstract public String getDescription();
}
