/*
 * Reports a selection change to the owner plugin each time a window is activated.
 */
package plugins;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import norberia.ILayoutDoc;

class FrameActivationListener extends WindowAdapter {
  private final IBPlugin owner;
  FrameActivationListener( IBPlugin owner ) {
    this.owner = owner;
  }

  @Override
  public void windowActivated( WindowEvent e ) {
    // The source window's parent must be an ILayoutDoc, or this cast throws ClassCastException.
    owner.actionSelChange( null, ((ILayoutDoc )((Window)e.getSource()).getParent()).getRoot().getControllerBop() );
  }
}
