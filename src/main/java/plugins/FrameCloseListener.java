/*
 * Disposes the given frame as soon as a watched window begins closing.
 */
package plugins;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class FrameCloseListener extends WindowAdapter {
  private final IBPlugin owner;
  private final JFrame frame;  // disposed when its window is closing
  FrameCloseListener( IBPlugin owner, JFrame frame ) {
    this.owner = owner; this.frame = frame;
  }
  /**
   * Disposes the stored frame, which need not be the event's source window.
   */
  public void windowClosing (WindowEvent e) {
    frame.dispose();
  }
}
