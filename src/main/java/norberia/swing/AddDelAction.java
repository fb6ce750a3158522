/*
 * Records the insertion or removal of one component so that it can be undone and redone; isDel
 * picks which direction counts as removal. The inherited loc and oldParent are used as the
 * recorded bounds and parent.
 */
package norberia.swing;

import java.awt.Rectangle;

import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

/**
 * Can be used to undo/redo very simple deletions and insert actions
 */
public class AddDelAction extends MoveUndoAction {
   boolean isDel = false;
   public AddDelAction(LayoutableComponent target,Rectangle bounds,LayoutableContainer par,boolean isDel){
      super(target,bounds,null,par,null);
      this.isDel = isDel;
   }


   /**
    * With swapOldAndNew set, a deletion is reversed by re-adding at loc and an insertion by
    * removing from the current parent. Otherwise the recorded action is replayed. After adding,
    * the size is set separately because addLayComponentBop takes only a position.
    */
   public boolean performAction(boolean swapOldAndNew){
      LayoutableContainer actPar = target.getParentBop();
      if (swapOldAndNew) {
         if (isDel) {
            oldParent.addLayComponentBop(loc.x,loc.y,target);
            target.setBoundsBop(loc.x, loc.y, loc.width, loc.height);
         }else
            actPar.remLayComponentBop(target);
      }else {
         if (isDel)
            oldParent.remLayComponentBop(target);
         else {
            oldParent.addLayComponentBop(loc.x,loc.y,target);
            target.setBoundsBop(loc.x, loc.y, loc.width, loc.height);
         }
      }
      return true;
   }
   public boolean isInvertable(){
      return false;
   }

   public String getDescription(){
      if (isDel) return "deletion at " + loc.x + "," + loc.y;
      else return "add at " + loc.x + "," + loc.y;
   }
}
