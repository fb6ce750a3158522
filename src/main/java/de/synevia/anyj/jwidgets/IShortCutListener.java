/*
 * Receives keyboard events, plus a separate basic dispatch path for any AWT event.
 */
package de.synevia.anyj.jwidgets;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

/** can receive keyboard-events. */
public interface IShortCutListener {
     public void keyboardEvent(KeyEvent e);
     public void basicDispatch(AWTEvent e);
}
