/*
 * Undo entry for a selection change that keeps the active component and the selection, but
 * performAction changes nothing and returns true.
 */
package norberia.swing;

import norberia.LayoutableComponent;

public class SelectUndoAction extends BopUndoAction {
   BopComponent active;
   LayoutableComponent[] sel;
   public SelectUndoAction(BopComponent target, BopComponent active, LayoutableComponent[] sel) { 
      super(target);
      this.active=active;
      this.sel=sel;
   }
   public boolean performAction(boolean isUndo) {
      return true; 
   }
   public String getDescription() { return "selection change"; }
}
