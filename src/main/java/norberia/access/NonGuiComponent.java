package norberia.access;

import java.awt.AWTEvent;

import javax.swing.JComponent;

import norberia.LayoutableComponent;

/**
 * This is a base class for all components that should displayed
 * in a layout, but need another look than bop components.
 */
public class NonGuiComponent extends JComponent{
   /**
    * The default never consumes an event; subclasses return true to take it.
    */
   public boolean consumeEvent(AWTEvent evt,LayoutableComponent comp){
      return false;
   }

   /**
    * Called from BopComponent.selectBop on each selection change.
    */
   public void notifySelect(boolean selected){
   }
}
