/*
 * Opens the service registry's category popup at the mouse position when a press comes with Alt
 * held or from the middle or right button. The menu is built anew on each such press from the
 * owner's bbarMenuChoose and disabledCategories, and is shown over owner.bbar.
 */
package editapp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JolanthePopupMouseAdapter extends MouseAdapter
{
   private final Jolanthe owner;
   JolanthePopupMouseAdapter(Jolanthe owner)
   {
      this.owner = owner;
   }

   // show the category popup on alt or middle/right mouse button
   @Override
   public void mousePressed(MouseEvent e)
   {
      // Any other press, such as a plain left click, does nothing here.
      if(e.isAltDown() || (e.getModifiers() & (MouseEvent.BUTTON2_MASK|MouseEvent.BUTTON3_MASK)) != 0)
         EditApp.ServReg.buildCategoryPopup(
                              owner.bbarMenuChoose,
                              owner.disabledCategories).show(owner.bbar, e.getX(), e.getY());
   }
}
