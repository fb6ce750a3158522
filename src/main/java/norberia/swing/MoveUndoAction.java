/*
 * Undoable move of a layout component between bounds and, possibly, parents. performAction applies
 * the old bounds and parent on undo and the new ones on redo. If the target's current parent
 * differs from the chosen one, the target is removed and re-added at the stored position before
 * its bounds are set; otherwise only the bounds change. It always returns true.
 */
package norberia.swing;

import java.awt.Rectangle;

import norberia.LayoutableComponent;
import norberia.LayoutableContainer;

public class MoveUndoAction extends BopUndoAction {
   Rectangle loc, newLoc;
   LayoutableContainer oldParent, newParent;
   public MoveUndoAction(LayoutableComponent target, Rectangle bounds, Rectangle newBounds, LayoutableContainer par, LayoutableContainer newPar) { 
      super(target);
      loc=bounds;
      newLoc=newBounds;
      oldParent=par;      
      newParent=newPar;
   }
   public boolean performAction(boolean isUndo) {
      LayoutableContainer actPar=target.getParentBop();
      Rectangle tmpLoc=isUndo?loc:newLoc;
      LayoutableContainer tmpPar=isUndo?oldParent:newParent;
      if (actPar==tmpPar) {
         target.setBoundsBop(tmpLoc.x, tmpLoc.y, tmpLoc.width, tmpLoc.height);  
      } else {
         actPar.remLayComponentBop(target);
         tmpPar.addLayComponentBop(tmpLoc.x, tmpLoc.y, target);
         target.setBoundsBop(tmpLoc.x, tmpLoc.y, tmpLoc.width, tmpLoc.height);
      }
      return true;
   }
   public String getDescription() { return "move from "+loc+" to "+newLoc; }
}
