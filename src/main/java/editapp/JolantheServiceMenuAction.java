/*
 * Menu action bound to one menu and one service. When fired, it first runs the owner's
 * actionMenuOpening for that menu and then has the owner call the service.
 */
package editapp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import alvatix.IJEService;

class JolantheServiceMenuAction extends AbstractAction
{
   private final JMenu newMenu;
   private final IJEService service;
   private final Jolanthe owner;

   /**
    * Each instance keeps its menu and service for its whole life.
    */
   JolantheServiceMenuAction(Jolanthe owner, JMenu newMenu, IJEService service)
   {
      super();

      this.owner = owner;
      this.newMenu = newMenu;
      this.service = service;
   }

   public void actionPerformed(ActionEvent e)
   {
      // This step runs before the service call, so the owner handles the menu opening first.
      owner.actionMenuOpening(newMenu);
      owner.callNewServiceFromGlobalMenu(service);
   }
}
