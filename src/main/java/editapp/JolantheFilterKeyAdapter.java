/*
 * Treats pressing Enter as leaving the filter field, by calling the owner's focus-lost handler
 * directly.
 */
package editapp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JolantheFilterKeyAdapter extends KeyAdapter
{
   private final Jolanthe owner;
   JolantheFilterKeyAdapter(Jolanthe owner)
   {
      this.owner = owner;
   }

   @Override
   public void keyPressed(KeyEvent e)
   {
      // No focus event exists here, so null is passed in its place.
      if(e.getKeyCode() == KeyEvent.VK_ENTER)
         owner.filterFld_focusLost(null);
   }
};
